/* Stand-in for the host platform: a text in several languages; zh_CN is the default one. */
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class LocaleString extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    private static final String ZH_CN = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(ZH_CN, value);
    }

    public LocaleString(Map<String, String> values) {
        super(values);
    }

    public String getLocaleValue_zh_CN() {
        return get(ZH_CN);
    }

    @Override
    public String toString() {
        String value = get(ZH_CN);
        return value != null ? value : isEmpty() ? "" : values().iterator().next();
    }
}
