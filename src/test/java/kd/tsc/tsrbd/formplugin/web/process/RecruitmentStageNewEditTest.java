/*
 * Tests the status entry of the recruitment stage bill. Statuses are picked from a
 * tsrbd_recrustatnew list that leaves out disabled ones and those already in the entry. Rows are
 * removed through the deleteentry toolbar item, which refuses statuses referenced by tsirm_appfile
 * or tsirm_appfiletrace rows. The plugin keeps the row count in the page cache. Saving a stage
 * with no status rows is refused before anything is stored.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

/** J13: the statuses of a recruitment stage: picking, guarded removal and the empty-entry check. */
class RecruitmentStageNewEditTest {

    private static final String FORM = "tsrbd_recrustgnew";
    private static final String ENTRY = "statselnewentry";

    /**
     * Reads the row count the plugin keeps as a string under the page id plus SIZE.
     */
    private static String count(FormView view) {
        return view.getPageCache().get(view.getPageId() + "SIZE");
    }

    /**
     * Selects the row, then clicks deleteentry, the path on which the plugin checks references
     * before removing.
     */
    private static void removeRow(FormView view, int row) {
        view.clickEntryRow(ENTRY, row);
        view.itemClick("advcontoolbarap", "deleteentry", "deleteentry");
    }

    @Test
    void pickerLeavesOutLinkedAndDisabledStatusesAndPicksAreAppended() {
        Host.reset(1L);
        long linked = Host.insert("tsrbd_recrustatnew", "{number:'S0'}");
        long s1 = Host.insert("tsrbd_recrustatnew", "{number:'S1'}");
        long s2 = Host.insert("tsrbd_recrustatnew", "{number:'S2'}");
        Host.insert("tsrbd_recrustatnew", "{number:'S3',enable:'0'}");
        // The stage starts with S0 and S3 is disabled, so the picker should offer only S1 and S2.
        long stage = Host.insert(FORM, "{number:'G1',statselnewentry:[{stat:" + linked + "}]}");
        FormView view = Host.openBill(FORM, stage, OperationStatus.EDIT);

        view.itemClick("advcontoolbarap", "select_stat", null);
        ListView picker = (ListView) Host.child(view, "tsrbd_recrustatnew");
        assertEquals(Arrays.asList(s1, s2), Proc.ids(picker.getListData()));
        // Returned as S2 then S1, they are appended after S0 in that order, and the count becomes
        // 3.
        picker.returnDataToParent(new ListSelectedRowCollection(s2, s1));
        picker.close();

        assertEquals(Arrays.asList("S0", "S2", "S1"), Proc.column(view, ENTRY, "stat.number"));
        assertEquals("3", count(view));
        // A second picker offers nothing, since every enabled status is already in the entry.
        view.itemClick("advcontoolbarap", "select_stat", null);
        assertEquals(Collections.emptyList(), Proc.ids(((ListView) Host.child(view, "tsrbd_recrustatnew")).getListData()));
    }

    @Test
    void referencedStatusIsKeptAndOthersAreRemoved() {
        Host.reset(1L);
        long s1 = Host.insert("tsrbd_recrustatnew", "{number:'S1',name:'初筛'}");
        long s2 = Host.insert("tsrbd_recrustatnew", "{number:'S2',name:'复筛'}");
        long s3 = Host.insert("tsrbd_recrustatnew", "{number:'S3',name:'淘汰'}");
        // S1 is referenced through recrustg of an app file and S2 through outrecrustg of a trace
        // row, while S3 has no reference.
        Host.insert("tsirm_appfile", "{recrustg:" + s1 + "}");
        Host.insert("tsirm_appfiletrace", "{outrecrustg:" + s2 + "}");
        long stage = Host.insert(FORM, "{number:'G1',statselnewentry:[{stat:" + s1 + "},{stat:" + s2 + "},{stat:" + s3 + "}]}");
        FormView view = Host.openBill(FORM, stage, OperationStatus.EDIT);

        // Removing rows 0 and 1 is refused with a tip giving number and name, and all three rows
        // stay. Row 2 is then removed and the count drops to 2.
        removeRow(view, 0);
        removeRow(view, 1);
        assertEquals(Arrays.asList("S1：初筛已被引用，无法移除。", "S2：复筛已被引用，无法移除。"), view.getTips());
        assertEquals(3, view.getModel().getEntryRowCount(ENTRY));
        removeRow(view, 2);
        assertEquals(Arrays.asList("S1", "S2"), Proc.column(view, ENTRY, "stat.number"));
        assertEquals("2", count(view));
    }

    @Test
    void operationOnAnEmptyEntryIsRefused() {
        Host.reset(1L);
        FormView view = Host.openBill(FORM, null, OperationStatus.ADDNEW);
        view.getModel().setValue("number", "G1");
        // Saving with a number but no status rows gives one tip and leaves nothing stored under
        // the bill's pk.
        view.invokeOperation("save");
        assertEquals(Collections.singletonList("请关联招聘状态。"), view.getTips());
        assertNull(ORM.create().loadSingle(FORM, view.getModel().getDataEntity().getPkValue()));
    }
}
