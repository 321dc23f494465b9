/*
 * Builds list rows that each pair a teacher care and a parent care at the same index of two
 * parallel lists, drawing the teacher half and the parent half side by side. Each half shows a
 * date or sending label, the author name, content with copy-on-long-press, and its picture, audio
 * and MP4 attachments; placeholder cares (isEmpty == 1) hide their half. Only the teacher half
 * gets share and delete buttons, shown for the current user's own cares. Delete asks for
 * confirmation, calls the server in a BizDataAsyncTask and, on success, edits both lists so they
 * stay the same length and paired by index, then refreshes and calls the subclass's deleteCare
 * hook.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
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
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboVideo;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.home.AudioPlayingWeiboImageView;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.ui.share.ShareUtil;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.audio.ZYAudio;
import cn.zalvenex.util.audio.ZYAudio.AudioStatus;
import cn.zalvenex.util.audio.ZYAudioPlayer;
import cn.zalvenex.util.audio.ZYAudioPlayer.OnAudioStatusChangeListener;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.PromptOkCancel;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;
import cn.zalvenex.util.ui.video.ShowVideoAct;
import cn.zalvenex.util.ui.video.Video;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GrowUpAdapter extends GrowUPAdapterBase {
	/**
	 * Key for the tapped picture's index on each attachment ImageView; it has the same value as
	 * CONVERT_VIEW_HOLDER_TAG, but the two are set on different views.
	 */
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	/**
	 * Key for the whole picture list on each attachment ImageView, read back by attachPicListener.
	 */
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	/**
	 * Key under which each audio icon carries its ZYAudio for onAudioClicklistener.
	 */
	private static final int TAG_AUDIO_OBJECT = R.string.about;

	/**
	 * The same list objects given to the base class, kept here so deletion can edit them in place;
	 * teachers.get(i) and parents.get(i) form row i.
	 */
	private List<BaseModel> teachers;
	private List<BaseModel> parents;

	public GrowUpAdapter(List<BaseModel> teachers, List<BaseModel> parents,
			Context context) {
		super(teachers, parents, context);
		this.teachers = teachers;
		this.parents = parents;
	}

	public GrowUpAdapter(List<BaseModel> teachers, List<BaseModel> parents,
			BaseFragment baseFragment) {
		super(teachers, parents, baseFragment);
		this.teachers = teachers;
		this.parents = parents;
	}

	@SuppressLint("SimpleDateFormat")
	protected String genSecondLineTextViewContent(long careTimestamp,
			String format) {
		// Timestamps are in seconds, so they are scaled to milliseconds; for example 86400 becomes
		// 86400000, one day after the epoch, formatted in the device's default time zone.
		long timeMillis = careTimestamp * 1000;
		DateFormat df = new SimpleDateFormat(format);
		return df.format(timeMillis);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both lists must have an entry at position or get throws; a missing side is expected to
		// be a placeholder care, not absent.
		Care careT = (Care) teachers.get(position);
		Care careP = (Care) parents.get(position);
		// A new row is inflated on every call and convertView is not reused, so each bind starts
		// from the layout's default state.
		View view = View.inflate(context, R.layout.growup_list_item, null);
		ViewHolder vh = new ViewHolder();

		vh.tvWeiboTimeAndFrom = (TextView) view
				.findViewById(R.id.tv_time_and_frome);
		vh.tvHomeWorkContent = (TextView) view
				.findViewById(R.id.tv_weibo_content);
		vh.hsAttachPicModule = (HorizontalScrollView) view
				.findViewById(R.id.hs_attach_pic_module);
		vh.llVideo = (LinearLayout) view.findViewById(R.id.ll_video);
		vh.llVideoMp4 = (LinearLayout) view.findViewById(R.id.ll_videoMp4);
		vh.tvName = (TextView) view.findViewById(R.id.tv_name);
		vh.ivActionDelete = (LinearLayout) view.findViewById(R.id.iv_delete);
		vh.ivActionShare = (LinearLayout) view.findViewById(R.id.iv_share);
		vh.linearLayoutOpration = (LinearLayout) view
				.findViewById(R.id.linearLayoutOpration);

		vh.tvWeiboTimeAndFrom1 = (TextView) view
				.findViewById(R.id.tv_time_and_frome1);
		vh.tvHomeWorkContent1 = (TextView) view
				.findViewById(R.id.tv_weibo_content1);
		vh.hsAttachPicModule1 = (HorizontalScrollView) view
				.findViewById(R.id.hs_attach_pic_module1);
		vh.llVideo1 = (LinearLayout) view.findViewById(R.id.ll_video1);
		vh.llVideoMp41 = (LinearLayout) view.findViewById(R.id.ll_videoMp41);
		vh.tvName1 = (TextView) view.findViewById(R.id.tv_name1);

		view.setTag(CONVERT_VIEW_HOLDER_TAG, vh);

		// INVISIBLE rather than GONE keeps the empty half's space, so the other half stays in its
		// column.
		if (careT.getIsEmpty() == 1) {

			view.findViewById(R.id.linearLayoutTeacher).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.linearLayoutTeacher).setVisibility(
					View.VISIBLE);
			
			int careTId = careT.getCareId();
			// A negative care id marks a care not yet confirmed by the server, so the sending
			// label replaces the date.
			if (careTId < 0) {
				vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
			} else {
				vh.tvWeiboTimeAndFrom
						.setText(genSecondLineTextViewContent(
								careT.getTimestamp(), "MM月dd日"));
			}
			// An empty username leaves the layout's default name text in place.
			if (careT.getUsername().length() > 0) {
				vh.tvName.setText(careT.getUsername());
			}
			vh.tvHomeWorkContent.setText(careT.getContent());
			WeiboContentUtil.setHomeWorkDetailContent(context,
					careT.getContent(), vh.tvHomeWorkContent, false);
			// The care is stored under this key so a click handler can read it back;
			// convertViewListener reads from the same key.
			vh.tvHomeWorkContent.setTag(R.string.sending_weibo, careT);

			// LongClickListener
			final String content = vh.tvHomeWorkContent.getText().toString();
			if (null != content) {
				vh.tvHomeWorkContent
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								WeiboMoreOperationUtil.copyDialog(context,
										content);
								// Returning false leaves the long-press unconsumed, so other
								// handlers on the view still see it.
								return false;
							}
						});
			}

			ArrayList<AttachPic> pics = careT.getAttachPics();
			// Assumes getAttachPics never returns null, unlike the video lists below, which are
			// null-checked.
			if (pics.size() > 0) {
				vh.hsAttachPicModule.setVisibility(View.VISIBLE);
				// setAttachPicView reads the care back from this tag to decide clickability, so
				// the tag must be set before that call.
				vh.hsAttachPicModule.setTag(careT);
				setAttachPicView(vh.hsAttachPicModule, pics);
			} else {
				vh.hsAttachPicModule.setVisibility(View.GONE);
			}
			// 设置语音附件视图
			ArrayList<WeiboVideo> videos = careT.getVideos();
			if (videos != null && videos.size() > 0) {
				vh.llVideo.setVisibility(View.VISIBLE);
				setAttachVideoView(vh.llVideo, videos);
			} else {
				vh.llVideo.setVisibility(View.GONE);
			}
			// 设置仅供视频附件视图
			ArrayList<Video> videoMp4s = careT.getVideoMp4s();
			if (videoMp4s != null && videoMp4s.size() > 0) {
				vh.llVideoMp4.setVisibility(View.VISIBLE);
				setAttachVideoMp4View(vh.llVideoMp4, videoMp4s);
			} else {
				vh.llVideoMp4.setVisibility(View.GONE);
			}

			view.setTag(CONVERT_VIEW_LISTENER_TAG, careT);

			// Share and delete are offered only on cares whose uid matches the logged-in user.
			if (careT.getUid() == App.getCurrentUser().getId()) {
				vh.linearLayoutOpration.setVisibility(View.VISIBLE);
			} else {
				vh.linearLayoutOpration.setVisibility(View.GONE);
			}
			// Each button gets its own snapshot of the care and its row position at bind time;
			// deleteWeibo relies on that position.
			vh.ivActionDelete.setTag(new CareTempInfo(careT, position));
			vh.ivActionDelete.setOnClickListener(deleteListener);
			vh.ivActionShare.setTag(new CareTempInfo(careT, position));
			vh.ivActionShare.setOnClickListener(shareListener);
		}
		if (careP.getIsEmpty() == 1) {

			view.findViewById(R.id.linearLayoutParent).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.linearLayoutParent).setVisibility(
					View.VISIBLE);
			int carePId = careP.getCareId();
			if (carePId < 0) {
				vh.tvWeiboTimeAndFrom1.setText(R.string.sending_weibo);
			} else {
				vh.tvWeiboTimeAndFrom1
						.setText(genSecondLineTextViewContent(
								careP.getTimestamp(), "MM月dd日"));
			}
			if (careP.getUsername().length() > 0) {
				vh.tvName1.setText(careP.getUsername());
			}
			vh.tvHomeWorkContent1.setText(careP.getContent());
			WeiboContentUtil.setHomeWorkDetailContent(context,
					careP.getContent(), vh.tvHomeWorkContent1, false);
			vh.tvHomeWorkContent1.setTag(R.string.sending_weibo, careP);

			// LongClickListener
			final String content = vh.tvHomeWorkContent1.getText().toString();
			if (null != content) {
				vh.tvHomeWorkContent1
						.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								WeiboMoreOperationUtil.copyDialog(context,
										content);
								return false;
							}
						});
			}

			ArrayList<AttachPic> pics = careP.getAttachPics();
			if (pics.size() > 0) {
				vh.hsAttachPicModule1.setVisibility(View.VISIBLE);
				vh.hsAttachPicModule1.setTag(careP);
				setAttachPicView(vh.hsAttachPicModule1, pics);
			} else {
				vh.hsAttachPicModule1.setVisibility(View.GONE);
			}
			// 设置语音附件视图
			ArrayList<WeiboVideo> videos = careP.getVideos();
			if (videos != null && videos.size() > 0) {
				vh.llVideo1.setVisibility(View.VISIBLE);
				setAttachVideoView(vh.llVideo1, videos);
			} else {
				vh.llVideo1.setVisibility(View.GONE);
			}
			// 设置仅供视频附件视图
			ArrayList<Video> videoMp4s = careP.getVideoMp4s();
			if (videoMp4s != null && videoMp4s.size() > 0) {
				vh.llVideoMp41.setVisibility(View.VISIBLE);
				setAttachVideoMp4View(vh.llVideoMp41, videoMp4s);
			} else {
				vh.llVideoMp41.setVisibility(View.GONE);
			}

		}
		
		return view;
	}

	protected abstract void deleteCare(int position);

	/**
	 * The server delete runs in doExecute; the lists are changed only in onExecuteSucceeded, so a
	 * failed request leaves the rows untouched.
	 */
	private void deleteWeibo(final CareTempInfo careTempInfo) {
		new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// The delete needs the care id, the current user's default organisation and the
				// care's receiver.
				CareBiz.deleteCare(careTempInfo.getCare().getCareId(), App
						.getCurrentUser().getDefaultOrgId(), careTempInfo
						.getCare().getReceiver());
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				int tempPosition = careTempInfo.getPosition();
				// The teacher care is removed by object match, not by index, so later entries
				// shift down one place.
				boolean tempDelT = teachers.remove(careTempInfo.getCare());
				Log.e("======= GrowUpAdapter =======", "The tempDelT is :"
						+ tempDelT);
				// The parents list must still hold an entry at this position. A parent placeholder
				// there is dropped with the teacher care; a real parent care gets a teacher
				// placeholder in its place, so the two lists keep the same length and stay
				// paired by index.
				if (parents.get(careTempInfo.getPosition()) != null) {
					if (((Care) parents.get(careTempInfo.getPosition()))
							.getIsEmpty() == 1) {
						boolean tempDelP = parents.remove(parents
								.get(careTempInfo.getPosition()));
						Log.e("======= GrowUpAdapter =======",
								"teachersListData is empty ,The tempDelP is :"
										+ tempDelP);
					} else {
						// Example: teachers [T0, T1] and parents [P0, P1], deleting T0 at position
						// 0 leaves teachers [T1]; P0 is real, so a placeholder is inserted to give
						// [empty, T1], keeping P0 and P1 paired with their rows.
						teachers.add(tempPosition, emptyCare());
					}

				}
				// The list is refreshed before the subclass hook, so deleteCare sees the
				// already-updated lists.
				notifyDataSetChanged();
				deleteCare(tempPosition);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
		}.execute();

	}

	OnClickListener shareListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the CareTempInfo set in getView; a view without it would fail this cast.
			final CareTempInfo careTempInfo = (CareTempInfo) v.getTag();
			ShareUtil.ShareCare(context, careTempInfo.getCare());
		}
	};

	// 删除微博
	OnClickListener deleteListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final CareTempInfo careTempInfo = (CareTempInfo) v.getTag();
			// deleteWeibo runs only if the user confirms; cancel does nothing.
			new PromptOkCancel(context) {
				@Override
				protected void onOk() {
					deleteWeibo(careTempInfo);
				}
			}.show(R.string.prompt, R.string.confirm_delete_this_care);
		}
	};

	OnClickListener convertViewListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on a clickable word inside the content sets this flag, so the row click is
			// ignored and the word's own action wins.
			if (!WeiboContentUtil.MyClickableSpan.isWordClicked) {
				Weibo weibo = (Weibo) v.getTag(R.string.sending_weibo);
				checkToLaunch(weibo);
			}
		}

		private void checkToLaunch(Weibo weibo) {
				Intent i = new Intent(context, WeiboDetailAct.class);
				i.putExtra("weibo", weibo);
				// Opens the detail screen for a result with request code 30, which the hosting
				// activity must handle; context must be an Activity for this cast.
				ActivityUtil.startActivityForResult((Activity) context, i,
						30);
		}
	};

	/**
	 * Snapshot of a care and the row position it was bound at, passed from the share and delete
	 * buttons to their handlers.
	 */
	class CareTempInfo {
		private Care care;
		private int position;

		public CareTempInfo(Care care, int position) {
			super();
			this.care = care;
			this.position = position;
		}

		public Care getCare() {
			return care;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setCare(Care care) {
			this.care = care;
		}
	}

	/**
	 * Unsuffixed fields belong to the teacher half of the row, fields ending in 1 to the parent
	 * half.
	 */
	public class ViewHolder {
		TextView tvWeiboTimeAndFrom;
		TextView tvHomeWorkContent;
		boolean IsEmpty;
		ImageView imageViewHead;
		TextView tvName;

		HorizontalScrollView hsAttachPicModule;
		LinearLayout linearLayoutOpration;
		LinearLayout ivActionShare;
		LinearLayout ivActionDelete;
		LinearLayout llVideo;
		LinearLayout llVideoMp4;

		TextView tvWeiboTimeAndFrom1;
		TextView tvHomeWorkContent1;
		boolean IsEmpty1;
		ImageView imageViewHead1;
		TextView tvName1;
		HorizontalScrollView hsAttachPicModule1;
		LinearLayout llVideo1;
		LinearLayout llVideoMp41;

	}

	private View.OnClickListener onAudioClicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each audio icon carries its ZYAudio under TAG_AUDIO_OBJECT, set in
			// setAttachVideoView.
			final ZYAudio audio = (ZYAudio) v.getTag(TAG_AUDIO_OBJECT);
			final AudioPlayingWeiboImageView ivPlaying = (AudioPlayingWeiboImageView) v;

			// The shared player decides whether to start or stop the audio; the callback only
			// updates this icon's animation as the status changes.
			ZYAudioPlayer.getInstance().manageAudio(audio,
					new OnAudioStatusChangeListener() {

						@Override
						public void onAudioStatusChange(ZYAudio audio) {
							if (audio.getStatus() == AudioStatus.IDLE) {
								ivPlaying.hide();
							} else if (audio.getStatus() == AudioStatus.PLAYING) {
								ivPlaying.show();
							} else if (audio.getStatus() == ZYAudio.AudioStatus.LOADING) {
								// nothing is shown while loading
							}
						}
					});
		}
	};

	private void setAttachVideoView(LinearLayout videoModule,
			ArrayList<WeiboVideo> videos) {
		// Clearing first keeps icons from a previous bind from stacking up.
		videoModule.removeAllViews();

		// 设置附件
		for (int i = 0; i < videos.size(); i++) {
			// 动态生成view 语音和视频的icon
			final AudioPlayingWeiboImageView imageView = new AudioPlayingWeiboImageView(
					context, null);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);

			// 修改位置，正向还是反向
			imageView.init(AudioPlayingImageView.LTR);

			final WeiboVideo video = videos.get(i);
			final ZYAudio audio = new ZYAudio();
			audio.setFileName(video.getmName());
			// The stored URL is relative and is joined to the upload server prefix; the same rule
			// is used for MP4 paths below.
			audio.setAudioUrl(AppConfig.SERVER_STORAGE_UPLOAD_URL
					+ video.getmUrl());
			audio.setStatus(ZYAudio.AudioStatus.PLAYING);// 设置为PLAYING状态
			// A new ZYAudio is made on each bind, so playback state is tied to this object, not to
			// the WeiboVideo.
			imageView.setTag(TAG_AUDIO_OBJECT, audio);
			imageView.setOnClickListener(onAudioClicklistener);
			imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}

	}

	// 视频Mp4
	private void setAttachVideoMp4View(LinearLayout videoModule,
			ArrayList<Video> videos) {
		videoModule.removeAllViews();

		// 设置附件
		for (int i = 0; i < videos.size(); i++) {
			// 动态生成view 语音和视频的icon
			ImageView imageView = new ImageView(context);// 视频
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			// Held in a final local so each click listener opens its own video, not the last one
			// in the loop.
			final Video video = videos.get(i);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShowVideoAct.class);
					// ShowVideoAct receives the full URL under the "url" extra.
					intent.putExtra("url", AppConfig.SERVER_STORAGE_UPLOAD_URL
							+ video.getPath());
					context.startActivity(intent);
				}
			});

			imageView
					.setImageResource(R.drawable.msg_group2_icon_notification);

			imageView.setPadding(10, 10, 0, 10);
			videoModule.addView(imageView);
		}

	}

	private void setAttachPicView(View attachPicModule,
			ArrayList<AttachPic> pics) {
		// The care comes from the module's tag, so callers must tag the module before calling.
		final Care care = (Care) attachPicModule.getTag();
		int weiboId = care.getCareId();

		LinearLayout llImageContainer = (LinearLayout) attachPicModule
				.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();

		// Each thumbnail is a fixed ATTACH_PIC_MAX_SIZE square; only images after the first get a
		// 10 dp left margin, so the row starts flush.
		LayoutParams imageLp = new LayoutParams(
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		LayoutParams firstImageLp = new LayoutParams(
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setFocusable(false);
			// Each image carries its index and the full list so one shared listener can open the
			// viewer at the right picture.
			imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
			imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
			// Only cares with a positive id open the viewer; unsent cares, which have negative
			// ids, and id 0 get no click action.
			if (weiboId > 0) {
				imageView.setOnClickListener(attachPicListener);
			} else {
				imageView.setOnClickListener(null);
			}
			// The default image shows until ImageHolder loads the middle-size thumbnail into the
			// view.
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}
			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
		}
	}

	OnClickListener attachPicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, ImageAct.class);
			// The viewer opens on the tapped image: a tap on the third picture passes index 2 with
			// the whole list, so the user can page through the others.
			i.putExtra("index", (Integer) v.getTag(ATTACH_PIC_INDEX_TAG));
			i.putParcelableArrayListExtra("pics",
					(ArrayList<AttachPic>) v.getTag(ATTACH_PIC_LISTENER_TAG));
			ActivityUtil.startActivity(context, i);
		}
	};
}
