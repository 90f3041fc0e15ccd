/*
 * Exercises the calendar card through its custom control events and its set-time button.
 * getWeekData takes a JSON range of start and end milliseconds and replies with setWeekData,
 * holding the user's interviews in that range. turnToTaskList opens the task's evaluation list.
 * btn_settime opens the user's single calendar template for editing and shows a success note only
 * when the dialog returns success.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

/** J10: the interviewer's calendar card. */
class IntvCalendarCardTest {

    @Test
    void weekDataHoldsTheUsersInterviewsInTheRange() {
        Host.reset(7L);
        Interviews.users(7L, 8L);
        // Day 1 falls inside the week from today's midnight to day 7; day 9 and user 8's row are
        // outside it.
        long inRange = Interviews.add(7L, Interviews.day(1, 9), "A");
        Interviews.add(7L, Interviews.day(9, 9), "A");
        Interviews.add(8L, Interviews.day(1, 9), "A");
        FormView card = Host.open("tsrbd_intvcalendarcard");
        card.customEvent("customcontrolap", "getWeekData", range(Interviews.day(0, 0), Interviews.day(7, 0)));
        JSONArray week = JSON.parseArray(sent(card).get("setWeekData"));
        assertEquals(1, week.size());
        assertEquals(inRange, week.getJSONObject(0).getLongValue("id"));

        // A range with no interviews yields the empty array text.
        card.customEvent("customcontrolap", "getWeekData", range(Interviews.day(20, 0), Interviews.day(27, 0)));
        assertEquals("[]", sent(card).get("setWeekData"));
    }

    @Test
    void taskListOpensTheEvaluationListOfTheTask() {
        Host.reset(7L);
        FormView card = Host.open("tsrbd_intvcalendarcard");
        // The task id arrives as a string and is passed on as a number, hence the Number cast
        // below.
        card.customEvent("customcontrolap", "turnToTaskList", "42");
        FormShowParameter shown = card.getShownForms().get(0);
        assertEquals("tsrbd_intvevlbilllist", shown.getFormId());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        assertEquals(42L, ((Number) shown.getCustomParam("intv_task_id")).longValue());
    }

    @Test
    void setTimeOpensTheInterviewersOneCalendarAndNotesSuccess() {
        Host.reset(7L);
        Interviews.users(7L);
        FormView card = Host.open("tsrbd_intvcalendarcard");
        // Clicked twice, yet only one template is stored, so the second click reuses the template
        // the first one created.
        card.click("btn_settime");
        card.click("btn_settime");
        List<DynamicObject> calendars = ORM.create().query("tsirm_intvcalendartpl");
        assertEquals(1, calendars.size());
        assertEquals(7L, calendars.get(0).getLong("interviewer.id"));
        // Both opens edit that same template.
        for (FormShowParameter shown : card.getShownForms()) {
            assertEquals("tsirm_intvcalendar", shown.getFormId());
            assertEquals(OperationStatus.EDIT, shown.getStatus());
            assertEquals(calendars.get(0).getPkValue(), ((BillShowParameter) shown).getPkId());
        }

        FormView settime = Host.child(card, "tsirm_intvcalendar");
        // Return data other than success adds no note.
        settime.returnDataToParent("cancel");
        settime.close();
        assertTrue(card.getSuccesses().isEmpty());
        card.click("btn_settime");
        settime = Host.child(card, "tsirm_intvcalendar");
        settime.returnDataToParent("success");
        settime.close();
        assertEquals(Collections.singletonList("设置面试时间成功"), card.getSuccesses());
    }

    /**
     * Epoch milliseconds, the form getWeekData reads.
     */
    private static String range(Date start, Date end) {
        return "{\"startTime\":" + start.getTime() + ",\"endTime\":" + end.getTime() + "}";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> sent(FormView card) {
        // The control data is read as a map from sent key to JSON text.
        return (Map<String, String>) card.<CustomControl>getControl("customcontrolap").getData();
    }
}
