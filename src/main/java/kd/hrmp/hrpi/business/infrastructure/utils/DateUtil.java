/*
 * Compares two dates by calendar day.
 */
package kd.hrmp.hrpi.business.infrastructure.utils;

import java.time.ZoneId;
import java.util.Date;

/*
 * @Description 日期工具
 */
public class DateUtil {

    /**
     * 是否同一天
     */
    public static boolean dayEquals(Date one, Date other) {
        // Both instants become local dates in the system default zone, so times of day are
        // ignored; a null argument throws NullPointerException.
        ZoneId zone = ZoneId.systemDefault();
        return one.toInstant().atZone(zone).toLocalDate().equals(other.toInstant().atZone(zone).toLocalDate());
    }
}
