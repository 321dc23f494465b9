/*
 * Lists the supply_demand_type names in a plain list. A tap on a name sets the result and closes
 * the screen. The back button closes it without setting a result.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

/**
 * 选择供需类别：以结果码36返回所选类别在supply_demand_type中的下标（"index"）
 */
public class ChooseSupplyDemandTypeAct extends BaseAct implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_supply_demand_type);
		findViewById(R.id.btn_back).setOnClickListener(this);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.supply_demand_type)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position is the zero-based array index. SupplyDemandDetailAct reads categories
				// one-based, where category c shows entry c - 1.
				data.putExtra("index", position);
				setResult(36, data);
				finishWithAnim();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finishWithAnim();
		}
	}
}
