/*
 * Single text field for a topic name. Confirm trims the input, rejects it when empty, and
 * otherwise returns it wrapped in # marks. Back closes without a result.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

/**
 * 插入话题：输入话题名，确定后以32返回 "topic"（形如 #话题#）。
 */
public class ChooseTopicAct extends BaseAct implements View.OnClickListener
{
	private EditText edtTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_topic);
		edtTopic = (EditText) findViewById(R.id.tv_input_topic);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_confirm:
			// Trimmed first, so input made only of spaces counts as empty and is rejected.
			String topic = edtTopic.getText().toString().trim();
			if (StringUtil.isEmpty(topic))
			{
				App.Logger.t(this, R.string.please_insert_topic);
				return;
			}
			Intent data = new Intent();
			// Example: " math " returns "#math#". Marks the user typed are kept, so "#math#"
			// becomes "##math##".
			data.putExtra("topic", "#" + topic + "#");
			setResult(32, data);
			finishWithAnim();
			break;
		}
	}
}
