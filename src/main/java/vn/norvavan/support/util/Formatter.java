/*
 * Turns raw values into display text and does date arithmetic: URL encoding, compact counts such
 * as "1m2k", mm:ss durations, relative "time ago" labels, and Calendar calculations on millisecond
 * timestamps in the device's default time zone. Every method is static and keeps no state between
 * calls. formatShortNumber picks one of three private helpers by magnitude, both formatDuration
 * overloads share formatDurationSecond, and the formatShortTime overloads fall back to formatDate.
 * Units differ by method: the formatShortTime overloads take seconds and formatStringTimeToLong
 * returns seconds, while formatDate and the Calendar helpers work in milliseconds, so seconds must
 * be multiplied by 1000 before being passed across.
 */
package vn.norvavan.support.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import vn.norvavan.support.R;

public class Formatter {

	/**
	 * Returned by formatDuration(int, true) in place of an empty string when the duration is zero
	 * or negative.
	 */
	private static final String DEF_DURATION = "00:00";

	/**
	 * Millisecond spans: 24 * 60 * 60 * 1000 = 86400000, and TWO_DAYS is twice that.
	 */
	private static final long ONE_DAY = 86400000L;

	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_MINUTE = 60000L;
	private static final String RECENT_STR = "Mới đăng";

	private static final long TWO_DAYS = 172800000L;

	private static final String YESTERDAY_STR = "Hôm qua";

	public static long calculateDaysUnixTime(int day) {
		// ONE_DAY is a long, so the product is long and 30 days gives 2592000000 without int
		// overflow.
		return day * ONE_DAY;
	}

	public static String decodeStr(String s) {
		// A null input is returned as null instead of being decoded.
		if (s == null) return s;

		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException ex) {
			// The assignment never happened, so s still holds the input; a malformed escape such
			// as a lone "%" makes the caller get the undecoded text back.
			ex.printStackTrace();
		}

		return s;
	}

	public static String encodeStr(String s) {
		if (s == null) return s;

		try {
			s = URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return s;
	}

	private static String formatBillion(int value) {
		// The remainder below one million is dropped, not rounded: 1250000000 gives b=1, m=250 and
		// "1b250m". Since int tops out near 2.1 billion, b is at most 2.
		int b = value / 1000000000;
		int remain = value % 1000000000;
		int m = remain / 1000000;
		if (m == 0) return String.format(Locale.getDefault(), "%db", b);

		return String.format(Locale.getDefault(), "%db%dm", b, m);
	}

	/**
	 * @param time in milliseconds
	 * @param pattern
	 * @return
	 */
	public static String formatDate(long time, String pattern) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
		Date date = new Date(time);
		return simpleDateFormat.format(date);
	}

	/*
	 * format time from second to mm:ss
	 */
	public static String formatDuration(int timeInSec) {
		// Zero or negative seconds give an empty string.
		if (timeInSec <= 0) return "";

		return formatDurationSecond(timeInSec);
	}

	public static String formatDuration(int timeInSec, boolean isDefaultValue) {
		if (timeInSec <= 0 && isDefaultValue) return DEF_DURATION;

		if (timeInSec <= 0) return "";

		return formatDurationSecond(timeInSec);
	}

	/**
	 * 125 seconds gives m=2 and s=5, padded to "02:05". Minutes are never wrapped into hours, so
	 * 6000 seconds gives "100:00".
	 */
	private static String formatDurationSecond(int second) {
		// format time to mm:ss
		int m = second / 60;
		int s = second % 60;
		// convert to mm
		String mm = (m > 9) ? String.valueOf(m) : String.format("0%d", m);
		// convert to ss
		String ss = (s > 9) ? String.valueOf(s) : String.format("0%d", s);

		return String.format("%1$s:%2$s", mm, ss);
	}

	private static String formatMillion(int value) {
		// 3405000 gives m=3, k=405 and "3m405k"; anything below a thousand is dropped.
		int m = value / 1000000;
		int remain = value % 1000000;
		int k = remain / 1000;
		if (k == 0) return String.format(Locale.getDefault(), "%dm", m);

		return String.format(Locale.getDefault(), "%dm%dk", m, k);
	}

	public static String formatNumber(double number) {
		// Grouping and decimal separators follow the vi-VN locale whatever the device locale is.
		NumberFormat nf = NumberFormat.getInstance(new Locale("vi", "VN"));
		return nf.format(number);
	}

	/**
	 * Thresholds are checked largest first; negative values fall through to plain digits.
	 */
	public static String formatShortNumber(int value) {
		if (value >= 1000000000) return formatBillion(value); // ty
		if (value >= 1000000) return formatMillion(value); // trieu
		if (value >= 1000) return formatThousand(value); // ngan
		return String.valueOf(value);
	}

	@Deprecated
	public static String formatShortTime(long time) {
		// m is the elapsed time in milliseconds. Spans are tested longest first with a strict
		// comparison, so 90 minutes gives 5400000 / 3600000 = 1 and the hours text with 1.
		long m = System.currentTimeMillis() - time * 1000;

		if (m - TWO_DAYS > 0) return formatDate(time * 1000, "dd/MM/yyyy");

		if (m - ONE_DAY > 0) return YESTERDAY_STR;

		if (m - ONE_HOUR > 0) return String.format("%d giờ trước", m / ONE_HOUR);

		if (m - ONE_MINUTE > 0) return String.format("%d phút trước", m / ONE_MINUTE);

		return RECENT_STR;
	}

	/**
	 * @param context
	 * @param timestamp in second
	 * @return relative time text, or dd/MM/yyyy for older times
	 */
	public static String formatShortTime(Context context, long timestamp) {
		// Unlike the older overload, spans are tested shortest first with <=. A future timestamp
		// makes m negative, so it shows the just_now text.
		long m = System.currentTimeMillis() - timestamp * 1000;

		if (m - ONE_MINUTE <= 0) return context.getString(R.string.just_now);

		if (m - ONE_HOUR <= 0) {
			int minute = (int) (m / ONE_MINUTE);
			return context.getResources().getQuantityString(
					R.plurals.minute_ago_, minute, minute);
		}

		if (m - ONE_DAY <= 0) {
			int hour = (int) (m / ONE_HOUR);
			// A span of 3h30m truncates to hour=3 and uses the plural text; from 12 up to 24 hours
			// the today string is shown instead.
			if (hour < 12) {
				return context.getResources().getQuantityString(R.plurals.hour_ago_,
						hour, hour);
			} else {
				return context.getString(R.string.today);
			}
		}

		return formatDate(timestamp * 1000, "dd/MM/yyyy");
	}

	/**
	 * @param time
	 * @param formatPattern
	 * @return UTC seconds since the epoch (1970-01-01 00:00:00 UTC)
	 */
	public static long formatStringTimeToLong(String time, String formatPattern) {
		if (time == null) return 0;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatPattern, Locale.getDefault());
		// The text is read as UTC wall-clock time. A null or unparsable input returns 0, the same
		// value as the epoch itself.
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return simpleDateFormat.parse(time).getTime() / 1000L;
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	private static String formatThousand(int value) {
		// Only the hundreds digit is kept: 1250 gives k=1, h=2 and "1k2"; tens and units are
		// dropped.
		int k = value / 1000;
		int remain = value % 1000;
		int h = remain / 100;
		if (h == 0) return String.format(Locale.getDefault(), "%dk", k);

		return String.format(Locale.getDefault(), "%dk%d", k, h);
	}

	public static int getDayInMonth(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param time in milliseconds
	 */
	public static int getDayInWeek(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar numbers the days from 1 for Sunday to 7 for Saturday.
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static long getFirstDayInMonth(long time) {
		// The result is local midnight on the first day of the month, in the default time zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// HOUR_OF_DAY also clears the afternoon, and milliseconds are cleared too.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static int getLastDayInMonth(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Gives the real length of that month, for example 29 for February in a leap year.
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param time
	 * @return hh:mm
	 */
	public static String hhmmOnly(String time) {
		// only use hh:mm, not hh:mm:ss
		if (time != null && time.length() >= 5) return time.substring(0, 5);

		// A null input or one shorter than five characters is returned unchanged; "08:30:00"
		// becomes "08:30".
		return time;
	}

	public static String mapToString(Map<String, String> map) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();

		// Puts "&" only between entries; {a=1, b=x y} gives "a=1&b=x+y", with the order following
		// the map's iteration.
		boolean isFirstTime = true;

		for (Map.Entry<String, String> entry : map.entrySet()) {
			// append "&" to the front of key and value
			if (isFirstTime) {
				isFirstTime = false;
			} else {
				builder.append("&");
			}

			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			builder.append("=");
			builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}

		return builder.toString();
	}

	public static long modifyMonth(long time, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// Calendar.add clamps the day of month, so January 31 plus one month lands on the last day
		// of February.
		calendar.add(Calendar.MONTH, amount);
		return calendar.getTimeInMillis();
	}

	/**
	 * @param id
	 * @param defaultId default if id is invalid
	 * @return
	 */
	public static int parseInt(String id, int defaultId) {
		int data;
		try {
			// A null id also throws NumberFormatException, so it yields defaultId as well.
			data = Integer.parseInt(id);
		} catch (NumberFormatException ex) {
			data = defaultId;
		}

		return data;
	}

	/**
	 * @param time1 time in milliseconds
	 * @param time2 time in milliseconds
	 * @return -1: time1 is before time2; 0: same_day; 1: time2 is before time1
	 */
	public static int sameDay(long time1, long time2) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time1);
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time2);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);
		// Dates are compared by year, then month, then day in the default time zone; the time of
		// day is ignored.
		if (year1 < year2) return -1;
		if (year1 > year2) return 1;
		if (month1 < month2) return -1;
		if (month1 > month2) return 1;
		if (day1 < day2) return -1;
		if (day1 > day2) return 1;
		return 0;
	}

	/**
	 * @param htmlText
	 * @return string without tag <html>
	 */
	public static String stripHtml(String htmlText) {
		if (htmlText == null) return null;
		// Entities are decoded and tags are dropped; only the plain text of the spans is kept.
		Spanned spanned = Html.fromHtml(htmlText);

		return spanned.toString();
	}

	/**
	 * remove diacritical marks
	 */
	public static String stripMark(final String s) {
		if (s == null) return null;

		// NFD splits an accented letter into its base letter and combining marks, and the pattern
		// then removes the marks.
		final String tempStr = Normalizer.normalize(s, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(tempStr).replaceAll("");
	}

	/**
	 * @param htmlText
	 * @return string without tag <html> and with trailing whitespace reduced to one character
	 */
	public static SpannableStringBuilder trimSpace(String htmlText) {
		if (htmlText == null) return null;

		Spanned spanned = Html.fromHtml(htmlText);
		// Markup that renders to no text also returns null.
		if (spanned == null || spanned.length() < 1) return null;

		int length = spanned.length();
		// Scans back from the last character while it and the character before it are both
		// whitespace. For "ab\n\n\n" the scan stops at index 2, whose predecessor is 'b', and
		// ++length makes 3 the exclusive end, so "ab\n" is kept. An all-whitespace text keeps only
		// its first character.
		for (--length; length >= 0; length--) {
			if (length - 1 < 0) break;
			if (Character.isWhitespace(spanned.charAt(length)) && Character.isWhitespace(spanned.charAt(length - 1))) {
				continue;
			} else {
				break;
			}
		}

		return new SpannableStringBuilder(spanned.subSequence(0, ++length));
	}
}
