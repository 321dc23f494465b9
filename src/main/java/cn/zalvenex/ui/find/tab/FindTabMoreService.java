/*
 * Screen that lists service accounts in a ServingListView and keeps the rows in step with
 * subscription changes made elsewhere. onCreate attaches a ServingAdapter over servingModels with
 * the activity's waiting view. onFeedback receives broadcasts through the base receiver activity
 * and swaps in the updated Serving for a subscribe or unsubscribe action.
 */
package cn.zalvenex.ui.find.tab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.find.ServingAdapter;
import cn.zalvenex.ui.find.ServingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多服务：列出全部服务号，可订阅或退订
 */
public class FindTabMoreService extends BaseReceiverAct implements View.OnClickListener {

	private List<BaseModel> servingModels;
	private ServingAdapter servingAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serving);

		findViewById(R.id.btn_serving_back).setOnClickListener(this);
		// setFromMain is not called here, so fromMain stays false and the list requests run with
		// the fourth argument set to true.
		ServingListView lvServing = (ServingListView) findViewById(R.id.lv_serving);
		servingModels = new ArrayList<BaseModel>();
		servingAdapter = new ServingAdapter(servingModels, this);
		servingAdapter.setWaitingView(getWaitingView());
		lvServing.setAdapter(servingAdapter);
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// 详情页订阅或退订后替换列表中的同一服务号
		String action = intent.getAction();
		if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_SUBSCRIBE_ONE_SERVING)
				|| action.equals(ExtraConfig.BaseReceiverAction.ACTION_UNSUBSCRIBE_ONE_SERVING)) {
			Serving backServing = intent.getParcelableExtra("serving");
			// indexOf matches through Serving.equals. A Serving that is not in the loaded list is
			// ignored, not inserted.
			int index = servingModels.indexOf(backServing);
			if (index != -1) {
				servingModels.set(index, backServing);
				servingAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_serving_back) {
			finishWithAnim();
		}
	}
}
