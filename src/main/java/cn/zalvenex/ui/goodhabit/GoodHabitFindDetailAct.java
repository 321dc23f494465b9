/*
 * Shows who takes part in one good habit, passed in as the "goodHabit" extra by
 * GoodHabitFindAdapter. The habit's name becomes the header title, and its id goes to
 * GoodHabitFindDetailListView, which loads the participants. InfoListAdapter draws each
 * participant's school, class, name and sign-in days, starting from an empty list that the list
 * view fills. Without the extra, the activity finishes at once.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.model.HabitInfo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与详情的Activity
 *
 */
public class GoodHabitFindDetailAct extends BaseReceiverAct implements View.OnClickListener {

	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;

	/** 品格习惯名称---标题 */
	private TextView textViewHabitNameForDetail;

	/** 返回 */
	private Button btnBack;

	/** 用户的习惯数据 */
	private GoodHabit goodHabit;
	/** 参与详情的习惯 数量及详细用户数据 */
	private GoodHabitFindDetailListView goodHabitFindListViewHabitsDetail;
	/** 参与详情的Adapter */
	private InfoListAdapter infoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_habit_find_detail);
			//实例化用户选择的习惯
		Intent habitIt = getIntent();
		if (habitIt != null) {
			// getParcelableExtra gives null when the extra is absent, and init then closes the
			// activity.
			goodHabit = (GoodHabit) habitIt.getParcelableExtra("goodHabit");
		}
		init();
	}
    //初始化
	private void init() {
		if (goodHabit == null) {
			finishWithAnim();
		} else {
			
			// waitingView belongs to the base activity and is assigned only when a habit was
			// supplied.
			waitingView = (WaitingView) findViewById(R.id.waiting_view);
			
			textViewHabitNameForDetail = (TextView) findViewById(R.id.tv_header_center);
			// 品格习惯名称---标题
			textViewHabitNameForDetail.setText(goodHabit.getHabitName());
			// 参与详情的习惯 数量及详细用户数据
			goodHabitFindListViewHabitsDetail = (GoodHabitFindDetailListView) findViewById(R.id.goodHabitFindListViewHabitsDetail);
			// The habit id is set before the adapter is attached, so loads the list view starts
			// from then on use it.
			goodHabitFindListViewHabitsDetail.setHabit_id(goodHabit.getId());
			infoAdapter = new InfoListAdapter(new ArrayList<BaseModel>(),
					this);
			goodHabitFindListViewHabitsDetail.setAdapter(infoAdapter);
			// 返回
			btnBack = (Button) findViewById(R.id.btn_back);

			btnBack.setOnClickListener(this);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;

		default:
			break;
		}

	}

	/**
	 * Info查看详情列表项Adapter
	 */
	public class InfoListAdapter extends ZYAdapter {

		public InfoListAdapter(List<BaseModel> baseModelList, Context context) {
			super(baseModelList, context);
		}

		public InfoListAdapter(List<BaseModel> baseModelList, BaseFragment fragment) {
			super(baseModelList, fragment);
		}

		@Override
		public View getView(int position, View v, ViewGroup arg2) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to reuse. Otherwise its holder
			// comes back from the tag stored under CONVERT_VIEW_HOLDER_TAG.
			if (v == null) {
				v = View.inflate(context, R.layout.good_habit_find_detail_list_item, null);
				holder = new ViewHolder();

				holder.textViewSchool = (TextView) v.findViewById(R.id.textViewSchool);
				holder.textViewClass = (TextView) v.findViewById(R.id.textViewClass);
				holder.textViewUname = (TextView) v.findViewById(R.id.textViewUname);
				holder.textViewInsistDay = (TextView) v.findViewById(R.id.textViewInsistDay);

				v.setTag(CONVERT_VIEW_HOLDER_TAG, holder);

			} else {
				holder = (ViewHolder) v.getTag(CONVERT_VIEW_HOLDER_TAG);
			}
			HabitInfo infoList = (HabitInfo) baseModelList.get(position);
			holder.textViewSchool.setText(infoList.getSchoolName());
			holder.textViewClass.setText(infoList.getOrgName());
			holder.textViewUname.setText(infoList.getUname());
			// The sign-in day count is wrapped in a font tag and passed through Html.fromHtml so
			// it shows in blue; for example, 12 appears as a blue "12".
			String insistDayString = "<font color='#0099ff'>" + String.valueOf(infoList.getSignInDays()) + "</font>";
			holder.textViewInsistDay.setText(Html.fromHtml(insistDayString));
			return v;
		}

	}

	/**
	 * Holds the four text views of one participant row. As a non-static inner class of the
	 * activity, each instance keeps a reference to it.
	 */
	public class ViewHolder {
		/** 学校名称 */
		TextView textViewSchool;
		/** 班级名称 */
		TextView textViewClass;
		/** 用户姓名 */
		TextView textViewUname;
		/** 坚持天数 */
		TextView textViewInsistDay;

	}
}
