package cn.zalvenex.ui.login.view;

/**
 * 滚轮选中项变化监听
 */
public interface OnWheelChangedListener {

	/**
	 * 当前项变化时回调
	 * 
	 * @param wheel
	 *            发生变化的滚轮
	 * @param oldValue
	 *            原来的下标
	 * @param newValue
	 *            新的下标
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
