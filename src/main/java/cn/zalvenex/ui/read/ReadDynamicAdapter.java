/*
 * Binds read-dynamic entries (book reviews) to list rows and toggles likes optimistically. getView
 * inflates or reuses a row through a ViewHolder stored under a keyed tag. It fills the avatar,
 * name, time or sending notice, review text, book title, picture strip and counters, and attaches
 * three shared listeners. Row, text and comment taps open ReadDynamicDetailAct, like taps go to
 * changeLikeStatus, and picture taps open ImageAct at that index. changeLikeStatus updates the
 * model at once, calls ReadBiz in the background and undoes the change on failure. The context is
 * cast to Activity for startActivityForResult.
 */
package cn.zalvenex.ui.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadDynamicAdapter extends ZYAdapter {
	/**
	 * Tag keys are resource ids, as setTag(int, Object) requires. The holder and picture-index
	 * keys share one id, and the listener and picture-list keys share another. They don't clash
	 * because picture keys are set only on the image views built in setAttachPicView.
	 */
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;

	public ReadDynamicAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public ReadDynamicAdapter(List<BaseModel> baseModels,
			BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	public class ViewHolder {
		ImageView ivAvatar;// 头像
		TextView tvUsername;// 姓名
		TextView tvWeiboTimeAndFrom;// 发表时间和发表来源
		TextView tvWeiboContent;// 微博正文
		TextView tvBookName;
		Button btnShowDetail;// 查看全文
		HorizontalScrollView hsAttachPicModule;// 配图模块
		TextView tvLike;// 赞
		TextView tvComment;// 评论
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A fresh row is inflated and its holder saved under the holder key. A recycled row reuses
		// its holder, so every field below must be reset on each bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.read_dynamic_list_item,
					null);
			vh = new ViewHolder();
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvUsername = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvWeiboTimeAndFrom = (TextView) convertView
					.findViewById(R.id.tv_time_and_frome);
			vh.tvWeiboContent = (TextView) convertView
					.findViewById(R.id.tv_weibo_content);
			vh.tvBookName = (TextView) convertView
					.findViewById(R.id.tv_book_name);
			vh.btnShowDetail = (Button) convertView
					.findViewById(R.id.btn_show_detail);
			vh.hsAttachPicModule = (HorizontalScrollView) convertView
					.findViewById(R.id.hs_attach_pic_module);
			vh.tvLike = (TextView) convertView
					.findViewById(R.id.tv_wb_action_like);
			vh.tvComment = (TextView) convertView
					.findViewById(R.id.tv_wb_action_comment);
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}

		ReadDynamic readDynamic = (ReadDynamic) baseModelList.get(position);

		int readDynamicId = readDynamic.getId();
		ImageHolder.setAvatar(vh.ivAvatar, readDynamic.getFace());
		vh.tvUsername.setText(readDynamic.getUsername());

		// A negative id shows the sending notice instead of the time, and further down it removes
		// the row's click listener.
		if (readDynamicId < 0) {
			vh.tvWeiboTimeAndFrom.setText(R.string.sending_weibo);
		} else {
			vh.tvWeiboTimeAndFrom.setText(genSecondLineTextViewContent(readDynamic));
		}

		vh.tvWeiboContent.setText(readDynamic.getReviews());
		vh.tvWeiboContent.setTag(CONVERT_VIEW_LISTENER_TAG, readDynamic);
		vh.tvBookName.setText("《" + readDynamic.getBookName() + "》");
		vh.tvWeiboContent.setOnClickListener(convertViewListener);

		// 配图处理
		ArrayList<AttachPic> pics = readDynamic.getAttachPics();
		if (pics.size() > 0) {
			vh.hsAttachPicModule.setVisibility(View.VISIBLE);
			// setAttachPicView reads the model back from this tag to get its id, so the tag must
			// be set before that call.
			vh.hsAttachPicModule.setTag(readDynamic);

			setAttachPicView(vh.hsAttachPicModule, pics);
		} else {
			vh.hsAttachPicModule.setVisibility(View.GONE);
		}

		// 复制
		final String content = vh.tvWeiboContent.getText().toString();
		if (content != null) {
			vh.tvWeiboContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(context, content);
					return true;
				}
			});
		}

		// bottom operation
		int likeCount = readDynamic.getPraise_count();
		// Counts from 100 up show "99+", e.g. 150 shows 99+ and 99 shows 99; the full-width space
		// comes before the number.
		if (likeCount >= 100) {
			vh.tvLike.setText("　99+");
		} else {
			vh.tvLike.setText("　" + likeCount);
		}
		vh.tvLike.setSelected(readDynamic.isHasLike());
		// The like counter uses the plain tag read by bottomOperationListener. The comment counter
		// below uses the keyed tag with convertViewListener, so tapping it opens the detail
		// screen.
		vh.tvLike.setTag(readDynamic);
		vh.tvLike.setOnClickListener(bottomOperationListener);

		int commentCount = readDynamic.getCommont_count();
		if (commentCount >= 100) {
			vh.tvComment.setText("　99+");
		} else {
			vh.tvComment.setText("　" + commentCount);
		}
		vh.tvComment.setTag(CONVERT_VIEW_LISTENER_TAG, readDynamic);
		vh.tvComment.setOnClickListener(convertViewListener);

		convertView.setTag(CONVERT_VIEW_LISTENER_TAG, readDynamic);
		if (readDynamicId < 0) {
			convertView.setOnClickListener(null);
		} else {
			convertView.setOnClickListener(convertViewListener);
		}

		return convertView;
	}

	private void setAttachPicView(View attachPicModule,
			ArrayList<AttachPic> pics) {
		ReadDynamic readDynamic = (ReadDynamic) attachPicModule.getTag();
		int weiboId = readDynamic.getId();

		LinearLayout llImageContainer = (LinearLayout) attachPicModule
				.findViewById(R.id.ll_attach_pic_cotainer);
		// Picture views are rebuilt on every bind because a recycled row still holds the previous
		// entry's images.
		llImageContainer.removeAllViews();

		// Every picture is a square of ATTACH_PIC_MAX_SIZE pixels. Each one after the first gets a
		// 10dp left margin as spacing, so the strip starts flush.
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);
		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE,
				ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		firstImageLp.setMargins(0, 0, 0, 0);
		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
			imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
			// 微博id大于0
			if (weiboId > 0) {
				imageView.setOnClickListener(attachPicListener);
			} else {
				imageView.setOnClickListener(null);
			}
			// The placeholder shows until ImageHolder loads the middle-size thumbnail.
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}
			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
		}
	}

	View.OnClickListener convertViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!WeiboContentUtil.MyClickableSpan.isWordClicked) {
				// The model comes from the keyed tag that getView sets on the row, the text and
				// the comment counter, so all three open the same detail screen with request code
				// 30.
				ReadDynamic readDynamic = (ReadDynamic) v
						.getTag(CONVERT_VIEW_LISTENER_TAG);
				Intent i = new Intent(context, ReadDynamicDetailAct.class);
				i.putExtra("readDynamic", readDynamic);
				ActivityUtil.startActivityForResult((Activity) context, i,
						30);
			}
		}
	};

	protected String genSecondLineTextViewContent(ReadDynamic readDynamic) {
		return DatetimeUtil.convertDateTime(readDynamic.getFinished_time());
	}

	View.OnClickListener bottomOperationListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ReadDynamic readDynamic = (ReadDynamic) v.getTag();
			switch (v.getId()) {
			case R.id.tv_wb_action_like:
				changeLikeStatus(readDynamic);
				break;
			case R.id.tv_wb_action_comment:
				// Opens the composer with action code 52, the entry as "data" and "isReadDynamic"
				// set to "1", using request code 11.
				Intent i = new Intent(context, CreateWeiboAct.class);
				i.putExtra(AppConfig.ActionCode.ACTION_KEY,
						52);
				i.putExtra("data", readDynamic);
				i.putExtra("isReadDynamic", "1");
				ActivityUtil.startActivityForResult((Activity) context, i,
						11);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 图片查看放大
	 */
	View.OnClickListener attachPicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(context, ImageAct.class);
			// The tapped index and the full picture list both come from the image view's tags, so
			// the viewer can page from the chosen picture.
			i.putExtra("index", (Integer) v.getTag(ATTACH_PIC_INDEX_TAG));
			i.putParcelableArrayListExtra("pics",
					(ArrayList) v.getTag(ATTACH_PIC_LISTENER_TAG));
			ActivityUtil.startActivity(context, i);
		}
	};

	private void changeLikeStatus(final ReadDynamic readDynamic) {
		// Captures the state before the tap so the right server call is made and the change can be
		// undone. E.g. not liked with 5 likes becomes liked with 6 and calls LikeReadDynamic; on
		// failure tag is false, so the count goes 6 + (-1) back to 5.
		final boolean tag = readDynamic.isHasLike();

		if (readDynamic.isHasLike()) {
			readDynamic.setHasLike(false);
			readDynamic.setPraise_count(readDynamic.getPraise_count() - 1);
		} else {
			readDynamic.setHasLike(true);
			readDynamic.setPraise_count(readDynamic.getPraise_count() + 1);
		}
		// The list redraws right away, before the server answers.
		notifyDataSetChanged();

		new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				if (tag) {
					ReadBiz.UnLikeReadDynamic(readDynamic.getId());
				} else {
					ReadBiz.LikeReadDynamic(readDynamic.getId());
				}
				return null;
			}

			// Nothing to do on success, because the model was already updated before the request.
			@Override
			protected void onExecuteSucceeded(Void result) {
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// A refused request or a network failure puts back the like from before the tap.
				if (!succeeded) {
					readDynamic.setHasLike(tag);
					readDynamic.setPraise_count(readDynamic.getPraise_count() + (tag ? 1 : -1));
					notifyDataSetChanged();
				}
			}
		}.execute();
	}

}
