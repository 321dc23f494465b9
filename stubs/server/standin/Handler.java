// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonElement;

/** One API action: returns the "data" of a success envelope or throws a Failure. */
public interface Handler {
	JsonElement handle(Request req) throws Failure;
}
