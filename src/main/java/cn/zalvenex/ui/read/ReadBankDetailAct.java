/*
 * Shows one user's reading history. onCreate reads the uid and curOrg extras, builds a UI handler,
 * and hands both to ReadBankDetailListView together with an empty ReadBankDetailAdapter. The list
 * view loads the records and posts the user's summary back through the handler, which writes
 * ranking, book count, word count and gold into the header. The steps in onCreate must keep their
 * order, because initData uses the views found in initWidget and the handler made in initHandler.
 */
package cn.zalvenex.ui.read;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.ui.BaseReceiverAct;

import java.util.ArrayList;
import java.util.List;

public class ReadBankDetailAct extends BaseReceiverAct implements View.OnClickListener {
	
	private TextView textViewReadRanking;
	private TextView textViewReadBookCount;
	private TextView textViewReadTextCount;
	private TextView textViewReadGold;
	private ReadBankDetailListView listViewReadBank;
	private Button btnBack;
	private List<BaseModel> readBankList;
	private ReadBankDetailAdapter readBankAdapter;
	private int userId;
	private int orgId;
	/**
	 * Receives the summary Bundle from the list view; its keys must match the ones put in
	 * ReadBankDetailListView.onRefreshSucceed.
	 */
	private Handler mUpadateUiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_bank_detail_act);
		initWidget();
		initHandler();
		initData();
	}
	
	private void initWidget(){
		textViewReadRanking = (TextView) findViewById(R.id.textViewReadRanking);
		textViewReadBookCount = (TextView) findViewById(R.id.textViewReadBookCount);
		textViewReadTextCount = (TextView) findViewById(R.id.textViewReadTextCount);
		textViewReadGold = (TextView) findViewById(R.id.textViewReadGold);
		listViewReadBank = (ReadBankDetailListView) findViewById(R.id.listViewReadBank);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		// Assigns the inherited waitingView field from this layout.
		waitingView = (WaitingView) findViewById(R.id.waiting_view);
		Intent intent = getIntent();
		// A missing extra leaves the id at its field default of 0, the same value getIntExtra
		// falls back to.
		if (intent.hasExtra("uid")) {
			userId = intent.getIntExtra("uid", 0);
		}
		if (intent.hasExtra("curOrg")) {
			orgId = intent.getIntExtra("curOrg", 0);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Built without a Looper argument, the handler binds to the thread running onCreate, so
		// the header text is set on the UI thread. Missing int keys read as 0, and a missing
		// word-count string as null.
		mUpadateUiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle = msg.getData();
				int readRanking = bundle.getInt("ReadRanking");
				int bookCount = bundle.getInt("ReadBookCount");
				String textCount = bundle.getString("ReadTextCount");
				int readGold = bundle.getInt("ReadGold");
				textViewReadRanking.setText(String.valueOf(readRanking));
				textViewReadBookCount.setText(String.valueOf(bookCount));
				textViewReadTextCount.setText(textCount);
				textViewReadGold.setText(String.valueOf(readGold));
			}
		};
	}
	
	private void initData() {
		listViewReadBank.setmUpdateHandler(mUpadateUiHandler);
		// Both cursors start at 0. On the list view's first doRefreshNew, a max_id of 0 clears any
		// rows it already holds.
		listViewReadBank.setSince_id(0);
		listViewReadBank.setMax_id(0);
		listViewReadBank.setUserId(userId);
		listViewReadBank.setOrgId(orgId);
		// The list starts empty; rows arrive through the list view's refresh.
		readBankList = new ArrayList<BaseModel>();
		readBankAdapter = new ReadBankDetailAdapter(readBankList, this);
		listViewReadBank.setAdapter(readBankAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only btnBack registers this listener, so any click it receives closes the screen.
		finishWithAnim();
		
	}
}
