package cn.zalvenex.ui.login.view;

/**
 * 数组数据的滚轮适配器
 * 
 * @param <T>
 *            元素类型, 显示内容取 toString()
 */
public class ArrayWheelAdapter<T> {

	private final T[] mItems;

	public ArrayWheelAdapter(T[] items) {
		mItems = items;
	}

	/** 元素个数 */
	public int getItemsCount() {
		return mItems == null ? 0 : mItems.length;
	}

	/** 指定下标的显示文字, 越界或元素为空时返回 null */
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = mItems[index];
		return item == null ? null : item.toString();
	}
}
