/* Stand-in for the host platform: the view of a bill or base data form. */
package kd.bos.mvc.bill;

import kd.bos.bill.IBillView;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;

public class BillView extends FormView implements IBillView {

    public BillView(FormShowParameter parameter, FormView parentView) {
        super(parameter, parentView);
    }
}
