/*
 * Drives a new recruitment process bill in the test host: clicking the add button of its advstage
 * grid opens tsrbd_recrustgnew as a tree list child, and the test reads that child's tree nodes
 * and control metadata. The second test opens the same form on its own to check its caption. Each
 * test calls Host.reset(1L) first, so stage types made in one test do not reach the other.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.TreeListView;
import kd.tsc.tsrbd.Host;

/** J17: the tree list of stages: caption, hidden tree controls and the tree filtered by recruitment type. */
class TreeListHideSearchPanelPluginTest {

    @Test
    void stagePickerTreeKeepsTheTypesOfTheGroup() {
        Host.reset(1L);
        long both = Proc.stageType("T1", new long[] {1020L, 1030L});
        Proc.stageType("T2", new long[] {1020L});
        long inner = Proc.stageType("T3", new long[] {1030L});
        FormView process = Host.openBill("tsrbd_rqmtproc", null, OperationStatus.ADDNEW);
        process.itemClick("advstage", "advadd", null);

        TreeListView picker = (TreeListView) Host.child(process, "tsrbd_recrustgnew");
        // Only T1 and T3, the types whose arrays hold 1030, become nodes, in the order they were
        // made; T2, which holds 1020 alone, is left out.
        assertEquals(Arrays.asList(both, inner),
            picker.getTreeModel().getNodes().stream().map(type -> type.getLong("id")).collect(Collectors.toList()));
        for (String key : new String[] {"flexpanel_treebtn", "iscontainnow", "iscontainlower"}) {
            assertEquals(Boolean.FALSE, picker.getControlMetadata(key).get("vi"));
        }
    }

    @Test
    void captionComesFromTheCallingField() {
        Host.reset(1L);
        // Each pair is a fromF7 path and the caption the form must show when it is opened with
        // that path, without any process bill around it.
        String[][] cases = {{"offerletter.letterstatus.name", "Offer Letter状态"}, {"offerletter.replystatus.name", "候选人回复状态"}};
        for (String[] fromF7 : cases) {
            ListShowParameter parameter = new ListShowParameter();
            parameter.setBillFormId("tsrbd_recrustgnew");
            parameter.setCustomParam("fromF7", fromF7[0]);
            assertEquals(fromF7[1], FormView.open(parameter).getFormShowParameter().getCaption());
        }
    }
}
