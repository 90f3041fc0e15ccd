/*
 * Tests the recruitment channel bill, list and picker through Host. setUp stores a user, an
 * acquisition method and one dated channel. Each test then opens a form and reads the model, the
 * list rows or the operations invoked on a parent. Opening the preset record in EDIT copies fields
 * from the channel passed as selectrow and switches to VIEW. Saving refreshes a channel list
 * parent but not another form, and list rows show a date range only after a view permission row
 * exists for user 7.
 */
package kd.tsc.tsrbd.formplugin.web.channel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.tsc.tsrbd.Host;

class ChannelJobsTest {

    /**
     * Form and entity id shared by the bill, the list and the picker calls below.
     */
    private static final String CHANNEL = "tsrbd_recruchnlnm";

    /**
     * Id of a channel the host holds without setUp inserting it; before any permission is stored
     * it is the only row the list returns.
     */
    private static final long PRESET = 1180L;

    private long method;
    private long source;

    @BeforeEach
    void setUp() {
        // Resets the host for user 7, the same user that the permission rows inserted in later
        // tests name.
        Host.reset(7L);
        Host.insert("bos_user", "{\"id\":7,\"name\":\"u\"}");
        method = Host.insert("tsrbd_resacqmthd", "{\"number\":\"M1\",\"name\":\"网络\"}");
        // This channel spans all of 2026, which the list test later expects rendered as
        // 2026-01-01-2026-12-31.
        source = Host.insert(CHANNEL, "{\"number\":\"C1\",\"name\":\"源\",\"resacqmthd\":" + method
            + ",\"efftime\":\"2026-01-01\",\"expiretime\":\"2026-12-31\",\"registeredaddr\":\"A路1号\","
            + "\"city\":\"深圳\",\"establishdate\":\"2001-05-06\",\"description\":\"说明\"}");
    }

    @Test
    void editCopiesTheSelectedChannelAndLocksPresetOnes() throws ParseException {
        BillShowParameter parameter = new BillShowParameter();
        // The form opens on the preset id but gets the source channel through selectrow; the
        // assertions expect the source's fields copied in, the preset name kept and the status
        // changed from EDIT to VIEW.
        parameter.setPkId(PRESET);
        parameter.setStatus(OperationStatus.EDIT);
        parameter.setCustomParam("selectrow", source);
        FormView view = Host.open(parameter, CHANNEL);

        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        DynamicObject data = view.getModel().getDataEntity();
        assertEquals(method, data.getLong("resacqmthd.id"));
        assertEquals("A路1号", data.getString("registeredaddr"));
        assertEquals("深圳", data.getString("city"));
        assertEquals("说明", data.getString("description"));
        assertEquals(day("2026-01-01"), data.getDate("efftime"));
        assertEquals(day("2026-12-31"), data.getDate("expiretime"));
        assertEquals(day("2001-05-06"), data.getDate("establishdate"));
        assertEquals("预置渠道", data.getString("name"));
    }

    @Test
    void saveRefreshesOnlyTheChannelList() {
        ListView list = Host.openList(null, CHANNEL);
        // Opening the bill from the channel list makes that list its parent, so saving the child
        // must invoke refresh on it.
        list.showForm(edit(source));
        FormView child = Host.child(list, CHANNEL);
        child.getModel().setValue("city", "广州");
        child.invokeOperation("save");
        assertTrue(list.getInvokedOperations().contains("refresh"));

        // Same save, but from a parent that is not the channel list; refresh must not reach it.
        FormView other = Host.open("tsrbd_intvevlbilllist");
        other.showForm(edit(source));
        Host.child(other, CHANNEL).invokeOperation("save");
        assertFalse(other.getInvokedOperations().contains("refresh"));
    }

    @Test
    void listShowsRangeAndFiltersByPermission() {
        ListView list = Host.openList(null, CHANNEL);
        // The first filter column must be the acquisition method name, not a field of the channel
        // itself.
        assertEquals("resacqmthd.name", list.getFilterColumns().get(0).getFieldName());
        assertTrue(list.getControlMetadata("flexpanelap1").containsKey("cstyles"));
        List<Map<String, Object>> rows = list.getListData();
        assertEquals(1, rows.size());
        assertEquals(PRESET, rows.get(0).get("id"));
        // Without a view permission row the range column stays null.
        assertNull(rows.get(0).get("rectime"));

        Host.insert("perm_userperm", "{\"user\":7,\"entitynum\":\"" + CHANNEL + "\",\"permitem\":\"view\"}");
        Map<Object, Object> range = list.getListData().stream()
            .collect(Collectors.toMap(row -> row.get("id"), row -> String.valueOf(row.get("rectime"))));
        assertEquals("2026-01-01-2026-12-31", range.get(source));
        assertEquals("null", range.get(PRESET));
    }

    @Test
    void pickerListLeavesOutChannel1180() {
        Host.insert("perm_userperm", "{\"user\":7,\"entitynum\":\"" + CHANNEL + "\",\"permitem\":\"view\"}");
        assertTrue(ids(Host.openList(null, CHANNEL)).contains(PRESET));
        // The bos_listf7 picker drops the preset id even with the permission present, leaving only
        // the source channel.
        assertEquals(Collections.singletonList(source), ids(Host.openList("bos_listf7", CHANNEL)));
    }

    /**
     * Collects the id of every list row in list order.
     */
    private static List<Object> ids(ListView list) {
        return list.getListData().stream().map(row -> row.get("id")).collect(Collectors.toList());
    }

    private static Date day(String text) throws ParseException {
        // SimpleDateFormat parses in the default time zone, so each result is local midnight of
        // that day, the value the date-only fields are compared with.
        return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    }

    /**
     * Builds the EDIT request for the channel bill with the given key, as passed to showForm from
     * a parent.
     */
    private static BillShowParameter edit(long pk) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(CHANNEL);
        parameter.setPkId(pk);
        parameter.setStatus(OperationStatus.EDIT);
        return parameter;
    }
}
