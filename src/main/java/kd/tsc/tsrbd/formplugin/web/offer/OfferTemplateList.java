/*
 * Adds list-side actions for offer templates: the "tbltpval" operation opens a modal
 * "tsrbd_sceneconfirm" form that is told which bill form the list shows, and setting or cancelling
 * a default triggers a list refresh.
 */
package kd.tsc.tsrbd.formplugin.web.offer;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class OfferTemplateList extends HRDataBaseList {
    private static final String OP_SETDEFAULT = "setdefault";
    private static final String OP_CANCELDEFAULT = "canceldefault";
    private static final String OP_TBLTPVAL = "tbltpval";
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operKey = operate.getOperateKey();
        // The operation is not cancelled here; the modal form is shown alongside it, receiving the
        // list's bill form id as "source".
        if(OP_TBLTPVAL.equals(operKey)){
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("tsrbd_sceneconfirm");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            parameter.setCustomParam("source",((ListView) this.getView()).getBillFormId());
            getView().showForm(parameter);
        }
    }
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Refreshes after either default operation so the list shows the changed default state.
        if (OP_SETDEFAULT.equals(operateKey) || OP_CANCELDEFAULT.equals(operateKey) ) {
            this.getView().invokeOperation("refresh");
        }
    }
}
