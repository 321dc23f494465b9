/*
 * Splash screen that waits 1500 ms and then opens login, the main screen or the guide. needLogin
 * is worked out once in onCreate, before the delay; the delayed task then chooses the next screen
 * from it and from whether the guide has been read. Pressing back sets finished, so the delayed
 * task does nothing when it fires.
 */
package cn.zalvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import cn.allrun.android.utils.ActivityUtil;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.UserSqlHelper;
import cn.zalvenex.model.User;
import cn.zalvenex.service.IMService;

/**
 * 欢迎页面
 */
public class WelcomeAct extends BaseAct {
    
    /**
     * Set only by onBackPressed and checked by the delayed task, both on the main thread through
     * the Handler.
     */
    boolean finished=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        RelativeLayout layout = ((RelativeLayout)findViewById(R.id.rl_welcome));
        layout.setBackgroundResource(R.drawable.welcome);
        // Computed before the delay, so settings changed during the 1500 ms are not seen.
        final boolean needLogin = needLogin();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
        	
        	@Override
        	public void run() {
        		if(!finished){
        			if (needLogin) {
        				ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, LoginAct.class));
        			} else {
        				if (AppLocalCache.isGuideReaded())
        					ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, MainAct.class));
        				else
        					ActivityUtil.startActivity(WelcomeAct.this, new Intent(WelcomeAct.this, GuideAct.class));
        			}
        			finish();
        		}
        		
        	}
        }, 1500);
        
    }

    private boolean needLogin() {
        UserSqlHelper uh = UserSqlHelper.getInstance(this);
        User user = uh.getLoginedUser();
        String password = AppConfig.getPassword();
        //下面这几个地址中，如果有任何一个为空，都跳转到登录页面
        if (password == null || password.trim().equals(""))
            return true;
        String serverUrl = AppConfig.getServerRootUrl();
        if (serverUrl == null || serverUrl.trim().equals(""))
            return true;
        if (!serverUrl.startsWith("http") || serverUrl.equals("error"))
            return true;
        String mqtt = AppConfig.getMqtt();
        if (mqtt == null || mqtt.trim().equals(""))
            return true;
        // The broker address is set here, before the user check, so IMService gets the stored
        // address even when the result is still true.
        IMService.setBROKER_URL(mqtt);
        // All stored settings are present, so login is skipped only when the database also has a
        // logged-in user.
        if (user != null)
            return false;
        return true;
    }
    
    @Override
    public void onBackPressed() {
    	finished = true;
    	finish();
    }
}
