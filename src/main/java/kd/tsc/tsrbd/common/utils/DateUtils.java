/*
 * Formats Dates with a pattern and converts LocalDateTime to Date.
 */
package kd.tsc.tsrbd.common.utils;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * @return 按格式输出的日期，日期为空时为 null
     */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date getDateByLocalDateTime(LocalDateTime localDateTime) {
        // The local date-time is read in the JVM default zone, so the resulting instant depends on
        // the server's zone setting.
        return Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }
}
