package logic.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	/**
	 * These shared formatters use the default locale. SimpleDateFormat is not thread-safe, so they
	 * must not be used from several threads at once.
	 */
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * Gets the current year.
	 * 
	 * @return the current year
	 */
	public static int getYear() {
		// A fresh calendar is taken on each call, so this and the getters below return the current
		// time.
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * Gets the current month.
	 * 
	 * @return the current month
	 */
	public static int getMonth() {
		// Zero-based: January is 0.
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/**
	 * Gets the current day.
	 * 
	 * @return the current day of month
	 */
	public static int getDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Gets the hours.
	 * 
	 * @return the hours
	 */
	public static int getHours() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Gets the minutes.
	 * 
	 * @return the minutes
	 */
	public static int getMinutes() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * Gets the max day by month.
	 * 
	 * @param year
	 *            the year
	 * @param month
	 *            the month
	 * @return the max day by month
	 */
	public static int getMaxDayByMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Clearing resets the day of month to 1. Otherwise today's day, for example 31, would roll
		// a short month into the next one and give that month's maximum.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		// month is zero-based. Month 1 of a leap year gives 29.
		cal.set(Calendar.MONTH, month);
		return cal.getActualMaximum(Calendar.DATE);
	}

	/**
	 * Gets the date by string.
	 * 
	 * @param dateStr
	 *            the date str
	 * @return the date
	 * @throws java.text.ParseException
	 *             the parse exception
	 */
	public static Date getDateTime(String dateStr) throws ParseException {
		return dateTimeFormat.parse(dateStr);
	}

	/**
	 * Formats the date and time.
	 * 
	 * @param date
	 *            the date
	 * @return the formatted date and time
	 */
	public static String getDateTime(Date date) {
		return dateTimeFormat.format(date);
	}

	/**
	 * Gets the date.
	 * 
	 * @param date
	 *            the date
	 * @return the date
	 */
	public static String getDate(Date date) {
		return dateFormat.format(date);
	}

	/**
	 * Gets the time.
	 * 
	 * @param date
	 *            the date
	 * @return the time
	 */
	public static String getTime(Date date) {
		return timeFormat.format(date);
	}

	/**
	 * Gets the date to minute for dot.
	 * 
	 * @param date
	 *            the date
	 * @return the date to minute for dot
	 */
	public static String getDateToMinuteForDot(Date date) {
		return dateMinuteFormat.format(date);
	}

	/**
	 * Get week
	 *
	 * @param data
	 * @return
	 */
	public static String getWeek(Date data) {
		String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weeks directly.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return weeks[w];
	}

	/**
	 * Vague time according to the current time long
	 *
	 * @param time
	 *            (unit: ms)
	 *
	 * @return
	 */
	public static String getShortTime(long time) {
		// 0 means no time and gives an empty string.
		if (time == 0) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		long current = calendar.getTimeInMillis();
		long interval = current - time;
		// The interval is in seconds from here on. A future time gives a negative interval and
		// ends in "刚刚".
		interval /= 1000;
		if (interval > 365 * 24 * 60 * 60L) {
			return dateFormat.format(new Date(time));
		} else if (interval > 24 * 60 * 60L) {
			// This counts elapsed whole days, not calendar days: 30 hours ago is 1 day, while 50
			// hours ago falls through to MM-dd.
			if (((int) (interval / (24 * 60 * 60L))) == 1) {
				StringBuilder sb = new StringBuilder();
				sb.append("昨天");
				return sb.toString();
			} else {
				return new SimpleDateFormat("MM-dd", Locale.CHINA)
						.format(new Date(time));
			}

		} else if (interval > 60 * 60L) {
			// For example, 90 minutes is 5400 s, which gives 1 hour. Exactly 60 s is not > 60, so
			// it gives "刚刚".
			int hour = (int) (interval / (60 * 60L));
			return hour + "小时前";
		} else if (interval > 60L) {
			int minuted = (int) (interval / (60L));
			return minuted + "分钟前";
		} else {
			return "刚刚";
		}
	}

	/**
	 * Vaguely according to the current time long
	 *
	 * @param time
	 *            (unit:ms)
	 *
	 * @return
	 */
	public static String getRegionTime(long time) {
		if (time == 0) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		Date date = new Date(time);
		String dd = DateUtil.getDate(date);
		Calendar calendar = Calendar.getInstance();
		String today = DateUtil.getDate(calendar.getTime());
		calendar.add(Calendar.DATE, -1);
		String yesterday = DateUtil.getDate(calendar.getTime());
		// The calendar is rebuilt so that the -2 counts back from today, not from yesterday.
		calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, -2);
		String theDayBeforeYY = DateUtil.getDate(calendar.getTime());
		// Matching is by calendar date string, unlike getShortTime's elapsed-day count.
		if (dd.equalsIgnoreCase(today)) {
			long current = Calendar.getInstance().getTimeInMillis();
			long interval = current - time;
			interval /= 1000;
			if (interval > 60 * 60L) {
				int hour = (int) (interval / (60 * 60L));
				sb.append(hour + "小时前");
			} else if (interval > 60L) {
				int minuted = (int) (interval / (60L));
				sb.append(minuted + "分钟前");
			} else {
				sb.append("刚刚");
			}
			return sb.toString();
		} else if (dd.equalsIgnoreCase(yesterday)) {
			sb.append("昨天").append("  ").append(DateUtil.getTime(date));
			return sb.toString();
		} else if (dd.equalsIgnoreCase(theDayBeforeYY)) {
			sb.append("前天").append("  ").append(DateUtil.getTime(date));
			return sb.toString();
		}

		// Older dates, and times on a later day, use yyyy-MM-dd HH:mm.
		return DateUtil.getDateToMinuteForDot(date);
	}

}
