/*
 * Checks two evaluation lists an interviewer sees. The card list embedded in the home page shows
 * only the current user's evaluations and opens a clicked row in its parent. The today list is
 * limited to the user's evaluations dated today.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsrbd.Host;

/** J5, J6: the interviewer's evaluation lists. */
class InterviewerListsTest {

    @Test
    void cardListShowsTheUsersEvaluationsAndOpensAClickedOneInTheParent() {
        Host.reset(7L);
        Interviews.users(7L, 8L);
        long own = Interviews.add(7L, Interviews.day(0, 10), "A");
        Interviews.add(8L, Interviews.day(0, 10), "A");
        FormView home = Host.open("tsrbd_intverhomepage");
        ListShowParameter card = new ListShowParameter();
        card.setFormId("tsrbd_intvevlcardlist");
        card.setBillFormId("tsirm_intvevl");
        home.showForm(card);
        ListView list = (ListView) Host.child(home, "tsrbd_intvevlcardlist");

        // User 8's evaluation is left out.
        assertEquals(Collections.singletonList(own), ids(list));

        // A click with no row opens nothing.
        list.clickRows();
        assertEquals(1, home.getShownForms().size());
        // The clicked evaluation opens read-only in a new main tab shown by the home page, not by
        // the list.
        list.clickRows(own);
        BillShowParameter shown = (BillShowParameter) home.getShownForms().get(1);
        assertEquals("tsirm_intvevl", shown.getFormId());
        assertEquals(own, shown.getPkId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(own, Host.child(home, "tsirm_intvevl").getModel().getDataEntity().getPkValue());
        assertTrue(list.getShownForms().isEmpty());
    }

    @Test
    void todayListShowsOnlyTodaysEvaluationsOfTheUser() {
        Host.reset(7L);
        Interviews.users(7L, 8L);
        Interviews.add(7L, Interviews.day(-1, 10), "A");
        // Only today's midnight row qualifies; yesterday, tomorrow's midnight and user 8's row are
        // excluded.
        long today = Interviews.add(7L, Interviews.day(0, 0), "A");
        Interviews.add(7L, Interviews.day(1, 0), "A");
        Interviews.add(8L, Interviews.day(0, 10), "A");
        ListView list = Host.openList("tsrbd_intvevltodaylist", "tsirm_intvevl");
        assertEquals(Collections.singletonList(today), ids(list));
    }

    /**
     * Ids in list order.
     */
    private static List<Object> ids(ListView list) {
        return list.getListData().stream().map(row -> row.get("id")).collect(Collectors.toList());
    }
}
