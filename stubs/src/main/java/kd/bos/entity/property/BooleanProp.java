/* Stand-in for the host platform: a yes/no property with its default value. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BooleanProp extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    public BooleanProp(String name, Boolean defValue) {
        super(name, "bool", null, null, defValue);
    }
}
