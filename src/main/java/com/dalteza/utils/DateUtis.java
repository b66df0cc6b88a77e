/*
 * Formats millisecond timestamps into several fixed date and time patterns and parses such strings
 * back into timestamps. It also builds relative labels like "今天", "昨天" or "N分钟前". Each formatter
 * creates its own SimpleDateFormat per call, using the default time zone and locale, and returns
 * "---" for non-positive input. getDataTy trims seconds through delatesec, and getFormatTime falls
 * back to getDisplaytime once the gap reaches a day.
 */
package com.dalteza.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtis {
	/**
	 * Durations in milliseconds; getFormatTime compares the absolute gap to now against MINUTE,
	 * HOUR and DAY.
	 */
	public static final long SCOND=1000;
	public static final long MINUTE=60*SCOND;
	public static final long HOUR=60*MINUTE;
	public static final long DAY=24*HOUR;
	/**
	 * 格式化为"yyyy-MM-dd HH:mm"（去掉秒）
	 */
	public static String getDataTy(long time){
		if(time<=0){
			return "---";
		}else{
			// Formats with seconds first and then cuts them off, so "2000-01-02 03:04:05" becomes
			// "2000-01-02 03:04".
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date = new Date(time);
			return delatesec(dateformat.format(date));
		}

	}
	public static String getDataTy1(long time) {
		if (time <= 0) {
			return "---";
		} else {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	public static String getAllDateTimeFormat(long time){
		if(time<=0){
			return "---";
		}else{
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	public static String getSimpleDateFormat2(long time){
		if(time<=0){
			return "---";
		}else{
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	public static String getSimpleDateFormat(long time){
		if(time<=0){
			return "---";
		}else{
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy-MM-dd");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	public static String getDateTimeFormat(long time){
		if(time<=0){
			return "---";
		}else{
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	public static String getDisplaytime(long time) {
		if (time <= 0) {
			return "---";
		} else {
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm");
			Date date = new Date(time);
			return dateformat.format(date);
		}

	}
	/**
	 * 将"yyyy/MM/dd HH:mm"格式的时间显示为"今天"/"昨天"加时分
	 */
	public static String getDisplayXTime(String time) {
		long oldtime = 0;
		long nowtime = 0;
		// The current time goes through getDataTy1, so its date part is split on "-" while the
		// input's date part is split on "/".
		long nowtime1 = System.currentTimeMillis();
		String nowString = getDataTy1(nowtime1);

		// When time has no space, oldtime stays 0 and can never sit 0 or 1 below nowtime, so time
		// is returned unchanged.
		if (time.indexOf(" ") != -1) {
			String[] s = time.split(" ")[0].split("/");
			// Joining year, month and day gives a yyyyMMdd number, so the labels depend on the
			// plain numeric difference of those digits.
			String oldString = s[0] + s[1] + s[2];
			oldtime = Long.parseLong(oldString);

		}
		if (nowString.indexOf(" ") != -1) {
			String[] s = nowString.split(" ")[0].split("-");
			String oldString = s[0] + s[1] + s[2];
			nowtime = Long.parseLong(oldString);

		}
		if (nowtime - oldtime == 1) {
			// Expects text after the space of at least five characters; substring(0, 5) keeps
			// "HH:mm".
			time = "昨天" + time.split(" ")[1].substring(0, 5);
		} else if (nowtime - oldtime == 0) {
			time = "今天 " + time.split(" ")[1].substring(0, 5);
		}
		return time;

	}

	// 将"yyyy年MM月dd日"格式的日期转成毫秒时间戳字符串
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d;
		// On a parse failure the stack trace is printed and null is returned instead of a
		// timestamp.
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}
	//获得时间戳
	public static long getTimeC(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date da = null;
		try {
			da = format.parse(time);
			da.getTime();
		} catch (ParseException e) {
			// Unlike getTime, a bad string surfaces as an unchecked exception, with the
			// ParseException kept as its cause.
			throw new IllegalArgumentException("Unparseable date: " + time, e);
		}
		// A parse failure throws above, so da is set when this line is reached.
		return da.getTime();
	}
	public static long getTimeC1(String time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date da = null;
		try {
			da = format.parse(time);
			da.getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("Unparseable date: " + time, e);
		}
		// The same as getTimeC but for the "yyyy-MM-dd HH:mm" pattern written by getDataTy.
		return da.getTime();
	}

	public static String delatesec(String str) {
		String mString = "";
		// When TextUtil.isValidate rejects str, the empty string is returned.
		if (TextUtil.isValidate(str)) {

			if (str.indexOf(" ") != -1) {
				String[] s = str.split(" ");
				// Strings without a space, or with a time part shorter than five characters, are
				// returned as given.
				if (s[1].length() >= 5) {
					mString = s[0] + " " + s[1].substring(0, 5);

				} else {
					mString = str;
				}

			} else {
				mString = str;
			}
		}
		return mString;
	}

	public static String getFormatTime(long time) {

		long current_time = System.currentTimeMillis();
		// The absolute value means future timestamps also get a "前" label.
		long temp_time = Math.abs(current_time - time);
		if (temp_time >= SCOND && temp_time < MINUTE) {
			// temp_time / SCOND is long division and already truncates, so a gap of 119,999 ms
			// gives "1分钟前" rather than 2.
			int scond = Math.round(temp_time / SCOND);
			return scond + "秒钟前";
		} else if (temp_time >= MINUTE && temp_time < HOUR) {
			int minute = Math.round(temp_time / MINUTE);
			return minute + "分钟前";
		} else if (temp_time >= HOUR && temp_time < DAY) {
			int hour = Math.round(temp_time / HOUR);
			return hour + "小时前";

		} else {
			// Gaps under one second and gaps of a day or more both land here, and a non-positive
			// time gives "---".
			return getDisplaytime(time);
		}

	}

	/**
	 * 格式化为保留六位小数的字符串
	 */
	public static String getMathNum(double num) {
		// The pattern always prints six decimals and drops a zero integer part, so 0.5 formats as
		// ".500000" with the locale's decimal separator.
		DecimalFormat decimalFormat = new DecimalFormat(
				"###.000000");

		return decimalFormat.format(num);
	}
}
