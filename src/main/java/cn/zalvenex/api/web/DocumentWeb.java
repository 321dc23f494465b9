/*
 * Wraps the file module's server actions as static calls. Each method passes the module name, an
 * action name and key/value pairs to the inherited request helper and returns its JSON unchanged.
 * Every call is scoped by an organization id sent as company_id, and no state is kept between
 * calls.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

public class DocumentWeb extends BaseWeb {
    /**
     * Module name sent with every call below, so changing it redirects all of them at once.
     */
    public static final String MODULE_DOCUMENT = "FileApi";

    public static JsonElement retrieveAllDocs(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "getAll", "company_id", organizationId);
        return jsonElement;
    }

    /**
     * Save and remove take the file resource id as a string and send it under id, alongside the
     * organization.
     */
    public static JsonElement saveToMyDoc(String fileResourceId, int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "saveToMyFile", "id", fileResourceId, "company_id", organizationId);
        return jsonElement;
    }

    public static JsonElement deleteDoc(String fileResourceId, int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "removeFromMyFile", "id", fileResourceId, "company_id", organizationId);
        return jsonElement;
    }

    /**
     * The four listing calls differ only in action name: myFile, messageFile, atmeFile and
     * publicFile.
     */
    public static JsonElement retrieveMyDocs(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "myFile", "company_id", organizationId);
        return jsonElement;
    }

    public static JsonElement retrievePersonalDocs(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "messageFile", "company_id", organizationId);
        return jsonElement;
    }

    public static JsonElement retrieveAtMeDocs(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "atmeFile", "company_id", organizationId);
        return jsonElement;
    }

    public static JsonElement retrievePublicDocs(int organizationId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_DOCUMENT, "publicFile", "company_id", organizationId);
        return jsonElement;
    }

}
