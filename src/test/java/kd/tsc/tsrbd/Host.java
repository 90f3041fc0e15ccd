package kd.tsc.tsrbd;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;

/**
 * Test set-up on the stand-in host: a fresh store, the current user, and forms opened as the host
 * opens them.
 */
public final class Host {

    private Host() {
    }

    /** Empties the store (preset records come back) and makes userId the current user. */
    public static void reset(long userId) {
        ORM.reset();
        RequestContext.get().setCurrUserId(userId);
        RequestContext.get().setOrgId(0L);
    }

    /** Stores a record given as JSON, as in the preset data files; returns its id. */
    public static long insert(String entity, String json) {
        return ((Number) ORM.create().insert(entity, json)).longValue();
    }

    public static FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }

    public static FormView open(FormShowParameter parameter, String formId) {
        parameter.setFormId(formId);
        return FormView.open(parameter);
    }

    /** Opens a bill or base data form on a stored record, or new when pk is null. */
    public static FormView openBill(String formId, Object pk, OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(pk);
        parameter.setStatus(status);
        return open(parameter, formId);
    }

    /** Opens the list of an entity; listFormId may name a list form with its own plugins. */
    public static ListView openList(String listFormId, String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        if (listFormId != null) {
            parameter.setFormId(listFormId);
        }
        parameter.setBillFormId(billFormId);
        return (ListView) FormView.open(parameter);
    }

    /** The view that a form shown from parent was opened as: the last one shown with that form id. */
    public static FormView child(FormView parent, String formId) {
        for (int i = parent.getShownForms().size() - 1; i >= 0; i--) {
            FormShowParameter shown = parent.getShownForms().get(i);
            String id = shown instanceof ListShowParameter ? ((ListShowParameter) shown).getBillFormId() : shown.getFormId();
            if (formId.equals(id) || formId.equals(shown.getFormId())) {
                return (FormView) parent.getView(shown.getPageId());
            }
        }
        return null;
    }
}
