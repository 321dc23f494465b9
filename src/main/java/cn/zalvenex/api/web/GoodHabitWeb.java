package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

/**
 * Client for the habit module. Boolean and int results are read straight from the reply and throw
 * if the reply has another shape.
 */
public class GoodHabitWeb extends BaseWeb {

    private static final String MODULE_HABIT = "HabitApi";

    /**
     * 获取习惯动态
     * @param orgId
     * @param since_id
     * @param max_id
     * @param count
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getHabitDynamic(int orgId, int since_id, int max_id, int count, int uid) throws BizFailure, ZYException {
        // All page bounds are always sent, even when zero, so the caller picks the window.
        JsonElement jsonElement = request(
                MODULE_HABIT,
                "GetHabitDynamic",
                "orgid", orgId,
                "since_id", since_id,
                "max_id", max_id,
                "count", count,
                "uid", uid
        );

        return jsonElement.toString();
    }

    /**
     * 获取非自己习惯动态
     * @param habitInsistId
     * @param orgId
     * @param since_id
     * @param max_id
     * @param count
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getHabitDynamicWithoutMe(int habitInsistId, int orgId, int since_id, int max_id, int count, int uid) throws BizFailure, ZYException {
        // habitInsistId is sent under "habit_id".
        JsonElement jsonElement = request(
                MODULE_HABIT,
                "GetHabitDynamicWithoutMe",
                "habit_id", habitInsistId,
                "orgid", orgId,
                "since_id", since_id,
                "max_id", max_id,
                "count", count,
                "uid", uid
        );

        return jsonElement.toString();
    }

    /**
     * 获取自己的习惯动态
     * @param habitInsistId
     * @param orgId
     * @param since_id
     * @param max_id
     * @param count
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getMyHabitDynamic(int habitInsistId, int orgId, int since_id, int max_id, int count, int uid) throws BizFailure, ZYException {
        // Same parameters as getHabitDynamicWithoutMe, sent to the "GetMyHabitDynamic" action.
        JsonElement jsonElement = request(
                MODULE_HABIT,
                "GetMyHabitDynamic",
                "habit_id", habitInsistId,
                "orgid", orgId,
                "since_id", since_id,
                "max_id", max_id,
                "count", count,
                "uid", uid
        );

        return jsonElement.toString();
    }

    /**
     * 获取习惯页面信息
     * @param orgId
     * @param since_id
     * @param max_id
     * @param count
     * @param habit_id
     * @param page
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement getHabitInfo(int orgId, int since_id, int max_id, int count, int habit_id, int page) throws BizFailure, ZYException {
        // Cursor bounds (since_id, max_id) and page are sent together in one request.
        return   request(
                MODULE_HABIT,
                "GetHabitInfo",
                "orgid", orgId,
                "since_id", since_id,
                "max_id", max_id,
                "count", count,
                "habit_id", habit_id,
                "page",page
        );
    }

    /**
     * 按用户获取习惯
     * @param userId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getHabitByUser(int userId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(
                MODULE_HABIT,
                "GetHabitByUid",
                "uid", userId
        );
        return jsonElement.toString();
    }

    /**
     * 习惯签到
     * @param userId
     * @param habitInsitId
     * @param orgId
     * @param content
     * @param picJson
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static boolean habitSignIn(int userId,int habitInsitId, int orgId,String content, String picJson) throws BizFailure, ZYException {
        // Sign-in sends the id under "habit_insist_id", while the dynamic, like and comment calls
        // use "habit_insist_detail_id". Keep each key with its action.
        JsonElement jsonElement = request(
                MODULE_HABIT,
                "SigninHabit",
                "uid", userId,
                "habit_insist_id", habitInsitId,
                "orgid", orgId,
                "content", content,
                "pic",picJson
        );
        return jsonElement.getAsBoolean();
    }

    /**
     * 习惯动态点赞
     * @param uid
     * @param habitId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static int LikeHabitDynamic(int uid,int habitId) throws BizFailure, ZYException {
        JsonElement res = request(
                MODULE_HABIT,
                "LikeHabitDynamic",
                "uid", uid,
                "habit_insist_detail_id", habitId
        );
        // A null reply gives -1 instead of an exception. Any other reply must be numeric.
        return null == res ? -1 : res.getAsInt();
    }

    /**
     * 取消点赞
     * @param uid
     * @param habitId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static int UnLikeHabitDynamic(int uid,int habitId) throws BizFailure, ZYException {
        // habitId goes under "habit_insist_detail_id", the same key as in LikeHabitDynamic.
        JsonElement res = request(
                MODULE_HABIT,
                "UnLikeHabitDynamic",
                "uid",uid,
                "habit_insist_detail_id",habitId
        );
        return res.getAsInt();
    }

    /**
     * Lists the comments for one habit dynamic, keyed by "habit_insist_detail_id".
     */
    public static String GetComments(int habitId,int since_id,int max_id,int count) throws BizFailure, ZYException {
        JsonElement res = request(
                MODULE_HABIT,
                "GetComments",
                "habit_insist_detail_id",habitId,
                "since_id",since_id,
                "max_id",max_id,
                "count",count
        );
        return res.toString();
    }

    public static JsonElement GetLikes(int habitId,int max_id,int count) throws BizFailure, ZYException {
        JsonElement res = request(
                MODULE_HABIT,
                "GetLikes",
                "habit_insist_detail_id",habitId,
                "max_id",max_id,
                "count",count
        );
        return res;
    }

    /**
     * cmtId is sent as "reply_comment_id" on every call.
     */
    public static JsonElement CommentHabitDynamic(int uid,int habitId,int cmtId,String content) throws BizFailure, ZYException {
        JsonElement res = request(
                MODULE_HABIT,
                "CommentHabitDynamic",
                "uid",uid,
                "habit_insist_detail_id",habitId,
                "reply_comment_id",cmtId,
                "comment_content",content
        );
        return res;
    }

    /**
     * The comment id goes under "id" and the acting user under "uid".
     */
    public static JsonElement DeleteHabitDynamicComment(int cmtId,int uid) throws BizFailure, ZYException {
        JsonElement res = request(
                MODULE_HABIT,
                "DeleteHabitDynamicComment",
                "uid",uid,
                "id",cmtId
        );
        return res;
    }

    /**
     * 删除习惯动态
     * @param id
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static boolean DeleteHabitDynamic(int id,int uid) throws BizFailure, ZYException {
        // The dynamic id is sent under "habit_insist_detail_id", like the other dynamic calls.
        JsonElement res = request(
                MODULE_HABIT,
                "DeleteHabitDynamic",
                "uid",uid,
                "habit_insist_detail_id",id
        );
        return res.getAsBoolean();
    }

    /**
     * 获取习惯发现页面
     * @param uid
     * @param orgId
     * @param count
     * @param page
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement GetHabitFindInfoInit(int uid,int orgId,int count,int page)  throws BizFailure, ZYException{
        // The user id goes under "userid" here, not "uid" as in most habit calls.
        JsonElement res = request(
                MODULE_HABIT,
                "GetHabitFindInfoInit",
                "userid",uid,
                "orgid",orgId,
                "count",count,
                "page",page
        );
        return res;
    }

    /**
     * 获取习惯发现页面
     * @param uid
     * @param orgId
     * @param cate
     * @param count
     * @param page
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement GetHabitFindInfo(int uid,int orgId,String cate,int count,int page) throws BizFailure, ZYException{
        // Same as GetHabitFindInfoInit, plus cate passed as a string under "habit_cate".
        JsonElement res = request(
                MODULE_HABIT,
                "GetHabitFindInfo",
                "userid",uid,
                "orgid",orgId,
                "habit_cate",cate,
                "count",count,
                "page",page
        );
        return res;
    }

    /**
     * 获取全部习惯
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement GetAllHabit() throws BizFailure, ZYException{
        // The only habit call that sends no parameters besides the action.
        JsonElement res = request(
                MODULE_HABIT,
                "GetAllHabit"
        );
        return res;
    }

    /**
     * 加入习惯
     * @param habit_id
     * @param uid
     * @param orgId
     * @param scho_id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static boolean JoinHabit(int habit_id,int uid,int orgId,int scho_id) throws BizFailure, ZYException{
        // The habit is identified by "habit_id". scho_id is passed through unchanged.
        JsonElement res = request(
                MODULE_HABIT,
                "JoinHabit",
                "uid",uid,
                "habit_id",habit_id,
                "orgid",orgId,
                "scho_id",scho_id
        );
        return res.getAsBoolean();
    }

}
