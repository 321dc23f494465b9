/*
 * Renders one list row per CareDynamicInfo in a growth-record feed: avatar, name, time line, text,
 * picture thumbnails, audio clips, videos, an attachment count and like and comment counters.
 * getView reuses a ViewHolder kept on the row, then stores the CareDynamicInfo as a view tag on
 * each clickable child so that the shared listeners can read it back on a tap. Rows whose id is
 * negative are shown as still sending and get no row click. A like is changed locally first and
 * rolled back if the background request fails. Pictures open an image viewer, audio goes to the
 * shared ZYAudioPlayer, videos open a player and attachments open a download dialog.
 */
package cn.zalvenex.ui.growup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.AudioPlayingImageView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachFile;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.WeiboVideo;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.home.AudioPlayingWeiboImageView;
import cn.zalvenex.util.NetworkFileUtil;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;
import java.util.List;

public class GrowUpDynamicAdapter extends ZYAdapter {
	public GrowUpDynamicAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public GrowUpDynamicAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	/**
	 * Tag keys are resource ids, as View.setTag(int, Object) requires. The holder and
	 * picture-index keys share one id, and the two listener keys share another, but each pair is
	 * set on different views.
	 */
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	private static final int TAG_AUDIO_OBJECT = R.string.about;

	public class ViewHolder {
		ImageView ivAvatar;
		TextView tvUsername;
		TextView tvWeiboTimeAndFrom;
		TextView tvWeiboContent;
		Button btnShowDetail;
		HorizontalScrollView hsAttachPicModule;
		TextView tvLike;
		TextView tvComment;
		TextView tvAttachFileCount;
		LinearLayout llVideo;
		LinearLayout llVideoMp4;
	}

	OnClickListener convertViewListener = null;
	{
		// Used both on the text view and on the whole row, so a tap on either opens the child's
		// growth record for the CareDynamicInfo stored under CONVERT_VIEW_LISTENER_TAG.
		convertViewListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从span点击 并且是超链接
				if (WeiboContentUtil.MyClickableSpan.isWordClicked) {
					return;
				}
				CareDynamicInfo careDynamicInfo = (CareDynamicInfo) v.getTag(CONVERT_VIEW_LISTENER_TAG);
				// 启动他的成长记录
				Intent i = new Intent(context, GrowUpAct_new.class);
				i.putExtra("studentid", careDynamicInfo.getReceiver());
				i.putExtra("orgid", careDynamicInfo.getOrgid());
				i.putExtra("studentface", careDynamicInfo.getStudentface());
				i.putExtra("studentName", careDynamicInfo.getUsername());
				ActivityUtil.startActivity(context, i);
			}
		};
	}

	OnClickListener bottomOperationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The like, comment and attachment-count views all carry the row's CareDynamicInfo as
			// their plain tag, which getView sets before it attaches this listener.
			CareDynamicInfo careDynamicInfo = (CareDynamicInfo) v.getTag();
			switch (v.getId()) {
			case R.id.tv_wb_action_like:
				changeLikeStatus(careDynamicInfo);
				break;
			case R.id.tv_wb_action_comment:
				Intent i = new Intent(context, GrowUpDynamicDetailAct.class);
				i.putExtra("careDynamicInfo", careDynamicInfo);
				// The context is cast to Activity, so the detail screen can only be opened when
				// the adapter was built with an Activity context. Request code 30 is returned to
				// that Activity.
				ActivityUtil.startActivityForResult((Activity) context, i, 30);
				break;
			case R.id.tv_attach_file_count:
				showAttachFileDialog(careDynamicInfo.getAttacheFiles());
				break;
			}
		}
	};

	OnClickListener attachPicListener = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(context, ImageAct.class);
			// Each thumbnail carries its own index and the whole picture list, so the viewer gets
			// every picture and starts at the one tapped; the third thumbnail passes index 2.
			i.putExtra("index", (Integer) v.getTag(ATTACH_PIC_INDEX_TAG));
			i.putParcelableArrayListExtra("pics", (ArrayList<? extends Parcelable>) v.getTag(ATTACH_PIC_LISTENER_TAG));
			ActivityUtil.startActivity(context, i);
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A new row inflates the layout and caches its child views in a ViewHolder; a recycled row
		// reuses the holder, so every field below must be reset for the new item.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.growup_dynamic_list_item, null);

			vh = new ViewHolder();
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvUsername = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvWeiboTimeAndFrom = (TextView) convertView.findViewById(R.id.tv_time_and_frome);
			vh.tvWeiboContent = (TextView) convertView.findViewById(R.id.tv_weibo_content);
			vh.btnShowDetail = (Button) convertView.findViewById(R.id.btn_show_detail);
			vh.hsAttachPicModule = (HorizontalScrollView) convertView.findViewById(R.id.hs_attach_pic_module);
			vh.tvLike = (TextView) convertView.findViewById(R.id.tv_wb_action_like);
			vh.tvComment = (TextView) convertView.findViewById(R.id.tv_wb_action_comment);
			vh.llVideo = (LinearLayout) convertView.findViewById(R.id.ll_video);
			vh.llVideoMp4 = (LinearLayout) convertView.findViewById(R.id.ll_videoMp4);
			vh.tvAttachFileCount = (TextView) convertView.findViewById(R.id.tv_attach_file_count);
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}
		final CareDynamicInfo careDynamicInfo = (CareDynamicInfo) baseModelList.get(position);
		int readDynamicId = careDynamicInfo.getId();

		ImageHolder.setAvatar(vh.ivAvatar, careDynamicInfo.getUserface());
		vh.tvUsername.setText(careDynamicInfo.getUsername());

		// A negative id marks a dynamic that is still being sent, so the sending text replaces the
		// time-and-source line.
		if (readDynamicId < 0) {
			vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
		} else {
			vh.tvWeiboTimeAndFrom.setText(genSecondLineTextViewContent(careDynamicInfo));
		}
		vh.tvWeiboContent.setText(careDynamicInfo.getContent());
		vh.tvWeiboContent.setTag(CONVERT_VIEW_LISTENER_TAG, careDynamicInfo);
		vh.tvWeiboContent.setOnClickListener(convertViewListener);

		ArrayList<AttachPic> pics = careDynamicInfo.getAttachPics();
		if (pics.size() > 0) {
			vh.hsAttachPicModule.setVisibility(View.VISIBLE);
			// setAttachPicView reads the CareDynamicInfo back from this tag, so the tag has to be
			// set before the call.
			vh.hsAttachPicModule.setTag(careDynamicInfo);
			setAttachPicView(vh.hsAttachPicModule, pics);
		} else {
			vh.hsAttachPicModule.setVisibility(View.GONE);
		}
		/*
		 * 声音
		 */
		ArrayList<WeiboVideo> videos = careDynamicInfo.getVideos();
		if (videos != null && videos.size() > 0) {
			vh.llVideo.setVisibility(View.VISIBLE);
			setAttachVideoView(vh.llVideo, videos);
		} else {
			vh.llVideo.setVisibility(View.GONE);
		}
		/*
		 * 视频
		 */
		ArrayList<Video> videoMp4s = careDynamicInfo.getVideoMp4s();
		if (videoMp4s != null && videoMp4s.size() > 0) {
			vh.llVideoMp4.setVisibility(View.VISIBLE);
			setAttachVideoMp4View(vh.llVideoMp4, videoMp4s);
		} else {
			vh.llVideoMp4.setVisibility(View.GONE);
		}
		// 附件
		int fileCount = careDynamicInfo.getAttacheFiles().size();
		if (fileCount > 0) {
			vh.tvAttachFileCount.setVisibility(View.VISIBLE);
			// The count is shown as plain text; the tag and listener below are set even when the
			// view is hidden.
			vh.tvAttachFileCount.setText(fileCount + "");
		} else {
			vh.tvAttachFileCount.setVisibility(View.GONE);
		}
		vh.tvAttachFileCount.setTag(careDynamicInfo);
		vh.tvAttachFileCount.setOnClickListener(bottomOperationListener);

		int likeCount = careDynamicInfo.getLikes();
		// Counts of 100 or more are capped to "99+"; 42 shows as "42". Each label starts with a
		// full-width space.
		if (likeCount >= 100) {
			vh.tvLike.setText("　99+");
		} else {
			vh.tvLike.setText("　" + likeCount);
		}
		vh.tvLike.setSelected(careDynamicInfo.isHasLike());
		vh.tvLike.setTag(careDynamicInfo);
		vh.tvLike.setOnClickListener(bottomOperationListener);

		int commentCount = careDynamicInfo.getComment();
		if (commentCount >= 100) {
			vh.tvComment.setText("　99+");
		} else {
			vh.tvComment.setText("　" + commentCount);
		}
		vh.tvComment.setTag(careDynamicInfo);
		vh.tvComment.setOnClickListener(bottomOperationListener);

		convertView.setTag(CONVERT_VIEW_LISTENER_TAG, careDynamicInfo);
		// Pending rows drop the row click so that nothing opens for an item without a server id.
		if (readDynamicId < 0) {
			convertView.setOnClickListener(null);
		} else {
			convertView.setOnClickListener(convertViewListener);
		}

		// A long press on the text opens a copy dialog with the text as set for this row.
		final String content = vh.tvWeiboContent.getText().toString();
		if (content != null) {
			vh.tvWeiboContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(context, content);
					return true;
				}
			});
		}

		return convertView;
	}

	private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {
		CareDynamicInfo careDynamicInfo = (CareDynamicInfo) attachPicModule.getTag();
		int weiboId = careDynamicInfo.getId();
		LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
		// Recycled rows still hold the previous item's thumbnails, so they are removed before new
		// ones are added.
		llImageContainer.removeAllViews();
		// Each thumbnail is a square of ATTACH_PIC_MAX_SIZE. Every image after the first gets a 10
		// dp left gap; the first sits flush.
		LayoutParams imageLp = new LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);

		LayoutParams firstImageLp = new LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
			imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
			// Only pictures of a dynamic with a positive id open the viewer; pending (negative)
			// and zero ids leave them inert.
			if (weiboId > 0) {
				imageView.setOnClickListener(attachPicListener);
			} else {
				imageView.setOnClickListener(null);
			}
			// The placeholder is set first and stays until ImageHolder loads the middle-size
			// thumbnail.
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}
			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
		}
	}

	/**
	 * 子类如果要显示"外内；{}-"这种显示，直接重写这个方法就行
	 */
	protected String genSecondLineTextViewContent(CareDynamicInfo careDynamicInfo) {
		// Builds the formatted create time, two spaces, then the source text.
		return DatetimeUtil.convertDateTime(careDynamicInfo.getcTime()) + "  " + careDynamicInfo.getFromString();
	}

	/**
	 * 赞一下和取消，使用异步方式处理，失败时恢复原来的状态
	 */
	private void changeLikeStatus(final CareDynamicInfo careDynamicInfo) {
		// The like state is captured before the toggle; the request and the rollback both depend
		// on it. Example: 5 likes and not liked become 6 and liked; on failure the state goes back
		// to false and the count to 6 - 1 = 5.
		final boolean tag = careDynamicInfo.isHasLike();
		if (careDynamicInfo.isHasLike()) {
			careDynamicInfo.setHasLike(false);
			careDynamicInfo.setLikes(careDynamicInfo.getLikes() - 1);
		} else {
			careDynamicInfo.setHasLike(true);
			careDynamicInfo.setLikes(careDynamicInfo.getLikes() + 1);
		}
		// The count and selection are changed locally and redrawn at once. The server call runs
		// afterwards in the background.
		notifyDataSetChanged();
		new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// The state before the tap picks the call: if it was liked, the like is removed,
				// otherwise it is added.
				if (tag) {
					CareBiz.UnLikeCareDynamic(careDynamicInfo.getId());
				} else {
					CareBiz.LikeCareDynamic(careDynamicInfo.getId());
				}

				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {

			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// A refused request or a network failure puts back the like from before the tap.
				if (!succeeded) {
					careDynamicInfo.setHasLike(tag);
					careDynamicInfo.setLikes(careDynamicInfo.getLikes() + (tag ? 1 : -1));
					notifyDataSetChanged();
				}
			}
		}.execute();
	}

	/* 声音 */
	private void setAttachVideoView(LinearLayout videoModule, ArrayList<WeiboVideo> videos) {
		// Audio clips: each WeiboVideo becomes an indicator view holding a fresh ZYAudio whose URL
		// is the upload storage prefix plus the clip path.
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			AudioPlayingWeiboImageView imageView = new AudioPlayingWeiboImageView(context, null);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.init(AudioPlayingImageView.LTR);
			WeiboVideo video = videos.get(i);
			ZYAudio audio = new ZYAudio();
			audio.setFileName(video.getmName());
			audio.setAudioUrl(AppConfig.SERVER_STORAGE_UPLOAD_URL + video.getmUrl());
			audio.setStatus(AudioStatus.PLAYING);
			imageView.setTag(TAG_AUDIO_OBJECT, audio);
			imageView.setOnClickListener(onAudioClicklistener);
			imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}
	}

	/**
	 * On a tap the clip's ZYAudio goes to the shared player, whose status callbacks drive the
	 * indicator: IDLE hides it and PLAYING shows it, while LOADING leaves it as it is.
	 */
	private OnClickListener onAudioClicklistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ZYAudio audio = (ZYAudio) v.getTag(TAG_AUDIO_OBJECT);
			final AudioPlayingWeiboImageView ivPlaying = (AudioPlayingWeiboImageView) v;

			ZYAudioPlayer.getInstance().manageAudio(audio, new ZYAudioPlayer.OnAudioStatusChangeListener() {
				@Override
				public void onAudioStatusChange(ZYAudio audio) {
					if (audio.getStatus() == AudioStatus.IDLE) {
						ivPlaying.hide();
					} else if (audio.getStatus() == AudioStatus.PLAYING) {
						ivPlaying.show();
					} else if (audio.getStatus() == AudioStatus.LOADING) {
					}
				}
			});
		}
	};

	/* 视频 */
	private void setAttachVideoMp4View(LinearLayout videoModule, ArrayList<Video> videos) {
		// Video clips: each one becomes an icon that opens ShowVideoAct with the storage prefix
		// joined to the video path.
		videoModule.removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			final Video video = videos.get(i);
			imageView.setOnClickListener(new OnClickListener() {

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

	/*
	 * 附件
	 */
	private void showAttachFileDialog(final List<AttachFile> files) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);
		// Names are copied in list order, so the clicked index `which` picks the matching
		// AttachFile to download.
		String[] fileNameArray = new String[files.size()];
		for (int i = 0; i < files.size(); i++) {
			fileNameArray[i] = files.get(i).getName();
		}
		b.setItems(fileNameArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NetworkFileUtil.download(context, files.get(which));
			}
		});
		b.setTitle(R.string.attachfile_list);
		b.setCancelable(true);
		b.create().show();
	}

}
