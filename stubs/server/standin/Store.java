// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * In-memory data, loaded from seed.json and the areas' seed-*.json. The seed's top-level keys become
 * named collections: "cities", "prompt", "organizations", "students", "users";
 * later areas add their own arrays through array(name).
 */
public class Store {
	public static final String SEED = "stubs/server/standin/seed.json";

	/** All collections, keyed by name (a deep copy of the seed). */
	public final JsonObject data;
	/** access_token -> uid. */
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();

	public Store(JsonObject data) {
		this.data = data;
	}

	/** seed.json, then each area's seed-*.json beside it: arrays under one name are joined. */
	public static Store load() {
		JsonObject data = read(Paths.get(SEED));
		File[] areas = Paths.get(SEED).getParent().toFile().listFiles();
		Arrays.sort(areas);
		for (File f : areas) {
			if (!f.getName().startsWith("seed-") || !f.getName().endsWith(".json"))
				continue;
			for (Map.Entry<String, JsonElement> e : read(f.toPath()).entrySet()) {
				if (e.getValue().isJsonArray() && data.has(e.getKey()) && data.get(e.getKey()).isJsonArray())
					data.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
				else
					data.add(e.getKey(), e.getValue());
			}
		}
		return new Store(data);
	}

	private static JsonObject read(Path path) {
		try {
			String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + path, e);
		}
	}

	/** A named array; created empty when missing. */
	public JsonArray array(String name) {
		if (!data.has(name) || !data.get(name).isJsonArray())
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	public JsonArray cities() {
		return array("cities");
	}

	public JsonObject prompt() {
		return data.getAsJsonObject("prompt");
	}

	public JsonArray users() {
		return array("users");
	}

	public JsonArray organizations() {
		return array("organizations");
	}

	/** First object in the array whose key equals the value (compared as strings), or null. */
	public JsonObject find(String name, String key, Object value) {
		String v = String.valueOf(value);
		for (JsonElement e : array(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull() && v.equals(o.get(key).getAsString()))
				return o;
		}
		return null;
	}

	/** Next free id (max + 1) of the key in the array. */
	public int nextId(String name, String key) {
		int max = 0;
		for (JsonElement e : array(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key))
				max = Math.max(max, o.get(key).getAsInt());
		}
		return max + 1;
	}

	public JsonObject user(int uid) {
		return find("users", "uid", uid);
	}

	public JsonObject userByPhone(String mobile) {
		return mobile == null ? null : find("users", "mobile", mobile);
	}

	public JsonObject organization(int id) {
		return find("organizations", "id", id);
	}

	/** Issues a new random token for the user. */
	public String newToken(int uid) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, uid);
		return t;
	}

	/** The user owning the token, or null. */
	public JsonObject userByToken(String token) {
		Integer uid = token == null ? null : tokens.get(token);
		return uid == null ? null : user(uid);
	}

	/** A copy of the user as the app reads it: no password, organizations expanded. */
	public JsonObject renderUser(JsonObject user) {
		JsonObject u = user.deepCopy();
		u.remove("password");
		JsonArray orgs = new JsonArray();
		if (user.has("organizations"))
			for (JsonElement id : user.getAsJsonArray("organizations")) {
				JsonObject o = organization(id.getAsInt());
				if (o != null)
					orgs.add(o.deepCopy());
			}
		u.add("organizations", orgs);
		return u;
	}

	/** Lowercase hex md5 of the UTF-8 text. */
	public static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
