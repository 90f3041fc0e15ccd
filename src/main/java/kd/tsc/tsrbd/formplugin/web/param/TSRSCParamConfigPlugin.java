/*
 * Keeps dependent fields of the recruitment parameter form consistent. When "offerlimit" is true,
 * "offerexpiration" is emptied, and switching the limit off restores it to 30. "synctoinduction"
 * is shown only while "salary" is "0" and is cleared whenever hidden. The same rules run on bind
 * and on each property change.
 */
package kd.tsc.tsrbd.formplugin.web.param;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

public final class TSRSCParamConfigPlugin extends HRDynamicFormBasePlugin {

    private static Log LOG = LogFactory.getLog(TSRSCParamConfigPlugin.class);

    private static final String OFFER_EXPIRATION_FIELD = "offerexpiration";
    private static final String OFFER_LIMIT_FIELD = "offerlimit";
    private static final String SALARY_FIELD = "salary";
    private static final String SYNC_TO_INDUCTION_FIELD = "synctoinduction";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // 获取offerLimit的值，当为true时，offerExpiration的值设置为空
        boolean offerLimit = (Boolean) this.getModel().getValue(OFFER_LIMIT_FIELD);
        // Applies the limit rule to loaded data, not only to later edits.
        if (offerLimit) {
            this.getModel().setValue(OFFER_EXPIRATION_FIELD, null);
        }
        updateSyncToInductionVisibility();
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        // Only the first change entry is read, which is what decides the new state.
        Object newValue = args.getChangeSet()[0].getNewValue();
        switch (name){
            case OFFER_LIMIT_FIELD:
                // 当offerLimit为true时，offerExpiration的值设置为空，否则设置为30
                if (!(Boolean) newValue) {
                    this.getModel().setValue(OFFER_EXPIRATION_FIELD, 30);
                }else {
                    this.getModel().setValue(OFFER_EXPIRATION_FIELD, null);
                }
                break;
            case SALARY_FIELD:
                // 当salary改变时，条件性显示/隐藏synctoinduction字段
                updateSyncToInductionVisibility();
                break;
        }
    }

    private void updateSyncToInductionVisibility() {
        Object salaryValue = this.getModel().getValue(SALARY_FIELD);
        // String.valueOf lets both the string "0" and the number 0 match; a null salary becomes
        // "null" and hides the field.
        boolean visible = "0".equals(String.valueOf(salaryValue));
        this.getView().setVisible(visible, SYNC_TO_INDUCTION_FIELD);
        if(!visible){
            // Clearing while hidden keeps a stale sync value from being saved once the salary is
            // no longer "0".
            this.getModel().setValue(SYNC_TO_INDUCTION_FIELD,null);
        }
    }
}
