/*
 * Edit form for a recruitment channel. Before binding, it locks system-preset records to view
 * mode. If the form was opened with a "selectrow" id, it copies seven fields from that
 * tsrbd_recruchnlnm record into the model. After a save, it refreshes the parent list when the
 * parent is the tsrbd_recruchnlnm list.
 */
package kd.tsc.tsrbd.formplugin.web.channel;

import java.util.EventObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 新建招聘渠道
 */
public final class RecruchnlnmAddEdit extends HRDataBaseEdit {

    private static final String KEY_BTNSAVE = "btnsave";
    /**
     * Stays "" unless the parent view is a ListView, which makes the check in afterDoOperation
     * false for any other parent.
     */
    private String parentFormId = "";

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);

        // A preset record gets VIEW status on its show parameter before binding, so it opens
        // read-only.
        boolean issyspreset = getModel().getDataEntity().getBoolean("issyspreset");
        if (issyspreset) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }

        // The "selectrow" value is parsed with Long.parseLong on its string form, so it must be a
        // numeric record id.
        Object pkidobj = this.getView().getFormShowParameter().getCustomParam("selectrow");
        if (pkidobj != null) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper("tsrbd_recruchnlnm");
            QFilter filter = new QFilter("id", "=", Long.parseLong(pkidobj.toString()));
            DynamicObject recruchnlnm = helper.loadDynamicObject(filter);
            // Only these seven fields are copied from the selected record; the model's other
            // fields stay as bound.
            this.getModel().setValue("resacqmthd", recruchnlnm.get("resacqmthd"));
            this.getModel().setValue("efftime", recruchnlnm.get("efftime"));
            this.getModel().setValue("expiretime", recruchnlnm.get("expiretime"));
            this.getModel().setValue("registeredaddr", recruchnlnm.get("registeredaddr"));
            this.getModel().setValue("city", recruchnlnm.get("city"));
            this.getModel().setValue("establishdate", recruchnlnm.get("establishdate"));
            this.getModel().setValue("description", recruchnlnm.get("description"));
        }

    }

    @Override
    public void registerListener(EventObject event) {

        super.registerListener(event);

        // Registers the btnsave click; click itself only delegates to the base class.
        this.addClickListeners(KEY_BTNSAVE);
    }

    @Override
    public void click(EventObject evt) {

        super.click(evt);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {

        super.afterDoOperation(afterDoOperationEventArgs);
        if ("save".equals(afterDoOperationEventArgs.getOperateKey())) {
            IFormView parentView = this.getView().getParentView();
            if (parentView instanceof ListView) {
                parentFormId = ((ListView) parentView).getBillFormId();
            }

            if (parentFormId.equals("tsrbd_recruchnlnm")) {
                // The refresh is queued on the parent, and sendFormAction pushes the parent's
                // pending actions with this view's response.
                parentView.invokeOperation("refresh");
                this.getView().sendFormAction(parentView);
            }
        }
    }
}
