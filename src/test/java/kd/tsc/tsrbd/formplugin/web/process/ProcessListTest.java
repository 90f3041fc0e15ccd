/*
 * Exercises the recruitment process tree list over five seeded processes. The first test checks
 * which rows appear, their order, and the single tree node. The second checks which operations are
 * followed by a refresh, including the close of a child edit form. The third checks that the
 * user's org is cached when the list opens.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.form.CloseCallBack;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

class ProcessListTest {

    private static final String PROCESS = "tsrbd_rqmtproc";

    @BeforeEach
    void setUp() {
        Host.reset(7L);
        // Four processes sit in group 1030 and one in 1020. The enable values and create times are
        // mixed, and 20 and 30 share a create time, so the expected order also shows how ties
        // fall.
        process(40, 1030, "0", "2024-06-01");
        process(50, 1030, "1", "2023-01-01");
        process(30, 1030, "1", "2024-05-01 10:00:00");
        process(20, 1030, "1", "2024-05-01 10:00:00");
        process(10, 1020, "1", "2025-01-01");
    }

    private static void process(long id, long group, String enable, String created) {
        Host.insert(PROCESS, "{\"id\":" + id + ",\"number\":\"P" + id + "\",\"group\":" + group + ",\"enable\":\""
            + enable + "\",\"createtime\":\"" + created + "\"}");
    }

    /**
     * Opens the list with no show parameter and casts it so the tree model can be read.
     */
    private static TreeListView openList() {
        return (TreeListView) Host.openList(null, PROCESS);
    }

    @Test
    void listShowsInternalProcessesInOrderUnderTheInternalNode() {
        TreeListView list = openList();
        assertFalse(list.isVisible("flexpanel_treebtn"));
        assertFalse(list.isVisible("iscontainlower"));
        // The order places enabled rows first, newest first, with the 20/30 tie going to the lower
        // id. That gives 20, 30, then the older 50, and the disabled 40 last.
        assertEquals(Arrays.asList(20L, 30L, 50L, 40L),
            list.getListData().stream().map(row -> row.get("id")).collect(Collectors.toList()));
        // One tree filter and one node, 1030, so process 10 of group 1020 is not listed.
        assertEquals(1, list.getTreeModel().getTreeFilter().size());
        assertEquals(1, list.getTreeModel().getNodes().size());
        assertEquals(1030L, list.getTreeModel().getNodes().get(0).getPkValue());
    }

    @Test
    void refreshesAfterOperationsExceptDeleteAndAfterAChildCloses() {
        TreeListView list = openList();
        list.invokeOperation("submit");
        // Submit is followed by an automatic refresh.
        assertEquals(Arrays.asList("submit", "refresh"), list.getInvokedOperations());
        list.clickRows(50L);
        // Delete of 50 gets no refresh, while disable of 30 gets one and is stored as enable 0.
        list.invokeOperation("delete");
        list.clickRows(30L);
        list.invokeOperation("disable");
        assertEquals(Arrays.asList("submit", "refresh", "delete", "disable", "refresh"), list.getInvokedOperations());
        assertEquals("0", ORM.create().loadSingle(PROCESS, 30L).getString("enable"));

        BillShowParameter edit = new BillShowParameter();
        edit.setFormId(PROCESS);
        edit.setPkId(20L);
        // The close callback names RecruitmentProcessListPlugin with action edit. Closing the
        // child adds a refresh as the sixth recorded operation.
        edit.setCloseCallBack(new CloseCallBack(RecruitmentProcessListPlugin.class.getName(), "edit"));
        list.showForm(edit);
        Host.child(list, PROCESS).close();
        assertEquals("refresh", list.getInvokedOperations().get(5));
    }

    @Test
    void defaultUseOrgIsCached() {
        // userOrgId is absent while the request has no org, and once the org is 100 it is cached
        // as the string 100.
        assertNull(openList().getPageCache().get("userOrgId"));
        RequestContext.get().setOrgId(100L);
        assertEquals("100", openList().getPageCache().get("userOrgId"));
    }
}
