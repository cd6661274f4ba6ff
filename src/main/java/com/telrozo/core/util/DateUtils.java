/*
 * Converts timestamp strings from a "yyyy-MM-ddTHH:mm:ssZ" style format into Date objects and
 * display text. It also builds relative "ago" labels, mm:ss and hh:mm:ss durations, the list Match
 * closest to now, and day-boundary dates. Most string entry points first pass through
 * formatDateString, which turns the T-separated form into "yyyy-MM-dd HH:mm:ss" for
 * SimpleDateFormat. Parse failures are logged through Timber and become null, an empty string or,
 * in parse and parseGame, the current time. Every method builds its own formatter or Calendar, so
 * there is no shared mutable state.
 */
package com.telrozo.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.telrozo.core.data.Match;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DateUtils {

    /**
     * Day name, day, month name and a 12-hour clock with an AM/PM marker, in the default locale.
     */
    public static final String DISPLAY_DATE_FORMAT = "EEE d MMM, hh:mm a";

    public static String parseDateString(String dateString, String currentPattern, String resultPattern) {

        // The fixed pattern "yyyy-MM-dd" is what the input must match; any parse failure is caught
        // below and yields "".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = formatter.parse(dateString);
            SimpleDateFormat format = new SimpleDateFormat("EEEE, MMM d");

            return format.format(date);

        } catch (Exception e) {
            Timber.e(e, "Can't parse date");
        }

        return "";
    }

    public static Date parseStringToDate(String dateString) {

        // Appending " GMT" lets the Z field read the time as UTC, not as device-local time. Null
        // or empty input becomes " GMT", which fails to parse and returns null.
        dateString = formatDateString(dateString) + " GMT";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            Timber.e(e, "");
        }

        return null;
    }

    public static Date parseStringOnlyToDate(String dateString) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            Timber.e(e, "");
        }

        return null;
    }

    public static Date parseCurrentCalendarDateOnly(Date currentDate) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Formatting to "yyyy-MM-dd" and parsing it back drops the time of day, giving local
            // midnight of the same calendar day.
            String formattedDate = formatter.format(currentDate);
            return formatter.parse(formattedDate);
        } catch (ParseException e) {
            Timber.e(e, "");
        }

        return null;
    }

    public static String createStringFromDate(Date generatedDate, String format) {

        String dateString = "";

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // A Date at epoch 0 stands for an unset time and shows "TBC". A null date throws
            // inside the try and yields "error". An invalid pattern fails at the SimpleDateFormat
            // constructor, outside the try, so that exception reaches the caller.
            if (generatedDate.getTime() == 0) {
                dateString = "TBC";
            } else {
                dateString = sdf.format(generatedDate);
            }
        } catch (Exception e) {
            dateString = "error";
            Timber.e(e, "");
        }
        return dateString;
    }

    public static String parse(String date) {

        //get current date
        Calendar cal = Calendar.getInstance();
        //Format according to our needs
        String datestring = formatDateString(date);
        // The string is parsed in the default time zone, and the zone and DST offsets are then
        // added. The device's UTC offset is therefore applied twice, as parseGame also does. If
        // parsing fails, cal keeps the current time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            //parse the string and flush out to updated object
            Date parsed = df.parse(datestring);
            //set the calendar
            cal.setTime(new Date(parsed.getTime() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        } catch (ParseException e) {
            Timber.e(e, "");
        }

        SmartTime time = new SmartTime();
        time.formatTime(cal.getTime());

        // Calendar.MONTH is 0-based, which matches the month array index directly.
        String dateTime = month[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.DATE) + ", " + cal.get(Calendar.YEAR);
        dateTime += " - " + time.time + " " + time.ampm;

        return dateTime;
    }

    public static String formatDateString(String date) {
        // Splitting "yyyy-MM-ddTHH:mm:ssZ" on T and dropping the final character gives "yyyy-MM-dd
        // HH:mm:ss". Input without a T throws ArrayIndexOutOfBoundsException, which callers do not
        // catch.
        if (date == null || date.length() <= 0) return "";
        String[] dateTime = date.split("T");
        date = dateTime[0] + " " + dateTime[1];
        return date.substring(0, date.length() - 1);
    }

    public static String parseGame(String date) {
        //get current date
        Calendar cal = Calendar.getInstance();
        String datestring = formatDateString(date);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            //parse the string and flush out to updated object
            Date parsed = df.parse(datestring);
            //set the calendar
            cal.setTime(new Date(parsed.getTime() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)));
        } catch (ParseException e) {
            Timber.e(e, "");
        }

        SmartTime time = new SmartTime();
        time.formatTime(cal.getTime());

        // df is reused for output only after the parse above has finished, so the input pattern is
        // no longer needed.
        df.applyPattern("EEE dd MMM, ");
        String dateTime = df.format(cal.getTime());
        dateTime += time.time + " " + time.ampm;
        return dateTime;
    }

    private static final String[] month = {"January", "February", "March",
            "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};

    public static String getTimeFromMillis(long playerPosition) {
        // Hours are discarded: 3,725,000 ms is 62 min mod 60 = 2 and 3,725 s mod 60 = 5, giving
        // "02:05".
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(playerPosition) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(playerPosition) % TimeUnit.MINUTES.toSeconds(1));
    }

    public static String getTimeSince(String date) {
        try {
            Date dateUnformatted = parseStringToDate(date);
            // parseStringToDate returns null on bad input. The resulting NullPointerException is
            // caught, and "" is returned.
            return getTimeSince(new Date(dateUnformatted.getTime()));

        } catch (Exception e) {
            Timber.e(e, "Can't format time");
        }
        return "";
    }

    public static String getTimeSince(Date date) {

        if (date == null) return "";
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Date now = new Date();
        // Elapsed time is truncated to whole units. For example, 7,200,000 ms is 7,200 s, which
        // lands in the hours branch as "2 hours ago". A future date gives negative seconds and so
        // "Less Than a minute Ago".
        long elapsed = now.getTime() - c.getTimeInMillis();
        int seconds = (int) (elapsed / 1000);
        String timeSince = null;
        //less than a minute
        if (seconds < 60) {
            timeSince = "Less Than a minute Ago";
        } else if (seconds < 60 * 60) {
            //consider it is mins
            int minutes = seconds / 60;
            if (minutes == 1) {
                timeSince = minutes + " min ago";
            } else {
                timeSince = minutes + " mins ago";
            }
        } else if (seconds < 60 * 60 * 24) {
            int hours = seconds / (60 * 60);
            if (hours == 1) {
                timeSince = hours + " hour ago";
            } else {
                timeSince = hours + " hours ago";
            }
        } else if (seconds < 60 * 60 * 24 * 7) {
            //days ago
            int days = seconds / (60 * 60 * 24);
            if (days == 1) {
                timeSince = days + " day ago";
            } else {
                timeSince = days + " days ago";
            }
        } else  {
            //weeks ago
            int weeks = seconds / (60 * 60 * 24 * 7);
            if (weeks == 1) {
                timeSince = weeks + " week ago";
            } else {
                timeSince = weeks + " weeks ago";
            }
        }
        return timeSince;
    }

    public static String createCountDownString(long millisUntilFinished) {

        // Hours are not capped at 24. Minutes and seconds are the remainders after whole hours and
        // minutes: 3,725,000 ms gives "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
    }

    public static Match getNearestDateMatch(List<Match> dates) {

        try {
            long now = Calendar.getInstance().getTime().getTime();
            long minDiff = -1, m;
            int index = 0;
            for (int i = 0; i < dates.size(); ++i) {
                Match dt = dates.get(i);
                // The absolute gap is used, so a match in the past and one in the future compete
                // equally. On a tie, the earlier index wins because the comparison is strict.
                m = (now - dt.getDateTime().getTime());
                long mdiff = Math.abs(m);
                if (minDiff == -1 || mdiff < minDiff) {
                    minDiff = mdiff;
                    index = i;
                }
            }
            // An empty list makes get(0) throw. That exception, like a null list or null dateTime,
            // is caught and returns null.
            return dates.get(index);
        } catch (Exception e) {
            Timber.e("Match is null -- " + e);
            return null;
        }
    }

    public static Date getZeroTimeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // HOUR_OF_DAY, not HOUR, is cleared, so the result is midnight in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getPreferenceDate(Context mContext, Date currDate, boolean isForVideos) {
        try {
            // The flag selects which stored prompt date is read, the video one or the news one.
            String prefDate = isForVideos ? SettingsManager.getPromptViewDate(mContext) : SettingsManager.getNewsPromptViewDate(mContext);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date;
            if(!TextUtils.isEmpty(prefDate)) {
                date = sdf.parse(prefDate);
            }
            else {
                // With no stored value, the fallback is the day before currDate at local midnight.
                // A stored value that fails to parse returns null.
                Calendar cal = Calendar.getInstance();
                cal.setTime(currDate);
                cal.add(Calendar.DATE, -1);
                date = getZeroTimeDate(cal.getTime());
            }
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Increment of One Day
    public Date incrementDateByOne(Date currDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currDate);
        // Calendar.add rolls over month and year boundaries and keeps the time of day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }

    // Decrement of One day
    public Date decrementDateByOne(Date currDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return calendar.getTime();
    }

    public static String getMonthNameFromMonthNumber(String monthNum) {

        Calendar cal = Calendar.getInstance();
        // monthNum is 1-based, so "1" gives January. Non-numeric input throws
        // NumberFormatException. The day is set to the 1st first, so that today's 29th to 31st
        // does not roll a shorter month over into the next one.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, Integer.parseInt(monthNum) - 1);
        // "MMMM" gives the full month name in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM");

        return dateFormat.format(cal.getTime());
    }
}
