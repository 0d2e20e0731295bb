// Platform stand-in.
package kd.hr.hbp.common.util;

import java.util.Date;

public class HRBaseUtils {
    /** The open end of a validity: 2999-12-31. */
    public static Date getMaxEndDate() { return HRDateTimeUtils.toDate(java.time.LocalDate.of(2999, 12, 31)); }
}
