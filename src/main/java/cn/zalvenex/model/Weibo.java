/*
 * Models one microblog post parsed from a server JSON object and passed between Android components
 * as a Parcelable. The JSON constructor reads the required keys, then the optional ones, builds
 * the view URL from the id, and walks the type_data array to fill the picture, file, sound and
 * video lists, vote data, a shared source or a reposted external post. A repost's transpond_data
 * is parsed by the same constructor into a nested Weibo. The raw JSON is kept for local storage,
 * equality is by weibo id or by a negative cache id, and update() later refreshes only the
 * counters and flags of an instance already held.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.util.BuildModelDebugUtil;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博数据
 * 
 */
@SuppressLint("UseSparseArrays")
public class Weibo extends BaseModel implements Parcelable {
	/** 底层接口全部缺省返回0. */
	public static final int REL_TYPE_DEFAULT = 0;
	/** 小组 */
	public static final int REL_TYPE_GROUP = 8;
	/** 招聘 */
	public static final int REL_TYPE_RECRUITMENT = 9;
	/** 供应 */
	public static final int REL_TYPE_SUPPLY = 10;
	/** 需求 */
	public static final int REL_TYPE_DEMAND = 11;
	/** 活动 */
	public static final int REL_TYPE_ACTIVITY = 12;
	/** 政策法规 */
	public static final int REL_TYPE_POLICY = 13;
	/** 微博类型对应的字符串资源map */
	public static final Map<Integer, Integer> TYPE_STRING_RES_MAP = new HashMap<Integer, Integer>();
	static {
		// Only the five business types get a label; REL_TYPE_DEFAULT and REL_TYPE_GROUP have no
		// entry, so get() returns null for them and callers must handle that.
		TYPE_STRING_RES_MAP.put(REL_TYPE_RECRUITMENT, R.string.recruitment);
		TYPE_STRING_RES_MAP.put(REL_TYPE_SUPPLY, R.string.supply);
		TYPE_STRING_RES_MAP.put(REL_TYPE_DEMAND, R.string.demand);
		TYPE_STRING_RES_MAP.put(REL_TYPE_ACTIVITY, R.string.activity);
		TYPE_STRING_RES_MAP.put(REL_TYPE_POLICY, R.string.policy);
	}

	/**
	 * Declaration order does not match the server codes: setFrom maps 0 to WEB, 1 to PHONE, 2 to
	 * ANDROID and 3 to IPHONE, so convert with setFrom rather than by ordinal.
	 */
	public static enum From {
		WEB, IPHONE, ANDROID, PHONE
	}

	/**
	 * Server id of the post; setUrl and equals both read it.
	 */
	private int weiboId;
	/** 发布者ID */
	private int uid;
	/** 发布者姓名 */
	private String username;
	/** 内容 */
	private String content;
	/** 微博类型 */
	private String type;
	/** 来源 */
	private From from;
	/** 微博小组ID */
	private int companyId;
	// 当前微博其他关联表的主键id
	private int relevancy;
	/** 关联微博信息类型，如0是底层接口返回。 */
	private int relType;
	/** 微博所有相关类型id.eg.小组是8、招聘是9、供应是10。 */
	private int cateId;
	/** 无足够评论的标志 */
	private int notCommentCount;
	/** 收藏id */
	private int collectId;
	/** 标题. */
	private String subject;
	/** topic_img字段，其类型为图片。 */
	private AttachPic topicImage;
	private int dataType;
	/** 是否已经收藏 */
	private boolean favorited;
	/** 评论数 */
	private int comment;
	/** 取消赞数 */
	private int noLikes;
	/** 转发原文的微博id */
	private int transpondId;
	/** 转发次数 */
	private int transpondCount;
	/** 该微博所属的所有分组id字符串 */
	private String allCategoryStr = "";
	// 以下为该微博的所有图片地址列表 从type_data中提取
	private ArrayList<AttachPic> attachPics = new ArrayList<AttachPic>();
	// 附件
	private ArrayList<AttachFile> attacheFiles = new ArrayList<AttachFile>();
	// 原微博json字符串，当转发的原微博路径文件被删除时下次发布就获取不到原微博信息，为了解决这问题，转发时将原微博json字符串传过去
	private String tempJsonString;
	// 原微博数据
	private Weibo transpond;
	/** 其他来源，比如带宝贝 */
	private SharedSource sharedSource;
	// 头像
	private String userface;
	// 一般来说是时间戳。
	private int timestamp;
	// 发布者学校或机构
	private String orgName;
	// 当本微博是转发微博，原微博信息可能在上次加载时已经被删除
	private boolean transWbHasDel;
	// 该微博是否是投票类型
	private boolean isVote;
	// 微博投票地址字符串
	private String voteUrl;
	// 投票id,用于读取投票数据
	private int voteId;
	// 是否赞过
	private boolean hasLike;
	// 点赞总数
	private int likes;
	// 原始的json字符串，用于存储本地微博数据库用
	private String jsonString;
	// 音视频
	private ArrayList<WeiboVideo> videos = new ArrayList<WeiboVideo>();
	// 音视频
	private ArrayList<Video> videoMp4s = new ArrayList<Video>();
	/** 搬运过来的微博地址 */
	private String sinaWeiboUrl;
	/** 搬运过来的微博字符串，用于底部转发 */
	private String sinaWeiboJsonStr;
	/** 内存缓存id，0为默认值 */
	private int cacheId;
	// 加载更多中，列表获取的Weibo是可能已经删除的微博
	private boolean isDel;
 
	/**
	 * 构造函数，
	 * 
	 * @param wbData
	 *            微博json数据
	 * @throws JSONException
	 *             字段可能发生变化。
	 */
	public Weibo(JSONObject wbData) throws JSONException {
		// Each getInt/getString below throws JSONException when its key is missing, so these
		// eleven keys plus transpond, transpond_id and type_data are required, while keys guarded
		// by has() are optional and leave their field at its default.
		try {
			setComment(wbData.getInt("comment"));
			setContent(wbData.getString("content"));
			setCompanyId(wbData.getInt("company_id"));
			setCtime(wbData.getString("ctime"));
			setWeiboId(wbData.getInt("weibo_id"));
			setUid(wbData.getInt("uid"));
			setFrom(wbData.getInt("from"));
			setCateId(wbData.getInt("cateid"));
			setRelType(wbData.getInt("reltype"));
			setRelevancy(wbData.getInt("relevancy"));
			setNotCommentCount(wbData.getInt("not_comment_count"));

			// Without collect_id, subject or data_type the matching fields stay 0 or null.
			if (wbData.has("collect_id")) {
				setCollectId(wbData.getInt("collect_id"));
			}
			if (wbData.has("subject")) {
				setSubject(wbData.getString("subject"));
			}
			if (wbData.has("data_type")) {
				setDataType(wbData.getInt("data_type"));
			}
			// Must run after setWeiboId above, since the URL ends with weiboId; called earlier it
			// would end in 0.
			setUrl();
			if (wbData.has("topic_img")) {
				String img = wbData.getString("topic_img");
				// The server may send the literal text null or false instead of an array, so those
				// and the empty string are skipped before parsing.
				if (img != null && !img.equals("null") && !img.equals("false")
						&& img.length() > 0) {
					JSONArray ja = new JSONArray(img);
					// Every entry of type image overwrites topicImage, so with two image entries
					// the second one is kept.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (jo.getString("type").equals("image")) {
							setTopicImage(new AttachPic(jo));
						}
					}
				}
			}

			if (wbData.has("type")) {
				setType(wbData.getString("type"));
			}
			// transpond holds the repost count; transpond_id is 0 for an original post, which
			// skips the nested parse below.
			setTranspondCount(wbData.getInt("transpond"));
			// 转发id
			setTranspondId(wbData.getInt("transpond_id"));

			// 是否点赞
			if (wbData.has("haslike")) {
				// Only the value 1 counts as liked; 0 or any other number gives false.
				hasLike = wbData.getInt("haslike") == 1 ? true : false;

			}
			// 点赞数
			if (wbData.has("like") && wbData.getString("like") != null
					&& !wbData.getString("like").equals("null")) {
				// The like field is a JSON array and the count is its length, so a two-element
				// array gives likes = 2.
				JSONArray ja = new JSONArray(wbData.getString("like"));
				likes = ja.length();
			}
			// 取消赞数
			if (wbData.has("not_like_count")) {
				noLikes = wbData.getInt("not_like_count");
			}

			// 是否已收藏
			if (wbData.has("favorited")) {
				if (wbData.getString("favorited") != null
						&& !wbData.getString("favorited").equals("null")) {

					// favorited arrives either as a word or as one digit: a string longer than one
					// character, such as true, is read with getBoolean, while a single character
					// such as 1 or 0 is read as an int, nonzero meaning favorited.
					if (wbData.getString("favorited").length() > 1) {
						setFavorited(wbData.getBoolean("favorited"));
					} else {
						if (wbData.getInt("favorited") != 0) {
							setFavorited(true);
						} else {
							setFavorited(false);
						}
					}
				}
			}
			if (wbData.has("face")) {
				setUserface(wbData.getString("face"));
			}
			if (wbData.has("uname")) {
				setUsername(wbData.getString("uname"));
			}

			if (wbData.has("timestamp")) {
				setTimestamp(wbData.getInt("timestamp"));
			}

			if (wbData.has("org_name")) {
				setOrgName(wbData.getString("org_name"));
			}

			// 如果transpond不等于0则获取原微博数据
			if (transpondId != 0 && wbData.has("transpond_data")) {
				// A repost whose original was removed carries false in transpond_data, which is
				// recorded in transWbHasDel and leaves transpond null; otherwise the original is
				// parsed by this same constructor, so its own required keys apply and an exception
				// there propagates out of this one.
				if (wbData.getString("transpond_data").equals("false")) {
					transWbHasDel = true;
				} else {
					setTranspond(new Weibo(wbData
							.getJSONObject("transpond_data")));
				}

				// The whole repost JSON is kept so a later repost can still send the original's
				// data even if it can no longer be fetched.
				tempJsonString = wbData.toString();
			}
			// type_data is required; each entry's type string picks the branch below and other
			// types are ignored, lists grow in array order, while share, vote and sina entries
			// overwrite earlier ones of the same type.
			String data = wbData.getString("type_data");
			if (data != null && !data.equals("null") && !data.equals("false")) {
				JSONArray ja = new JSONArray(data);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					// 共享来源
					if (jo.getString("type").equals("share")) {
						JSONObject jo2 = jo.getJSONObject("value");
						setSharedSource(new SharedSource(jo2.getInt("relevancy"),jo2.getInt("reltype")));
					} else if (jo.getString("type").equals("image")) {
						attachPics.add(new AttachPic(jo));
					} else if (jo.getString("type").equals("file")) {
						attacheFiles.add(new AttachFile(jo));
					} else if (jo.getString("type").equals("sound")) {
						videos.add(new WeiboVideo(jo));
					} else if (jo.getString("type").equals("video")) {
						videoMp4s.add(new Video(jo));
					} else if (jo.getString("type").equals("vote")) {
						// 标志为投票类型
						isVote = true;

						// The vote value is itself a JSON string, so it is parsed again before url
						// and id are read.
						JSONObject joVoteData = new JSONObject(jo.getString("value"));
						voteUrl = joVoteData.getString("url");
						voteId = joVoteData.getInt("id");
						
					} else if (jo.getString("type").equals("praise")) {
						// The praise text is appended to content, which was set earlier from the
						// content key: content hello with praise nice becomes hello : nice.
						JSONObject josina = new JSONObject(jo.getString("value"));
						String praise = josina.getString("content");
						content += " : " + praise;

					} else if (jo.getString("type").equals("sina")) {
						// Unlike vote and praise, the sina value is read as a nested object; the
						// link is built from the author's idstr followed by the post's idstr, and
						// the whole entry is kept for the repost view.
						JSONObject josina = jo.getJSONObject("value");
						String weibo_id = josina.getString("idstr");
						String user_id = josina.getJSONObject("user").getString("idstr");
						sinaWeiboUrl = "http://m.weibo.cn/" + user_id  + "/" + weibo_id;
						sinaWeiboJsonStr = jo.toString();
					}
				}
			}

		

			// Stored last, so only a fully parsed object gets a jsonString; toJsonString returns
			// it for the local database.
			jsonString = wbData.toString();

		} catch (JSONException e) {
			// The failing JSON is handed to the debug helper and the exception is rethrown, so
			// callers never receive a half-built Weibo.
			BuildModelDebugUtil.Debug(getClass(), wbData, e);
			throw e;
		}
	}

	/**
	 * 当不是有效的微博时使用，比如删除的微博
	 */
	public Weibo() {

	}

	/**
	 * equals compares cacheId when the other post's cacheId is negative.
	 */
	public int getCacheId() {
		return cacheId;
	}

	/**
	 * 设置内存缓存id
	 * 
	 * @param cacheId
	 */
	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public String getSinaWeiboJsonStr() {
		return sinaWeiboJsonStr;
	}

	public void setSinaWeiboJsonStr(String sinaWeiboJsonStr) {
		this.sinaWeiboJsonStr = sinaWeiboJsonStr;
	}

	public String getSinaWeiboUrl() {
		return sinaWeiboUrl;
	}

	public void setSinaWeiboUrl(String sinaWeiboUrl) {
		this.sinaWeiboUrl = sinaWeiboUrl;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getTimestamp() {
		return timestamp;
	}

	/** 获取关联的类型 **/
	public int getRelType() {
		return relType;
	}

	/** 设置关联的类型 **/
	public void setRelType(int relType) {
		this.relType = relType;
	}

	/** 获取relevancy **/
	public int getRevelancy() {
		return relevancy;
	}

	/** 设置relevancy **/
	public void setRelevancy(int relevancy) {
		this.relevancy = relevancy;
	}

	/** 设置来源 **/
	public void setFrom(int from) {
		// Codes outside 0 to 3 leave from unchanged, which is null for a freshly built instance.
		switch (from) {
		case 0:
			this.from = From.WEB;
			break;
		case 1:
			this.from = From.PHONE;
			break;
		case 2:
			this.from = From.ANDROID;
			break;
		case 3:
			this.from = From.IPHONE;
			break;
		}
	}

	/** 来源的中文化返回. **/
	public String getFromString() {
		// PHONE has no label of its own and, like a null source, falls through to the
		// unknown-source text.
		return this.from == From.WEB ? "来自网站" : from == From.ANDROID ? "来自Android"
				: from == From.IPHONE ? "来自iPhone" : "未知来源";
	}

	/**
	 * 是否是普通的微博，供调整界面样式用。
	 * 
	 * @return
	 */
	public boolean isCommonWeibo() {
		// Plain posts have the default or group relation type and no reposted external post; any
		// business type or a sina entry makes the post special.
		return (this.relType == Weibo.REL_TYPE_DEFAULT
				|| this.relType == Weibo.REL_TYPE_GROUP)
				&& sinaWeiboUrl == null;
	}

	public ArrayList<AttachFile> getAttacheFiles() {
		return attacheFiles;
	}

	public void setAttacheFiles(ArrayList<AttachFile> attacheFiles) {
		this.attacheFiles = attacheFiles;
	}

	public SharedSource getSharedSource() {
		return sharedSource;
	}

	public void setSharedSource(SharedSource sharedSource) {
		this.sharedSource = sharedSource;
	}

	/** 获取companyId **/
	public int getCompanyId() {
		return companyId;
	}

	/** 设置companyId **/
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public String getTempJsonString() {
		return tempJsonString;
	}

	public void setTempJsonString(String tempJsonString) {
		this.tempJsonString = tempJsonString;
	}

	/** 获取微博Id **/
	public int getWeiboId() {
		return weiboId;
	}

	/** 设置微博id **/
	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	/** 获取用户id **/
	public int getUid() {
		return uid;
	}

	/** 设置用户id **/
	public void setUid(int uid) {
		this.uid = uid;
	}

	/** 获取内容 **/
	public String getContent() {
		return content;
	}

	/** 设置内容 **/
	public void setContent(String content) {
		this.content = content;
	}

	/** 微博发布时间 **/
	private String cTime;

	/** 获取微博发布时间 **/
	public String getCtime() {
		return cTime;
	}

	/** 设置微博发布时间 **/
	public void setCtime(String ctime) {
		cTime = ctime;
	}

	/** 获取From **/
	public From getFrom() {
		return from;
	}

	/** 获取评论数 **/
	public int getComment() {
		return comment;
	}

	/** 设置评论数 **/
	public void setComment(int comment) {
		this.comment = comment;
		// Negative counts are clamped, so -3 is stored as 0.
		if (this.comment < 0) {
			this.comment = 0;
		}
	}

	/** 获取微博类型 **/
	public String getType() {
		return type;
	}

	/** 设置微博类型 **/
	public void setType(String type) {
		this.type = type;
	}

	/** 设置用户头像 **/
	public void setUserface(String userface) {
		this.userface = userface;
	}

	/** 获取被转发的微博 **/
	public Weibo getTranspond() {
		return transpond;
	}

	/** 设置被转发的微博 **/
	public void setTranspond(Weibo transpond) {
		this.transpond = transpond;
	}

	/** 获取转发次数 **/
	public int getTranspondCount() {
		return transpondCount;
	}

	/** 设置转发次数 **/
	public void setTranspondCount(int transpondCount) {
		this.transpondCount = transpondCount;
	}

	/** 获取被转发的微博ID **/
	public int getTranspondId() {
		return transpondId;
	}

	/** 设置被转发的微博ID **/
	public void setTranspondId(int transpondId) {
		this.transpondId = transpondId;
	}

	/** 是否已收藏 **/
	public boolean isFavorited() {
		return favorited;
	}

	/** 是否被赞过 **/
	public boolean hasLike() {
		return hasLike;
	}

	/** 设置是否收藏 **/
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	/** 用户姓名 **/
	public String getUsername() {
		return username;
	}

	/** 设置用户姓名 **/
	public void setUsername(String username) {
		this.username = username;
	}

	/** 获取图片 **/
	public ArrayList<AttachPic> getAttachPics() {
		return attachPics;
	}

	/** 设置图片 **/
	public void setAttachPics(ArrayList<AttachPic> attachPics) {
		this.attachPics = attachPics;
	}

	/** 评论列表 **/
	private ArrayList<Comment> commentList;

	/** 获取评论列表 **/
	public ArrayList<Comment> getCommentList() {
		return commentList;
	}

	/** 设置评论列表 **/
	public void setCommentList(ArrayList<Comment> commentList) {
		this.commentList = commentList;
	}

	/** 是否投票 **/
	public boolean isVote() {
		return isVote;
	}

	/** 设置是否投票 **/
	public void setVote(boolean isVote) {
		this.isVote = isVote;
	}

	/** 获取投票地址 **/
	public String getVoteUrl() {
		return voteUrl;
	}

	/** 设置投票地址 **/
	public void setVoteUrl(String voteUrl) {
		this.voteUrl = voteUrl;
	}

	/** 获取点赞数 **/
	public int getLikes() {
		return likes;
	}

	/** 设置点赞数 **/
	public void setLikes(int likes) {
		this.likes = likes;
	}

	/** 获取未点赞数 **/
	public int getNoLikes() {
		return noLikes;
	}

	/** 设置未点赞数 **/
	public void setNoLikes(int noLikes) {
		this.noLikes = noLikes;
	}

	/** 设置是否已经点过赞 **/
	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}

	/**
	 * 微博是否属于特定分组
	 */
	public boolean isBelongToThisCategory(String categoryId) {
		// Plain substring search in allCategoryStr, which starts empty: an id of 2 is also found
		// inside 12, and an empty id always matches.
		return allCategoryStr.indexOf(categoryId) == -1 ? false : true;
	}

	/** 重写equals方法 **/
	@Override
	public boolean equals(Object object) {
		// Two posts are equal when their weibo ids match, or when the argument's cacheId is
		// negative and equal to this one's; a zero or positive cacheId never matches on its own.
		if (object != null && object instanceof Weibo) {
			Weibo w = (Weibo) object;
			// id相同，或者当都是负id时，cacheId相同
			return this.weiboId == w.weiboId
					|| (w.cacheId < 0 && this.cacheId == w.cacheId);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// equals may match on weiboId or on cacheId alone, so every instance shares one hash value
		// to stay consistent with it.
		return 0;
	}

	public static final Parcelable.Creator<Weibo> CREATOR = new Creator<Weibo>() {

		@Override
		public Weibo createFromParcel(Parcel source) {
			// Reading and writing both go through QuickSetParcelableUtil, so the field layout is
			// decided there and the two sides must stay paired.
			Weibo item = QuickSetParcelableUtil.read(source, Weibo.class);
			return item;
		}

		@Override
		public Weibo[] newArray(int size) {
			return new Weibo[size];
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

	/** 更新微博实例 **/
	public void update(Weibo wb) {
		// 更新评论
		setComment(wb.getComment());
		// 更新转发
		setTranspondCount(wb.getTranspondCount());
		// 更新收藏
		setFavorited(wb.isFavorited());
		// 更新点赞
		setLikes(wb.getLikes());
		// 更改取消赞
		setNoLikes(wb.getNoLikes());
		// 更改是否点过赞了
		setHasLike(wb.hasLike());
	}

	public boolean isTransWbHasDel() {
		return transWbHasDel;
	}

	public void setTransWbHasDel(boolean transWbHasDel) {
		this.transWbHasDel = transWbHasDel;
	}

	public String toJsonString() {
		return jsonString;
	}

	public int getVoteId() {
		return voteId;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public String getUserface() {
		return userface;
	}

	public ArrayList<WeiboVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<WeiboVideo> videos) {
		this.videos = videos;
	}

	public ArrayList<Video> getVideoMp4s() {
		return videoMp4s;
	}

	public void setVideoMp4s(ArrayList<Video> videoMp4s) {
		this.videoMp4s = videoMp4s;
	}
	
	/**
	 * 圈子分类id
	 */
	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public int getNotCommentCount() {
		return notCommentCount;
	}

	public void setNotCommentCount(int notCommentCount) {
		this.notCommentCount = notCommentCount;
	}

	public int getCollectId() {
		return collectId;
	}

	public void setCollectId(int collectId) {
		this.collectId = collectId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public AttachPic getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(AttachPic topicImage) {
		this.topicImage = topicImage;
	}

	private String url;

	public String getUrl() {
		return url;
	}

	/**
	 * 设置url，不是数据传过来的
	 */
	public void setUrl() {
		// Derived from the configured server root and weiboId rather than read from JSON, so
		// calling it before the id is set yields a link ending in 0.
		this.url = AppConfig.getServerRootUrl()
				+ "/schnews/index.php?s=/Index/view/id/" + weiboId;
	}
}
