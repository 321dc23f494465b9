/*
 * Settings tab fragment that only inflates its settings layout; automatic refresh does nothing.
 */
package cn.zalvenex.ui.setting;

import cn.zalvenex.R;
import cn.zalvenex.ui.fragment.BaseTabFragment;

public class SettingFragment extends BaseTabFragment{

	@Override
	protected int getContentViewID() {
		return R.layout.setting_fragment;
	}

	@Override
	public void autoRefresh() {
		
	}
}
