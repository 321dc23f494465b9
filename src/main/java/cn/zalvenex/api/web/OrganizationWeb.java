package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

/**
 * Client for the organization module. Every call returns the reply unparsed as a JsonElement.
 */
public class OrganizationWeb extends BaseWeb {
    private static final String MODULE_ORGANIZATION = "OrganizationApi";

    /**
     * 获取机构列表
     *
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement retrieveOrganizations() throws BizFailure, ZYException {
        // Takes no parameters besides the action.
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "getOrgList");
        return jsonElement;
    }

    /**
     * 加入机构
     *
     * @param organizationId
     * @param userName
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement joinOrganization(int organizationId, String userName) throws BizFailure, ZYException {
        // userName is sent under "user_name" together with the join request.
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "DoJoinCompany", "company_id", organizationId, "user_name", userName);
        return jsonElement;
    }

    /**
     * 退出机构
     *
     * @param organizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement exitOrganization(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "exitCompany", "company_id", organizationId);
        return jsonElement;
    }

    /**
     * 搜索机构
     *
     * @param searchString
     * @param maxOrganizationId
     * @param count
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement searchOrganization(String searchString, int maxOrganizationId, int count) throws BizFailure, ZYException {
        // searchString is sent as "company_name". maxOrganizationId and count page the results.
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "SearchCompany", "company_name", searchString, "max_id", maxOrganizationId, "count", count);
        return jsonElement;
    }

    /**
     * 创建机构
     *
     * @param organizationName
     * @param organizationShortName
     * @param userName
     * @param needCheck
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement createOrganization(String organizationName, String organizationShortName, String userName, boolean needCheck) throws BizFailure, ZYException {
        // needCheck becomes check_apply, 1 for true and 0 for false.
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "CreateCompany", "company_name", organizationName, "short_name", organizationShortName, "user_name", userName, "check_apply", needCheck ? 1 : 0);
        return jsonElement;
    }

    /**
     * 获取机构详情
     *
     * @param organizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement retrieveOrganizationDetail(int organizationId) throws BizFailure, ZYException {
        return request(MODULE_ORGANIZATION, "GetOrganizeInfo", "company_id", organizationId);
    }

    /**
     * 设置当前机构
     *
     * @param currentOrganizationId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement setCurrentOrgForMobile(int currentOrganizationId) throws BizFailure, ZYException {
        // Maps to the "SetDefaultOrgForMobile" action.
        return request(MODULE_ORGANIZATION, "SetDefaultOrgForMobile", "company_id", currentOrganizationId);
    }


    /**
     * 机构管理,同意新生入学
     *
     * @param companyId
     * @param userId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement agreeFreshman(int companyId, int userId) throws BizFailure, ZYException {
        // Accepts the pending user userId into companyId.
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "agreeFreshman", "company_id", companyId, "user_id", userId);
        return jsonElement;
    }

    /**
     * 机构管理,忽略新生入学
     *
     * @param companyId
     * @param userId
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement disagreeFreshman(int companyId, int userId) throws BizFailure, ZYException {
        // Counterpart of agreeFreshman. The action name is kept as spelled, "ignorFreshman".
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "ignorFreshman", "company_id", companyId, "user_id", userId);
        return jsonElement;
    }

    /**
     * 知识分享
     *
     * @param orgIds
     * @param relType
     * @param relevancy
     * @param content
     * @return
     * @throws BizFailure
     * @throws ZYException
     */
    public static JsonElement share(String orgIds, int relType, int relevancy, String content) throws BizFailure, ZYException {
        // Same shape as GroupWeb.share, but orgIds is sent under "company_ids".
        JsonElement jsonElement = request(MODULE_ORGANIZATION, "share", "company_ids", orgIds, "reltype", relType, "relevancy", relevancy, "content", content);
        return jsonElement;
    }
}
