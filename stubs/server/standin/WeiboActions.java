// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home feed and posting: WeiboApi, favourites, linked items, uploads. Seed (seed-weibo.json):
 * "weibos" {weibo_id, uid, company_id, cateid (1-4 home categories, 5 school letters), content,
 * timestamp, from, reltype, relevancy, transpond_id, data_type (1 school news, with subject),
 * type_data [...], group_id for group posts}, stored without counts: those are worked out from
 * "comments" {comment_id, weibo_id, uid, content, timestamp, reply_comment_id}, "likes" {id,
 * weibo_id, uid}, "favorites" {id, uid, weibo_id} and the forwards on each answer;
 * "attachments" (uploads) and the linked items "activities", "policies", "recruitments" (job =
 * a "job_types" id), "supply_demands", with "app_comments" (AppComment keys).
 */
public class WeiboActions {
	/** App comment types (the app's ExtraConfig.APP_*). */
	static final int APP_RECRUIT = 1, APP_SUPPLY = 2, APP_DEMAND = 3, APP_ACTIVITY = 4, APP_POLICY = 5;

	public static void register() {
		// ---- feed and detail ----
		StandInServer.register("WeiboApi/getHomeWeibo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int orgId = req.getInt("company_id", 0);
				int cateId = req.getInt("cate_id", 0);
				JsonObject org = req.store.organization(orgId);
				int schoolId = org == null ? 0 : org.get("school_id").getAsInt();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("weibos")) {
					JsonObject w = e.getAsJsonObject();
					int company = w.get("company_id").getAsInt();
					// the org's posts, and the school's news (data_type 1) for the school's orgs
					boolean inOrg = company == orgId
							|| (company == schoolId && w.get("data_type").getAsInt() == 1);
					if (inOrg && w.get("cateid").getAsInt() == cateId && !w.has("group_id"))
						found.add(w);
				}
				return renderPage(req, found, uid);
			}
		});
		StandInServer.register("WeiboApi/getWeiboDetail", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				return render(req.store, existing(req.store, req.getInt("weibo_id", 0)), req.uid());
			}
		});
		StandInServer.register("WeiboApi/getTranspondWeibos", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int id = existing(req.store, req.getInt("weibo_id", 0)).get("weibo_id").getAsInt();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("weibos"))
					if (e.getAsJsonObject().get("transpond_id").getAsInt() == id)
						found.add(e.getAsJsonObject());
				return renderPage(req, found, req.uid());
			}
		});
		StandInServer.register("WeiboApi/getComments", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				int id = existing(req.store, req.getInt("weibo_id", 0)).get("weibo_id").getAsInt();
				List<JsonObject> found = newestFirst(req.store.array("comments"), "weibo_id", id, "comment_id",
						req.getInt("max_id", 0));
				JsonArray out = new JsonArray();
				for (JsonObject c : limit(found, req.getInt("count", 20)))
					out.add(renderComment(req.store, c));
				return out;
			}
		});
		StandInServer.register("WeiboApi/getLikes", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				int id = existing(req.store, req.getInt("weibo_id", 0)).get("weibo_id").getAsInt();
				List<JsonObject> found = newestFirst(req.store.array("likes"), "weibo_id", id, "id",
						req.getInt("max_id", 0));
				JsonArray out = new JsonArray();
				for (JsonObject l : limit(found, req.getInt("count", 20))) {
					JsonObject u = req.store.user(l.get("uid").getAsInt());
					JsonObject o = new JsonObject();
					o.add("id", l.get("id"));
					o.add("uid", l.get("uid"));
					o.addProperty("uname", name(u));
					o.addProperty("face", face(u));
					out.add(o);
				}
				return out;
			}
		});

		// ---- like, delete ----
		StandInServer.register("WeiboApi/like", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject w = existing(req.store, req.getInt("weibo_id", 0));
				int id = w.get("weibo_id").getAsInt();
				if (findLike(req.store, id, uid) == null) {
					JsonObject l = new JsonObject();
					l.addProperty("id", req.store.nextId("likes", "id"));
					l.addProperty("weibo_id", id);
					l.addProperty("uid", uid);
					l.addProperty("timestamp", now());
					req.store.array("likes").add(l);
					tell(w.get("uid").getAsInt(), uid, "like", id, name(req.user) + " 赞了你的微博");
				}
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("WeiboApi/unlike", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject l = findLike(req.store, existing(req.store, req.getInt("weibo_id", 0)).get("weibo_id")
						.getAsInt(), uid);
				if (l != null)
					req.store.array("likes").remove(l);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("WeiboApi/destroy", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject w = existing(req.store, req.getInt("weibo_id", 0));
				if (w.get("uid").getAsInt() != req.uid())
					throw Failure.of("只能删除自己的微博");
				req.store.array("weibos").remove(w);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("WeiboApi/deleteComment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject c = req.store.find("comments", "comment_id", req.getInt("comment_id", 0));
				if (c == null)
					throw Failure.deleted();
				if (c.get("uid").getAsInt() != req.uid())
					throw Failure.of("只能删除自己的评论");
				req.store.array("comments").remove(c);
				return new JsonPrimitive(true);
			}
		});

		// ---- posting ----
		StandInServer.register("WeiboApi/createWeibo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonArray typeData = attachments(req, "pic", "image");
				typeData.addAll(attachments(req, "voice", "sound"));
				typeData.addAll(attachments(req, "video", "video"));
				JsonObject w = newWeibo(req, req.getInt("company_id", 0), req.getInt("cate_id", 0), typeData);
				if (req.get("group_id") != null)
					w.addProperty("group_id", req.getInt("group_id", 0));
				req.store.array("weibos").add(w);
				announce(req.store, w);
				return render(req.store, w, uid);
			}
		});
		StandInServer.register("WeiboApi/sync", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonArray typeData = attachments(req, "pic", "image");
				typeData.addAll(attachments(req, "file", "file"));
				// one post per organisation; the answer is the last one (the default organisation)
				JsonObject last = null;
				for (String id : req.get("company_ids", "").split(",")) {
					last = newWeibo(req, Integer.parseInt(id.trim()), req.getInt("cate_id", 0), typeData.deepCopy());
					if (req.get("group_id") != null)
						last.addProperty("group_id", req.getInt("group_id", 0));
					req.store.array("weibos").add(last);
					announce(req.store, last);
				}
				if (last == null)
					throw Failure.of("请选择机构");
				return render(req.store, last, uid);
			}
		});
		StandInServer.register("WeiboApi/transpond", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject root = existing(req.store, req.getInt("weibo_id", 0));
				JsonObject w = forward(req, req.getInt("company_id", 0), root);
				JsonObject c = req.getInt("comment", 0) == 1 ? newComment(req, root, 0) : null;
				if (c != null)
					tell(root.get("uid").getAsInt(), uid, "comment", root.get("weibo_id").getAsInt(),
							name(req.user) + " 转发并评论了你的微博：" + c.get("content").getAsString());
				return ctResult(req.store, w, c, uid);
			}
		});
		StandInServer.register("WeiboApi/comment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject root = existing(req.store, req.getInt("weibo_id", 0));
				int reply = req.getInt("reply_comment_id", 0);
				if (reply != 0 && req.store.find("comments", "comment_id", reply) == null)
					throw Failure.deleted();
				JsonObject c = newComment(req, root, reply);
				JsonObject w = null;
				if (req.getInt("transpond", 0) == 1)
					w = forward(req, req.user.get("default_org_id").getAsInt(), root);
				tell(root.get("uid").getAsInt(), uid, "comment", root.get("weibo_id").getAsInt(),
						name(req.user) + " 评论了你的微博：" + c.get("content").getAsString());
				JsonObject replied = reply == 0 ? null : req.store.find("comments", "comment_id", reply);
				if (replied != null && replied.get("uid").getAsInt() != root.get("uid").getAsInt()) {
					tell(replied.get("uid").getAsInt(), uid, "comment", root.get("weibo_id").getAsInt(),
							name(req.user) + " 回复了你的评论：" + c.get("content").getAsString());
				}
				return ctResult(req.store, w, c, uid);
			}
		});
		StandInServer.register("WeiboApi/upload", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				if (req.files.isEmpty())
					throw Failure.of("没有上传文件");
				Request.Upload u = req.files.values().iterator().next();
				JsonObject a = new JsonObject();
				int id = req.store.nextId("attachments", "attach_id");
				a.addProperty("attach_id", String.valueOf(id));
				a.addProperty("file_name", u.filename);
				a.addProperty("picurl", u.savedName);
				if (u.field.equals("pic")) {
					a.addProperty("type", "image");
					a.addProperty("thumburl", u.savedName);
					a.addProperty("thumbmiddleurl", u.savedName);
				} else if (u.field.equals("voice")) {
					a.addProperty("type", "sound");
					a.addProperty("file_info", "{\"fileid\":\"" + id + "\"}");
				} else if (u.field.equals("video")) {
					a.addProperty("type", "video");
				} else {
					a.addProperty("type", "file");
					String ext = u.filename.lastIndexOf('.') >= 0 ? u.filename.substring(u.filename.lastIndexOf('.') + 1) : "";
					a.addProperty("file_info", "{\"curname\":\"" + u.savedName + "\",\"extname\":\"" + ext
							+ "\",\"filesize\":" + u.bytes.length + "}");
				}
				JsonObject stored = a.deepCopy();
				stored.addProperty("attach_id", id);
				stored.addProperty("uid", uid);
				stored.addProperty("field", u.field);
				req.store.array("attachments").add(stored);
				return a;
			}
		});
		StandInServer.register("WeiboApi/getContacts", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				int orgId = req.getInt("company_id", 0);
				JsonArray emps = new JsonArray();
				for (JsonObject u : members(req.store, orgId)) {
					JsonObject e = new JsonObject();
					e.add("uid", u.get("uid"));
					e.addProperty("uname", name(u));
					e.addProperty("face", face(u));
					e.add("pinyin", u.get("pinyin"));
					e.add("sex", u.get("sex"));
					e.add("mobile", u.get("mobile"));
					e.add("email", u.get("email"));
					e.addProperty("company_id", orgId);
					e.add("user_type", u.get("user_type"));
					emps.add(e);
				}
				JsonObject o = new JsonObject();
				o.add("depts", new JsonArray());
				o.add("emps", emps);
				return o;
			}
		});

		// ---- favourites ----
		StandInServer.register("FavoritesApi/create", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int id = existing(req.store, req.getInt("id", 0)).get("weibo_id").getAsInt();
				if (findFavorite(req.store, id, uid) == null) {
					JsonObject f = new JsonObject();
					f.addProperty("id", req.store.nextId("favorites", "id"));
					f.addProperty("uid", uid);
					f.addProperty("weibo_id", id);
					req.store.array("favorites").add(f);
				}
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("FavoritesApi/destroy", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject f = findFavorite(req.store, req.getInt("id", 0), req.uid());
				if (f != null)
					req.store.array("favorites").remove(f);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("FavoritesApi/index", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				List<JsonObject> found = newestFirst(req.store.array("favorites"), "uid", uid, "id",
						req.getInt("max_id", 0));
				JsonArray out = new JsonArray();
				for (JsonObject f : limit(found, req.getInt("count", 20))) {
					JsonObject w = weibo(req.store, f.get("weibo_id").getAsInt());
					if (w != null) {
						JsonObject r = render(req.store, w, uid);
						r.add("collect_id", f.get("id"));
						out.add(r);
					}
				}
				return out;
			}
		});

		// ---- linked items: details, comments, publishing ----
		StandInServer.register("SquareApi/getActivityInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				return itemInfo(req, "activities", req.getInt("activity_id", 0), "activity", APP_ACTIVITY);
			}
		});
		StandInServer.register("SquareApi/getPolicyInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				return itemInfo(req, "policies", req.getInt("policy_id", 0), "policy", APP_POLICY);
			}
		});
		StandInServer.register("LookPersonApi/getLookPersonInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				return itemInfo(req, "recruitments", req.getInt("lookperson_id", 0), "lookperson", APP_RECRUIT);
			}
		});
		StandInServer.register("SupplyDemandApi/getSupplyOrDemandInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				int type = req.getInt("type", 1) == 1 ? APP_SUPPLY : APP_DEMAND;
				return itemInfo(req, "supply_demands", req.getInt("supplyordemand_id", 0), "supplyordemand", type);
			}
		});
		StandInServer.register("SquareApi/doAddComment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int type = req.getInt("type", 0);
				JsonObject item = item(req.store, type, req.getInt("appid", 0));
				String text = req.get("comment", "").trim();
				if (text.length() == 0)
					throw Failure.of("评论内容不能为空");
				JsonObject c = new JsonObject();
				c.addProperty("id", req.store.nextId("app_comments", "id"));
				c.addProperty("type", type);
				c.add("appid", item.get("id"));
				c.add("appuid", item.get("creator"));
				c.addProperty("uid", uid);
				c.addProperty("comment", text);
				c.addProperty("cTime", now());
				c.addProperty("toId", req.getInt("toid", 0));
				req.store.array("app_comments").add(c);
				return renderAppComment(req.store, c);
			}
		});
		StandInServer.register("SquareApi/deleteComment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject c = req.store.find("app_comments", "id", req.getInt("comment_id", 0));
				if (c == null)
					throw Failure.deleted();
				if (c.get("uid").getAsInt() != req.uid())
					throw Failure.of("只能删除自己的评论");
				req.store.array("app_comments").remove(c);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("LookPersonApi/getJobTypes", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.uid();
				return req.store.array("job_types").deepCopy();
			}
		});
		StandInServer.register("LookPersonApi/publish", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int orgId = req.getInt("company_id", 0);
				JsonObject job = req.store.find("job_types", "id", req.getInt("job", 0));
				if (job == null)
					throw Failure.of("请选择职位类别");
				JsonObject r = newItem(req, "recruitments", orgId);
				r.add("job", job.get("id"));
				r.addProperty("position", req.get("position", ""));
				r.addProperty("email", req.get("email", ""));
				r.addProperty("remark", req.get("remark", ""));
				r.add("type_data", attachments(req, "pic", "image"));
				req.store.array("recruitments").add(r);
				JsonObject w = newWeibo(req, orgId, 1, new JsonArray(), "发布了招聘：" + job.get("name").getAsString());
				w.addProperty("reltype", 9);
				w.add("relevancy", r.get("id"));
				req.store.array("weibos").add(w);
				return render(req.store, w, uid);
			}
		});
		StandInServer.register("SupplyDemandApi/publish", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int orgId = req.getInt("company_id", 0);
				int type = req.getInt("type", 0);
				int category = req.getInt("category", 0);
				if ((type != 1 && type != 2) || category < 1 || category > 3)
					throw Failure.of("请选择类别");
				JsonObject sd = newItem(req, "supply_demands", orgId);
				sd.addProperty("type", type);
				sd.addProperty("category", category);
				sd.addProperty("content", req.get("content", "").trim());
				JsonArray typeData = attachments(req, "pic", "image");
				typeData.addAll(attachments(req, "file", "file"));
				sd.add("type_data", typeData);
				if (sd.get("content").getAsString().length() == 0)
					throw Failure.of("内容不能为空");
				req.store.array("supply_demands").add(sd);
				JsonObject w = newWeibo(req, orgId, 1, typeData.deepCopy());
				w.addProperty("reltype", type == 1 ? 10 : 11);
				w.add("relevancy", sd.get("id"));
				req.store.array("weibos").add(w);
				return render(req.store, w, uid);
			}
		});
	}

	// ---------------------------------------------------------------- posts

	static JsonObject weibo(Store s, int id) {
		return s.find("weibos", "weibo_id", id);
	}

	/** The post, or Failure 00022 when it is gone. */
	static JsonObject existing(Store s, int id) throws Failure {
		JsonObject w = weibo(s, id);
		if (w == null)
			throw Failure.deleted();
		return w;
	}

	private static JsonObject newWeibo(Request req, int orgId, int cateId, JsonArray typeData) throws Failure {
		return newWeibo(req, orgId, cateId, typeData, req.get("content", "").trim());
	}

	private static JsonObject newWeibo(Request req, int orgId, int cateId, JsonArray typeData, String content)
			throws Failure {
		if (content.length() == 0)
			throw Failure.of("内容不能为空");
		if (!isMember(req.user, orgId))
			throw Failure.of("你不是该机构的成员");
		JsonObject w = new JsonObject();
		w.addProperty("weibo_id", req.store.nextId("weibos", "weibo_id"));
		w.add("uid", req.user.get("uid"));
		w.addProperty("company_id", orgId);
		w.addProperty("cateid", cateId);
		w.addProperty("content", content);
		w.addProperty("timestamp", now());
		w.addProperty("from", 2);
		w.addProperty("reltype", 0);
		w.addProperty("relevancy", 0);
		w.addProperty("transpond_id", 0);
		w.addProperty("data_type", 0);
		w.add("type_data", typeData);
		return w;
	}

	/** A forward of root into the organisation, in root's category. */
	private static JsonObject forward(Request req, int orgId, JsonObject root) throws Failure {
		String content = req.get("content", "").trim();
		JsonObject w = newWeibo(req, orgId, root.get("cateid").getAsInt(), new JsonArray(),
				content.length() == 0 ? "转发微博" : content);
		w.add("transpond_id", root.get("weibo_id"));
		req.store.array("weibos").add(w);
		announce(req.store, w);
		return w;
	}

	/** The upload results the app sends back ("[{...},{...}]"), checked against the stored uploads. */
	private static JsonArray attachments(Request req, String param, String type) throws Failure {
		JsonArray out = new JsonArray();
		String json = req.get(param, "[]");
		JsonArray items;
		try {
			items = JsonParser.parseString(json).getAsJsonArray();
		} catch (RuntimeException e) {
			throw Failure.of("附件格式错误");
		}
		for (JsonElement e : items) {
			JsonObject a = e.getAsJsonObject();
			JsonObject stored = req.store.find("attachments", "attach_id", a.get("attach_id").getAsString());
			if (stored == null || stored.get("uid").getAsInt() != req.user.get("uid").getAsInt())
				throw Failure.of("附件不存在");
			JsonObject item = a.deepCopy();
			item.addProperty("type", type);
			out.add(item);
		}
		return out;
	}

	/** Newest first, at most count, below max_id when that is above 0. */
	private static JsonArray renderPage(Request req, List<JsonObject> weibos, int uid) {
		int maxId = req.getInt("max_id", 0);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject w : weibos)
			if (maxId <= 0 || w.get("weibo_id").getAsInt() < maxId)
				found.add(w);
		sortDesc(found, "weibo_id");
		JsonArray out = new JsonArray();
		for (JsonObject w : limit(found, req.getInt("count", 20)))
			out.add(render(req.store, w, uid));
		return out;
	}

	/** A post as the app reads it (model Weibo), with counts and flags for the viewer. */
	static JsonObject render(Store s, JsonObject w, int viewer) {
		JsonObject r = w.deepCopy();
		int id = w.get("weibo_id").getAsInt();
		JsonObject author = s.user(w.get("uid").getAsInt());
		r.addProperty("uname", name(author));
		r.addProperty("face", face(author));
		JsonObject org = s.organization(w.get("company_id").getAsInt());
		r.addProperty("org_name", org == null ? "" : org.get("short_name").getAsString());
		r.addProperty("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(w.get("timestamp").getAsLong() * 1000)));
		r.addProperty("collect_id", id);
		Set<Integer> commenters = new HashSet<Integer>();
		int comments = 0;
		for (JsonElement e : s.array("comments"))
			if (e.getAsJsonObject().get("weibo_id").getAsInt() == id) {
				comments++;
				commenters.add(e.getAsJsonObject().get("uid").getAsInt());
			}
		r.addProperty("comment", comments);
		int notCommented = 0;
		for (JsonObject u : members(s, w.get("company_id").getAsInt()))
			if (!commenters.contains(u.get("uid").getAsInt()))
				notCommented++;
		r.addProperty("not_comment_count", notCommented);
		int forwards = 0;
		for (JsonElement e : s.array("weibos"))
			if (e.getAsJsonObject().get("transpond_id").getAsInt() == id)
				forwards++;
		r.addProperty("transpond", forwards);
		JsonArray likes = new JsonArray();
		for (JsonElement e : s.array("likes"))
			if (e.getAsJsonObject().get("weibo_id").getAsInt() == id)
				likes.add(e.getAsJsonObject().get("uid"));
		r.add("like", likes);
		r.addProperty("haslike", findLike(s, id, viewer) != null ? 1 : 0);
		r.addProperty("favorited", findFavorite(s, id, viewer) != null ? 1 : 0);
		int transpondId = w.get("transpond_id").getAsInt();
		if (transpondId != 0) {
			JsonObject root = weibo(s, transpondId);
			if (root == null)
				r.addProperty("transpond_data", "false");
			else
				r.add("transpond_data", render(s, root, viewer));
		}
		return r;
	}

	private static JsonObject ctResult(Store s, JsonObject w, JsonObject c, int viewer) {
		JsonObject o = new JsonObject();
		o.add("weibo", w == null ? JsonNull.INSTANCE : render(s, w, viewer));
		o.add("comment", c == null ? JsonNull.INSTANCE : renderComment(s, c));
		return o;
	}

	// ---------------------------------------------------------------- comments, likes, favourites

	private static JsonObject newComment(Request req, JsonObject root, int reply) throws Failure {
		String content = req.get("content", "").trim();
		if (content.length() == 0)
			throw Failure.of("评论内容不能为空");
		JsonObject c = new JsonObject();
		c.addProperty("comment_id", req.store.nextId("comments", "comment_id"));
		c.add("weibo_id", root.get("weibo_id"));
		c.add("uid", req.user.get("uid"));
		c.addProperty("content", content);
		c.addProperty("timestamp", now());
		c.addProperty("reply_comment_id", reply);
		req.store.array("comments").add(c);
		return c;
	}

	/** A comment as the app reads it (model Comment). */
	static JsonObject renderComment(Store s, JsonObject c) {
		JsonObject r = c.deepCopy();
		JsonObject u = s.user(c.get("uid").getAsInt());
		r.addProperty("uname", name(u));
		r.addProperty("face", face(u));
		return r;
	}

	private static JsonObject findLike(Store s, int weiboId, int uid) {
		for (JsonElement e : s.array("likes")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("weibo_id").getAsInt() == weiboId && l.get("uid").getAsInt() == uid)
				return l;
		}
		return null;
	}

	private static JsonObject findFavorite(Store s, int weiboId, int uid) {
		for (JsonElement e : s.array("favorites")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("weibo_id").getAsInt() == weiboId && f.get("uid").getAsInt() == uid)
				return f;
		}
		return null;
	}

	/** Pushes to a user (not the actor) that a like, comment or post reached them. */
	private static void tell(int uid, int actor, String type, int weiboId, String text) {
		if (uid == actor)
			return;
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.addProperty("weibo_id", weiboId);
		m.addProperty("text", text);
		ShellActions.publish(uid, m);
	}

	/** The school-news page for s=/Index/view/id/<weibo_id>: the post's subject and text, or null. */
	static String schoolNewsPage(Store s, String path) {
		synchronized (StandInServer.class) {
			JsonObject w = path != null && path.matches("/Index/view/id/\\d+")
					? weibo(s, Integer.parseInt(path.substring("/Index/view/id/".length()))) : null;
			if (w == null)
				return null;
			String subject = ShellActions.escape(w.has("subject") ? w.get("subject").getAsString() : "");
			return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + subject + "</title></head><body>\n<h1>"
					+ subject + "</h1>\n<p>" + ShellActions.escape(w.get("content").getAsString()) + "</p>\n</body></html>\n";
		}
	}

	/** Pushes a new post (a school letter in category 5) to the other members of its organisation. */
	static void announce(Store s, JsonObject w) {
		if (w.has("group_id"))
			return;
		int author = w.get("uid").getAsInt();
		String text = name(s.user(author)) + "：" + w.get("content").getAsString();
		for (JsonObject u : members(s, w.get("company_id").getAsInt()))
			tell(u.get("uid").getAsInt(), author, w.get("cateid").getAsInt() == 5 ? "school_letter" : "weibo",
					w.get("weibo_id").getAsInt(), text);
	}

	// ---------------------------------------------------------------- linked items

	private static String itemArray(int type) {
		switch (type) {
		case APP_RECRUIT:
			return "recruitments";
		case APP_SUPPLY:
		case APP_DEMAND:
			return "supply_demands";
		case APP_ACTIVITY:
			return "activities";
		case APP_POLICY:
			return "policies";
		}
		return null;
	}

	private static JsonObject item(Store s, int type, int id) throws Failure {
		String array = itemArray(type);
		JsonObject item = array == null ? null : s.find(array, "id", id);
		if (item == null)
			throw Failure.deleted();
		return item;
	}

	private static JsonObject newItem(Request req, String array, int orgId) throws Failure {
		if (!isMember(req.user, orgId))
			throw Failure.of("你不是该机构的成员");
		JsonObject org = req.store.organization(orgId);
		JsonObject o = new JsonObject();
		o.addProperty("id", req.store.nextId(array, "id"));
		o.add("creator", req.user.get("uid"));
		o.addProperty("orgid", orgId);
		o.addProperty("orgname", org.get("short_name").getAsString());
		o.addProperty("ctime", now());
		return o;
	}

	/** {key: item, comments: [...newest first, at most count], comment: total}. */
	private static JsonObject itemInfo(Request req, String array, int id, String key, int type) throws Failure {
		JsonObject item = req.store.find(array, "id", id);
		if (item == null)
			throw Failure.deleted();
		JsonObject r = item.deepCopy();
		r.addProperty("uname", name(req.store.user(item.get("creator").getAsInt())));
		List<JsonObject> comments = new ArrayList<JsonObject>();
		for (JsonElement e : req.store.array("app_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("appid").getAsInt() == id && c.get("type").getAsInt() == type)
				comments.add(c);
		}
		sortDesc(comments, "id");
		r.addProperty("comment", comments.size());
		if (item.has("job")) {
			JsonObject job = req.store.find("job_types", "id", item.get("job").getAsInt());
			r.addProperty("job_name", job == null ? "" : job.get("name").getAsString());
		}
		JsonArray out = new JsonArray();
		for (JsonObject c : limit(comments, req.getInt("count", 10)))
			out.add(renderAppComment(req.store, c));
		JsonObject o = new JsonObject();
		o.add(key, r);
		o.add("comments", out);
		o.addProperty("comment", comments.size());
		return o;
	}

	private static JsonObject renderAppComment(Store s, JsonObject c) {
		JsonObject r = c.deepCopy();
		JsonObject u = s.user(c.get("uid").getAsInt());
		r.addProperty("uname", name(u));
		r.addProperty("uface", face(u));
		return r;
	}

	// ---------------------------------------------------------------- helpers

	static boolean isMember(JsonObject user, int orgId) {
		for (JsonElement e : user.getAsJsonArray("organizations"))
			if (e.getAsInt() == orgId)
				return true;
		return false;
	}

	static List<JsonObject> members(Store s, int orgId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : s.users())
			if (isMember(e.getAsJsonObject(), orgId))
				out.add(e.getAsJsonObject());
		return out;
	}

	static String name(JsonObject user) {
		return user == null ? "" : user.get("true_name").getAsString();
	}

	static String face(JsonObject user) {
		return user == null || !user.has("face") ? "" : user.get("face").getAsString();
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** Items of the array whose key equals the value, newest (highest idKey) first, below maxId if > 0. */
	private static List<JsonObject> newestFirst(JsonArray array, String key, int value, String idKey, int maxId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			JsonObject o = e.getAsJsonObject();
			if (o.get(key).getAsInt() == value && (maxId <= 0 || o.get(idKey).getAsInt() < maxId))
				out.add(o);
		}
		sortDesc(out, idKey);
		return out;
	}

	private static void sortDesc(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return b.get(key).getAsInt() - a.get(key).getAsInt();
			}
		});
	}

	private static List<JsonObject> limit(List<JsonObject> list, int count) {
		return count > 0 && list.size() > count ? list.subList(0, count) : list;
	}
}
