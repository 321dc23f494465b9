// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** Messages, services, groups, organisations, friends, documents. */
public class FindActions {
	public static void register() {
	}
}
