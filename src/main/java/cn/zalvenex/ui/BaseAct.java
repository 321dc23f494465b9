/*
 * Base activity that gives subclasses typed access to the App and its session, sends the back key
 * through finishWithAnim so the onPreFinish hook runs before finish, and fetches the waiting view
 * from the current layout.
 */
package cn.zalvenex.ui;

import android.app.Activity;

import cn.allrun.android.widget.WaitingView;
import cn.zalvenex.App;
import cn.zalvenex.AppSession;
import cn.zalvenex.R;

public abstract class BaseAct extends Activity {

    protected WaitingView waitingView;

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
        finishWithAnim(R.anim.none, R.anim.left_to_right);
    }

    protected void finishWithAnim(int enterAnim, int exitAnim) {
        onPreFinish();
        finish();
    }

    public WaitingView getWaitingView() {
        // Looked up by a fixed id, so the layout set by the subclass must include it; a missing
        // view throws rather than returning null.
        WaitingView waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
        if (waitingView == null) {
            throw new RuntimeException("your layout has not included the \"waitingView\"");
        }
        return waitingView;
    }

}
