/*
 * Parses a habit payload into two BaseModel lists: at most one HabitCategory from the "cate"
 * object, and one GoodHabit for each element of the "habit" array. Both lists start empty, so a
 * missing key leaves an empty list rather than null. Parcel transfer goes entirely through
 * QuickSetParcelableUtil, with the class as the only extra argument.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "ParcelCreator" })
public class AllHabit extends BaseModel implements Parcelable {

    public static final Parcelable.Creator<AllHabit> CREATOR = new Parcelable.Creator<AllHabit>() {
        @Override
        public AllHabit createFromParcel(Parcel source) {
            AllHabit weibo = (AllHabit) QuickSetParcelableUtil.read(source,
                    AllHabit.class);
            return weibo;
        }

        @Override
        public AllHabit[] newArray(int size) {
            return new AllHabit[size];
        }

    };

    private List<BaseModel> category=new ArrayList<BaseModel>();

    private List<BaseModel> habit=new ArrayList<BaseModel>();

    public AllHabit() {

    }

    public AllHabit(JSONObject habitInfoData) throws JSONException {
        super();
        try {
            // A "cate" value that is an empty string is skipped; any other value must be a JSON
            // object, or getJSONObject throws.
            if (habitInfoData.has("cate")) {
                String cate=habitInfoData.getString("cate");
                if (cate != null && !cate.equals("")) {
                    category.add(new HabitCategory(habitInfoData.getJSONObject("cate")));
                }
            }
            if (habitInfoData.has("habit")) {

                // The value is read back as text and parsed again, so "habit" must hold a JSON
                // array of objects or the JSONArray constructor throws.
                JSONArray arrayHabit= new JSONArray(habitInfoData.getString("habit"));
                if (arrayHabit != null && !arrayHabit.equals("")) {
                    for (int i=0;i<arrayHabit.length();i++) {
                        JSONObject jsonObject = arrayHabit.getJSONObject(i);
                        habit.add(new GoodHabit(jsonObject));
                    }
                }
            }
        } catch (JSONException e) {
            // Logs the class and the failing payload, then rethrows, so the caller still gets the
            // JSONException.
            BuildModelDebugUtil.Debug(this.getClass(), habitInfoData, e);
            throw e;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this);

    }

    public List<BaseModel> getCategory() {
        return category;
    }
    
    public void setCategory(List<BaseModel> category) {
        this.category = category;
    }

    public List<BaseModel> getHabit() {
        return habit;
    }

    public void setHabit(List<BaseModel> habit) {
        this.habit = habit;
    }



}
