package com.common.util;

import android.content.Context;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. The app passes dates around as "yyyy-MM-dd" (short) and
 * "yyyy-MM-dd HH:mm:ss" (long) strings; parsing returns null for text that does not match.
 */
public class DateUtils {

    private static final String SHORT = "yyyy-MM-dd";
    private static final String LONG = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private DateUtils() {
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Date parse(String text, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text, new ParsePosition(0));
    }

    /**
     * "yyyy-MM-dd", e.g. "2017-03-05".
     */
    public static String dateToStr(Date date) {
        return format(date, SHORT);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    public static String dateToStrLong(Date date) {
        return format(date, LONG);
    }

    /**
     * Month and day, e.g. "03月05日".
     */
    public static String dateToStrDate(Date date) {
        return format(date, "MM月dd日");
    }

    /**
     * Year, month and day, e.g. "2017年03月05日".
     */
    public static String dateToStrDate2(Date date) {
        return format(date, "yyyy年MM月dd日");
    }

    /**
     * Four-digit year, e.g. "2017".
     */
    public static String dateToStrYear(Date date) {
        return format(date, "yyyy");
    }

    /**
     * Two-digit month, e.g. "03".
     */
    public static String dateToStrMonth(Date date) {
        return format(date, "MM");
    }

    /**
     * Two-digit day of month, e.g. "05".
     */
    public static String dateToStrDay(Date date) {
        return format(date, "dd");
    }

    /**
     * Parses "yyyy-MM-dd"; anything after the date is ignored.
     */
    public static Date strToDate(String text) {
        return parse(text, SHORT);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss".
     */
    public static Date strToDateLong(String text) {
        return parse(text, LONG);
    }

    public static String getDateByLongWithFormat(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * The date of millis in the device's own date style.
     */
    public static String getDateByLongVal(Context context, long millis) {
        return android.text.format.DateUtils.formatDateTime(context, millis,
                android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Whole calendar days from date2 to date1 (both "yyyy-MM-dd..." strings, only the date part
     * counts), e.g. 2 from the 1st to the 3rd; negative when date1 is earlier. 0 when either does
     * not parse.
     */
    public static long getDays(String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(SHORT, Locale.getDefault());
            long diff = format.parse(date1).getTime() - format.parse(date2).getTime();
            return Math.round((double) diff / DAY_MILLIS);
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The day delay days after date ("yyyy-MM-dd..."), as "yyyy-MM-dd". delay may be negative.
     */
    public static String getNextDay(String date, String delay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(strToDate(date));
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(delay));
        return dateToStr(calendar.getTime());
    }

    /**
     * Weekday of a "yyyy-MM-dd..." string, e.g. "星期一".
     */
    public static String getWeekStr(String date) {
        return "星期" + weekName(date);
    }

    /**
     * Short weekday of a "yyyy-MM-dd..." string, e.g. "周一".
     */
    public static String getWeekStr2(String date) {
        return "周" + weekName(date);
    }

    private static String weekName(String date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(strToDate(date));
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
