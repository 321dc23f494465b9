/*
 * A weibo comment, either built from server JSON or filled by setters while it is being written,
 * and made parcelable through QuickSetParcelableUtil. Identity follows equals: the server id, or a
 * negative cache id while the comment is still being sent.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class Comment extends BaseModel implements Parcelable {

	/** 评论方式：评论同时转发，或只评论 */
	public static enum CommentType {
		TRANSPOND_WEIBO, COMMENT_ONLY
	}

	private int mCommentId;
	/** 内存缓存id，发送中的评论为负数 */
	private int mCacheId;
	private int mUid;
	private String mUname;
	private String mUserface;
	private int mTimestamp;
	private String mContent;
	/** 回复的评论id，0为不是回复 */
	private int mReplyCommentId;
	/** 被评论的微博，发表评论时用 */
	private Weibo mWeibo;
	private CommentType mType;

	public Comment() {
	}

	/**
	 * comment_id, uid, uname and content are required; a missing face becomes an empty string, and
	 * a missing timestamp or reply_comment_id becomes 0. The cache id, weibo and type are left
	 * unset.
	 */
	public Comment(JSONObject jo) throws JSONException {
		mCommentId = jo.getInt("comment_id");
		mUid = jo.getInt("uid");
		mUname = jo.getString("uname");
		mUserface = jo.optString("face");
		mContent = jo.getString("content");
		mTimestamp = jo.optInt("timestamp");
		mReplyCommentId = jo.optInt("reply_comment_id");
	}

	public int getCommentId() {
		return mCommentId;
	}

	public void setCommentId(int commentId) {
		mCommentId = commentId;
	}

	public int getCacheId() {
		return mCacheId;
	}

	public void setCacheId(int cacheId) {
		mCacheId = cacheId;
	}

	public int getUid() {
		return mUid;
	}

	public void setUid(int uid) {
		mUid = uid;
	}

	public String getUname() {
		return mUname;
	}

	public void setUname(String uname) {
		mUname = uname;
	}

	public String getUserface() {
		return mUserface;
	}

	public void setUserface(String userface) {
		mUserface = userface;
	}

	public int getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(int timestamp) {
		mTimestamp = timestamp;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public int getReplyCommentId() {
		return mReplyCommentId;
	}

	public void setReplyCommentId(int replyCommentId) {
		mReplyCommentId = replyCommentId;
	}

	public Weibo getWeibo() {
		return mWeibo;
	}

	public void setWeibo(Weibo weibo) {
		mWeibo = weibo;
	}

	public CommentType getType() {
		return mType;
	}

	public void setType(CommentType type) {
		mType = type;
	}

	/** id相同，或者都是负的cacheId且相同（与Weibo.equals一致） */
	@Override
	public boolean equals(Object object) {
		if (object instanceof Comment) {
			Comment c = (Comment) object;
			// Matches on equal comment ids, or on equal cache ids when the other's cache id is
			// negative. E.g. two comments with cache id -3 are equal, while two with cache id 5
			// are compared only by comment id.
			return mCommentId == c.mCommentId || (c.mCacheId < 0 && mCacheId == c.mCacheId);
		}
		return false;
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Creator<Comment>() {

		@Override
		public Comment createFromParcel(Parcel source) {
			// Unlike City, neither reading nor writing passes a Creator class.
			return QuickSetParcelableUtil.read(source, Comment.class);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}
}
