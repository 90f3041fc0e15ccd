/* Stand-in for the host platform: a tab container; keeps the active tab. */
package kd.bos.form.container;

import kd.bos.form.control.Control;

public class Tab extends Control {

    private String activeTab;

    public String getActiveTab() {
        return activeTab;
    }

    public void activeTab(String tabKey) {
        this.activeTab = tabKey;
    }
}
