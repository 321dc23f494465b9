/*
 * Renders a list of habit dynamics (posts tied to a good habit) as rows, each with an avatar, user
 * name, habit name with day count, a time-and-source line, text, horizontally scrolling picture
 * thumbnails and like and comment counters. getView fills a recycled row through a ViewHolder and
 * attaches the HabitDynamic as a view tag, so the shared click listeners can read the item back
 * from whichever view was tapped. A dynamic with a negative id is still being sent, so its row
 * shows a sending label and gets no click listeners. Liking is updated in memory at once and then
 * sent in the background, with the change undone if the request fails.
 */
package cn.zalvenex.ui.goodhabit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads its rows from baseModelList and uses context, both held by ZYAdapter; every item must be a
 * HabitDynamic or the cast in getView fails.
 */
public class GoodHabitDynamicAdapter extends ZYAdapter {

	private boolean nocommentbtn;// 为true时隐藏点赞和评论栏

	public GoodHabitDynamicAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public GoodHabitDynamicAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Builds a row only when there is no view to recycle; a reused row gets its holder back
		// from the keyed tag, so every field below must be reset for the new item.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.habit_dynamic_list_item, null);
			vh = new ViewHolder();
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvUsername = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvWeiboTimeAndFrom = (TextView) convertView.findViewById(R.id.tv_time_and_frome);
			vh.tvWeiboContent = (TextView) convertView.findViewById(R.id.tv_weibo_content);
			vh.hsAttachPicModule = (HorizontalScrollView) convertView.findViewById(R.id.hs_attach_pic_module);
			vh.tvLike = (TextView) convertView.findViewById(R.id.tv_wb_action_like);
			vh.tvComment = (TextView) convertView.findViewById(R.id.tv_wb_action_comment);
			vh.tvHabitName = (TextView) convertView.findViewById(R.id.tv_habit_name);
			vh.linLikeAndComment = (LinearLayout) convertView.findViewById(R.id.linLikeAndComment);
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}

		HabitDynamic habitDynamic = (HabitDynamic) baseModelList.get(position);
		int habitDynamicId = habitDynamic.getId();
		ImageHolder.setAvatar(vh.ivAvatar, habitDynamic.getFace());
		vh.tvUsername.setText(habitDynamic.getUsername());
		// Wraps the day count in an HTML font tag so Html.fromHtml draws only the count in blue
		// after the habit name in # marks.
		String days = "<font color='#0099ff'>&nbsp;&nbsp;" + habitDynamic.getInsistDays() + "天</font>";
		vh.tvHabitName.setText(Html.fromHtml("坚持 #" + habitDynamic.getHabitName() + "#" + days));
		if (habitDynamicId < 0) {
			vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
		} else {
			vh.tvWeiboTimeAndFrom.setText(genSecondLineTextViewContent(habitDynamic));
		}
		if (nocommentbtn) {
			vh.linLikeAndComment.setVisibility(View.GONE);
		}

		vh.tvWeiboContent.setText(habitDynamic.getContent());
		// The dynamic is stored under a keyed tag so that convertViewListener and the long-press
		// handler can read it from the view they receive.
		vh.tvWeiboContent.setTag(CONVERT_VIEW_LISTENER_TAG, habitDynamic);
		vh.tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				HabitDynamic habitDynamic = (HabitDynamic) v.getTag(GoodHabitDynamicAdapter.CONVERT_VIEW_LISTENER_TAG);
				WeiboMoreOperationUtil.copyDialog(context, habitDynamic.getContent());
				return true;
			}
		});
		// Rows still being sent (negative id) must not open the detail screen, so the listener is
		// cleared rather than left over from a recycled row.
		vh.tvWeiboContent.setOnClickListener(habitDynamicId < 0 ? null : convertViewListener);

		ArrayList<AttachPic> pics = habitDynamic.getAttachPics();
		if (pics.size() > 0) {
			vh.hsAttachPicModule.setVisibility(View.VISIBLE);
			// setAttachPicView reads the dynamic back from this tag, so the tag must be set before
			// that call.
			vh.hsAttachPicModule.setTag(habitDynamic);
			setAttachPicView(vh.hsAttachPicModule, pics);
		} else {
			vh.hsAttachPicModule.setVisibility(View.GONE);
		}

		// bottom
		int likeCount = habitDynamic.getPraise_count();
		// Counts cap at two digits: 100 or more shows "99+", while 42 shows "42"; the full-width
		// space before the number keeps the text clear of the icon.
		if (likeCount >= 100) {
			vh.tvLike.setText("　99+");
		} else {
			vh.tvLike.setText("　" + likeCount);
		}
		vh.tvLike.setSelected(habitDynamic.isHasLike());
		// Set without a key because bottomOperationListener reads it with the plain getTag().
		vh.tvLike.setTag(habitDynamic);
		vh.tvLike.setOnClickListener(habitDynamicId < 0 ? null : bottomOperationListener);

		int commentCount = habitDynamic.getCommont_count();
		if (commentCount >= 100) {
			vh.tvComment.setText("　99+");
		} else {
			vh.tvComment.setText("　" + commentCount);
		}
		// The comment counter opens the same detail screen as the row itself, so it uses the keyed
		// tag that convertViewListener reads.
		vh.tvComment.setTag(CONVERT_VIEW_LISTENER_TAG, habitDynamic);
		vh.tvComment.setOnClickListener(habitDynamicId < 0 ? null : convertViewListener);

		// add listener
		convertView.setTag(CONVERT_VIEW_LISTENER_TAG, habitDynamic);
		if (habitDynamicId < 0) {
			convertView.setOnClickListener(null);
		} else {
			convertView.setOnClickListener(convertViewListener);
		}

		return convertView;
	}

	/**
	 * Joins the converted create time and the source string with one space.
	 */
	protected String genSecondLineTextViewContent(HabitDynamic habitDynamic) {
		return new StringBuilder(String.valueOf(DatetimeUtil.convertDateTime(habitDynamic.getCreateTime()))).append(" ").append(habitDynamic.getFromString()).toString();
	}

	/**
	 * Updates the like state in memory first so the row changes at once. tag keeps the state from
	 * before the tap, which picks the request (unlike when it was liked) and is what gets put back
	 * on failure. Example: liked with 5 likes; a tap gives not liked with 4; if the request fails,
	 * tag is true, so the state returns to liked and the count to 4 + 1 = 5.
	 */
	private void changeLikeStatus(final HabitDynamic habitDynamic) {
		final boolean tag = habitDynamic.isHasLike();
		if (habitDynamic.isHasLike()) {
			habitDynamic.setHasLike(false);
			habitDynamic.setPraise_count(habitDynamic.getPraise_count() - 1);
		} else {
			habitDynamic.setHasLike(true);
			habitDynamic.setPraise_count(habitDynamic.getPraise_count() + 1);
		}
		notifyDataSetChanged();

		new BizDataAsyncTask<Void>() {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if (tag) {
					GoodHabitBiz.UnLikeHabitDynamic(habitDynamic.getId());
				} else {
					GoodHabitBiz.LikeHabitDynamic(habitDynamic.getId());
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
					habitDynamic.setHasLike(tag);
					habitDynamic.setPraise_count(habitDynamic.getPraise_count() + (tag ? 1 : -1));
					notifyDataSetChanged();
				}
			}
		}.execute();
	}

	/**
	 * Caches the row's child views so that a recycled row needs no repeated findViewById calls.
	 */
	public class ViewHolder {
		ImageView ivAvatar;
		TextView tvUsername;
		TextView tvWeiboTimeAndFrom;
		TextView tvWeiboContent;
		Button btnShowDetail;
		HorizontalScrollView hsAttachPicModule;
		TextView tvLike;
		TextView tvComment;
		TextView tvHabitName;
		LinearLayout linLikeAndComment;
	}

	/**
	 * Opens the detail screen for the tapped dynamic with request code 30. The tap is ignored
	 * while WeiboContentUtil.MyClickableSpan.isWordClicked is set, so tapping a clickable word in
	 * the text does not also open the detail screen.
	 */
	View.OnClickListener convertViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!WeiboContentUtil.MyClickableSpan.isWordClicked) {
				HabitDynamic habitDynamic = (HabitDynamic) v.getTag(CONVERT_VIEW_LISTENER_TAG);
				Intent i = new Intent(context, GoodHabitDynamicDetailAct.class);
				i.putExtra("habitDynamic", habitDynamic);
				ActivityUtil.startActivityForResult((Activity) context, i, 30);
			}

		}
	};

	/**
	 * Decides the action by the id of the tapped view; the like counter toggles the like through
	 * changeLikeStatus, and a comment view opens CreateWeiboAct with the dynamic and request code
	 * 11.
	 */
	View.OnClickListener bottomOperationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HabitDynamic habitDynamic = (HabitDynamic) v.getTag();
			switch (v.getId()) {
			case R.id.tv_wb_action_like:
				changeLikeStatus(habitDynamic);
				break;

			case R.id.tv_wb_action_comment:
				Intent i = new Intent(context, CreateWeiboAct.class);
				i.putExtra(AppConfig.ActionCode.ACTION_KEY, 52);
				i.putExtra("data", habitDynamic);
				i.putExtra("isHabitDynamic", "1");
				ActivityUtil.startActivityForResult((Activity) context, i, 11);
				break;

			}
		}
	};

	/**
	 * Opens the full image viewer at the tapped picture, using the index and picture list that
	 * setAttachPicView put on each thumbnail.
	 */
	View.OnClickListener attachPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, ImageAct.class);
			i.putExtra("index", (Integer) v.getTag(ATTACH_PIC_INDEX_TAG));
			i.putParcelableArrayListExtra("pics", (ArrayList<? extends Parcelable>) v.getTag(ATTACH_PIC_LISTENER_TAG));
			ActivityUtil.startActivity(context, i);
		}
	};

	/**
	 * The picture tag keys reuse the same resource ids as the row tag keys; they do not clash
	 * because the picture tags are set only on the thumbnail ImageViews, never on the row or its
	 * text views.
	 */
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;

	/**
	 * Rebuilds the thumbnail strip from scratch each time, because a recycled row may still hold
	 * another dynamic's images. The first image has no left margin and each later one has a 10dp
	 * gap. Each view shows the default image until ImageHolder loads the middle thumbnail. Only
	 * dynamics with a positive id get tap listeners, so id 0 also gets none.
	 */
	private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {
		HabitDynamic habitDynamic = (HabitDynamic) attachPicModule.getTag();
		int habitDynamicId = habitDynamic.getId();
		LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);
		llImageContainer.removeAllViews();
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		firstImageLp.setMargins(0, 0, 0, 0);
		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
			imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
			if (habitDynamicId > 0) {
				imageView.setOnClickListener(attachPicListener);
			} else {
				imageView.setOnClickListener(null);
			}

			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}
			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
		}
	}

	public boolean isNocommentbtn() {
		return nocommentbtn;
	}

	public void setNocommentbtn(boolean nocommentbtn) {
		this.nocommentbtn = nocommentbtn;
	}

}
