/*
 * First-run guide that pages through four fixed image screens and then opens MainAct, recording in
 * AppLocalCache that the guide was read. There are two exits: the start button on the last page,
 * and a further swipe past the last page detected from the pager's scroll-state changes. Back is
 * disabled so the guide cannot be left that way.
 */
package cn.zalvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.HackyViewPager;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.UserSqlHelper;
import cn.zalvenex.model.User;

public class GuideAct extends BaseAct {

    /**
     * Each page view is inflated fresh when the pager asks for it and removed in destroyItem, so
     * isViewFromObject can compare the returned view itself.
     */
    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // Fixed at four, matching cases 0 to 3 below; jump also hard-codes 3 as the last
            // index, so both must change together.
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(container.getContext(), R.layout.guide_item, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_guide_item);
            ImageView ivPic2 = (ImageView) view.findViewById(R.id.iv_guide_item2);
            Button btnStart = (Button) view.findViewById(R.id.btn_start);
            ImageView ivProg = (ImageView) view.findViewById(R.id.iv_prog);

            switch (position) {
            case 0:
                ivPic.setImageResource(R.drawable.guide_1);
                ivPic2.setBackgroundResource(R.drawable.guide_12);
                ivProg.setImageResource(R.drawable.guide_prog_1);
                break;

            case 1:
                ivPic.setImageResource(R.drawable.guide_2);
                ivPic2.setBackgroundResource(R.drawable.guide_12);
                ivProg.setImageResource(R.drawable.guide_prog_2);
                break;
            case 2:
                ivPic.setImageResource(R.drawable.guide_3);
                ivPic2.setBackgroundResource(R.drawable.guide_12);
                ivProg.setImageResource(R.drawable.guide_prog_3);
                break;
            // Only the last page hides the progress image and shows the start button, which ends
            // the guide the same way jump does.
            case 3:
                ivPic.setImageResource(R.drawable.guide_4);
                ivPic2.setBackgroundResource(R.drawable.guide_22);
                ivProg.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLocalCache.setGuideReaded(true);
                        ActivityUtil.startActivity(GuideAct.this, new Intent(GuideAct.this,
                                MainAct.class));
                        finish();
                    }
                });
                break;
            }
            // instantiateItem must add the view to the container itself before returning it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);
        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.hvp_guide);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // x holds the previous scroll state, z the current one, and y the page index last
            // reported by onPageScrolled.
            int x;
            int y;
            int z;

            @Override
            public void onPageSelected(int position) {
                jump();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                y = position;
                jump();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Shifts the state history so jump sees the last transition, e.g. dragging to idle
                // gives x=1, z=0.
                x = z;
                z = state;
                jump();
            }

            /**
             * y==3&x==1&z==0 滑动到最后一页的时候再滑动
             */
            private void jump() {
                // ViewPager scroll states are 0 idle, 1 dragging, 2 settling. A normal swipe onto
                // page 3 passes through settling, leaving x=2, so it does not fire; a drag on page
                // 3, which has no next page, goes straight from 1 to 0, giving y=3, x=1, z=0 and
                // ending the guide.
                if (y == 3 && z == 0 && x == 1) {
                    AppLocalCache.setGuideReaded(true);
                    ActivityUtil.startActivity(GuideAct.this, new Intent(GuideAct.this,
                            MainAct.class));
                    finish();
                }
            }
        });
    }

    /**
     * True when UserSqlHelper reports no logged-in user.
     */
    protected boolean needLogin() {
        UserSqlHelper uh = UserSqlHelper.getInstance(GuideAct.this);
        User user = uh.getLoginedUser();
        return user == null;
    }

    /**
     * Left empty so the back key neither finishes this screen nor reaches BaseAct's
     * finishWithAnim.
     */
    @Override
    public void onBackPressed() {

    }

}
