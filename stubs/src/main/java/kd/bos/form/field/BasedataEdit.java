/* Stand-in for the host platform: the editor of a basedata field, with its picker listeners. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends FieldEdit {

    private final List<BeforeF7SelectListener> beforeListeners = new ArrayList<>();
    private final List<AfterF7SelectListener> afterListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    public void fireBeforeF7Select(BeforeF7SelectEvent event) {
        new ArrayList<>(beforeListeners).forEach(listener -> listener.beforeF7Select(event));
    }

    public void fireAfterF7Select() {
        AfterF7SelectEvent event = new AfterF7SelectEvent(this);
        new ArrayList<>(afterListeners).forEach(listener -> listener.afterF7Select(event));
    }
}
