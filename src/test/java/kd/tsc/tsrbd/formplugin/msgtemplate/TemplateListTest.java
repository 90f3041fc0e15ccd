/*
 * Tests message template list behaviour. assertDialogAndRefresh takes any bill form id. It expects
 * tbltpval to open the scene confirm dialog modally with that id as its source, and setdefault and
 * canceldefault each to be followed by a refresh while disable is not.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsrbd.Host;

public class TemplateListTest {

    private static final String[] GUARDED = {"orgpermchange", "bdctrlchange"};

    /** Runs tbltpval, setdefault, canceldefault and disable on the list of billFormId. */
    public static void assertDialogAndRefresh(String billFormId) {
        ListView list = Host.openList(null, billFormId);
        list.invokeOperation("tbltpval");
        FormShowParameter shown = list.getShownForms().get(0);
        assertEquals("tsrbd_sceneconfirm", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(billFormId, Host.child(list, "tsrbd_sceneconfirm").getFormShowParameter().getCustomParam("source"));
        list.invokeOperation("setdefault");
        list.invokeOperation("canceldefault");
        list.invokeOperation("disable");
        assertEquals(Arrays.asList("tbltpval", "setdefault", "refresh", "canceldefault", "refresh", "disable"),
            list.getInvokedOperations());
    }

    @Test
    void messageTemplateListOpensSceneDialogAndRefreshesOnDefault() {
        Host.reset(7L);
        assertDialogAndRefresh("tsrbd_msgtemplate");
    }

    @Test
    void presetSelectionHidesPermissionButtons() {
        Host.reset(7L);
        long preset = Host.insert("tsrbd_msgtemplate", "{\"number\":\"T1\",\"issyspreset\":true}");
        long own = Host.insert("tsrbd_msgtemplate", "{\"number\":\"T2\"}");
        ListView list = Host.openList(null, "tsrbd_msgtemplate");
        // A single preset row in the selection is enough to hide both guarded buttons.
        list.clickRows(own, preset);
        for (String key : GUARDED) {
            assertFalse(list.isVisible(key));
        }
        // With id 999, which matches no stored record, the buttons show again, so an unknown row
        // is not treated as preset.
        list.clickRows(own, 999L);
        for (String key : GUARDED) {
            assertTrue(list.isVisible(key));
        }
    }
}
