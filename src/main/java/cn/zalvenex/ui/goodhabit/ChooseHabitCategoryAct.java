/*
 * Lets the user pick up to four habits from a list that mixes category headers with habits. Habits
 * already chosen arrive as an Object[] under the "habit" extra, and an empty adapter shows until
 * the background load from GoodHabitBiz.GetAllHabit fills the shared habitCategory list. Tapping a
 * habit row adds it to or removes it from the habit list and restyles that row at once. Confirm
 * returns the choice with result code 105, and only when at least one habit is chosen.
 */
package cn.zalvenex.ui.goodhabit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.model.HabitCategory;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ChooseHabitCategoryAct extends BaseReceiverAct implements View.OnClickListener{

    /**
     * An app resource id is used only as the key for setTag(int, Object).
     */
    public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
   
    private List<BaseModel> habitCategory;
    private List<GoodHabit> habit;
    
	private ListView listView;
	private Button btnBack;
	private Button btnConfirm;
	
	AdapterView.OnItemClickListener haibitClick = new AdapterView.OnItemClickListener() {
		@SuppressLint("ResourceAsColor")
		public void onItemClick(AdapterView<?> arg0, View v, int position,
				long arg3) {
			// Header rows (HabitCategory) do nothing when tapped; other rows are treated as
			// GoodHabit.
			if (!(habitCategory.get(position) instanceof HabitCategory)) {
			    LinearLayout linHabit = (LinearLayout) v;
				Button haibtIcon = (Button) linHabit.findViewById(R.id.btn_habit_btn);
				TextView habitName = (TextView)linHabit.findViewById(R.id.tv_habit_name);
				// contains and indexOf match by GoodHabit.equals; remove then drops the first
				// equal entry.
				if(habit.contains((GoodHabit)habitCategory.get(position))){
				   haibtIcon.setBackgroundResource(R.drawable.no_choose_habit_btn);
				   habitName.setTextColor(Color.parseColor("#000000"));
				   int tempP = habit.indexOf((GoodHabit)habitCategory.get(position));
				   habit.remove(habit.get(tempP));
				}else{
				  // Example: with 4 already chosen, a fifth tap only shows the limit message and
				  // leaves the list and the row unchanged.
				  if(habit.size()<4){
				     habit.add((GoodHabit)habitCategory.get(position));
				     haibtIcon.setBackgroundResource(R.drawable.choosed_habit_btn);
					 habitName.setTextColor(Color.parseColor("#ff6600"));
				  }else{
					  App.Logger.t(ChooseHabitCategoryAct.this, "最多只能选择4个习惯！");
				  }
				}
				
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_habit_category);
        init();
        getData();
	}
	
	@SuppressLint("UseSparseArrays")
	private void init() {
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);
		

        habit = new ArrayList<GoodHabit>();
        Intent intent = getIntent();
		Object[] objs;
		// Expects the same Object[] of GoodHabit that onClick sends back through habit.toArray().
		if (intent.hasExtra("habit")) {
			objs = (Object[]) intent
					.getSerializableExtra("habit");
			if (objs != null) {
				for (int i = 0; i < objs.length; i++) {
					habit.add((GoodHabit) objs[i]);
				}
			}
		}
		
		listView = (ListView) findViewById(R.id.listView);
		
		// An empty adapter keeps the list valid until getData replaces it.
		listView.setAdapter(new InfoListAdapter(new ArrayList<BaseModel>(), this));
		listView.setOnItemClickListener(haibitClick);
	}
	
	private void getData(){
		waitingView.show();
    	new EasyLocalTask<Void, Boolean>() {
		@Override
    	protected Boolean doInBackground(Void... params) {
    		// null means success here; onPostExecute treats null or true as success and false as a
    		// failed fetch, e.g. a BizFailure gives false and the list stays empty.
    		Boolean result;
    		try {
    			habitCategory = GoodHabitBiz.GetAllHabit();
    			result = null;
			} catch (BizFailure e) {
				e.printStackTrace();
				result = false;
			} catch (ZYException e) {
				e.printStackTrace();
				result = false;
			}
    		return result;
    	}
    	@Override
    	protected void onPostExecute(Boolean result) {
    		super.onPostExecute(result);
    		waitingView.hide();
			if (result == null || result) {
				// The adapter is replaced only for a non-empty result, so an empty or null fetch
				// keeps the empty list.
				if (habitCategory != null && habitCategory.size() != 0) {
					ChooseHabitCategoryAct.this.listView.setAdapter(new InfoListAdapter(habitCategory, ChooseHabitCategoryAct.this));
				}
			}
    	}
    }.execute();
	}

	/**
	 * Groups one row's lookups; it is stored as a tag but getView never reads it back.
	 */
	public class ViewHolder {
        LinearLayout linCate;
        LinearLayout linHabit;
        Button btnHabit;
        TextView cateName;
        TextView habitName;
    }
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			    finishWithAnim();
			    break;
		case R.id.btn_confirm:
			if(habit.size()==0){
				App.Logger.t(ChooseHabitCategoryAct.this, "请至少选择一个习惯！");
			}else{
				Intent intent = new Intent();
				intent.putExtra("habit", habit.toArray());
				// Sends the choice in the same "habit" Object[] form that init reads.
				setResult(105, intent);
				finishWithAnim();
			}
				break;
		}
	}
	
	public class InfoListAdapter extends ZYAdapter{

		public InfoListAdapter(List<BaseModel> baseModels, Context context) {
			super(baseModels, context);
		}
		
		public InfoListAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
			super(baseModels, baseFragment);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row each time without reusing convertView, so each row begins with
			// its layout defaults and unselected style before the code below sets it.
			View view = View.inflate(context, R.layout.choose_habit_category_item, null);
			ViewHolder vh = new ViewHolder();
			vh.linCate = (LinearLayout) view.findViewById(R.id.lin_cate);
			vh.linHabit = (LinearLayout) view.findViewById(R.id.lin_habit);
			vh.btnHabit = (Button) view.findViewById(R.id.btn_habit_btn);
			vh.cateName = (TextView) view.findViewById(R.id.tv_cate_name);
			vh.habitName = (TextView)view.findViewById(R.id.tv_habit_name);
			view.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
			if(baseModelList.get(position) instanceof HabitCategory){
				vh.linCate.setVisibility(View.VISIBLE);
				vh.cateName.setText(((HabitCategory)baseModelList.get(position)).getCate_name());
				vh.linCate.setClickable(false);
			}else if(baseModelList.get(position) instanceof GoodHabit){
				vh.linHabit.setVisibility(View.VISIBLE);
				vh.habitName.setText(((GoodHabit)baseModelList.get(position)).getHabitName());
				// Unlike the click handler, a habit counts as chosen here when its name matches,
				// not through equals.
				if(habit !=null && habit.size()>0){
				  for(int i=0;i<habit.size();i++){
					  if(habit.get(i).getHabitName().equals(((GoodHabit)baseModelList.get(position)).getHabitName())){
						  vh.btnHabit.setBackgroundResource(R.drawable.choosed_habit_btn);
                          vh.habitName.setTextColor(Color.parseColor("#ff9900"));
					  }
				  }
				}
			}
			return view;
		}
	}

}
