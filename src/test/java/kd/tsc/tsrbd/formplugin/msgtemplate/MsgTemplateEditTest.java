/*
 * Tests the message template bill together with the channel pages it embeds, one per selected
 * channel, whose contents are written back into the template's entry rows on save. storedTemplate
 * resets the host and seeds one variable plus template 10, then opens the template for edit.
 * channelPage finds an embedded page through the page id the template keeps in its page cache.
 * scenes evaluates a picker's filters against the stored scenes, so filter tests need no list
 * view. items reads item keys from control metadata, which is how the dynamically built tab pages
 * and variable labels are checked.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.Host;

class MsgTemplateEditTest {

    /** Stores template 10 (scene 1030) with an email row 11 and an SMS row 12, and opens it. */
    static FormView storedTemplate(String status) {
        Host.reset(1L);
        Host.insert("tsrbd_msgvariable", "{\"id\":5001,\"name\":\"姓名\",\"scene\":1030}");
        // Callers pick the status: with A the channel pages open in EDIT, and with C they open in
        // VIEW.
        Host.insert("tsrbd_msgtemplate", "{\"id\":10,\"status\":\"" + status + "\",\"scene\":1030,\"recrutype\":1020,"
            + "\"msgchannel\":[1010,1020],\"entryentity\":[{\"id\":11,\"channelid\":1010,\"category\":\"email\","
            + "\"emailtitle\":\"T\",\"emailtempcontext_tag\":\"<p>Hi</p>\"},"
            + "{\"id\":12,\"channelid\":1020,\"category\":\"shortMsg\",\"smstempcontext\":\"Hi\"}]}");
        return Host.openBill("tsrbd_msgtemplate", 10L, OperationStatus.EDIT);
    }

    /** The embedded channel page of a template view. */
    static FormView channelPage(FormView template, long channelId) {
        // The cache key is tsrbd_msgchannel plus the channel id, for example tsrbd_msgchannel1020
        // for the SMS page.
        return (FormView) template.getView(template.getPageCache().get("tsrbd_msgchannel" + channelId));
    }

    /** Numbers of the scenes that a picker with these filters lists. */
    static List<String> scenes(ListShowParameter picker) {
        // The filters run straight against the stored tsrbd_msgscene rows and the numbers are
        // sorted, so the result does not depend on store order.
        return ORM.create().query("tsrbd_msgscene", picker.getListFilterParameter().getQFilters().toArray(new QFilter[0]))
            .stream().map(s -> s.getString("number")).sorted().collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Object> items(FormView view, String key) {
        List<Map<String, Object>> items = (List<Map<String, Object>>) view.getControlMetadata(key).get("items");
        return items.stream().map(i -> i.get("key")).collect(Collectors.toList());
    }

    @Test
    void newTemplateEmbedsAChannelPagePerChannelAndSavesTheirContent() {
        Host.reset(1L);
        Host.insert("bos_org", "{\"id\":200}");
        Host.insert("bos_org", "{\"id\":100,\"cu\":200}");
        Host.insert("bos_bdctrlorg", "{\"entitynum\":\"tsrbd_msgtemplate\",\"org\":200}");
        BillShowParameter parameter = new BillShowParameter();
        // Passed as a string here and as an int in the next test; both must resolve to org 100.
        parameter.setCustomParam("useorgId", "100");
        FormView view = Host.open(parameter, "tsrbd_msgtemplate");
        DynamicObject data = view.getModel().getDataEntity();
        assertEquals("新增消息模板", parameter.getCaption());
        // Org 100's control unit is 200, which bos_bdctrlorg registers for this entity, so the new
        // template is expected to keep 100 as createorg and take 200 as org.
        assertEquals(Arrays.asList(100L, "5", 200L),
            Arrays.asList(data.getLong("createorg.id"), data.get("ctrlstrategy"), data.getLong("org.id")));

        view.selectF7("msgchannel", new Object[] {1010L, 1020L});
        view.getModel().setValue("recrutype", 1020L);
        view.selectF7("scene", 1030L);
        // With channels, type and scene set, the placeholder goes away and one tab page is added
        // per channel, keyed msgtempap plus the channel id.
        assertFalse(view.isVisible("placeholderflexpanelap"));
        assertEquals(Arrays.asList("msgtempap1010", "msgtempap1020"), items(view, "msgtempap"));
        FormView email = channelPage(view, 1010L);
        FormView sms = channelPage(view, 1020L);
        assertEquals("短信", sms.<Label>getControl("channelname").getText());
        // Content typed into the child pages reaches the stored rows only through the parent's
        // save.
        email.getModel().setValue("emailtitle", "Title");
        email.<RichTextEditor>getControl("emailrichtext").setText("<p>Body</p>");
        sms.getModel().setValue("smstempcontext", "Text");
        view.invokeOperation("save");

        // Unset strings read back as empty, not null, which gives the email row its trailing space
        // and the SMS row its run of spaces.
        List<String> rows = ORM.create().loadSingle("tsrbd_msgtemplate", data.getPkValue()).getDynamicObjectCollection("entryentity")
            .stream().map(r -> r.getLong("channelid") + " " + r.getString("category") + " " + r.getString("emailtitle") + " "
                + r.getString("emailtempcontext_tag") + " " + r.getString("smstempcontext"))
            .collect(Collectors.toList());
        assertEquals(Arrays.asList("1010 email Title <p>Body</p> ", "1020 shortMsg   Text"), rows);
    }

    @Test
    void typeChangeSceneFilterOrgWithoutControlUnitAndRowIdsOnSave() {
        Host.reset(1L);
        Host.insert("bos_org", "{\"id\":100}");
        BillShowParameter parameter = new BillShowParameter();
        parameter.setCustomParam("useorgId", 100);
        FormView view = Host.open(parameter, "tsrbd_msgtemplate");
        assertEquals(100L, view.getModel().getDataEntity().getLong("org_id"));
        // Type 1020 limits the scene picker to 1090_S, while type 1030 allows six scenes.
        view.getModel().setValue("recrutype", 1020L);
        assertEquals(Collections.singletonList("1090_S"), scenes(view.openF7("scene")));
        view.getModel().setValue("recrutype", 1030L);
        assertEquals(Arrays.asList("1010_S", "1020_S", "1030_S", "1040_S", "1050_S", "1060_S"), scenes(view.openF7("scene")));
        // Changing the type after a scene is chosen clears the scene and brings the placeholder
        // back.
        view.selectF7("scene", 1030L);
        view.getModel().setValue("recrutype", 1020L);
        assertNull(view.getModel().getValue("scene"));
        assertTrue(view.isVisible("placeholderflexpanelap"));

        view = storedTemplate("A");
        // Replacing channel 1020 with 1030 drops row 12 and adds a new row, while the 1010 row
        // keeps its id 11, as the kept marker shows.
        view.selectF7("msgchannel", new Object[] {1010L, 1030L});
        view.invokeOperation("save");
        List<String> rows = ORM.create().loadSingle("tsrbd_msgtemplate", 10L).getDynamicObjectCollection("entryentity")
            .stream().map(r -> r.getLong("channelid") + (r.getLong("id") == 11L ? " kept" : "")).collect(Collectors.toList());
        assertEquals(Arrays.asList("1010 kept", "1030"), rows);
    }

    @Test
    void templateWithoutSceneOpensAndSavesAChannelPickedWithoutItsPage() {
        Host.reset(1L);
        Host.insert("tsrbd_msgtemplate", "{\"id\":10,\"status\":\"A\",\"recrutype\":1020,\"msgchannel\":[1010],"
            + "\"entryentity\":[{\"id\":11,\"channelid\":1010,\"category\":\"email\",\"emailtitle\":\"T\"}]}");
        FormView view = Host.openBill("tsrbd_msgtemplate", 10L, OperationStatus.EDIT);
        // Without a scene only the stored channel's page exists. Picking 1020 adds no page, so the
        // save writes no 1020 row and row 11 keeps its title.
        assertEquals(Collections.singletonList("msgtempap1010"), items(view, "msgtempap"));
        view.selectF7("msgchannel", new Object[] {1010L, 1020L});
        view.invokeOperation("save");
        List<String> rows = ORM.create().loadSingle("tsrbd_msgtemplate", 10L).getDynamicObjectCollection("entryentity")
            .stream().map(r -> r.getLong("id") + " " + r.getString("emailtitle")).collect(Collectors.toList());
        assertEquals(Collections.singletonList("11 T"), rows);
    }

    @Test
    void channelPageShowsItsChannelAndInsertsVariables() {
        FormView email = channelPage(storedTemplate("A"), 1010L);
        assertEquals(OperationStatus.EDIT, email.getFormShowParameter().getStatus());
        assertEquals("电子邮件", email.<Label>getControl("channelname").getText());
        assertEquals(Arrays.asList(true, false), Arrays.asList(email.isVisible("emailflex"), email.isVisible("shortmsgflex")));
        assertEquals("<p>Hi</p>", email.<RichTextEditor>getControl("emailrichtext").getText());
        // There are two labels: 1003, the link variable that UrlKeyWordEnum assigns to scene 1030,
        // and 5001, the stored variable of that scene.
        assertEquals(Arrays.asList("labelemail_1003", "labelemail_5001"), items(email, "flexpanelap131211"));

        email.click("labelemail_5001");
        email.click("labelemail_1003");
        email.click("labelemail_1005");
        // Each recorded call is an array of control key, method name and argument array; only the
        // first argument is shown.
        List<String> inserted = email.getClientViewProxy().getCalls().stream()
            .map(c -> c[0] + "." + c[1] + ":" + ((Object[]) c[2])[0]).collect(Collectors.toList());
        assertEquals("emailrichtext.insertText:[姓名]", inserted.get(0));
        assertTrue(inserted.get(1).startsWith("emailrichtext.insertText:<a href=\"[简历链接]\""));
        // Label 1005 is not listed on this page, yet a click on it inserts the Offer link as an
        // anchor with data-url instead of href.
        assertTrue(inserted.get(2).startsWith("emailrichtext.insertText:<a data-url=\"[Offer链接]\""));

        // Preview drops the href of the link, keeps its other attributes, and stores a one-tab
        // list named after the channel under this user's entry.
        email.<RichTextEditor>getControl("emailrichtext").setText("<p><a href=\"[简历链接]\" target=\"_blank\">L</a></p>");
        email.click("previewlbl");
        assertEquals(JSON.parseArray("[{\"category\":\"email\",\"tabName\":\"电子邮件\",\"content\":\"<p><a target=\\\"_blank\\\">L</a></p>\"}]"),
            AppCache.get("tsc_tsrbd_msgtemplate").get("tabItems1", Object.class));
        assertEquals("tsrbd_msgtemppreview", email.getShownForms().get(0).getFormId());

        // On the SMS page a variable is appended to the plain text field, turning Hi into Hi[姓名].
        FormView sms = channelPage(storedTemplate("A"), 1020L);
        sms.click("labelshortmsg_5001");
        assertEquals("Hi[姓名]", sms.getModel().getValue("smstempcontext"));

        // another user's preview leaves this user's preview content alone
        FormView preview = (FormView) email.getView(email.getShownForms().get(0).getPageId());
        // Under user 2 the SMS preview writes user 2's entry, not tabItems1.
        RequestContext.get().setCurrUserId(2L);
        sms.click("previewlbl");
        RequestContext.get().setCurrUserId(1L);
        // The refresh rebuilds from user 1's entry, so the newest page is still the email tab.
        preview.customEvent(MsgTempPreviewEdit.SLIDE_MOTION, MsgTempPreviewEdit.SLIDE_MOTION, null);
        List<FormShowParameter> pages = preview.getShownForms();
        assertEquals("email", pages.get(pages.size() - 1).getCustomParam("category"));
    }

    @Test
    void channelPageIsReadOnlyUnderAnAuditedTemplateAndEmptyWithoutChannel() {
        FormView template = storedTemplate("C");
        // Under status C even the SMS page opens read-only.
        assertEquals(OperationStatus.VIEW, channelPage(template, 1020L).getFormShowParameter().getStatus());
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("tsrbd_msgchannel");
        // Shown with no channel parameter, the page adds no labels to either variable panel.
        template.showForm(parameter);
        FormView page = (FormView) template.getView(parameter.getPageId());
        assertEquals(Collections.emptyList(), items(page, "flexpanelap131211"));
        assertEquals(Collections.emptyList(), items(page, "flexpanelap1312111"));
    }

    @Test
    void sceneConfirmFiltersBySourceAndOpensTheSceneVariables() {
        Host.reset(1L);
        // Without a source parameter the picker lists all nine scenes.
        List<String> all = scenes(Host.open("tsrbd_sceneconfirm").openF7("varmappingscene"));
        assertEquals(9, all.size());
        FormView[] views = new FormView[2];
        String[] sources = {"tsrbd_msgtemplate", "tsrbd_offerlt"};
        for (int i = 0; i < 2; i++) {
            FormShowParameter parameter = new FormShowParameter();
            parameter.setCustomParam("source", sources[i]);
            views[i] = Host.open(parameter, "tsrbd_sceneconfirm");
        }
        // The template source hides 1070_S and 1080_S, while the offerlt source keeps only 1010,
        // 1070 and 1080.
        assertEquals(Arrays.asList("1010_S", "1020_S", "1030_S", "1040_S", "1050_S", "1060_S", "1090_S"),
            scenes(views[0].openF7("varmappingscene")));
        assertEquals(Arrays.asList("1010_S", "1070_S", "1080_S"), scenes(views[1].openF7("varmappingscene")));

        // Confirming with no scene opens nothing; with 1070 it opens the common variable form with
        // the scene id as a Long.
        views[1].invokeOperation("confirm");
        assertTrue(views[1].getShownForms().isEmpty());
        views[1].selectF7("varmappingscene", 1070L);
        views[1].invokeOperation("confirm");
        FormShowParameter shown = views[1].getShownForms().get(0);
        assertEquals(Arrays.asList("hbp_commonvariable", 1070L),
            Arrays.asList(shown.getFormId(), shown.getCustomParam("sceneId")));
    }
}
