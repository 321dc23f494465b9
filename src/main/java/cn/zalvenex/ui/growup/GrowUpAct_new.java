/*
 * Shows one student's growth timeline: a snail avatar whose height follows a compare value,
 * teacher and parent heart ratings, a flipper of dates grouped three per page, and a list of the
 * teacher and parent cares for the chosen month. onCreate binds the views and reads the student
 * from the intent, then loadInitData fetches the first result in the background and fills the
 * ratings, the snail and the date pages. Tapping a date calls loadMonthData, which reloads only
 * the list, ratings and snail. careInfo holds whichever result was applied last, and the grouping
 * helpers and onFeedback read it.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.CareDate;
import cn.zalvenex.model.CareInfo;
import cn.zalvenex.model.CareInitInfo;
import cn.zalvenex.ui.BaseReceiverFragmentAct;
import cn.zalvenex.ui.care.CreateCareAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GrowUpAct_new extends BaseReceiverFragmentAct implements
    OnClickListener {
    private String studentFace;
    private String studentName;
    private TextView tvCompareValue;
    private ImageView ivGrowupSnail;
    private ImageView ivGrowupBackgroupBar;
    private ImageView ivTeacherScaleValue;
    private ImageView ivParentScaleValue;
    private Button buttonSend;

    private ImageView imageViewPre;
    private ImageView imageViewNext;
    private ViewFlipper viewFlipperDate;
    private GrowUpListView ListViewData;

    private GrowUpAdapter dataAdapter;
    /**
     * Counts month loads so that only the newest one may apply its result; see loadMonthData.
     */
    private int m_nLoadSeq = 0;

    private int orgId;
    private int studentId;
    private TextView selectedTextView; // 当前选择的textview控件
    private CareInitInfo careInfo;
    private List<BaseModel> careT;
    private List<BaseModel> careP;
    private WaitingView waitingView;

    // 蜗牛图标的最小高度
    private final int SNAILMINHEIGHT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base receiver passes the care sending, ok and ng broadcasts to onFeedback.
        setContentView(R.layout.growup_time_line_new);
        // init must run first, because loadInitData shows waitingView and its result writes into
        // the views that init looks up.
        init();
        loadInitData();
    }

    private void init() {
        // 返回键逻辑
        findViewById(R.id.btn_back).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View btnBack) {
                    finishWithAnim();
                }
            });

        Intent intent = getIntent();
        // Missing extras leave orgId and studentId at 0, and studentFace and studentName at null.
        orgId = intent.getIntExtra("orgid", 0);
        studentId = intent.getIntExtra("studentid", 0);
        studentFace = intent.getStringExtra("studentface");
        studentName = intent.getStringExtra("studentName");

        waitingView = (WaitingView) findViewById(R.id.waiting_view);
        buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GrowUpAct_new.this,
                    CreateCareAct.class);

                i.putExtra("title", "发布关爱");
                i.putExtra("receiver", String.valueOf(studentId));

                // The receiver name stays empty when studentName is null or empty; when it
                // contains the text 家长, the last four characters are cut off.
                String name = "";
                if (studentName != null && !studentName.equals("")) {
                    if (studentName.contains("家长")) {
                        name = studentName.substring(0, studentName.length() - 4);
                    } else {
                        name = studentName;
                    }
                }

                i.putExtra("receivername", name);

                // receiver and orgid are passed as strings, but the ids are stored here as ints.
                i.putExtra("orgid", String.valueOf(orgId));
                i.putExtra("type", 1);
                ActivityUtil.startActivity(GrowUpAct_new.this, i);
            }
        });
        tvCompareValue = (TextView) findViewById(R.id.textViewCompareValue);
        ivGrowupSnail = (ImageView) findViewById(R.id.growup_snail);
        ivGrowupBackgroupBar = (ImageView) findViewById(R.id.growup_backgroup_bar);
        ivTeacherScaleValue = (ImageView) findViewById(R.id.iv_growup_teacher_scale);
        ivParentScaleValue = (ImageView) findViewById(R.id.iv_growup_parent_scale);
        // Without a face URL the layout's own snail image stays in place.
        if (!StringUtil.isEmpty(studentFace)) {
            ImageHolder.setAvatar(ivGrowupSnail, studentFace,
                R.drawable.default_avatar);
        }
        imageViewPre = (ImageView) findViewById(R.id.imageViewPre);
        imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
        viewFlipperDate = (ViewFlipper) findViewById(R.id.viewFlipperDate);
        ListViewData = (GrowUpListView) findViewById(R.id.ListViewData);
    }

    private void loadInitData() {
        waitingView.show();
        new EasyLocalTask<Void, Void>() {
            private CareInitInfo loaded;
            private Exception error;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The org id goes to the call as a decimal string, for example 12 becomes
                    // "12".
                    loaded = CareBiz.getInitCareInfoList(orgId + "",
                        studentId);
                } catch (Exception e) {
                    error = e;
                    Log.e("scy", "load init care info failed", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A failed load, first or reload, lands here and leaves the previous result
                // untouched without redrawing it.
                if (loaded == null) {
                    if (error != null) {
                        Toast.makeText(App.getAppContext(), "加载数据失败！",
                            Toast.LENGTH_LONG).show();
                    }
                    waitingView.hide();
                    return;
                }
                careInfo = loaded;

                // 获取初始父母评分和老师评分
                if (careInfo.getTeacherScaleValue() != 0) {
                    // The teacher rating never shows a partial value: any nonzero value draws four
                    // hearts, and zero draws none.
                    setScaleHeart(ivTeacherScaleValue, 4);
                } else {
                    setScaleHeart(ivTeacherScaleValue, 0);
                }
                // The parent value is used as it is; setScaleHeart draws the empty image for
                // anything outside 1 to 4.
                setScaleHeart(ivParentScaleValue,
                    careInfo.getParentsScaleValue());

                tvCompareValue.setText(String.valueOf(careInfo
                    .getCompareValue()));
                // This first load passes the values without the zero checks that loadMonthData
                // applies.
                setSnailHeight(careInfo.getMaxCompareValue(),
                    careInfo.getCompareValue());
                List<CareDate> careDates = careInfo.getCareDates();
                setViewFliperData(careDates);
                waitingView.hide();
            }
        }.execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 填充ViewFliper数据
    private void setViewFliperData(List<CareDate> careDates) {

        // With no dates, the flipper, list adapter and id range all keep their earlier state.
        if (careDates == null || careDates.size() == 0) {
            Log.e("======= CARE =======", "the data is wrong !!!!");
            return;
        }

        // 如果数据个数不是3的倍数，则补全为3的倍数
        int careDatesSize = careDates.size();
        // Pads the list to a multiple of three, so every page has exactly three slots. For
        // example, 7 dates gives 7 % 3 = 1, so two placeholders are added, making 9 dates on 3
        // pages. The placeholders go into the list passed in, which is careInfo's own date list.
        int countSize = careDatesSize % 3;
        if (countSize != 0) {
            for (int j = 0; j < 3 - countSize; j++) {
                CareDate tempCD = new CareDate(0, "");
                careDates.add(tempCD);
            }
        }

        // 重新加载时先清掉上次的日期
        viewFlipperDate.removeAllViews();
        // 填充数据
        String firstDate = "";
        // Each pass inflates one page and fills it from indices j*3, j*3+1 and j*3+2.
        for (int j = 0; j < careDates.size() / 3; j++) {
            // viewfilpper的子控件，子视图.
            View tempInfView = View.inflate(this,
                R.layout.growup_viewfliper_item, null);
            TextView text1 = (TextView) tempInfView
                .findViewById(R.id.textViewDate1);
            TextView text2 = (TextView) tempInfView
                .findViewById(R.id.textViewDate2);
            TextView text3 = (TextView) tempInfView
                .findViewById(R.id.textViewDate3);
            // 如果日期为空，则不显示
            if (careDates.get(j * 3).getFormatDate() != null) {
                // Only the first slot of the first page becomes the selected view. Its date, with
                // dashes turned into slashes, seeds the list's year and month below.
                if (j == 0) {
                    selectedTextView = text1;
                    text1.setBackgroundResource(R.drawable.header_bg_2014_03_17);
                    firstDate = careDates.get(j*3).getFormatDate().replace("-", "/");
                }
                String dateStr = careDates.get(j * 3).getFormatDate();
                text1.setText(dateStr.replace("-", "/"));
                text1.setOnClickListener(this);
            }
            // 补位的空日期不绑定监听
            if (careDates.get(j * 3 + 1).getFormatDate() != null) {
                String dateStr = careDates.get(j * 3 + 1).getFormatDate();
                text2.setText(dateStr.replace("-", "/"));
                text2.setOnClickListener(this);
            }
            if (careDates.get(j * 3 + 2).getFormatDate() != null) {
                String dateStr = careDates.get(j * 3 + 2).getFormatDate();
                text3.setText(dateStr.replace("-", "/"));
                text3.setOnClickListener(this);
            }
            viewFlipperDate.addView(tempInfView);   // 将每3个日期数据放入一个viewflipper控件中
        }
        // Arrows are re-bound on each call, which replaces the earlier listeners rather than
        // adding to them.
        imageViewPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipperDate.showPrevious();
            }
        });
        imageViewNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipperDate.showNext();
            }
        });

        // 第一次加载时，用第一个日期设置列表的年月
        ListViewData.setStrYear(firstDate.split("/")[0]);
        // Expects firstDate in the form year/month, for example "2014/03" gives year "2014" and
        // month "03".
        ListViewData.setStrMonth(firstDate.split("/")[1]);
        // 设置当前学生id
        ListViewData.setStudentId(studentId);
            // 取按时间分组后的第一组teacher和parents数据
        careT = getTeacherData().get(0);
        careP = getParentsData().get(0);
        // since_id comes from the last parent care in the group and max_id from the first. With no
        // parent cares both ids keep their earlier values.
        if ((careP.size() != 0)) {
            ListViewData.setSince_id(((Care) careP.get(careP.size() - 1))
                .getCareId());
            ListViewData.setMax_id(((Care) careP.get(0)).getCareId());
        } 
        // Deleting a care re-fetches whichever year and month is stored on the list view at that
        // moment, not necessarily the first date.
        dataAdapter = new GrowUpAdapter(careT, careP, this) {
            @Override
            protected void deleteCare(int position) {
                // 重新加载数据
                loadMonthData(ListViewData.getStrYear(),
                    ListViewData.getStrMonth());
            }
        };

            // 将数据填充到listview中
        ListViewData.setAdapter(dataAdapter);
    }

    // 加载某一月的数据
    private void loadMonthData(final String strYear, final String strMonth) {
        waitingView.show();
        // Each call takes a new number. A result that arrives after a newer call has started is
        // dropped before it touches careInfo or the views.
        final int nSeq = ++m_nLoadSeq;
        new EasyLocalTask<Void, Void>() {
            private CareInitInfo loaded;

            @Override
            protected Void doInBackground(Void... params) {
                try {
					// Every call fetches into its own result; only the latest call's result is
					// applied on the main thread below.
					{
						// Fetches a whole month: id 0 and direction 0 are passed rather than a
						// paging position.
						int nID = 0;
						int nDirection = 0;
						// Any exception leaves loaded null, which the main-thread step reports as
						// a load failure.
						loaded = CareBiz.getCareInfoList(strYear, strMonth, studentId, nID, nDirection);
					}
                } catch (Exception e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // A dropped result leaves waitingView alone; the newer load hides it when it
                // finishes.
                if (nSeq != m_nLoadSeq) {
                    return;
                }
                careInfo = loaded;
                if (careInfo != null) {
                    // 生成respone中对应的parent和teacher的数据
                    ArrayList<List<BaseModel>> teacher = getTeacherData();
                    List<BaseModel> tempT = null;
                    // The loop keeps the last non-null group, so the month list shows the final
                    // run of equal ctimes. The initial load instead uses the first run.
                    for (int i = 0; i < teacher.size(); i++) {
                        List<BaseModel> item = teacher.get(i);
                        if (item != null) // 为空时，不加载到list中
                            tempT = item;
                    }
                    ArrayList<List<BaseModel>> parents = getParentsData();
                    List<BaseModel> tempP = null;
                    for (int i = 0; i < parents.size(); i++) {
                        List<BaseModel> item = parents.get(i);
                        if (item != null) // 为空时，不加载到list中
                            tempP = item;
                    }

                    // 改变评价、老师评分，和蜗牛
                    if (careInfo.getTeacherScaleValue() != 0) {
                        setScaleHeart(ivTeacherScaleValue, 4);
                    } else {
                        setScaleHeart(ivTeacherScaleValue, 0);
                    }
                    if (careInfo.getParentsScaleValue() != 0) {
                        setScaleHeart(ivParentScaleValue,
                            careInfo.getParentsScaleValue());
                    }
                    if (careInfo.getCompareValue() != 0) {
                        tvCompareValue.setText(String.valueOf(careInfo
                            .getCompareValue()));
                    }
                    // Both values must be nonzero before the snail moves, which keeps a zero max
                    // out of the step division in getSnailHeight.
                    if (careInfo.getMaxCompareValue() != 0
                        && careInfo.getCompareValue() != 0)
                        setSnailHeight(careInfo.getMaxCompareValue(),
                            careInfo.getCompareValue());

                    // tempP cannot be null here, because getParentsData always ends with one list,
                    // empty when there are no parent cares.
                    if ((tempP.size() != 0)) {
                        ListViewData.setSince_id(((Care) tempP
                            .get(tempP.size() - 1)).getCareId());
                        ListViewData.setMax_id(((Care) tempP.get(0))
                            .getCareId());
                    }
                    dataAdapter = new GrowUpAdapter(tempT, tempP, GrowUpAct_new.this) {
						@Override
						protected void deleteCare(int position) {
							loadMonthData(ListViewData.getStrYear(), ListViewData.getStrMonth());
						}
					};
                    ListViewData.setAdapter(dataAdapter);
                    waitingView.hide();
                } else {
                    // On failure the list is cleared with empty adapters and the id range is reset
                    // to 0, while the ratings and snail keep their last values.
                    Toast.makeText(App.getAppContext(), "加载数据失败！",
                            Toast.LENGTH_LONG).show();
					
					List<BaseModel> tempT = new ArrayList<BaseModel>();
					List<BaseModel> tempP = new ArrayList<BaseModel>();
					dataAdapter = new GrowUpAdapter(tempT, tempP, GrowUpAct_new.this) {
						@Override
						protected void deleteCare(int position) {
							loadMonthData(ListViewData.getStrYear(), ListViewData.getStrMonth());
						}
					};
					ListViewData.setSince_id(0);
					ListViewData.setMax_id(0);
					ListViewData.setAdapter(dataAdapter);
                    waitingView.hide();
                }

            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Tapping the highlighted date does nothing; the list's own pull-to-refresh reloads it
        // instead.
        if (selectedTextView == v) {
            Log.e("======= GROWUP ======", "点击的同一个控件  ， 不予以刷新，可以在里表中下拉刷新");
        } else {
            
            // Stops any refresh already under way on the list before it switches months.
            ListViewData.stopRefresh();
            selectedTextView.setBackgroundColor(Color.TRANSPARENT);
            v.setBackgroundResource(R.drawable.header_bg_2014_03_17);
            selectedTextView = (TextView) v;
            String date = selectedTextView.getText().toString();
            // Date text was rewritten with slashes in setViewFliperData, so splitting on "/" gives
            // the year first and the month second.
            String year = date.split("/")[0];
            String month = date.split("/")[1];
            ListViewData.setStrYear(year);
            ListViewData.setStrMonth(month);
            loadMonthData(year, month);
        }
    }

    // 反馈
    @Override
    public void onFeedback(Intent intent) {

        String action = intent.getAction();
        // The sending broadcast only changes the care objects carried in the intent; no view or
        // list in this activity is touched.
        if (action.equals("edumobileteacher.action.sending.common.care")) {
            CareInfo result = intent.getParcelableExtra("model");
            Care care = (Care) result.getCare();
            care.setIsEmpty(0); // 表示正在发送
            Care temp = (Care) care.clone();

            temp.setIsEmpty(1);
        } else if (action
            .equals("edumobileteacher.action.create.common.care.ok")) {
            // A successful post reloads everything through loadInitData, which rebuilds the date
            // pages, and then clears the stored care draft.
            loadInitData();
            AppLocalCache.saveCareDraft("");
        } else if (action
            .equals("edumobileteacher.action.create.common.care.ng")) {
            // 取消更新关爱列表
            int originParents = careInfo.getParentsValue();
            // A failed post lowers careInfo's parents value by one; the change is not redrawn
            // here.
            careInfo.setParentsValue(originParents - 1);
        }
    }

    // 获取parent的数据,将时间相同的分类为一组
    private ArrayList<List<BaseModel>> getParentsData() {
        // Groups parent cares into runs of adjacent items with equal ctime. For example, ctimes A,
        // A, B, A give [[A, A], [B], [A]], because only neighbours are merged. The result always
        // holds at least one list, which is empty when there are no cares.
        List<BaseModel> parents = careInfo.getCareParents();
        ArrayList<List<BaseModel>> list = new ArrayList<List<BaseModel>>();
        ArrayList<BaseModel> item = null;
        String strDate = "";
        for (int i = 0; i < parents.size(); i++) {
            Care care = (Care) parents.get(i);
            if (!strDate.equals(care.getCtime())) {
                if (item != null) {
                    list.add(item);
                }
                item = new ArrayList<BaseModel>();
            }
            // strDate follows the ctime of the previous care so the next pass can tell whether a
            // new run starts.
            strDate = care.getCtime();

            item.add(care);
        }
        if (item == null) {
            item = new ArrayList<BaseModel>();
        }
        // Adds the last open run, or an empty list when there were no cares, so callers can use
        // get(0) directly.
        list.add(item);
        return list;
    }

    /**
     * Same grouping as getParentsData, but over careInfo's teacher cares.
     */
    private ArrayList<List<BaseModel>> getTeacherData() {
        List<BaseModel> teacher = careInfo.getCareTeachers();
        ArrayList<List<BaseModel>> list = new ArrayList<List<BaseModel>>();
        ArrayList<BaseModel> item = null;
        String strDate = "";
        for (int i = 0; i < teacher.size(); i++) {
            Care care = (Care) teacher.get(i);
            if (!strDate.equals(care.getCtime())) {
                if (item != null) {
                    list.add(item);
                }
                item = new ArrayList<BaseModel>();
            }
            strDate = care.getCtime();

            item.add(care);
        }
        if (item == null) {
            item = new ArrayList<BaseModel>();
        }
        list.add(item);
        return list;
    }

    /**
     * 刷新蜗牛
     */
    private void setSnailHeight(int snailMaxHeight, int nCompareValue) {
        // 修改蜗牛.高度
        LinearLayout.LayoutParams paramsGrowupSnail = (LinearLayout.LayoutParams) ivGrowupSnail
            .getLayoutParams();
        int nGrowupSnailMarginLeft = paramsGrowupSnail.leftMargin;
        int nGrowupSnailMarginTop = paramsGrowupSnail.topMargin;
        int nGrowupSnailMarginRight = paramsGrowupSnail.rightMargin;
        int nGrowupSnailMarginBottom = paramsGrowupSnail.bottomMargin;

        // CompareValue
        LinearLayout.LayoutParams paramsGrowupCompareValue = (LinearLayout.LayoutParams) tvCompareValue
            .getLayoutParams();
        int nGrowupCompareValueLeft = paramsGrowupCompareValue.leftMargin;
        int nGrowupCompareValueTop = paramsGrowupCompareValue.topMargin;
        int nGrowupCompareValueRight = paramsGrowupCompareValue.rightMargin;
        int nGrowupCompareValueBottom = paramsGrowupCompareValue.bottomMargin;

        // 蜗牛下方背景
        LinearLayout.LayoutParams paramsGrowupBackgroupBar = (LinearLayout.LayoutParams) ivGrowupBackgroupBar
            .getLayoutParams();

        // One height drives three things: the snail's top margin, the background bar's height, and
        // the compare label 52 dp lower.
        int nHeight = getSnailHeight(snailMaxHeight, nCompareValue);
        nGrowupSnailMarginTop = nHeight;
        nGrowupCompareValueTop = nHeight + DensityUtil.dip2px(this, 52.0f);
        paramsGrowupBackgroupBar.height = nHeight;

        // The other three margins are copied back unchanged, so only the vertical position moves.
        paramsGrowupSnail.setMargins(nGrowupSnailMarginLeft,
            nGrowupSnailMarginTop, nGrowupSnailMarginRight,
            nGrowupSnailMarginBottom);
        ivGrowupSnail.setLayoutParams(paramsGrowupSnail);
        ivGrowupBackgroupBar.setLayoutParams(paramsGrowupBackgroupBar);

        paramsGrowupCompareValue.setMargins(nGrowupCompareValueLeft,
            nGrowupCompareValueTop, nGrowupCompareValueRight,
            nGrowupCompareValueBottom);
        tvCompareValue.setLayoutParams(paramsGrowupCompareValue);
    }

    /**
     * Smaller results place the snail higher. Suppose dip2px(83) is 249 and the screen is 1920:
     * base = 2169, and the start height is 2169 - 1084 = 1085. A value of 0 or less gives 1084. A
     * value at or above the max gives 249. With max 10 and value 4, step = (1085 - 249) / 10 = 83,
     * so the height is 1085 - 332 = 753.
     */
    private int getSnailHeight(int snailMaxHeight, int nCompareValue) {
        int nHeight = 0;

        // 初始高度
        int nInitScreenHeight = (App.screenHeight + DensityUtil.dip2px(this,
            83.0f));
        nHeight = (nInitScreenHeight - nInitScreenHeight / 2);
        // A max of zero or less with a positive value always lands in the next branch, so the
        // division below only runs with a positive max.
        if (nCompareValue <= 0) {
            nHeight = nInitScreenHeight / 2;
        } else if (nCompareValue >= snailMaxHeight) // 到达后，直接显示蜗牛最低
        {
            nHeight = DensityUtil.dip2px(this, 83.0f);
        } else {
            // Integer division discards the remainder, so the snail can stop a few pixels short of
            // the bottom before it reaches the max.
            int nStep = (nInitScreenHeight - nInitScreenHeight / 2 - DensityUtil
                .dip2px(this, 83.0f))
                / snailMaxHeight;
            nHeight = nHeight - nStep * nCompareValue;
        }
        return nHeight;
    }

    /**
     * Values 1 to 4 pick growup_scale_2 to growup_scale_5. Every other value, including 0,
     * negatives and anything above 4, shows growup_scale_1.
     */
    private void setScaleHeart(ImageView view, int scaleHeart) {
        switch (scaleHeart) {
            case 1:
                view.setImageResource(R.drawable.growup_scale_2);
                break;
            case 2:
                view.setImageResource(R.drawable.growup_scale_3);
                break;
            case 3:
                view.setImageResource(R.drawable.growup_scale_4);
                break;
            case 4:
                view.setImageResource(R.drawable.growup_scale_5);
                break;
            default:
                view.setImageResource(R.drawable.growup_scale_1);
        }
    }

}
