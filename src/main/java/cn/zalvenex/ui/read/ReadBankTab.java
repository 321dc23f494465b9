/*
 * Shows a reading-bank list for one class organization, filtered by a month range.
 * onActivityCreated wires the widgets, then initData reads the saved start and end dates from
 * AppLocalCache, picks the first organization of type 0 that is not the official one, and sets the
 * ReadBankListView's org id, zeroed paging ids and date bounds in seconds. The date fields open a
 * month-only picker that updates the fields, the startDate and endDate fields and the cache. The
 * search button and the feedback intents check the range again and call refreshNew. Tapping a row
 * opens ReadBankDetailAct with that row's uid and the current org id.
 */
package cn.zalvenex.ui.read;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.ReadBankUserInfo;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 阅读银行 Fragment
 *
 */
public class ReadBankTab extends BaseTabFragment implements View.OnClickListener {
	// org
	private Organization curOrg;
	/**
	 * Holds only organizations of type 0, collected in initData; the first one left after the
	 * official organization is removed becomes curOrg.
	 */
	private List<Organization> orgList = new ArrayList<Organization>();
	/**
	 * Sent as the "curOrg" extra to the detail screen, and replaced by the "curorg" extra of a
	 * changeOrg feedback intent.
	 */
	private int orgId;
	// 时间筛选
	private EditText startTimeEdit, endTimeEdit;
	/**
	 * Epoch milliseconds, with 0 meaning the bound was cleared. The picker stores the first day of
	 * the chosen month here and the last day of the month in endDate; both keep the current time
	 * of day from Calendar.getInstance.
	 */
	private long startDate;
	private long endDate;
	private Button searchBtn;

	private ReadBankListView listViewReadBank;
	private List<BaseModel> readBankList;
	private ReadBankAdapter readBankAdapter;

	@Override
	protected int getContentViewID() {
		return R.layout.read_bank_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initWidget has to run first, because initData writes into startTimeEdit, endTimeEdit and
		// listViewReadBank.
		initWidget();
		initData();
	}

	private void initWidget() {
		startTimeEdit = (EditText) findViewById(R.id.startTime);
		startTimeEdit.setOnClickListener(this);
		endTimeEdit = (EditText) findViewById(R.id.endTime);
		endTimeEdit.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.search);
		searchBtn.setOnClickListener(this);

		listViewReadBank = (ReadBankListView) findViewById(R.id.listViewReadBank);
		listViewReadBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Relies on each row view carrying its ReadBankUserInfo as the plain tag.
				ReadBankUserInfo tempRBUI = (ReadBankUserInfo) convertView
						.getTag();
				Intent gotoDetail = new Intent(getAct(),
						ReadBankDetailAct.class);
				gotoDetail.putExtra("uid", tempRBUI.getUid());
				gotoDetail.putExtra("curOrg", orgId);
				ActivityUtil.startActivity(getAct(), gotoDetail);
			}
		});
		waitingView = (WaitingView) findViewById(R.id.waiting_view);
	}

	private void initData() {
		// 起始日期
		startDate = AppLocalCache.getStartDate();
		startTimeEdit.setText(timeInMillisToString(startDate));
		// 结束日期
		endDate = AppLocalCache.getEndDate();
		endTimeEdit.setText(timeInMillisToString(endDate));
		// 默认显示第一个班级
		List<Organization> organizations = App.getCurrentUser()
				.getOrganizations();
		for (Organization organization : organizations) {
			if (organization.getOrgType() == 0) {
				orgList.add(organization);
			}
		}
		// Removes the entry equal to an Organization built with AppConfig.OFFICIAL_ORG_ID, so
		// equality decides what is dropped.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		// If no organization qualifies, curOrg stays null and the list gets no org id, no dates
		// and no adapter.
		if (orgList != null && orgList.size() > 0) {
			curOrg = orgList.get(0);
		}

		if (curOrg != null) {
			orgId = curOrg.getId();
			listViewReadBank.setCurOrgId(curOrg.getId());
			listViewReadBank.setSince_id(0);
			listViewReadBank.setMax_id(0);
			// A zero date means no bound, so the range is checked only when both are set. A bad
			// range is left out, but the list still gets its adapter below.
			if (endDate != 0 && startDate != 0) {
				if (endDate < startDate || (endDate == startDate)) {
					App.Logger.t(getAct(), "结束日期必须大于起始日期！");
				} else {
					// Bounds go to the list in seconds as an int, e.g. 1,500,000,000,000 ms
					// becomes 1,500,000,000.
					listViewReadBank.setStartDate((int) (startDate / 1000));
					listViewReadBank.setEndDate((int) (endDate / 1000));
				}
			}
			readBankList = new ArrayList<BaseModel>();
			readBankAdapter = new ReadBankAdapter(readBankList, getAct());
			listViewReadBank.setAdapter(readBankAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id: the two date fields open the picker with their current value, and
		// the search button runs search.
		switch (v.getId()) {
		// 开始结束时间
		case R.id.startTime:
			showDate(v, startDate);
			break;
		case R.id.endTime:
			showDate(v, endDate);
			break;
		case R.id.search:
			search();
			break;
		default:
			break;
		}
	}

	@Override
	public void autoRefresh() {
	}

	/**
	 * 刷新界面
	 * 
	 * @param viewFlag
	 */
	public void refreshView(boolean viewFlag) {
		if (viewFlag) {
			listViewReadBank.refreshNew();
		}
	}

	@Override
	public void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// A book-list refresh resets paging and re-applies the date range. Unlike initData, a bad
		// range shows the message and returns without refreshing.
		if (intent.getAction().equals(
				"edumobileteacher.action.refresh.booklist")) {
			listViewReadBank.setSince_id(0);
			listViewReadBank.setMax_id(0);
			if (endDate != 0 && startDate != 0) {
				if (endDate < startDate || (endDate == startDate)) {
					App.Logger.t(getAct(), "结束日期必须大于起始日期！");
					return;
				} else {
					listViewReadBank.setStartDate((int) (startDate / 1000));
					listViewReadBank.setEndDate((int) (endDate / 1000));
				}
			}
			listViewReadBank.refreshNew();
		} else if ("changeOrg".equals(intent
				.getAction())) {
			// The org id falls back to -1 when the intent has no "curorg" extra; after that it
			// follows the same reset, check and refresh as the book-list branch.
			orgId = intent.getIntExtra("curorg", -1);
			listViewReadBank.setCurOrgId(intent.getIntExtra(
					"curorg", -1));
			listViewReadBank.setSince_id(0);
			listViewReadBank.setMax_id(0);
			if (endDate != 0 && startDate != 0) {
				if (endDate < startDate || (endDate == startDate)) {
					App.Logger.t(getAct(), "结束日期必须大于起始日期！");
					return;
				} else {
					listViewReadBank.setStartDate((int) (startDate / 1000));
					listViewReadBank.setEndDate((int) (endDate / 1000));
				}
			}
			listViewReadBank.refreshNew();
		}
	}

	// 时间控件
	private CustomerDatePickerDialog myDialog;

	/**
	 * Opens the picker at the month of date, or at the current month when date is 0. The title
	 * adds 1 because Calendar months start at 0, so MONTH 0 shows "1月".
	 */
	public void showDate(final View v, long date) {
		final Calendar calendar = Calendar.getInstance();
		int year;
		int month;
		if (date != 0) {
			calendar.setTimeInMillis(date);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
		} else {
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
		}
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		myDialog = new CustomerDatePickerDialog(getAct(), null, year, month,
				day);
		myDialog.setTitle(year + "年" + (month + 1) + "月");
		myDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = myDialog.getDatePicker();
						int tempYear = datePicker.getYear();
						int tempMonth = datePicker.getMonth();
						EditText edit = (EditText) v;
						// The confirmed value is always day 1 of the picked month. The field shows
						// year.month without padding, e.g. month index 2 shows year.3.
						calendar.set(tempYear, tempMonth, 1);
						edit.setText(tempYear + "." + (tempMonth + 1));
						if (v.getId() == R.id.startTime) {
							startDate = calendar.getTimeInMillis();
							// 把开始时间更新到本地
							AppLocalCache.setStartDate(startDate);
						} else {
							// For the end bound the day moves to the month's actual last day, e.g.
							// 30 for a 30-day month, so the whole month is included.
							int lastDay = calendar
									.getActualMaximum(Calendar.DAY_OF_MONTH);
							calendar.set(tempYear, tempMonth, lastDay);
							endDate = calendar.getTimeInMillis();
							// 把结束时间更新到本地
							AppLocalCache.setEndDate(endDate);
						}
					}
				});
		myDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "清空",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText) v;
						edit.setText("");

						if (v.getId() == R.id.startTime) {
							// Clearing stores 0, which the range checks and timeInMillisToString
							// treat as no bound.
							startDate = 0L;
							AppLocalCache.setStartDate(startDate);
						} else {
							endDate = 0L;
							AppLocalCache.setEndDate(endDate);
						}
					}
				});
		myDialog.show();
		// Runs after show(), so the dialog's decor view exists to search. The children hidden
		// below are found by fixed positions in the platform DatePicker layout, and getChildAt
		// returns null when an index is out of range.
		DatePicker dp = findDatePicker((ViewGroup) myDialog.getWindow()
				.getDecorView());
		if (dp != null) {
			// 隐藏日历视图和日的选择
			View view = ((ViewGroup) dp.getChildAt(0))
					.getChildAt(1);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
			view = ((ViewGroup) ((ViewGroup) dp
					.getChildAt(0)).getChildAt(0)).getChildAt(2);
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Depth-first search of the view tree that returns the first DatePicker it meets, or null if
	 * none is found or group is null.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	public void search() {
		// Here a zero end means no bound: an end cleared to 0 with a start set passes, a start
		// cleared to 0 with an end set passes, and both at 0 pass and send 0 for
		// both bounds.
		if (endDate != 0 && (endDate < startDate || endDate == startDate)) {
			App.Logger.t(getAct(), "结束日期必须大于起始日期！");
		} else {
			listViewReadBank.setStartDate((int) (startDate / 1000));
			listViewReadBank.setEndDate((int) (endDate / 1000));
			listViewReadBank.refreshNew();
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String timeInMillisToString(long time) {
		String s;
		if (time != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.dd");
			Date d = new Date(time);
			s = (String) sdf.format(d).subSequence(0,
					sdf.format(d).length() - 3);
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * 1.DatePickerDialog 设置年和月 2.DatePickerDialog 隐藏日期
	 *
	 */
	class CustomerDatePickerDialog extends DatePickerDialog {

		public CustomerDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		/**
		 * Keeps the title in step with the wheels while the user scrolls, using the same
		 * zero-based month +1 rule; it writes through the outer myDialog field.
		 */
		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			myDialog.setTitle(year + "年" + (month + 1) + "月");
		}
	}
}
