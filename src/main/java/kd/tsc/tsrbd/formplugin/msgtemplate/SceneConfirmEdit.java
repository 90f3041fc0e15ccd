/*
 * Dialog for choosing a variable-mapping scene. It narrows the scene picker by the "source"
 * parameter passed from the opening list, and after an operation it opens the common-variable page
 * for the chosen scene through HREsignHelper.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import com.google.common.collect.Sets;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.sdk.hr.hbp.business.helper.esign.HREsignHelper;

public final class SceneConfirmEdit extends HRDataBaseEdit implements BeforeF7SelectListener {
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit scene = (BasedataEdit)this.getView().getControl("varmappingscene");
        scene.addBeforeF7SelectListener(this);
    }

    /**
     * Runs after every operation and passes the chosen scene's id, with the two remaining
     * arguments null; before a scene is chosen nothing opens.
     */
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        DynamicObject dy = (DynamicObject)this.getModel().getValue("varmappingscene");
        if (dy == null) {
            return;
        }
        HREsignHelper.showCommonVariablePage(this.getView(), dy.getLong("id"), (String)null, (String)null);
    }

    /**
     * For source "tsrbd_msgtemplate", scenes "1070_S" and "1080_S" are excluded. For
     * "tsrbd_offerlt", six scene numbers are excluded. A null or other source adds no filter, so
     * every scene is offered.
     */
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String source = (String)this.getView().getFormShowParameter().getCustomParam("source");
        if (source != null && HRStringUtils.equals("tsrbd_msgtemplate", source)) {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("number", "not in", Sets.newHashSet(new String[]{"1070_S", "1080_S"})));
        } else if (source != null && HRStringUtils.equals("tsrbd_offerlt", source)) {
            beforeF7SelectEvent.addCustomQFilter(new QFilter("number", "not in", Sets.newHashSet(new String[]{"1020_S", "1030_S", "1040_S", "1050_S", "1060_S", "1090_S"})));
        }

    }
}
