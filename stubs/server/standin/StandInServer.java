// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in HTTP server on 127.0.0.1:80: /api/<Module>/<action>, /header.txt,
 * /prompt.txt, /upload/<name> and the school-news page /api/schnews/index.php.
 */
public class StandInServer {
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	private static HttpServer server;
	private static Store store;

	/** Registers one action, e.g. register("Oauth2/access_token", handler). */
	public static synchronized void register(String action, Handler h) {
		HANDLERS.put(action, h);
	}

	// One line per module; later areas add theirs here.
	private static void registerAll() {
		Oauth2Actions.register();
		UserActions.register();
		ShellActions.register();
		WeiboActions.register();
		FindActions.register();
		CareActions.register();
		HabitReadActions.register();
	}

	/** Starts once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null)
			return;
		store = Store.load();
		registerAll();
		try {
			// The address the hosts file gives the config host (127.0.0.1 in stubs/hosts).
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("config-host.example"), 80), 0);
		} catch (IOException e) {
			throw new RuntimeException("cannot bind config-host.example:80", e);
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					route(ex);
				} finally {
					ex.close();
				}
			}
		});
		server.start();
	}

	/** Reloads the store (and drops all tokens) from the seed. */
	public static synchronized void reset() {
		store = Store.load();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The current store (tests may read or change it). */
	public static synchronized Store store() {
		if (store == null)
			store = Store.load();
		return store;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on http://127.0.0.1:80");
		Thread.currentThread().join();
	}

	private static void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/api/mobile/index.php") || path.equals("/api/schnews/index.php")) {
			Map<String, String> q = new HashMap<String, String>();
			Request.decodeForm(ex.getRequestURI().getRawQuery(), q);
			String s = q.get("s");
			String page = path.startsWith("/api/schnews/") ? WeiboActions.schoolNewsPage(store(), s)
					: s != null && s.startsWith("/Album/") ? CareActions.albumPage(store(), s) : ShellActions.spacePage(s);
			if (page == null)
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/EduMobileTeacher.aspx")) {
			String body = new String(Request.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			send(ex, 200, "application/json; charset=utf-8", ShellActions.signIn(body).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/download/edumobileteacher.apk")) {
			send(ex, 200, "application/vnd.android.package-archive", ShellActions.apk());
		} else if (path.startsWith("/api/")) {
			String action = path.substring(5);
			while (action.endsWith("/"))
				action = action.substring(0, action.length() - 1);
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(call(ex, action)).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/header.txt")) {
			send(ex, 200, "text/plain; charset=utf-8", GSON.toJson(store().cities()).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/prompt.txt")) {
			send(ex, 200, "text/plain; charset=utf-8", GSON.toJson(store().prompt()).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/upload/") && !path.contains("..")) {
			File f = new File(Request.UPLOAD_DIR, path.substring(8));
			if (f.isFile()) {
				String type = Files.probeContentType(f.toPath());
				send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	// Runs one action under the class lock and wraps the envelope.
	private static JsonObject call(HttpExchange ex, String action) throws IOException {
		synchronized (StandInServer.class) {
			Handler h = HANDLERS.get(action);
			try {
				if (h == null)
					throw new Failure(Failure.NOT_FOUND, "接口不存在: " + action);
				JsonElement data = h.handle(Request.parse(ex, action, store()));
				return ok(data);
			} catch (Failure f) {
				return fail(f.code, f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				return fail(Failure.GENERIC, "服务器内部错误");
			}
		}
	}

	/** {"status":1,"data":...} */
	public static JsonObject ok(JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("data", data == null ? JsonNull.INSTANCE : data);
		return o;
	}

	/** {"status":0,"code":...,"message":...} */
	public static JsonObject fail(String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", 0);
		o.addProperty("code", code);
		o.addProperty("message", message);
		return o;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
