/*
 * Saves a new interviewer bill twice in the test host and checks the messages and whether the
 * record reached the store. The first save leaves adminorg and employee empty. The second sets
 * them to the org 100 and the employee 300 that were inserted beforehand.
 */
package kd.tsc.tsrbd.formplugin.web.tpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

class HRFieldValidateBillPluginTest {

    @Test
    void interviewerSaveChecksExactlyAdminOrgAndEmployee() {
        Host.reset(1L);
        Host.insert("bos_org", "{\"id\":100,\"name\":\"HQ\"}");
        Host.insert("hrpi_employee", "{\"id\":300}");
        FormView view = Host.openBill("tsrbd_interviewer", null, OperationStatus.ADDNEW);
        Object pk = view.getModel().getDataEntity().getPkValue();

        view.invokeOperation("save");
        assertEquals(Arrays.asList("adminorg is required.", "employee is required."), view.getErrors());
        // The key is read before any save, so a null load shows the rejected save stored nothing.
        assertNull(ORM.create().loadSingle("tsrbd_interviewer", pk));

        view.getModel().setValue("adminorg", 100L);
        view.getModel().setValue("employee", 300L);
        view.invokeOperation("save");
        // Two errors are still reported while the record now loads, so filling both fields lets
        // the save through.
        assertEquals(2, view.getErrors().size());
        assertNotNull(ORM.create().loadSingle("tsrbd_interviewer", pk));
    }
}
