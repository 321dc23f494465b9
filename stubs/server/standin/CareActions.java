// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** Grow-up: CareApi and CareAlbumApi. */
public class CareActions {
	public static void register() {
	}
}
