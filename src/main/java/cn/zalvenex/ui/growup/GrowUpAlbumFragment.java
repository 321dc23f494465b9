/*
 * Lists the albums of one organization in a pull-to-refresh grid, and lets the user play, edit or
 * share an album, or create a new one. onActivityCreated registers a broadcast receiver and then
 * calls initWidget, which picks the organization, wires the grid and popup, and starts the first
 * load. getAlbum fetches on a background task and builds a new adapter in onPostExecute, with an
 * empty CareAlbum appended as the add-album tile. albumList, curOrg and mCareAlbum are shared
 * between the listeners, the broadcast handler and the background tasks.
 */
package cn.zalvenex.ui.growup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.ui.share.ShareUtil;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 成长，相册
 * 
 */
public class GrowUpAlbumFragment extends BaseTabFragment{
	
	/**
	 * 机构列表
	 */
	private List<Organization> orgList = new ArrayList<Organization>();
	/**
	 * 当前机构对象
	 */
	private Organization curOrg;
	private GrowUpAlbumAdapter albumAdapter;
	/**
	 * Replaced as a whole on each load or organization change, so the adapter built in
	 * onPostExecute holds the current list.
	 */
	private List<BaseModel> albumList = new ArrayList<BaseModel>(); 
	
	// 接收广播刷新
	protected BroadcastReceiver receiver;
	
	private PullToRefreshGridView pullToRefreshGridView;
	//弹出菜单
	private PopupWindow mMenuPopup;
	/**
	 * Set only by initPopup, so the grid click listener checks it before showing the menu.
	 */
	private View mPopupView;
	//play,edit,share按钮
	private ImageButton imageButtonPlay, imageButtonEdit, imageButtonShare;
	//当前点击相册
	private CareAlbum mCareAlbum;
	//edit本地发送值
	private CareAlbum sendCareAlbum;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 注册广播接收器
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		// This filter registers only the refresh action, so this receiver never delivers the
		// changeOrg branch of onFeedback.
		filter.addAction("edumobileteacher.action.refresh.album.list");
		// 注册广播
		getAct().registerReceiver(receiver, filter);
		
		initWidget();
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			// Pairs with the registration in onActivityCreated; nulling the field stops a second
			// call from unregistering again.
			getAct().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	private void initWidget(){
		// 获取当前加入的机构,只取类型为0的
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		for (Organization organization : organizations) {
			if(organization.getOrgType()==0){
				orgList.add(organization);
			}
		}
		// Removes the first element equal to an Organization built from the official id, so that
		// organization is never chosen as curOrg.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID,""));
		if(orgList != null && orgList.size()>0){
			curOrg = orgList.get(0);		
		}
		// With no eligible organization, no listeners are set and nothing is loaded, so
		// waitingView and the grid field stay null.
		if(curOrg != null){
		
			waitingView = (WaitingView) findViewById(R.id.waiting_view);
			pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pullToRefreshGridView);
			pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// Pull-up only ends the refresh indicator; there is no paging.
					pullToRefreshGridView.onRefreshComplete();
				}
				
				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					getAlbum();
				}
			});
			pullToRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The previous selection is kept so the popup can be moved when a different
					// album is tapped.
					CareAlbum tempCA = mCareAlbum;
					mCareAlbum = (CareAlbum) view.getTag();
					// A tag with no name is taken as the trailing add-album tile and opens the
					// create screen with the current organization id.
					if(mCareAlbum!=null&&mCareAlbum.getName()!=null){
						if(mMenuPopup != null && mPopupView != null){
							if(tempCA != null&&tempCA.getId()!=mCareAlbum.getId()){
								if(mMenuPopup.isShowing()){
									mMenuPopup.dismiss();
								}
							}
							// The menu is placed 5dp right of and 85dp below the tapped cell's
							// top-left corner, measured against the grid.
							int x = view.getLeft() + DensityUtil.dip2px(getAct(), 5f);
							int y = view.getTop() + DensityUtil.dip2px(getAct(), 85f);
							mMenuPopup.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
						}
					}else{
						Intent gotoAct = new Intent(getAct(),GrowUpCreateAlbumAct.class);
						gotoAct.putExtra("curOrg", String.valueOf(curOrg.getId()));
						ActivityUtil.startActivity(getAct(), gotoAct);
					}
				}
			});
			initPopup();
			getAlbum();
		}
	
	}
	
	private void getAlbum(){
		// Uses waitingView and curOrg set in initWidget, so this must not run before initWidget
		// has found an organization.
		waitingView.show();	
		new EasyLocalTask<Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// A new empty list is taken before the request (the grid keeps showing the
					// old one meanwhile). If the request throws, the list stays empty rather than
					// null, and onPostExecute still adds the add-album tile.
					albumList = new ArrayList<BaseModel>();
					// Runs off the UI thread and reads curOrg, which onFeedback can change
					// meanwhile.
					albumList = CareBiz.getCareAlbumByUid(curOrg.getId());
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (ZYException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				waitingView.hide();
				//+包含一个增加相册的空对象
				if(albumList == null){
					albumList = new ArrayList<BaseModel>();
				}
				// For example, three fetched albums give four cells, and the last one opens the
				// create screen.
				albumList.add(new CareAlbum());
				albumAdapter = new GrowUpAlbumAdapter(albumList,GrowUpAlbumFragment.this.getAct());
				pullToRefreshGridView.setAdapter(albumAdapter);
				// Ends the pull indicator whether the load came from a pull, the first load or a
				// broadcast.
				pullToRefreshGridView.onRefreshComplete();
			}
			
		}.execute();
	}
	
	@Override
	public void autoRefresh() {
			
			
	}

	@Override
	protected int getContentViewID() {
		return R.layout.growup_album_fragment;
	}
	
	/**
	 * 广播事件接收
	 * 
	 * @param intent
	 */
	@Override
	public void onFeedback(Intent intent) {
		if (albumAdapter == null) {
			// Built only if no load has finished yet; the next onPostExecute replaces it anyway.
			albumAdapter = new GrowUpAlbumAdapter(albumList, this);
		}
	
		if (intent.getAction().equals("edumobileteacher.action.refresh.album.list")) {
			getAlbum();
			// Called before the background load finishes; the new data reaches the grid through
			// the adapter built in onPostExecute.
			albumAdapter.notifyDataSetChanged();
		} else if (intent.getAction().equals("changeOrg")) { //切换园区
			if(intent.hasExtra("curorg")&&intent.getParcelableExtra("curorg")!=null){
				curOrg = intent.getParcelableExtra("curorg");
				// Clears the list for the new organization before reloading.
				albumList = new ArrayList<BaseModel>();
				getAlbum();
				albumAdapter.notifyDataSetChanged();
			}			
		}	
	}
	
	/**
	 * 相册点击弹出menu
	 */
	protected void initPopup() {
		mPopupView = LayoutInflater.from(getAct()).inflate(R.layout.grow_up_album_popup_layout, null);
		imageButtonPlay = (ImageButton)mPopupView.findViewById(R.id.imageButtonPlay);
		imageButtonEdit = (ImageButton)mPopupView.findViewById(R.id.imageButtonEdit);
		imageButtonShare= (ImageButton)mPopupView.findViewById(R.id.imageButtonShare);

		imageButtonPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent play = new Intent(GrowUpAlbumFragment.this.getAct(),GrowUpAlbumPreviewAct.class);
				play.putExtra("album", mCareAlbum);
				// The preview activity treats flags 0 as showing an existing album by id.
				play.setFlags(0);
				startActivity(play);
			}
		});
		
		imageButtonEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Edit first fetches the full album details, then opens the create screen with
				// them.
				GrowUpAlbumFragment.this.getAlbumById();
			}
		});
		
		imageButtonShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//share
				ShareUtil.ShareAlbum(getAct(), mCareAlbum);
			}
		});
		
		// Focusable, with a transparent background drawable, so that touching outside closes the
		// popup.
		mMenuPopup = new PopupWindow(mPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0);
		mMenuPopup.setBackgroundDrawable(dw);
		mMenuPopup.setOutsideTouchable(true);
		mMenuPopup.setFocusable(true);
	}
	
	private void getAlbumById(){
		waitingView.show();	
		new EasyLocalTask<Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Cleared first, so a failed fetch leaves null and onPostExecute shows the
					// failure toast.
					sendCareAlbum = null;
					sendCareAlbum = CareBiz.getAlbumInfoById(mCareAlbum.getId());
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (ZYException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				waitingView.hide();
			
				if(sendCareAlbum==null){
					App.Logger.t(getAct(), "获取相册信息失败！");
				}else{
					Intent gotoAct = new Intent(getAct(),GrowUpCreateAlbumAct.class);
					gotoAct.putExtra("sendCareAlbum", sendCareAlbum);
					ActivityUtil.startActivity(getAct(), gotoAct);
				}
				
			}
			
		}.execute();
	}
}
