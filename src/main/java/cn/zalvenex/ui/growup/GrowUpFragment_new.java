/*
 * Activity that hosts the growth screen: a back button that closes with an animation, and a
 * GrowUpFragment_150323 placed in the tab container.
 */
package cn.zalvenex.ui.growup;

import android.os.Bundle;
import android.view.View;

import cn.zalvenex.R;
import cn.zalvenex.ui.BaseFragmentAct;

/**
 * 成长（独立页面）：承载成长各子页的 Activity，BaseFragment 在非主页宿主中把宿主视为本类
 */
public class GrowUpFragment_new extends BaseFragmentAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growup_fragment_new);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		// Added only on first creation. After recreation the fragment manager restores the
		// existing fragment, and adding another would put a second copy in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.ll_tab_fragment_container, new GrowUpFragment_150323())
					.commit();
		}
	}
}
