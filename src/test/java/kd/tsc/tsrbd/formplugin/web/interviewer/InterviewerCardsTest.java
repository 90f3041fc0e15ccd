/*
 * Checks three interviewer home cards. The today card counts the current user's evaluations dated
 * today, and the greeting card picks between an employee photo and a user picture. The overview
 * card shows counts with colours, recounts on refresh and opens a list on click. Each test resets
 * the host for user 7 and stores rows through Interviews and Host.insert before opening a card, so
 * every count depends on the day and hour offsets given to Interviews.day.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.form.ShowType;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

/** J7-J9: the interviewer's today, greeting and overview cards. */
class InterviewerCardsTest {

    @Test
    void todayCardCountsTheUsersInterviewsArrangedToday() {
        Host.reset(7L);
        Interviews.users(7L, 8L);
        // Hour 0 and hour 23 of today both count; yesterday, tomorrow's midnight and user 8's row
        // do not, which gives 2.
        Interviews.add(7L, Interviews.day(0, 0), "A");
        Interviews.add(7L, Interviews.day(0, 23), "B");
        Interviews.add(7L, Interviews.day(-1, 10), "A");
        Interviews.add(7L, Interviews.day(1, 0), "A");
        Interviews.add(8L, Interviews.day(0, 10), "A");
        FormView card = Host.open("tsrbd_todayintvcard");
        assertEquals("2", card.<Label>getControl("count").getText());
        assertEquals(7L, card.getModel().getDataEntity().getLong("user.id"));
    }

    @Test
    void greetingCardShowsTheEmployeePhotoElseTheUsersPicture() {
        Host.reset(7L);
        // With both a user picture and an employee head photo, the photo wins and fills the
        // default avatar under the download path.
        Host.insert("bos_user", "{\"id\":7,\"picturefield\":\"/u/7.png\"}");
        Host.insert("hrpi_employee", "{\"user\":7,\"headsculpture\":\"/e/7.png\"}");
        FormView card = Host.open("tsrbd_intvermsgcard");
        assertEquals("http://localhost:8080/attachment/downloadImage/e/7.png",
            card.<Image>getControl("defaultavatar").getUrl());
        assertTrue(card.isVisible("defaultavatar"));
        assertFalse(card.isVisible("flex_useravatarfield"));
        assertEquals(7L, card.getModel().getDataEntity().getLong("userfield.id"));
        assertEquals("面试官您好！您有以下待办任务请处理", card.getModel().getValue("textfield1"));

        // Reset drops the employee row, so only the user picture is left and the separate user
        // avatar panel is shown instead.
        Host.reset(7L);
        Host.insert("bos_user", "{\"id\":7,\"picturefield\":\"/u/7.png\"}");
        card = Host.open("tsrbd_intvermsgcard");
        assertFalse(card.isVisible("defaultavatar"));
        assertTrue(card.isVisible("flex_useravatarfield"));

        // With no picture at all, the default avatar is shown again.
        Host.reset(7L);
        Host.insert("bos_user", "{\"id\":7}");
        card = Host.open("tsrbd_intvermsgcard");
        assertTrue(card.isVisible("defaultavatar"));
        assertFalse(card.isVisible("flex_useravatarfield"));
    }

    @Test
    void overviewCountsAndColoursAndRecountsOnRefresh() {
        Host.reset(7L);
        Interviews.users(7L, 8L);
        // Only user 7's rows count; from these four the assertions expect one interview waiting
        // and two evaluations waiting.
        Interviews.add(7L, Interviews.day(1, 10), "A");
        Interviews.add(7L, Interviews.day(-1, 10), "A");
        Interviews.add(8L, Interviews.day(1, 10), "A");
        Interviews.add(7L, Interviews.day(1, 10), "B");
        Interviews.add(7L, Interviews.day(-3, 10), "B");
        // Resume-filter rows are matched by filterhandlepeople: status 2 for user 7 and the row of
        // user 8 are not counted, so the count starts at 0, shown in grey #BBB.
        Host.insert("tsirm_recommendself", "{\"filterfeedbackstatus\":\"2\",\"filterhandlepeople\":7}");
        Host.insert("tsirm_recommendself", "{\"filterfeedbackstatus\":\"1\",\"filterhandlepeople\":8}");
        FormView card = Host.open("tsrbd_overviewcard");
        assertCount(card, "waitinterviewnum", "1", "#5582F3");
        assertCount(card, "waitevaluatenum", "2", "#5582F3");
        assertCount(card, "waitresumefilternum", "0", "#BBB");

        // A status-1 row for user 7 takes the count to 1 after the refresh click, and a nonzero
        // count turns #5582F3.
        Host.insert("tsirm_recommendself", "{\"filterfeedbackstatus\":\"1\",\"filterhandlepeople\":7}");
        card.click("refresh");
        assertCount(card, "waitresumefilternum", "1", "#5582F3");
        // Refreshing recounts in place without opening any form.
        assertTrue(card.getShownForms().isEmpty());
        Interviews.add(7L, Interviews.day(2, 10), "A");
        // The grid container's custom event also recounts, picking up the new interview two days
        // ahead.
        card.customEvent("refreshFromGridContainer", "refresh", "");
        assertCount(card, "waitinterviewnum", "2", "#5582F3");

        // Clicking a count opens the evaluation list in a new main tab, flagged as coming from the
        // home page.
        card.click("waitinterviewnum");
        ListShowParameter list = (ListShowParameter) card.getShownForms().get(0);
        assertEquals("tsirm_intvevlself", list.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, list.getOpenStyle().getShowType());
        assertEquals(Boolean.TRUE, list.getCustomParam("is_homepage"));
        assertEquals("108", list.getCustomParam("intv_date_code"));
    }

    /**
     * Checks the label text and its font colour, which the card writes into the control metadata
     * under fc.
     */
    private static void assertCount(FormView card, String key, String text, String colour) {
        assertEquals(text, card.<Label>getControl(key).getText());
        Map<String, Object> metadata = card.getControlMetadata(key);
        assertEquals(colour, metadata.get("fc"));
    }
}
