/*
 * Activity base that, from onCreate to onDestroy, listens for a set of the app's own broadcast
 * actions and hands each one to onFeedback, which subclasses override to react. By default the
 * activity closes itself on logout, on a created organization or on a token error. It also reports
 * resume and pause to the Umeng analytics agent so page sessions are timed. The receiver is
 * created and registered in onCreate and unregistered in onDestroy, so subclasses must call super
 * in both to keep the pair balanced.
 */
package cn.zalvenex.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseReceiverAct extends BaseAct {

    /**
     * Held so onDestroy can unregister the same instance; stays null until initReceiver runs.
     */
    protected BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initReceiver();
    }

    private void initReceiver() {
        // Only forwards to onFeedback, so overriding onFeedback is the single place to react; it
        // runs on the main thread because registerReceiver is given no handler.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onFeedback(intent);
            }
        };
        // Only actions added to this filter ever reach onFeedback, so a new action must be listed
        // here before a subclass can see it.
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
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SENDING_COMMON_WEIBO);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_NEW_MESSAGE_COUNT_CHANGED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SENDING_GROUP_WEIBO);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_GROUP_WEIBO_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_GROUP_WEIBO_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_RESET_PASSWORD_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_APPLY_ORG_WITHOUT_APPROVE_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_TOKEN_EXCEPTION);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CURRENT_USER_MODIFIED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_AUTH_SINA_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_EXIT_SOME_ORG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_REGISTER_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UNREAD_PLGROUPS_RETRIEVED);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_KICKED_MEMBER_FROM_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_MODIFIED_PL_GROUP_TITLE);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_EXIT_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CLEAR_PLS_IN_SOME_PL_GROUP);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_GROUP_APPLY);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_ORG_APPLY);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_PL_GROUP_NOTIFY_ON_OFF);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UPDATED_ONE_WEIBO);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_TRANSPOND_OR_COMMENT_SUCCESS);

        // Add, update and remove events for the same ctresult item are all subscribed, so
        // onFeedback must branch on the exact action.
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_ADD_CTRESULT);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UPDATE_CTRESULT);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_REMOVE_CTRESULT);

        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_COMMON_CARE_NG);
        filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_SENDING_COMMON_CARE);
        filter.addAction(ExtraConfig.BaseReceiverAction.SELECT_AREA_OK);
        filter.addAction(ExtraConfig.BaseReceiverAction.REFRESH_ALBUM_LIST);


        // Registering in onCreate rather than onResume means broadcasts still arrive while the
        // activity is paused or stopped.
        registerReceiver(receiver, filter);
    }

    /**
     * Called when receive the notification.
     * 
     * @param intent
     */
    protected void onFeedback(Intent intent) {
        // The action is never null here because the filter only lets listed actions through.
        String action = intent.getAction();
        // Logout, a newly created organization and a token error all close this screen; a subclass
        // overriding onFeedback must call super to keep that behaviour.
        if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_LOGOUT)
                || action.equals(ExtraConfig.BaseReceiverAction.ACTION_CREATE_ORG_OK)
                || action.equals(ExtraConfig.BaseReceiverAction.ACTION_TOKEN_EXCEPTION)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session timing needs onResume and onPause paired on each activity, which this base
        // supplies for its subclasses.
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
        // Guards the case where initReceiver never ran; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

}
