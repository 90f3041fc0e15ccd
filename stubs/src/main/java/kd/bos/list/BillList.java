/* Stand-in for the host platform: a list embedded in a form; counts its refreshes. */
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {

    private String billFormId;
    private int refreshCount;

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public void refresh() {
        refreshCount++;
    }

    public int getRefreshCount() {
        return refreshCount;
    }
}
