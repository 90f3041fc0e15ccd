/*
 * Tests how the message template form guards its items with permission items. Before each test,
 * four guard rows are stored in tsrbd_permitemop, covering a button, a toolbar item, one value of
 * the sendtype combo and the recrutype field. Each row is tied to its own item, P1 to P4. A user
 * without grants gets a tip per refused action, no operation runs, and fail is left in the page
 * cache. With all four granted in perm_userperm, the actions go ahead and the marker is removed.
 * The last test checks that the field guard disables only outside view status.
 */
package kd.tsc.tsrbd.formplugin.web.perm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

/** Guarded items of the message template form: a button, a toolbar item, a combo value, a field. */
class PermItemCommonEditTest {

    private static final String FORM = "tsrbd_msgtemplate";
    /**
     * Page-cache key that holds fail after a refused action; an allowed combo change removes it.
     */
    private static final String RESULT = "property_changed_perm_checked_result";

    @BeforeEach
    void guardedItems() {
        Host.reset(1L);
        // Stores user 1, the user that grant writes its rows for.
        Host.insert("bos_user", "{\"id\":1,\"name\":\"u\"}");
        item("\"key\":\"btnpreview\",\"opkey\":\"preview\",\"permitem\":\"P1\",\"type\":\"button\"");
        item("\"key\":\"bar_setdefault\",\"parentkey\":\"tbmain\",\"opkey\":\"setdefault\",\"permitem\":\"P2\",\"type\":\"toolbar\"");
        // Guards only value 2 of the sendtype combo, not the field itself.
        item("\"key\":\"2\",\"parentkey\":\"sendtype\",\"permitem\":\"P3\",\"type\":\"prop\"");
        item("\"key\":\"recrutype\",\"permitem\":\"P4\",\"type\":\"view\"");
    }

    private static void item(String fields) {
        Host.insert("tsrbd_permitemop", "{\"formid\":\"" + FORM + "\"," + fields + "}");
    }

    /**
     * Writes one perm_userperm row per item, granting it on this form to user 1.
     */
    private static void grant(String... permItems) {
        for (String permItem : permItems) {
            Host.insert("perm_userperm", "{\"user\":1,\"entitynum\":\"" + FORM + "\",\"permitem\":\"" + permItem + "\"}");
        }
    }

    @Test
    void userWithoutPermItemsIsRefused() {
        FormView view = Host.openBill(FORM, null, OperationStatus.ADDNEW);
        view.click("btnpreview");
        view.itemClick("tbmain", "bar_setdefault", "setdefault");
        view.getModel().setValue("sendtype", "2");

        // All three actions are stopped and nothing is invoked. The tips name the operation key,
        // or for the combo the text of value 2.
        assertEquals(Collections.emptyList(), view.getInvokedOperations());
        assertEquals(Arrays.asList("无“preview”的权限。", "无“setdefault”的权限。", "无“定时发送”的权限。"), view.getTips());
        assertEquals("fail", view.getPageCache().get(RESULT));
        // Without P4, recrutype is both hidden and disabled in add-new status.
        assertFalse(view.isVisible("recrutype"));
        assertFalse(view.isEnable("recrutype"));
    }

    @Test
    void holderGoesAheadAndTheFailIsCleared() {
        grant("P1", "P2", "P3", "P4");
        FormView view = Host.openBill(FORM, null, OperationStatus.ADDNEW);
        // Seeds a stale fail so the test can see the allowed combo change clear it.
        view.getPageCache().put(RESULT, "fail");
        view.click("btnpreview");
        view.itemClick("tbmain", "bar_setdefault", "setdefault");
        view.getModel().setValue("sendtype", "2");

        // Only the button and the toolbar item run operations; the combo change runs none.
        assertEquals(Arrays.asList("preview", "setdefault"), view.getInvokedOperations());
        assertTrue(view.getTips().isEmpty());
        assertNull(view.getPageCache().get(RESULT));
        assertTrue(view.isVisible("recrutype"));
        assertTrue(view.isEnable("recrutype"));
    }

    @Test
    void viewPermOnLoadLocksOnlyOutsideViewStatus() {
        long id = Host.insert(FORM, "{\"number\":\"T1\",\"name\":\"t\"}");
        FormView viewed = Host.openBill(FORM, id, OperationStatus.VIEW);
        // In VIEW the field is hidden but stays enabled, while in EDIT it is also disabled.
        assertFalse(viewed.isVisible("recrutype"));
        assertTrue(viewed.isEnable("recrutype"));

        FormView edited = Host.openBill(FORM, id, OperationStatus.EDIT);
        assertFalse(edited.isVisible("recrutype"));
        assertFalse(edited.isEnable("recrutype"));
    }
}
