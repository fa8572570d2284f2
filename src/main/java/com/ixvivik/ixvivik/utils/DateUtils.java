/*
 * Parses and formats dates with SimpleDateFormat in the device time zone, shifts millisecond
 * timestamps by the default zone's raw offset, turns second counts into Chinese duration text, and
 * builds short relative labels for lists. Each call creates its own SimpleDateFormat, so no
 * formatter instance is shared between calls. The raw offset leaves out daylight saving, so the
 * GMT helpers move times by the standard offset only.
 */
package com.ixvivik.ixvivik.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_TIME = "HH:mm:ss";
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String FORMAT_DATE_2 = "yyyy.MM.dd";
    private static final String FORMAT_TIME_2 = "HH:mm";
    private static final String FORMAT_CHINESE = "yyyy年MM月dd日 HH:mm";
    private static final int TIME_NUMBERS = 60;
    private static final int TIME_HOURSES = 24;
    private static final int TIME_MILLISECONDS = 1000;

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }

    public static Date parseDate(String time) {
        return parseDate(time, FORMAT);
    }

    /**
     * Returns null, after printing the stack trace, when time does not match format.
     */
    public static Date parseDate(String time, String format) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatTime(Date time) {
        return formatDate(time, FORMAT);
    }

    public static String formatDate(Date time) {
        return formatDate(time, FORMAT_DATE);
    }

    public static String formatDate(Date time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String formatUnixTime(long time) {
        return formatUnixTime(time, FORMAT);
    }

    /**
     * time is epoch milliseconds, printed in the device time zone; SimpleDateFormat accepts the
     * boxed Long as a Number.
     */
    public static String formatUnixTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(time);
    }

    public static String formatGMTUnixTime(long time ) {
        return formatGMTUnixTime(time , FORMAT);
    }


    public static String formatGMTUnixTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        // The raw offset is added and then the formatter applies the zone again; with a +8 hour
        // zone, time 0 becomes 28800000 and prints as 1970-01-01 16:00:00.
        return sdf.format(time + TimeZone.getDefault().getRawOffset());
    }

    public static Date getDate(long time ) {
        Date date = new Date(time);
        return date;
    }


    public static Date getGMTDate(long time) {
        Date date = new Date(time + TimeZone.getDefault().getRawOffset());
        return date;
    }


    public static long getGMTUnixTime(long currentTime) {

        // Subtracts the raw offset: with a +8 hour zone, 28800000 becomes 0.
        // getCurrentTimeZoneUnixTime adds it back.
        return currentTime - TimeZone.getDefault().getRawOffset();
    }

    public static long getCurrentTimeZoneUnixTime(long date) {
        return date + TimeZone.getDefault().getRawOffset();
    }

    public static long getGMTUnixTimeByCalendar() {
        Calendar aCalendar = Calendar.getInstance();
        long unixtime = aCalendar.getTimeInMillis();
        // Same result as passing the current time to getGMTUnixTime.
        return unixtime - TimeZone.getDefault().getRawOffset();
    }

    public static long getUnixTimeByCalendar() {
        Calendar aCalendar = Calendar.getInstance();

        return aCalendar.getTimeInMillis();
    }

    /**
     * 从一个时区变更到另一个时区
     */
    public static Date changeTimeZone(Date time, TimeZone oldZone,
                                      TimeZone newZone) {
        // A null time gives null.
        Date dateTmp = null;
        if (time != null) {
            // The shift is the difference of raw offsets: going from a +8 hour zone to a +0 zone
            // gives 28800000, so the result is 8 hours earlier.
            int timeOffset = oldZone.getRawOffset() - newZone.getRawOffset();
            dateTmp = new Date(time.getTime() - timeOffset);
        }
        return dateTmp;
    }

    /**
     * 根据不同时间段，转换时间描述
     */
    public static String formatTime(long time) {
        // time is in seconds; zero parts are left out and parts under 10 get a leading zero, so
        // 3725 gives 01小时02分05秒 and 0 gives an empty string.
        String timeDes = "";
        long hour = 0;
        long minute = 0;
        long second = 0;
        hour = time / 60 / 60;
        minute = time - hour * 60 * 60;
        minute = minute > 0 ? minute / 60 : 0;
        second = time >= 60 ? time % 60 : time;
        timeDes = (hour == 0 ? "" : (hour < 10 ? "0" + hour : hour) + "小时");
        timeDes += (minute == 0 ? "" : (minute < 10 ? "0" + minute : minute)
                + "分");
        timeDes += (second == 0 ? "" : (second < 10 ? "0" + second : second)
                + "秒");
        return timeDes;
    }

    /**
     * 转换时间描述
     */
    public static String formatDay(long time) {
        // time is in seconds, split into unpadded days, hours, minutes and seconds with zero parts
        // left out; 90061 gives 1天1小时1分钟1秒.
        String timeDes = "";
        long day = 0;
        long hour = 0;
        long minute = 0;
        long second = 0;
        day = time / 60 / 60 / 24;
        hour = time % (60 * 60 * 24) / 60 / 60;
        minute = time % (60 * 60) / 60;
        second = time % 60;
        timeDes = (day == 0 ? "" : day + "天");
        timeDes += (hour == 0 ? "" : hour + "小时");
        timeDes += (minute == 0 ? "" : minute + "分钟");
        timeDes += (second == 0 ? "" : second + "秒");
        return timeDes;
    }

    /**
     * time is epoch milliseconds. On the same day, under an hour gives 刚刚 or N分钟前, and an hour or
     * more gives HH:mm. Earlier in the same month, one or two days back gives 昨天 or 前天 plus HH:mm.
     * Other dates in this year give MM-dd HH:mm, and other years give yyyy-MM-dd.
     */
    public static String getDiffTime(long time) {
        String result = "";
        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(time);

        if (now.get(Calendar.YEAR) == startTime.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == startTime.get(Calendar.MONTH)) {
                if (now.get(Calendar.DATE) == startTime.get(Calendar.DATE)) {
                    // abs ignores direction, so 150000 ms on either side of now gives 2 minutes.
                    long bw = Math.abs(new Date().getTime() - time);

                    if (bw < 60 * 60 * 1000) {
                        int minutes = (int) (bw / 1000 / 60);
                        if (minutes < 1) {
                            result = "刚刚";
                        } else {
                            result = minutes + "分钟前";
                        }
                    } else {
                        result = formatUnixTime(time, FORMAT_TIME_2);
                    }
                } else {
                    // Steps now back one day and compares only the day of month, since year and
                    // month were already matched above.
                    now.add(Calendar.DATE, -1);
                    if (now.get(Calendar.DATE) == startTime.get(Calendar.DATE)) {
                        result = "昨天" + formatUnixTime(time, FORMAT_TIME_2);
                    } else {
                        now.add(Calendar.DATE, -1);
                        if (now.get(Calendar.DATE) == startTime
                                .get(Calendar.DATE)) {
                            result = "前天" + formatUnixTime(time, FORMAT_TIME_2);
                        } else {
                            result = formatUnixTime(time, "MM-dd HH:mm");
                        }
                    }
                }
            } else {
                result = formatUnixTime(time, "MM-dd HH:mm");
            }
        } else {
            result = formatUnixTime(time, FORMAT_DATE);
        }

        return result;
    }

    /**
     * Same calendar year gives MM-dd HH:mm, and any other year gives yyyy-MM-dd.
     */
    public static String getDiffYear(long time) {
        String result = "";
        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) == startTime.get(Calendar.YEAR)) {
            result = formatUnixTime(time, "MM-dd HH:mm");
        } else {
            result = formatUnixTime(time, FORMAT_DATE);
        }
        return result;
    }

    /**
     * getFormatTime, getDefaultTime and each getStandardize helper go through formatGMTUnixTime,
     * so each adds the raw offset before formatting.
     */
    public static String getFormatTime(String format, long time) {
        return formatGMTUnixTime(time, format);
    }

    public static String getDefaultTime(long time) {
        return formatGMTUnixTime(time, FORMAT);
    }


    public static String getStandardizeDate(long time){
        return formatGMTUnixTime(time, FORMAT_DATE);
    }

    public static String getStandardizeDate2(long time){
        return formatGMTUnixTime(time, FORMAT_DATE_2);
    }

    public static String getStandardizeTime(long time){
        return formatGMTUnixTime(time,FORMAT_TIME);
    }

    public static String getStandardizeTime2(long time){
        return formatGMTUnixTime(time,FORMAT_TIME_2);
    }

    public static String getStandardizeChinese(long time){
        return formatGMTUnixTime(time, FORMAT_CHINESE);
    }

    // 1: ended, 0: in range, -1: not started yet
    public static int getIsInTime(String beginTimeStr, String endTimeStr) {

        // Both strings use yyyy-MM-dd HH:mm:ss; a string that fails to parse becomes null and is
        // treated as an open bound.
        Date beginTime = parseDate(beginTimeStr);
        Date endTime = parseDate(endTimeStr);

        Date nowTime = getDate(System.currentTimeMillis());
        // Later checks override earlier ones: now equal to begin gives 0 rather than -1, and now
        // at or after end gives 1 even when it also matches begin.
        int result = beginTime != null && nowTime.compareTo(beginTime) <= 0 ? -1 : -2;
        if ((beginTime == null || nowTime.compareTo(beginTime) >= 0)
                && (endTime == null || nowTime.compareTo(endTime) <= 0)) {
            result = 0;
        }
        if (endTime != null && endTime.compareTo(nowTime) <= 0) {
            result = 1;
        }
        return result;
    }
}
