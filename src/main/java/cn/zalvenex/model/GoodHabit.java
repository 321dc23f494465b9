/*
 * Holds one habit record, built either empty or from a JSONObject. In the JSON form only
 * habit_name is required; every other key is optional, and an absent key leaves its field at 0 or
 * null. A JSONException from the constructor is passed to BuildModelDebugUtil.Debug with the class
 * and the source object, then rethrown. Parceling goes through QuickSetParcelableUtil in both
 * directions, and equals identifies habits by habitId alone.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodHabit extends BaseModel implements Parcelable {

	private String habitName;
	private int id;
	private int totalDays;
	private int signInDays;
	private int insistId;
	private String beatPercent;
	private int isSignin;
	private int insist_count;
	private int hasinsist;
	private long beginTime;
	private int habitId;
	
	
	
	public GoodHabit(){}
	/**
	 * When neither habit_id nor id is present, both ids stay 0, so all such instances are equal to
	 * each other under equals.
	 */
	public GoodHabit(JSONObject jsonObject) throws JSONException {
		try {
			// habit_id takes precedence; whichever key is present, id and habitId both carry it.
			if(jsonObject.has("habit_id")){
				setHabitId(jsonObject.getInt("habit_id"));
				setId(habitId);
			}
			else if(jsonObject.has("id")){
				setId(jsonObject.getInt("id"));
				setHabitId(id);
			}
			
			// Read without a has check, so a missing habit_name throws and the whole constructor
			// fails even though the id fields were already set.
			setHabitName(jsonObject.getString("habit_name"));
			if(jsonObject.has("signin_days")){
				setSignInDays(jsonObject.getInt("signin_days"));
			}
			if(jsonObject.has("total_days")){
				setTotalDays(jsonObject.getInt("total_days"));
			}
			if(jsonObject.has("beat_percent")){
				setBeatPercent(jsonObject.getString("beat_percent"));
			}
			if(jsonObject.has("habit_insist_id")){
				setInsistId(jsonObject.getInt("habit_insist_id"));
			}
			if(jsonObject.has("begin_time")){
				// begin_time is the only value read as a long; the others are read as ints or
				// strings.
				setBeginTime(jsonObject.getLong("begin_time"));
			}
			if(jsonObject.has("is_signin")){
				setIsSignin(jsonObject.getInt("is_signin"));
			}
			if(jsonObject.has("insist_count")){
				setInsist_count(jsonObject.getInt("insist_count"));
			}
			if(jsonObject.has("hasinsist")){
				setHasinsist(jsonObject.getInt("hasinsist"));
			}
			
		}
		catch (JSONException e) {
			// Rethrowing after the log keeps the failure visible to the caller instead of handing
			// back a half-filled object.
			BuildModelDebugUtil.Debug(getClass(), jsonObject, e);
			throw e;
		}
	}

	public static final Parcelable.Creator<GoodHabit> CREATOR = new Parcelable.Creator<GoodHabit>() {
        @Override
        public GoodHabit[] newArray(int size) {
              return new GoodHabit[size];
         }

		@Override
		public GoodHabit createFromParcel(Parcel source) {
			// Mirrors writeToParcel, which passes this object to QuickSetParcelableUtil.write.
			// Both sides must go through the same utility for a parceled habit to come back.
			GoodHabit weibo = QuickSetParcelableUtil.read(source, GoodHabit.class);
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

	 

	public String getHabitName() {
		return habitName;
	}

	public void setHabitName(String habitName) {
		this.habitName = habitName;
	}

	 

	public int getSignInDays() {
		return signInDays;
	}

	public void setSignInDays(int signInDays) {
		this.signInDays = signInDays;
	}

	public int getTotalDays() {
		return totalDays;
	}

	public void setTotalDays(int totalDays) {
		this.totalDays = totalDays;
	}

	public int getInsistId() {
		return insistId;
	}

	public void setInsistId(int inList) {
		this.insistId = inList;
	}

	public String getBeatPercent() {
		return beatPercent;
	}

	public void setBeatPercent(String percentRandom) {
		this.beatPercent = percentRandom;
	}
	public int getIsSignin() {
		return isSignin;
	}

	public void setIsSignin(int isSignin) {
		this.isSignin = isSignin;
	}

	public int getInsist_count() {
		return insist_count;
	}

	public void setInsist_count(int insist_count) {
		this.insist_count = insist_count;
	}
	

	public int getHasinsist() {
		return hasinsist;
	}

	public void setHasinsist(int hasinsist) {
		this.hasinsist = hasinsist;
	}

	public long getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(long begin_time) {
		this.beginTime = begin_time;
	}

	public int getHabitId() {
		return habitId;
	}

	public void setHabitId(int habiId) {
		this.habitId = habiId;
	}
	
	/**
	 * Equality uses habitId alone. A null argument fails the instanceof test.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if((o!=null)&&(o instanceof GoodHabit)) {
			// Only habitId is compared. For example, two habits with habitId 7 still match after
			// setId(9) on one of them. The constructor keeps both ids equal, but the setters can
			// split them.
			if(this.habitId == ((GoodHabit)o).habitId) {
				result = true;
			}
		}
		return result;
	}
}
