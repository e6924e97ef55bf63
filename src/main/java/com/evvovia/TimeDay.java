package com.evvovia;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * @Description 相爱天数与日期
 */
public class TimeDay {

    /**
     * Whole days from the given epoch milliseconds until now; 0 on the first day.
     */
    public static int time(String millis) {
        return (int) ((System.currentTimeMillis() - Long.parseLong(millis)) / (24 * 60 * 60 * 1000L));
    }

    /**
     * Epoch seconds as a "yyyy-MM-dd" date.
     */
    public static String TimeStamp(String seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }
}
