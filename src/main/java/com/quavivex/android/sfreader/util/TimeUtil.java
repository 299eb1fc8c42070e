package com.quavivex.android.sfreader.util;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * 当前时间是否为白天
	 * 
	 * @return
	 */
	public static boolean isNowTimeDayTime() {
		long nowTimeInMillis = System.currentTimeMillis();
		int nowHour = getHour(nowTimeInMillis);
		int nowMin = getMin(nowTimeInMillis);
		return isDayTime(nowHour, nowMin);
	}

	/**
	 * 获取小时
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public static int getHour(long timeInMillis) {
		return getDateValue(timeInMillis, Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获取分钟
	 * 
	 * @param timeInMillis
	 * @return
	 */
	public static int getMin(long timeInMillis) {
		return getDateValue(timeInMillis, Calendar.MINUTE);
	}

	/**
	 * 获取时间
	 * 
	 * @param timeInMillis
	 * @param field
	 * @return
	 */
	private static int getDateValue(long timeInMillis, int field) {
		// Uses the default time zone, so hour and minute are local clock values.
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(timeInMillis);
		calendar.setTime(date);
		return calendar.get(field);
	}

	/**
	 * 获取总分钟数
	 * 
	 * @return int
	 */
	public static int getHourAndMinValue(long timeInMillis) {
		int hour = getHour(timeInMillis);
		int min = getMin(timeInMillis);
		return getHourAndMinValue(hour, min);
	}

	/**
	 * 获取小时列表中的小时
	 * 
	 * @param hourAndMinValues
	 * @return
	 */
	public static int getHour(int hourAndMinValues) {
		// Decodes minutes since midnight: 545 gives hour 9, minute 5. -5 gives hour 0 because
		// division truncates toward zero, so only the minute check rejects it.
		int hour = hourAndMinValues / 60;
		if (hour >= 24 || hour < 0) {
			return -1;
		}
		int min = hourAndMinValues % 60;
		if (min >= 60 || min < 0) {
			return -1;
		}
		return hour;
	}

	/**
	 * 获取列表中的生分钟
	 * 
	 * @param hourAndMinValues
	 * @return
	 */
	public static int getMin(int hourAndMinValues) {
		int hour = hourAndMinValues / 60;
		if (hour >= 24 || hour < 0) {
			return -1;
		}
		int min = hourAndMinValues % 60;
		if (min >= 60 || min < 0) {
			return -1;
		}
		return min;
	}

	/**
	 * 获取24小时制格式的时间字符串
	 * 
	 * @param hour
	 * @param min
	 * @return String
	 */
	public static String getClockTimeStr(int hour, int min) {
		if (hour >= 24 || hour < 0) {
			return "";
		}
		if (min >= 60 || min < 0) {
			return "";
		}
		DecimalFormat df = new DecimalFormat("00");
		// Only the minute is padded: hour 7, minute 5 gives "7:05".
		return hour + ":" + df.format(min);
	}

	/**
	 * 获取24小时制格式的时间字符串
	 * 
	 * @param hourAndMinValues
	 * @return String
	 */
	public static String getClockTimeStr(int hourAndMinValues) {
		// An out-of-range value decodes to -1, which the two-argument form turns into "".
		int hour = getHour(hourAndMinValues);
		int min = getMin(hourAndMinValues);
		return getClockTimeStr(hour, min);
	}

	/**
	 * 获取24小时制格式的时间字符串
	 * 
	 * @param timeInMillis
	 * @return String
	 */
	public static String getClockTimeStr(long timeInMillis) {
		int hour = getHour(timeInMillis);
		int min = getMin(timeInMillis);
		return getClockTimeStr(hour, min);
	}

	/**
	 * 判断定制的时间是否过时间了
	 * 
	 * @param hourAndMinValues
	 * @return
	 */
	public static boolean isOverTime(int hourAndMinValues) {
		boolean isOverTime = false;
		long nowTimeInMillis = System.currentTimeMillis();
		int nowHour = getHour(nowTimeInMillis);
		int nowMin = getMin(nowTimeInMillis);
		boolean isDayTime = isDayTime(nowHour, nowMin);
		// During daytime a set time never counts as passed.
		if (isDayTime) {
			return false;
		}
		// Hours 0-6 get 24 added so the night runs on without a break past midnight. 01:30 becomes
		// 1530 minutes, later than 23:00 at 1380. Hour 7 is not shifted.
		if (nowHour >= 0 && nowHour < 7) {
			nowHour = nowHour + 24;
		}
		int preTimeInMin = nowHour * 60 + nowMin;
		int overTimeHour = getHour(hourAndMinValues);
		if (overTimeHour >= 0 && overTimeHour < 7) {
			overTimeHour = overTimeHour + 24;
		}
		// An invalid value decodes to -1 and -1, which is -61 minutes, so it counts as passed at
		// any night time.
		int overTimeMin = getMin(hourAndMinValues);
		int overTimeInMin = overTimeHour * 60 + overTimeMin;
		if (preTimeInMin > overTimeInMin) {
			isOverTime = true;
		}
		return isOverTime;
	}

	/**
	 * 获取总分钟数
	 * 
	 * @param hour
	 * @param min
	 * @return
	 */
	public static int getHourAndMinValue(int hour, int min) {
		if (hour >= 24 || hour < 0) {
			return -1;
		}
		if (min >= 60 || min < 0) {
			return -1;
		}
		return hour * 60 + min;
	}

	/**
	 * 是否是白天,用于预警阅读模块
	 * 
	 * @param hour
	 * @param min
	 * @return
	 */
	public static boolean isDayTime(int hour, int min) {
		// Daytime is 07:00 through 17:00 inclusive; 17:00 is the only minute of hour 17 that
		// counts.
		if (hour == 17 && min == 0) {
			return true;
		}
		if (hour < 7 || hour > 16) {
			return false;
		}
		return true;
	}

}
