// Part of the stand-in server for the app's backend, used by tests and the start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Main screen: version, new-message counts, sign-in, the apk download, the space page and push.
 * Seed (seed-main.json): "versions" (the last one is current), "sign_ins", "space_items".
 * New-message counts read the "weibos" array: weibo_id, company_id, cateid (1-4 home
 * categories; 5 school letters, company_id = the school's org id).
 */
public class ShellActions {
	/** The broker the app's city points at (stubs/hosts maps the name). */
	public static final String BROKER_URL = "tcp://config-host.example:1883";

	private static final ExecutorService PUSHER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "standin-push");
			t.setDaemon(true);
			return t;
		}
	});
	private static MqttClient client;

	public static void register() {
		StandInServer.register("SquareApi/getNewVersion", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				JsonArray versions = req.store.array("versions");
				if (versions.size() == 0)
					throw Failure.of("没有版本信息");
				JsonObject v = versions.get(versions.size() - 1).getAsJsonObject();
				JsonObject d = new JsonObject();
				d.add("version_name", v.get("version_name"));
				d.add("version_description", v.get("version_description"));
				return d;
			}
		});
		StandInServer.register("MessageApi/getNewMessageCount", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				req.requireUser();
				int companyId = req.getInt("company_id", 0);
				int schoolId = req.getInt("school_id", 0);
				String[] names = { "information", "notice", "homework", "activity" };
				JsonObject d = new JsonObject();
				for (int cate = 1; cate <= 4; cate++)
					d.addProperty(names[cate - 1], countNewer(req.store, companyId, cate,
							req.getInt(names[cate - 1] + "_max_id", 0)));
				d.addProperty("school_letter", countNewer(req.store, schoolId, 5, req.getInt("school_letter_max_id", 0)));
				return d;
			}
		});
		writeSeedFiles(StandInServer.store());
	}

	// Posts of the organisation in the category with an id above maxId.
	private static int countNewer(Store store, int companyId, int cateId, int maxId) {
		int n = 0;
		for (JsonElement e : store.array("weibos")) {
			JsonObject w = e.getAsJsonObject();
			if (w.get("company_id").getAsInt() == companyId && w.get("cateid").getAsInt() == cateId
					&& w.get("weibo_id").getAsInt() > maxId)
				n++;
		}
		return n;
	}

	/**
	 * The daily sign-in service (AppConfig.SIGN_IN_URL, a raw JSON body
	 * {"usercode":..,"command":1|2}): signs the user in for today once, then answers
	 * {"state":true,"list":[..]} with today's sign-in (command 1) or this month's (command 2).
	 */
	public static String signIn(String body) {
		synchronized (StandInServer.class) {
			return doSignIn(body);
		}
	}

	private static String doSignIn(String body) {
		JsonObject reply = new JsonObject();
		Store store = StandInServer.store();
		JsonObject in;
		try {
			in = JsonParser.parseString(body).getAsJsonObject();
		} catch (RuntimeException e) {
			in = new JsonObject();
		}
		String code = in.has("usercode") ? in.get("usercode").getAsString() : null;
		int command = in.has("command") ? in.get("command").getAsInt() : 0;
		if (code == null || store.find("users", "user_code", code) == null || (command != 1 && command != 2)) {
			reply.addProperty("state", false);
			return StandInServer.GSON.toJson(reply);
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long dayStart = c.getTimeInMillis() / 1000;
		c.set(Calendar.DAY_OF_MONTH, 1);
		long monthStart = c.getTimeInMillis() / 1000;
		JsonObject today = null;
		JsonArray month = new JsonArray();
		for (JsonElement e : store.array("sign_ins")) {
			JsonObject s = e.getAsJsonObject();
			long t = s.get("timestamp").getAsLong();
			if (!code.equals(s.get("user_code").getAsString()) || t < monthStart)
				continue;
			month.add(render(s));
			if (t >= dayStart)
				today = s;
		}
		if (today == null) {
			long now = System.currentTimeMillis();
			today = new JsonObject();
			today.addProperty("id", Math.max(2000, store.nextId("sign_ins", "id")));
			today.addProperty("user_code", code);
			today.addProperty("status", 1);
			today.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
			today.addProperty("timestamp", now / 1000);
			store.array("sign_ins").add(today);
			month.add(render(today));
		}
		reply.addProperty("state", true);
		if (command == 1) {
			JsonArray list = new JsonArray();
			list.add(render(today));
			reply.add("list", list);
		} else {
			reply.add("list", month);
		}
		return StandInServer.GSON.toJson(reply);
	}

	private static JsonObject render(JsonObject signIn) {
		JsonObject o = new JsonObject();
		o.add("status", signIn.get("status"));
		o.add("time", signIn.get("time"));
		o.add("timestamp", signIn.get("timestamp"));
		return o;
	}

	/** The new version's installer (AppConfig.NEW_VERSION_APK_URL): a zip naming the current version. */
	public static byte[] apk() throws IOException {
		synchronized (StandInServer.class) {
			return doApk();
		}
	}

	private static byte[] doApk() throws IOException {
		JsonArray versions = StandInServer.store().array("versions");
		String name = versions.size() == 0 ? "" : versions.get(versions.size() - 1).getAsJsonObject()
				.get("version_name").getAsString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("versionName=" + name + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		// Stored, not deflated, so the download is long enough to show its progress.
		ZipEntry filler = new ZipEntry("assets/filler.bin");
		byte[] data = new byte[64 * 1024];
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(data);
		filler.setMethod(ZipEntry.STORED);
		filler.setSize(data.length);
		filler.setCrc(crc.getValue());
		zip.putNextEntry(filler);
		zip.write(data);
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}

	/**
	 * The user's space page (root + "/mobile/index.php?s=/Space/index/uid/<uid>"): name, mood and
	 * the user's items as links the app handles itself: url?image, url?video, url?sound?id.
	 */
	public static String spacePage(String s) {
		synchronized (StandInServer.class) {
			return doSpacePage(s);
		}
	}

	private static String doSpacePage(String s) {
		Store store = StandInServer.store();
		JsonObject user = null;
		String prefix = "/Space/index/uid/";
		if (s != null && s.startsWith(prefix)) {
			try {
				user = store.user(Integer.parseInt(s.substring(prefix.length()).replaceAll("/.*", "")));
			} catch (NumberFormatException e) {
				user = null;
			}
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>空间</title>\n"
				+ "<script>function StartSoundAction(id){document.getElementById('s'+id).className='playing';}\n"
				+ "function StopSoundAction(id){document.getElementById('s'+id).className='';}</script>\n</head><body>\n");
		if (user == null) {
			html.append("<p>用户不存在</p>\n");
		} else {
			html.append("<h1>").append(escape(user.get("true_name").getAsString())).append("</h1>\n");
			html.append("<p>").append(escape(user.has("mood") ? user.get("mood").getAsString() : "")).append("</p>\n<ul>\n");
			for (JsonElement e : store.array("space_items")) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("uid").getAsInt() != user.get("uid").getAsInt())
					continue;
				String type = item.get("type").getAsString();
				String href = "http://config-host.example" + item.get("url").getAsString() + "?" + type
						+ ("sound".equals(type) ? "?" + item.get("id").getAsInt() : "");
				html.append("<li><a id=\"s").append(item.get("id").getAsInt()).append("\" href=\"").append(href)
						.append("\">").append(escape(item.get("title").getAsString())).append("</a></li>\n");
			}
			html.append("</ul>\n");
		}
		return html.append("</body></html>\n").toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// Placeholder files for what the seed names under /upload/: space items, faces, post attachments.
	private static void writeSeedFiles(Store store) {
		List<String> names = new ArrayList<String>();
		for (JsonElement e : store.array("space_items")) {
			String url = e.getAsJsonObject().get("url").getAsString();
			if (url.startsWith("/upload/"))
				names.add(url.substring(8));
		}
		for (JsonElement e : store.users())
			names.add(WeiboActions.face(e.getAsJsonObject()));
		for (JsonElement e : store.array("weibos"))
			for (JsonElement a : e.getAsJsonObject().getAsJsonArray("type_data")) {
				JsonObject attach = a.getAsJsonObject();
				if (attach.has("picurl"))
					names.add(attach.get("picurl").getAsString());
				else if (attach.has("file_info"))
					names.add(JsonParser.parseString(attach.get("file_info").getAsString()).getAsJsonObject()
							.get("curname").getAsString());
			}
		for (String name : names) {
			File f = new File(Request.UPLOAD_DIR, name);
			if (name.length() == 0 || f.isFile())
				continue;
			f.getParentFile().mkdirs();
			try {
				Files.write(f.toPath(), placeholder(name));
			} catch (IOException ex) {
				throw new RuntimeException("cannot write " + f, ex);
			}
		}
	}

	// A small file of the kind the name's extension says.
	private static byte[] placeholder(String name) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (name.endsWith(".png")) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 64; y++)
				for (int x = 0; x < 64; x++)
					img.setRGB(x, y, 0x4A90D9);
			javax.imageio.ImageIO.write(img, "png", out);
		} else if (name.endsWith(".wav")) {
			// Half a second of silence, 8 kHz 8-bit mono WAV.
			int n = 4000;
			java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
			b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
			b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
			for (int i = 0; i < n; i++)
				b.put((byte) 0x80);
			out.write(b.array());
		} else if (name.endsWith(".amr")) {
			// An AMR file with its header and no frames.
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		} else if (name.endsWith(".mp4")) {
			// An MP4 with only its file-type box.
			java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(24);
			b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
					.put("isommp41".getBytes(StandardCharsets.US_ASCII));
			out.write(b.array());
		} else {
			out.write(("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/**
	 * Pushes a message to the user's topic "user/<uid>" (what IMService subscribes to), e.g.
	 * {"type":"comment|like|letter|school_letter|weibo|group_apply|org_apply","weibo_id":..,
	 * "list_id":..,"text":".."}. Sent in the background; without a broker nothing is pushed.
	 */
	public static void publish(final int uid, JsonObject message) {
		final byte[] payload = StandInServer.GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
		PUSHER.execute(new Runnable() {
			public void run() {
				try {
					if (client == null || !client.isConnected()) {
						if (client != null)
							client.close();
						client = new MqttClient(BROKER_URL, "standin_" + System.currentTimeMillis(), new MemoryPersistence());
						MqttConnectOptions options = new MqttConnectOptions();
						options.setConnectionTimeout(3);
						client.connect(options);
					}
					client.publish("user/" + uid, new MqttMessage(payload));
				} catch (MqttException e) {
					System.err.println("stand-in push to user " + uid + " failed: " + e);
					client = null;
				}
			}
		});
	}
}
