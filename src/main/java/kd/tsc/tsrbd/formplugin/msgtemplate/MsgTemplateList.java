/*
 * List plugin for message templates. The "tbltpval" operation opens the scene-confirm dialog
 * modally and passes the list's bill form id as "source". After "setdefault" or "canceldefault"
 * the list refreshes so that it shows the new default state.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.mvc.list.ListView;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public final class MsgTemplateList extends HRDataBaseList {
    private static final String OP_SETDEFAULT = "setdefault";
    private static final String OP_CANCELDEFAULT = "canceldefault";
    private static final String OP_TBLTPVAL = "tbltpval";

    /**
     * The dialog opens before the "tbltpval" operation runs; every other key passes through to the
     * base class unchanged.
     */
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operKey = operate.getOperateKey();
        if (OP_TBLTPVAL.equals(operKey)) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setFormId("tsrbd_sceneconfirm");
            parameter.getOpenStyle().setShowType(ShowType.Modal);
            // SceneConfirmEdit reads "source" to choose which scene numbers to exclude from its
            // picker.
            parameter.setCustomParam("source", ((ListView)this.getView()).getBillFormId());
            this.getView().showForm(parameter);
        }

    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Only the two default-flag operations trigger an extra "refresh" operation on the list.
        if (OP_SETDEFAULT.equals(operateKey) || OP_CANCELDEFAULT.equals(operateKey)) {
            this.getView().invokeOperation("refresh");
        }

    }
}
