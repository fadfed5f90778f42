/*
 * Converts millisecond values to text and checks whether a time falls at night, using three shared
 * formatters in the default time zone. It can also read the current time from a web server's Date
 * header, returning 0 when the connection fails.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换
 */
public class TimeConvert {

    private static final String TAG = "TimeConvert";
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);


    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return dateFormat.format(date);
    }

    public static String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        return timeFormat.format(date);
    }

    public static String getHMSTimeToString(long milSecond) {
        String time = "";
        // Values below 1000 ms print as "00:00:00"; other values give the local time of day of
        // that instant, not an elapsed duration.
        if (milSecond / 1000 == 0) {
            time = "00:00:00";
        } else {
            Date date = new Date(milSecond);
            time = hmsFormat.format(date);
        }
        return time;
    }

    /**
     * 当前时间是否为夜晚 true为夜晚
     */
    public static boolean isNight() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, so night here is 20:00 through 08:59; for example 8:30
        // counts as night and 9:00 does not.
        return (hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8);
    }
    /**
     * 指定时间是否为夜晚 true为夜晚
     */
    public static boolean isNight(long timetamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timetamp);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        return (hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8);
    }

    public static String caculateHMSTimeToString(long timetemp){
        long totalSeconds = timetemp/1000;
        // Splits a duration: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds,
        // printed as "01:02:05".
        int hours = (int) (totalSeconds / 3600);
        int minutes = (int) ((totalSeconds - hours * 3600) / 60);
        int seconds = (int) (totalSeconds - (hours * 3600) - (minutes * 60));
        // "00" pads to at least two digits but keeps more, so 100 hours prints as "100".
        DecimalFormat decimalFormat=new DecimalFormat("00");
        StringBuilder stringBuilder = new StringBuilder();
        return stringBuilder.append(decimalFormat.format(hours))
                .append(":")
                .append(decimalFormat.format(minutes))
                .append(":")
                .append(decimalFormat.format(seconds)).toString();
    }

    /**
     * 通过URLConnection获取网站时间
     */

    public static long getWebsiteDatetime() {
        try {
            String webUrl="http://www.baidu.com";
            URL url = new URL(webUrl);// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            uc.connect(); // 发出连接
            // getDate returns the response's Date header in milliseconds, or 0 when the header is
            // absent.
            long ld = uc.getDate(); // 取得网站日期时间
            Date date=new Date(ld); // 转换为标准时间对象
            Log.d(TAG, "当前时间:"+timeFormat.format(date));
            return  date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception; callers get 0 as the failure value.
        return  0;
    }

}
