// Platform stand-in.
package kd.hr.hbp.common.util;

public class HRStringUtils {
    public static boolean equals(String one, String other) {
        return one == null ? other == null : one.equals(other);
    }

    public static boolean isNotEmpty(String text) { return text != null && !text.isEmpty(); }
}
