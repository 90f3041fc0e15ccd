/* Stand-in for the host platform: one value of a drop-down property and its display name. */
package kd.bos.entity;

import java.io.Serializable;

public class ValueMapItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;
    private final String name;

    public ValueMapItem(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
