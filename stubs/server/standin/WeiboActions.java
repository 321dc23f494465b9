// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** Home feed and posting: WeiboApi, favourites, linked items, uploads. */
public class WeiboActions {
	public static void register() {
	}
}
