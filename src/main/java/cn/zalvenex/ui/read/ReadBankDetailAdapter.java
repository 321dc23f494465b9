/*
 * Renders one row per ReadInfo: finish time, gold, word count, the book name wrapped in 《》, and
 * the review text, which offers a copy dialog on long press. When the record has attached
 * pictures, their thumbnails fill a horizontal strip. Tapping a thumbnail opens ImageAct at that
 * picture's index, but only when the record's book id is positive. The class also holds a row
 * listener that opens WeiboDetailAct, a time-and-source formatter, and showDetail, which maps a
 * relation type to a detail screen.
 */
package cn.zalvenex.ui.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.model.ReadInfo;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.find.ActivityDetailAct;
import cn.zalvenex.ui.find.PolicyDetailAct;
import cn.zalvenex.ui.find.RecruitmentDetailAct;
import cn.zalvenex.ui.find.SupplyDemandDetailAct;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.util.WeiboMoreOperationUtil;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.ImageZoomUtil;

import java.util.ArrayList;
import java.util.List;

public class ReadBankDetailAdapter extends ZYAdapter {
	/**
	 * Keyed tag ids reuse string resource ids, as View.setTag(int, Object) requires resource ids.
	 */
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;

	public ReadBankDetailAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public ReadBankDetailAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.read_bank_detail_item, null);
			vh = new ViewHolder();
			vh.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);
			vh.textViewBookContent = (TextView) convertView.findViewById(R.id.textViewBookContent);
			vh.textViewBookName = (TextView) convertView.findViewById(R.id.textViewBookName);
			vh.hsAttachPicModule = (HorizontalScrollView) convertView.findViewById(R.id.hs_attach_pic_module);
			vh.textViewBookGoldCount = (TextView) convertView.findViewById(R.id.textViewBookGoldCount);
			vh.textViewBookTextCount = (TextView) convertView.findViewById(R.id.textViewBookTextCount);
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}
		
		ReadInfo readInfo = (ReadInfo) baseModelList.get(position);
		vh.textViewTime.setText(DatetimeUtil.convertDateTime(readInfo.getFinished_time()));
		vh.textViewBookGoldCount.setText(String.valueOf(readInfo.getGoldCount()));
		vh.textViewBookTextCount.setText(readInfo.getShowWordCount());
		vh.textViewBookName.setText("《" + readInfo.getBookname() + "》");
		// Stores the record on the content view under the sending_weibo key, separate from its
		// untyped tag.
		vh.textViewBookContent.setTag(R.string.sending_weibo, readInfo);
		vh.textViewBookContent.setText(readInfo.getReviews());
		// The text is captured per bind, so the long-press listener set below, which replaces any
		// earlier one, always copies this row's review.
		final String content = vh.textViewBookContent.getText().toString();
		if (content != null) {
			vh.textViewBookContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					WeiboMoreOperationUtil.copyDialog(context, content);
					// Returning false leaves the long click unconsumed.
					return false;
				}
			});
		}
		
		ArrayList<AttachPic> pics = readInfo.getAttachPics();
		if (pics.size() > 0) {
			vh.hsAttachPicModule.setVisibility(View.VISIBLE);
			// setAttachPicView reads the book id from this tag, so the tag must be set before the
			// call.
			vh.hsAttachPicModule.setTag(readInfo);
			setAttachPicView(vh.hsAttachPicModule, pics);
		} else {
			// Hiding the strip keeps a recycled row from showing the previous record's pictures.
			vh.hsAttachPicModule.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Rebuilds the thumbnail strip for one record, creating a new ImageView per picture.
	 */
	private void setAttachPicView(View attachPicModule, ArrayList<AttachPic> pics) {
		ReadInfo readInfo = (ReadInfo) attachPicModule.getTag();
		int bookId = readInfo.getBookId();
		LinearLayout llImageContainer = (LinearLayout) attachPicModule.findViewById(R.id.ll_attach_pic_cotainer);

		// A recycled row still holds the previous record's images, so the container is emptied
		// first.
		llImageContainer.removeAllViews();

		// Every thumbnail is a square of ATTACH_PIC_MAX_SIZE pixels. Images after the first get a
		// 10dp left margin, so three pictures show as image, gap, image, gap, image with no
		// leading gap.
		LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		imageLp.setMargins(DensityUtil.dip2px(context, 10), 0, 0, 0);

		LinearLayout.LayoutParams firstImageLp = new LinearLayout.LayoutParams(ImageZoomUtil.ATTACH_PIC_MAX_SIZE, ImageZoomUtil.ATTACH_PIC_MAX_SIZE);
		firstImageLp.setMargins(0, 0, 0, 0);

		for (int i = 0; i < pics.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setFocusable(false);
			// The index and list tags sit on the new image view, not the row view. This lets one
			// shared listener tell which picture was hit, and the shared key values never touch
			// the row's holder tag.
			imageView.setTag(ATTACH_PIC_INDEX_TAG, i);
			imageView.setTag(ATTACH_PIC_LISTENER_TAG, pics);
			if (bookId > 0) {
				imageView.setOnClickListener(attachPicListener);
			} else {
				// With a book id of 0 or less, the thumbnails are not tappable.
				imageView.setOnClickListener(null);
			}
			// The placeholder shows until setThumbImage supplies the middle-size thumbnail.
			imageView.setImageResource(R.drawable.default_attach_image);
			if (i == 0) {
				llImageContainer.addView(imageView, firstImageLp);
			} else {
				llImageContainer.addView(imageView, imageLp);
			}

			ImageHolder.setThumbImage(imageView, pics.get(i).getThumbMiddleUrl());
		}
	}

	public class ViewHolder {
		TextView textViewTime;
		TextView textViewBookName;
		HorizontalScrollView hsAttachPicModule;
		TextView textViewBookContent;
		TextView textViewBookGoldCount;
		TextView textViewBookTextCount;
	}

	/**
	 * Opens WeiboDetailAct with request code 30 for the Weibo stored under
	 * CONVERT_VIEW_LISTENER_TAG. It does nothing while
	 * WeiboContentUtil.MyClickableSpan.isWordClicked is set.
	 */
	View.OnClickListener convertViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!WeiboContentUtil.MyClickableSpan.isWordClicked) {
				Weibo weibo = (Weibo) v.getTag(CONVERT_VIEW_LISTENER_TAG);
				Intent i = new Intent(context, WeiboDetailAct.class);
				i.putExtra("weibo", weibo);
				ActivityUtil.startActivityForResult((Activity) context, i,
						30);
			}
		}
	};

	/**
	 * Passes the tapped picture's index and the record's whole picture list, so ImageAct can show
	 * every picture starting at the tapped one.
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
	 * Joins the converted timestamp and the source text with two spaces, giving "<time>
	 * <source>".
	 */
	protected String genSecondLineTextViewContent(Weibo weibo) {
		return new StringBuilder(String.valueOf(DatetimeUtil.convertDateTime(weibo
				.getTimestamp()))).append("  ").append(weibo.getFromString())
				.toString();
	}

	/**
	 * relType picks the screen and relevancy is sent as the id extra. 9 opens recruitment and 12
	 * activity, 13 opens policy, and 10 and 11 both open SupplyDemandDetailAct, with from set to
	 * SUPPLY or DEMAND. Any other relType starts nothing.
	 */
	protected void showDetail(int relevancy, int relType) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putInt("id", relevancy);

		switch (relType) {
		case 9:
			intent.setClass(context, RecruitmentDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(context, intent);
			break;
		case 10:
			intent.setClass(context, SupplyDemandDetailAct.class);
			b.putInt("from", SupplyDemand.SupplyDemandType.SUPPLY.getVal());
			intent.putExtras(b);
			ActivityUtil.startActivity(context, intent);
			break;
		case 11:
			intent.setClass(context, SupplyDemandDetailAct.class);
			b.putInt("from", SupplyDemand.SupplyDemandType.DEMAND.getVal());
			intent.putExtras(b);
			ActivityUtil.startActivity(context, intent);
			break;
		case 12:
			intent.setClass(context, ActivityDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(context, intent);
			break;
		case 13:
			intent.setClass(context, PolicyDetailAct.class);
			intent.putExtras(b);
			ActivityUtil.startActivity(context, intent);
			break;
		}
	}
}
