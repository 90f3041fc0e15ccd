/* Stand-in for the host platform: application parameters, kept per cloud, app, view type and org. */
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.param.AppParam;

public final class SystemParamServiceHelper {

    private static final Map<String, Map<String, Object>> PARAMETERS = new ConcurrentHashMap<>();

    private SystemParamServiceHelper() {
    }

    public static void saveAppParameter(AppParam appParam, Map<String, Object> parameters) {
        PARAMETERS.put(appParam.toString(), new HashMap<>(parameters));
    }

    public static Map<String, Object> loadAppParameter(AppParam appParam) {
        return new HashMap<>(PARAMETERS.getOrDefault(appParam.toString(), new HashMap<>()));
    }
}
