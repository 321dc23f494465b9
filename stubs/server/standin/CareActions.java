// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grow-up: CareApi and CareAlbumApi. Collections: "cares" (a note from a teacher, sender_cate 1, or
 * a parent, sender_cate 2, to one student; the class's dynamics are the same notes), "care_comments",
 * "care_likes", "care_remarks" (uid 0 = for everyone), "care_groups", "care_albums" and
 * "care_album_templates". A note's month is its ctime "yyyy-MM" in the timeline.
 */
public class CareActions {
	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM");
	private static final int PAGE = 20;

	public static void register() {
		StandInServer.register("CareApi/PublishCare", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject me = req.requireUser();
				String content = req.get("content", "").trim();
				if (content.length() == 0)
					throw Failure.of("关爱内容不能为空");
				String typeData = typeData(req.get("pic"), req.get("voice"), req.get("video"));
				int orgId = req.getInt("company_id", 0);
				int now = (int) (System.currentTimeMillis() / 1000);
				for (String r : req.get("receiver", "").split(",")) {
					if (r.trim().length() == 0)
						continue;
					JsonObject student = req.store.find("students", "id", r.trim());
					if (student == null)
						throw Failure.of("学生不存在");
					JsonObject care = new JsonObject();
					care.addProperty("id", req.store.nextId("cares", "id"));
					care.addProperty("uid", me.get("uid").getAsInt());
					care.addProperty("orgid", orgId > 0 ? orgId : student.get("org_id").getAsInt());
					care.addProperty("receiver", student.get("id").getAsInt());
					care.addProperty("sender_cate", req.getInt("sender_cate", 1));
					care.addProperty("type", req.getInt("type", 1));
					care.addProperty("content", content);
					care.addProperty("timestamp", now);
					care.addProperty("type_data", typeData);
					req.store.array("cares").add(care);
				}
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("CareApi/GetInitCareInfoList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonObject student = student(req.store, req.getInt("studentid", 0));
				List<JsonObject> cares = caresTo(req.store, student.get("id").getAsInt());
				String month = cares.isEmpty() ? null : month(cares.get(0));
				return timeline(req.store, student, cares, month, true);
			}
		});
		StandInServer.register("CareApi/GetCareInfoList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonObject student = student(req.store, req.getInt("studentid", 0));
				// The month key is built from the request, e.g. year "2013" and month "3" give
				// "2013-03", which must match month() of a note for it to be listed.
				String month = req.get("year", "") + "-" + pad(req.get("month", ""));
				return timeline(req.store, student, caresTo(req.store, student.get("id").getAsInt()), month, false);
			}
		});
		StandInServer.register("CareApi/GetStudents", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonObject org = req.store.organization(req.getInt("orgid", 0));
				if (org == null)
					throw Failure.of("班级不存在");
				int orgId = org.get("id").getAsInt();
				JsonObject dept = new JsonObject();
				dept.addProperty("dept_id", orgId);
				dept.addProperty("dept_name", org.get("short_name").getAsString());
				dept.addProperty("parent_id", 0);
				JsonArray depts = new JsonArray();
				depts.add(dept);
				JsonArray emps = new JsonArray();
				for (JsonObject s : studentsOf(req.store, orgId)) {
					JsonObject e = new JsonObject();
					e.addProperty("uid", s.get("id").getAsInt());
					e.addProperty("uname", s.get("name").getAsString());
					e.addProperty("face", str(s, "face"));
					e.addProperty("sex", s.has("sex") ? s.get("sex").getAsInt() : 0);
					e.addProperty("dept_id", orgId);
					e.addProperty("dept_name", org.get("short_name").getAsString());
					e.addProperty("company_id", orgId);
					e.addProperty("user_type", "S");
					e.addProperty("care_count", caresTo(req.store, s.get("id").getAsInt()).size());
					emps.add(e);
				}
				JsonObject d = new JsonObject();
				d.add("depts", depts);
				d.add("emps", emps);
				return d;
			}
		});
		StandInServer.register("CareApi/GetCareRemark", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonArray a = new JsonArray();
				for (JsonElement e : req.store.array("care_remarks")) {
					int owner = e.getAsJsonObject().get("uid").getAsInt();
					if (owner == 0 || owner == uid) {
						JsonObject r = new JsonObject();
						r.addProperty("remark", e.getAsJsonObject().get("remark").getAsString());
						a.add(r);
					}
				}
				return a;
			}
		});
		StandInServer.register("CareApi/GetCareInfoHisList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int maxId = req.getInt("max_id", 0);
				JsonArray a = new JsonArray();
				for (JsonObject c : caresTo(req.store, req.getInt("receiver", 0))) {
					if (c.get("uid").getAsInt() == uid && (maxId <= 0 || c.get("id").getAsInt() < maxId)
							&& a.size() < req.getInt("count", PAGE))
						a.add(renderCare(req.store, c));
				}
				return a;
			}
		});
		StandInServer.register("CareApi/GetCareValueTeacher", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject s : studentsOf(req.store, req.getInt("orgid", 0))) {
					int[] v = values(req.store, s.get("id").getAsInt());
					JsonObject r = new JsonObject();
					r.addProperty("studentid", s.get("id").getAsInt());
					r.addProperty("studentname", s.get("name").getAsString());
					r.addProperty("studentface", str(s, "face"));
					r.addProperty("TeacherValue", v[0]);
					r.addProperty("ParentsValue", v[1]);
					r.addProperty("CompareValue", v[0] + v[1]);
					rows.add(r);
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						int d = b.get("CompareValue").getAsInt() - a.get("CompareValue").getAsInt();
						return d != 0 ? d : a.get("studentid").getAsInt() - b.get("studentid").getAsInt();
					}
				});
				JsonArray a = new JsonArray();
				for (JsonObject r : rows)
					a.add(r);
				return a;
			}
		});
		StandInServer.register("CareApi/GetCareGroup", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonArray a = new JsonArray();
				for (JsonElement e : req.store.array("care_groups")) {
					JsonObject g = e.getAsJsonObject();
					if (g.get("orgid").getAsInt() == req.getInt("orgid", 0) && g.get("uid").getAsInt() == req.getInt("uid", 0)) {
						JsonObject r = new JsonObject();
						r.addProperty("id", g.get("id").getAsInt());
						r.addProperty("name", g.get("name").getAsString());
						a.add(r);
					}
				}
				return a;
			}
		});
		StandInServer.register("CareApi/GetStudentsInGroup", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonObject g = req.store.find("care_groups", "id", req.getInt("groupid", 0));
				if (g == null)
					throw Failure.deleted();
				JsonArray a = new JsonArray();
				for (JsonElement id : g.getAsJsonArray("students")) {
					JsonObject s = req.store.find("students", "id", id.getAsInt());
					if (s != null) {
						JsonObject r = new JsonObject();
						r.addProperty("uid", s.get("id").getAsInt());
						r.addProperty("uname", s.get("name").getAsString());
						a.add(r);
					}
				}
				return a;
			}
		});
		StandInServer.register("CareApi/DeleteCareRefresh", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject care = ownCare(req, req.getInt("id", 0));
				req.store.array("cares").remove(care);
				int id = care.get("id").getAsInt();
				removeWhere(req.store.array("care_comments"), "care_id", id);
				removeWhere(req.store.array("care_likes"), "care_id", id);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("CareApi/GetCareInfoDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int orgId = req.getInt("orgid", 0);
				int sinceId = req.getInt("since_id", 0);
				int maxId = req.getInt("max_id", 0);
				JsonArray a = new JsonArray();
				for (JsonObject c : byId(req.store.array("cares"))) {
					int id = c.get("id").getAsInt();
					if (c.get("orgid").getAsInt() == orgId && (sinceId <= 0 || id > sinceId) && (maxId <= 0 || id < maxId)
							&& a.size() < req.getInt("count", PAGE))
						a.add(renderDynamic(req.store, c, uid));
				}
				return a;
			}
		});
		StandInServer.register("CareApi/LikeCareDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int careId = care(req.store, req.getInt("care_id", 0)).get("id").getAsInt();
				if (like(req.store, careId, uid) == null) {
					JsonObject l = new JsonObject();
					l.addProperty("id", req.store.nextId("care_likes", "id"));
					l.addProperty("care_id", careId);
					l.addProperty("uid", uid);
					req.store.array("care_likes").add(l);
				}
				return new JsonPrimitive(count(req.store.array("care_likes"), "care_id", careId));
			}
		});
		StandInServer.register("CareApi/UnLikeCareDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int careId = care(req.store, req.getInt("care_id", 0)).get("id").getAsInt();
				JsonObject l = like(req.store, careId, uid);
				if (l != null)
					req.store.array("care_likes").remove(l);
				return new JsonPrimitive(count(req.store.array("care_likes"), "care_id", careId));
			}
		});
		StandInServer.register("CareApi/GetComments", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int careId = care(req.store, req.getInt("care_id", 0)).get("id").getAsInt();
				int sinceId = req.getInt("since_id", 0);
				int maxId = req.getInt("max_id", 0);
				JsonArray a = new JsonArray();
				for (JsonObject c : byId(req.store.array("care_comments"))) {
					int id = c.get("id").getAsInt();
					if (c.get("care_id").getAsInt() == careId && (sinceId <= 0 || id > sinceId) && (maxId <= 0 || id < maxId)
							&& a.size() < req.getInt("count", PAGE))
						a.add(renderComment(req.store, c));
				}
				return a;
			}
		});
		StandInServer.register("CareApi/GetLikes", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int careId = care(req.store, req.getInt("care_id", 0)).get("id").getAsInt();
				int maxId = req.getInt("max_id", 0);
				JsonArray a = new JsonArray();
				for (JsonObject l : byId(req.store.array("care_likes"))) {
					if (l.get("care_id").getAsInt() == careId && (maxId <= 0 || l.get("id").getAsInt() < maxId)
							&& a.size() < req.getInt("count", PAGE)) {
						JsonObject u = req.store.user(l.get("uid").getAsInt());
						JsonObject r = new JsonObject();
						r.addProperty("id", l.get("id").getAsInt());
						r.addProperty("uid", l.get("uid").getAsInt());
						r.addProperty("uname", name(u));
						r.addProperty("face", str(u, "face"));
						a.add(r);
					}
				}
				return a;
			}
		});
		StandInServer.register("CareApi/CommentCareDynamic", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				int careId = care(req.store, req.getInt("care_id", 0)).get("id").getAsInt();
				String content = req.get("comment_content", "").trim();
				if (content.length() == 0)
					throw Failure.of("评论内容不能为空");
				JsonObject c = new JsonObject();
				c.addProperty("id", req.store.nextId("care_comments", "id"));
				c.addProperty("care_id", careId);
				c.addProperty("uid", uid);
				c.addProperty("content", content);
				c.addProperty("reply_comment_id", req.getInt("reply_comment_id", 0));
				c.addProperty("timestamp", (int) (System.currentTimeMillis() / 1000));
				req.store.array("care_comments").add(c);
				JsonObject d = new JsonObject();
				d.add("comment", renderComment(req.store, c));
				return d;
			}
		});
		StandInServer.register("CareApi/DeleteCareDynamicComment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject c = req.store.find("care_comments", "id", req.getInt("id", 0));
				if (c == null)
					throw Failure.deleted();
				if (c.get("uid").getAsInt() != uid)
					throw Failure.of("只能删除自己的评论");
				req.store.array("care_comments").remove(c);
				return new JsonPrimitive(c.get("id").getAsInt());
			}
		});

		StandInServer.register("CareAlbumApi/GetCareAlbumByUid", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonArray a = new JsonArray();
				for (JsonObject al : sorted(req.store.array("care_albums"))) {
					if (al.get("uid").getAsInt() == req.getInt("uid", 0) && al.get("orgid").getAsInt() == req.getInt("orgid", 0))
						a.add(renderAlbum(al));
				}
				return a;
			}
		});
		StandInServer.register("CareAlbumApi/GetCareAlbumByAlbumId", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonObject al = req.store.find("care_albums", "id", req.getInt("albumId", 0));
				if (al == null)
					throw Failure.deleted();
				return renderAlbum(al);
			}
		});
		StandInServer.register("CareAlbumApi/CreateCareAlbum", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject al = new JsonObject();
				al.addProperty("id", req.store.nextId("care_albums", "id"));
				al.addProperty("uid", uid);
				al.addProperty("student_id", req.getInt("student_id", 0));
				al.addProperty("orgid", req.getInt("orgid", 0));
				al.addProperty("album_type", req.getInt("album_type", 2));
				al.addProperty("album_state", 1);
				al.addProperty("ctime", System.currentTimeMillis() / 1000);
				al.addProperty("cover", "[]");
				return saveAlbum(req, al, true);
			}
		});
		StandInServer.register("CareAlbumApi/SaveCareAlbum", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.uid();
				JsonObject al = req.store.find("care_albums", "id", req.getInt("albumId", 0));
				if (al == null)
					throw Failure.deleted();
				if (al.get("uid").getAsInt() != uid)
					throw Failure.of("只能修改自己的相册");
				return saveAlbum(req, al, false);
			}
		});
		StandInServer.register("CareAlbumApi/GetAlbumTemplate", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonArray a = new JsonArray();
				for (JsonElement t : req.store.array("care_album_templates"))
					a.add(t.deepCopy());
				return a;
			}
		});
		// Every argument is ignored here and the answer is always false.
		StandInServer.register("CareAlbumApi/CheckIsCanShare", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// No template is ever paid for here.
				return new JsonPrimitive(false);
			}
		});
	}

	/**
	 * The album page the app's WebView opens: s = "/Album/index/albumid/<id>" or
	 * "/Album/index/cares/<ids>[/cover/<url with '-' for '/'>]/wish_word/<text>/album_type/2/template_id/<id>".
	 */
	public static String albumPage(Store store, String s) {
		synchronized (StandInServer.class) {
			return doAlbumPage(store, s);
		}
	}

	private static String doAlbumPage(Store store, String s) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		String[] parts = (s == null ? "" : s).split("/");
		for (int i = 3; i + 1 < parts.length; i += 2)
			p.put(parts[i], decode(parts[i + 1]));
		String name = "", wish = p.get("wish_word"), cover = p.get("cover"), cares = p.get("cares");
		String templateId = p.get("template_id");
		if (p.containsKey("albumid")) {
			JsonObject al = store.find("care_albums", "id", p.get("albumid"));
			if (al == null)
				return null;
			name = al.get("name").getAsString();
			wish = al.get("wish_word").getAsString();
			templateId = al.get("template_id").getAsString();
			JsonArray c = JsonParser.parseString(al.get("cover").getAsString()).getAsJsonArray();
			cover = c.size() > 0 ? str(c.get(0).getAsJsonObject(), "picurl") : null;
			cares = al.getAsJsonArray("care_ids").toString().replaceAll("[\\[\\]]", "");
		} else if (cover != null) {
			// The app wrote the cover's '/' as '-': the uploaded file's name is the last part.
			cover = cover.substring(cover.lastIndexOf('-') + 1);
		}
		if (cover != null && cover.length() > 0 && !cover.startsWith("http") && !cover.startsWith("/"))
			cover = "/upload/" + cover;
		JsonObject template = store.find("care_album_templates", "id", templateId);
		StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
		// playMuisc is an empty function in this page, so a call to it from the page does nothing.
		h.append(esc(name)).append("</title><script>function playMuisc(){}</script></head><body>");
		h.append("<h1>").append(esc(name)).append("</h1>");
		if (template != null)
			h.append("<p class=\"template\">").append(esc(template.get("tpl_name").getAsString())).append("</p>");
		if (cover != null && cover.length() > 0)
			h.append("<img class=\"cover\" src=\"").append(esc(cover)).append("\">");
		h.append("<p class=\"wish\">").append(esc(wish == null ? "" : wish)).append("</p><ol>");
		// the picked activity posts, by their weibo_id
		for (String id : (cares == null ? "" : cares).split(",")) {
			JsonObject post = id.trim().length() == 0 ? null : store.find("weibos", "weibo_id", id.trim());
			if (post != null)
				h.append("<li data-id=\"").append(esc(id.trim())).append("\">").append(esc(post.get("content").getAsString()))
						.append("</li>");
		}
		return h.append("</ol></body></html>").toString();
	}

	// 新建和修改相册共用：校验、写入字段，付费模板未购买时回 3003
	private static JsonElement saveAlbum(Request req, JsonObject al, boolean isNew) throws Failure {
		JsonObject template = req.store.find("care_album_templates", "id", req.getInt("template_id", 0));
		JsonArray careIds = new JsonArray();
		for (String id : req.get("care_ids", "").replaceAll("[\\[\\] ]", "").split(","))
			if (id.length() > 0)
				careIds.add(Integer.parseInt(id));
		JsonObject r = new JsonObject();
		if (template == null || careIds.size() == 0 || req.get("name", "").trim().length() == 0) {
			r.addProperty("errcode", 1);
			r.addProperty("result", template == null ? "请选择模板" : careIds.size() == 0 ? "请选择活动" : "请输入相册名称");
			return r;
		}
		al.addProperty("template_id", template.get("id").getAsInt());
		al.addProperty("name", req.get("name").trim());
		al.addProperty("wish_word", req.get("wish_word", ""));
		JsonArray cover = new JsonArray();
		try {
			for (JsonElement pic : JsonParser.parseString(req.get("cover", "[]")).getAsJsonArray()) {
				JsonObject o = pic.getAsJsonObject().deepCopy();
				o.addProperty("type", "image");
				cover.add(o);
			}
		} catch (RuntimeException e) {
			throw Failure.of("封面格式错误");
		}
		// A save without a new cover keeps the old one.
		if (cover.size() > 0)
			al.addProperty("cover", cover.toString());
		al.add("care_ids", careIds);
		if (isNew)
			req.store.array("care_albums").add(al);
		// A paid template still saves the album; only the answer differs, errcode 3003 instead of
		// 0.
		if (template.get("is_pay").getAsInt() == 1) {
			r.addProperty("errcode", 3003);
			r.addProperty("result", "相册已保存。「" + template.get("tpl_name").getAsString() + "」是付费模板，购买后才能分享");
		} else {
			r.addProperty("errcode", 0);
			r.addProperty("result", "保存成功");
		}
		return r;
	}

	private static JsonObject renderAlbum(JsonObject al) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "uid", "student_id", "orgid", "name", "wish_word", "template_id", "album_state", "ctime", "cover" })
			r.add(k, al.get(k));
		// care_ids 以 JSON 数组的文本返回
		r.addProperty("care_ids", al.getAsJsonArray("care_ids").toString());
		return r;
	}

	// 一个学生的时间轴：分值、有关爱的月份和某个月的老师 / 家长关爱
	private static JsonObject timeline(Store store, JsonObject student, List<JsonObject> cares, String month, boolean withDates) {
		int[] v = values(store, student.get("id").getAsInt());
		int max = 0;
		for (JsonObject s : studentsOf(store, student.get("org_id").getAsInt())) {
			int[] sv = values(store, s.get("id").getAsInt());
			max = Math.max(max, sv[0] + sv[1]);
		}
		JsonObject value = new JsonObject();
		value.addProperty("TeacherValue", v[0]);
		value.addProperty("ParentsValue", v[1]);
		value.addProperty("CompareValue", v[0] + v[1]);
		value.addProperty("MaxCompareValue", max);
		// Scale values stop at 4, e.g. 7 teacher notes and 2 parent notes give TeacherScaleValue 4
		// and ParentsScaleValue 2.
		value.addProperty("TeacherScaleValue", Math.min(4, v[0]));
		value.addProperty("ParentsScaleValue", Math.min(4, v[1]));
		JsonObject d = new JsonObject();
		d.add("CareValue", value);
		if (withDates) {
			Map<String, Integer> months = new LinkedHashMap<String, Integer>();
			for (JsonObject c : cares)
				months.put(month(c), months.containsKey(month(c)) ? months.get(month(c)) + 1 : 1);
			JsonArray dates = new JsonArray();
			for (Map.Entry<String, Integer> m : months.entrySet()) {
				JsonObject date = new JsonObject();
				date.addProperty("date", m.getKey());
				date.addProperty("count", m.getValue());
				dates.add(date);
			}
			d.add("CareDates", dates);
		}
		JsonArray teachers = new JsonArray();
		JsonArray parents = new JsonArray();
		for (JsonObject c : cares) {
			if (month(c).equals(month))
				(c.get("sender_cate").getAsInt() == 2 ? parents : teachers).add(renderCare(store, c));
		}
		d.add("CareTeachers", teachers);
		d.add("CareParents", parents);
		return d;
	}

	private static JsonObject renderCare(Store store, JsonObject c) {
		JsonObject u = store.user(c.get("uid").getAsInt());
		JsonObject org = store.organization(c.get("orgid").getAsInt());
		JsonObject r = new JsonObject();
		r.addProperty("id", c.get("id").getAsInt());
		r.addProperty("uid", c.get("uid").getAsInt());
		r.addProperty("orgid", c.get("orgid").getAsInt());
		r.addProperty("content", c.get("content").getAsString());
		r.addProperty("ctime", month(c));
		r.addProperty("timestamp", c.get("timestamp").getAsInt());
		// source is fixed at 2 for every note here, as in renderDynamic.
		r.addProperty("source", 2);
		r.addProperty("type", c.get("type").getAsString());
		r.addProperty("uname", name(u));
		r.addProperty("face", str(u, "face"));
		r.addProperty("org_name", org == null ? "" : org.get("short_name").getAsString());
		r.addProperty("isempty", 0);
		r.addProperty("receiver", c.get("receiver").getAsInt());
		r.addProperty("type_data", c.get("type_data").getAsString());
		return r;
	}

	private static JsonObject renderDynamic(Store store, JsonObject c, int uid) {
		int id = c.get("id").getAsInt();
		JsonObject u = store.user(c.get("uid").getAsInt());
		JsonObject student = store.find("students", "id", c.get("receiver").getAsInt());
		JsonObject r = new JsonObject();
		r.addProperty("id", id);
		r.addProperty("uid", c.get("uid").getAsInt());
		r.addProperty("orgid", c.get("orgid").getAsInt());
		r.addProperty("receiver", c.get("receiver").getAsInt());
		r.addProperty("content", c.get("content").getAsString());
		r.addProperty("ctime", c.get("timestamp").getAsInt());
		r.addProperty("timestamp", c.get("timestamp").getAsInt());
		r.addProperty("source", 2);
		r.addProperty("comment_count", count(store.array("care_comments"), "care_id", id));
		r.addProperty("praise_count", count(store.array("care_likes"), "care_id", id));
		r.addProperty("haslike", like(store, id, uid) == null ? 0 : 1);
		r.addProperty("username", name(u));
		r.addProperty("face", str(u, "face"));
		r.addProperty("studentface", str(student, "face"));
		r.addProperty("type_data", c.get("type_data").getAsString());
		return r;
	}

	private static JsonObject renderComment(Store store, JsonObject c) {
		JsonObject u = store.user(c.get("uid").getAsInt());
		JsonObject r = new JsonObject();
		r.addProperty("comment_id", c.get("id").getAsInt());
		r.addProperty("uid", c.get("uid").getAsInt());
		r.addProperty("uname", name(u));
		r.addProperty("face", str(u, "face"));
		r.addProperty("content", c.get("content").getAsString());
		r.addProperty("timestamp", c.get("timestamp").getAsInt());
		r.addProperty("reply_comment_id", c.get("reply_comment_id").getAsInt());
		return r;
	}

	// 上传返回的图片 / 语音 / 视频拼成 type_data 文本，没有附件时为 "null"
	private static String typeData(String pic, String voice, String video) throws Failure {
		JsonArray a = new JsonArray();
		String[][] kinds = { { pic, "image" }, { voice, "sound" }, { video, "video" } };
		for (String[] k : kinds) {
			if (k[0] == null || k[0].trim().length() == 0)
				continue;
			JsonElement items;
			try {
				items = JsonParser.parseString(k[0]);
			} catch (RuntimeException e) {
				throw Failure.of("附件格式错误");
			}
			if (!items.isJsonArray())
				throw Failure.of("附件格式错误");
			for (JsonElement item : items.getAsJsonArray()) {
				JsonObject o = item.getAsJsonObject().deepCopy();
				o.addProperty("type", k[1]);
				a.add(o);
			}
		}
		return a.size() == 0 ? "null" : a.toString();
	}

	private static JsonObject student(Store store, int id) throws Failure {
		JsonObject s = store.find("students", "id", id);
		if (s == null)
			throw Failure.of("学生不存在");
		return s;
	}

	private static List<JsonObject> studentsOf(Store store, int orgId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : store.array("students"))
			if (e.getAsJsonObject().get("org_id").getAsInt() == orgId)
				list.add(e.getAsJsonObject());
		return list;
	}

	/** A student's notes, newest first. */
	private static List<JsonObject> caresTo(Store store, int studentId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : sorted(store.array("cares")))
			if (c.get("receiver").getAsInt() == studentId)
				list.add(c);
		return list;
	}

	/** Teacher and parent note counts of a student. */
	private static int[] values(Store store, int studentId) {
		int[] v = new int[2];
		for (JsonObject c : caresTo(store, studentId))
			v[c.get("sender_cate").getAsInt() == 2 ? 1 : 0]++;
		return v;
	}

	private static JsonObject care(Store store, int id) throws Failure {
		JsonObject c = store.find("cares", "id", id);
		if (c == null)
			throw Failure.deleted();
		return c;
	}

	private static JsonObject ownCare(Request req, int id) throws Failure {
		JsonObject c = care(req.store, id);
		if (c.get("uid").getAsInt() != req.uid())
			throw Failure.of("只能删除自己发布的关爱");
		return c;
	}

	private static JsonObject like(Store store, int careId, int uid) {
		for (JsonElement e : store.array("care_likes")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("care_id").getAsInt() == careId && l.get("uid").getAsInt() == uid)
				return l;
		}
		return null;
	}

	private static int count(JsonArray a, String key, int value) {
		int n = 0;
		for (JsonElement e : a)
			if (e.getAsJsonObject().get(key).getAsInt() == value)
				n++;
		return n;
	}

	private static void removeWhere(JsonArray a, String key, int value) {
		for (Iterator<JsonElement> it = a.iterator(); it.hasNext();)
			if (it.next().getAsJsonObject().get(key).getAsInt() == value)
				it.remove();
	}

	/** Objects of the array, newest (timestamp, then id) first. */
	private static List<JsonObject> sorted(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				long d = stamp(y) - stamp(x);
				return d != 0 ? (d > 0 ? 1 : -1) : y.get("id").getAsInt() - x.get("id").getAsInt();
			}
		});
		return list;
	}

	/** Objects of the array, highest id first (the order the pages' since_id and max_id go by). */
	private static List<JsonObject> byId(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			list.add(e.getAsJsonObject());
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return y.get("id").getAsInt() - x.get("id").getAsInt();
			}
		});
		return list;
	}

	private static long stamp(JsonObject o) {
		return o.has("timestamp") ? o.get("timestamp").getAsLong() : o.has("ctime") ? o.get("ctime").getAsLong() : 0;
	}

	private static String month(JsonObject care) {
		return MONTH.format(Instant.ofEpochSecond(care.get("timestamp").getAsLong()).atZone(ZONE));
	}

	private static String pad(String month) {
		return month.length() == 1 ? "0" + month : month;
	}

	private static String name(JsonObject user) {
		return user == null ? "" : str(user, "true_name");
	}

	private static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
