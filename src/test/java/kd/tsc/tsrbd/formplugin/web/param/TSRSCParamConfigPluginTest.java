/*
 * Checks how the tsrsc parameter form reacts to its fields. Each test saves a parameter set for
 * org 100 through SystemParamServiceHelper and opens tsrbd_tsrscparam on it. It then changes model
 * values and reads the result. offerlimit governs offerexpiration, and salary governs whether
 * synctoinduction is shown and kept.
 */
package kd.tsc.tsrbd.formplugin.web.param;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.param.AppParam;
import kd.bos.mvc.form.FormView;
import kd.bos.parameter.ParameterShowParameter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.tsc.tsrbd.Host;

class TSRSCParamConfigPluginTest {

    /** Opens the parameter form on the parameters stored for org 100. */
    private static FormView openWith(boolean offerLimit, String salary) {
        Host.reset(1L);
        // The AppParam keys the stored set by cloud c, app tsrsc, view type 15 and org 100. The
        // custom parameters below repeat the same four values, which is how the form finds these
        // settings.
        AppParam appParam = new AppParam();
        appParam.setCloudId("c");
        appParam.setAppId("tsrsc");
        appParam.setViewType("15");
        appParam.setOrgId(100L);
        Map<String, Object> stored = new HashMap<>();
        stored.put("offerlimit", offerLimit);
        // The stored expiration of 10 and sync of true let the tests tell a kept value from a
        // cleared or replaced one.
        stored.put("offerexpiration", 10);
        stored.put("salary", salary);
        stored.put("synctoinduction", true);
        SystemParamServiceHelper.saveAppParameter(appParam, stored);
        ParameterShowParameter parameter = new ParameterShowParameter();
        parameter.setCustomParam("paramcloudid", "c");
        parameter.setCustomParam("paramappid", "tsrsc");
        parameter.setCustomParam("viewtype", "15");
        parameter.setCustomParam("orgid", 100L);
        return Host.open(parameter, "tsrbd_tsrscparam");
    }

    @Test
    void offerLimitEmptiesExpirationAndOffRestoresThirty() {
        FormView view = openWith(true, "1");
        // With offerlimit true, the stored expiration is cleared on load. Salary 1 also hides
        // synctoinduction and empties it.
        assertNull(view.getModel().getValue("offerexpiration"));
        assertFalse(view.isVisible("synctoinduction"));
        assertNull(view.getModel().getValue("synctoinduction"));

        view.getModel().setValue("offerlimit", false);
        // Turning the limit off fills in 30 rather than the stored 10, and turning it on clears
        // the value again.
        assertEquals(30, view.getModel().getValue("offerexpiration"));
        view.getModel().setValue("offerlimit", true);
        assertNull(view.getModel().getValue("offerexpiration"));
    }

    @Test
    void syncToInductionShowsOnlyWhileSalaryIsZero() {
        FormView view = openWith(false, "0");
        // Without the limit, the stored 10 survives the load, and salary 0 keeps the flag shown
        // and true.
        assertEquals(10, view.getModel().getValue("offerexpiration"));
        assertTrue(view.isVisible("synctoinduction"));
        assertEquals(Boolean.TRUE, view.getModel().getValue("synctoinduction"));

        // Salary 1 hides and clears the flag, and setting it back to 0 shows it again.
        view.getModel().setValue("salary", "1");
        assertFalse(view.isVisible("synctoinduction"));
        assertNull(view.getModel().getValue("synctoinduction"));
        view.getModel().setValue("salary", "0");
        assertTrue(view.isVisible("synctoinduction"));
    }
}
