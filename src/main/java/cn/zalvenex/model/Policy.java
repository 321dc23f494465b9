/*
 * Models a policy record that can be filled in two ways. Gson binds JSON keys to the annotated
 * fields, while the JSONObject constructor reads the same keys and also the organisation id and
 * name. Those two values go into fields inherited from AppBaseModel, and the constructor splits
 * the type_data array into picture and file attachments. Parceling writes the annotated fields
 * through QuickSetParcelableUtil and then the inherited attachments and organisation data, and the
 * Creator reads them back in that same order.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.zalvenex.AppConfig;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Policy extends AppBaseModel implements Parcelable {
    @SerializedName("id")
    private int                      mId;
    @SerializedName("creator")
    private int                      mCreator;
    @SerializedName("title")
    private String                   mTitle;
    @SerializedName("content")
    private String                   mContent;
    @SerializedName("mode")
    private String                   mMode;
    @SerializedName("ctime")
    private int                      mCtime;
    @SerializedName("orglogo")
    private String                   mLogoUrl;
    @SerializedName("comment")
    private int                      mCommentCount;
    @SerializedName("contact")
    private String                   mContact;

    public Policy() {

    }

    /**
     * Every scalar key is read with getInt or getString, which throw JSONException when the key is
     * absent or cannot be converted. A missing title or contact therefore aborts construction.
     */
    public Policy(JSONObject chanceData) throws JSONException {
        setId(chanceData.getInt("id"));
        setOrgId(chanceData.getInt("orgid"));
        setCreator(chanceData.getInt("creator"));
        setTitle(chanceData.getString("title"));
        setContent(chanceData.getString("content"));
        setMode(chanceData.getString("mode"));
        setCtime(chanceData.getInt("ctime"));
        setOrgName(chanceData.getString("orgname"));
        setLogoUrl(chanceData.getString("orglogo"));
        setCommentCount(chanceData.getInt("comment"));
        setContact(chanceData.getString("contact"));
        JSONArray ja = null;
        // A type_data that arrives as the text "null" or "false" means there are no attachments,
        // so the constructor returns early and leaves both attachment lists untouched.
        String typeData = chanceData.getString("type_data");
        if ((typeData == null) || typeData.equals("null") || typeData.equals("false")) {
            return;
        }

        ja = new JSONArray(typeData);
        // Entries are sorted by their type key. For example,
        // [{type:image},{type:file},{type:video}] adds one picture and one file and drops the
        // video entry, while an entry without a type key throws JSONException.
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            if (jo.getString("type").equals("image")) {
                attachPics.add(new AttachPic(jo));
            } else if (jo.getString("type").equals("file")) {
                attachFiles.add(new AttachFile(jo));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel source) {
            // Reading must mirror writeToParcel step for step: first the generic fields with the
            // same two class arguments, then files, pictures, organisation id and name. Swapping
            // any step would hand later reads the wrong data.
            Policy policy = QuickSetParcelableUtil.read(source, Policy.class, Parcelable.Creator.class,
                    JsonElement.class);
            policy.setAttachFiles(source.readArrayList(AttachFile.class.getClassLoader()));
            policy.setAttachPics(source.readArrayList(AttachPic.class.getClassLoader()));
            policy.setOrgId(source.readInt());
            policy.setOrgName(source.readString());
            return policy;
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        QuickSetParcelableUtil.write(dest, this, Parcelable.Creator.class, JsonElement.class);
        dest.writeList(attachFiles);
        dest.writeList(attachPics);
        dest.writeInt(mOrgId);
        dest.writeString(mOrgName);

    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getCreator() {
        return mCreator;
    }

    public void setCreator(int creator) {
        this.mCreator = creator;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getMode() {
        return mMode;
    }

    public void setMode(String mode) {
        this.mMode = mode;
    }

    public int getCtime() {
        return mCtime;
    }

    public void setCtime(int ctime) {
        this.mCtime = ctime;
    }

    /**
     * The stored value is a path relative to AppConfig.SERVER_STORAGE_UPLOAD_URL, and the prefix
     * is added on every read. Feeding this result back into setLogoUrl would prefix it twice, and
     * a null path yields the prefix followed by the text null.
     */
    public String getLogoUrl() {
        return AppConfig.SERVER_STORAGE_UPLOAD_URL + mLogoUrl;
    }

    public void setLogoUrl(String orgLogo) {
        this.mLogoUrl = orgLogo;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getContact() {
        return mContact;
    }

    public void setContact(String contact) {
        mContact = contact;
    }

    @Override
    public String getSummary() {
        return mContent;
    }

    /**
     * Equality depends only on id, so two policies with the same id but different content compare
     * equal. Null or any non-Policy object gives false.
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof Policy) {

            Policy r = (Policy) o;

            return r.getId() == mId ? true : false;

        }

        return false;
    }
}
