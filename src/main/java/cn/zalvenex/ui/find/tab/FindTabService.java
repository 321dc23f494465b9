/*
 * Shows a searchable list of services as a tab and keeps each row in step with subscribe and
 * unsubscribe broadcasts. onActivityCreated first calls init, which finds the views and builds a
 * fresh list and adapter, and then registers a receiver that writes returned Serving objects into
 * that same servingModels list. Typing in the search box switches between a search icon and a text
 * button. Tapping the text button passes the text to the list as its key and reloads it. The list
 * calls onSearchCanceled to bring back the icon, and coming back from the more-services screen
 * reloads the list.
 */
package cn.zalvenex.ui.find.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.find.ServingAdapter;
import cn.zalvenex.ui.find.ServingListView;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.util.OnSearchCanceledListener;

import java.util.ArrayList;
import java.util.List;

public class FindTabService extends BaseTabFragment implements View.OnClickListener,OnSearchCanceledListener {
	
	private ServingListView lvServing;
	private List<BaseModel> servingModels;
	private ServingAdapter servingAdapter;
	private EditText edtSearch;
	private WaitingView waitingView;
	private TextView tvSearch;
	private ImageView ivClear;
	private ImageView ivSearch;
	private Button btnMoreService;
	
	private BroadcastReceiver receiver;
	
	@Override
	protected int getContentViewID() {
		// Never read here, because onCreateView below does not call the base onCreateView, the
		// only shown caller.
		return 0;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Bypasses the base wrapper layout, so the base class never sets its waitingView; init
		// finds its own instead.
		return inflater.inflate(R.layout.find_tab_service,null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		init();
		
		// A recreated view runs this again, so the receiver from the previous run is dropped first.
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals("edumobileteacher.action.subscribe.one.serving") || action.equals("edumobileteacher.action.unsubscribe.one.serving")) {
					Serving backServing = intent.getParcelableExtra("serving");					
					// Finds the matching row through Serving's equals; a serving that is not in
					// the current list (-1) is ignored.
					int index = servingModels.indexOf(backServing);
					if(index != -1) {
						// Replacing the element lets the row show the new subscription state from
						// the broadcast copy.
						servingModels.set(index, backServing);
						servingAdapter.notifyDataSetChanged();
					}
				} else if(action.equals("edumobileteacher.action.updateItemSize.one.serving")){
					if(servingAdapter != null){
						servingAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.subscribe.one.serving");
		filter.addAction("edumobileteacher.action.unsubscribe.one.serving");
		filter.addAction("edumobileteacher.action.updateItemSize.one.serving");
		getActivity().registerReceiver(receiver, filter);
	
	}
	
	private final void init(){
		// Every call replaces the list and adapter, so the receiver made afterwards always updates
		// the list being shown.
		waitingView = (WaitingView) getView().findViewById(WaitingView.WAITING_VIEW_ID);
		lvServing = (ServingListView) getView().findViewById(R.id.mlv_serving);

		tvSearch = (TextView) getView().findViewById(R.id.tv_search);
		edtSearch = (EditText) getView().findViewById(R.id.edt_search);
		ivClear = (ImageView) getView().findViewById(R.id.iv_clear);
		ivSearch = (ImageView) getView().findViewById(R.id.iv_search);
		btnMoreService = (Button) getView().findViewById(R.id.btn_more_service);
		btnMoreService.setOnClickListener(this);
		lvServing.setFromMain(true);
		servingModels = new ArrayList<BaseModel>();
		servingAdapter = new ServingAdapter(servingModels, getActivity());
		servingAdapter.setFromMain(true);
		servingAdapter.setWaitingView(waitingView);
		lvServing.setAdapter(servingAdapter);
		
		edtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// With the box empty the text button reads "cancel". It stays visible only while
				// the list still holds a search key (curKey not ""), so the user can leave the
				// results; otherwise the plain search icon comes back.
				if (s.length() == 0) {
					tvSearch.setText(R.string.cancel);
					ivClear.setVisibility(View.INVISIBLE);
					if (lvServing.getCurKey().equals("")) {
						tvSearch.setVisibility(View.GONE);
						ivSearch.setVisibility(View.VISIBLE);
					} else {
						tvSearch.setVisibility(View.VISIBLE);
						ivSearch.setVisibility(View.GONE);
					}

				} else {
					tvSearch.setVisibility(View.VISIBLE);
					ivSearch.setVisibility(View.GONE);
					tvSearch.setText(R.string.search);
					ivClear.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ivClear.setOnClickListener(this);
		tvSearch.setOnClickListener(this);

		lvServing.setOnSearchCanceledListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_clear:
			// Emptying the box runs onTextChanged with length 0, which resets the icons as above.
			edtSearch.setText("");
			break;

		case R.id.tv_search:
			SoftInputUtil.hideSoftKeyboard(edtSearch);
			// An empty box still sets "" as the key, so refreshNew then reloads the unfiltered
			// list.
			lvServing.setKey(edtSearch.getText().toString());
			if (edtSearch.getText().length() == 0) {

			}
			lvServing.refreshNew();
			break;
		case R.id.btn_more_service:				
				// mainAct is set in BaseFragment.onCreate only when the host activity's class name
				// contains "MainAct".
				Intent intent = new Intent(mainAct, FindTabMoreService.class);
				startActivityForResult(intent, 0);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads on every return, whatever the request or result code.
		lvServing.refreshNew();
	}

	@Override
	public void autoRefresh() {
		
	}


	@Override
	public void onSearchCanceled() {
		// Called by lvServing, registered in init, when it drops its current search.
		ivSearch.setVisibility(View.VISIBLE);
		tvSearch.setVisibility(View.GONE);
	}

}
