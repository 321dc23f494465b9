package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.AppConfig;

import com.google.gson.JsonElement;

/**
 * Client for the group module. createGroup is always scoped to AppConfig.OFFICIAL_ORG_ID, while
 * the other calls take the organization from the caller.
 */
public class GroupWeb extends BaseWeb {
    public static final String MODULE_GROUP = "GroupApi";

    /**
     * 创建微群
     *
     * @param groupName
     * @param remark
     * @param logo
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement createGroup(String groupName, String remark, String logo) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_GROUP, "createGroup", "company_id", AppConfig.OFFICIAL_ORG_ID, "group_name", groupName, "remark", remark, "logo", logo);
        return jsonElement;
    }

    /**
     * 获取微群列表
     *
     * @param organizationId
     * @param userId
     * @param allGroups
     * @param maxId
     * @param groupName
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement retrieveGroups(int organizationId, int userId, boolean allGroups, int maxId, String groupName, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        // allGroups is sent as 1 or 0 under "all". Apart from that, both branches send the same
        // parameters, including groupName and maxId even when empty or zero.
        if (allGroups) {
            jsonElement = request(MODULE_GROUP, "ReadGroupList", "company_id", organizationId, "user_id", userId, "all", 1, "max_id", maxId, "group_name", groupName, "count", count);
        } else {
            jsonElement = request(MODULE_GROUP, "ReadGroupList", "company_id", organizationId, "user_id", userId, "all", 0, "max_id", maxId, "group_name", groupName, "count", count);
        }
        return jsonElement;
    }

    /**
     * 申请加入微群
     *
     * @param groupId
     * @param remark
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement apply(int groupId, String remark) throws BizFailure, ZYException {
        // Only the group id and remark are sent with the application.
        JsonElement jsonElement = request(MODULE_GROUP, "AddApply", "group_id", groupId, "remark", remark);
        return jsonElement;
    }

    /**
     * 处理微群申请，群主同意申请
     *
     * @param userId
     * @param groupId
     * @param organizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement agreeApplication(int groupId, int userId, int organizationId) throws BizFailure, ZYException {
        // Arguments come in the order groupId, userId, organizationId. userId is the applicant
        // being accepted.
        JsonElement jsonElement = request(MODULE_GROUP, "AgreeApply", "group_id", groupId, "user_id", userId, "company_id", organizationId);
        return jsonElement;
    }

    /**
     * 处理微群申请，群主忽略申请
     *
     * @param userId
     * @param groupId
     * @param organizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement disagreeApplication(int groupId, int userId, int organizationId) throws BizFailure, ZYException {
        // Same parameters as agreeApplication, sent to the "IgnoreApply" action.
        JsonElement jsonElement = request(MODULE_GROUP, "IgnoreApply", "group_id", groupId, "user_id", userId, "company_id", organizationId);
        return jsonElement;
    }

    /**
     * 微群成员列表
     *
     * @param groupId
     * @param allGroups
     * @param maxUserId
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement retrieveGroupMembers(int groupId, boolean allGroups, int maxUserId, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        // Here allGroups is passed as the boolean itself, not as 1 or 0 as in retrieveGroups.
        jsonElement = request(MODULE_GROUP, "GetGroupMembers", "group_id", groupId, "all", allGroups, "max_id", maxUserId, "count", count);
        return jsonElement;
    }


    /**
     * 获取微群的微博列表
     *
     * @param organizationId
     * @param groupId
     * @param maxId
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String retrieveGroupWeibos(int organizationId, int groupId, int maxId, int count) throws BizFailure, ZYException {
        // Returns raw JSON text, while most group calls return the JsonElement.
        JsonElement jsonElement = request(MODULE_GROUP, "GetGroupWeibo", "company_id", organizationId, "group_id", groupId, "max_id", maxId, "count", count);
        return jsonElement.toString();
    }

    /**
     * 第一级获取微群话题
     *
     * @param orgId
     * @param groupId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement retrievetGroupTopics(int orgId, int groupId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_GROUP, "GetGroupTopics", "company_id", orgId, "group_id", groupId);
        return jsonElement;
    }

    /**
     * 第二级微群话题微博列表获取
     *
     * @param topic
     * @param orgId
     * @param groupId
     * @param maxId
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static String retrieveGroupTopicDetail(String topic, int orgId, int groupId, int maxId, int count) throws BizFailure, ZYException {
        // Second level of topic browsing. topic is sent as given, together with max_id and count
        // paging.
        JsonElement jsonElement = request(MODULE_GROUP, "GetGroupTopicDetail", "topic", topic, "company_id", orgId, "group_id", groupId, "max_id", maxId, "count", count);
        return jsonElement.toString();
    }

    /**
     * 退出微群
     *
     * @param groupid
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement exitGroup(int groupid) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_GROUP, "exitGroup", "group_id", groupid);
        return jsonElement;
    }

    /**
     * 解散微群
     *
     * @param groupId
     * @param companyId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement disbandGroup(int groupId, int companyId) throws BizFailure, ZYException {
        // Uses the "deleteGroup" action and also needs the company id.
        JsonElement jsonElement = request(MODULE_GROUP, "deleteGroup", "group_id", groupId, "company_id", companyId);
        return jsonElement;
    }

    /**
     * 同意加入微群
     *
     * @param messageId
     * @param groupId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement agreeInvitation(int messageId, int groupId) throws BizFailure, ZYException {
        // Invitations are identified by message id. Agreeing also needs the group id, while
        // ignoring needs only the message id.
        JsonElement jsonElement = request(MODULE_GROUP, "AgreeInvite", "message_id", messageId, "group_id", groupId);
        return jsonElement;
    }

    /**
     * 忽略加入邀请微群
     *
     * @param messageId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement disagreeInvitation(int messageId) throws BizFailure, ZYException {
        // The action name is kept as spelled, "IgnorInvite".
        JsonElement jsonElement = request(MODULE_GROUP, "IgnorInvite", "message_id", messageId);
        return jsonElement;
    }


    /**
     * 转发知识分享
     *
     * @param groupIds
     * @param relType
     * @param relevancy
     * @param content
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement share(String groupIds, int relType, int relevancy, String content) throws BizFailure, ZYException {
        // groupIds is one string that carries all target groups. Same shape as
        // OrganizationWeb.share, which uses "company_ids" instead.
        JsonElement jsonElement = request(MODULE_GROUP, "share", "group_ids", groupIds, "reltype", relType, "relevancy", relevancy, "content", content);
        return jsonElement;
    }

}
