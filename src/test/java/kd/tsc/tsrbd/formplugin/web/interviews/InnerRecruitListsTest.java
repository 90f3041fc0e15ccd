/*
 * Checks the two wrapper forms that embed an inner-recruitment list in the innerrecruittab
 * container. Both are opened with a task id and a caller, and the caller must reach the embedded
 * list. The evaluation wrapper filters its list to the evaluation matching the task id. Selecting
 * the social tab opens nothing, while returning to the inner tab shows the list again with the
 * same parameters.
 */
package kd.tsc.tsrbd.formplugin.web.interviews;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsrbd.Host;

class InnerRecruitListsTest {

    /**
     * Id of the second evaluation, passed as the task id so the filter has one row to keep and one
     * to drop.
     */
    private long wanted;

    @BeforeEach
    void setUp() {
        Host.reset(7L);
        Host.insert("tsirm_intvevl", "{\"number\":\"E1\"}");
        wanted = Host.insert("tsirm_intvevl", "{\"number\":\"E2\"}");
        Host.insert("tsirm_resumefilterir", "{\"number\":\"R1\"}");
    }

    @Test
    void evaluationListOpensInTheTabFilteredByTask() {
        FormView view = open("tsrbd_intvevlbilllist");
        ListView list = (ListView) Host.child(view, "tsirm_intvevl");
        assertShown(view, "tsirm_intvevl");
        List<Map<String, Object>> rows = list.getListData();
        assertEquals(1, rows.size());
        // Only the evaluation whose id equals intv_task_id remains.
        assertEquals(wanted, rows.get(0).get("id"));
        tabsOpenOnlyTheInnerList(view);
    }

    @Test
    void resumeFilterListOpensInTheTab() {
        FormView view = open("tsrbd_resumefilterlist");
        assertShown(view, "tsirm_resumefilterir");
        // The resume list is not filtered; its single row shows.
        assertEquals(1, ((ListView) Host.child(view, "tsirm_resumefilterir")).getListData().size());
        tabsOpenOnlyTheInnerList(view);
    }

    /**
     * Both parameters go to the wrapper; assertShown checks that caller is passed on to the list.
     */
    private FormView open(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("intv_task_id", wanted);
        parameter.setCustomParam("caller", "home");
        return Host.open(parameter, formId);
    }

    private static void assertShown(FormView view, String billFormId) {
        assertEquals(1, view.getShownForms().size());
        ListShowParameter shown = (ListShowParameter) view.getShownForms().get(0);
        assertEquals(billFormId, shown.getBillFormId());
        assertEquals("innerrecruittab", shown.getOpenStyle().getTargetKey());
        assertEquals(ShowType.InContainer, shown.getOpenStyle().getShowType());
        assertEquals("home", shown.getCustomParam("caller"));
    }

    /**
     * socialtab adds no shown form; innerrecruittab adds a second one with custom params equal to
     * the first.
     */
    private static void tabsOpenOnlyTheInnerList(FormView view) {
        view.selectTab("socialtab");
        assertEquals(1, view.getShownForms().size());
        view.selectTab("innerrecruittab");
        assertEquals(2, view.getShownForms().size());
        assertEquals(view.getShownForms().get(0).getCustomParams(), view.getShownForms().get(1).getCustomParams());
    }
}
