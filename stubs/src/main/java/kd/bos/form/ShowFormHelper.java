/* Stand-in for the host platform: builds the show parameter of an entity's picker list. */
package kd.bos.form;

import kd.bos.list.ListShowParameter;

/**
 * Ignores f7Style; always sets form bos_listf7, the entity, multi-select and Modal.
 */
public final class ShowFormHelper {

    private ShowFormHelper() {
    }

    public static ListShowParameter createShowListForm(String entity, boolean multiSelect) {
        return createShowListForm(entity, multiSelect, 0);
    }

    public static ListShowParameter createShowListForm(String entity, boolean multiSelect, int f7Style) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(entity);
        parameter.setMultiSelect(multiSelect);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        return parameter;
    }
}
