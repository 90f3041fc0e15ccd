/*
 * Opens tsrbd_mulitlistf7 with two list types passed as a custom parameter and checks that they
 * fill the listtype combo. It also checks that the selected type sets the bill form of the
 * billlistap list and of the show parameter. When charge_listtype is given, that type is selected
 * first instead of the first one.
 */
package kd.tsc.tsrbd.formplugin.web.tpl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.form.field.ComboEdit;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

class MulitListF7FromListPluginTest {

    private static FormView open(String charge) {
        Host.reset(1L);
        // A LinkedHashMap keeps insertion order, which the test relies on: tsrbd_msgtemplate must
        // come first to be the default selection when no charge type is given.
        Map<String, String> listTypes = new LinkedHashMap<>();
        listTypes.put("tsrbd_msgtemplate", "消息模板");
        listTypes.put("tsrbd_offertemplate", "Offer模板");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setCustomParam("listtype", listTypes);
        parameter.setCustomParam("charge_listtype", charge);
        return Host.open(parameter, "tsrbd_mulitlistf7");
    }

    @Test
    void listTypesBecomeComboItemsAndTheFirstIsShown() {
        FormView view = open(null);
        ComboEdit combo = view.getControl("listtype");
        assertEquals(Arrays.asList("tsrbd_msgtemplate=消息模板", "tsrbd_offertemplate=Offer模板"), combo.getComboItems().stream()
            .map(item -> item.getValue() + "=" + item.getCaption()).collect(Collectors.toList()));
        assertEquals("tsrbd_msgtemplate", view.getModel().getValue("listtype"));
        BillList list = view.getControl("billlistap");
        assertEquals("tsrbd_msgtemplate", list.getBillFormId());
        assertEquals("tsrbd_msgtemplate", ((ListShowParameter) view.getFormShowParameter()).getBillFormId());

        // The count is read before the change, so the assert checks that switching the combo
        // refreshes the list exactly once.
        int refreshes = list.getRefreshCount();
        view.getModel().setValue("listtype", "tsrbd_offertemplate");
        assertEquals(refreshes + 1, list.getRefreshCount());
        assertEquals("tsrbd_offertemplate", list.getBillFormId());
    }

    @Test
    void chargeListTypeIsSelected() {
        FormView view = open("tsrbd_offertemplate");
        assertEquals("tsrbd_offertemplate", view.getModel().getValue("listtype"));
        assertEquals("tsrbd_offertemplate", view.<BillList>getControl("billlistap").getBillFormId());
        // The charge type is also kept in the page cache under the same key.
        assertEquals("tsrbd_offertemplate", view.getPageCache().get("charge_listtype"));
    }
}
