/*
 * Loads one user's reading records into a pull-to-refresh list. doRefreshNew fetches the user's
 * whole ReadBank, a summary plus the first page of ReadInfo records. doRefreshFooter fetches the
 * page after since_id. onRefreshSucceed moves the cursors to the finish times of the page's first
 * and last records, and after a type 1 refresh posts the summary to mUpdateHandler. userId, orgId
 * and the handler must be set before the first refresh runs.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.model.ReadBank;
import cn.zalvenex.model.ReadInfo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReadBankDetailListView extends BaseListView {
	private int since_id;
	private int max_id;
	private ReadBank readBank;
	private int userId;
	private int orgId;
	private Handler mUpdateHandler;

	public ReadBankDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels,
			int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		// Type 1 is logged as a pull-down refresh and is the only case that publishes the summary;
		// type 3 is logged as a pull-up load.
		if (operateType == 1) {
			if (baseModels.size() > 0) {
				// For a page whose finish times run 500, 400, 300, max_id becomes 500 and since_id
				// becomes 300, and 300 is sent with the next footer request.
				setMax_id(((ReadInfo) baseModels.get(0)).getFinished_time());
				setSince_id(((ReadInfo) baseModels.get(baseModels.size() - 1)).getFinished_time());
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}
			// readBank comes from the latest doRefreshNew, and mUpdateHandler must be non-null by
			// now or this send fails.
			if (readBank != null) {
				Message msg = mUpdateHandler.obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putInt("ReadRanking", readBank.getReadBanking());
				bundle.putInt("ReadBookCount", readBank.getReadBooks());
				bundle.putString("ReadTextCount", readBank.getShowWordCount());
				bundle.putInt("ReadGold", readBank.getReadGold());
				msg.setData(bundle);
				mUpdateHandler.sendMessage(msg);
			}
		} else if (operateType == 3) {
			// Like type 1, the cursor moves only when the page has items.
			if (baseModels.size() > 0) {
				setSince_id(((ReadInfo) baseModels.get(baseModels.size() - 1)).getFinished_time());
			}
			Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
		}
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// A max_id of 0 means no refresh has yet produced records, so stale rows are dropped and
		// the adapter is told.
		if (max_id == 0 && listData.size() > 0) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}

		List<BaseModel> dateList = new ArrayList<BaseModel>();
		try {
			// The cursor arguments are fixed at 0, so this always asks for the first page. A null
			// bank or a JSONException yields an empty list, and a null bank also reports
			// msg_no_data.
			readBank = ReadBiz.getReadingBank(orgId, 0, 0, userId);
			if (readBank != null) {
				dateList = readBank.getReadInfoList();
			} else {
				App.Logger.t(activity, R.string.msg_no_data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dateList;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		int size;

		size = listData.size();
		List<BaseModel> list;
		// A footer load is requested only when rows are already shown; otherwise it returns an
		// empty list.
		if (size > 0) {
			list = new ArrayList<BaseModel>();

			try {
				// The bank fetched here is not stored, so the header summary still reflects the
				// last full refresh.
				ReadBank bank = ReadBiz.getReadingBank(orgId, 0, since_id, userId);
				if (bank != null) {
					list = bank.getReadInfoList();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			list = new ArrayList<BaseModel>();
		}
		return list;
	}

	public void cancelRefreshTask() {
		// refreshTask is null until a refresh has started.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}

	public int getSince_id() {
		return since_id;
	}

	public void setSince_id(int since_id) {
		this.since_id = since_id;
	}


	public int getMax_id() {
		return max_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}

	public Handler getmUpdateHandler() {
		return mUpdateHandler;
	}

	public void setmUpdateHandler(Handler mUpdateHandler) {
		this.mUpdateHandler = mUpdateHandler;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public ReadBank getReadBank() {
		return readBank;
	}

	public void setReadBank(ReadBank readBank) {
		this.readBank = readBank;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
	
}
