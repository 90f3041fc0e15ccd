/*
 * Each test resets the harness and opens tsrbd_recrustatnew bills on directly seeded records. The
 * first test opens the reason picker from advcontoolbarap and returns a selection to the form. The
 * second checks that two kinds of record end up read-only. The third checks which field changes
 * mark the model as changed.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsrbd.Host;

/** J12: the reason picker of a recruit status and the read-only state of preset or viewed records. */
class RecruitStatusNewBillEditTest {

    private static final String FORM = "tsrbd_recrustatnew";

    @Test
    void pickerListsFreeEnabledReasonsOfTheGroupAndPicksAreAppended() {
        Host.reset(1L);
        // R0 is already linked to the status below, R3 is disabled and R4 belongs to another
        // group, so only R1 and R2 should be offered.
        long linked = Host.insert("tsrbd_recrursn", "{number:'R0',group:1010}");
        long r1 = Host.insert("tsrbd_recrursn", "{number:'R1',group:1010}");
        long r2 = Host.insert("tsrbd_recrursn", "{number:'R2',group:1010}");
        Host.insert("tsrbd_recrursn", "{number:'R3',group:1010,enable:'0'}");
        long otherGroup = Host.insert("tsrbd_recrursngrp", "{number:'G2'}");
        Host.insert("tsrbd_recrursn", "{number:'R4',group:" + otherGroup + "}");
        long status = Host.insert(FORM, "{number:'S1',rsnselrecru:[{reasonnumber:" + linked + "}]}");
        FormView view = Host.openBill(FORM, status, OperationStatus.EDIT);

        view.itemClick("advcontoolbarap", "select_reason", null);
        ListView picker = (ListView) Host.child(view, "tsrbd_recrursn");
        assertEquals(Arrays.asList(r1, r2), Proc.ids(picker.getListData()));
        // The picks come back as R2 then R1 and are appended after R0 in that order.
        picker.returnDataToParent(new ListSelectedRowCollection(r2, r1));
        picker.close();

        assertEquals(Arrays.asList("R0", "R2", "R1"), Proc.column(view, "rsnselrecru", "reasonnumber.number"));
        // In edit status the reason toolbar stays visible.
        assertTrue(view.isVisible("advcontoolbarap"));
    }

    @Test
    void presetOrViewedRecordIsReadOnly() {
        Host.reset(1L);
        // A preset record opened in EDIT and a plain record opened in VIEW both end in VIEW, with
        // the reason toolbar and the save button hidden.
        long preset = Host.insert(FORM, "{number:'S1',issyspreset:true}");
        long own = Host.insert(FORM, "{number:'S2'}");
        for (FormView view : new FormView[] {Host.openBill(FORM, preset, OperationStatus.EDIT),
            Host.openBill(FORM, own, OperationStatus.VIEW)}) {
            assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
            assertFalse(view.isVisible("advcontoolbarap"));
            assertFalse(view.isVisible("bar_save"));
        }
    }

    @Test
    void systemFieldsDoNotMarkTheRecordChanged() {
        Host.reset(1L);
        FormView view = Host.openBill(FORM, Host.insert(FORM, "{number:'S1'}"), OperationStatus.EDIT);
        // Changing enable leaves the data-changed flag false, while changing name sets it.
        view.getModel().setValue("enable", "0");
        assertFalse(view.getModel().getDataChanged());
        view.getModel().setValue("name", "初筛");
        assertTrue(view.getModel().getDataChanged());
    }
}
