/* Stand-in for the cn.allrun helper library: string helpers (empty check, MD5, phone check, counters). */
package cn.allrun.java.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtil {

	// 11 digits: "1", a second digit 3-9, then 9 more digits
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	private static int lastMinusId = 0;

	private StringUtil() {
	}

	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String toMD5String(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				int b = digest[i] & 0xff;
				if (b < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** True for an 11-digit mainland mobile number such as 13812345678. */
	public static boolean verifyPhoneNumber(String s) {
		return s != null && PHONE.matcher(s).matches();
	}

	/** "" for 0 or less, the number up to 99, "99+" above. */
	public static String genNewMsgCountString(int count) {
		if (count <= 0) {
			return "";
		}
		if (count > 99) {
			return "99+";
		}
		return String.valueOf(count);
	}

	/**
	 * A new negative id on every call (temporary ids of unsent items). Seeded from the clock in
	 * seconds, so ids keep decreasing across restarts too.
	 */
	public static synchronized int genMinusUniqueId() {
		int id = -(int) (System.currentTimeMillis() / 1000L % 1000000000L) - 1;
		if (lastMinusId < 0 && id >= lastMinusId) {
			id = lastMinusId - 1;
		}
		lastMinusId = id;
		return id;
	}
}
