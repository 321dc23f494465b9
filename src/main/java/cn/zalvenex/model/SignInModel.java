/*
 * Holds one sign-in record, read from a server JSON object or assembled through setters.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到记录，服务器返回 {"status":1,"time":"2015-03-02 07:55:10","timestamp":1425254110}
 */
public class SignInModel extends BaseModel {
	/** 1为已签到 */
	private int mSignInStatus;
	/**
	 * Kept as the server's formatted text; nothing here parses it or checks it against the
	 * timestamp.
	 */
	private String mSignInTime;
	/** 签到时间，秒 */
	private int mSignInTimestamp;
	private String mSignInUserCode;

	public SignInModel() {
	}

	/**
	 * All three keys are required, and missing or wrongly typed values make getInt or getString
	 * throw JSONException; the user code is not read here and stays null until setSignInUserCode
	 * is called.
	 */
	public SignInModel(JSONObject jo) throws JSONException {
		mSignInStatus = jo.getInt("status");
		mSignInTime = jo.getString("time");
		mSignInTimestamp = jo.getInt("timestamp");
	}

	public int getSignInStatus() {
		return mSignInStatus;
	}

	public void setSignInStatus(int signInStatus) {
		this.mSignInStatus = signInStatus;
	}

	public String getSignInTime() {
		return mSignInTime;
	}

	public void setSignInTime(String signInTime) {
		this.mSignInTime = signInTime;
	}

	public int getSignInTimestamp() {
		return mSignInTimestamp;
	}

	public void setSignInTimestamp(int signInTimestamp) {
		this.mSignInTimestamp = signInTimestamp;
	}

	public String getSignInUserCode() {
		return mSignInUserCode;
	}

	public void setSignInUserCode(String signInUserCode) {
		this.mSignInUserCode = signInUserCode;
	}
}
