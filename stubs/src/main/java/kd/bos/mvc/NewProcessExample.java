/*
 * Example run on the stand-in host: opens a new recruitment process form, as the host opens it,
 * and prints what the user sees.
 */
package kd.bos.mvc;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;

public final class NewProcessExample {

    private NewProcessExample() {
    }

    public static void main(String[] args) {
        RequestContext.get().setCurrUserId(1L);
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("tsrbd_rqmtproc");
        FormView view = FormView.open(parameter);
        DynamicObject process = view.getModel().getDataEntity();
        System.out.println("Applicable app: " + process.getString("applicableapp.name"));
        System.out.println("Recruitment type: " + process.getString("group.name"));
        System.out.println("Stages:");
        for (DynamicObject row : view.getModel().getEntryEntity("entryentity")) {
            System.out.println("  " + row.getInt("linkseq") + ". " + row.getString("rqmtstg.number") + " " + row.getString("rqmtstg.name"));
        }
        System.out.println("Stage label: " + view.<Label>getControl("lblstagename").getText());
        for (String panel : new String[] {"entryentity", "advconap1", "flexnoentryentity", "flexnosubentryentity"}) {
            System.out.println("Panel " + panel + ": " + (view.isVisible(panel) ? "visible" : "hidden"));
        }
    }
}
