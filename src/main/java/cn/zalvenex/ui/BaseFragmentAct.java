package cn.zalvenex.ui;

import android.support.v4.app.FragmentActivity;

import cn.zalvenex.App;
import cn.zalvenex.AppSession;

/**
 * Base fragment activity: like BaseAct, back press and finishWithAnim run onPreFinish() and then
 * finish().
 */
public class BaseFragmentAct extends FragmentActivity {

	public App getApp() {
		return (App) getApplication();
	}

	public AppSession getAppSession() {
		return getApp().getAppSession();
	}

	@Override
	public void onBackPressed() {
		finishWithAnim();
	}

	protected void onPreFinish() {
	}

	protected void finishWithAnim() {
		onPreFinish();
		finish();
	}
}
