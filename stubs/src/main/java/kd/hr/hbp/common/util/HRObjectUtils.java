/* Stand-in for the host platform: emptiness of any value. */
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.ObjectUtils;

public final class HRObjectUtils {

    private HRObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
