/*
 * Base for the app's fragments. It wraps the subclass layout from getContentViewID in a shared
 * frame that holds a waiting view. It slides the view in after the activity is created and out
 * when the view is destroyed, unless isTabFragment returns true. onCreate sorts the host into
 * mainAct or growupAct from the host's class name. Small helpers reach the App instance, its
 * session and views in the root.
 */
package cn.zalvenex.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.allrun.android.widget.WaitingView;
import cn.zalvenex.App;
import cn.zalvenex.AppSession;
import cn.zalvenex.R;
import cn.zalvenex.ui.BaseFragmentAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.growup.GrowUpFragment_new;

public abstract class BaseFragment extends Fragment {
	public static Animation fragmentOut;
	public static Animation fragmentIn;
	protected WaitingView waitingView;
	
	static {
		// Built once when the class loads, using App.screenWidth at that moment, and shared by
		// every instance; "out" moves right by one screen width and fill-after keeps it there,
		// "in" comes from the right edge to 0.
		fragmentOut = new TranslateAnimation(0, App.screenWidth, 0, 0 );
		fragmentOut.setDuration(300);
		fragmentOut.setFillEnabled(true);
		fragmentOut.setFillAfter(true);
		
		fragmentIn = new TranslateAnimation(App.screenWidth, 0, 0, 0 );
		fragmentIn.setDuration(300);
	}
	
	protected BaseFragmentAct getAct() {
		// Falls back to App.getAppContext() when the fragment is not attached to an activity.
		return (getActivity() == null ? (BaseFragmentAct)App.getAppContext(): (BaseFragmentAct) getActivity());
	}
	
	/** 获得APP全局设置实例  */
	public App getApp() {
		return (App) (getAct().getApplication());
	}
	
	/** 获得会话管理实例 */
	public AppSession getAppSession() {
		return getApp().getAppSession();
	}
	protected GrowUpFragment_new growupAct;
	protected MainAct mainAct ;
	
	/**判断是否是MainActivity显示的fragment */
	public boolean isTabFragment(){
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 根据宿主 Activity 的类名判断宿主类型
		String tempActName = getActivity().toString();
		// Takes the text between the last '.' and the first '@' of the default toString, e.g.
		// "cn.zalvenex.ui.MainAct@41a2b3" gives "MainAct"; any name without "MainAct" sends the
		// host to growupAct.
		String nameClass = tempActName.substring(tempActName.lastIndexOf(".") +1, tempActName.indexOf("@"));
		if(nameClass.indexOf("MainAct") > -1){
			mainAct = (MainAct) getActivity();
		}else{
			growupAct = (GrowUpFragment_new) getActivity();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(!isTabFragment()) {
			getView().startAnimation(fragmentIn);
		}
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		FrameLayout baseView = (FrameLayout) inflater.inflate(R.layout.base_fragment, null);
		LinearLayout fragmentContainer = (LinearLayout) baseView.findViewById(R.id.fragment_container);
		waitingView = (WaitingView) baseView.findViewById(WaitingView.WAITING_VIEW_ID);
		
		// The subclass layout is inflated without a parent and then made to fill the container.
		fragmentContainer.addView(inflater.inflate(this.getContentViewID(), null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
						
		baseView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// 拦截点击，避免穿透到下层视图
		baseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				return ;
			}
		});
		return baseView;
	}
	
	protected abstract int getContentViewID();
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroyViewWithAnim();
	}
	
	protected void onDestroyViewWithAnim() {
		// Subclasses override this to turn off the slide-out; BaseTabFragment does so.
		getView().startAnimation(fragmentOut);
	}
	
	public void onFragmentResult(Bundle bundle) {
		
	}
	
	public Bundle genFragmentResult() {
		return null;
	}
	
	public WaitingView getWaitView(){
		return waitingView;
	}
	/** 在根视图中查找 view */
	protected View findViewById(int id){
		return getView().findViewById(id);
	}
	
	/** 处理反馈消息 */
	public void onFeedback(Intent intent) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
