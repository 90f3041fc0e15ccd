/* Stand-in for the host platform: the metadata of a control, turned into its client form. */
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

public class ControlAp {

    private final String key;
    private final Map<String, Object> settings = new LinkedHashMap<>();

    public ControlAp(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void set(String name, Object value) {
        settings.put(name, value);
    }

    public Map<String, Object> createControl() {
        Map<String, Object> control = new LinkedHashMap<>(settings);
        control.put("key", key);
        return control;
    }
}
