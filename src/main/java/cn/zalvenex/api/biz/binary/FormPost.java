/*
 * Builds and sends a multipart/form-data POST of text fields followed by one file part over
 * HttpURLConnection. The headers of all parts and the closing boundary are first encoded as UTF-8
 * bytes, so the exact body length is known before the file is streamed from disk. The reply is
 * read by BaseWeb.readResponse, and any IOException becomes a ZYException carrying its message.
 */
package cn.zalvenex.api.biz.binary;

import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.BaseWeb;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 方式提交参数和一个文件
 */
public class FormPost {
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 60000;
	private static final String LINE_END = "\r\n";

	/**
	 * 提交表单，返回应答文本
	 */
	public static String post(String url, Map<String, String> params, FormFile file) throws ZYException {
		// The current time in milliseconds makes the boundary differ from one request to the next.
		String boundary = "----ZYFormBoundary" + System.currentTimeMillis();
		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"")
					.append(LINE_END).append(LINE_END);
			// A null value is sent as an empty field.
			head.append(entry.getValue() == null ? "" : entry.getValue()).append(LINE_END);
		}
		head.append("--").append(boundary).append(LINE_END);
		head.append("Content-Disposition: form-data; name=\"").append(file.getFieldName())
				.append("\"; filename=\"").append(file.getFileName()).append("\"").append(LINE_END);
		head.append("Content-Type: ").append(file.getContentType()).append(LINE_END).append(LINE_END);
		// The leading CRLF ends the file data; the "--" after the boundary closes the whole body.
		String tail = LINE_END + "--" + boundary + "--" + LINE_END;

		HttpURLConnection conn = null;
		try {
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = tail.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// 文件可能较大（视频），按长度流式发送而不在内存中缓冲
			conn.setFixedLengthStreamingMode((int) (headBytes.length + file.getFile().length() + tailBytes.length));
			OutputStream os = conn.getOutputStream();
			os.write(headBytes);
			InputStream fis = new FileInputStream(file.getFile());
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = fis.read(buffer)) != -1) {
					os.write(buffer, 0, length);
				}
			} finally {
				// The file stream is closed even if a write fails.
				fis.close();
			}
			os.write(tailBytes);
			os.close();
			return BaseWeb.readResponse(conn);
		} catch (IOException e) {
			throw new ZYException(e.getMessage());
		} finally {
			if (conn != null) {
				// The connection is released on success and on failure.
				conn.disconnect();
			}
		}
	}
}
