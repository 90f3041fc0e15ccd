/*
 * Stand-in for the host platform: the HR field validation of bills. Before save or submit each
 * field that getHRFields() names must hold a value; an empty one is reported and stops the
 * operation.
 */
package kd.hr.hbp.formplugin.web;

import java.util.Set;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import org.apache.commons.lang3.ObjectUtils;

public abstract class AbstractHRFieldValidateBillPlugin extends HRCoreBaseBillEdit {

    public abstract Set<String> getHRFields();

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        String key = ((FormOperate) args.getSource()).getOperateKey();
        if (!"save".equals(key) && !"submit".equals(key)) {
            return;
        }
        for (String field : getHRFields()) {
            if (ObjectUtils.isEmpty(getModel().getValue(field))) {
                getView().showErrorNotification(field + " is required.");
                args.setCancel(true);
            }
        }
    }
}
