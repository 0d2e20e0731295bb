// Platform stand-in.
package kd.hr.hbp.common.util;

import java.text.*;
import java.time.*;
import java.util.Date;

public class HRDateTimeUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date at the start of its day. */
    public static Date dateFormatDate(Date date) {
        return toDate(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
    }

    public static Date parseDate(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format.parse(text);
    }

    public static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
