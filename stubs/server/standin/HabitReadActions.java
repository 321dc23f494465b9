// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

/** Good habits and reading: HabitApi and ReadApi. */
public class HabitReadActions {
	public static void register() {
	}
}
