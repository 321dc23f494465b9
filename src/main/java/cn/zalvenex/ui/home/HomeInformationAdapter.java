/*
 * Binds a list of Weibo items from baseModelList to ListView rows. Items with data type 1 get a
 * compact school-news layout. Every other item gets a full post layout: avatar, text, a forwarded
 * post, a picture strip, audio and video icons, an attachment count, counters and action buttons.
 * The shared listener fields read the Weibo back from view tags, so the keys getView sets on each
 * view must match the keys its listener reads. Clicks start activities, open dialogs or run
 * BizDataAsyncTask jobs. The delete and like jobs also update the local SQL cache and
 * baseModelList, then call notifyDataSetChanged.
 */
package cn.zalvenex.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.AudioPlayingImageView;
import cn.allrun.android.widget.BetterHorizontalScrollView;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.model.AttachFile;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.SharedSource;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboVideo;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.find.ActivityDetailAct;
import cn.zalvenex.ui.find.PolicyDetailAct;
import cn.zalvenex.ui.find.RecruitmentDetailAct;
import cn.zalvenex.ui.find.SupplyDemandDetailAct;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.share.ShareUtil;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.NetworkFileUtil;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.PromptOkCancel;
import cn.zalvenex.util.ui.WebAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * 新鲜事
 */
public class HomeInformationAdapter extends ZYAdapter {
    /**
     * Resource ids used as view tag keys. The row's ViewHolder is stored under
     * CONVERT_VIEW_HOLDER_TAG, and the Weibo that convertViewListener reads is stored under
     * CONVERT_VIEW_LISTENER_TAG. The picture keys below reuse the same two ids, which works
     * because they are set only on picture ImageViews, never on the row or its text views.
     */
    public final static int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
    public final static int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
    public final static int ATTACH_PIC_INDEX_TAG = R.string.app_name;
    public final static int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;

    /**
     * Key for the ZYAudio on an audio icon; setAttachVideoView stores it under the same id,
     * R.string.about.
     */
    private final static int TAG_AUDIO_OBJECT = R.string.about;
    /**
     * Opens the post's detail screen. It serves the row, the post text, the forwarded text and the
     * comment button.
     */
    View.OnClickListener convertViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the MyClickableSpan flag is set, the click is ignored, so a tap handled by a
            // span inside the text does not also open the detail screen.
            if (!WeiboContentUtil.MyClickableSpan.isWordClicked) {
                // Every view given this listener must carry its Weibo under R.string.sending_weibo
                // (the row, its text, its comment button, the forwarded post's text), not as a plain
                // tag.
                Weibo weibo = (Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG);
                Intent i = new Intent(context, WeiboDetailAct.class);
                i.putExtra("weibo", weibo);
                // The cast requires an Activity context. The result comes back to that activity
                // with request code 30.
                ActivityUtil.startActivityForResult((Activity) context, i, 30);
            }
        }
    };
    View.OnClickListener avatarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the plain tag. The avatar gets its Weibo through setTag(Object) in getView.
            Weibo weibo = (Weibo) v.getTag();
            CommonOperation.showUserInfo(weibo.getUid(), weibo.getUsername(), context);
        }
    };
    /**
     * Dispatches on the clicked view's id. Each bound view must carry its Weibo as a plain tag,
     * and only the ids listed in the switch do anything.
     */
    View.OnClickListener bottomOperationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Weibo weibo = (Weibo) v.getTag();
            Intent i;
            switch (v.getId()) {
                case R.id.tv_wb_action_like:/* 赞 */
                    changeLikeStatus(weibo);
                    break;
                case R.id.tv_wb_action_transpond: /* 转发 */
                    i = new Intent(context, CreateWeiboAct.class);
                    // Action code 51 with request code 10 opens the create screen as a forward.
                    // The comment case below uses 52 with request code 11.
                    i.putExtra(AppConfig.ActionCode.ACTION_KEY, 51);
                    i.putExtra("data", weibo);
                    ActivityUtil.startActivityForResult((Activity) context, i, 10);
                    break;
                case R.id.tv_wb_action_comment: /* 评论 */
                    i = new Intent(context, CreateWeiboAct.class);
                    i.putExtra(AppConfig.ActionCode.ACTION_KEY, 52);
                    i.putExtra("data", weibo);
                    ActivityUtil.startActivityForResult((Activity) context, i, 11);
                    break;
                case R.id.tv_wb_action_more: /* 更多按钮*/
                    // A fragment-built adapter uses the fragment's waiting view. Otherwise the
                    // context must be a BaseAct, or the cast fails.
                    WaitingView waitingView;
                    if (baseFragment != null) {
                        waitingView = baseFragment.getWaitView();
                    } else {
                        waitingView = ((BaseAct) context).getWaitingView();
                    }
                    WeiboMoreOperationUtil.showMoreOperationDialog(context, waitingView, weibo, new WeiboMoreOperationUtil.onWeiboChangedListener() {
                        @Override
                        public void onWeiboChanged(Weibo weibo) {
                            // The callback receives the changed post. A post marked deleted is
                            // removed from the list, and the list is redrawn in either case.
                            if (weibo.isDel()) {
                                baseModelList.remove(weibo);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    break;
                case R.id.tv_attach_file_count: /* 附件 */
                    showAttachFileDialog(weibo.getAttacheFiles());
                    break;
                case R.id.tv_wb_action_share: /* 分享 */
                    ShareUtil.ShareWeibo(context, weibo);
                    break;
            }
        }
    };
    /**
     * Asks for confirmation first. Only onOk runs the server delete, using the waiting view chosen
     * at click time.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final Weibo weibo = (Weibo) v.getTag();
            WaitingView waitingView;
            if (baseFragment != null) {
                waitingView = baseFragment.getWaitView();
            } else {
                waitingView = ((BaseAct) context).getWaitingView();
            }
            // A final copy is needed so the anonymous PromptOkCancel can capture it.
            final WaitingView view = waitingView;
            new PromptOkCancel(context) {

                @Override
                protected void onOk() {

                    deleteWeibo(weibo, view, HomeInformationAdapter.this.context);
                }
            }.show(R.string.prompt, R.string.confirm_delete_this_weibo);
        }
    };
    /**
     * Hands the icon's ZYAudio to the shared ZYAudioPlayer. The clicked view must be an
     * AudioPlayingWeiboImageView. Its animation is hidden on IDLE and shown on PLAYING; LOADING
     * and other states leave it unchanged.
     */
    private View.OnClickListener onAudioClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ZYAudio audio = (ZYAudio) v.getTag(TAG_AUDIO_OBJECT);
            final AudioPlayingWeiboImageView ivPlaying = (AudioPlayingWeiboImageView) v;

            ZYAudioPlayer.getInstance().manageAudio(audio, new ZYAudioPlayer.OnAudioStatusChangeListener() {
                @Override
                public void onAudioStatusChange(ZYAudio audio) {
                    if (audio.getStatus() == ZYAudio.AudioStatus.IDLE) {
                        ivPlaying.hide();
                    } else if (audio.getStatus() == ZYAudio.AudioStatus.PLAYING) {
                        ivPlaying.show();

                    } else if (audio.getStatus() == ZYAudio.AudioStatus.LOADING) {

                    } else {

                    }
                }
            });
        }
    };
    /**
     * Opens the image viewer at the tapped picture with the whole list, so the user can page
     * through it. Tapping the third thumbnail sends index 2 and all the pics.
     */
    View.OnClickListener attachPicListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent(context, ImageAct.class);
            i.putExtra("index", (Integer) v.getTag(ATTACH_PIC_INDEX_TAG));
            i.putParcelableArrayListExtra("pics", (ArrayList<AttachPic>) v.getTag(ATTACH_PIC_LISTENER_TAG));
            ActivityUtil.startActivity(context, i);

        }
    };

    /**
     * With a plain context, the more and delete actions cast it to BaseAct to get a waiting view.
     */
    public HomeInformationAdapter(List<BaseModel> baseModels, Context context) {
        super(baseModels, context);
    }

    /**
     * With a fragment, the more and delete actions use the fragment's waiting view.
     */
    public HomeInformationAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
        super(baseModels, baseFragment);
    }

    /**
     * Each call inflates a row for the item's data type, fills the holder, and then binds data and
     * listeners in a matching second branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Weibo weibo = (Weibo) baseModelList.get(position);
        ViewHolder vh = new ViewHolder();
        View view;

        // Data type 1 selects the school-news layout. Only ivTopicImage, tvSchoolNewsTopic and
        // tvTime are set in its holder.
        if (weibo.getDataType() == 1) {
            view = View.inflate(context, R.layout.school_news_list_item, null);
            vh = new ViewHolder();
            vh.ivTopicImage = (ImageView) view.findViewById(R.id.iv_topic_image);
            vh.tvSchoolNewsTopic = (TextView) view.findViewById(R.id.tv_school_news_topic);
            vh.tvTime = (TextView) view.findViewById(R.id.tv_time_and_frome);

            // The holder is stored under the keyed tag so the plain tag stays free.
            view.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
        } else {

            view = View.inflate(context, R.layout.home_information_list_item, null);
            vh.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vh.tvUsername = (TextView) view.findViewById(R.id.tv_name);
            vh.tvWeiboTimeAndFrom = (TextView) view.findViewById(R.id.tv_time_and_frome);
            vh.tvWeiboContent = (TextView) view.findViewById(R.id.tv_weibo_content);
            vh.btnShowDetail = (Button) view.findViewById(R.id.btn_show_detail);
            vh.llTranspondModule = (LinearLayout) view.findViewById(R.id.ll_trans_weibo_module);
            vh.hsAttachPicModule = (HorizontalScrollView) view.findViewById(R.id.hs_attach_pic_module);
            vh.tvActionTranspond = (TextView) view.findViewById(R.id.tv_wb_action_transpond);
            vh.tvActionComment = (TextView) view.findViewById(R.id.tv_wb_action_comment);
            vh.tvActionLike = (TextView) view.findViewById(R.id.tv_wb_action_like);
            vh.tvActionShare = (TextView) view.findViewById(R.id.tv_wb_action_share);
            vh.tvActionMore = (TextView) view.findViewById(R.id.tv_wb_action_more);
            vh.llVideo = (LinearLayout) view.findViewById(R.id.ll_video);
            vh.llVideoMp4 = (LinearLayout) view.findViewById(R.id.ll_videoMp4);
            vh.tvAttachFileCount = (TextView) view.findViewById(R.id.tv_attach_file_count);
            vh.tvTransWeiboHasDedeted = (TextView) view.findViewById(R.id.tv_trans_wb_has_deleted_prompt);
            vh.ivActionDelete = (RelativeLayout) view.findViewById(R.id.iv_delete);
            view.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
        }
        if (weibo.getDataType() == 1) {
            if (weibo.getTopicImage() != null && !"".equals(weibo.getTopicImage())) {
                // The topic image is loaded only when present, using its middle-size thumbnail
                // URL.
                setTopicImage(vh.ivTopicImage, weibo.getTopicImage().getThumbMiddleUrl());
            }
            if (vh.tvTime != null) {
                vh.tvTime.setText(DatetimeUtil.convertDateTime(weibo.getTimestamp()) + "  " + weibo.getFromString());
            }
            vh.tvSchoolNewsTopic.setText(weibo.getSubject());
            // Tapping a school-news row opens the item's url in WebAct.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, WebAct.class);
                    i.putExtra("url", weibo.getUrl());
                    ActivityUtil.startActivity(context, i);

                }
            });

        } else {
            final int weiboId = weibo.getWeiboId();
            ImageHolder.setAvatar(vh.ivAvatar, weibo.getUserface());
            vh.ivAvatar.setTag(weibo);
            vh.ivAvatar.setOnClickListener(avatarListener);
            vh.tvUsername.setText(weibo.getUsername());
            // A negative id marks a weibo still being sent. Its actions are disabled here, and the
            // row click is cleared further down.
            if (weiboId < 0) {
                vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
                vh.tvActionComment.setEnabled(false);
                vh.tvActionLike.setEnabled(false);
                vh.tvActionMore.setEnabled(false);
                vh.tvActionShare.setEnabled(false);
                vh.tvActionTranspond.setEnabled(false);
            } else {
                vh.tvWeiboTimeAndFrom.setText(genSecondLineTextViewContent(weibo));
                vh.tvActionComment.setEnabled(true);
                vh.tvActionLike.setEnabled(true);
                vh.tvActionMore.setEnabled(true);
                vh.tvActionShare.setEnabled(true);
                vh.tvActionTranspond.setEnabled(true);
            }

            WeiboContentUtil.setWeiboDetailContent(context, weibo, vh.tvWeiboContent, false);
            // Keyed tag read by convertViewListener, so tapping the text opens the detail screen.
            vh.tvWeiboContent.setTag(R.string.sending_weibo, weibo);
            vh.tvWeiboContent.setOnClickListener(convertViewListener);
            // The text is read after setWeiboDetailContent has formatted it, so a long press
            // offers the displayed text for copying.
            final String content = vh.tvWeiboContent.getText().toString();
            if (content != null) {
                vh.tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        WeiboMoreOperationUtil.copyDialog(context, content);
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }

            final SharedSource ss = weibo.getSharedSource();
            // A plain post with no shared source has no detail button. Otherwise a Sina URL takes
            // priority and opens WebAct. Without one, the shared source's id and type are used, or
            // else the post's own relevancy and relType.
            if (weibo.isCommonWeibo() && ss == null) {
                vh.btnShowDetail.setVisibility(View.GONE);
            } else {
                vh.btnShowDetail.setVisibility(View.VISIBLE);
                if (weibo.getSinaWeiboUrl() != null) {

                    vh.btnShowDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            Intent i = new Intent(context, WebAct.class);
                            i.putExtra("url", weibo.getSinaWeiboUrl());
                            ActivityUtil.startActivity((Activity) context, i);

                        }
                    });

                } else {

                    vh.btnShowDetail.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            if (ss != null) {
                                showDetail(ss.getSourceId(), ss.getSourceType());
                            } else {

                                showDetail(weibo.getRevelancy(), weibo.getRelType());

                            }

                        }
                    });
                }
            }
            Weibo transpond = weibo.getTranspond();
            // A forwarded post is drawn inside the forward module, including its own pictures and
            // files.
            if (transpond != null) {
                vh.llTranspondModule.setVisibility(View.VISIBLE);
                setTranspondWeibo(weibo, transpond, vh.llTranspondModule);
            } else {
                vh.llTranspondModule.setVisibility(View.GONE);
            }
            if (weibo.isTransWbHasDel()) {
                vh.tvTransWeiboHasDedeted.setVisibility(View.VISIBLE);
            } else {
                vh.tvTransWeiboHasDedeted.setVisibility(View.GONE);
            }

            ArrayList<AttachPic> pics = weibo.getAttachPics();
            // The post's own picture strip shows only when there is no forwarded post, the
            // forwarded post is not marked deleted, and there is at least one picture.
            // getAttachPics must not return null here.
            if (transpond == null && !weibo.isTransWbHasDel() && pics.size() > 0) {
                vh.hsAttachPicModule.setVisibility(View.VISIBLE);
                // The Weibo is tagged before setAttachPicView runs, because that method reads it
                // back to decide whether pictures are clickable.
                vh.hsAttachPicModule.setTag(weibo);
                setAttachPicView(vh.hsAttachPicModule, pics);
            } else {
                vh.hsAttachPicModule.setVisibility(View.GONE);
            }

            // Counts of 100 or more show as 99+. For example, 150 gives 99+ and 42 gives 42, each
            // after a full-width space. The same rule applies to forwards and likes below.
            int commentCount = weibo.getComment();
            if (commentCount >= 100) {
                vh.tvActionComment.setText("　" + 99 + "+");
            } else {
                vh.tvActionComment.setText("　" + commentCount);
            }

            int transpondCount = weibo.getTranspondCount();
            if (transpondCount >= 100) {
                vh.tvActionTranspond.setText("　" + 99 + "+");
            } else {
                vh.tvActionTranspond.setText("　" + transpondCount);
            }

            int likeCount = weibo.getLikes();
            if (likeCount >= 100) {
                vh.tvActionLike.setText("　" + 99 + "+");
            } else {
                vh.tvActionLike.setText("　" + likeCount);
            }

            ArrayList<WeiboVideo> videos = weibo.getVideos();

            // These WeiboVideo entries are drawn as audio icons through setAttachVideoView. The
            // mp4 list below gets plain video icons.
            if (videos != null && videos.size() > 0) {
                vh.llVideo.setVisibility(View.VISIBLE);
                setAttachVideoView(vh.llVideo, videos);
            } else {
                vh.llVideo.setVisibility(View.GONE);
            }


            final ArrayList<Video> videoMp4s = weibo.getVideoMp4s();

            if (videoMp4s != null && videoMp4s.size() > 0) {
                vh.llVideoMp4.setVisibility(View.VISIBLE);
                setAttachVideoMp4View(vh.llVideoMp4, videoMp4s);
            } else {
                vh.llVideoMp4.setVisibility(View.GONE);
            }

            // getAttacheFiles must return a list, even an empty one. The count is shown as text on
            // the attachment button.
            int fileCount = weibo.getAttacheFiles().size();
            if (fileCount > 0) {
                vh.tvAttachFileCount.setVisibility(View.VISIBLE);
                vh.tvAttachFileCount.setText(fileCount + "");
            } else {
                vh.tvAttachFileCount.setVisibility(View.GONE);
            }
            // 点赞
            vh.tvActionLike.setSelected(weibo.hasLike());

            // The delete control shows only when the post's uid equals the current user's id.
            if (weibo.getUid() == App.getCurrentUser().getId()) {
                vh.ivActionDelete.setVisibility(View.VISIBLE);
            } else {
                vh.ivActionDelete.setVisibility(View.GONE);
            }

            // The comment button uses the keyed tag because its click goes to convertViewListener
            // and opens the detail screen. The other buttons use plain tags for
            // bottomOperationListener and deleteListener.
            vh.tvActionComment.setTag(R.string.sending_weibo, weibo);
            vh.tvActionTranspond.setTag(weibo);
            vh.tvActionLike.setTag(weibo);
            vh.tvActionMore.setTag(weibo);
            vh.tvAttachFileCount.setTag(weibo);
            vh.ivActionDelete.setTag(weibo);
            vh.tvActionShare.setTag(weibo);

            vh.tvActionComment.setOnClickListener(convertViewListener);
            vh.tvActionTranspond.setOnClickListener(bottomOperationListener);
            // The like button opens WeiboDetaillinkAct with action code 52 and request code 11, so
            // its click does not reach the like case in bottomOperationListener.
            vh.tvActionLike.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent i = new Intent(context, WeiboDetaillinkAct.class);
                    i.putExtra(AppConfig.ActionCode.ACTION_KEY, 52);
                    i.putExtra("weibo", weibo);
                    ActivityUtil.startActivityForResult((Activity) context, i, 11);

                }
            });
            vh.tvActionMore.setOnClickListener(bottomOperationListener);
            vh.tvAttachFileCount.setOnClickListener(bottomOperationListener);
            vh.tvActionShare.setOnClickListener(bottomOperationListener);

            vh.ivActionDelete.setOnClickListener(deleteListener);

            // The row keeps its Weibo under the keyed tag. Rows still sending get no click
            // listener, so they cannot open a detail screen yet.
            view.setTag(R.string.sending_weibo, weibo);
            if (weiboId < 0) {
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(convertViewListener);
            }
        }
        return view;
    }

    /**
     * 删除微博
     *
     * @param weibo
     * @param waitingView
     * @param context
     */

    private void deleteWeibo(final Weibo weibo, final WaitingView waitingView, final Context context) {
        // Shows the waiting view, then deletes on the server in doExecute. On success it marks the
        // post deleted, removes it from the cached table of the current category and from the
        // list, and redraws. onPostExecute(Boolean) holds the call that hides the waiting view.
        new BizDataAsyncTask<Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
                waitingView.show();
            }

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                WeiboBiz.deleteWeibo(weibo.getWeiboId());
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
                weibo.setDel(true);
                SqlHelperFunction.deleteOneWeibo(AppLocalCache.getCurrentCategoryId(), weibo.getWeiboId(), context);
                baseModelList.remove(weibo);
                notifyDataSetChanged();
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                waitingView.hide();
            }
        }.execute();
    }

    /**
     * The name array is built in the same order as files, so the clicked index maps straight back
     * to the file to download. For example, tapping the second name downloads files.get(1).
     */
    private void showAttachFileDialog(final List<AttachFile> files) {
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        String[] fileNameArray = new String[files.size()];
        for (int i = 0; i < files.size(); i++) {
            fileNameArray[i] = files.get(i).getName();
        }
        b.setItems(fileNameArray, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                NetworkFileUtil.download(context, files.get(which));
            }
        });

        b.setTitle(R.string.attachfile_list);
        b.setCancelable(true);
        b.create().show();
    }

    @SuppressWarnings("deprecation")
    private void setAttachVideoMp4View(LinearLayout videoModule, ArrayList<Video> videos) {
        videoModule.removeAllViews();
        for (int i = 0; i < videos.size(); i++) {
            ImageView imageView = new ImageView(context);
            final Video video = videos.get(i);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setFocusable(false);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowVideoAct.class);
                    intent.putExtra("url", AppConfig.SERVER_STORAGE_UPLOAD_URL + video.getPath());
                    context.startActivity(intent);

                }
            });
            imageView.setImageResource(R.drawable.msg_group2_icon_notification);
            imageView.setPadding(10, 10, 0, 10);
            videoModule.addView(imageView);
        }

    }

    @SuppressWarnings("deprecation")
    private void setAttachVideoView(LinearLayout videoModule, ArrayList<WeiboVideo> videos) {
        videoModule.removeAllViews();
        for (int i = 0; i < videos.size(); i++) {
            AudioPlayingWeiboImageView imageView = new AudioPlayingWeiboImageView(context, null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setFocusable(false);
            imageView.init(AudioPlayingImageView.LTR);
            WeiboVideo video = videos.get(i);

            //设置音频
            ZYAudio audio = new ZYAudio();
            audio.setFileName(video.getmName());
            audio.setAudioUrl(AppConfig.SERVER_STORAGE_UPLOAD_URL + video.getmUrl());
            audio.setStatus(ZYAudio.AudioStatus.PLAYING);

            // R.string.about is the same key as TAG_AUDIO_OBJECT, which the click listener reads.
            imageView.setTag(R.string.about, audio);
            imageView.setOnClickListener(onAudioClicklistener);

            imageView.setPadding(10, 10, 0, 10);
            videoModule.addView(imageView);

        }

    }

    /**
     * The module must already carry its Weibo as a plain tag. The method rebuilds the inner
     * container and adds one fixed-size thumbnail per picture, each showing a placeholder until
     * ImageHolder loads its middle thumbnail.
     */
    private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {

        Weibo weibo = (Weibo) attachPicModule.getTag();
        int weiboId = weibo.getWeiboId();
        LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
        llImageContainer.removeAllViews();
        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
                ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
        imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
        LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
                ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
        firstImageLp.setMargins(0, 0, 0, 0);

        for (int i = 0; i < pics.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setFocusable(false);
            imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
            imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
            // Only posts with a positive id get the image viewer. Sending posts, which have
            // negative ids, and id 0 get no click.
            if (weiboId > 0) {
                imageView.setOnClickListener(attachPicListener);
            } else {
                imageView.setOnClickListener(null);
            }
            imageView.setImageResource(R.drawable.default_attach_image);
            // The first image has no left margin. Each later one gets a 10dp left gap, which is
            // computed with DensityUtil.
            if (i == 0) {
                llImageContainer.addView(imageView, firstImageLp);
            } else {
                llImageContainer.addView(imageView, imageLp);
            }
            ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
        }

    }

    /**
     * Builds the time-and-source line: the converted timestamp, two spaces, then the source
     * string. It is protected so a subclass can change it.
     */
    protected String genSecondLineTextViewContent(Weibo weibo) {
        return DatetimeUtil.convertDateTime(weibo.getTimestamp()) + "  " + weibo.getFromString();
    }

    /**
     * Fills the forward module from transWeibo. The forwarded text keeps originalWeibo in its
     * keyed tag, so tapping it opens the outer post's detail screen, not the forwarded one.
     */
    private void setTranspondWeibo(final Weibo originalWeibo, final Weibo transWeibo, LinearLayout llTransWeibo) {
        TextView tvContent = (TextView) llTransWeibo.findViewById(R.id.tv_trans_weibo_content);
        Button btnShowDetail = (Button) llTransWeibo.findViewById(R.id.btn_trans_show_detail);
        BetterHorizontalScrollView hsPics = (BetterHorizontalScrollView) llTransWeibo
                .findViewById(R.id.hs_trans_attach_pic_module);
        TextView tvAttachFileCount = (TextView) llTransWeibo.findViewById(R.id.tv_trans_attach_file_count);
        tvAttachFileCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showAttachFileDialog(transWeibo.getAttacheFiles());

            }
        });

        tvContent.setText(transWeibo.getContent());
        // setWeiboDetailContent runs after the plain setText, with the forwarded flag set to true.
        WeiboContentUtil.setWeiboDetailContent(context, transWeibo, tvContent, true);
        tvContent.setTag(R.string.sending_weibo, originalWeibo);
        tvContent.setOnClickListener(convertViewListener);
        final SharedSource ss = transWeibo.getSharedSource();
        // The same detail-button rule as in getView, applied to the forwarded post.
        if (transWeibo.isCommonWeibo() && ss == null) {
            btnShowDetail.setVisibility(View.GONE);
        } else {
            btnShowDetail.setVisibility(View.VISIBLE);
            if (transWeibo.getSinaWeiboUrl() != null) {

                btnShowDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(context, WebAct.class);
                        i.putExtra("url", transWeibo.getSinaWeiboUrl());
                        ActivityUtil.startActivity((Activity) context, i);

                    }
                });

            } else {

                btnShowDetail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (ss != null) {
                            showDetail(ss.getSourceId(), ss.getSourceType());
                        } else {

                            showDetail(transWeibo.getRevelancy(), transWeibo.getRelType());

                        }

                    }
                });
            }
        }
        // The forwarded post is tagged before setAttachPicView, so picture clicks depend on the
        // forwarded post's own id.
        if (transWeibo.getAttachPics().size() > 0) {
            hsPics.setVisibility(View.VISIBLE);
            hsPics.setTag(transWeibo);
            setAttachPicView(hsPics, transWeibo.getAttachPics());
        } else {
            hsPics.setVisibility(View.GONE);
        }
        if (transWeibo.getAttacheFiles().size() > 0) {
            tvAttachFileCount.setVisibility(View.VISIBLE);
            tvAttachFileCount.setText(transWeibo.getAttacheFiles().size() + "");
        } else {
            tvAttachFileCount.setVisibility(View.GONE);
        }
    }

    /**
     * Maps relType to a detail screen and passes relevancy as the id: 13 opens PolicyDetailAct, 12
     * opens ActivityDetailAct, 9 opens RecruitmentDetailAct, and 10 and 11 open
     * SupplyDemandDetailAct with a from value. Any other type starts nothing. For example, relType
     * 11 with relevancy 42 sends id 42 and the DEMAND value.
     */
    private void showDetail(int relevancy, int relType) {
        Intent intent = new Intent();
        Bundle b = new Bundle();

        switch (relType) {
            case 13: {
                b.putInt("id", relevancy);
                intent.setClass(this.context, PolicyDetailAct.class);
                intent.putExtras(b);
                ActivityUtil.startActivity(this.context, intent);
                break;
            }
            case 12: {
                b.putInt("id", relevancy);
                intent.setClass(this.context, ActivityDetailAct.class);
                intent.putExtras(b);
                ActivityUtil.startActivity(this.context, intent);
                break;
            }
            case 10: {
                b.putInt("id", relevancy);
                intent.setClass(this.context, SupplyDemandDetailAct.class);
                b.putInt("from", SupplyDemand.SupplyDemandType.SUPPLY.getVal());
                intent.putExtras(b);
                ActivityUtil.startActivity(this.context, intent);
                break;
            }
            case 11: {
                b.putInt("id", relevancy);
                intent.setClass(this.context, SupplyDemandDetailAct.class);
                b.putInt("from", SupplyDemand.SupplyDemandType.DEMAND.getVal());
                intent.putExtras(b);
                ActivityUtil.startActivity(this.context, intent);
                break;
            }
            case 9: {
                b.putInt("id", relevancy);
                intent.setClass(this.context, RecruitmentDetailAct.class);
                intent.putExtras(b);
                ActivityUtil.startActivity(this.context, intent);
                break;
            }
        }

    }

    /**
     * One holder type for both layouts. School-news rows fill only the last three fields, and post
     * rows fill the rest.
     */
    public class ViewHolder {
        ImageView ivAvatar;
        TextView tvUsername;
        TextView tvWeiboTimeAndFrom;
        TextView tvWeiboContent;
        Button btnShowDetail;
        LinearLayout llTranspondModule;
        HorizontalScrollView hsAttachPicModule;
        TextView tvActionTranspond;
        TextView tvActionComment;
        TextView tvActionLike;
        TextView tvActionMore;
        TextView tvActionShare;
        LinearLayout llVideo, llVideoMp4;
        TextView tvAttachFileCount;
        TextView tvTransWeiboHasDedeted;
        RelativeLayout ivActionDelete;
        ImageView ivTopicImage;
        TextView tvSchoolNewsTopic;
        TextView tvTime;
    }

    /**
     * Updates the screen first, then the server. The state before the toggle is saved in tag, and
     * the method flips hasLike and adjusts the count, for example false with 5 likes becomes true
     * with 6. It then saves to the SQL cache and redraws, and the background job calls unlike or
     * like based on that saved state.
     */
    private void changeLikeStatus(final Weibo weibo) {

        final boolean tag = weibo.hasLike();
        if (weibo.hasLike()) {
            weibo.setHasLike(false);
            weibo.setLikes(weibo.getLikes() - 1);
        } else {
            weibo.setHasLike(true);
            weibo.setLikes(weibo.getLikes() + 1);
        }
        SqlHelperFunction.updateOneWeibo(AppLocalCache.getCurrentCategoryId(), weibo, context);
        notifyDataSetChanged();
        new BizDataAsyncTask<Void>() {

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                if (tag) {
                    WeiboBiz.unlikeWeibo(weibo.getWeiboId());
                } else {
                    WeiboBiz.likeWeibo(weibo.getWeiboId());
                }
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {

            }
        }.execute();
    }

    /**
     * Sets the image height to three quarters of the screen width, for example 1080 gives 810. The
     * view's layout params must be LinearLayout.LayoutParams. A placeholder is shown until the
     * original image loads.
     */
    private void setTopicImage(ImageView imageView, String imageUrl) {
        int width = App.screenWidth;
        int height = width * 3 / 4;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.default_attach_image);
        ImageHolder.setOriginalImage(imageView, imageUrl);
    }


}
