/* Stand-in for the host platform: the metadata of a label. */
package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {

    public LabelAp(String key, String name) {
        super(key);
        set("name", name);
    }
}
