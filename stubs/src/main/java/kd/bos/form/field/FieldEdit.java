/* Stand-in for the host platform: the editor of a field. */
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;
import kd.bos.mvc.FormDataModel;

public class FieldEdit extends Control {

    public IDataEntityProperty getProperty() {
        return ((FormDataModel) getView().getModel()).getProperty(getKey());
    }
}
