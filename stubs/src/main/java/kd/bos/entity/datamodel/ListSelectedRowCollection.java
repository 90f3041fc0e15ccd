/* Stand-in for the host platform: the selected list rows. */
package kd.bos.entity.datamodel;

import java.util.ArrayList;

/**
 * Wraps each given key as a row, kept in the given order.
 */
public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {

    private static final long serialVersionUID = 1L;

    public ListSelectedRowCollection(Object... primaryKeyValues) {
        for (Object pk : primaryKeyValues) {
            add(new ListSelectedRow(pk));
        }
    }

    public Object[] getPrimaryKeyValues() {
        return stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
    }
}
