// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;

/**
 * User and start flow: UserApi (profile, password, register), organisation search, join and create
 * (OrganizationApi). The organisation's apps (AppApi/getAllApps) are FindActions'.
 * Codes sent "by SMS" are kept in the array "verify_codes" ({mobile, kind, code}); credits in "credits".
 */
public class UserActions {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The fields updateInfo may change. */
	private static final String[] EDITABLE = { "true_name", "sex", "birthday", "email", "location", "mood" };

	public static void register() {
		StandInServer.register("UserApi/getUserInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				return render(req.store, req.requireUser());
			}
		});
		// {"user": ...}: the caller, or the user "uid"
		StandInServer.register("UserApi/detail", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int uid = req.getInt("uid", req.uid());
				JsonObject u = req.store.user(uid);
				if (u == null)
					throw Failure.deleted();
				JsonObject d = new JsonObject();
				d.add("user", render(req.store, u));
				return d;
			}
		});
		StandInServer.register("UserApi/updateInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				boolean changed = false;
				for (String key : EDITABLE) {
					String v = req.get(key);
					if (v == null)
						continue;
					if (key.equals("sex")) {
						int sex = req.getInt(key, 0);
						if (sex != 1 && sex != 2)
							throw Failure.of("性别不正确");
						u.addProperty(key, sex);
					} else {
						u.addProperty(key, v);
					}
					changed = true;
				}
				if (!changed)
					throw Failure.of("没有要修改的资料");
				return render(req.store, u);
			}
		});
		// multipart, file field "face"; {"face": the new relative address under /upload/}
		StandInServer.register("UserApi/updateFace", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				Request.Upload face = req.files.get("face");
				if (face == null || face.bytes.length == 0)
					throw Failure.of("没有上传头像");
				u.addProperty("face", face.savedName);
				JsonObject d = new JsonObject();
				d.addProperty("face", face.savedName);
				return d;
			}
		});
		StandInServer.register("UserApi/getCredits", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject c = req.store.find("credits", "uid", req.uid());
				JsonObject d = new JsonObject();
				d.addProperty("credits", c == null ? 0 : c.get("credits").getAsInt());
				return d;
			}
		});
		// old_password and new_password come as md5
		StandInServer.register("UserApi/changePassword", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				if (!md5Password(u).equals(req.get("old_password", "").toLowerCase()))
					throw Failure.of("原密码错误");
				setPassword(u, req.get("new_password"));
				return null;
			}
		});
		StandInServer.register("UserApi/sendVerifyCode", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				String mobile = req.get("mobile");
				if (req.store.userByPhone(mobile) == null)
					throw Failure.of("该手机号未注册");
				newCode(req.store, mobile, "reset");
				return null;
			}
		});
		StandInServer.register("UserApi/resetPassword", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				String mobile = req.get("mobile");
				JsonObject u = req.store.userByPhone(mobile);
				if (u == null)
					throw Failure.of("该手机号未注册");
				useCode(req.store, mobile, "reset", req.get("verify_code"));
				setPassword(u, req.get("password"));
				return null;
			}
		});
		// [{school_id, school_code, school_name, class: [{class_id, class_code, class_name}]}]
		StandInServer.register("UserApi/getSchoolInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonArray schools = new JsonArray();
				for (JsonElement e : req.store.organizations()) {
					JsonObject o = e.getAsJsonObject();
					if (o.get("org_type").getAsInt() != 1)
						continue;
					JsonObject s = new JsonObject();
					s.addProperty("school_id", o.get("school_id").getAsInt());
					s.addProperty("school_code", String.valueOf(o.get("id").getAsInt()));
					s.addProperty("school_name", o.get("short_name").getAsString());
					JsonArray classes = new JsonArray();
					for (JsonElement ce : req.store.organizations()) {
						JsonObject c = ce.getAsJsonObject();
						if (c.get("org_type").getAsInt() != 0 || c.get("school_id").getAsInt() != o.get("school_id").getAsInt())
							continue;
						JsonObject ci = new JsonObject();
						ci.addProperty("class_id", c.get("id").getAsInt());
						ci.addProperty("class_code", String.valueOf(c.get("id").getAsInt()));
						ci.addProperty("class_name", c.get("short_name").getAsString());
						classes.add(ci);
					}
					s.add("class", classes);
					schools.add(s);
				}
				return schools;
			}
		});
		// {"register_code": ...}: the app fills it in itself
		StandInServer.register("UserApi/sendRegisterCode", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				String mobile = req.get("mobile");
				if (req.store.userByPhone(mobile) != null)
					throw Failure.of("该手机号已注册");
				JsonObject d = new JsonObject();
				d.addProperty("register_code", newCode(req.store, mobile, "register"));
				return d;
			}
		});
		// A parent registers for a student of the class; the register code is the first password.
		StandInServer.register("UserApi/register", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				String mobile = req.get("mobile");
				if (req.store.userByPhone(mobile) != null)
					throw Failure.of("该手机号已注册");
				JsonObject cls = req.store.organization(req.getInt("class_id", 0));
				if (cls == null || cls.get("org_type").getAsInt() != 0
						|| cls.get("school_id").getAsInt() != req.getInt("school_id", -1))
					throw Failure.of("班级不存在");
				JsonObject student = null;
				for (JsonElement e : req.store.array("students")) {
					JsonObject s = e.getAsJsonObject();
					if (s.get("org_id").getAsInt() == cls.get("id").getAsInt()
							&& s.get("name").getAsString().equals(req.get("student_name")))
						student = s;
				}
				if (student == null)
					throw Failure.of("该班级没有这个学生");
				String code = req.get("register_code");
				useCode(req.store, mobile, "register", code);
				int uid = req.store.nextId("users", "uid");
				JsonObject u = new JsonObject();
				u.addProperty("uid", uid);
				u.addProperty("uname", mobile);
				u.addProperty("true_name", req.get("parent_name"));
				u.addProperty("mobile", mobile);
				u.addProperty("password", code);
				u.addProperty("user_type", "P");
				u.addProperty("user_code", "P" + uid);
				u.addProperty("face", "");
				u.addProperty("sex", req.getInt("sex", 0));
				u.addProperty("inited", 1);
				u.addProperty("default_org_id", cls.get("id").getAsInt());
				JsonArray orgs = new JsonArray();
				orgs.add(1);
				orgs.add(cls.get("id").getAsInt());
				u.add("organizations", orgs);
				u.add("categorys", new JsonArray());
				req.store.users().add(u);
				student.addProperty("parent_uid", uid);
				return null;
			}
		});

		StandInServer.register("OrganizationApi/SearchCompany", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				String name = req.get("company_name", "");
				int maxId = req.getInt("max_id", 0);
				int count = req.getInt("count", 20);
				JsonArray found = new JsonArray();
				for (JsonElement e : req.store.organizations()) {
					JsonObject o = e.getAsJsonObject();
					if (found.size() < count && o.get("id").getAsInt() > maxId
							&& o.get("short_name").getAsString().contains(name))
						found.add(o.deepCopy());
				}
				return found;
			}
		});
		// Joins at once, or waits for approval where the organisation asks for it (check_apply 1).
		StandInServer.register("OrganizationApi/DoJoinCompany", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				JsonObject o = req.store.organization(req.getInt("company_id", 0));
				if (o == null)
					throw Failure.deleted();
				for (JsonElement id : u.getAsJsonArray("organizations"))
					if (id.getAsInt() == o.get("id").getAsInt())
						throw Failure.of("你已经是该机构的成员");
				if (o.has("check_apply") && o.get("check_apply").getAsInt() == 1) {
					JsonObject apply = new JsonObject();
					apply.addProperty("uid", u.get("uid").getAsInt());
					apply.addProperty("org_id", o.get("id").getAsInt());
					apply.addProperty("user_name", req.get("user_name"));
					req.store.array("org_applies").add(apply);
				} else {
					join(u, o.get("id").getAsInt());
				}
				return null;
			}
		});
		// The creator joins the new organisation; check_apply 1: others' joins wait for approval.
		StandInServer.register("OrganizationApi/CreateCompany", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				String name = req.get("company_name", "");
				String shortName = req.get("short_name", "");
				if (name.length() == 0 || shortName.length() == 0)
					throw Failure.of("机构名称不能为空");
				for (JsonElement e : req.store.organizations()) {
					JsonObject o = e.getAsJsonObject();
					if (shortName.equals(o.get("short_name").getAsString()) || (o.has("name") && name.equals(o.get("name").getAsString())))
						throw Failure.of("机构名称已存在");
				}
				JsonObject o = new JsonObject();
				int id = req.store.nextId("organizations", "id");
				o.addProperty("id", id);
				o.addProperty("name", name);
				o.addProperty("short_name", shortName);
				o.addProperty("org_type", 2);
				o.addProperty("school_id", 0);
				o.addProperty("spokesman_level", 0);
				o.addProperty("is_attestation", 0);
				o.addProperty("logo_url", "");
				o.addProperty("headership", req.get("user_name", ""));
				o.addProperty("check_apply", req.getInt("check_apply", 0));
				o.addProperty("creator_uid", u.get("uid").getAsInt());
				req.store.organizations().add(o);
				join(u, id);
				return o.deepCopy();
			}
		});
	}

	/** renderUser without the kept password hash. */
	private static JsonObject render(Store store, JsonObject user) {
		JsonObject u = store.renderUser(user);
		u.remove("password_md5");
		return u;
	}

	/** The md5 the app logs in with. */
	private static String md5Password(JsonObject u) {
		return u.has("password_md5") ? u.get("password_md5").getAsString() : Store.md5(u.get("password").getAsString());
	}

	private static void setPassword(JsonObject u, String md5) throws Failure {
		if (md5 == null || md5.length() == 0)
			throw Failure.of("密码不能为空");
		u.remove("password");
		u.addProperty("password_md5", md5.toLowerCase());
	}

	/** A new 6-digit code for the mobile; replaces an older one of the same kind. */
	private static String newCode(Store store, String mobile, String kind) {
		dropCode(store, mobile, kind);
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject c = new JsonObject();
		c.addProperty("mobile", mobile);
		c.addProperty("kind", kind);
		c.addProperty("code", code);
		store.array("verify_codes").add(c);
		return code;
	}

	/** Checks the code and uses it up. */
	private static void useCode(Store store, String mobile, String kind, String code) throws Failure {
		for (JsonElement e : store.array("verify_codes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("mobile").getAsString().equals(mobile) && c.get("kind").getAsString().equals(kind)
					&& c.get("code").getAsString().equals(code)) {
				dropCode(store, mobile, kind);
				return;
			}
		}
		throw Failure.of("验证码错误");
	}

	private static void dropCode(Store store, String mobile, String kind) {
		JsonArray codes = store.array("verify_codes");
		for (int i = codes.size() - 1; i >= 0; i--) {
			JsonObject c = codes.get(i).getAsJsonObject();
			if (c.get("mobile").getAsString().equals(mobile) && c.get("kind").getAsString().equals(kind))
				codes.remove(i);
		}
	}

	/** Adds the organisation to the user: inited, and the default one when the user had none of its own. */
	private static void join(JsonObject u, int orgId) {
		u.getAsJsonArray("organizations").add(new JsonPrimitive(orgId));
		if (u.get("inited").getAsInt() != 1)
			u.addProperty("default_org_id", orgId);
		u.addProperty("inited", 1);
	}
}
