/*
 * Checks the evaluation questionnaire opened in EDIT. On open it caches the questionnaire, its
 * dimensions and each dimension's questions as JSON. It lists the dimensions plus a closing entry
 * in the list box, fills the header fields and embeds the first dimension's page in questionflex.
 * Save and editing stay available only when the questionnaire is unused, not preset and opened for
 * its creating org. Otherwise save is hidden and the panels are disabled, with a tip shown only in
 * the in-use case.
 */
package kd.tsc.tsrbd.formplugin.web.intv.questionnaire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

class IntvEvalQuestionnaireEditTest {

    /** Stores questionnaire 500 of org 100 with dimensions 11 and 12 and opens it in EDIT for useorgId. */
    private static FormView open(String extraFields, String useOrgId, boolean referenced) {
        // Reset on each call, so each opened view sees only this questionnaire.
        Host.reset(1L);
        Host.insert("bos_org", "{\"id\":100,\"name\":\"HQ\"}");
        Host.insert("tsrbd_intvevlqunr", "{\"id\":500,\"name\":\"技术面试\",\"createorg\":100,"
            + "\"ctrlstrategy\":\"2\"" + extraFields + ",\"inspectdimensionentry\":["
            + "{\"id\":11,\"name\":\"专业\",\"questionentry\":[{\"id\":21,\"name\":\"算法\",\"questiontype\":\"1\"}]},"
            + "{\"id\":12,\"name\":\"沟通\",\"questionentry\":[{\"id\":22,\"name\":\"表达\",\"questiontype\":\"2\"}]}]}");
        // An evaluation pointing at the questionnaire marks it as in use.
        if (referenced) {
            Host.insert("tsirm_intvevl", "{\"evlqunr\":500}");
        }
        BillShowParameter parameter = new BillShowParameter();
        parameter.setPkId(500L);
        parameter.setStatus(OperationStatus.EDIT);
        // useorgId is matched against createorg 100; passing 200 makes the orgs differ.
        parameter.setCustomParam("useorgId", useOrgId);
        return Host.open(parameter, "tsrbd_intvevlqunr");
    }

    @Test
    void questionnaireFillsCacheListBoxAndFieldsAndOpensTheFirstDimension() {
        FormView view = open(",\"description\":\"二面\"", "100", false);
        // Multilingual fields are cached as maps keyed zh_CN, and the absent evltype as an empty
        // string.
        assertEquals("{\"createOrg\":100,\"ctrlStrategy\":\"2\",\"description\":{\"zh_CN\":\"二面\"},\"evltype\":\"\","
            + "\"id\":500,\"name\":{\"zh_CN\":\"技术面试\"}}", view.getPageCache().get("questionnaire"));
        assertEquals("[{\"id\":11,\"name\":{\"zh_CN\":\"专业\"}},{\"id\":12,\"name\":{\"zh_CN\":\"沟通\"}}]",
            view.getPageCache().get("inspectDimension"));
        // Questions are cached per dimension under question_ plus the dimension id, here 12.
        assertEquals("[{\"id\":22,\"name\":{\"zh_CN\":\"表达\"},\"questiontype\":\"2\"}]", view.getPageCache().get("question_12"));

        Listbox box = view.getControl("listboxap");
        // Dimensions keep their stored order, and the -1 entry follows them.
        assertEquals(Arrays.asList("11=专业", "12=沟通", "-1=评价结论"),
            box.getItems().stream().map(item -> item.getId() + "=" + item.getContent()).collect(Collectors.toList()));
        assertEquals("11", box.getActiveItem());
        assertEquals("技术面试", view.getModel().getValue("name").toString());
        assertEquals("二面", view.getModel().getValue("description").toString());
        assertEquals(100L, ((DynamicObject) view.getModel().getValue("createorg")).getLong("id"));
        assertEquals("2", view.getModel().getValue("ctrlstrategy"));

        // The first dimension, 11, opens in questionflex with its id passed as inspectId.
        FormShowParameter page = view.getShownForms().get(0);
        assertEquals("tsrbd_inspectdimop", page.getFormId());
        assertEquals("questionflex", page.getOpenStyle().getTargetKey());
        assertEquals("11", page.getCustomParams().get("inspectId"));
        assertTrue(view.isVisible("questionflex"));
        assertTrue(view.isEnable("questionflex"));
        assertTrue(view.isVisible("bar_save"));
    }

    @Test
    void usedQuestionnaireShowsTipAndIsLocked() {
        FormView view = open("", "100", true);
        assertEquals(Collections.singletonList("该面试评价表已被使用，不可修改！"), view.getTips());
        assertFalse(view.isVisible("bar_save"));
        assertFalse(view.isEnable("questionflex"));
        // The embedded dimension page receives isEditAuth false.
        assertEquals(Boolean.FALSE, view.getShownForms().get(0).getCustomParams().get("isEditAuth"));
    }

    @Test
    void presetOrOtherOrgQuestionnaireIsLocked() {
        // One preset questionnaire and one opened for org 200: neither shows a tip, but both are
        // locked.
        for (FormView view : new FormView[] {open(",\"issyspreset\":true", "100", false), open("", "200", false)}) {
            assertTrue(view.getTips().isEmpty());
            assertFalse(view.isVisible("bar_save"));
            assertFalse(view.isEnable("conentpanel"));
            assertFalse(view.isEnable("questionflex"));
        }
    }
}
