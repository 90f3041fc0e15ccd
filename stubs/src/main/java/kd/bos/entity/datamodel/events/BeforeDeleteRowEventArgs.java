/* Stand-in for the host platform: entry rows about to be deleted. */
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

public class BeforeDeleteRowEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int[] rowIndexs;

    public BeforeDeleteRowEventArgs(String entryKey, int[] rowIndexs) {
        super(entryKey);
        this.rowIndexs = rowIndexs;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }
}
