/* Stand-in for the host platform: a form about to open. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class PreOpenFormEventArgs extends EventObject {

    private static final long serialVersionUID = 1L;

    public PreOpenFormEventArgs(Object source, FormShowParameter formShowParameter) {
        super(formShowParameter);
    }

    public FormShowParameter getFormShowParameter() {
        return (FormShowParameter) getSource();
    }
}
