/*
 * Abstract base for org-scoped items. It holds the org id and name, the raw type_data JSON that
 * Gson fills, and picture and file attachment lists that subclasses or genPicsAndFiles fill. Every
 * subclass must provide getSummary.
 */
package cn.zalvenex.model;

import android.os.Parcelable;

import cn.allrun.model.BaseModel;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBaseModel extends BaseModel implements Parcelable {

	@SerializedName("orgid")
	protected int mOrgId;
	@SerializedName("orgname")
	protected String mOrgName;
	@SerializedName("type_data")
	private JsonElement mTypeData;

	protected ArrayList<AttachPic> attachPics;

	protected ArrayList<AttachFile> attachFiles;

	public int getOrgId() {
		return mOrgId;
	}

	public void setOrgId(int orgId) {
		this.mOrgId = orgId;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String orgName) {
		this.mOrgName = orgName;
	}

	public ArrayList<AttachPic> getAttachPics() {
		return attachPics;
	}

	public void setAttachPics(ArrayList<AttachPic> attachPics) {
		this.attachPics = attachPics;
	}

	public ArrayList<AttachFile> getAttachFiles() {
		return attachFiles;
	}

	public void setAttachFiles(ArrayList<AttachFile> attacheFiles) {
		this.attachFiles = attacheFiles;
	}

	public abstract String getSummary();

	/**
	 * Replaces both lists with new ones and sorts each type_data element by its "type": "image"
	 * into attachPics, "file" into attachFiles, anything else dropped. mTypeData must be set,
	 * because toString is called on it, and it must be an array.
	 */
	public void genPicsAndFiles() throws JSONException {

		attachFiles = new ArrayList<AttachFile>();
		attachPics = new ArrayList<AttachPic>();

		JSONArray ja = new JSONArray(mTypeData.toString());
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			if (jo.getString("type").equals("image")) {
				attachPics.add(new AttachPic(jo));
			} else if (jo.getString("type").equals("file")) {
				attachFiles.add(new AttachFile(jo));
			}
		}

	}
}
