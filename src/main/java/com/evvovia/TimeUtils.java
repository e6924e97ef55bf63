package com.evvovia;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * @Description 时间格式化
 */
public class TimeUtils {

    /**
     * Playback time as in MovieActivity: 65000 ms gives "01:05", 3725000 ms gives "01:02:05".
     */
    public static String stringForTime(int milliseconds) {
        int seconds = milliseconds / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h != 0) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Row time from epoch seconds: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd".
     */
    public static String secondToTime(String seconds) {
        Date date = new Date(Long.parseLong(seconds) * 1000);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String now = day.format(new Date());
        String then = day.format(date);
        if (now.equals(then)) {
            return new SimpleDateFormat("HH:mm").format(date);
        } else if (now.substring(0, 4).equals(then.substring(0, 4))) {
            return new SimpleDateFormat("MM-dd HH:mm").format(date);
        }
        return then;
    }

    /**
     * Age in whole years from a "yyyy-MM-dd" birth date, e.g. "20岁". "0" (no birthday) gives "0岁".
     */
    public static String yearsToTime(String birth) {
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birth));
        } catch (ParseException e) {
            return "0岁";
        }
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) * 100 + today.get(Calendar.DAY_OF_MONTH)
                < born.get(Calendar.MONTH) * 100 + born.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0) + "岁";
    }
}
