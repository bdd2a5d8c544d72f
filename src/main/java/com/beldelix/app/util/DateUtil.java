/*
 * Formats and compares times with the compact yyyyMMddHHmmss pattern and the readable yyyy-MM-dd
 * HH:mm:ss pattern, both in the default locale and shared as static formatters. Parse failures in
 * the string-based methods surface as RuntimeException.
 */
package com.beldelix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtil {

    //时间转换为String  格式为yyyyMMddHHmmss
    private final static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());

    private final static SimpleDateFormat finesdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * 计算两个时间之间的日期天数
     *
     * @param firstTime
     * @param secondTime 格式为yyyyMMddHHmmss
     * @return 差多少天
     */
    public int getDay(Date firstTime, String secondTime) throws ParseException {
        String first = null;
        int day = 0;
        Calendar date = new GregorianCalendar();
        Calendar todate = Calendar.getInstance();
        first = sdf.format(firstTime);
        sdf.parse(first);
        sdf.parse(secondTime);
        // Round-tripping firstTime through the pattern drops its milliseconds, so both dates are
        // compared to the second.
        date.setTime(sdf.parse(first));
        todate.setTime(sdf.parse(secondTime));
        // Adds whole days to the second time until it is no longer earlier than the first, so
        // partial days round up: 20140615130000 against 20140613120000 gives 3, and a first time
        // not after the second gives 0.
        while (date.compareTo(todate) > 0) {
            todate.add(Calendar.DATE, 1);
            day++;
        }
        return day;
    }

    /**
     * 判断是否过期
     *
     * @param date 时间格式要求为:yyyyMMdd 例如:20140613
     * @return
     */
    public static boolean isOutOfDate(long date) {
        Date today = new Date();
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyyMMdd", Locale.getDefault());
        String todayStr = format.format(today); //当天
        long todayL = Long.parseLong(todayStr);
        // Compares dates as plain numbers: on 20140614 an argument of 20140613 is out of date,
        // while today's own value is not.
        return todayL > date;
    }

    /**
     * 获取当前的时间戳
     *
     * @return 时间戳
     */

    public static String getTimeStemp() {
        return sdf.format(new Date());
    }


    /**
     * 判断是否过期
     *
     * @param time 时间格式要求为:yyyyMMddHHmmss 例如:20140613000000
     * @return
     */
    public static boolean isOutOfDate(String time) {
        Date now = new Date();

        try {
            Date mtime = sdf.parse(time);
            //当前时间是否在mtime之后
            return now.after(mtime);
        } catch (ParseException e) {
            throw new RuntimeException("参数格式不合法");
        }
    }


    /**
     * 获取24小时后的时间
     *
     * @param formatTime String yyyyMMddHHmmss
     * @return
     */
    public static Date getNetDayTime(String formatTime) {
        try {
			/*
			 *将时间转化为Date
			 */
            Date time = sdf.parse(formatTime);

			/*
			 * 获取24小时后的时间
			 * time+60*60*24
			 */
            return new Date(time.getTime() + ((long) 60 * 60 * 24 * 1000));
        } catch (ParseException e) {
            throw new RuntimeException("参数格式不合法");
        }
    }


    /**
     * 获取当期系统的时间来做文件名称
     *
     * @return
     */
    public static String getFileName() {
        // Uses the same pattern as getTimeStemp.
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static String getDateEN() {
        return finesdf.format(new Date(System.currentTimeMillis()));
    }

}
