// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Oauth2 module: password login. */
public class Oauth2Actions {
	public static void register() {
		StandInServer.register("Oauth2/access_token", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				// client_id, client_secret, grant_type and usertype are not checked
				JsonObject u = req.store.userByPhone(req.get("username"));
				String pw = req.get("password", "").toLowerCase();
				// a changed password is kept only as its md5 (password_md5)
				if (u == null || !(u.has("password_md5") ? u.get("password_md5").getAsString()
						: Store.md5(u.get("password").getAsString())).equals(pw))
					throw new Failure(Failure.BAD_LOGIN, "用户名或密码错误");
				int uid = u.get("uid").getAsInt();
				JsonObject d = new JsonObject();
				d.addProperty("access_token", req.store.newToken(uid));
				d.addProperty("uid", uid);
				d.addProperty("expires_in", 86400);
				return d;
			}
		});
	}
}
