/*
 * Drives the offer template bill form through the Host harness. Each test stores one template
 * record with id 20 and a given status and body, and opens it in view status. It then clicks the
 * variable label and checks what is sent to the rich-text editor and what lands in the model.
 * Finally it saves or submits and reads the stored body back through ORM. A template of status A
 * ends up editable, while status C is shown as audited and stays read-only.
 */
package kd.tsc.tsrbd.formplugin.web.offer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.cache.AppCache;
import kd.bos.form.control.RichTextEditor;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

class OfferTemplateEditTest {

    /**
     * Resets the harness, stores the template and opens it in VIEW; the plugin may change that
     * status on load. The text is spliced into the JSON as is, so it must hold no quote or
     * backslash.
     */
    private static FormView open(String status, String text) {
        Host.reset(1L);
        Host.insert("tsrbd_offerlt", "{\"id\":20,\"status\":\"" + status + "\",\"scene\":1090,\"emailtempcontext_tag\":\"" + text + "\"}");
        return Host.openBill("tsrbd_offerlt", 20L, OperationStatus.VIEW);
    }

    /**
     * Formats the last client call recorded by the view proxy as control.method:firstArgument, so
     * one string comparison checks the latest insertText. It throws if no call was recorded.
     */
    private static String inserted(FormView view) {
        List<Object[]> calls = view.getClientViewProxy().getCalls();
        Object[] call = calls.get(calls.size() - 1);
        return call[0] + "." + call[1] + ":" + ((Object[]) call[2])[0];
    }

    @Test
    void editorRoundTripsTheTemplateTextAndPreviewsIt() {
        FormView view = open("A", "<p>Dear</p>");
        RichTextEditor editor = view.getControl("emailrichtext");
        // Although opened in VIEW, a status-A template is switched to EDIT and carries no bill
        // status.
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertNull(((BillShowParameter) view.getFormShowParameter()).getBillStatus());
        assertEquals("<p>Dear</p>", editor.getText());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> labels = (List<Map<String, Object>>) view.getControlMetadata("variableflex").get("items");
        assertEquals("label1005", labels.get(0).get("key"));

        view.click("label1005");
        // Because the editor already holds text, the click only sends insertText and leaves the
        // model field as it was.
        assertEquals("emailrichtext.insertText:[Offer链接]", inserted(view));
        assertEquals("<p>Dear</p>", view.getModel().getValue("emailtempcontext_tag"));

        editor.setText("Hello");
        // Save stores the editor text as set, without the paragraph wrapping that the preview
        // adds.
        view.invokeOperation("save");
        assertEquals("Hello", ORM.create().loadSingle("tsrbd_offerlt", 20L).getString("emailtempcontext_tag"));
        view.click("previewlbl");
        // The preview writes one offer tab with the body wrapped in p into the app cache, then
        // opens the preview form.
        assertEquals(JSON.parseArray("[{\"content\":\"<p>Hello</p>\",\"invaliddate_content\":\"\",\"type\":\"offer\",\"tabName\":\"录用通知书预览\"}]"),
            AppCache.get("tsc_tsrbd_msgtemplate").get("tabItems1", Object.class));
        assertEquals("tsrbd_msgtemppreview", view.getShownForms().get(0).getFormId());
    }

    @Test
    void auditedTemplateShowsAuditAndABlankEditorTakesTheWrappedVariable() {
        FormView view = open("C", "");
        BillShowParameter parameter = (BillShowParameter) view.getFormShowParameter();
        // Status C yields bill status AUDIT, keeps VIEW and leaves bar_audit visible.
        assertEquals(BillOperationStatus.AUDIT, parameter.getBillStatus());
        assertEquals(OperationStatus.VIEW, parameter.getStatus());
        assertTrue(view.isVisible("bar_audit"));
        view.click("label1005");
        assertEquals("emailrichtext.insertText:[Offer链接]", inserted(view));
        // With an empty body, the inserted variable is also written to the model wrapped in p, and
        // mirrored in the page cache under the page id.
        assertEquals("<p>[Offer链接]</p>", view.getModel().getValue("emailtempcontext_tag"));
        assertEquals("<p>[Offer链接]</p>", view.getPageCache().get(view.getPageId()));

        view.<RichTextEditor>getControl("emailrichtext").setText("Sub");
        // Submit stores the editor text just as save does.
        view.invokeOperation("submit");
        assertEquals("Sub", ORM.create().loadSingle("tsrbd_offerlt", 20L).getString("emailtempcontext_tag"));
    }
}
