// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Good habits and reading: HabitApi and ReadApi.
 * Store arrays: habit_categories, habits, habit_insists (a user keeping a habit in a class),
 * habit_dynamics (check-ins), habit_comments, habit_likes; books, book_categories, bookshelf
 * (a user's book: finished with reviews it is a read dynamic), read_comments, read_likes.
 * Lists run newest first: since_id / max_id keep the keys above / below them, page counts from 1.
 */
public class HabitReadActions {
	public static void register() {
		registerHabit();
		registerRead();
	}

	private static void registerHabit() {
		StandInServer.register("HabitApi/GetHabitDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int orgid = req.getInt("orgid", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject d : all(req.store, "habit_dynamics"))
					if (inOrg(req.store, d, orgid))
						list.add(d);
				return habitDynamics(req, list, me);
			}
		});
		StandInServer.register("HabitApi/GetHabitDynamicWithoutMe", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int habitId = req.getInt("habit_id", 0);
				int orgid = req.getInt("orgid", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject d : all(req.store, "habit_dynamics"))
					if (d.get("uid").getAsInt() != me && d.get("habit_id").getAsInt() == habitId
							&& inOrg(req.store, d, orgid))
						list.add(d);
				return habitDynamics(req, list, me);
			}
		});
		StandInServer.register("HabitApi/GetMyHabitDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int habitId = req.getInt("habit_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject d : all(req.store, "habit_dynamics"))
					if (d.get("uid").getAsInt() == me && (habitId <= 0 || d.get("habit_id").getAsInt() == habitId))
						list.add(d);
				return habitDynamics(req, list, me);
			}
		});
		// Who keeps the habit (in the class, or everywhere for orgid 0), most sign-in days first.
		StandInServer.register("HabitApi/GetHabitInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int orgid = req.getInt("orgid", 0);
				int habitId = req.getInt("habit_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject k : all(req.store, "habit_insists"))
					if (k.get("habit_id").getAsInt() == habitId && inOrg(req.store, k, orgid))
						list.add(k);
				sortDesc(list, "signin_days");
				JsonArray out = new JsonArray();
				for (JsonObject k : page(list, req.getInt("count", 20), req.getInt("page", 1))) {
					JsonObject o = new JsonObject();
					o.addProperty("uname", userName(req.store, k.get("uid").getAsInt()));
					o.addProperty("signin_days", k.get("signin_days").getAsInt());
					o.addProperty("schoolname", schoolName(req.store, k.get("orgid").getAsInt()));
					o.addProperty("orgname", orgName(req.store, k.get("orgid").getAsInt()));
					out.add(o);
				}
				return out;
			}
		});
		StandInServer.register("HabitApi/GetHabitByUid", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int uid = req.getInt("uid", 0);
				JsonArray habits = new JsonArray();
				for (JsonObject k : all(req.store, "habit_insists")) {
					if (k.get("uid").getAsInt() != uid)
						continue;
					int habitId = k.get("habit_id").getAsInt();
					int days = k.get("signin_days").getAsInt();
					int fewer = 0, others = 0;
					for (JsonObject o : all(req.store, "habit_insists"))
						if (o != k && o.get("habit_id").getAsInt() == habitId) {
							others++;
							if (o.get("signin_days").getAsInt() < days)
								fewer++;
						}
					JsonObject h = new JsonObject();
					h.addProperty("habit_id", habitId);
					h.addProperty("habit_name", req.store.find("habits", "id", habitId).get("habit_name").getAsString());
					h.addProperty("signin_days", days);
					h.addProperty("total_days", k.get("total_days").getAsInt());
					h.addProperty("habit_insist_id", k.get("id").getAsInt());
					h.addProperty("begin_time", k.get("begin_time").getAsLong());
					h.addProperty("is_signin", k.has("last_signin") && k.get("last_signin").getAsInt() / 86400 == now() / 86400 ? 1 : 0);
					h.addProperty("beat_percent", (others == 0 ? 100 : fewer * 100 / others) + "%");
					habits.add(h);
				}
				JsonObject o = new JsonObject();
				o.addProperty("uid", uid);
				o.add("habit", habits);
				return o;
			}
		});
		// A check-in: one more day, and a dynamic in the class where the habit is kept.
		StandInServer.register("HabitApi/SigninHabit", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonObject k = req.store.find("habit_insists", "id", req.getInt("habit_insist_id", 0));
				if (k == null || k.get("uid").getAsInt() != me)
					throw Failure.of("没有加入这个习惯");
				k.addProperty("signin_days", k.get("signin_days").getAsInt() + 1);
				k.addProperty("last_signin", now());
				JsonObject d = new JsonObject();
				d.addProperty("id", req.store.nextId("habit_dynamics", "id"));
				d.addProperty("uid", me);
				d.addProperty("habit_insist_id", k.get("id").getAsInt());
				d.addProperty("habit_id", k.get("habit_id").getAsInt());
				d.addProperty("orgid", k.get("orgid").getAsInt());
				d.addProperty("content", req.get("content", ""));
				d.addProperty("ctime", now());
				d.addProperty("type_data", req.get("pic", "null"));
				d.addProperty("source", 2);
				req.store.array("habit_dynamics").add(d);
				return new JsonPrimitive(true);
			}
		});
		registerLike("HabitApi/LikeHabitDynamic", "habit_dynamics", "habit_likes", "habit_insist_detail_id", true);
		registerLike("HabitApi/UnLikeHabitDynamic", "habit_dynamics", "habit_likes", "habit_insist_detail_id", false);
		registerComments("HabitApi/GetComments", "habit_dynamics", "habit_comments", "habit_insist_detail_id");
		registerLikes("HabitApi/GetLikes", "habit_dynamics", "habit_likes", "habit_insist_detail_id");
		registerComment("HabitApi/CommentHabitDynamic", "habit_dynamics", "habit_comments", "habit_insist_detail_id");
		registerDeleteComment("HabitApi/DeleteHabitDynamicComment", "habit_comments");
		StandInServer.register("HabitApi/DeleteHabitDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int id = req.getInt("habit_insist_detail_id", 0);
				JsonObject d = req.store.find("habit_dynamics", "id", id);
				if (d == null)
					throw Failure.deleted();
				if (d.get("uid").getAsInt() != me)
					throw Failure.of("只能删除自己的动态");
				req.store.array("habit_dynamics").remove(d);
				removeWhere(req.store, "habit_comments", "dynamic_id", id);
				removeWhere(req.store, "habit_likes", "dynamic_id", id);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("HabitApi/GetHabitFindInfoInit", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonArray cates = new JsonArray();
				for (JsonObject c : all(req.store, "habit_categories"))
					cates.add(c.deepCopy());
				JsonObject o = new JsonObject();
				o.add("category", cates);
				String first = cates.size() == 0 ? "" : cates.get(0).getAsJsonObject().get("id").getAsString();
				o.add("data", findHabits(req.store, first, me, req.getInt("count", 20), req.getInt("page", 1)));
				return o;
			}
		});
		StandInServer.register("HabitApi/GetHabitFindInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				return findHabits(req.store, req.get("habit_cate", ""), req.uid(), req.getInt("count", 20),
						req.getInt("page", 1));
			}
		});
		// Each category with its habits.
		StandInServer.register("HabitApi/GetAllHabit", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonArray out = new JsonArray();
				for (JsonObject c : all(req.store, "habit_categories")) {
					JsonArray habits = new JsonArray();
					for (JsonObject h : all(req.store, "habits"))
						if (h.get("cate_id").getAsInt() == c.get("cate_id").getAsInt())
							habits.add(renderHabit(req.store, h, 0));
					if (habits.size() == 0)
						continue;
					JsonObject o = new JsonObject();
					o.add("cate", c.deepCopy());
					o.add("habit", habits);
					out.add(o);
				}
				return out;
			}
		});
		StandInServer.register("HabitApi/JoinHabit", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int habitId = req.getInt("habit_id", 0);
				if (req.store.find("habits", "id", habitId) == null)
					throw Failure.deleted();
				for (JsonObject k : all(req.store, "habit_insists"))
					if (k.get("uid").getAsInt() == me && k.get("habit_id").getAsInt() == habitId)
						throw Failure.of("已经加入了这个习惯");
				JsonObject k = new JsonObject();
				k.addProperty("id", req.store.nextId("habit_insists", "id"));
				k.addProperty("uid", me);
				k.addProperty("habit_id", habitId);
				k.addProperty("orgid", req.getInt("orgid", 0));
				k.addProperty("begin_time", now());
				k.addProperty("signin_days", 0);
				k.addProperty("total_days", 21);
				req.store.array("habit_insists").add(k);
				return new JsonPrimitive(true);
			}
		});
	}

	private static void registerRead() {
		// Finished books with their reviews, latest first (the app pages by finished_time).
		StandInServer.register("ReadApi/GetReadDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int orgid = req.getInt("orgid", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject r : all(req.store, "bookshelf"))
					if (r.get("read_finish").getAsInt() == 1 && inOrg(req.store, r, orgid))
						list.add(r);
				JsonArray out = new JsonArray();
				for (JsonObject r : window(list, "finished_time", req))
					out.add(renderReadDynamic(req.store, r, me));
				return out;
			}
		});
		// Pupils of the class by words read (finished between begin_time and end_time, 0 = open).
		StandInServer.register("ReadApi/GetReadingBankForTeacher", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				List<JsonObject> rows = readTotals(req.store, req.getInt("orgid", 0), req.getInt("begin_time", 0),
						req.getInt("end_time", 0));
				JsonArray out = new JsonArray();
				for (JsonObject r : window(rows, "word_count", req))
					out.add(r);
				return out;
			}
		});
		// One pupil's totals, rank in the class and finished books.
		StandInServer.register("ReadApi/GetReadingBankInit", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int orgid = req.getInt("orgid", 0);
				int uid = req.getInt("userid", 0);
				List<JsonObject> totals = readTotals(req.store, orgid, 0, 0);
				JsonObject mine = null;
				int rank = totals.size() + 1;
				for (int i = 0; i < totals.size(); i++)
					if (totals.get(i).get("uid").getAsInt() == uid) {
						mine = totals.get(i);
						rank = i + 1;
					}
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject r : finished(req.store, orgid, 0, 0))
					if (r.get("creater").getAsInt() == uid)
						list.add(r);
				JsonArray infos = new JsonArray();
				for (JsonObject r : window(list, "finished_time", req)) {
					JsonObject book = req.store.find("books", "id", r.get("bookid").getAsInt());
					JsonObject o = new JsonObject();
					o.addProperty("bookid", book.get("id").getAsInt());
					o.addProperty("bookname", book.get("bookname").getAsString());
					o.addProperty("reviews", r.get("reviews").getAsString());
					o.addProperty("finished_time", r.get("finished_time").getAsInt());
					o.addProperty("read_gold", r.get("read_gold").getAsInt());
					o.addProperty("format_word_count", words(book.get("word_number").getAsInt()));
					o.add("reviews_image", r.get("reviews_image"));
					o.add("mind_map", r.get("mind_map"));
					infos.add(o);
				}
				int count = mine == null ? 0 : mine.get("word_count").getAsInt();
				JsonObject o = new JsonObject();
				o.addProperty("ReadRanking", rank);
				o.addProperty("ReadBooks", mine == null ? 0 : mine.get("read_count").getAsInt());
				o.addProperty("ReadWordCount", count);
				o.addProperty("ReadGold", mine == null ? 0 : mine.get("read_gold").getAsInt());
				o.addProperty("format_word_count", words(count));
				o.add("ReadInfo", infos);
				return o;
			}
		});
		// The class's books, most borrowed first.
		StandInServer.register("ReadApi/GetBookBarListForTeacher", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int orgid = req.getInt("orgid", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject b : all(req.store, "books"))
					if (inOrg(req.store, b, orgid))
						list.add(b);
				sortDesc(list, "borrow_count");
				return books(page(list, req.getInt("count", 20), req.getInt("page", 1)));
			}
		});
		StandInServer.register("ReadApi/GetBookBarList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int orgid = req.getInt("orgid", 0);
				int category = req.getInt("category", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject b : all(req.store, "books"))
					if (inOrg(req.store, b, orgid)
							&& (category <= 0 || b.get("category").getAsInt() == category))
						list.add(b);
				sortDesc(list, "create_time");
				return books(page(list, req.getInt("count", 20), req.getInt("page", 1)));
			}
		});
		// The user's shelf, last added first.
		StandInServer.register("ReadApi/GetBookShelf", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject r : all(req.store, "bookshelf"))
					if (r.get("creater").getAsInt() == req.getInt("userid", 0))
						list.add(r);
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject r : window(list, "id", req))
					out.add(req.store.find("books", "id", r.get("bookid").getAsInt()));
				return books(out);
			}
		});
		StandInServer.register("ReadApi/GetBookDetail", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				return renderBook(book(req));
			}
		});
		StandInServer.register("ReadApi/GetBookCategory", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				return req.store.array("book_categories").deepCopy();
			}
		});
		StandInServer.register("ReadApi/AddBook", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				String name = req.get("bookname", "").trim();
				if (name.length() == 0)
					throw Failure.of("请输入书名");
				JsonObject b = new JsonObject();
				b.addProperty("id", req.store.nextId("books", "id"));
				b.addProperty("bookname", name);
				b.addProperty("orgid", req.getInt("orgid", 0));
				b.addProperty("book_type", 2);
				b.addProperty("word_number", req.getInt("word_number", 0));
				b.addProperty("category", req.getInt("category", -1));
				b.addProperty("author", "");
				b.addProperty("publisher", "");
				b.addProperty("borrow_count", 0);
				b.addProperty("create_time", now());
				b.addProperty("cover", req.get("cover", "null"));
				b.addProperty("creater", me);
				req.store.array("books").add(b);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("ReadApi/AddToBookShelf", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonObject b = book(req);
				if (shelfRecord(req.store, me, b.get("id").getAsInt()) != null)
					throw Failure.of("这本书已在书架上");
				newShelfRecord(req, me, b);
				b.addProperty("borrow_count", b.get("borrow_count").getAsInt() + 1);
				return new JsonPrimitive(true);
			}
		});
		// Reviews finish the book on the user's shelf (put there first if missing).
		StandInServer.register("ReadApi/AddBookReviews", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonObject b = book(req);
				String reviews = req.get("reviews", "").trim();
				if (reviews.length() == 0)
					throw Failure.of("请输入读后感");
				JsonObject r = shelfRecord(req.store, me, b.get("id").getAsInt());
				if (r == null)
					r = newShelfRecord(req, me, b);
				if (r.get("read_finish").getAsInt() == 0)
					r.addProperty("read_gold", Math.max(1, b.get("word_number").getAsInt() / 10000));
				r.addProperty("read_finish", 1);
				r.addProperty("reviews", reviews);
				r.addProperty("reviews_image", req.get("reviews_image", "null"));
				r.addProperty("mind_map", req.get("mind_map", "null"));
				r.addProperty("finished_time", now());
				return new JsonPrimitive(true);
			}
		});
		registerLike("ReadApi/LikeReadDynamic", "bookshelf", "read_likes", "bookshelf_id", true);
		registerLike("ReadApi/UnLikeReadDynamic", "bookshelf", "read_likes", "bookshelf_id", false);
		registerComments("ReadApi/GetComments", "bookshelf", "read_comments", "bookshelf_id");
		registerLikes("ReadApi/GetLikes", "bookshelf", "read_likes", "bookshelf_id");
		registerComment("ReadApi/CommentReadDynamic", "bookshelf", "read_comments", "bookshelf_id");
		registerDeleteComment("ReadApi/DeleteReadDynamicComment", "read_comments");
	}

	// ---- comments and likes, the same for habit and read dynamics ----

	/** Like or unlike; answers the new like count. */
	private static void registerLike(String action, final String items, final String likes, final String key,
			final boolean like) {
		StandInServer.register(action, new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int id = item(req, items, key).get("id").getAsInt();
				JsonObject mine = null;
				for (JsonObject l : all(req.store, likes))
					if (l.get("dynamic_id").getAsInt() == id && l.get("uid").getAsInt() == me)
						mine = l;
				if (like && mine == null) {
					JsonObject l = new JsonObject();
					l.addProperty("id", req.store.nextId(likes, "id"));
					l.addProperty("dynamic_id", id);
					l.addProperty("uid", me);
					req.store.array(likes).add(l);
				} else if (!like && mine != null) {
					req.store.array(likes).remove(mine);
				}
				return new JsonPrimitive(count(req.store, likes, "dynamic_id", id));
			}
		});
	}

	private static void registerComments(String action, final String items, final String comments, final String key) {
		StandInServer.register(action, new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int id = item(req, items, key).get("id").getAsInt();
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject c : all(req.store, comments))
					if (c.get("dynamic_id").getAsInt() == id)
						list.add(c);
				JsonArray out = new JsonArray();
				for (JsonObject c : window(list, "comment_id", req))
					out.add(renderComment(req.store, c));
				return out;
			}
		});
	}

	private static void registerLikes(String action, final String items, final String likes, final String key) {
		StandInServer.register(action, new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int id = item(req, items, key).get("id").getAsInt();
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject l : all(req.store, likes))
					if (l.get("dynamic_id").getAsInt() == id)
						list.add(l);
				JsonArray out = new JsonArray();
				for (JsonObject l : window(list, "id", req)) {
					int uid = l.get("uid").getAsInt();
					JsonObject o = new JsonObject();
					o.addProperty("id", l.get("id").getAsInt());
					o.addProperty("uid", uid);
					o.addProperty("uname", userName(req.store, uid));
					o.addProperty("face", userFace(req.store, uid));
					out.add(o);
				}
				return out;
			}
		});
	}

	/** {comment: the new comment}. */
	private static void registerComment(String action, final String items, final String comments, final String key) {
		StandInServer.register(action, new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				int id = item(req, items, key).get("id").getAsInt();
				String content = req.get("comment_content", "").trim();
				if (content.length() == 0)
					throw Failure.of("请输入评论内容");
				JsonObject c = new JsonObject();
				c.addProperty("comment_id", req.store.nextId(comments, "comment_id"));
				c.addProperty("dynamic_id", id);
				c.addProperty("uid", me);
				c.addProperty("content", content);
				c.addProperty("timestamp", now());
				c.addProperty("reply_comment_id", req.getInt("reply_comment_id", 0));
				req.store.array(comments).add(c);
				JsonObject o = new JsonObject();
				o.add("comment", renderComment(req.store, c));
				return o;
			}
		});
	}

	/** Only one's own comment. */
	private static void registerDeleteComment(String action, final String comments) {
		StandInServer.register(action, new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonObject c = req.store.find(comments, "comment_id", req.getInt("id", 0));
				if (c == null)
					throw Failure.deleted();
				if (c.get("uid").getAsInt() != me)
					throw Failure.of("只能删除自己的评论");
				req.store.array(comments).remove(c);
				return new JsonPrimitive(true);
			}
		});
	}

	// ---- rendering ----

	private static JsonArray habitDynamics(Request req, List<JsonObject> list, int me) {
		JsonArray out = new JsonArray();
		for (JsonObject d : window(list, "id", req)) {
			int orgid = d.get("orgid").getAsInt();
			int id = d.get("id").getAsInt();
			JsonObject k = req.store.find("habit_insists", "id", d.get("habit_insist_id").getAsInt());
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("uid", d.get("uid").getAsInt());
			o.addProperty("orgid", orgid);
			o.addProperty("orgname", orgName(req.store, orgid));
			o.addProperty("ctime", d.get("ctime").getAsInt());
			o.addProperty("content", d.get("content").getAsString());
			o.addProperty("insist_how_day", k == null ? 0 : k.get("signin_days").getAsInt());
			o.addProperty("habit_name", req.store.find("habits", "id", d.get("habit_id").getAsInt()).get("habit_name").getAsString());
			JsonObject org = req.store.organization(orgid);
			o.addProperty("scho_id", org == null ? 0 : org.get("school_id").getAsInt());
			o.addProperty("source", d.get("source").getAsInt());
			o.addProperty("schoolname", schoolName(req.store, orgid));
			o.addProperty("type_data", d.get("type_data").getAsString());
			o.addProperty("comment_count", count(req.store, "habit_comments", "dynamic_id", id));
			o.addProperty("praise_count", count(req.store, "habit_likes", "dynamic_id", id));
			o.addProperty("face", userFace(req.store, d.get("uid").getAsInt()));
			o.addProperty("username", userName(req.store, d.get("uid").getAsInt()));
			o.addProperty("haslike", liked(req.store, "habit_likes", id, me) ? 1 : 0);
			out.add(o);
		}
		return out;
	}

	private static JsonObject renderReadDynamic(Store s, JsonObject r, int me) {
		int id = r.get("id").getAsInt();
		int uid = r.get("creater").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("orgid", r.get("orgid").getAsInt());
		o.addProperty("bookname", s.find("books", "id", r.get("bookid").getAsInt()).get("bookname").getAsString());
		o.addProperty("creater", uid);
		o.addProperty("bookid", r.get("bookid").getAsInt());
		o.addProperty("book_type", r.get("book_type").getAsInt());
		o.addProperty("read_finish", r.get("read_finish").getAsInt());
		o.addProperty("reviews", r.get("reviews").getAsString());
		o.add("reviews_image", r.get("reviews_image"));
		o.add("mind_map", r.get("mind_map"));
		o.addProperty("comment_count", count(s, "read_comments", "dynamic_id", id));
		o.addProperty("praise_count", count(s, "read_likes", "dynamic_id", id));
		o.addProperty("create_time", r.get("create_time").getAsInt());
		o.addProperty("finished_time", r.get("finished_time").getAsInt());
		o.addProperty("face", userFace(s, uid));
		o.addProperty("username", userName(s, uid));
		o.addProperty("haslike", liked(s, "read_likes", id, me) ? 1 : 0);
		return o;
	}

	private static JsonObject renderComment(Store s, JsonObject c) {
		int uid = c.get("uid").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("comment_id", c.get("comment_id").getAsInt());
		o.addProperty("uid", uid);
		o.addProperty("uname", userName(s, uid));
		o.addProperty("face", userFace(s, uid));
		o.addProperty("content", c.get("content").getAsString());
		o.addProperty("timestamp", c.get("timestamp").getAsInt());
		o.addProperty("reply_comment_id", c.get("reply_comment_id").getAsInt());
		return o;
	}

	/** A habit as the find list and the chooser read it; hasinsist for the given user. */
	private static JsonObject renderHabit(Store s, JsonObject h, int uid) {
		int id = h.get("id").getAsInt();
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("habit_name", h.get("habit_name").getAsString());
		o.addProperty("insist_count", count(s, "habit_insists", "habit_id", id));
		int has = 0;
		for (JsonObject k : all(s, "habit_insists"))
			if (k.get("habit_id").getAsInt() == id && k.get("uid").getAsInt() == uid)
				has = 1;
		o.addProperty("hasinsist", has);
		return o;
	}

	/** Habits of a category ("hot": all, most kept first), one page. */
	private static JsonArray findHabits(Store s, String cate, int uid, int count, int page) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject h : all(s, "habits")) {
			JsonObject r = renderHabit(s, h, uid);
			if ("hot".equals(cate) || String.valueOf(h.get("cate_id").getAsInt()).equals(cate))
				list.add(r);
		}
		if ("hot".equals(cate))
			sortDesc(list, "insist_count");
		JsonArray out = new JsonArray();
		for (JsonObject r : page(list, count, page))
			out.add(r);
		return out;
	}

	private static JsonArray books(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject b : list)
			out.add(renderBook(b));
		return out;
	}

	private static JsonObject renderBook(JsonObject b) {
		JsonObject o = b.deepCopy();
		o.addProperty("format_word_count", words(b.get("word_number").getAsInt()));
		return o;
	}

	// ---- reading totals ----

	/** Finished books of the class, optionally between two times (seconds, 0 = open). */
	private static List<JsonObject> finished(Store s, int orgid, int begin, int end) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : all(s, "bookshelf")) {
			int t = r.get("finished_time").getAsInt();
			if (r.get("read_finish").getAsInt() == 1 && inOrg(s, r, orgid)
					&& (begin <= 0 || t >= begin) && (end <= 0 || t <= end))
				list.add(r);
		}
		return list;
	}

	/** One row per reader: uname, read_gold, word_count, uid, read_count, format_word_count; most words first. */
	private static List<JsonObject> readTotals(Store s, int orgid, int begin, int end) {
		Map<Integer, JsonObject> byUser = new HashMap<Integer, JsonObject>();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject r : finished(s, orgid, begin, end)) {
			int uid = r.get("creater").getAsInt();
			JsonObject row = byUser.get(uid);
			if (row == null) {
				row = new JsonObject();
				row.addProperty("uname", userName(s, uid));
				row.addProperty("read_gold", 0);
				row.addProperty("word_count", 0);
				row.addProperty("uid", uid);
				row.addProperty("read_count", 0);
				byUser.put(uid, row);
				rows.add(row);
			}
			row.addProperty("read_gold", row.get("read_gold").getAsInt() + r.get("read_gold").getAsInt());
			row.addProperty("word_count", row.get("word_count").getAsInt()
					+ s.find("books", "id", r.get("bookid").getAsInt()).get("word_number").getAsInt());
			row.addProperty("read_count", row.get("read_count").getAsInt() + 1);
		}
		for (JsonObject row : rows)
			row.addProperty("format_word_count", words(row.get("word_count").getAsInt()));
		sortDesc(rows, "word_count");
		return rows;
	}

	private static String words(int n) {
		return n >= 10000 ? String.format("%.1f万字", n / 10000.0) : n + "字";
	}

	private static JsonObject shelfRecord(Store s, int uid, int bookid) {
		for (JsonObject r : all(s, "bookshelf"))
			if (r.get("creater").getAsInt() == uid && r.get("bookid").getAsInt() == bookid)
				return r;
		return null;
	}

	private static JsonObject newShelfRecord(Request req, int uid, JsonObject b) {
		JsonObject r = new JsonObject();
		r.addProperty("id", req.store.nextId("bookshelf", "id"));
		r.addProperty("creater", uid);
		r.addProperty("bookid", b.get("id").getAsInt());
		r.addProperty("orgid", req.getInt("orgid", 0));
		r.addProperty("book_type", req.getInt("book_type", b.get("book_type").getAsInt()));
		r.addProperty("read_finish", 0);
		r.addProperty("reviews", "");
		r.addProperty("reviews_image", "null");
		r.addProperty("mind_map", "null");
		r.addProperty("create_time", now());
		r.addProperty("finished_time", 0);
		r.addProperty("read_gold", 0);
		req.store.array("bookshelf").add(r);
		return r;
	}

	private static JsonObject book(Request req) throws Failure {
		JsonObject b = req.store.find("books", "id", req.getInt("bookid", 0));
		if (b == null)
			throw Failure.deleted();
		return b;
	}

	// ---- small helpers ----

	/** The item's class is the organisation, or a class of that school; orgid 0 takes all. */
	private static boolean inOrg(Store s, JsonObject item, int orgid) {
		int own = item.get("orgid").getAsInt();
		if (orgid <= 0 || own == orgid)
			return true;
		JsonObject org = s.organization(orgid), cls = s.organization(own);
		return org != null && cls != null && org.get("org_type").getAsInt() == 1
				&& org.get("school_id").getAsInt() == cls.get("school_id").getAsInt();
	}

	/** The dynamic named by the request's key, or 00022 when it is gone. */
	private static JsonObject item(Request req, String items, String key) throws Failure {
		JsonObject o = req.store.find(items, "id", req.getInt(key, 0));
		if (o == null)
			throw Failure.deleted();
		return o;
	}

	private static List<JsonObject> all(Store s, String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : s.array(name))
			list.add(e.getAsJsonObject());
		return list;
	}

	private static void sortDesc(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get(key).getAsLong(), a.get(key).getAsLong());
			}
		});
	}

	/** Newest first by the key: above since_id, below max_id (0 = no bound), at most count. */
	private static List<JsonObject> window(List<JsonObject> list, String key, Request req) {
		list = new ArrayList<JsonObject>(list);
		sortDesc(list, key);
		long since = req.getInt("since_id", 0), max = req.getInt("max_id", 0);
		int count = req.getInt("count", 20);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			long v = o.get(key).getAsLong();
			if ((since > 0 && v <= since) || (max > 0 && v >= max))
				continue;
			if (out.size() < count)
				out.add(o);
		}
		return out;
	}

	private static List<JsonObject> page(List<JsonObject> list, int count, int page) {
		int from = Math.max(0, (page - 1) * count);
		return from >= list.size() ? new ArrayList<JsonObject>() : list.subList(from, Math.min(list.size(), from + count));
	}

	private static int count(Store s, String name, String key, int value) {
		int n = 0;
		for (JsonObject o : all(s, name))
			if (o.get(key).getAsInt() == value)
				n++;
		return n;
	}

	private static boolean liked(Store s, String likes, int id, int uid) {
		for (JsonObject l : all(s, likes))
			if (l.get("dynamic_id").getAsInt() == id && l.get("uid").getAsInt() == uid)
				return true;
		return false;
	}

	private static void removeWhere(Store s, String name, String key, int value) {
		for (Iterator<JsonElement> it = s.array(name).iterator(); it.hasNext();)
			if (it.next().getAsJsonObject().get(key).getAsInt() == value)
				it.remove();
	}

	private static String userName(Store s, int uid) {
		JsonObject u = s.user(uid);
		return u == null ? "" : u.get("true_name").getAsString();
	}

	private static String userFace(Store s, int uid) {
		JsonObject u = s.user(uid);
		return u == null || !u.has("face") ? "" : u.get("face").getAsString();
	}

	private static String orgName(Store s, int orgid) {
		JsonObject o = s.organization(orgid);
		return o == null ? "" : o.get("short_name").getAsString();
	}

	/** The school organisation (org_type 1) of the class's school_id. */
	private static String schoolName(Store s, int orgid) {
		JsonObject o = s.organization(orgid);
		if (o == null)
			return "";
		for (JsonObject org : all(s, "organizations"))
			if (org.get("org_type").getAsInt() == 1 && org.get("school_id").getAsInt() == o.get("school_id").getAsInt())
				return org.get("short_name").getAsString();
		return "";
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}
