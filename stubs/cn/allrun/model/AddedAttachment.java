/* Stand-in for the cn.allrun helper library: an uploaded attachment, the server's JSON plus the local file. */
package cn.allrun.model;

import java.io.File;

public class AddedAttachment {

	private final String jsonString;
	private final File file;

	public AddedAttachment(String jsonString, File file) {
		this.jsonString = jsonString;
		this.file = file;
	}

	/** The JSON the server returned for this upload. */
	public String getJsonString() {
		return jsonString;
	}
}
