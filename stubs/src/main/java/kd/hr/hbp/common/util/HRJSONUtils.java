/* Stand-in for the host platform: JSON helpers (hand on to fastjson). */
package kd.hr.hbp.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;

import java.io.IOException;

public final class HRJSONUtils {

    private HRJSONUtils() {
    }

    public static Object cast(String json, Class<?> type, Class<?>[] typeArguments) throws IOException {
        try {
            return JSON.parseObject(json, new ParameterizedTypeImpl(typeArguments, null, type));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static String toString(Object object) throws IOException {
        try {
            return JSON.toJSONString(object);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
