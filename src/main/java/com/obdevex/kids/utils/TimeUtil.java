/*
 * Static date helpers: day start and end stamps, an hour:minute comparison, epoch seconds from
 * dash- or slash-separated date strings, and a relative age label. getTimeLine builds on
 * getSeconds, so a string that getSeconds cannot parse yields 0 seconds and is shown as a date.
 */
package com.obdevex.kids.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 获取当天的开始/结束时间
     * @return {开始时间,结束时间}
     */
    public static String[] getTodayStartAndEndTime() {
        return getTodayStartAndEndTime(new Date());
    }

    /**
     * 获取指定时间的开始/结束时间
     * @return {开始时间,结束时间}
     */
    public static String[] getTodayStartAndEndTime(Date date) {
        // Digits are not pattern letters in SimpleDateFormat, so 000000 and 235959 are copied as
        // they are after the formatted yyyyMMdd of the given date.
        SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyyMMdd000000", Locale.getDefault());
        String startTime = ymdSdf.format(date);
        ymdSdf = new SimpleDateFormat("yyyyMMdd235959", Locale.getDefault());
        String endTime = ymdSdf.format(date);
        return new String[]{
                startTime, endTime
        };
    }

    //比较大小
    public static boolean compareDate(String date1, String date2) {
        // Parses "H:m" strings and returns true only when date1 is strictly earlier: 08:30 against
        // 09:05 gives true, and equal times give false.
        int[] dates1 = {Integer.valueOf(date1.split(":")[0]), Integer.valueOf(date1.split(":")[1])};
        int[] dates2 = {Integer.valueOf(date2.split(":")[0]), Integer.valueOf(date2.split(":")[1])};
        if (dates1[0] < dates2[0]) {
            return true;
        } else if (dates1[0] == dates2[0] && dates1[1] < dates2[1]) {
            return true;
        }
        return false;
    }

    /**
     * 时间分割转换
     */
    public static String getTimeLine(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        String result = "";
        long logTime = System.currentTimeMillis() / 1000 - getSeconds(time);
        // Example: 125 seconds elapsed gives 2分钟前, anything under 60 gives 刚刚, and 7200 gives
        // 2小时前.
        if (logTime < 3600) {//小于一小时显示分钟
            long timeMinute = logTime / 60;
            if (timeMinute == 0) {
                result = "刚刚";
            } else {
                result = timeMinute + "分钟前";
            }
        } else if (logTime < 9 * 3600) {//小于9小时显示小时
            long timeHour = logTime / 60 / 60;
            result = timeHour + "小时前";
        } else {//显示日期
            // For a yyyy-MM-dd HH:mm:ss string, characters 5 to 15 are MM-dd HH:mm.
            result = time.substring(5, 16);
        }
        return result;
    }

    /**
     * 获取创建时间的时间戳
     */
    public static long getSeconds(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        String timeFormat = "yyyy-MM-dd HH:mm";
        // A 19-character value is taken to carry seconds, which are cut off to match the
        // minute-level pattern.
        if (19 == time.length()) {
            time = time.substring(0, 16);
        }
        if (!time.contains("-")) {// 有些时间是带斜杠的
            if (time.contains("/")) {
                timeFormat = "yyyy/MM/dd HH:mm";
            }
        }
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        try {
            Date date = sdf.parse(time);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
