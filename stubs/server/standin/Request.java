// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A parsed API request: form/query params, uploaded files and the caller. */
public class Request {
	public static final File UPLOAD_DIR = new File("target/standin-uploads");

	/** An uploaded file part; saved under UPLOAD_DIR, served at /upload/<savedName>. */
	public static class Upload {
		public String field, filename, contentType, savedName;
		public byte[] bytes;

		public String url() {
			return "/upload/" + savedName;
		}
	}

	public final String action;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	public final Store store;
	public JsonObject user;

	public Request(String action, Store store) {
		this.action = action;
		this.store = store;
	}

	public String get(String key) {
		return params.get(key);
	}

	public String get(String key, String def) {
		String v = params.get(key);
		return v == null || v.length() == 0 ? def : v;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(params.get(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** The logged-in user, or Failure 40001 "token invalid". */
	public JsonObject requireUser() throws Failure {
		if (user == null)
			throw new Failure(Failure.TOKEN_INVALID, "token invalid");
		return user;
	}

	public int uid() throws Failure {
		return requireUser().get("uid").getAsInt();
	}

	/** Builds a request from an exchange: query string, then urlencoded or multipart body. */
	static Request parse(HttpExchange ex, String action, Store store) throws IOException {
		Request r = new Request(action, store);
		decodeForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			int b = ct.indexOf("boundary=");
			if (b >= 0) {
				String boundary = ct.substring(b + 9).replace("\"", "");
				int semi = boundary.indexOf(';');
				if (semi >= 0)
					boundary = boundary.substring(0, semi);
				r.parseMultipart(body, boundary.trim());
			}
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		r.user = store.userByToken(r.params.get("access_token"));
		return r;
	}

	static void decodeForm(String s, Map<String, String> out) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	// Splits the body on the boundary; each part is headers, blank line, content.
	private void parseMultipart(byte[] body, String boundary) throws IOException {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF after the boundary
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next - 2; // CRLF before the next boundary
			int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (hdrEnd > 0 && hdrEnd < end) {
				String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
				byte[] content = new byte[Math.max(0, end - hdrEnd - 4)];
				System.arraycopy(body, hdrEnd + 4, content, 0, content.length);
				addPart(headers, content);
			}
			pos = next;
		}
	}

	private void addPart(String headers, byte[] content) throws IOException {
		String name = headerParam(headers, "name");
		String filename = headerParam(headers, "filename");
		if (name == null)
			return;
		if (filename == null) {
			params.put(name, new String(content, StandardCharsets.UTF_8));
			return;
		}
		Upload u = new Upload();
		u.field = name;
		u.filename = filename;
		u.bytes = content;
		for (String line : headers.split("\r\n"))
			if (line.toLowerCase().startsWith("content-type:"))
				u.contentType = line.substring(13).trim();
		String ext = filename.lastIndexOf('.') >= 0 ? filename.substring(filename.lastIndexOf('.')) : "";
		u.savedName = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
		UPLOAD_DIR.mkdirs();
		OutputStream out = new FileOutputStream(new File(UPLOAD_DIR, u.savedName));
		try {
			out.write(content);
		} finally {
			out.close();
		}
		files.put(name, u);
	}

	// Reads name="..." (not matching inside filename="...").
	private static String headerParam(String headers, String key) {
		String pat = " " + key + "=\"";
		int i = headers.indexOf(pat);
		if (i < 0)
			i = headers.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		i += pat.length();
		int j = headers.indexOf('"', i);
		return j < 0 ? null : headers.substring(i, j);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
