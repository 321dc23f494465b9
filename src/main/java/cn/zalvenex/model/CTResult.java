/*
 * Pairs an optional Weibo with an optional Comment, each parsed from its own nested JSON text. The
 * literal "null" leaves that part null, and a parse error goes to BuildModelDebugUtil.Debug before
 * being rethrown.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CTResult extends BaseModel{
	private Weibo weibo;
	private Comment comment;
	
	public CTResult() {
		
	}
	
	public CTResult(JSONObject jo) throws JSONException{
		try {
			
			// Both keys must exist even when null.
			String weiboString = jo.getString("weibo");
			String commentString = jo.getString("comment");
			
			if (weiboString != null && !weiboString.equals("null"))
				weibo = new Weibo(new JSONObject(weiboString));
			if (commentString != null && !commentString.equals("null"))
				comment = new Comment(new JSONObject(commentString));

		} catch (JSONException ex) {
			BuildModelDebugUtil.Debug(this.getClass(), jo, ex);
			throw ex;
		}

	}
	
	public Weibo getWeibo() {
		return weibo;
	}

	public Comment getComment() {
		return comment;
	}
	
}
