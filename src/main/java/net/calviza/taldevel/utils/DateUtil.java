package net.calviza.taldevel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates with the DateStyle patterns or explicit patterns; times are epoch
 * milliseconds.
 */
public class DateUtil {

    public static String toString(Date date, DateStyle style) {
        return date == null ? null : format(style.getValue()).format(date);
    }

    public static String toString(long time, DateStyle style) {
        return format(style.getValue()).format(new Date(time));
    }

    public static Date toDate(String date, DateStyle style) {
        if (date == null) {
            return null;
        }
        try {
            return format(style.getValue()).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Formats a time in milliseconds, given as text, with pattern. */
    public static String getDate(String time, String pattern) {
        return format(pattern).format(new Date(Long.parseLong(time)));
    }

    /** Parses date with pattern; 0 when it does not parse. */
    public static long getTimeStampByString(String date, String pattern) {
        try {
            return format(pattern).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Session list time: HH:mm today, 昨天 HH:mm yesterday, MM月dd日 this year, else yyyy年MM月dd日. */
    public static String getShowTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        int days = (int) Math.round((startOfDay(now) - startOfDay(then)) / 86400000.0);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) || days == 1) {
            if (days == 0) {
                return toString(time, DateStyle.HH_MM);
            }
            if (days == 1) {
                return "昨天 " + toString(time, DateStyle.HH_MM);
            }
            return toString(time, DateStyle.MM_DD_CN);
        }
        return toString(time, DateStyle.YYYY_MM_DD_CN);
    }

    /** Calendar days a journey covers, counting both its first and its last day. */
    public static int numDaysFrom(long start, long end) {
        Calendar s = Calendar.getInstance();
        s.setTimeInMillis(start);
        Calendar e = Calendar.getInstance();
        e.setTimeInMillis(end);
        long startDay = startOfDay(s);
        long endDay = startOfDay(e);
        return (int) Math.round((endDay - startDay) / 86400000.0) + 1;
    }

    /** "MM月dd日" for a one-day journey, else "MM月dd日-MM月dd日". */
    public static String displayJourneyDate(long start, long end) {
        String from = toString(start, DateStyle.MM_DD_CN);
        String to = toString(end, DateStyle.MM_DD_CN);
        return from.equals(to) ? from : from + "-" + to;
    }

    private static int dayIndex(Calendar c) {
        return c.get(Calendar.YEAR) * 400 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static long startOfDay(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d.getTimeInMillis();
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
