/*
 * Each test resets the harness, seeds stage types through Proc.stageType for groups 1020 and 1030,
 * and opens tsrbd_protemplate directly. The recrutypfilter value decides which stage types fill
 * entryentity and which texts the two labels show. The configbtn toolbar item opens
 * tsrbd_protempconfig with the filter value and the listed stage type ids. Its status depends on
 * whether the current user holds the permission item and whether the config is already open for
 * edit.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

/** J18: the process template form: stage-type rows by recruitment type, the config button and the number link. */
class ProcessTemplateListPluginTest {

    private static final String FORM = "tsrbd_protemplate";

    /**
     * Joins the texts of labelap5 and labelap4 with a slash, so one assertion covers both.
     */
    private static String labels(FormView view) {
        return view.<Label>getControl("labelap5").getText() + "/" + view.<Label>getControl("labelap4").getText();
    }

    @Test
    void recruitmentTypeFillsTheStageTypeRows() {
        Host.reset(1L);
        // T1 serves both groups, T2 only 1020 and T3 only 1030; none of them has stages.
        long both = Proc.stageType("T1", new long[] {1020L, 1030L});
        long social = Proc.stageType("T2", new long[] {1020L});
        long inner = Proc.stageType("T3", new long[] {1030L});
        FormView view = Host.open(FORM);
        // On open the rows are the types serving 1030, in insert order, and the labels read 录用/变动.
        assertEquals(Arrays.asList(both, inner), Proc.column(view, "entryentity", "recrustgtyp.id"));
        assertEquals("录用/变动", labels(view));

        // Setting the filter to 1020 swaps in T1 and T2, changes both labels and shows
        // flexpanelap.
        view.getModel().setValue("recrutypfilter", 1020L);
        assertEquals(Arrays.asList(both, social), Proc.column(view, "entryentity", "recrustgtyp.id"));
        assertEquals("Offer/入职", labels(view));
        assertTrue(view.isVisible("flexpanelap"));

        // The number link of row 1 opens that row's type, T2, as a modal tsrbd_recrustgtyp form.
        view.clickHyperLink("entryentity", "number", 1);
        FormShowParameter shown = view.getShownForms().get(0);
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(social, Host.child(view, "tsrbd_recrustgtyp").getModel().getDataEntity().getPkValue());
    }

    @Test
    void clearedTypeEmptiesTheRowsAndConfigNeedsAType() {
        Host.reset(1L);
        Proc.stageType("T1", new long[] {1030L});
        FormView view = Host.open(FORM);
        // Clearing the filter removes every row and hides flexpanelap. configbtn then only tips
        // and shows no form.
        view.getModel().setValue("recrutypfilter", null);
        assertEquals(0, view.getModel().getEntryRowCount("entryentity"));
        assertFalse(view.isVisible("flexpanelap"));
        view.itemClick("toolbarap", "configbtn", null);
        assertEquals(Collections.singletonList("请先选择“招聘类型”。"), view.getTips());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void configOpensEditableWithPermissionAndMutexElseReadOnly() {
        Host.reset(1L);
        long type = Proc.stageType("T1", new long[] {1030L});
        for (long user : new long[] {1L, 2L}) {
            // Users 1 and 2 both get the same permission item on tsrbd_recrustgtyp; user 3 gets
            // none.
            Host.insert("bos_user", "{id:" + user + "}");
            Host.insert("perm_userperm", "{user:" + user + ",entitynum:'tsrbd_recrustgtyp',permitem:'4715a0df000000ac'}");
        }
        FormView view = Host.open(FORM);
        // The first click opens the config in EDIT, with the stage type ids as a list and the
        // filter value.
        view.itemClick("toolbarap", "configbtn", null);
        FormShowParameter config = view.getShownForms().get(0);
        assertEquals("tsrbd_protempconfig", config.getFormId());
        assertEquals(OperationStatus.EDIT, config.getStatus());
        assertEquals(Collections.singletonList(type), config.getCustomParam("recrustgtyp"));
        assertEquals(1030L, config.getCustomParam("recrutyp"));

        // User 2 holds the permission too, but with the config already open for edit gets one tip
        // and no second form.
        RequestContext.get().setCurrUserId(2L);
        view.itemClick("toolbarap", "configbtn", null);
        assertEquals(1, view.getTips().size());
        assertEquals(1, view.getShownForms().size());

        // User 3, lacking the permission item, gets the config opened in VIEW.
        RequestContext.get().setCurrUserId(3L);
        view.itemClick("toolbarap", "configbtn", null);
        assertEquals(OperationStatus.VIEW, view.getShownForms().get(1).getStatus());
    }
}
