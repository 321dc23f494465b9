/*
 * Fragment-activity counterpart of BaseReceiverAct: between onCreate and onDestroy it listens for
 * a set of the app's broadcasts, passes each to onFeedback, and reports resume and pause to Umeng
 * analytics. Its action list differs from BaseReceiverAct's, adding version detection, a personal
 * letter being sent, the message window and group new-count updates, and leaving out others such
 * as register and password reset. By default only logout closes the activity.
 */
package cn.zalvenex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

/**
 * The base fragment activity that listens for the app's broadcasts.
 * 
 */
public class BaseReceiverFragmentAct extends BaseFragmentAct {

    /**
     * Kept so onDestroy can unregister it; null until initReceiver runs.
     */
    protected BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
    }

    private void initReceiver() {
        // Forwards every matched broadcast to onFeedback on the main thread, since
        // registerReceiver is given no handler.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFeedback(intent);
            }
        };
        // Only actions added here reach onFeedback; there is no ctresult, album refresh or area
        // selection entry, so a subclass needing those events cannot get them through this
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_ORG_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_APPLY_ORG_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CHOOSE_AREA_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SUBSCRIBE_ONE_SERVING);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UNSUBSCRIBE_ONE_SERVING);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PLMESSAGE_HAS_CHANGED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_APPLY_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_EXIT_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_LOGOUT);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_DETECT_VERSION);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_TOKEN_EXCEPTION);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SENDING_COMMON_WEIBO);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_GROUP_WEIBO_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_NEW_MESSAGE_COUNT_CHANGED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_APPLY_ORG_WITHOUT_APPROVE_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CURRENT_USER_MODIFIED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_EXIT_SOME_ORG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_KICKED_MEMBER_FROM_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_MODIFIED_PL_GROUP_TITLE);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CLEAR_PLS_IN_SOME_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_EXIT_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PERSONAL_LETTER_SENDING);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_GROUP_APPLY);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_ORG_APPLY);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PL_GROUP_NOTIFY_ON_OFF);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UPDATED_ONE_WEIBO);

        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SENDING_COMMON_CARE);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_NG);

        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SHOW_MESSAGE_WINDOW);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT);


        // Registered for the whole created lifetime, so events arrive even while the activity is
        // stopped.
        registerReceiver(receiver, filter);
    }

    protected void onFeedback(Intent intent) {
        String action = intent.getAction();
        // Only logout finishes here; a token error or new organization is delivered but left to
        // subclasses, which should call super when overriding to keep the logout exit.
        if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_LOGOUT)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause below for Umeng page-session timing.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skips unregistering when no receiver was created, which would otherwise throw
        // IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
