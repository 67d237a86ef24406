/*
 * Checks whether automatic time and automatic time zone are both enabled, and normalises timestamp
 * strings to their first 19 characters. When a string ends in Z, the hour is moved to UTC+8 and
 * the date is rolled forward if the hour passes midnight. getTimeString guards the length before
 * calling the private helpers, which assume at least 20 characters.
 */
package com.cyvoria.cgg.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {


    /**
     * These match the integer values of the settings; OFF is also passed as the default, so a
     * missing setting reads as disabled.
     */
    private static final int ON = 1;
    private static final int OFF = 0;

    //判断是否同时开启了自动时间和自动时区
    public static boolean getTimeStatus(Context context) {
        int autoTimeStatus;
        int autoTimeZoneStatus;
        // From API 17 these settings are read from Settings.Global; older devices read them from
        // Settings.System.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            autoTimeStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, OFF);
            autoTimeZoneStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, OFF);
        } else {
            autoTimeStatus = Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, OFF);
            autoTimeZoneStatus = Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME_ZONE, OFF);
        }
        return autoTimeStatus == ON && autoTimeZoneStatus == ON;
    }


    //截取前19位，即 "yyyy-MM-ddTHH:mm:ss"
    private static String cutTimeString(String str) {
        // Throws for strings shorter than 19 characters; getTimeString only calls it after
        // checking for at least 20.
        return str.substring(0, 19);
    }

    //判断时间字符串是否以Z或z结尾
    private static boolean isEndOfZ(String str) {
        // Throws on an empty string; it is only reached after the length check.
        return str.charAt(str.length() - 1) == 'Z' || str.charAt(str.length() - 1) == 'z';
    }


    //小时数加8（UTC转为UTC+8），结果补足两位
    private static String getEightHourMore(String str) {
        if (str.charAt(0) == '0') {
            str = str.substring(1, 2);
        }
        // Worked example: "18" gives (18 + 8) % 24 = 2, which is then padded to "02"; "09" becomes
        // "9" and gives 17.
        String afterConvertString = String.valueOf((Integer.parseInt(str) + 8) % 24);
        return afterConvertString.length() == 1 ? "0" + afterConvertString : afterConvertString;
    }

    public static String getTimeString(String time) {
        // Null and strings shorter than 20 characters come back unchanged, so a bare 19-character
        // timestamp is not converted.
        if (time == null || time.length() < 20) {
            return time;
        }
        if (isEndOfZ(time)) {
            String newTime = cutTimeString(time);
            // Characters 11 to 13 hold the hour, which moves to UTC+8.
            String afterConvertString = getEightHourMore(time.substring(11, 13));
            // From 16:00 UTC it is the next day in UTC+8, so the date moves on one day too.
            if (Integer.parseInt(time.substring(11, 13)) >= 16) {
                // %tF formats the date as yyyy-MM-dd. The month is lowered by one because calendar
                // months are zero-based, and the day is raised by one. GregorianCalendar is
                // lenient by default, so a month's last day rolls over to the first of the next
                // month.
                newTime = String.format(Locale.US, "%tF", new GregorianCalendar(Integer.parseInt(newTime.substring(0, 4)),
                        Integer.parseInt(newTime.substring(5, 7)) - 1, Integer.parseInt(newTime.substring(8, 10)) + 1))
                        + newTime.substring(10);
            }
            // Replaces characters 11 and 12 with the converted hour, so "18:30:00Z" becomes
            // "02:30:00" on the following date.
            return newTime.substring(0, 11) + afterConvertString + newTime.substring(13, newTime.length());
        }
        // Strings that do not end in Z are cut to 19 characters without any hour shift, which
        // drops any fraction or offset.
        return cutTimeString(time);
    }

    //判断是否是同一天
    public static boolean isSameDate(String firstTime, String secondTime){
        if(firstTime == null){
            return false;
        }
        if(secondTime == null || secondTime.isEmpty()){
            return false;
        }
        // The whole of firstTime must equal the first 10 characters of secondTime, so firstTime
        // has to be a bare yyyy-MM-dd date. A non-empty secondTime shorter than 10 characters
        // throws.
        return firstTime.equals(secondTime.substring(0,10));
    }
}
