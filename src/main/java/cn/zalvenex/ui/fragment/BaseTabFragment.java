/*
 * Marks fragments shown as tabs, so BaseFragment skips both the slide-in and the slide-out.
 */
package cn.zalvenex.ui.fragment;

/**
 * 作为标签页显示的fragment，<br>
 * 不播放进出动画
 *
 */
public abstract class BaseTabFragment extends BaseFragment {

	@Override
	public boolean isTabFragment() {
		return true;
	}	
	
	/**
	 * 本方法的实现应该尽量是简单的
	 */
	public abstract void autoRefresh();
	
	/** 标签页不处理动画销毁 */
	@Override
	protected void onDestroyViewWithAnim() {}
}
