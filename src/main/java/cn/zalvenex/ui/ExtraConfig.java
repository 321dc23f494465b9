/*
 * Central table of constants shared across screens: broadcast action names that the receiver base
 * activities subscribe to and senders must match exactly, intent extra keys, request codes for
 * profile edits and type codes for opportunity items. Each action constant is the shared prefix
 * plus a suffix, so two actions collide only if their suffixes do. Nothing here holds state; the
 * values matter only because the same string or number must be used on both the sending and the
 * receiving side.
 */
package cn.zalvenex.ui;

import android.annotation.SuppressLint;

/**
 * Silences the Android lint hint about using SparseArray instead of maps keyed by integers.
 */
@SuppressLint("UseSparseArrays")
public class ExtraConfig {

    // 广播
    public static class BaseReceiverAction {
        /**
         * Prepended to each action below, so a broadcast sent with a bare suffix such as logout
         * matches no filter; changing it renames every action at once, which is harmless only
         * while all senders use these constants.
         */
        public static final String ACTION_PREFIX = "edumobileteacher.action.";

        /**
         * Besides being broadcast, this one makes BaseReceiverAct finish, as do ACTION_LOGOUT and
         * ACTION_TOKEN_EXCEPTION.
         */
        public static final String ACTION_CREATE_ORG_OK = ACTION_PREFIX + "create.org.ok";
        public static final String ACTION_APPLY_ORG_OK = ACTION_PREFIX + "apply.org.ok";
        public static final String ACTION_APPLY_ORG_WITHOUT_APPROVE_OK = ACTION_PREFIX
                + "apply.org.without.approve.ok";
        public static final String ACTION_RESET_PASSWORD_OK = ACTION_PREFIX + "reset.password.ok";
        public static final String ACTION_CHOOSE_AREA_OK = ACTION_PREFIX + "choose.area.ok";
        public static final String ACTION_SUBSCRIBE_ONE_SERVING = ACTION_PREFIX
                + "subscribe.one.serving";
        public static final String ACTION_UNSUBSCRIBE_ONE_SERVING = ACTION_PREFIX
                + "unsubscribe.one.serving";
        public static final String ACTION_UPDATE_ITEM_SIZE_ONE_SERVING = ACTION_PREFIX
                + "updateItemSize.one.serving";
        public static final String ACTION_PLMESSAGE_HAS_CHANGED = ACTION_PREFIX
                + "plmessage.has.changed";
        public static final String ACTION_SCHOOLLETTER_NEW_COUNT = ACTION_PREFIX
                + "schoolletter.new.count";
        public static final String ACTION_EXIT_GROUP = ACTION_PREFIX + "exit.group";
        public static final String ACTION_APPLY_GROUP = ACTION_PREFIX + "apply.group";
        public static final String ACTION_CREATE_GROUP_OK = ACTION_PREFIX + "create.group.ok";
        /**
         * The one action on which both BaseReceiverAct and BaseReceiverFragmentAct finish by
         * default.
         */
        public static final String ACTION_LOGOUT = ACTION_PREFIX + "logout";
        public static final String ACTION_NEW_MESSAGE_COUNT_CHANGED = ACTION_PREFIX
                + "new.message.count.changed";
        public static final String ACTION_DETECT_VERSION = ACTION_PREFIX + "detect.version";
        /**
         * Closes BaseReceiverAct screens but is only delivered, not acted on, in
         * BaseReceiverFragmentAct.
         */
        public static final String ACTION_TOKEN_EXCEPTION = ACTION_PREFIX + "token.exception";
        public static final String ACTION_SENDING_COMMON_WEIBO = ACTION_PREFIX + "sending.common.weibo";
        public static final String ACTION_CREATE_COMMON_WEIBO_OK = ACTION_PREFIX + "create.common.weibo.ok";
        public static final String ACTION_CREATE_COMMON_WEIBO_NG = ACTION_PREFIX + "create.common.weibo.ng";
        public static final String ACTION_SENDING_GROUP_WEIBO = ACTION_PREFIX + "sending.group.weibo";
        public static final String ACTION_CREATE_GROUP_WEIBO_OK = ACTION_PREFIX + "create.group.weibo.ok";
        public static final String ACTION_CREATE_GROUP_WEIBO_NG = ACTION_PREFIX + "create.group.weibo.ng";
        /**
         * The name and the string differ in style; only the string value must match between sender
         * and filter.
         */
        public static final String ACTION_CURRENT_USER_MODIFIED = ACTION_PREFIX + "update_current_user";
        public static final String ACTION_CURRENT_ORG_MODIFIED = ACTION_PREFIX + "update_current_org";
        public static final String ACTION_AUTH_SINA_OK = ACTION_PREFIX + "auth.sina.ok";
        public static final String ACTION_SENDING_COMMON_CARE = ACTION_PREFIX + "sending.common.care";
        public static final String ACTION_CREATE_COMMON_CARE_OK = ACTION_PREFIX + "create.common.care.ok";
        public static final String ACTION_CREATE_COMMON_CARE_NG = ACTION_PREFIX + "create.common.care.ng";
        public static final String ACTION_CREATE_COMMON_CARE_DEL = ACTION_PREFIX + "create.common.care.del";

        public static final String ACTION_EXIT_SOME_ORG = ACTION_PREFIX + "exit.some.org";
        public static final String ACTION_REGISTER_OK = ACTION_PREFIX + "register.ok";
        public static final String ACTION_UNREAD_PLGROUPS_RETRIEVED = ACTION_PREFIX
                + "unread.plgroups.retrieved";
        public static final String ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP = ACTION_PREFIX
                + "added.member.to.dual.pl.group";
        public static final String ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP = ACTION_PREFIX
                + "added.member.to.multiple.pl.group";
        public static final String ACTION_KICKED_MEMBER_FROM_PL_GROUP = ACTION_PREFIX
                + "kicked.member.from.pl.group";
        public static final String ACTION_MODIFIED_PL_GROUP_TITLE = ACTION_PREFIX
                + "modified.pl.group.title";
        public static final String ACTION_EXIT_PL_GROUP = ACTION_PREFIX + "exit.pl.group";
        public static final String ACTION_CLEAR_PLS_IN_SOME_PL_GROUP = ACTION_PREFIX
                + "clear.pls.in.some.pl.group";
        /**
         * Only BaseReceiverFragmentAct subscribes to this sending state; the OK and NG results
         * below reach both bases.
         */
        public static final String ACTION_PERSONAL_LETTER_SENDING = ACTION_PREFIX
                + "personal_letter_sending";
        public static final String ACTION_PERSONAL_LETTER_SEND_OK = ACTION_PREFIX
                + "personal_letter_send_ok";
        public static final String ACTION_PERSONAL_LETTER_SEND_NG = ACTION_PREFIX
                + "personal_letter_send_ng";
        public static final String ACTION_PUSHED_ONE_PERSONAL_LETTER = ACTION_PREFIX
                + "pushed.one.personal.letter";
        public static final String ACTION_PUSHED_ONE_GROUP_APPLY = ACTION_PREFIX
                + "pushed.one.group.apply";
        public static final String ACTION_PUSHED_ONE_ORG_APPLY = ACTION_PREFIX
                + "pushed.one.org.apply";
        public static final String ACTION_PL_GROUP_NOTIFY_ON_OFF = ACTION_PREFIX
                + "pl.group.notify.on.off";
        public static final String ACTION_PL_GROUP_UPDATE_NEW_COUNT = ACTION_PREFIX
                + "pl.group.update.new.count";
        public static final String ACTION_PL_GROUP_UPDATE_NEW_COUNT_WEHEN_PUSHED_ONE_PL = ACTION_PREFIX
                + "pl.group.update.new.count.when.pushed.one.pl";
        public static final String ACTION_UPDATED_ONE_WEIBO = ACTION_PREFIX
                + "updated.one.weibo";
        public static final String ACTION_TRANSPOND_OR_COMMENT_SUCCESS = ACTION_PREFIX
                + "transpond.or.comment.success";
        public static final String ACTION_SHOW_MESSAGE_WINDOW = ACTION_PREFIX + "show.message.window";

        /**
         * Three events over one ctresult item; only BaseReceiverAct subscribes to them.
         */
        public static final String ACTION_ADD_CTRESULT = ACTION_PREFIX + "add.ctresult";
        public static final String ACTION_UPDATE_CTRESULT = ACTION_PREFIX + "update.ctresult";
        public static final String ACTION_REMOVE_CTRESULT = ACTION_PREFIX + "remove.ctresult";

        /**
         * Extra keys, not actions: they carry no prefix and name values stored in an intent, so
         * the key used by putExtra and the one used to read must be the same constant.
         */
        public static final String KEY_ID = "id";
        public static final String KEY_MODEL = "model";
        public static final String KEY_MODEL_COLLENCTION = "model_collenction";
        public static final String KEY_NAME = "name";

        public static final String ACTION_CHANGE_CARE_ORG = ACTION_PREFIX
                + "change_care_org";

        /**
         * Despite lacking the ACTION_ name prefix, this and the REFRESH_ constants below are built
         * the same way and are ordinary actions; BaseReceiverAct subscribes to SELECT_AREA_OK and
         * REFRESH_ALBUM_LIST.
         */
        public static final String SELECT_AREA_OK = ACTION_PREFIX
                + "select.area.ok";
        public static final String REFRESH_BOOK_LIST = ACTION_PREFIX
                + "refresh.booklist";
        public static final String REFRESH_DYNAMIC = ACTION_PREFIX
                + "refresh.dynamic";
        public static final String REFRESH_CARE_LIST = ACTION_PREFIX
                + "refresh.carelist";
        public static final String REFRESH_HABIT_DYNAMIC = ACTION_PREFIX
                + "refresh.habit.dynamic";
        public static final String REFRESH_DYNAMIC_DETAIL = ACTION_PREFIX
                + "refresh.dynamicdetail";
        public static final String REFRESH_ALBUM_LIST = ACTION_PREFIX
                + "refresh.album.list";

        public static final String ACTION_UPDATE_CARE_EMPLOYEE = ACTION_PREFIX
                + "update_care_employee";
        public static final String ACTION_CLEARE_CARE_SELECTED = ACTION_PREFIX
                + "cleare_care_selected";
        public static final String ACTION_CREATE_CARE = ACTION_PREFIX
                + "create_care";

        public static final String ACTION_CHANGE_CARE_GROUP_ORG = ACTION_PREFIX
                + "change_care_group_org";

        public static final String ACTION_UPDATE_CARE_GROUP_EMPLOYEE = ACTION_PREFIX
                + "update_care_group_employee";

        public static final String ACTION_CLEARE_GROUP_CARE_SELECTED = ACTION_PREFIX
                + "cleare_group_care_selected";
        public static final String ACTION_CREATE_GROUP_CARE = ACTION_PREFIX
                + "create__group_care";
    }


    // 存入 intent 的 key
    public static class IntentExtraKey {
        /**
         * Keys under which model objects are put in an intent extra, so the sender and the
         * receiving screen look them up by the same constant.
         */
        public static final String ORGANIZATION_OBJ = "organization";
        public static final String PERSONAL_LETTER_OBJ = "personal_letter";
        public static final String PERSONAL_LETTER_GROUP_OBJ = "pl_group";
    }

    /**
     * Top-level key for passing an organization id, kept apart from the nested key classes.
     */
    public static final String KEY_ORG_ID = "org_id";

    // 响应请求码
    public static class MyInfoRequestCode {
        /**
         * Request codes for the profile edit screens; they must stay distinct so a returned result
         * maps back to the field that was edited, e.g. 1003 means the birthday edit.
         */
        public final static int EDIT_EMAIL = 1001;
        public final static int EDIT_SIGNATURE = 1002;
        public final static int EDIT_BIRTHDAY = 1003;
        public final static int EDIT_LOCATION = 1004;
        public final static int EDIT_SEX = 1005;
        public final static int EDIT_NAME = 1006;
    }

    /* 发现 微机会 如下 */
    public static final String KEY_CHANCE_RELEVANCY = "id";
    /**
     * Its partner KEY_CHANCE_RELEVANCY has the same "id" string as BaseReceiverAction.KEY_ID, so
     * the two cannot carry different values on one intent.
     */
    public static final String KEY_CHANCE_FROM = "from";

    /**
     * Type codes 1 to 5 for opportunity kinds; each value must stay unique because a single int
     * selects the kind.
     */
    public static final int APP_RECRUIT = 1; // 招聘
    public static final int APP_SUPPLY = 2; // 供应
    public static final int APP_DEMAND = 3; // 求购
    public static final int APP_ACTIVITY = 4; // 活动
    public static final int APP_POLICY = 5; // 法规
}
