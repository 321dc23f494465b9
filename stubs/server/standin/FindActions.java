// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Messages, services, groups, organisations, friends, documents. Seed (seed-find.json):
 * "pl_groups" {list_id, title, type 1 two / 2 many, creator, members, company_id, ctime, mtime,
 * hidden}, "pl_letters" {message_id, list_id, from_uid, content, type 1 letter / 3 exit notice,
 * type_data, mtime, read}, "services" {id, name, logo, company_id, company_name, description,
 * followers, keywords [{keyword, reply}]}, "service_messages" {id, service_id, from_uid (0 = the
 * service), to_uid (0 = every subscriber), content, ctime, type_data}, "groups" {group_id,
 * group_name, logo, remark, creator, ctime, bulletin, company_id, members, applies [{uid,
 * remark}]}, "group_invites" {id, group_id, uid, from_uid}, "friendships" {id, uid, follow_uid},
 * "files" {id, file_name, company_id, scope public|message|atme, to_uids}, "my_files" {uid,
 * file_id}, "org_apps" {id, company_id, name, logo, url}, "freshmen" (FreshmanNotice keys).
 * Shared with WeiboActions (which also answers FavoritesApi/index and the square's comments):
 * "weibos" (stored and rendered as there; a group's posts carry group_id), "activities",
 * "policies", "app_comments".
 */
public class FindActions {
	/**
	 * Each registrar binds action names to anonymous Handler instances. The handlers keep no state
	 * of their own: everything they read or change lives in the shared seed arrays reached through
	 * req.store, so a change made by one action, such as a new letter, is what the next action
	 * sees.
	 */
	public static void register() {
		registerMessages();
		registerServices();
		registerGroups();
		registerOrganizations();
		registerSquare();
		registerFriends();
		registerFiles();
		registerOthers();
	}

	// ---------------------------------------------------------------- MessageApi (letters)

	private static void registerMessages() {
		// The member list starts with the sender. Receivers come from to_uid, which ids() splits
		// on commas, underscores or spaces. An unknown uid fails the whole request before anything
		// is stored, and repeated ids or the sender's own id are dropped. Example: caller 5 with
		// to_uid "7,7,5" gives members [5, 7].
		Handler create = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				List<Integer> members = new ArrayList<Integer>();
				members.add(me);
				for (int uid : ids(req.get("to_uid", ""))) {
					if (req.store.user(uid) == null)
						throw Failure.of("用户不存在");
					if (!members.contains(uid))
						members.add(uid);
				}
				// Fewer than two members means no receiver besides the sender, as with an empty
				// to_uid or one naming only the caller.
				if (members.size() < 2)
					throw Failure.of("请选择收信人");
				JsonArray typeData = letterData(req);
				String content = req.get("content", "");
				// A letter may be text only, attachments only (pictures or voice from letterData),
				// or both. Only when both are missing does it fail.
				if (content.length() == 0 && typeData.size() == 0)
					throw Failure.of("私信内容不能为空");
				// With exactly two members, the existing type 1 conversation of that pair is
				// reused, so a pair keeps one conversation. Three or more members always start a
				// new type 2 conversation, even if one with the same members exists.
				JsonObject g = members.size() == 2 ? dualGroup(req.store, members.get(0), members.get(1)) : null;
				if (g == null)
					g = newPlGroup(req.store, me, members, req.getInt("company_id", 0));
				// The letter is stored as type 1, so addLetter pushes it to the other members. The
				// response is the rendered letter, not the conversation.
				return renderLetter(req.store, addLetter(req.store, g, me, content, typeData, 1));
			}
		};
		// The three action names share this one handler instance, so the plain, local-storage and
		// push variants behave and answer alike.
		StandInServer.register("MessageApi/create", create);
		StandInServer.register("MessageApi/createForLocalStorage", create);
		StandInServer.register("MessageApi/create_for_push", create);

		Handler reply = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// The conversation may be named by list_id or by id, and list_id wins when both
				// are sent. plGroup fails with code 00022 for an unknown conversation and with the
				// generic code for one the caller is not in.
				JsonObject g = plGroup(req, req.params.containsKey("list_id") ? "list_id" : "id");
				JsonArray typeData = letterData(req);
				String content = req.get("content", "");
				if (content.length() == 0 && typeData.size() == 0)
					throw Failure.of("私信内容不能为空");
				// Reply does not look at the conversation's type, so it works the same for
				// two-person and many-person conversations the caller belongs to.
				return renderLetter(req.store, addLetter(req.store, g, req.uid(), content, typeData, 1));
			}
		};
		StandInServer.register("MessageApi/reply", reply);
		StandInServer.register("MessageApi/replyForLocalStorage", reply);
		StandInServer.register("MessageApi/reply_for_push", reply);

		// The user's conversations, latest first; type (1 two, 2 many) filters when given.
		StandInServer.register("MessageApi/box", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// A conversation is listed when the caller is a member and has not hidden it. type
				// narrows the list only when above 0. max_id, when above 0, keeps only
				// conversations whose list_id is below it.
				int me = req.uid();
				int type = req.getInt("type", 0);
				int maxId = req.getInt("max_id", 0);
				List<JsonObject> groups = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("pl_groups")) {
					JsonObject g = e.getAsJsonObject();
					if (has(g, "members", me) && !has(g, "hidden", me) && (type <= 0 || g.get("type").getAsInt() == type)
							&& (maxId <= 0 || g.get("list_id").getAsInt() < maxId))
						groups.add(g);
				}
				sortDesc(groups, "mtime");
				JsonArray out = new JsonArray();
				// A count of 0 or less returns every match. Otherwise the loop still walks the
				// whole sorted list but adds nothing once count entries are in.
				int count = req.getInt("count", 20);
				for (JsonObject g : groups)
					if (count <= 0 || out.size() < count)
						out.add(renderPlGroup(req.store, g, me));
				return out;
			}
		});

		// The letters of one conversation, newest first; reading them marks them read.
		StandInServer.register("MessageApi/show", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Unlike reply and addMember, show accepts only the key id.
				JsonObject g = plGroup(req, "id");
				int me = req.uid();
				List<JsonObject> letters = letters(req.store, g.get("list_id").getAsInt());
				sortDesc(letters, "message_id");
				int maxId = req.getInt("max_id", 0);
				int count = req.getInt("count", 20);
				JsonArray out = new JsonArray();
				for (JsonObject l : letters) {
					// Every letter of the conversation is marked read by the caller before the
					// paging filters are applied. Example: with five unread letters and count 1,
					// one letter is returned but all five become read.
					addId(l, "read", me);
					if ((maxId <= 0 || l.get("message_id").getAsInt() < maxId) && (count <= 0 || out.size() < count))
						out.add(renderLetter(req.store, l));
				}
				return out;
			}
		});

		StandInServer.register("MessageApi/get_lists", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonArray out = new JsonArray();
				for (int id : ids(req.get("list_ids", ""))) {
					// Ids that match no conversation, or a conversation the caller is not in, are
					// skipped without a failure. The output keeps the order of list_ids.
					JsonObject g = req.store.find("pl_groups", "list_id", id);
					if (g != null && has(g, "members", me))
						out.add(renderPlGroup(req.store, g, me));
				}
				return out;
			}
		});

		// The unread letters of one conversation, oldest first, for the local store (show reads them).
		StandInServer.register("MessageApi/unreadMessageForLocalStorage", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// pl_letters is only appended to by addLetter, so storage order is oldest first.
				// This action only lists and leaves the letters unread.
				JsonObject g = plGroup(req, "list_id");
				int me = req.uid();
				JsonArray out = new JsonArray();
				for (JsonObject l : letters(req.store, g.get("list_id").getAsInt()))
					if (isUnread(l, me))
						out.add(renderLetter(req.store, l));
				return out;
			}
		});

		StandInServer.register("MessageApi/unreadMessageListForLocalStorage", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				JsonArray out = new JsonArray();
				for (JsonElement e : req.store.array("pl_groups")) {
					JsonObject g = e.getAsJsonObject();
					// Lists the caller's visible conversations that hold at least one unread type
					// 1 letter. The same unread count shows up as unread_count in each rendering.
					if (has(g, "members", me) && !has(g, "hidden", me) && unread(req.store, g, me) > 0)
						out.add(renderPlGroup(req.store, g, me));
				}
				return out;
			}
		});

		// Adding to a two-person conversation starts a new one with everybody.
		Handler addMember = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// members is a working copy of the conversation's member ids. New uids go through
				// the same checks as in create: unknown users fail the request and ids already
				// present are skipped.
				JsonObject g = plGroup(req, req.params.containsKey("list_id") ? "list_id" : "id");
				List<Integer> members = new ArrayList<Integer>();
				for (JsonElement m : g.getAsJsonArray("members"))
					members.add(m.getAsInt());
				int before = members.size();
				for (int uid : ids(req.get("uids", ""))) {
					if (req.store.user(uid) == null)
						throw Failure.of("用户不存在");
					if (!members.contains(uid))
						members.add(uid);
				}
				// Fails when no uid is given or every given uid is already a member.
				if (members.size() == before)
					throw Failure.of("请选择要添加的成员");
				// A two-person conversation is left unchanged. A new one is made with the old
				// members plus the new ones, owned by the caller. Its company_id comes from the
				// request or, failing that, from the old conversation. Example: [3, 5] plus uids
				// "8" gives a new type 2 conversation [3, 5, 8], and that is the one returned.
				if (g.get("type").getAsInt() == 1) {
					int orgId = req.getInt("company_id", g.get("company_id").getAsInt());
					g = newPlGroup(req.store, req.uid(), members, orgId);
				} else {
					// The list holds old and new members alike. addId skips ids already stored, so
					// only the new ones are appended.
					for (int uid : members)
						addId(g, "members", uid);
				}
				// Rendered for the caller, so unread_count is the caller's. plGroup has already
				// required the caller to be a member.
				return renderPlGroup(req.store, g, req.uid());
			}
		};
		StandInServer.register("MessageApi/addMember", addMember);
		StandInServer.register("MessageApi/addMemberForLocalStorage", addMember);
		StandInServer.register("MessageApi/add_member_for_push", addMember);

		Handler kick = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = plGroup(req, "list_id");
				// Removal is limited to many-person conversations, and only their creator may
				// remove. The creator cannot remove themself, and a uid that is missing (default
				// 0) or not a member fails.
				if (g.get("type").getAsInt() != 2)
					throw Failure.of("二人私信不能移除成员");
				if (g.get("creator").getAsInt() != req.uid())
					throw Failure.of("只有发起人可以移除成员");
				int uid = req.getInt("uid", 0);
				if (uid == req.uid() || !has(g, "members", uid))
					throw Failure.of("该成员不在群中");
				removeId(g, "members", uid);
				return renderPlGroup(req.store, g, req.uid());
			}
		};
		StandInServer.register("MessageApi/kickMemberForLocalStorage", kick);
		StandInServer.register("MessageApi/kick_member_for_push", kick);

		// Leaving sends the others an exit notice (a type 3 letter).
		Handler exit = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = plGroup(req, "list_id");
				// Only many-person conversations can be left. A two-person conversation stays as
				// it is.
				if (g.get("type").getAsInt() != 2)
					throw Failure.of("二人私信不能退出");
				int me = req.uid();
				// The notice is stored before the caller is removed, while they are still a
				// member. As type 3 it is pushed to nobody, and isUnread never counts it.
				// addLetter still clears every hidden list, so members who had hidden the
				// conversation see it again.
				addLetter(req.store, g, me, name(req.store, me) + "退出了群聊", new JsonArray(), 3);
				// No creator check here, so the creator can leave like anyone else. The
				// conversation stays with the remaining members.
				removeId(g, "members", me);
				return new JsonPrimitive(true);
			}
		};
		StandInServer.register("MessageApi/exitMessageGroupForLocalStorage", exit);
		StandInServer.register("MessageApi/exit_for_push", exit);

		Handler title = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = plGroup(req, "list_id");
				// Any member may rename the conversation. A missing title stores "".
				g.addProperty("title", req.get("title", ""));
				return renderPlGroup(req.store, g, req.uid());
			}
		};
		StandInServer.register("MessageApi/modifyMessageListTitleForLocalStorage", title);
		StandInServer.register("MessageApi/modify_title_for_push", title);

		// Deletes the conversation from the user's box (until a new letter comes) and reads it.
		StandInServer.register("MessageApi/deleteMessageByListId", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// The caller is added to the hidden list that box and
				// unreadMessageListForLocalStorage filter on. addLetter empties that list, which
				// is why the next letter brings the conversation back. Marking every letter read
				// sets its unread count to 0.
				JsonObject g = plGroup(req, "list_id");
				int me = req.uid();
				addId(g, "hidden", me);
				for (JsonObject l : letters(req.store, g.get("list_id").getAsInt()))
					addId(l, "read", me);
				return new JsonPrimitive(true);
			}
		});

		// A shared item goes to each receiver as a letter in the two-person conversation.
		StandInServer.register("MessageApi/share", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				// Each receiver gets the item in their own two-person conversation with the
				// caller, never in one shared conversation.
				List<Integer> to = ids(req.get("to_uids", ""));
				if (to.isEmpty())
					throw Failure.of("请选择收信人");
				JsonArray typeData = letterData(req);
				// Attachments are built once, in this order: pictures and voice from letterData,
				// the entries of the JSON array in "file", then the share descriptor. share()
				// fails with code 00022 when the item is an activity or policy that no longer
				// exists, before any letter is stored.
				typeData.addAll(parseArray(req.get("file")));
				typeData.add(share(req));
				JsonArray out = new JsonArray();
				for (int uid : to) {
					// Receivers are handled in the order given. If a later uid is unknown or is
					// the caller, the letters already stored and pushed for earlier receivers stay
					// in place.
					if (req.store.user(uid) == null || uid == me)
						throw Failure.of("用户不存在");
					JsonObject g = dualGroup(req.store, me, uid);
					if (g == null) {
						List<Integer> members = new ArrayList<Integer>();
						members.add(me);
						members.add(uid);
						g = newPlGroup(req.store, me, members, 0);
					}
					// Each letter gets its own deep copy of the attachments, so no single
					// JsonArray is stored under several letters.
					out.add(renderLetter(req.store, addLetter(req.store, g, me, req.get("content", ""), typeData.deepCopy(), 1)));
				}
				return out;
			}
		});

		StandInServer.register("MessageApi/upload", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// requireUser is called only for its check; its result is not used.
				req.requireUser();
				return picUpload(req);
			}
		});
	}

	// The conversation named by the key, of which the user must be a member.
	private static JsonObject plGroup(Request req, String key) throws Failure {
		// getInt defaults the key to 0. Failures are told apart by code: 00022 when no
		// conversation has that list_id, the generic 10001 when the caller is not a member.
		JsonObject g = req.store.find("pl_groups", "list_id", req.getInt(key, 0));
		if (g == null)
			throw Failure.deleted();
		if (!has(g, "members", req.uid()))
			throw Failure.of("你不在该私信群中");
		return g;
	}

	/**
	 * Returns the first type 1 conversation with exactly two members that holds both a and b, or
	 * null. Callers pass two different users, so this is the pair's one direct conversation.
	 */
	private static JsonObject dualGroup(Store store, int a, int b) {
		for (JsonElement e : store.array("pl_groups")) {
			JsonObject g = e.getAsJsonObject();
			if (g.get("type").getAsInt() == 1 && g.getAsJsonArray("members").size() == 2 && has(g, "members", a)
					&& has(g, "members", b))
				return g;
		}
		return null;
	}

	/**
	 * The type is set by the member count: 2 gives type 1, more gives type 2. members is sorted in
	 * place, so the caller's list is reordered too. Example: [9, 4] is stored as [4, 9] with type
	 * 1. ctime and mtime are the same second, and the conversation is appended to pl_groups.
	 */
	private static JsonObject newPlGroup(Store store, int creator, List<Integer> members, int orgId) {
		JsonObject g = new JsonObject();
		g.addProperty("list_id", store.nextId("pl_groups", "list_id"));
		g.addProperty("title", "");
		g.addProperty("type", members.size() == 2 ? 1 : 2);
		g.addProperty("creator", creator);
		JsonArray ids = new JsonArray();
		Collections.sort(members);
		for (int uid : members)
			ids.add(uid);
		g.add("members", ids);
		g.addProperty("company_id", orgId);
		g.addProperty("ctime", now());
		g.addProperty("mtime", now());
		g.add("hidden", new JsonArray());
		store.array("pl_groups").add(g);
		return g;
	}

	// Stores a letter from the user; the other members get it pushed (letters of type 1).
	private static JsonObject addLetter(Store store, JsonObject g, int from, String content, JsonArray typeData, int type) {
		// The letter gets the next message_id of pl_letters and takes the conversation's list_id
		// element as it is.
		JsonObject l = new JsonObject();
		l.addProperty("message_id", store.nextId("pl_letters", "message_id"));
		l.add("list_id", g.get("list_id"));
		l.addProperty("from_uid", from);
		l.addProperty("content", content);
		l.addProperty("type", type);
		l.add("type_data", typeData);
		l.addProperty("mtime", now());
		// The sender starts out in the read list, so isUnread never counts a person's own letters
		// against them.
		JsonArray read = new JsonArray();
		read.add(from);
		l.add("read", read);
		store.array("pl_letters").add(l);
		// The conversation's mtime is set to the letter's, which is what moves it to the top of
		// box, sorted by mtime.
		g.add("mtime", l.get("mtime"));
		// Emptying hidden brings the conversation back for every member who had deleted it from
		// their box.
		g.add("hidden", new JsonArray());
		if (type == 1)
			for (JsonElement m : g.getAsJsonArray("members"))
				if (m.getAsInt() != from) {
					JsonObject push = new JsonObject();
					push.addProperty("type", "letter");
					push.add("list_id", g.get("list_id"));
					push.add("message_id", l.get("message_id"));
					// The push text is the sender's name, a full-width colon, then the content.
					// For a letter made only of attachments, the content part is empty.
					push.addProperty("text", name(store, from) + "：" + content);
					ShellActions.publish(m.getAsInt(), push);
				}
		return l;
	}

	/**
	 * A linear scan of every stored letter, kept in storage order, so the result is oldest first.
	 */
	private static List<JsonObject> letters(Store store, int listId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : store.array("pl_letters"))
			if (e.getAsJsonObject().get("list_id").getAsInt() == listId)
				out.add(e.getAsJsonObject());
		return out;
	}

	/**
	 * Only type 1 letters can be unread, so type 3 exit notices never count.
	 */
	private static boolean isUnread(JsonObject l, int uid) {
		return l.get("type").getAsInt() == 1 && !has(l, "read", uid);
	}

	/**
	 * The per-user count that feeds unread_count and the filter of
	 * unreadMessageListForLocalStorage.
	 */
	private static int unread(Store store, JsonObject g, int uid) {
		int n = 0;
		for (JsonObject l : letters(store, g.get("list_id").getAsInt()))
			if (isUnread(l, uid))
				n++;
		return n;
	}

	// The pictures ("pic") and voice ("voice") the letter carries.
	private static JsonArray letterData(Request req) {
		// pic must be a JSON array; anything else gives no pictures. A voice JSON object is tagged
		// in place with type "sound", a voice array is appended as it is, and any other JSON value
		// is ignored. Example: voice {"file_name":"a.amr"} is added as
		// {"file_name":"a.amr","type":"sound"}.
		JsonArray data = parseArray(req.get("pic"));
		String voice = req.get("voice", "");
		if (voice.length() > 0) {
			try {
				// Gson's parseString throws a RuntimeException subclass on malformed text, which
				// the catch below turns into no voice.
				JsonElement v = JsonParser.parseString(voice);
				if (v.isJsonObject()) {
					v.getAsJsonObject().addProperty("type", "sound");
					data.add(v);
				} else if (v.isJsonArray()) {
					data.addAll(v.getAsJsonArray());
				}
			} catch (RuntimeException e) {
				// not JSON: no voice
			}
		}
		return data;
	}

	/**
	 * The stored read list stays out of the rendering. from_uname is looked up anew on each call,
	 * so a renamed sender shows the new name.
	 */
	private static JsonObject renderLetter(Store store, JsonObject l) {
		JsonObject o = new JsonObject();
		o.add("message_id", l.get("message_id"));
		o.add("list_id", l.get("list_id"));
		o.add("from_uid", l.get("from_uid"));
		o.addProperty("from_uname", name(store, l.get("from_uid").getAsInt()));
		o.add("content", l.get("content"));
		o.add("type", l.get("type"));
		o.add("type_data", l.get("type_data"));
		o.add("mtime", l.get("mtime"));
		return o;
	}

	/**
	 * member_ids joins the member ids in ascending order with underscores, whatever order they are
	 * stored in. Example: [9, 4, 7] gives "4_7_9". Unknown users stay in member_ids but are left
	 * out of members.
	 */
	private static JsonObject renderPlGroup(Store store, JsonObject g, int me) {
		JsonObject o = new JsonObject();
		o.add("list_id", g.get("list_id"));
		o.add("title", g.get("title"));
		o.add("type", g.get("type"));
		StringBuilder ids = new StringBuilder();
		JsonArray members = new JsonArray();
		List<Integer> sorted = new ArrayList<Integer>();
		for (JsonElement m : g.getAsJsonArray("members"))
			sorted.add(m.getAsInt());
		Collections.sort(sorted);
		for (int uid : sorted) {
			ids.append(ids.length() == 0 ? "" : "_").append(uid);
			JsonObject u = store.user(uid);
			if (u != null)
				members.add(miniUser(u));
		}
		o.addProperty("member_ids", ids.toString());
		o.add("members", members);
		o.add("company_id", g.get("company_id"));
		o.add("mtime", g.get("mtime"));
		// unread_count is computed for the user the rendering is made for, so the same
		// conversation can show different counts to different members.
		o.addProperty("unread_count", unread(store, g, me));
		// last_message is the letter with the highest message_id. It is absent when the
		// conversation has no letters.
		JsonObject last = null;
		for (JsonObject l : letters(store, g.get("list_id").getAsInt()))
			if (last == null || l.get("message_id").getAsInt() > last.get("message_id").getAsInt())
				last = l;
		if (last != null)
			o.add("last_message", renderLetter(store, last));
		return o;
	}

	// ---------------------------------------------------------------- ServiceApi

	private static void registerServices() {
		// all=0: the user's subscriptions; service_name filters by name.
		StandInServer.register("ServiceApi/ReadServiceList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// user_id defaults to the caller, and is_follow in each rendering is reported for
				// that user, not necessarily for the caller.
				int uid = req.getInt("user_id", req.uid());
				// all=1 lists every service, otherwise only those user_id follows. The name filter
				// is a substring test, and the default "" matches every name.
				boolean all = req.getInt("all", 0) == 1;
				String key = req.get("service_name", "");
				int maxId = req.getInt("max_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("services")) {
					JsonObject s = e.getAsJsonObject();
					if ((all || has(s, "followers", uid)) && s.get("name").getAsString().contains(key)
							&& (maxId <= 0 || s.get("id").getAsInt() < maxId))
						list.add(s);
				}
				// Newest first by id. max_id keeps ids below it, and count (20 by default, 0 or
				// less for all) caps the page.
				sortDesc(list, "id");
				JsonArray out = new JsonArray();
				int count = req.getInt("count", 20);
				for (JsonObject s : list)
					if (count <= 0 || out.size() < count)
						out.add(renderService(s, uid));
				return out;
			}
		});
		StandInServer.register("ServiceApi/DoFollow", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// addId never stores a follower twice, so following again changes nothing.
				// CancelFollow removes every copy and also succeeds for a user who was not
				// following.
				addId(service(req), "followers", req.uid());
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("ServiceApi/CancelFollow", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				removeId(service(req), "followers", req.uid());
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("ServiceApi/PublishInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Only followers may post. The message goes from the caller to to_uid 0, and the
				// response is a one-element array holding it.
				JsonObject s = followedService(req);
				JsonArray typeData = parseArray(req.get("pic"));
				String content = req.get("content", "");
				if (content.length() == 0 && typeData.size() == 0)
					throw Failure.of("请输入内容");
				JsonArray out = new JsonArray();
				out.add(renderServiceMessage(req.store, s, addServiceMessage(req.store, s, req.uid(), 0, content, typeData)));
				return out;
			}
		});
		// The keyword goes to the service, which answers with the keyword's reply.
		StandInServer.register("ServiceApi/PublishKeyword", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject s = followedService(req);
				String keyword = req.get("content", "");
				if (keyword.length() == 0)
					throw Failure.of("请输入关键字");
				// This answer is used when no keyword matches exactly. When several entries share
				// the keyword, the last one's reply wins.
				String answer = "没有与“" + keyword + "”相关的内容";
				if (s.has("keywords"))
					for (JsonElement k : s.getAsJsonArray("keywords"))
						if (keyword.equals(k.getAsJsonObject().get("keyword").getAsString()))
							answer = k.getAsJsonObject().get("reply").getAsString();
				int me = req.uid();
				JsonArray out = new JsonArray();
				// Two messages are stored, first the caller's keyword and then the service's
				// answer. The answer goes to the caller alone, so GetServiceMessage shows it only
				// to them.
				out.add(renderServiceMessage(req.store, s, addServiceMessage(req.store, s, me, 0, keyword, new JsonArray())));
				out.add(renderServiceMessage(req.store, s, addServiceMessage(req.store, s, 0, me, answer, new JsonArray())));
				return out;
			}
		});
		// The latest page, oldest first: the service's messages to all and the talk with the user.
		StandInServer.register("ServiceApi/GetServiceMessage", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Reading needs no subscription, only an existing service.
				JsonObject s = service(req);
				int me = req.uid();
				int maxId = req.getInt("max_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("service_messages")) {
					JsonObject m = e.getAsJsonObject();
					int from = m.get("from_uid").getAsInt();
					int to = m.get("to_uid").getAsInt();
					// A message is visible when the caller sent it, or when the service sent it to
					// everyone (to_uid 0) or to the caller. Messages of other users are never
					// shown.
					if (m.get("service_id").getAsInt() == s.get("id").getAsInt()
							&& (from == me || (from == 0 && (to == 0 || to == me)))
							&& (maxId <= 0 || m.get("id").getAsInt() < maxId))
						list.add(m);
				}
				// The page is cut from the newest end and then reversed, so it reads oldest first.
				// Example: ids 1 to 30 with count 20 keep 30 down to 11, returned as 11 to 30. A
				// next call with max_id 11 gives 1 to 10.
				sortDesc(list, "id");
				int count = req.getInt("count", 20);
				if (count > 0 && list.size() > count)
					list = list.subList(0, count);
				Collections.reverse(list);
				JsonArray out = new JsonArray();
				for (JsonObject m : list)
					out.add(renderServiceMessage(req.store, s, m));
				return out;
			}
		});
		StandInServer.register("ServiceApi/upload", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				return picUpload(req);
			}
		});
	}

	/**
	 * service_id defaults to 0. An unknown id fails with code 00022, as a deleted item does.
	 */
	private static JsonObject service(Request req) throws Failure {
		req.requireUser();
		JsonObject s = req.store.find("services", "id", req.getInt("service_id", 0));
		if (s == null)
			throw Failure.deleted();
		return s;
	}

	/**
	 * Builds on service() and adds the subscription check that PublishInfo and PublishKeyword
	 * need.
	 */
	private static JsonObject followedService(Request req) throws Failure {
		JsonObject s = service(req);
		if (!has(s, "followers", req.uid()))
			throw Failure.of("请先订阅该服务号");
		return s;
	}

	/**
	 * from_uid 0 marks the service as the sender and to_uid 0 addresses every subscriber;
	 * GetServiceMessage relies on both values.
	 */
	private static JsonObject addServiceMessage(Store store, JsonObject s, int from, int to, String content, JsonArray typeData) {
		JsonObject m = new JsonObject();
		m.addProperty("id", store.nextId("service_messages", "id"));
		m.add("service_id", s.get("id"));
		m.addProperty("from_uid", from);
		m.addProperty("to_uid", to);
		m.addProperty("content", content);
		m.addProperty("ctime", now());
		m.add("type_data", typeData);
		store.array("service_messages").add(m);
		return m;
	}

	/**
	 * Six stored fields are copied as they are. Keywords are exposed as their words only; the
	 * stored replies stay hidden.
	 */
	private static JsonObject renderService(JsonObject s, int uid) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "id", "name", "logo", "company_id", "company_name", "description" })
			o.add(k, s.get(k));
		o.addProperty("is_follow", has(s, "followers", uid));
		JsonArray keywords = new JsonArray();
		if (s.has("keywords"))
			for (JsonElement k : s.getAsJsonArray("keywords"))
				keywords.add(k.getAsJsonObject().get("keyword"));
		o.add("keywords", keywords);
		return o;
	}

	/**
	 * A message sent by the service is shown under the service's name, any other under the
	 * sender's name. orgid and orgname come from the service, not the message.
	 */
	private static JsonObject renderServiceMessage(Store store, JsonObject s, JsonObject m) {
		JsonObject o = new JsonObject();
		int from = m.get("from_uid").getAsInt();
		o.add("id", m.get("id"));
		o.addProperty("uname", from == 0 ? s.get("name").getAsString() : name(store, from));
		o.add("content", m.get("content"));
		o.add("ctime", m.get("ctime"));
		o.add("orgid", s.get("company_id"));
		o.add("orgname", s.get("company_name"));
		o.add("type_data", m.get("type_data"));
		return o;
	}

	// ---------------------------------------------------------------- GroupApi

	private static void registerGroups() {
		StandInServer.register("GroupApi/createGroup", new Handler() {
			// The name is required and must be unique by exact match. company_id defaults to 1.
			// The creator is the only member at first and the apply list starts empty.
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				String name = req.get("group_name", "");
				if (name.length() == 0)
					throw Failure.of("请输入微群名称");
				if (req.store.find("groups", "group_name", name) != null)
					throw Failure.of("微群名称已存在");
				JsonObject g = new JsonObject();
				g.addProperty("group_id", req.store.nextId("groups", "group_id"));
				g.addProperty("group_name", name);
				g.addProperty("logo", req.get("logo", ""));
				g.addProperty("remark", req.get("remark", ""));
				g.addProperty("creator", me);
				g.addProperty("ctime", now());
				g.addProperty("bulletin", "");
				g.addProperty("company_id", req.getInt("company_id", 1));
				JsonArray members = new JsonArray();
				members.add(me);
				g.add("members", members);
				g.add("applies", new JsonArray());
				req.store.array("groups").add(g);
				return renderGroup(req.store, g, me);
			}
		});
		// all=0: the groups user_id is in; group_name filters by name.
		StandInServer.register("GroupApi/ReadGroupList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				// user_id defaults to the caller and picks whose groups are listed when all is not
				// 1. ctrl_state in each rendering is still worked out for the caller.
				int uid = req.getInt("user_id", me);
				boolean all = req.getInt("all", 0) == 1;
				String key = req.get("group_name", "");
				int maxId = req.getInt("max_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("groups")) {
					JsonObject g = e.getAsJsonObject();
					if ((all || has(g, "members", uid)) && g.get("group_name").getAsString().contains(key)
							&& (maxId <= 0 || g.get("group_id").getAsInt() < maxId))
						list.add(g);
				}
				sortDesc(list, "group_id");
				JsonArray out = new JsonArray();
				int count = req.getInt("count", 20);
				for (JsonObject g : list)
					if (count <= 0 || out.size() < count)
						out.add(renderGroup(req.store, g, me));
				return out;
			}
		});
		StandInServer.register("GroupApi/AddApply", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Members cannot apply. An existing apply is kept with its first remark, but the
				// creator is pushed a notice on every call.
				JsonObject g = group(req);
				int me = req.uid();
				if (has(g, "members", me))
					throw Failure.of("你已经是该微群的成员");
				if (applyOf(g, me) == null) {
					JsonObject a = new JsonObject();
					a.addProperty("uid", me);
					a.addProperty("remark", req.get("remark", ""));
					g.getAsJsonArray("applies").add(a);
				}
				JsonObject push = new JsonObject();
				push.addProperty("type", "group_apply");
				push.addProperty("text", name(req.store, me) + "申请加入" + g.get("group_name").getAsString());
				ShellActions.publish(g.get("creator").getAsInt(), push);
				return new JsonPrimitive(true);
			}
		});
		Handler agree = new Handler() {
			// Ownership is checked by ownGroup. Either action removes the apply, and only
			// AgreeApply also adds the user, since "IgnoreApply" does not end with "AgreeApply".
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = ownGroup(req);
				int uid = req.getInt("user_id", 0);
				JsonObject a = applyOf(g, uid);
				if (a == null)
					throw Failure.of("没有该申请");
				g.getAsJsonArray("applies").remove(a);
				if (req.action.endsWith("AgreeApply"))
					addId(g, "members", uid);
				return new JsonPrimitive(true);
			}
		};
		StandInServer.register("GroupApi/AgreeApply", agree);
		StandInServer.register("GroupApi/IgnoreApply", agree);
		// Members by id; the creator is the admin. all=true gives every member.
		StandInServer.register("GroupApi/GetGroupMembers", new Handler() {
			// Members are paged in ascending uid order: max_id skips ids up to and including it,
			// unlike the descending lists elsewhere. all "true" or "1" lifts the count. Unknown
			// users are skipped. Example: members [2, 5, 9], max_id 2, count 1 gives [5].
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = group(req);
				List<Integer> ids = new ArrayList<Integer>();
				for (JsonElement m : g.getAsJsonArray("members"))
					ids.add(m.getAsInt());
				Collections.sort(ids);
				boolean all = "true".equals(req.get("all")) || "1".equals(req.get("all"));
				int maxId = req.getInt("max_id", 0);
				int count = all ? 0 : req.getInt("count", 20);
				JsonArray out = new JsonArray();
				for (int uid : ids) {
					JsonObject u = req.store.user(uid);
					if (u == null || (maxId > 0 && uid <= maxId) || (count > 0 && out.size() >= count))
						continue;
					JsonObject m = new JsonObject();
					m.addProperty("user_id", uid);
					m.addProperty("user_name", WeiboActions.name(u));
					m.add("user_name_py", u.get("pinyin"));
					m.add("user_face", u.get("face"));
					m.add("sex", u.get("sex"));
					// The creator is the only member marked as admin.
					m.addProperty("is_admin", uid == g.get("creator").getAsInt() ? 1 : 0);
					out.add(m);
				}
				return out;
			}
		});
		StandInServer.register("GroupApi/GetGroupWeibo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = group(req);
				// Reading posts needs an existing group but not membership.
				return groupWeibos(req, g.get("group_id").getAsInt(), null);
			}
		});
		// The #topics# of the group's posts, with how many posts name each.
		StandInServer.register("GroupApi/GetGroupTopics", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = group(req);
				List<String> topics = new ArrayList<String>();
				List<Integer> counts = new ArrayList<Integer>();
				for (JsonObject w : weibosOfGroup(req.store, g.get("group_id").getAsInt())) {
					// The limit -1 keeps empty trailing parts, so the odd-indexed parts are
					// exactly the text between paired #s. Example: "a #x# b #y#" splits into "a ",
					// "x", " b ", "y", "" and gives topics x and y. A lone "#x" with no closing
					// mark counts nothing.
					String[] parts = w.get("content").getAsString().split("#", -1);
					for (int i = 1; i + 1 < parts.length; i += 2) {
						// Counts are per mention, not per post, so a post naming #x# twice adds 2.
						// Topics keep the order in which they were first seen.
						int at = topics.indexOf(parts[i]);
						if (at < 0) {
							topics.add(parts[i]);
							counts.add(1);
						} else {
							counts.set(at, counts.get(at) + 1);
						}
					}
				}
				JsonArray out = new JsonArray();
				for (int i = 0; i < topics.size(); i++) {
					JsonObject t = new JsonObject();
					t.addProperty("topic", topics.get(i));
					t.addProperty("count", counts.get(i));
					out.add(t);
				}
				return out;
			}
		});
		StandInServer.register("GroupApi/GetGroupTopicDetail", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = group(req);
				// The filter is a substring test on content for the topic wrapped in #, the same
				// marks GetGroupTopics splits on.
				return groupWeibos(req, g.get("group_id").getAsInt(), "#" + req.get("topic", "") + "#");
			}
		});
		StandInServer.register("GroupApi/exitGroup", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject g = group(req);
				int me = req.uid();
				if (!has(g, "members", me))
					throw Failure.of("你不是该微群的成员");
				// The creator cannot leave. Their group can only be removed through deleteGroup.
				if (g.get("creator").getAsInt() == me)
					throw Failure.of("群主不能退出微群");
				removeId(g, "members", me);
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("GroupApi/deleteGroup", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Only the creator may delete. Only the group object is removed: posts keeping its
				// group_id and invites naming it stay in their arrays.
				req.store.array("groups").remove(ownGroup(req));
				return new JsonPrimitive(true);
			}
		});
		Handler invite = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				// message_id holds the invite's id, and the invite must be addressed to the
				// caller. An invite addressed to someone else fails with code 00022, as a missing
				// one does.
				JsonObject inv = req.store.find("group_invites", "id", req.getInt("message_id", 0));
				if (inv == null || inv.get("uid").getAsInt() != me)
					throw Failure.deleted();
				// The invite is removed before the group is checked. IgnorInvite stops here;
				// AgreeInvite also needs the group to exist and match the group_id sent, and
				// otherwise fails with code 00022 with the invite already gone.
				req.store.array("group_invites").remove(inv);
				if (req.action.endsWith("AgreeInvite")) {
					JsonObject g = req.store.find("groups", "group_id", inv.get("group_id").getAsInt());
					if (g == null || g.get("group_id").getAsInt() != req.getInt("group_id", 0))
						throw Failure.deleted();
					addId(g, "members", me);
				}
				return new JsonPrimitive(true);
			}
		};
		StandInServer.register("GroupApi/AgreeInvite", invite);
		StandInServer.register("GroupApi/IgnorInvite", invite);
		// A shared item becomes a post in each of the user's groups.
		StandInServer.register("GroupApi/share", new Handler() {
			// One post is made per listed group, in order, each in that group's organisation. A
			// later missing group or non-membership fails the request, but posts already made for
			// earlier groups remain. The response lists the new weibo ids.
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				List<Integer> groupIds = ids(req.get("group_ids", ""));
				if (groupIds.isEmpty())
					throw Failure.of("请选择微群");
				JsonArray out = new JsonArray();
				for (int id : groupIds) {
					JsonObject g = req.store.find("groups", "group_id", id);
					if (g == null)
						throw Failure.deleted();
					if (!has(g, "members", me))
						throw Failure.of("你不是该微群的成员");
					out.add(newWeibo(req, g.get("company_id").getAsInt(), id, 0).get("weibo_id"));
				}
				return out;
			}
		});
	}

	/**
	 * group_id defaults to 0, and an unknown group fails with code 00022. Membership is checked by
	 * each caller that needs it.
	 */
	private static JsonObject group(Request req) throws Failure {
		req.requireUser();
		JsonObject g = req.store.find("groups", "group_id", req.getInt("group_id", 0));
		if (g == null)
			throw Failure.deleted();
		return g;
	}

	private static JsonObject ownGroup(Request req) throws Failure {
		JsonObject g = group(req);
		if (g.get("creator").getAsInt() != req.uid())
			throw Failure.of("只有群主可以这样做");
		return g;
	}

	/**
	 * Returns the caller's pending apply or null; AddApply keeps at most one per user.
	 */
	private static JsonObject applyOf(JsonObject g, int uid) {
		for (JsonElement a : g.getAsJsonArray("applies"))
			if (a.getAsJsonObject().get("uid").getAsInt() == uid)
				return a.getAsJsonObject();
		return null;
	}

	// ctrl_state: 0 member, 1 applied, 2 neither.
	private static JsonObject renderGroup(Store store, JsonObject g, int me) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "group_id", "group_name", "logo", "remark", "creator", "ctime", "bulletin" })
			o.add(k, g.get(k));
		// weibo_count counts every stored post carrying this group_id, not just one page.
		o.addProperty("weibo_count", weibosOfGroup(store, g.get("group_id").getAsInt()).size());
		JsonObject creator = store.user(g.get("creator").getAsInt());
		o.addProperty("creator_name", WeiboActions.name(creator));
		// A creator who is no longer a user gets an empty face.
		o.addProperty("creator_face", creator == null ? "" : creator.get("face").getAsString());
		// ctrl_state is 0 for a member, 1 for a user with a pending apply, 2 otherwise, checked in
		// that order.
		o.addProperty("ctrl_state", has(g, "members", me) ? 0 : applyOf(g, me) != null ? 1 : 2);
		o.addProperty("person_count", g.getAsJsonArray("members").size());
		return o;
	}

	/**
	 * Posts without group_id, such as organisation posts, are never included. The result is in
	 * storage order.
	 */
	private static List<JsonObject> weibosOfGroup(Store store, int groupId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : store.array("weibos")) {
			JsonObject w = e.getAsJsonObject();
			if (w.has("group_id") && w.get("group_id").getAsInt() == groupId)
				out.add(w);
		}
		return out;
	}

	// The group's posts, newest first, paged by max_id and count; text filters when not null.
	private static JsonArray groupWeibos(Request req, int groupId, String text) throws Failure {
		// Newest first by weibo_id. max_id keeps ids below it, count (default 20, 0 or less for
		// all) caps the page, and each post is rendered by WeiboActions for the caller.
		int me = req.uid();
		List<JsonObject> list = new ArrayList<JsonObject>();
		int maxId = req.getInt("max_id", 0);
		for (JsonObject w : weibosOfGroup(req.store, groupId))
			if ((maxId <= 0 || w.get("weibo_id").getAsInt() < maxId)
					&& (text == null || w.get("content").getAsString().contains(text)))
				list.add(w);
		sortDesc(list, "weibo_id");
		JsonArray out = new JsonArray();
		int count = req.getInt("count", 20);
		for (JsonObject w : list)
			if (count <= 0 || out.size() < count)
				out.add(WeiboActions.render(req.store, w, me));
		return out;
	}

	// A post of the shared item (reltype, relevancy, content) by the user, stored as WeiboActions
	// stores posts; a group's post carries group_id.
	private static JsonObject newWeibo(Request req, int orgId, int groupId, int cateId) throws Failure {
		// The post gets the next weibo_id of weibos and its text from the request's content.
		// group_id is stored only when above 0, which is what keeps organisation posts out of
		// weibosOfGroup.
		JsonObject w = new JsonObject();
		w.addProperty("weibo_id", req.store.nextId("weibos", "weibo_id"));
		w.addProperty("uid", req.uid());
		w.addProperty("company_id", orgId);
		if (groupId > 0)
			w.addProperty("group_id", groupId);
		w.addProperty("cateid", cateId);
		w.addProperty("content", req.get("content", ""));
		w.addProperty("timestamp", now());
		// from is always 2 and transpond_id always 0 for these posts, and the only attachment is
		// the share descriptor.
		w.addProperty("from", 2);
		w.addProperty("reltype", req.getInt("reltype", 0));
		w.addProperty("relevancy", req.getInt("relevancy", 0));
		w.addProperty("transpond_id", 0);
		w.addProperty("data_type", 0);
		JsonArray typeData = new JsonArray();
		typeData.add(share(req));
		w.add("type_data", typeData);
		req.store.array("weibos").add(w);
		// announce is called after the post is stored, so the post is already in weibos whenever
		// announce runs.
		WeiboActions.announce(req.store, w);
		return w;
	}

	// {"type":"share","value":{"reltype":..,"relevancy":..}}
	private static JsonObject share(Request req) throws Failure {
		// Only reltype 12 (checked in activities) and 13 (checked in policies) must point at an
		// existing item. Any other reltype is passed on unchecked. Example: reltype 12 with
		// relevancy 4 and no activity 4 fails with code 00022.
		int relType = req.getInt("reltype", 0);
		int relevancy = req.getInt("relevancy", 0);
		String array = relType == 12 ? "activities" : relType == 13 ? "policies" : null;
		if (array != null && req.store.find(array, "id", relevancy) == null)
			throw Failure.deleted();
		JsonObject value = new JsonObject();
		value.addProperty("reltype", relType);
		value.addProperty("relevancy", relevancy);
		JsonObject s = new JsonObject();
		s.addProperty("type", "share");
		s.add("value", value);
		return s;
	}

	// ---------------------------------------------------------------- OrganizationApi

	private static void registerOrganizations() {
		StandInServer.register("OrganizationApi/getOrgList", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// The list is the organizations field of the caller's user rendering.
				return req.store.renderUser(req.requireUser()).get("organizations");
			}
		});
		StandInServer.register("OrganizationApi/exitCompany", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				int orgId = memberOrg(req);
				// Organisation 1 cannot be left.
				if (orgId == 1)
					throw Failure.of("不能退出教育广场");
				removeId(u, "organizations", orgId);
				// When the left organisation was the default, the new default is the last
				// remaining one other than 1, or 1 if none. Example: [1, 3, 6] leaving default 6
				// keeps [1, 3] and sets default 3.
				if (u.get("default_org_id").getAsInt() == orgId) {
					int next = 1;
					for (JsonElement o : u.getAsJsonArray("organizations"))
						if (o.getAsInt() != 1)
							next = o.getAsInt();
					u.addProperty("default_org_id", next);
				}
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("OrganizationApi/GetOrganizeInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// Needs a logged-in user but not membership. The deep copy keeps member_count out
				// of the stored organisation.
				JsonObject org = req.store.organization(req.getInt("company_id", 0));
				if (org == null)
					throw Failure.deleted();
				JsonObject o = org.deepCopy();
				int members = 0;
				for (JsonElement e : req.store.users())
					if (has(e.getAsJsonObject(), "organizations", org.get("id").getAsInt()))
						members++;
				o.addProperty("member_count", members);
				return o;
			}
		});
		StandInServer.register("OrganizationApi/SetDefaultOrgForMobile", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// memberOrg has already checked that the organisation exists and the caller
				// belongs to it.
				req.requireUser().addProperty("default_org_id", memberOrg(req));
				return new JsonPrimitive(true);
			}
		});
		Handler freshman = new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// The caller must belong to the organisation. The last matching notice for that
				// organisation and user_id wins, and either action removes it.
				int orgId = memberOrg(req);
				int uid = req.getInt("user_id", 0);
				JsonObject found = null;
				for (JsonElement e : req.store.array("freshmen")) {
					JsonObject f = e.getAsJsonObject();
					if (f.get("company_id").getAsInt() == orgId && f.get("uid").getAsInt() == uid)
						found = f;
				}
				if (found == null)
					throw Failure.of("没有该申请");
				req.store.array("freshmen").remove(found);
				// Only agreeFreshman adds the organisation to the user. An unknown user fails
				// after the notice is already removed.
				if (req.action.endsWith("agreeFreshman")) {
					JsonObject u = req.store.user(uid);
					if (u == null)
						throw Failure.of("用户不存在");
					addId(u, "organizations", orgId);
				}
				return new JsonPrimitive(true);
			}
		};
		StandInServer.register("OrganizationApi/agreeFreshman", freshman);
		StandInServer.register("OrganizationApi/ignorFreshman", freshman);
		// A shared item becomes a post (category 1) in each of the user's organisations.
		StandInServer.register("OrganizationApi/share", new Handler() {
			// One post of category 1 per listed organisation, without group_id. A later
			// organisation the caller is not in fails the request, but posts already made remain.
			public JsonElement handle(Request req) throws Failure {
				JsonObject u = req.requireUser();
				List<Integer> orgIds = ids(req.get("company_ids", ""));
				if (orgIds.isEmpty())
					throw Failure.of("请选择机构");
				JsonArray out = new JsonArray();
				for (int id : orgIds) {
					if (!has(u, "organizations", id))
						throw Failure.of("你不在该机构中");
					out.add(newWeibo(req, id, 0, 1).get("weibo_id"));
				}
				return out;
			}
		});
	}

	/**
	 * company_id defaults to 0. An unknown organisation fails with code 00022, one the caller is
	 * not in with the generic code.
	 */
	private static int memberOrg(Request req) throws Failure {
		JsonObject u = req.requireUser();
		int orgId = req.getInt("company_id", 0);
		if (req.store.organization(orgId) == null)
			throw Failure.deleted();
		if (!has(u, "organizations", orgId))
			throw Failure.of("你不在该机构中");
		return orgId;
	}

	// ---------------------------------------------------------------- SquareApi

	private static void registerSquare() {
		// The find page: the user's services and groups, the latest activities and policies.
		StandInServer.register("SquareApi/InitFind", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Services followed and groups joined are listed in storage order, unpaged.
				// Activities and policies always come from organisation 1, the newest three of
				// each.
				int me = req.uid();
				JsonObject o = new JsonObject();
				JsonArray servings = new JsonArray();
				for (JsonElement e : req.store.array("services"))
					if (has(e.getAsJsonObject(), "followers", me))
						servings.add(renderService(e.getAsJsonObject(), me));
				o.add("servings", servings);
				JsonArray groups = new JsonArray();
				for (JsonElement e : req.store.array("groups"))
					if (has(e.getAsJsonObject(), "members", me))
						groups.add(renderGroup(req.store, e.getAsJsonObject(), me));
				o.add("groups", groups);
				o.add("activities", apps(req, "activities", 1, 0, 3));
				o.add("policies", apps(req, "policies", 1, 0, 3));
				return o;
			}
		});
		StandInServer.register("SquareApi/getActivities", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// company_id defaults to 0, and count defaults to 20, with 0 or less giving all.
				return apps(req, "activities", req.getInt("company_id", 0), req.getInt("max_id", 0), req.getInt("count", 20));
			}
		});
		StandInServer.register("SquareApi/getPolicy", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				return apps(req, "policies", req.getInt("company_id", 0), req.getInt("max_id", 0), req.getInt("count", 20));
			}
		});
		StandInServer.register("SquareApi/getAppComment", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// Comments are matched on both type and appid, newest first by id, paged like the
				// other lists.
				int type = req.getInt("type", 0);
				int appId = req.getInt("appid", 0);
				int maxId = req.getInt("max_id", 0);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonElement e : req.store.array("app_comments")) {
					JsonObject c = e.getAsJsonObject();
					if (c.get("type").getAsInt() == type && c.get("appid").getAsInt() == appId
							&& (maxId <= 0 || c.get("id").getAsInt() < maxId))
						list.add(c);
				}
				sortDesc(list, "id");
				JsonArray out = new JsonArray();
				int count = req.getInt("count", 20);
				for (JsonObject c : list)
					if (count <= 0 || out.size() < count)
						out.add(renderComment(req.store, c));
				return out;
			}
		});
	}

	// Activities or policies of the organisation, newest first, with their comment counts.
	private static JsonArray apps(Request req, String array, int orgId, int maxId, int count) {
		// Items are matched on the key orgid, not company_id. Each returned item is a deep copy,
		// so the added comment count never lands in the store.
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : req.store.array(array)) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("orgid").getAsInt() == orgId && (maxId <= 0 || a.get("id").getAsInt() < maxId))
				list.add(a);
		}
		sortDesc(list, "id");
		JsonArray out = new JsonArray();
		// The comment type is picked from the array name, and comments are counted over every
		// stored comment of that type and item, not just one page.
		int type = array.equals("activities") ? WeiboActions.APP_ACTIVITY : WeiboActions.APP_POLICY;
		for (JsonObject a : list)
			if (count <= 0 || out.size() < count) {
				JsonObject o = a.deepCopy();
				int comments = 0;
				for (JsonElement e : req.store.array("app_comments"))
					if (e.getAsJsonObject().get("type").getAsInt() == type
							&& e.getAsJsonObject().get("appid").getAsInt() == a.get("id").getAsInt())
						comments++;
				o.addProperty("comment", comments);
				out.add(o);
			}
		return out;
	}

	/**
	 * A copy of the stored comment plus the author's name and face. An unknown author gets an
	 * empty face.
	 */
	private static JsonObject renderComment(Store store, JsonObject c) {
		JsonObject o = c.deepCopy();
		JsonObject u = store.user(c.get("uid").getAsInt());
		o.addProperty("uname", WeiboActions.name(u));
		o.addProperty("uface", u == null ? "" : u.get("face").getAsString());
		return o;
	}

	// ---------------------------------------------------------------- FriendshipsApi

	private static void registerFriends() {
		Handler follow = new Handler() {
			// One handler for both actions, told apart by the action's ending. Create never stores
			// a pair twice, and destroy also succeeds when there was nothing to remove.
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int uid = req.getInt("user_id", 0);
				JsonObject other = req.store.user(uid);
				if (other == null)
					throw Failure.of("用户不存在");
				if (uid == req.uid())
					throw Failure.of("不能关注自己");
				JsonObject f = friendship(req.store, req.uid(), uid);
				boolean create = req.action.endsWith("create");
				if (create && f == null) {
					f = new JsonObject();
					f.addProperty("id", req.store.nextId("friendships", "id"));
					f.addProperty("uid", req.uid());
					f.addProperty("follow_uid", uid);
					req.store.array("friendships").add(f);
				} else if (!create && f != null) {
					req.store.array("friendships").remove(f);
				}
				JsonObject o = new JsonObject();
				// is_followed reflects the action asked for, not the state before it.
				o.addProperty("is_followed", create ? "1" : "0");
				return o;
			}
		};
		StandInServer.register("FriendshipsApi/create", follow);
		StandInServer.register("FriendshipsApi/destroy", follow);
		Handler list = new Handler() {
			// following lists the ids user_id follows, followers the ids following user_id.
			// user_id defaults to the caller.
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int uid = req.getInt("user_id", req.uid());
				boolean following = req.action.endsWith("following");
				List<Integer> ids = new ArrayList<Integer>();
				for (JsonElement e : req.store.array("friendships")) {
					JsonObject f = e.getAsJsonObject();
					if (f.get(following ? "uid" : "follow_uid").getAsInt() == uid)
						ids.add(f.get(following ? "follow_uid" : "uid").getAsInt());
				}
				// Ids are sorted descending. max_id skips ids at or above it, and count defaults
				// to 0, which returns all, unlike the other lists' 20. Example: follows 3, 8, 5
				// with max_id 8 gives [5, 3].
				Collections.sort(ids, Collections.reverseOrder());
				int maxId = req.getInt("max_id", 0);
				int count = req.getInt("count", 0);
				JsonArray out = new JsonArray();
				for (int id : ids) {
					JsonObject u = req.store.user(id);
					if (u == null || (maxId > 0 && id >= maxId) || (count > 0 && out.size() >= count))
						continue;
					JsonObject o = new JsonObject();
					o.addProperty("user_id", id);
					o.addProperty("user_name", WeiboActions.name(u));
					o.add("user_face", u.get("face"));
					o.add("user_name_py", u.get("pinyin"));
					o.add("sex", u.get("sex"));
					out.add(o);
				}
				return out;
			}
		};
		StandInServer.register("FriendshipsApi/following", list);
		StandInServer.register("FriendshipsApi/followers", list);
	}

	/**
	 * Returns the first record of uid following followUid, or null. Create keeps it to one record
	 * per pair.
	 */
	private static JsonObject friendship(Store store, int uid, int followUid) {
		for (JsonElement e : store.array("friendships")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("uid").getAsInt() == uid && f.get("follow_uid").getAsInt() == followUid)
				return f;
		}
		return null;
	}

	// ---------------------------------------------------------------- FileApi

	private static void registerFiles() {
		StandInServer.register("FileApi/getAll", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Returns the same four lists the single FileApi actions give, in one object.
				JsonObject o = new JsonObject();
				o.add("myFile", files(req, "my"));
				o.add("messageFile", files(req, "message"));
				o.add("atmeFile", files(req, "atme"));
				o.add("publicFile", files(req, "public"));
				return o;
			}
		});
		// Registers FileApi/myFile, messageFile, atmeFile and publicFile. The loop variable is
		// final so each anonymous handler keeps its own kind.
		for (final String[] kind : new String[][] { { "myFile", "my" }, { "messageFile", "message" },
				{ "atmeFile", "atme" }, { "publicFile", "public" } })
			StandInServer.register("FileApi/" + kind[0], new Handler() {
				public JsonElement handle(Request req) throws Failure {
					return files(req, kind[1]);
				}
			});
		StandInServer.register("FileApi/saveToMyFile", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				int me = req.uid();
				// The id is used as a string. Saving a file already saved adds nothing, and the
				// response is still true.
				JsonObject f = req.store.find("files", "id", req.get("id", ""));
				if (f == null)
					throw Failure.deleted();
				if (myFile(req.store, me, f.get("id").getAsString()) == null) {
					JsonObject m = new JsonObject();
					m.addProperty("uid", me);
					m.add("file_id", f.get("id"));
					req.store.array("my_files").add(m);
				}
				return new JsonPrimitive(true);
			}
		});
		StandInServer.register("FileApi/removeFromMyFile", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// Fails with code 00022 when the caller has not saved that file.
				JsonObject m = myFile(req.store, req.uid(), req.get("id", ""));
				if (m == null)
					throw Failure.deleted();
				req.store.array("my_files").remove(m);
				return new JsonPrimitive(true);
			}
		});
	}

	/**
	 * file_id is compared as text, so a numeric id in the store matches the same digits sent as a
	 * string.
	 */
	private static JsonObject myFile(Store store, int uid, String fileId) {
		for (JsonElement e : store.array("my_files")) {
			JsonObject m = e.getAsJsonObject();
			if (m.get("uid").getAsInt() == uid && m.get("file_id").getAsString().equals(fileId))
				return m;
		}
		return null;
	}

	// my: saved by the user; public: the organisation's; message / atme: sent to the user.
	private static JsonArray files(Request req, String kind) throws Failure {
		int me = req.uid();
		int orgId = req.getInt("company_id", 0);
		JsonArray out = new JsonArray();
		for (JsonElement e : req.store.array("files")) {
			JsonObject f = e.getAsJsonObject();
			String scope = f.get("scope").getAsString();
			boolean in;
			if (kind.equals("my"))
				in = myFile(req.store, me, f.get("id").getAsString()) != null;
			else if (kind.equals("public"))
				in = scope.equals("public") && f.get("company_id").getAsInt() == orgId;
			else
				in = scope.equals(kind) && has(f, "to_uids", me);
			if (in) {
				JsonObject o = new JsonObject();
				o.add("id", f.get("id"));
				o.add("file_name", f.get("file_name"));
				out.add(o);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- AppApi, Api, FavoritesApi

	private static void registerOthers() {
		// Lists the apps of company_id (default 0) as deep copies, so no caller can change the
		// stored entries.
		StandInServer.register("AppApi/getAllApps", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int orgId = req.getInt("company_id", 0);
				JsonArray out = new JsonArray();
				for (JsonElement e : req.store.array("org_apps"))
					if (e.getAsJsonObject().get("company_id").getAsInt() == orgId)
						out.add(e.deepCopy());
				return out;
			}
		});
		// A voice file (field "voice"): its name and the address it is played from.
		StandInServer.register("Api/uploadVoice", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				// Only the upload field named voice is taken. picurl is a fixed host prefix
				// followed by the upload's url().
				Request.Upload up = req.files.get("voice");
				if (up == null)
					throw Failure.of("没有上传文件");
				JsonObject o = new JsonObject();
				o.addProperty("file_name", up.filename);
				o.addProperty("picurl", "http://config-host.example" + up.url());
				return o;
			}
		});
		// A one-time ticket the web pages take instead of a login.
		StandInServer.register("Api/webSSO", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// The ticket is a random UUID without its dashes, 32 hex characters, stored with
				// the caller's uid. The caller receives a copy, so the stored ticket is not the
				// returned object.
				int me = req.uid();
				JsonObject t = new JsonObject();
				t.addProperty("ticket", UUID.randomUUID().toString().replace("-", ""));
				t.addProperty("uid", me);
				req.store.array("sso_tickets").add(t);
				return t.deepCopy();
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	// {type:"image", attach_id, picurl, thumburl, thumbmiddleurl}, as AttachPic reads it.
	private static JsonObject picUpload(Request req) throws Failure {
		// Takes the first upload the map's iteration yields, whatever its field name. Every URL
		// field and attach_id are set to the same saved name.
		if (req.files.isEmpty())
			throw Failure.of("没有上传图片");
		Request.Upload up = req.files.values().iterator().next();
		JsonObject o = new JsonObject();
		o.addProperty("type", "image");
		o.addProperty("attach_id", up.savedName);
		o.addProperty("file_name", up.filename);
		o.addProperty("picurl", up.savedName);
		o.addProperty("thumburl", up.savedName);
		o.addProperty("thumbmiddleurl", up.savedName);
		return o;
	}

	/**
	 * Copies five fields. A field the user lacks is added as JSON null by Gson's JsonObject.add.
	 */
	private static JsonObject miniUser(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : new String[] { "uid", "uname", "true_name", "face", "sex" })
			o.add(k, u.get(k));
		return o;
	}

	// The name shown for a person (true_name, as WeiboActions shows them).
	private static String name(Store store, int uid) {
		// Also used for users that are gone; WeiboActions.name is given null for them.
		return WeiboActions.name(store.user(uid));
	}

	private static int now() {
		// Seconds since the epoch as an int, the unit of every ctime, mtime and timestamp this
		// class stores.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Commas, underscores and spaces all separate ids. Blank parts and non-numbers are skipped and
	 * repeats are kept. Example: "3, x_7" splits into "3", "", "x", "7" and gives [3, 7].
	 */
	private static List<Integer> ids(String csv) {
		List<Integer> out = new ArrayList<Integer>();
		for (String s : csv.split("[,_ ]")) {
			try {
				if (s.trim().length() > 0)
					out.add(Integer.parseInt(s.trim()));
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		return out;
	}

	/**
	 * Null, malformed JSON and any JSON that is not an array all give a new empty array. A parsed
	 * array is returned as it is.
	 */
	private static JsonArray parseArray(String s) {
		try {
			JsonElement e = JsonParser.parseString(s == null ? "" : s);
			if (e.isJsonArray())
				return e.getAsJsonArray();
		} catch (RuntimeException e) {
			// not JSON: nothing
		}
		return new JsonArray();
	}

	/**
	 * A missing key or a value that is not an array counts as not present. Entries are compared as
	 * ints.
	 */
	private static boolean has(JsonObject o, String key, int id) {
		if (!o.has(key) || !o.get(key).isJsonArray())
			return false;
		for (JsonElement e : o.getAsJsonArray(key))
			if (e.getAsInt() == id)
				return true;
		return false;
	}

	/**
	 * Keeps the array free of repeats. A missing or non-array value is replaced by a new empty
	 * array first.
	 */
	private static void addId(JsonObject o, String key, int id) {
		if (!o.has(key) || !o.get(key).isJsonArray())
			o.add(key, new JsonArray());
		if (!has(o, key, id))
			o.getAsJsonArray(key).add(id);
	}

	/**
	 * Walks backwards so removing one entry does not shift the entries still to be checked; every
	 * copy of the id goes.
	 */
	private static void removeId(JsonObject o, String key, int id) {
		if (!o.has(key))
			return;
		JsonArray a = o.getAsJsonArray(key);
		for (int i = a.size() - 1; i >= 0; i--)
			if (a.get(i).getAsInt() == id)
				a.remove(i);
	}

	/**
	 * Sorts by an int field, highest first. Integer.compare avoids the overflow a subtraction
	 * could hit, and Collections.sort is stable, so ties keep storage order.
	 */
	private static void sortDesc(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(b.get(key).getAsInt(), a.get(key).getAsInt());
			}
		});
	}
}
