package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

class NewProcessSmokeTest {

    @Test
    void newProcessIsSeededWithTheHireStage() {
        Host.reset(1L);
        FormView view = Host.openBill("tsrbd_rqmtproc", null, OperationStatus.ADDNEW);
        assertEquals(1, view.getModel().getEntryRowCount("entryentity"));
        assertEquals("10030_S", view.getModel().getEntryRowEntity("entryentity", 0).getString("rqmtstg.number"));
        assertEquals("录用", view.<Label>getControl("lblstagename").getText());
    }
}
