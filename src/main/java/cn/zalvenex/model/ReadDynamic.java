/*
 * Models a record about a book: creator, book, review text, counters, timestamps, author face and
 * name, a like flag and attached pictures. The JSONObject constructor first reads seven required
 * keys, then reads optional keys only when they are present. It collects image entries from both
 * the reviews_image and mind_map arrays into the single attachPics list. Any JSONException is
 * logged with the raw data through BuildModelDebugUtil and rethrown, and parceling is delegated to
 * QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class ReadDynamic extends BaseModel implements Parcelable {
	private int id;
	private int orgid;
	private int creater;
	private int bookid;
	private int book_type;
	private int read_finish;
	
	/**
	 * Holds both review images and mind-map images. Both constructors create it, so it is empty
	 * rather than null unless setAttachPics is given null.
	 */
	private ArrayList<AttachPic> attachPics;
	private String reviews;
	/**
	 * The constructor never assigns reviews_image or mind_map: it parses those keys into
	 * attachPics through local variables of the same name. These fields therefore stay null unless
	 * their setters are called.
	 */
	private String reviews_image;
	private String mind_map;
	private int commont_count;
	private int praise_count;
	private int create_time;
	private int finished_time;
	private String face;
	private String username;
	private String bookName;

	/**
	 * Stays false when the haslike key is absent.
	 */
	private boolean hasLike;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public ArrayList<AttachPic> getAttachPics() {
		return attachPics;
	}

	public void setAttachPics(ArrayList<AttachPic> attachPics) {
		this.attachPics = attachPics;
	}

	public ReadDynamic() {
		attachPics = new ArrayList<AttachPic>();
	}
	
	public ReadDynamic(JSONObject readDynamicData) throws JSONException{
		
		attachPics = new ArrayList<AttachPic>();
		
		try {
			// The keys id, orgid, bookname, creater, bookid, book_type and reviews are read
			// unconditionally, so the absence of any one throws. Every later key is checked with
			// has first; if it is missing, its field keeps its default value.
			this.setId(readDynamicData.getInt("id"));
			this.setOrgid(readDynamicData.getInt("orgid"));
			this.setBookName(readDynamicData.getString("bookname"));
			this.setCreater(readDynamicData.getInt("creater"));
			this.setBookid(readDynamicData.getInt("bookid"));
			this.setBook_type(readDynamicData.getInt("book_type"));
			if (readDynamicData.has("read_finish")) {
				this.setRead_finish(readDynamicData.getInt("read_finish"));
			}
			this.setReviews(readDynamicData.getString("reviews"));
			if (readDynamicData.has("reviews_image")) {
				String reviews_image = readDynamicData.getString("reviews_image");
				// The text "null" or "false" means no images. Otherwise the string must parse as a
				// JSON array, and only entries whose type is image are kept; for example,
				// [{type:image},{type:file}] adds one picture.
				if (reviews_image != null && !reviews_image.equals("null") && !reviews_image.equals("false")) {
					JSONArray ja = new JSONArray(reviews_image);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (jo.getString("type").equals("image")) {
							attachPics.add(new AttachPic(jo));
						}
					}
				} 
			}
			if(readDynamicData.has("mind_map")){
				String mind_map = readDynamicData.getString("mind_map");
				// Mind-map images are appended after review images, so review pictures come first
				// in attachPics. The two sources cannot be told apart afterwards.
				if (mind_map != null && !mind_map.equals("null") && !mind_map.equals("false")) {
					JSONArray ja = new JSONArray(mind_map);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (jo.getString("type").equals("image")) {
							attachPics.add(new AttachPic(jo));
						}
					}
				}
			}
			if (readDynamicData.has("comment_count")) {
				// The JSON key comment_count fills the commont_count field.
				this.setCommont_count(readDynamicData.getInt("comment_count"));
			}
			if (readDynamicData.has("praise_count")) {
				this.setPraise_count(readDynamicData.getInt("praise_count"));
			}
			if (readDynamicData.has("create_time")) {
				this.setCreate_time(readDynamicData.getInt("create_time"));
			}
			if (readDynamicData.has("finished_time")) {
				this.setFinished_time(readDynamicData.getInt("finished_time"));
			}
			if (readDynamicData.has("face")) {
				this.setFace(readDynamicData.getString("face"));
			}
			if (readDynamicData.has("username")) {
				this.setUsername(readDynamicData.getString("username"));
			}
			if (readDynamicData.has("haslike")) {
				// Only the integer 1 means liked; 0, 2 or any other number gives false. A
				// non-numeric value throws.
				this.setHasLike(readDynamicData.getInt("haslike") == 1 ? true : false);
			}
		} catch (JSONException e) {
			BuildModelDebugUtil.Debug(this.getClass(), readDynamicData, e);
			throw e;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This is a raw Creator with its warnings suppressed, and createFromParcel still returns a
	 * ReadDynamic. It pairs with writeToParcel, which hands the same object to
	 * QuickSetParcelableUtil.write.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static final Parcelable.Creator<ReadDynamic> CREATOR = new Parcelable.Creator() {
		@Override
		public ReadDynamic createFromParcel(Parcel source) {
			ReadDynamic weibo = QuickSetParcelableUtil.read(source,
					ReadDynamic.class);

			return weibo;
		}

		/**
		 * @param size
		 *            The size of the array.
		 */
		@Override
		public ReadDynamic[] newArray(int size) {
			return new ReadDynamic[size];
		}
	};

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

	public int getCreater() {
		return creater;
	}

	public void setCreater(int creater) {
		this.creater = creater;
	}

	public int getBookid() {
		return bookid;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public int getBook_type() {
		return book_type;
	}

	public void setBook_type(int book_type) {
		this.book_type = book_type;
	}

	public int getRead_finish() {
		return read_finish;
	}

	public void setRead_finish(int read_finish) {
		this.read_finish = read_finish;
	}

	public String getReviews() {
		return reviews;
	}

	public void setReviews(String reviews) {
		this.reviews = reviews;
	}

	public String getReviews_image() {
		return reviews_image;
	}

	public void setReviews_image(String reviews_image) {
		this.reviews_image = reviews_image;
	}

	public String getMind_map() {
		return mind_map;
	}

	public void setMind_map(String mind_map) {
		this.mind_map = mind_map;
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

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public int getFinished_time() {
		return finished_time;
	}

	public void setFinished_time(int finished_time) {
		this.finished_time = finished_time;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public boolean isHasLike() {
		return hasLike;
	}

	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * The order of the constants fixes ordinal() and values(), so reordering them changes any
	 * ordinal that is stored or compared.
	 */
	public enum From {
		WEB,
		IPHONE,
		ANDROID,
		PHONE
	}
	
}
