/*
 * Tests the send-message form and the template preview form. sendForm opens tsrbd_sendmsg with
 * msgSceneType as a custom parameter and then sets the channel list, so the form's channel-change
 * handling runs. tips flattens the field tips to field and level, followed by either ok or the tip
 * text. The preview test fills the tsc_tsrbd_msgtemplate and offerattach_preview application
 * caches before opening, because the preview reads its content from them.
 */
package kd.tsc.tsrbd.formplugin.web.cfgmsgtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Html;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

class CfgMsgTemplateEditTest {

    private static FormView sendForm(String scene, Object... channels) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("msgSceneType", scene);
        FormView view = Host.open(parameter, "tsrbd_sendmsg");
        view.getModel().setValue("msgchannellist", channels);
        return view;
    }

    private static List<String> tips(FormView view) {
        return view.getFieldTips().stream().map(t -> t.getFieldKey() + ":" + t.getLevel() + (t.isSuccess() ? " ok" : " " + t.getTip()))
            .collect(Collectors.toList());
    }

    @Test
    void channelChangeTipsByScene() {
        Host.reset(1L);
        FormView deliver = sendForm("1030", 1020L);
        // Tips accumulate: for scene 1030, 1020 alone raises a warning that email is required, and
        // adding 1010 then adds an Info success tip.
        deliver.getModel().setValue("msgchannellist", new Object[] {1010L, 1020L});
        assertEquals(Arrays.asList("msgchannellist:Warning 该类型消息模板电子邮件为必填项", "msgchannellist:Info ok"), tips(deliver));
        // Scene 1010 has no email requirement, and with no scene no tip is raised at all.
        assertEquals(Collections.singletonList("msgchannellist:Info ok"), tips(sendForm("1010", 1020L)));
        assertEquals(Collections.emptyList(), tips(sendForm(null, 1020L)));
        assertEquals(FieldTip.FieldTipsTypes.backCard, deliver.getFieldTips().get(0).getType());
    }

    @Test
    void sendMessageIsCancelledWhileTheEmailSubjectIsEmpty() {
        Host.reset(1L);
        FormView view = sendForm("1030", 1010L);
        // With email chosen and no subject, the operation is cancelled and a tip is shown instead.
        view.invokeOperation("sendmessage");
        assertFalse(view.getInvokedOperations().contains("sendmessage"));
        assertEquals(Collections.singletonList("请填写邮件主题。"), view.getTips());
        view.getModel().setValue("emailtheme", "Subject");
        view.invokeOperation("sendmessage");
        assertEquals(Collections.singletonList("sendmessage"), view.getInvokedOperations());
    }

    @Test
    void templatePreviewShowsTheCachedChannelAndAttachmentsOnce() {
        Host.reset(1L);
        IAppCache cache = AppCache.get("tsc_tsrbd_msgtemplate");
        // pagenumber picks the active tab, msgchannellist picks which tab page shows, and
        // offerattachobjid picks the attachment list entry.
        cache.put("pagenumber", "tabpageap1");
        cache.put("emailtemplate", "<p>E</p>");
        cache.put("smstemplate", "");
        cache.put("yzjtemplate", "Y");
        cache.put("msgchannellist", "1020");
        cache.put("offerattachobjid", "obj");
        Map<String, Object> attachment = new HashMap<>();
        attachment.put("name", "a.pdf");
        attachment.put("previewurl", "u");
        AppCache.get("offerattach_preview").put("obj", new ArrayList<>(Collections.singletonList(attachment)));

        FormView view = Host.open("tsrbd_msgtemplatepreview");
        assertEquals("tabpageap1", view.<Tab>getControl("tabap").getActiveTab());
        assertEquals("<p>E</p>", view.<Html>getControl("htmlap").getConent());
        // Non-empty email content hides the no-data image.
        assertFalse(view.isVisible("nodataimageap"));
        // An empty SMS template reaches its control as a single space.
        assertEquals(Collections.singletonMap("text", " "), view.<CustomControl>getControl("customcontrolap1").getData());
        assertEquals(Collections.singletonMap("text", "Y"), view.<CustomControl>getControl("customcontrolap").getData());
        // Attachments reach the panel with their name only; previewurl is dropped.
        assertEquals(Collections.singletonList(Collections.singletonMap("name", "a.pdf")),
            view.<AttachmentPanel>getControl("attachmentpanelap").getData());
        assertTrue(view.isVisible("attachmentpanelap"));
        // Channel 1020 leaves only tabpageap1 visible.
        assertEquals(Arrays.asList(false, true, false),
            Arrays.asList(view.isVisible("tabpageap"), view.isVisible("tabpageap1"), view.isVisible("tabpageap2")));

        // On the second open, the empty email shows the no-data image, channel 1010 shows
        // tabpageap, and no attachments appear.
        cache.put("emailtemplate", "");
        cache.put("msgchannellist", "1010");
        FormView again = Host.open("tsrbd_msgtemplatepreview");
        assertFalse(again.isVisible("attachmentpanelap"));
        assertTrue(again.isVisible("nodataimageap"));
        assertTrue(again.isVisible("tabpageap"));
        cache.put("emailtemplate", "<p>F</p>");
        // afterShowSlideBill refreshes the form, which rereads the email content from the cache.
        again.customEvent("afterShowSlideBill", "afterShowSlideBill", null);
        assertEquals(Collections.singletonList("refresh"), again.getInvokedOperations());
        assertEquals("<p>F</p>", again.<Html>getControl("htmlap").getConent());
        // By this point the attachment object id has been removed from the cache.
        assertNull(cache.get("offerattachobjid", String.class));
    }
}
