/*
 * Hosts three sub-tabs (find, dynamic and habit) in one container, under a header that picks the
 * current organization. onActivityCreated calls init, which gathers the user's type-0
 * organizations without the official one, makes the first one current and shows the find tab. It
 * then registers a broadcast receiver whose intents go through onFeedback. switchTab creates each
 * tab fragment on its first visit and caches it by the clicked view's id; later visits only hide
 * and show it, calling autoRefresh. Picking another organization in the popup sends a changeOrg
 * intent through onFeedback to every tab fragment created so far.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 良好习惯。包括三个子模块:发现、动态和习惯
 */
public class GoodHabitFragment extends BaseTabFragment implements View.OnClickListener {
    /**
     * 菜单(发现，动态，习惯)
     */
    private TextView textViewDynamic;
    private TextView textViewHabit;
    private TextView textViewFind;
    /**
     * Organization shown in the header. It stays null when orgList ends up empty, and
     * OrgListAdapter compares each row's id against it.
     */
    private Organization curOrg;
    /**
     * Tab fragment currently shown. It is null until the first switchTab, which is how switchTab
     * tells its first call apart.
     */
    private BaseFragment curFragment;
    private TextView tvHeaderCenter;
    private BroadcastReceiver receiver;

    private static final int CONTAINER_ID = R.id.habitLinearLayoutContainer;
    /**
     * Tab fragments keyed by the id of the menu view that opened them, so a revisited tab is shown
     * again rather than recreated.
     */
    private Map<Integer, BaseFragment> tabFragmentCache = new LinkedHashMap<Integer, BaseFragment>();
    /**
     * Organizations offered in the popup: the user's type-0 organizations without the official
     * one, in the user's order.
     */
    private List<Organization> orgList = new ArrayList<>();
    /**
     * Typed references to the cached tabs, used for autoRefresh and onFeedback. Each stays null
     * until its tab is first opened.
     */
    private HabitFragment habitFragment;
    private GoodHabitFindFragment findFragment;
    private GoodHabitDynamicFragment dynamicFragment;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        // Registered on the activity, so it must be unregistered in onDestroyView. Received
        // intents take the same path as in-app feedback.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                onFeedback(intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("edumobileteacher.action.refresh.habit.dynamic");
        getAct().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // The null check plus the reset keep a repeated call from unregistering twice, which would
        // throw IllegalArgumentException.
        if (receiver != null) {
            getAct().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    private void init() {
        textViewDynamic = (TextView) findViewById(R.id.textViewDynamic);
        textViewFind = (TextView) findViewById(R.id.textViewFind);
        textViewHabit = (TextView) findViewById(R.id.textViewHabit);
        // The find tab starts selected, matching the switchTab call at the end of init. onClick
        // keeps the selected-and-white pairing afterwards.
        textViewFind.setTextColor(getResources().getColor(R.color.white));
        textViewFind.setSelected(true);
        textViewFind.setOnClickListener(this);
        textViewDynamic.setOnClickListener(this);
        textViewHabit.setOnClickListener(this);
        tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
        tvHeaderCenter.setOnClickListener(this);
        List<Organization> organizations = App.getCurrentUser().getOrganizations();
        for (Organization organization : organizations) {
            if (organization.getOrgType() == 0) {
                orgList.add(organization);
            }
        }
        // remove uses Organization.equals against an instance built from AppConfig.OFFICIAL_ORG_ID
        // and an empty name. When nothing equals it, the list stays as it is.
        orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
        // With no organizations left, curOrg stays null and the header text is not set.
        if (orgList != null && orgList.size() > 0) {
            curOrg = orgList.get(0);
        }
        if (curOrg != null) {
            tvHeaderCenter.setText(curOrg.getShortName());
        }
        // Runs before any click, so curFragment is null here and the find fragment becomes the
        // first cached tab.
        switchTab(textViewFind);
    }

    /**
     * 切换tab
     *
     * @param v 当前点击的view
     */
    private void switchTab(View v) {
        // One transaction per switch: hide the old tab, then show the cached one or add a new one.
        // commitAllowingStateLoss lets a switch after state saving go through instead of throwing
        // IllegalStateException.
        FragmentTransaction transaction = getAct().getSupportFragmentManager().beginTransaction();

        try {
            // First call: a find fragment is created whatever view is passed, and it is cached
            // under that view's id. init passes textViewFind, so the key and the fragment agree.
            if (curFragment == null) {
                // 初始化的时候，如果没有对应的fragment就新建一个生成剩下的是，当前的fragment为之前加载的fragment
                try {
                    curFragment = GoodHabitFindFragment.class.newInstance();
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                }
                findFragment = (GoodHabitFindFragment) curFragment;
                transaction.add(CONTAINER_ID, curFragment);
                tabFragmentCache.put(v.getId(), curFragment);
            } else {
                // The previous tab is only hidden, so its view and state survive for a later show.
                transaction.hide(curFragment);
                if (tabFragmentCache.containsKey(v.getId())) {
                    curFragment = tabFragmentCache.get(v.getId());
                    transaction.show(curFragment);
                    // A revisited tab is refreshed. Its typed field was set when that tab was
                    // created, so it is non-null here.
                    switch (v.getId()) {
                        case R.id.textViewFind:
                            findFragment.autoRefresh();
                            break;
                        case R.id.textViewDynamic:
                            dynamicFragment.autoRefresh();
                            break;
                        case R.id.textViewHabit:
                            habitFragment.autoRefresh();
                            break;
                    }
                } else {
                    //获取到要显示的fragment,先注销，再生成fragment,然后新建一个放入当前位置
                    try {
                        // Each branch also stores the typed reference that onFeedback and the
                        // refresh switch above rely on.
                        switch (v.getId()) {
                            case R.id.textViewFind:
                                curFragment = GoodHabitFindFragment.class.newInstance();
                                findFragment = (GoodHabitFindFragment) curFragment;

                                break;
                            case R.id.textViewDynamic:
                                curFragment = GoodHabitDynamicFragment.class.newInstance();
                                dynamicFragment = (GoodHabitDynamicFragment) curFragment;

                                break;
                            case R.id.textViewHabit:

                                curFragment = HabitFragment.class.newInstance();
                                habitFragment = (HabitFragment) curFragment;

                                break;

                        }
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    }
                    // Cached under the clicked view's id, so the next click on the same tab takes
                    // the show branch.
                    tabFragmentCache.put(v.getId(), curFragment);
                    transaction.add(CONTAINER_ID, curFragment);
                }
            }
            transaction.commitAllowingStateLoss();
        } catch (IllegalAccessException e) {
        } catch (Fragment.InstantiationException e) {

        }

    }

    /**
     * The host has nothing of its own to reload; its tabs refresh on revisit in switchTab.
     */
    @Override
    public void autoRefresh() {
    }

    @Override
    protected int getContentViewID() {

        // The layout must contain habitLinearLayoutContainer (CONTAINER_ID), the three tab
        // TextViews and tv_header_center, which init looks up.
        return R.layout.goodhabit_fragment;
    }


    @Override
    public void onClick(View v) {
        // A tab click marks that menu view selected with white text, resets the other two, then
        // switches. Tapping the header opens the organization popup.
        switch (v.getId()) {
            case R.id.tv_header_center:
                getOrgList();
                break;
            case R.id.textViewFind:
                textViewFind.setSelected(true);
                textViewFind.setTextColor(0xffffffff);
                textViewDynamic.setSelected(false);
                textViewDynamic.setTextColor(Color.parseColor("#343c71"));
                textViewHabit.setSelected(false);
                textViewHabit.setTextColor(Color.parseColor("#343c71"));
                switchTab(textViewFind);
                break;
            case R.id.textViewDynamic:
                textViewDynamic.setSelected(true);
                textViewDynamic.setTextColor(0xffffffff);
                textViewFind.setSelected(false);
                textViewFind.setTextColor(Color.parseColor("#343c71"));
                textViewHabit.setSelected(false);
                textViewHabit.setTextColor(Color.parseColor("#343c71"));
                switchTab(textViewDynamic);
                break;
            case R.id.textViewHabit:
                textViewHabit.setSelected(true);
                textViewHabit.setTextColor(0xffffffff);
                textViewDynamic.setSelected(false);
                textViewDynamic.setTextColor(Color.parseColor("#343c71"));
                textViewFind.setSelected(false);
                textViewFind.setTextColor(Color.parseColor("#343c71"));
                switchTab(textViewHabit);
                break;

        }
    }

    /**
     * 显示当前老师所在的机构列表
     */
    private void getOrgList() {
        showOrgListWindow(tvHeaderCenter);
    }

    /**
     * 加载popupWindow列表
     *
     * @param view 弹窗的锚点view
     */
    private void showOrgListWindow(View view) {
        // Builds a new popup on every call. The list shows orgList through OrgListAdapter, which
        // highlights curOrg.
        final PopupWindow window = new PopupWindow(getAct());
        View inflate = View.inflate(getAct(), R.layout.org_list_window, null);
        ListView lvOrgList = (ListView) inflate.findViewById(R.id.lv_org_list);
        lvOrgList.setAdapter(new OrgListAdapter());
        window.setContentView(inflate);
        lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置当前组织
                window.dismiss();
                // position indexes orgList directly because OrgListAdapter's rows are orgList in
                // the same order.
                Organization selectedOrg = orgList.get(position);

                // Picking the organization that is already current does nothing. Otherwise the
                // header updates and a changeOrg intent carrying the org id goes to every created
                // tab via onFeedback.
                if (!selectedOrg.equals(curOrg)) {
                    curOrg = selectedOrg;
                    tvHeaderCenter.setText(selectedOrg.getShortName());
                    Intent i = new Intent();
                    i.putExtra("curorg", curOrg.getId());
                    i.setAction("changeOrg");
                    onFeedback(i);
                }
            }
        });

        int windwoHeight;
        // Up to six rows wrap their content. Longer lists get half the screen height plus 18dp, so
        // the list scrolls; e.g. screenHeight 1920 with dip2px(18) giving 54px yields 960 + 54 =
        // 1014px.
        if (orgList.size() <= 6) {
            windwoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            windwoHeight = App.screenHeight / 2 + DensityUtil.dip2px(getAct(), 18);
        }
        window.setHeight(windwoHeight);
        // Width is 9/16 of the screen in integer math: 1080 * 9 = 9720, and 9720 / 16 = 607.
        int windowWidth = App.screenWidth * 9 / 16;
        window.setWidth(windowWidth);
        // A non-null background together with focusable lets the popup close on an outside touch
        // or the back key.
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
        window.setFocusable(true);
        int arrowHeight = DensityUtil.dip2px(getAct(), 10);
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Centres the popup horizontally: 1080/2 - 607/2 = 540 - 303 = 237.
        int xPos = App.screenWidth / 2 - windowWidth / 2;
        // The top sits 44dp below the anchor's screen top, pulled up by arrowHeight (10dp), so
        // 34dp net.
        int yPos = location[1] + DensityUtil.dip2px(getAct(), 44) - arrowHeight;

        window.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);


    }

    @Override
    public void onFeedback(Intent intent) {
        super.onFeedback(intent);
        // A refresh broadcast reaches only the dynamic tab. changeOrg fans out to every tab
        // already created; a null field marks a tab not opened yet.
        if (intent.getAction().equals("edumobileteacher.action.refresh.habit.dynamic")) {
            if (dynamicFragment != null) {
                dynamicFragment.onFeedback(intent);
            }
        } else if ("changeOrg".equals(intent.getAction())) {
            if (dynamicFragment != null) {
                dynamicFragment.onFeedback(intent);
            }
            if (findFragment != null) {
                findFragment.onFeedback(intent);
            }
            if (habitFragment != null) {
                habitFragment.onFeedback(intent);
            }
        }
    }

    /**
     * Rows are orgList in order, so list positions and orgList indices are the same.
     */
    private class OrgListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orgList.size();
        }

        @Override
        public Object getItem(int position) {
            return orgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvOrgName = null;
            // A new row keeps its TextView as the view tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(getAct(),
                        R.layout.org_item_in_window, null);
                tvOrgName = (TextView) convertView
                        .findViewById(R.id.tv_org_name);
                convertView.setTag(tvOrgName);
            } else {
                tvOrgName = (TextView) convertView.getTag();
            }
            Organization org = orgList.get(position);

            tvOrgName.setText(org.getShortName());
            // Compares ids rather than equals. It needs curOrg non-null, which holds whenever
            // orgList has rows, since init set curOrg to the first one.
            if (org.getId() == curOrg.getId()) {
                tvOrgName.setSelected(true);
            } else {
                tvOrgName.setSelected(false);
            }

            return convertView;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs; results are not forwarded to the tab fragments here.
        Log.e("GoodHabits======", "UpdateUI ========= ");
    }

}
