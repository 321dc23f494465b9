// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** Main screen: version, new-message counts, sign-in, push. */
public class ShellActions {
	public static void register() {
	}
}
