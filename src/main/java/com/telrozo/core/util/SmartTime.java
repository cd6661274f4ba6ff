package com.telrozo.core.util;

import java.util.Calendar;
import java.util.Date;

/**
 * A time of day split for display: {@link #time} as "h:mm" on the 12-hour clock and {@link #ampm}
 * as "AM" or "PM".
 */
public class SmartTime {

    public String time = "";
    public String ampm = "";

    public void formatTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hour = cal.get(Calendar.HOUR);
        time = (hour == 0 ? 12 : hour) + ":" + String.format("%02d", cal.get(Calendar.MINUTE));
        ampm = cal.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
    }
}
