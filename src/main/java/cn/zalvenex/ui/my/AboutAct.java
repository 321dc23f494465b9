/*
 * Shows the app's current version and closes on the back button.
 */
package cn.zalvenex.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.allrun.android.utils.DeviceUtil;
import cn.zalvenex.R;
import cn.zalvenex.ui.BaseReceiverAct;

/**
 * 关于：应用名称和版本
 */
public class AboutAct extends BaseReceiverAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_act);
		((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.current_version)
				+ DeviceUtil.getVesionName(this));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
	}
}
