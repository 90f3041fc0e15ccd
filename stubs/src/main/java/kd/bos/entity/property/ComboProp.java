/* Stand-in for the host platform: a drop-down property with its items. */
package kd.bos.entity.property;

import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.ValueMapItem;

/**
 * Keeps and returns the very item list it was given.
 */
public class ComboProp extends DynamicProperty {

    private static final long serialVersionUID = 1L;

    private final List<ValueMapItem> comboItems;

    public ComboProp(String name, Object defValue, List<ValueMapItem> comboItems) {
        super(name, "combo", null, null, defValue);
        this.comboItems = comboItems;
    }

    public List<ValueMapItem> getComboItems() {
        return comboItems;
    }
}
