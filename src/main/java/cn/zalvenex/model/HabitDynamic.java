/*
 * Holds one habit post built from a JSONObject. The keys id, uid, orgid, orgname, ctime, content,
 * insist_how_day, habit_name, scho_id, source, schoolname and type_data are required and throw if
 * missing. The keys comment_count, praise_count, face, username and haslike are optional. The
 * type_data text is parsed as a JSON array, and its image entries become AttachPic objects.
 * setFrom turns the numeric source into a From value, and getFromString maps that value to a
 * display label. Failures are logged through BuildModelDebugUtil.Debug and rethrown, and parceling
 * is delegated to QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HabitDynamic extends BaseModel implements Parcelable {

	private int id ;
	private int uid;
	private int orgid;
	private String content;
	private int insistDays;
	private int createTime;
	private int schoolId;
	/**
	 * Created in both constructors, so getAttachPics returns a list, empty when there are no
	 * images, unless setAttachPics replaces it.
	 */
	private ArrayList<AttachPic> attachPics;
	
	private String orgName;
	/**
	 * The constructor parses type_data into attachPics through a local variable and leaves this
	 * field null. Only setTypeData fills it.
	 */
	private String typeData;
	private String habitName;
	private String schoolName;
	
	private int commont_count;
	private int praise_count;
	private String face;
	private String username;
	private boolean hasLike;
	/**
	 * 来源 0为网站，1为PHONE, 2为Android客户端, 3为iphone客户端
	 */
	public enum From {
		WEB, IPHONE, ANDROID, PHONE
	}

	
	/**
	 * Stays null when source is outside 0 to 3, because setFrom ignores other codes.
	 */
	private From from;
	
	public HabitDynamic(){
		attachPics = new ArrayList<AttachPic>();
	}
	
	public HabitDynamic(JSONObject jsonObject) throws JSONException {
		attachPics = new ArrayList<AttachPic>();
		try {
			 
			setId(jsonObject.getInt("id"));
			setUid(jsonObject.getInt("uid"));
			 
			setOrgid(jsonObject.getInt("orgid"));
			setOrgName(jsonObject.getString("orgname"));
			
			setCreateTime(jsonObject.getInt("ctime"));
			setContent(jsonObject.getString("content"));
			
			setInsistDays(jsonObject.getInt("insist_how_day"));
			setHabitName(jsonObject.getString("habit_name"));
			
			setSchoolId(jsonObject.getInt("scho_id"));
			setFrom(jsonObject.getInt("source"));
			setSchoolName(jsonObject.getString("schoolname"));
		  
			 
			// 解析typeData  
			String typeData = jsonObject.getString("type_data");

			// The texts null and false mean no attachments. Any other text must parse as a JSON
			// array, or a JSONException ends the constructor.
			if (typeData != null && !typeData.equals("null")
					&& !typeData.equals("false")) {
				JSONArray jsonArray = new JSONArray(typeData);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);

					// Each entry must carry a type key. Example: [{type: image, ...}, {type:
					// video}] adds one AttachPic and skips the video entry.
					if (jo.getString("type").equals("image")) {
					 
						attachPics.add(new AttachPic(jo));
					}
				}
			}
			
			if(jsonObject.has("comment_count")){
				setCommont_count(jsonObject.getInt("comment_count"));
			}
			 
			if(jsonObject.has("praise_count")){
				setPraise_count(jsonObject.getInt("praise_count"));
			}
			
			if(jsonObject.has("face")){
				setFace(jsonObject.getString("face"));
			}
			if(jsonObject.has("username")){
				setUsername(jsonObject.getString("username"));
			}
			if(jsonObject.has("haslike")){
				// Only exactly 1 counts as liked, so 2 gives false. This differs from the
				// greater-than-zero read tests in FreshmanNotice and LikedWeibo.
				setHasLike(jsonObject.getInt("haslike")==1?true:false);
			}
			 
		}
		catch (JSONException e) {
			BuildModelDebugUtil.Debug(getClass(), jsonObject, e);
			throw e;
		}
		
	}

	public static final Parcelable.Creator<HabitDynamic> CREATOR = new Parcelable.Creator<HabitDynamic>() {
        @Override
        public HabitDynamic[] newArray(int size) {
              return new HabitDynamic[size];
         }

		@Override
		public HabitDynamic createFromParcel(Parcel source) {
			// Must stay paired with writeToParcel, which passes this object to
			// QuickSetParcelableUtil.write.
			HabitDynamic weibo = QuickSetParcelableUtil.read(source, HabitDynamic.class);
			return weibo;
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
	
	 

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getCommont_count() {
		return commont_count;
	}

	public void setCommont_count(int commont_count) {
		this.commont_count = commont_count;
	}

	public int getPraise_count() {
		return praise_count;
	}

	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public boolean isHasLike() {
		return hasLike;
	}

	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}
	
	public ArrayList<AttachPic> getAttachPics() {
		return attachPics;
	}

	public void setAttachPics(ArrayList<AttachPic> attachPics) {
		this.attachPics = attachPics;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int userId) {
		this.uid = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String habitContent) {
		this.content = habitContent;
	}

	public int getInsistDays() {
		return insistDays;
	}

	public void setInsistDays(int insistDays) {
		this.insistDays = insistDays;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}
	
	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}	
	
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getTypeData() {
		return typeData;
	}

	public void setTypeData(String typeData) {
		this.typeData = typeData;
	}	

 

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}	
	
	/**
	 * Codes do not follow the enum's declared order: 1 maps to PHONE, which is declared last, so
	 * From.values()[code] cannot replace this switch. An unknown code leaves the previous value in
	 * place.
	 */
	public void setFrom(int from) {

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

		default:
			break;
		}
	}

	/**
	 * 返回来源
	 */
	public String getFromString() {

		// PHONE has no branch of its own, so PHONE and a null from both get the last label, the
		// same as an unknown source.
		return from == From.WEB ? "来自网站"
				: from == From.ANDROID ? "来自Android"
						: from == From.IPHONE ? "来自iPhone" : "未知来源";
	}
	 
}
