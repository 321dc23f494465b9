/*
 * Models one book record built from a server JSON object. The JSON constructor reads a handful of
 * required keys and gives every optional key a default when it is absent. It also decodes the
 * cover text into an AttachPic and keeps the full input text in jsonString. Any JSONException is
 * first handed to BuildModelDebugUtil.Debug with the class and the input, then rethrown, so
 * callers still see the failure. Parceling goes through QuickSetParcelableUtil in both directions.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"UseSparseArrays", "ParcelCreator"})
public class BookInfo extends BaseModel implements Parcelable {
	private int id;

	private String bookname;

	private int orgid;

	private int book_type;
	// 图书字数
	private int word_number;
	// 展示的图书字数
	private String showWordCount;
	// 图书的分类
	private int category;

	private String book_code;
	// 版本
	private String version;

	private String author;

	private String cover;
	
	// Decoded cover image; null when the cover text held no usable image entry.
	private AttachPic bookCover;

	private String publisher;

	private String remark;

	// 借阅次数
	private int borrow_count;
	// 创建时间
	private int create_time;

	// Full text of the JSON object this book was parsed from; null for objects made with the
	// no-argument constructor.
	private String jsonString;

	// --------------------------------------------------

	public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {

		@Override
		public BookInfo createFromParcel(Parcel source) {
			BookInfo book = (BookInfo) QuickSetParcelableUtil.read(source, BookInfo.class);
			return book;
		}

		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};

	public BookInfo() {

	}

	// id, bookname, orgid, book_type, borrow_count and create_time are required. getInt and
	// getString throw JSONException when one is missing, and the catch below reports and rethrows
	// it.
	public BookInfo(JSONObject bookData) throws JSONException {
		try {
			setId(bookData.getInt("id"));
			setBookname(bookData.getString("bookname"));
			setOrgid(bookData.getInt("orgid"));
			setBook_type(bookData.getInt("book_type"));
			if (bookData.has("word_number")) {
				setWord_number(bookData.getInt("word_number"));
			} else {
				setWord_number(0);
			}

			// format_word_count is ready-made display text kept apart from the integer
			// word_number; neither is derived from the other.
			if (bookData.has("format_word_count")) {
				setShowWordCount(bookData.getString("format_word_count"));
			} else {
				setShowWordCount("");
			}

			// A missing category becomes -1. Missing text fields become the empty string, and a
			// missing word_number becomes 0.
			if (bookData.has("category")) {
				setCategory(bookData.getInt("category"));
			} else {
				setCategory(-1);
			}

			if (bookData.has("book_code")) {
				setBook_code(bookData.getString("book_code"));
			} else {
				setBook_code("");
			}

			if (bookData.has("version")) {
				setVersion(bookData.getString("version"));
			} else {
				setVersion("");
			}

			if (bookData.has("author")) {
				setAuthor(bookData.getString("author"));
			} else {
				setAuthor("");
			}

			// The cover text is stored raw in the cover field. It is also parsed into bookCover
			// when it is something other than "null", "false" or empty text.
			if (bookData.has("cover")) {
				setCover(bookData.getString("cover"));
				String cover = bookData.getString("cover");
				if (cover != null && !cover.equals("null")
						&& !cover.equals("false")
						&& !cover.equals("")) {
					// At this point the cover text must be a JSON array; anything else makes
					// JSONArray throw, which ends the whole constructor.
					JSONArray ja = new JSONArray(cover);

					if (ja.length() > 0) {
						JSONObject jo = ja.getJSONObject(0);

						// Only the first element is examined, and only an element whose type is
						// "image" becomes the cover; for any other type bookCover stays null.
						if (jo.getString("type").equals("image")) {
							bookCover = new AttachPic(jo);
						}
					}else{
						bookCover = null;
					}
				}
			} else {
				setCover("");
			}

			if (bookData.has("publisher")) {
				setPublisher(bookData.getString("publisher"));
			} else {
				setPublisher("");
			}

			if (bookData.has("remark")) {
				setRemark(bookData.getString("remark"));
			} else {
				setRemark("");
			}

			setBorrow_count(bookData.getInt("borrow_count"));
			setCreate_time(bookData.getInt("create_time"));

			// Set last, so jsonString is present only when every read above succeeded. It holds
			// the whole input object, including keys this class does not map.
			jsonString = bookData.toString();

		} catch (JSONException ex) {
			BuildModelDebugUtil.Debug(getClass(), bookData, ex);
			throw ex;
		}

	}

	// --------------------------------------------------

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	// --------------------------------------------------

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getBook_type() {
		return book_type;
	}

	public void setBook_type(int book_type) {
		this.book_type = book_type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getBook_code() {
		return book_code;
	}

	public void setBook_code(String book_code) {
		this.book_code = book_code;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getCreate_time() {
		return create_time;
	}

	public void setCreate_time(int create_time) {
		this.create_time = create_time;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public int getBorrow_count() {
		return borrow_count;
	}

	public void setBorrow_count(int borrow_count) {
		this.borrow_count = borrow_count;
	}

	public AttachPic getBookCover() {
		return bookCover;
	}

	public void setBookCover(AttachPic bookCover) {
		this.bookCover = bookCover;
	}

	public int getWord_number() {
		return word_number;
	}

	public void setWord_number(int word_number) {
		this.word_number = word_number;
	}

	public String getShowWordCount() {
		return showWordCount;
	}

	public void setShowWordCount(String showWordCount) {
		this.showWordCount = showWordCount;
	}

}
