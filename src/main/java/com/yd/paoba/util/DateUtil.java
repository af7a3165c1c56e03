/*
 * Static date formatting and parsing helpers built on shared SimpleDateFormat instances, which use
 * the default locale and time zone. dateParse turns a millisecond time into a chat-style label,
 * based on how many calendar days lie between that time's day and today. msgDate(long, long)
 * returns an empty label for messages sent close to the previous one. Parse failures are handled
 * differently per method: they give the current time, today, null or 0.
 */
package com.yd.paoba.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	private static SimpleDateFormat sdfHm = new SimpleDateFormat("H:m");
	private static SimpleDateFormat sdfyMd = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdfMdHm = new SimpleDateFormat("M-d H:m");
	private static SimpleDateFormat sdfyMdHms = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	private static SimpleDateFormat sdfyMdHm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat sdfMdHm_cn = new SimpleDateFormat(
			"MM月dd日  HH:mm");
	private static SimpleDateFormat monthDayHm = new SimpleDateFormat("MM月dd日 HH:mm");
	/**
	 * "E" gives a locale-dependent day name, and getWeekday matches only Chinese names, so in
	 * other locales both weekdays in dateParse become 0.
	 */
	private static SimpleDateFormat weekdayTime = new SimpleDateFormat("E HH:mm");
	private static SimpleDateFormat hourMinute = new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat sdfHms = new SimpleDateFormat("HH:mm:ss");

	public static String sdfFormat(Date date) {
		return sdf.format(date);
	}

	public static int getLeftDate(String endDate) {
		int diff = 0;
		try {
			Date dEndDate = sdfyMd.parse(endDate);
			Date nowDate = sdfyMd.parse(sdfyMd.format(new Date()));
			// The round trip through sdfyMd moves today to midnight. If endDate is today the
			// result is 1, tomorrow gives 2, and yesterday gives 0. A parse error also returns 0.
			diff = Integer.parseInt(String.valueOf((dEndDate.getTime() - nowDate
					.getTime()) / (24 * 60 * 60 * 1000) + 1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diff;
	}

	public static String Hm(Date date) {
		return sdfHm.format(date);
	}

	public static String MdHm(Date date) {
		return sdfMdHm.format(date);
	}

	public static String msgDate(Date date) {
		Date evtDate = date;
		String evtDateStr = sdfyMd.format(evtDate);
		String nowDateStr = sdfyMd.format(new Date());
		if (nowDateStr.equals(evtDateStr)) {
			// Hm does not pad with zeros, so 9:05 shows as "9:5".
			return Hm(evtDate);
		} else {
			return MdHm(evtDate);
		}
	}

	public static String yMdHms(Date date) {
		return sdfyMdHms.format(date);
	}

	public static String yMdHm(Date date) {
		return sdfyMdHm.format(date);
	}

	public static long gettime(String actionTime) {
		long time = System.currentTimeMillis();
		try {
			time = sdf.parse(actionTime).getTime();

		} catch (ParseException e) {
			time = System.currentTimeMillis();
		}
		return time;

	}

	public static String yMd(Date date) {
		return sdfyMd.format(date);
	}

	public static Date yMd(String date) {
		Date result = null;
		try {
			result = sdfyMd.parse(date);
		} catch (ParseException e) {
			// An unparseable string yields the current moment rather than null.
			result = new Date();
		}
		return result;
	}

	public static String MdHm_cn(Date date) {
		return sdfMdHm_cn.format(date);
	}

	public static String dateParse(long send) {
		try {
			Date sendDate, nowDate;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(send);
			Date send2 = c.getTime();
			String todSend = sdfyMd.format(send2);
			sendDate = sdfyMd.parse(todSend);
			nowDate = sdfyMd.parse(sdfyMd.format(new Date()));
			// Both days are midnight-aligned, so this counts whole calendar days; a send time in
			// the future gives a negative count and falls into the first branch.
			long date = (nowDate.getTime() - sendDate.getTime())
					/ (24 * 60 * 60 * 1000);
			int sdate = Integer.parseInt(String.valueOf(date));

			String sendWeekday = weekdayTime.format(new Date(send)).split(" ")[0];
			String nowWeekday = weekdayTime.format(new Date()).split(" ")[0];

			int intSendWeekday = getWeekday(sendWeekday);
			int intNowWeekday = getWeekday(nowWeekday);
			String sendTime = hourMinute.format(new Date(send));
			// Hours come from "HH", so they range from 0 to 23; under 12 is morning, 12 to 17
			// afternoon, and 18 or later evening.
			if (sdate < 1) {
				String initSendTime = sendTime.split(":")[0];
				String afterformat = null;
				if (Integer.parseInt(initSendTime) < 12) {
					afterformat = "上午 " + sendTime;
				}
				if (Integer.parseInt(initSendTime) >= 12
						&& Integer.parseInt(initSendTime) < 18) {
					afterformat = "下午 " + sendTime;
				}
				if (Integer.parseInt(initSendTime) >= 18
						&& Integer.parseInt(initSendTime) <= 24) {
					afterformat = "晚上 " + sendTime;
				}
				return afterformat;
			} else if (1 <= sdate && sdate < 2) {
				return "昨天 " + sendTime;
			} else if (2 <= sdate && sdate < 7) {
				// For 2 to 6 days back, the weekday label is used only if the send weekday number
				// is below today's. For example, today Monday (1) and sent Thursday (4) falls
				// through and returns null.
				if (intSendWeekday < intNowWeekday) {
					return weekdayTime.format(new Date(send));
				}
			} else if (7 <= sdate) {
				return monthDayHm.format(new Date(send));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String msgDate(long lastMsgTime, long sendTime) {
		// 3 * 60 * 1000 is three minutes. A lastMsgTime of 0 marks the first message, which is
		// always labeled.
		if (lastMsgTime != 0 && sendTime - lastMsgTime <= 3 * 60 * 1000) {
			return "";
		} else {
			return DateUtil.dateParse(sendTime);
		}
	}

	public static Date sdfparse(String lasttime) {
		Date date = null;
		try {
			// A parse failure returns null.
			date = sdf.parse(lasttime);
		} catch (ParseException e) {

		}
		return date;
	}

	public static String HmsFormat(Date date) {

		return sdfHms.format(date);
	}

	/**
	 * 根据传入的weekday(星期)值来返回其相应的int值。
	 */
	public static int getWeekday(String weekday) {
		// Monday to Saturday map to 1 to 6, Sunday maps to 7, and any other string maps to 0.
		int intWeekday = 0;
		if ("星期日".equals(weekday)) {
			intWeekday = 7;
		} else if ("星期一".equals(weekday)) {
			intWeekday = 1;
		} else if ("星期二".equals(weekday)) {
			intWeekday = 2;
		} else if ("星期三".equals(weekday)) {
			intWeekday = 3;
		} else if ("星期四".equals(weekday)) {
			intWeekday = 4;
		} else if ("星期五".equals(weekday)) {
			intWeekday = 5;
		} else if ("星期六".equals(weekday)) {
			intWeekday = 6;
		}
		return intWeekday;
	}
}
