/* Stand-in for the host platform: copies the values of one object onto another of the same type. */
package kd.hr.hbp.common.util;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public final class HRDynamicObjectUtils {

    private HRDynamicObjectUtils() {
    }

    /** Copies every property but the ignored ones; rows are copied as new rows. */
    public static void copy(DynamicObject source, DynamicObject target, Set<String> ignoreKeys) {
        for (IDataEntityProperty property : source.getDataEntityType().getProperties()) {
            String name = property.getName();
            if (ignoreKeys.contains(name)) {
                continue;
            }
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = target.getDynamicObjectCollection(name);
                rows.clear();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    DynamicObject copy = row.copy();
                    copy.set("id", null);
                    rows.add(copy);
                }
            } else {
                target.set(name, value);
            }
        }
    }
}
