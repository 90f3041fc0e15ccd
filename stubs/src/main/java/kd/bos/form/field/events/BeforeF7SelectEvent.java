/* Stand-in for the host platform: a basedata picker about to open; filters may be added. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.field.BasedataEdit;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(BasedataEdit source) {
        super(source);
    }

    public IDataEntityProperty getProperty() {
        return ((BasedataEdit) getSource()).getProperty();
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }
}
