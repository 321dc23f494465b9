/*
 * Shows one supply or demand entry with its comments. onCreate reads the type and id from the
 * intent, titles the screen, wraps load(id) in the reload Runnable, hands it to
 * ActivityDetailAct's comment box, and then loads. load fetches one JSON response in the
 * background, stores its comment block in commentInfo and parses the entry with Gson. On success,
 * show fills the views and passes commentInfo and reload to ActivityDetailAct.showComments.
 */
package cn.zalvenex.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.SupplyDemandWeb;
import cn.zalvenex.model.AppCommentInfo;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供需详情（extra "id"，"from"为SupplyDemandType的值）及其评论
 */
public class SupplyDemandDetailAct extends BaseAct implements View.OnClickListener {
	/** 重新加载详情和评论 */
	private Runnable reload;
	private int from;
	/** 与供需一起取回的评论 */
	private AppCommentInfo commentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.supply_demand_detail);
		waitingView = getWaitingView();
		findViewById(R.id.btn_back).setOnClickListener(this);
		// With the extra absent this falls back to the supply value, so the title and the comment
		// app type both become the supply ones.
		from = getIntent().getIntExtra("from", SupplyDemand.SupplyDemandType.SUPPLY.getVal());
		((TextView) findViewById(R.id.tv_supply_demand_detail_title))
				.setText(from == SupplyDemand.SupplyDemandType.SUPPLY.getVal() ? R.string.supply_detail : R.string.demand_detail);
		final int id = getIntent().getIntExtra("id", 0);
		// Keeps the id fixed so the comment box and the comment list can repeat the whole fetch
		// for the same entry.
		reload = new Runnable() {
			@Override
			public void run() {
				load(id);
			}
		};
		ActivityDetailAct.initCommentBox(this, from == SupplyDemand.SupplyDemandType.SUPPLY.getVal()
				? ExtraConfig.APP_SUPPLY : ExtraConfig.APP_DEMAND, id, reload);
		load(id);
	}

	private void load(final int id) {
		new BizDataAsyncTask<SupplyDemand>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected SupplyDemand doExecute() throws ZYException, BizFailure {
				String result = SupplyDemandWeb.retrieveSupplyDemandInfo(id, from, ActivityDetailAct.COMMENT_COUNT);
				try {
					JSONObject jo = new JSONObject(result);
					// Written on the worker thread before the entry is returned, so show, which
					// runs later, reads the comments from the same response.
					commentInfo = ActivityDetailAct.parseComments(jo);
					return new Gson().fromJson(jo.getString("supplyordemand"), SupplyDemand.class);
				} catch (JSONException e) {
					// The JSON error is wrapped in ZYException, one of the two failure types
					// doExecute may throw.
					throw new ZYException(e);
				}
			}

			@Override
			protected void onExecuteSucceeded(SupplyDemand result) {
				show(result);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				// Runs after the parent's handling whether the load succeeded or not, so the
				// waiting view is not left showing after a failure.
				waitingView.hide();
			}
		}.execute();
	}

	private void show(SupplyDemand sd) {
		String[] typeNames = getResources().getStringArray(R.array.supply_demand_type);
		// Categories are one-based against the array: category 1 shows typeNames[0]. Any value
		// outside 1..length leaves the category view untouched.
		int index = sd.getCategory() - 1;
		if (index >= 0 && index < typeNames.length) {
			((TextView) findViewById(R.id.tv_supply_demand_detail_category)).setText(typeNames[index]);
		}
		((TextView) findViewById(R.id.tv_supply_demand_detail_content)).setText(sd.getContent());
		((TextView) findViewById(R.id.tv_supply_demand_detail_creater_name)).setText(sd.getUname());
		((TextView) findViewById(R.id.tv_supply_demand_detail_time_and_from))
				.setText(DatetimeUtil.convertDateTime(sd.getCtime()) + "  " + sd.getOrgName());
		// commentInfo was filled by the same doExecute that produced sd.
		ActivityDetailAct.showComments(this, (TextView) findViewById(R.id.tv_supply_demand_detail_comment_count),
				(LinearLayout) findViewById(R.id.ll_comment), commentInfo, reload);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finishWithAnim();
		}
	}
}
