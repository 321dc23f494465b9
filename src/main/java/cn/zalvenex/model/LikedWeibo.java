/*
 * Holds one like notification, built from a JSONObject in which id, uid, weibo_id, ctime,
 * userface, uname, company_id and org_name are all required. An optional status key carries the
 * liked post, which becomes a Weibo when it is a JSON object. The constructor has no catch, so a
 * JSONException reaches the caller without being logged.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞提醒Model
 */
public class LikedWeibo extends BaseModel {

	private int id;
	private int uid;
	private int weiboId;
	private String uname;
	private String uface;
	private int ctime;
	private int isRead;
	private int orgId;
	private String orgName;

	private Weibo weibo;

	public LikedWeibo() {
	}

	public LikedWeibo(JSONObject jo) throws JSONException {
		this.id = jo.getInt("id");
		this.uid = jo.getInt("uid");
		this.weiboId = jo.getInt("weibo_id");
		this.ctime = jo.getInt("ctime");
		// Stored from the userface key; getUface and getUserface both return this same value.
		this.uface = jo.getString("userface");
		this.uname = jo.getString("uname");
		this.orgId = jo.getInt("company_id");
		this.orgName = jo.getString("org_name");
		if (jo.has("status")) {

			String status = jo.getString("status");
			// The texts false and null mean there is no post and leave weibo null. Any other value
			// must be a JSON object, or getJSONObject throws.
			if (status != null && !status.equals("false")
					&& !status.equals("null")) {
				this.weibo = new Weibo(jo.getJSONObject("status"));
			}
		}
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUface() {
		return uface;
	}

	public void setUface(String uface) {
		this.uface = uface;
	}

	public int getCtime() {
		return ctime;
	}

	public void setCtime(int ctime) {
		this.ctime = ctime;
	}

	public String getUserface() {
		return uface;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public Weibo getWeibo() {
		return weibo;
	}

	public void setWeibo(Weibo weibo) {
		this.weibo = weibo;
	}

	/**
	 * Any positive value counts as read. The constructor reads no is_read key, so a JSON-built
	 * instance starts at 0, which gives false.
	 */
	public boolean isRead() {
		return isRead > 0;
	}
}
