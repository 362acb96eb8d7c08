/*
 * Converts between second-level Unix timestamps (usually passed as decimal strings), Date objects
 * and display strings, and turns a timestamp's age into relative Chinese labels. The
 * relative-label methods (getTimeGap3, getTime, getMessageTime) measure the gap against
 * System.currentTimeMillis(). Past one day, getTime and getMessageTime fall back to isYesterday,
 * isSameYear and the TimeStamp3Date* formatters. Every formatter builds a new SimpleDateFormat per
 * call in the device's default time zone, and the class has no fields, so calls share no state.
 * Several methods catch their own exceptions and return null, an empty string or the current time
 * instead of throwing.
 */
package com.garletor.common.util;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 *  时间工具类
 *
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

    /**
     * 工具描述: 根据秒级时间戳返回距今的时间间隔文字
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeGap3(String beg, Date now) {
        // Stays null when beg cannot be parsed as a long, because the parse error is caught below
        // and only printed.
        String ti = null;
        try {
            // 记录当前的系统时间
            long times = System.currentTimeMillis();
            // 记录的时间毫秒数
            long today = Long.parseLong(beg) * 1000;

            // 间隔秒数
            long gap = (times - today) / 1000;

            // 判断当前时间和记录的时间之间的长短来动态显示时间
            if (gap < 60) {
                // Gaps under 60 seconds are rounded up to one minute rather than shown in seconds;
                // this includes negative gaps from timestamps in the future.
                ti = 1 + "分钟前";
            } else if (gap < 60 * 60) {
                long time = gap / 60;
                ti = time + "分钟前";
            } else if (gap < 60 * 60 * 24) {
                long time = gap / 3600;
                ti = time + "小时前";
            } else if (gap < 60 * 60 * 24 * 30) {
                // Whole days, e.g. a gap of 200000 s gives 200000 / 86400 = 2 days ago.
                long time = gap / (3600 * 24);
                ti = time + "天前";
            } else if (gap < 60 * 60 * 24 * 30 * 12) {
                // Months are approximated as 30 days, so a gap of 5000000 s gives 5000000 /
                // 2592000 = 1 month; the year branch below likewise uses 360-day years.
                long time = gap / (3600 * 24 * 30);
                ti = time + "个月前";
            } else {
                long time = gap / (3600 * 24 * 30 * 12);
                ti = time + "年前";
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return ti;
    }

    /**
     * 获得当前日期
     *
     * @return
     */
    public static String getCurrentTime() {
        // A new formatter is created on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads; the output uses the default time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        return f.format(curDate);
    }

    /**
     * Date-only variant of getCurrentTime, in yyyy-MM-dd form.
     */
    public static String getCurrentTime2() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date();
        return f.format(curDate);
    }

    /**
     * 获得当前小时
     *
     * @return
     */
    public static int getCurrentHour() {
        // setToNow fills the fields in the default time zone, so hour is the local 24-hour clock
        // value.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int hour = t.hour; // 0-23
        return hour;
    }

    /**
     * 工具描述: 取得指定秒数的时间文字
     */
    public static String getTime(long time) {
        // time is in seconds; ti stays null if any step below throws.
        String ti = null;
        try {
            // Elapsed whole seconds since the timestamp; a future timestamp gives a negative gap
            // and falls into the 刚刚 branch.
            long timegap = (System.currentTimeMillis() - (time * 1000)) / 1000;

            // 判断当前时间和记录的时间之间的长短来动态显示时间
            if (timegap < 60) {
                ti = "刚刚";
            } else if (timegap < 60 * 60) {
                long t = timegap / 60;
                ti = t + "分钟前";
            } else if (timegap < 60 * 60 * 24) {
                long t = timegap / 3600;
                ti = t + "小时前";
            } else {
                // After 24 hours the label switches from elapsed units to calendar wording: 昨天
                // plus HH:mm for the previous calendar day, MM-dd HH:mm within the current year,
                // otherwise yyyy-MM-dd. isYesterday and isSameYear take milliseconds, hence time *
                // 1000, while the formatters take the original seconds as a string.
                if (isYesterday(time * 1000)) {
                    String timestr = TimeStamp3Date3byFormart(time + "", "HH:mm");
                    ti = "昨天 " + timestr;
                } else if (isSameYear(time * 1000)) {
                    String timestr = TimeStamp3Date3byFormart(time + "", "MM-dd HH:mm");
                    ti = timestr;
                } else {
                    ti = TimeStamp3Date31(time + "");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ti;

    }


    // 是否为昨天
    public static boolean isYesterday(long time) {
        // Yesterday is found by rolling a calendar for now back one day, so year boundaries work:
        // on the first day of a year, yesterday's year and day-of-year come from the last day of
        // the previous year.
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DAY_OF_MONTH, -1);
        int yesterdayYear = c.get(Calendar.YEAR);
        int yesterday = c.get(Calendar.DAY_OF_YEAR);
        // The same Calendar is reused for the input, which is why yesterday's year and day were
        // copied into locals first.
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == yesterdayYear && c.get(Calendar.DAY_OF_YEAR) == yesterday;
    }

    // 是否和今天同一年
    public static boolean isSameYear(long time) {
        // Compares the calendar year of the millisecond timestamp with the current year, both in
        // the default time zone.
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        int thisYear = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        int msgyear = c.get(Calendar.YEAR);
        System.out.println(thisYear - msgyear);
        return (thisYear - msgyear) == 0;
    }

    /**
     * Today shifted by pos days, formatted as yyyy-MM-dd; pos may be negative, and Calendar.add
     * carries across month and year ends, e.g. pos = 1 on a month's last day yields the 1st of the
     * next month.
     */
    public static String getDataString(int pos) {
        Date date = new Date();// 取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE, pos);// 把日期往后增加pos天,整数往后推,负数往前移动

        date = calendar.getTime(); // 这个时间就是日期推移pos天的结果
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        return formatter.format(date);
    }

    /**
     * Parses yyyy-MM-dd as local midnight and returns its epoch seconds as a string. If parsing
     * fails, the exception is only printed and date keeps its initial value, so the current time
     * in seconds is returned.
     */
    public static String date2TiemStamp(String dateStr) {
        Date date = new Date();// 取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * Same parsing and same fallback to the current time as date2TiemStamp, but returns the
     * seconds as a long.
     */
    public static long date2TiemStamp2(String dateStr) {
        Date date = new Date();// 取时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    /**
     * Epoch seconds of the current moment moved by pos days; unlike getDataString, the time of day
     * is kept.
     */
    public static String getTimeStamp(int pos) {
        Date date = new Date();// 取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE, pos);// 把日期往后增加pos天,整数往后推,负数往前移动

        date = calendar.getTime(); // 这个时间就是日期推移pos天的结果

        return String.valueOf(date.getTime() / 1000);
    }

    /**
     * Shifts a second-level timestamp by pos calendar months. Calendar.add clamps the day when the
     * target month is shorter, e.g. the 31st plus one month in a 30-day month gives the 30th.
     * Returns an empty string if timestamp does not parse.
     */
    public static String getAddMonthTimeStamp(String timestamp,int pos) {
        try {
            Long timestamp2 = Long.parseLong(timestamp) * 1000;

            Date date = new Date(timestamp2);

            Calendar calendar = new GregorianCalendar();
            calendar.setTime(date);
            calendar.add(calendar.MONTH, pos);// 把日期往后增加pos个月,整数往后推,负数往前移动

            date = calendar.getTime(); // 这个时间就是日期推移pos个月的结果

            return String.valueOf(date.getTime() / 1000);
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Adding 0 days changes nothing, so this returns the current epoch seconds as a string.
     */
    public static String getTimeStamp() {
        Date date = new Date();// 取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE, 0);

        date = calendar.getTime();

        return String.valueOf(date.getTime() / 1000);
    }


    /**
     * 将毫秒时间格式化为日期,格式为：yyyy-MM-dd
     *
     * @return String
     */
    public static String getTime2(long time) {

        // Unlike the TimeStamp3Date* methods, this takes milliseconds, not seconds.
        Date currentTime = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date(String timeString) {
        // Seconds are scaled to milliseconds for Date. A null or non-numeric string throws
        // NumberFormatException to the caller, as in each TimeStamp* formatter here.
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp2DateYYMM(String timeString) {
        // Year and month only, with 年 and 月 as separators.
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date2(String timeString) {
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date3(String timeString) {
        // The single space between date and time in this pattern is what getMessageTime splits on
        // to extract the hour.
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date3HHmm(String timeString) {
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串按指定格式转为日期字符串
    public static String TimeStamp3Date3byFormart(String timeString, String formatString) {
        // formatString can be any SimpleDateFormat pattern, and an invalid pattern throws
        // IllegalArgumentException; getTime calls this with HH:mm and MM-dd HH:mm.
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }


    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3DateMMdd(String timeString) {
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date31(String timeString) {
        // Same output as TimeStamp3Date; getTime and getMessageTime use it for their oldest
        // timestamps.
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date4(String timeString) {
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");

        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }

    // 将秒级时间戳字符串转为日期字符串
    public static String TimeStamp3Date5(String timeString) {
        Long timestamp = Long.parseLong(timeString) * 1000;

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss");
        String date = sdf.format(new java.util.Date(timestamp));

        return date;
    }


    /**
     * 将字符串转为日期
     */
    public static java.util.Date strToDateLong(String strDate) {
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match yyyy-MM-dd HH:mm:ss, and any trailing text after a matching prefix is ignored.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        return formatter.parse(strDate, pos);
    }


    /**
     * 获取消息的时间文字
     *
     * @return String
     */
    public static String getMessageTime(String time) {
        // Starts as an empty string, so a time that cannot be parsed yields "" rather than null.
        String ti = "";
        try {
            long timegap = (System.currentTimeMillis() - (Long.parseLong(time) * 1000)) / 1000;


            if (timegap < 60) {
                ti = "刚刚";
            } else if (timegap < 60 * 60) {
                long t = timegap / 60;
                ti = t + "分钟前";
            } else if (timegap < 60 * 60 * 24) {
                long t = timegap / 3600;
                ti = t + "小时前";
            } else if (timegap < 60 * 60 * 48 && isYesterday(Long.parseLong(time) * 1000)) {
                // Reached only for gaps of 24 to 48 hours whose timestamp fell on the previous
                // calendar day; a gap in that range on an earlier day falls through to a plain
                // yyyy-MM-dd date.
                String timestr = TimeStamp3Date3("" + time);
                // Takes the HH part of the yyyy/MM/dd HH:mm:ss string, e.g. a time part of
                // 14:05:09 gives 14 and the label 昨天 14 点.
                String hour = timestr.split(" ")[1].split(":")[0];
                ti = "昨天 " + hour + " 点";
            } else {
                ti = TimeStamp3Date31("" + time);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ti;

    }
}
