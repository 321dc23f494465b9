/* Stand-in for the cn.allrun helper library: formats unix timestamps for display. */
package cn.allrun.java.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns unix seconds into display text against the device clock and default time zone: "刚刚" within
 * a minute either way, minutes for the past hour, then today, yesterday, this year or the full
 * date.
 */
public class DatetimeUtil {

	private static final long MINUTE = 60L * 1000L;
	private static final long HOUR = 60L * MINUTE;

	private DatetimeUtil() {
	}

	/**
	 * Relative for recent times ("刚刚", "5分钟前"), then "今天 08:30", "昨天 08:30",
	 * "03-15 08:30" within this year, else "2013-03-15 08:30".
	 */
	public static String convertDateTime(int unixSeconds) {
		long time = unixSeconds * 1000L;
		long now = System.currentTimeMillis();
		long diff = now - time;
		if (diff > -MINUTE && diff < MINUTE) {
			return "刚刚";
		}
		if (diff > 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}

		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		today.add(Calendar.DAY_OF_MONTH, -1);
		long startOfYesterday = today.getTimeInMillis();
		today.add(Calendar.DAY_OF_MONTH, 2);
		long startOfTomorrow = today.getTimeInMillis();

		Date date = new Date(time);
		String hm = format("HH:mm", date);
		if (time >= startOfToday && time < startOfTomorrow) {
			return "今天 " + hm;
		}
		if (time >= startOfYesterday && time < startOfToday) {
			return "昨天 " + hm;
		}
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeInMillis(now);
		if (then.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", date);
		}
		return format("yyyy-MM-dd HH:mm", date);
	}

	private static String format(String pattern, Date date) {
		// SimpleDateFormat is not thread-safe, so one per call
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
