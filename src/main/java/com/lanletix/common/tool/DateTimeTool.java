package com.lanletix.common.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times are milliseconds since the epoch, shown in the device's time zone.
 */
public class DateTimeTool {

    public static String getYYYYMMDDHHMMSS(long time) {
        return formatTimeWithPattern(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimeWithPattern(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
