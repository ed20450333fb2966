package net.norbenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具. Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * 当前日期 "yyyy-MM-dd".
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * 今年第一天, e.g. "2019-01-01".
     */
    public static String getCurrYearFirst() {
        return Calendar.getInstance().get(Calendar.YEAR) + "-01-01";
    }

    /**
     * 今天的日期 "yyyy-MM-dd", for the start (flag 0) as for the end (other flags) of a range.
     */
    public static String getMsOfThisDay(int flag) {
        return getCurrentDate();
    }

    /**
     * 本周一 (mark 0) 或本周日 (other marks) 的日期 "yyyy-MM-dd"; the week runs Monday to Sunday.
     */
    public static String getMsOfThisWeek(int mark) {
        Calendar calendar = Calendar.getInstance();
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (weekDay == 0) {
            weekDay = 7;
        }
        calendar.add(Calendar.DAY_OF_MONTH, mark == 0 ? 1 - weekDay : 7 - weekDay);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /**
     * Parses text with the pattern; null when it does not match.
     */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
