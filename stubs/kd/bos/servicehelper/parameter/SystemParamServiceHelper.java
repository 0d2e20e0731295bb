// Platform stand-in: the system parameters of an app per org; answers what was set.
package kd.bos.servicehelper.parameter;

import java.util.*;

public class SystemParamServiceHelper {
    private static final Map<String, Object> PARAMETERS = new HashMap<>();

    public static void setParameter(String appId, Long orgId, String name, Object value) {
        PARAMETERS.put(appId + "/" + orgId + "/" + name, value);
    }

    public static Object getParameter(String appId, Long orgId, String name) {
        return PARAMETERS.get(appId + "/" + orgId + "/" + name);
    }

    public static void clear() { PARAMETERS.clear(); }
}
