/*
 * Describes one tab of the main screen: an icon selector, a container view id, a name string and
 * the fragment class shown for it. genTabItems builds the fixed set of seven tabs in display
 * order, so the position in the list follows the order of the add calls. The fragment type is
 * limited to BaseTabFragment subclasses, so each class listed there must extend it.
 */
package cn.zalvenex.ui;

import cn.zalvenex.R;
import cn.zalvenex.ui.find.tab.FindTabService;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.ui.goodhabit.GoodHabitFragment;
import cn.zalvenex.ui.growup.GrowUpFragment_150323;
import cn.zalvenex.ui.home.HomeFragment;
import cn.zalvenex.ui.message.MyMessageFragment;
import cn.zalvenex.ui.read.ReadFragment;
import cn.zalvenex.ui.space.SpaceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * tab标签实体类
 */
public class TabItem {
	private int tabIconID;
	private int tabViewID;
	private int tabNameID;

	/**
	 * Stored as a Class rather than an instance, so the caller decides when to create the
	 * fragment.
	 */
	private Class<? extends BaseTabFragment> tabFragmentClass;

	/**
	 * Leaves the ids at 0 and the fragment class at null until the setters are called.
	 */
	public TabItem() {
	}

	public TabItem(int tabIconID, int tabViewID, int tabNameID, Class<? extends BaseTabFragment> tabFragmentClass) {
		super();
		this.tabIconID = tabIconID;
		this.tabViewID = tabViewID;
		this.tabNameID = tabNameID;
		this.tabFragmentClass = tabFragmentClass;
	}

	/**
	 * A new list is built on each call, so callers may change it without affecting later calls.
	 */
	public static List<TabItem> genTabItems(){
		List<TabItem> items = new ArrayList<TabItem>();
		items.add(new TabItem(R.drawable.tab_home_selector, R.id.fl_tab_home, R.string.tab_home,HomeFragment.class));
			items.add(new TabItem(R.drawable.tab_grow_up_selector, R.id.fl_tab_grow_up, R.string.grow_up,GrowUpFragment_150323.class));//成长记录
		items.add(new TabItem(R.drawable.tab_care_selector, R.id.fl_tab_read, R.string.read,ReadFragment.class));//亲子阅读
		// This tab uses the same icon selector as the home tab.
		items.add(new TabItem(R.drawable.tab_home_selector, R.id.fl_tab_goodhabit,R.string.good_habit,GoodHabitFragment.class));
		items.add(new TabItem(R.drawable.tab_msg_selector, R.id.fl_tab_msg, R.string.tab_msg,MyMessageFragment.class));
		items.add(new TabItem(R.drawable.tab_space_selector, R.id.fl_tab_space, R.string.tab_space,SpaceFragment.class));
		items.add(new TabItem(R.drawable.tab_find_selector, R.id.fl_tab_find, R.string.tab_find,FindTabService.class));//服务

		return items;
	}

	public int getTabIconID() {
		return tabIconID;
	}

	/**
	 * The parameter is named backgroundID but sets the tab's icon id.
	 */
	public void setTabIconID(int backgroundID) {
		this.tabIconID = backgroundID;
	}

	public int getTabViewID() {
		return tabViewID;
	}

	public void setTabViewID(int tabViewID) {
		this.tabViewID = tabViewID;
	}

	public int getTabNameID() {
		return tabNameID;
	}

	public void setTabNameID(int tabNameID) {
		this.tabNameID = tabNameID;
	}

	public Class<? extends BaseTabFragment> getTabFragmentClass() {
		return tabFragmentClass;
	}

	public void setTabFragmentClass(Class<? extends BaseTabFragment> tabFragmentClass) {
		this.tabFragmentClass = tabFragmentClass;
	}

}
