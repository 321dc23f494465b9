/* Plain stand-in for the share SDK's OnekeyShare panel: stores what is set, show() only logs it. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private static final String TAG = "OnekeyShare";

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** No share panel in this stand-in: the content is logged and nothing is shown or sent. */
	public void show(Context context) {
		Log.i(TAG, "share not available; title=" + title + ", titleUrl=" + titleUrl + ", text=" + text
				+ ", imageUrl=" + imageUrl + ", url=" + url + ", site=" + site + ", siteUrl=" + siteUrl
				+ ", ssoDisabled=" + ssoDisabled);
	}
}
