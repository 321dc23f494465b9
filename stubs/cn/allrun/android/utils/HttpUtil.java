/* Stand-in for the cn.allrun helper library: file download helpers. */
package cn.allrun.android.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	private static final int BUFFER_SIZE = 8192;
	private static final int TIMEOUT_MS = 30000;

	private HttpUtil() {
	}

	/** Told of download progress; totalSize is the Content-Length. */
	public interface IDownloadCallback {
		void onProgress(long currentSize, long totalSize);
	}

	/**
	 * Streams url into file (parent dirs are created). The callback is called when the percentage
	 * changes and finally with currentSize == totalSize. When the server sends no length it is
	 * called once, at the end, with both equal to the byte count. A partial file is deleted.
	 */
	public static void downloadFile(String url, File file, IDownloadCallback callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			long total = conn.getContentLength();
			makeParentDirs(file);
			in = new BufferedInputStream(conn.getInputStream());
			out = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			long done = 0;
			long lastPercent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				if (callback != null && total > 0 && done < total) {
					long percent = done * 100 / total;
					if (percent != lastPercent) {
						lastPercent = percent;
						callback.onProgress(done, total);
					}
				}
			}
			out.flush();
			if (total > 0 && done != total) {
				throw new IOException("incomplete download: " + done + " of " + total + " bytes");
			}
			if (callback != null) {
				callback.onProgress(done, done);
			}
			ok = true;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			conn.disconnect();
			if (!ok) {
				file.delete();
			}
		}
	}

	/** Copies the stream into file; the stream is left open for the caller to close. */
	public static void downloadFile(InputStream in, File file) throws IOException {
		makeParentDirs(file);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.flush();
		} finally {
			out.close();
		}
	}

	private static void makeParentDirs(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}
}
