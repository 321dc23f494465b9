package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.model.CareAlbum;

import com.google.gson.JsonElement;

/**
 * Teacher-side client for the care and care-album endpoints. Each method makes one request call.
 * The arguments after the action name go as parameter name and value pairs, so every added
 * parameter needs both, in that order.
 */
public class CareWeb extends BaseWeb {
    /**
     * Care calls and album calls go to two separate modules. The album methods further down use
     * MODULE_ALBUM.
     */
    private static final String MODULE_CARE = "CareApi";
    private static final String MODULE_ALBUM = "CareAlbumApi";

    /**
     * Publishes one care item. orgIds and the picJson, audioJson and videoJson strings are sent as
     * given, under "company_id", "pic", "voice" and "video".
     */
    public static Boolean publishCare(int type, String orgIds, String content, int nSenderCate, String nReceiver, String picJson, String audioJson,  String videoJson) throws BizFailure, ZYException {
        JsonElement response = request(MODULE_CARE, "PublishCare",
                "type", type,
                "company_id", orgIds,
                "content", content,
                "sender_cate", nSenderCate,
                "receiver", nReceiver,
                "pic", picJson,
                "voice", audioJson,
                "video", videoJson
        );
        boolean result = false;
        // Any failure reading the reply as a boolean, including a null reply, is rethrown as a
        // bare ZYException. Callers only see the declared exception types, and the original cause
        // is dropped.
        try {
            result = response.getAsBoolean();
        } catch (Exception e) {
            throw new ZYException();
        }
        return result;
    }

    /**
     * 获取某年某月的关心日历信息
     *
     * @param year
     * @param month
     * @param companyId
     * @param uid
     * @return
     */
    public static String GetCareInfoList(String year, String month, String companyId, int uid, int since_id, int max_id) throws BizFailure, ZYException {
        // since_id and max_id are always sent, even when zero, so the caller picks the window.
        JsonElement jsonElement = request(MODULE_CARE, "GetCareInfoList",
                "orgid", companyId,
                "year", year,
                "month", month,
                "studentid", uid,
                "since_id", since_id,
                "max_id", max_id
        );
        // Returns the raw JSON text and leaves parsing to the caller.
        return jsonElement.toString();
    }

    /**
     * 创建相册时，获取某年某月的关心日历信息
     *
     * @param uid
     * @param companyId
     * @return
     */
    public static String GetInitCareInfoList(String companyId, int uid) throws BizFailure, ZYException {
        // Sends no year or month, unlike GetCareInfoList.
        JsonElement jsonElement = request(MODULE_CARE, "GetInitCareInfoList",
                "orgid", companyId,
                "studentid", uid
        );
        return jsonElement.toString();
    }

    /**
     * 获取联系人列表（包括老师和家长）
     *
     * @param organizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String retrieveContacts(int organizationId) throws BizFailure, ZYException {
        // The action is "GetStudents", and the reply text comes back unparsed.
        JsonElement jsonElement = request(MODULE_CARE, "GetStudents", "orgid", organizationId);
        return jsonElement.toString();
    }

    /**
     * 获取评语和印象分信息
     *
     * @param stuid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetCareRemark(int stuid) throws BizFailure, ZYException {
        // The student id goes under "uid".
        JsonElement jsonElement = request(MODULE_CARE, "GetCareRemark", "uid", stuid);
        return jsonElement.toString();
    }

    /**
     * 获取关心历史列表
     *
     * @param orgId
     * @param uid
     * @param maxId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetCareInfoHisList(int orgId, int uid, int maxId, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        // Zero or negative maxId loads the first page: count is sent and max_id is left out. When
        // maxId is above zero, only max_id is sent, so count has no effect on later pages.
        if (maxId <= 0) {
            jsonElement = request(MODULE_CARE, "GetCareInfoHisList",
                    "orgid", orgId,
                    "receiver", uid,
                    "count", count);
        } else {
            jsonElement = request(MODULE_CARE, "GetCareInfoHisList",
                    "orgid", orgId,
                    "receiver", uid,
                    "max_id", maxId);
        }
        return jsonElement.toString();
    }

    /**
     * 获取班级教师评价的排名
     *
     * @param orgid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetCareRank(String orgid) throws BizFailure, ZYException {
        // Uses the action "GetCareValueTeacher". orgid is a String here, while the other care
        // calls take an int.
        JsonElement jsonElement = request(MODULE_CARE, "GetCareValueTeacher", "orgid", orgid);
        return jsonElement.toString();
    }

    /**
     * 获取关心分组
     *
     * @param orgId
     * @param senderId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String retrieveGroups(int orgId, int senderId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_CARE, "GetCareGroup", "orgid", orgId, "uid", senderId);
        return jsonElement.toString();
    }

    /**
     * 获取组的学生
     *
     * @param groupId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getStudentsInGroup(int groupId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_CARE, "GetStudentsInGroup", "groupid", groupId);
        return jsonElement.toString();
    }

    /**
     * 删除已发送的关心
     * @param careId
     * @param orgId
     * @param studentId
     * @throws BizFailure
     * @throws ZYException
     */
    public static void deleteCare(int careId, int orgId, int studentId) throws BizFailure, ZYException {
        // The reply is dropped. A failure reaches the caller only as BizFailure or ZYException.
        request(MODULE_CARE, "DeleteCareRefresh",
                "id", careId,
                "orgid", orgId,
                "studentid", studentId);
    }

    /**
     * 获取关心动态列表
     * @param uid
     * @param orgid
     * @param since_id
     * @param max_id
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetCareInfoDynamic(int uid, int orgid, int since_id, int max_id, int count) throws BizFailure, ZYException{
        JsonElement jsonElement = request(MODULE_CARE, "GetCareInfoDynamic",
                "uid",uid,
                "orgid",orgid,
                "since_id", since_id,
                "max_id",max_id,
                "count", count);

        return jsonElement.toString();
    }

    /**
     * 关心动态点赞
     * @param uid
     * @param care_id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static int LikeCareDynamic(int uid, int care_id) throws BizFailure, ZYException{
        JsonElement jsonElement = request(MODULE_CARE, "LikeCareDynamic",
                "uid",uid,
                "care_id",care_id
        );
        // getAsInt throws if the reply cannot be read as a number.
        return jsonElement.getAsInt();
    }

    /**
     * 关心动态取消点赞
     * @param uid
     * @param care_id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static int UnLikeCareDynamic(int uid, int care_id) throws BizFailure, ZYException{
        JsonElement jsonElement = request(MODULE_CARE, "UnLikeCareDynamic",
                "uid",uid,
                "care_id",care_id
        );
        // Same rule as LikeCareDynamic: the reply must be numeric.
        return jsonElement.getAsInt();
    }

    /**
     * 获取评论列表
     * @param care_id
     * @param since_id
     * @param max_id
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetComments(int care_id,int since_id, int max_id, int count) throws BizFailure, ZYException{
        JsonElement jsonElement = request(MODULE_CARE, "GetComments",
                "care_id",care_id,
                "since_id",since_id,
                "max_id",max_id,
                "count", count);
        return jsonElement.toString();
    }

    /**
     * 获取赞列表
     * @param care_id
     * @param maxId
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement GetLikes(int care_id,int maxId, int count) throws BizFailure, ZYException{
        // Unlike the other care list calls, this returns the JsonElement itself, not its text.
        return request(MODULE_CARE, "GetLikes",
                "care_id",care_id,
                "max_id",maxId,
                "count", count);
    }

    /**
     * 从动态中评论
     */
    public static JsonElement CommentCareDynamic(int uid,int care_id,int reply_comment_id,String comment_content) throws BizFailure, ZYException{
        // reply_comment_id is sent on every call, so the caller must pass a value even for a
        // top-level comment.
        return request(MODULE_CARE, "CommentCareDynamic",
                "uid", uid,
                "care_id",care_id,
                "reply_comment_id",reply_comment_id,
                "comment_content",comment_content);

    }

    /**
     * 删除评论
     * @param id
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement DeleteCareDynamicComment(int id,int uid) throws BizFailure, ZYException{
        // The comment id goes under "id" and the acting user under "uid".
        return request(MODULE_CARE, "DeleteCareDynamicComment",
                "uid",uid,
                "id",id
        );
    }

    /**
     * 获取一个家长的相册信息
     * @param uid
     * @param orgid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getCareAlbumByUid(int uid, int orgid) throws BizFailure,
            ZYException {
        JsonElement jsonElement = request(MODULE_ALBUM,
                "GetCareAlbumByUid", "uid", uid, "orgid", orgid);
        return jsonElement.toString();
    }

    /**
     * 获取指定id的相册信息
     * @param id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getAlbumInfoById(int id) throws BizFailure,ZYException {
        JsonElement jsonElement = request(MODULE_ALBUM, "GetCareAlbumByAlbumId",
                "albumId", id);
        return jsonElement.toString();
    }

    /**
     * 保存相册
     * @param template_id
     * @param albumId
     * @param uid
     * @param student_id
     * @param orgid
     * @param name
     * @param wish_word
     * @param cover
     * @param care_ids
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String saveCareAlbum(int template_id, int albumId, int uid,
                                           int student_id, int orgid, String name,
                                           String wish_word, String cover,
                                           String care_ids) throws BizFailure, ZYException {
        // Updates an album identified by albumId. usertype is fixed to "T". album_type is not
        // sent, unlike in createCareAlbum.
        JsonElement jsonElement = request(MODULE_ALBUM, "SaveCareAlbum",
                "template_id", template_id, "albumId", albumId, "uid", uid,
                "student_id", student_id, "orgid", orgid, "name", name,
                "wish_word", wish_word, "cover", cover, "care_ids", care_ids,
                "usertype", "T");
        return jsonElement.toString();
    }

    /**
     * 创建相册
     * @param template_id
     * @param uid
     * @param student_id
     * @param orgid
     * @param name
     * @param wish_word
     * @param cover
     * @param care_ids
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String createCareAlbum(int template_id, int uid,int student_id, int orgid, String name,
                                         String wish_word, String cover,String care_ids)
            throws BizFailure, ZYException {
        // New albums are always created with CareAlbum.type_home and usertype "T".
        JsonElement jsonElement = request(MODULE_ALBUM, "CreateCareAlbum",
                "template_id", template_id, "uid", uid, "student_id",
                student_id, "orgid", orgid, "name", name, "wish_word", wish_word,
                "cover", cover, "care_ids", care_ids,"album_type", CareAlbum.type_home,
                "usertype", "T");
        return jsonElement.toString();
    }

    /**
     * 获取印象册模板列表
     * @param uid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String getAlbumTemplate(int uid) throws BizFailure,
            ZYException {
        JsonElement jsonElement = request(MODULE_ALBUM, "GetAlbumTemplate",
                "uid", uid);
        return jsonElement.toString();
    }

    /**
     * 获取印象册的付费页网址
     * @param uid
     * @param account
     * @param template_id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String GetPayUrl(int uid,String account,int template_id) throws BizFailure,
            ZYException {
        // The account is sent under "accountcode".
        JsonElement jsonElement = request(MODULE_ALBUM, "GetPayUrl",
                "uid", uid, "accountcode", account, "template_id", template_id);
        return jsonElement.toString();
    }

    /**
     * 检查是否可以分享
     * @param uid
     * @param template_id
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static boolean CheckIsCanShare(int uid, int template_id) throws BizFailure, ZYException{
        JsonElement jsonElement = request(MODULE_ALBUM, "CheckIsCanShare",
                "uid", uid, "template_id",template_id);
        // Throws if the reply cannot be read as a boolean. Unlike publishCare, this exception is
        // not wrapped.
        return jsonElement.getAsBoolean();
    }

}
