/* Stand-in for the host platform: change flags of one data object. */
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class DataEntityState implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean bizChanged;
    private boolean dirty;
    private boolean pushChanged;

    public void setBizChanged(Boolean bizChanged) {
        this.bizChanged = bizChanged;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;
    }

    public void setPushChanged(Boolean pushChanged) {
        this.pushChanged = pushChanged;
    }
}
