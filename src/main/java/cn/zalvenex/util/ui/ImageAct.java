/*
 * Full-screen image viewer that pages through a list of pictures passed in the intent, or a single
 * picture built from a url extra. A ViewPager shows one page per picture and loads the original
 * image when the page is created, while a counter such as "2/5" tracks the selected page. Tapping
 * a picture closes the screen.
 */
package cn.zalvenex.util.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvenex.R;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.ArrayList;

/**
 * 看大图：extras "pics"（AttachPic列表）和 "index"（起始位置），或只传 "url"（一张图）
 */
public class ImageAct extends BaseAct {
	private ArrayList<AttachPic> pics;
	private TextView tvIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_show);
		Intent i = getIntent();
		pics = i.getParcelableArrayListExtra("pics");
		// Without a pics list, a one-item list is made from the url extra, so the pager and
		// counter handle both cases alike.
		if (pics == null) {
			pics = new ArrayList<AttachPic>();
			pics.add(new AttachPic(null, null, i.getStringExtra("url")));
		}
		// Defaults to the first picture.
		int index = i.getIntExtra("index", 0);

		tvIndicator = (TextView) findViewById(R.id.tv_pic_num_indicator);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PicPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
		// For index 0 the page does not change, so no selection event fires; the counter is
		// therefore set directly afterwards.
		viewPager.setCurrentItem(index);
		updateIndicator(index);
	}

	private void updateIndicator(int position) {
		// Position is zero-based, so the third of five pictures shows "3/5".
		tvIndicator.setText((position + 1) + "/" + pics.size());
		// The counter is hidden when there is only one picture.
		tvIndicator.setVisibility(pics.size() > 1 ? View.VISIBLE : View.GONE);
	}

	private class PicPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own root view, as returned from instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(ImageAct.this, R.layout.image_show_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.weibo_image_show);
			ImageHolder.setOriginalImage(imageView, pics.get(position).getPicUrl());
			// 点击图片关闭
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishWithAnim();
				}
			});
			// PagerAdapter leaves adding the page to the adapter; destroyItem removes this same
			// view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
