/* Stand-in for the host platform: the HR edit plugin base. */
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

public class HRDataBaseEdit extends AbstractFormPlugin {

    protected Object getModelVal(String key) {
        return getModel().getValue(key);
    }
}
