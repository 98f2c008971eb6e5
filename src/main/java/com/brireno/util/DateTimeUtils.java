/*
 * Turns epoch-millisecond timestamps into display strings: relative "ago" labels, today/yesterday
 * titles, next-day dates, same-day checks and short duration clocks. Day comparisons format both
 * instants with the shared yyyy-MM-dd formatter and compare the strings, so they follow the
 * default time zone. Localized labels come from the string resources of the Context passed in.
 */
package com.brireno.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.brireno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间操作类
 */
public class DateTimeUtils {
    /**
     * The date key that every same-day comparison below builds and compares.
     */
    public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public final static SimpleDateFormat minuteFormat = new SimpleDateFormat("HH:mm");
    public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public final static SimpleDateFormat dateFullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public final static SimpleDateFormat dateTimeFormat2 = new SimpleDateFormat("yyyy年MM月dd日");


    public static final int ONE_MINUTES = 1000 * 60; // 1 minute
    public static final int ONE_HOURS = ONE_MINUTES * 60; // 1 hour
    /**
     * Equals 86,400,000 ms, which still fits in an int.
     */
    public static final int ONE_DAY = ONE_HOURS * 24; // 1 day

    /**
     * 计算给定时间到现在已经过去多少时间 day h m
     */
    public static String computeHowLongAgo(Context context, long time) {
        String timeStr = "";
        // A future time gives a negative diff and falls through to "just now".
        long diff = System.currentTimeMillis() - time; // the difference
        // value
        // display time accuracy to minutes
        if (diff > ONE_DAY) { // over 1 day
            Date date = new Date(time);
            timeStr = dateFormat.format(date);
        } else if (diff > ONE_HOURS) { // is smaller than 1 day but larger
            // than 1 hour
            int hour = (int) (diff / (ONE_HOURS));
            timeStr = context.getString(R.string.hours_ago, Integer.valueOf(hour));
        } else if (diff > ONE_MINUTES) { // is smaller than 1 hour but larger
            // than 1 minute
            int minute = (int) (diff / (ONE_MINUTES));
            timeStr = context.getString(R.string.minutes_ago, Integer.valueOf(minute));
        } else {
            timeStr = context.getString(R.string.just_now);
        }
        return timeStr;
    }

    /**
     * 获取时间的title，当天显示“今天”，昨天显示“昨天”，其他类型displayTime的格式
     */
    public static String getTimeTitle(Context context, long displayTime) {
        Calendar curCal = Calendar.getInstance();
        Date date = new Date(displayTime);
        String dateStr = dateFormat.format(date);
        String curDateStr = dateFormat.format(curCal.getTime());
        if (dateStr.equals(curDateStr)) {// 今日
            return context.getString(R.string.todays);
        } else {
            // Stepping the calendar back one day gives yesterday's key, with month and year
            // rollover handled by Calendar.
            curCal.add(Calendar.DAY_OF_MONTH, -1);
            curDateStr = dateFormat.format(curCal.getTime());
            if (dateStr.equals(curDateStr)) {// 昨日
                return context.getString(R.string.yesterdays);
            }
            return dateFormat.format(date);
        }
    }

    /**
     * 判断给定时间是否在今天
     */
    public static boolean isTimeBetweenToday(long dateTime) {
        Date curDate = new Date(System.currentTimeMillis());
        String curDateStr = dateFormat.format(curDate);
        Date date = new Date(dateTime);
        String dateStr = dateFormat.format(date);
        if (curDateStr.equals(dateStr)) {// 今日
            return true;
        }
        return false;
    }

    /**
     * 返回给定的时间的下一天
     */
    public static String getTomorrowStr(long nowDate, SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(nowDate);
        // Adding one calendar day rolls over month ends, so Jan 31 becomes Feb 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format.format(calendar.getTime());
    }


    /**
     * @return true:处于同一天
     */
    public static boolean isTimeInOneday(long time1, long time2) {
        Date date1 = new Date(time1);
        String dateStr1 = dateFormat.format(date1);
        Date date2 = new Date(time2);
        String dateStr2 = dateFormat.format(date2);
        if (dateStr1.equals(dateStr2)) {
            return true;
        }
        return false;
    }


    /**
     * 格式化时间
     *
     * @return HH:mm:ss，小时为0时为mm:ss
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long time) {
        try {
            DateFormat format = new SimpleDateFormat("HH:mm:ss");
            // Parsing midnight gives the base instant in the local zone, so adding the duration
            // yields it as a clock reading; durations of 24 hours or more wrap, because HH shows
            // only the hour of the day.
            Date date = format.parse("00:00:00");
            String formatTime = format.format(new Date(date.getTime() + time));
            // Drops a zero hour: 65,000 ms formats as "00:01:05" and returns "01:05", while
            // 3,725,000 ms stays "01:02:05".
            if (formatTime.startsWith("00:")) {
                formatTime = formatTime.substring(3);
            }
            return formatTime;
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure yields an empty string instead of throwing.
            return "";
        }

    }
}
