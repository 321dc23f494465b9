// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonElement;

/** User and start flow: UserApi, organisation apply and create, the organisation's apps. */
public class UserActions {
	public static void register() {
		StandInServer.register("UserApi/getUserInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				return req.store.renderUser(req.requireUser());
			}
		});
	}
}
