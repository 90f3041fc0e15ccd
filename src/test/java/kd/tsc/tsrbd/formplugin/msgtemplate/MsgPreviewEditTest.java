/*
 * Tests the preview forms opened from message templates. open resets the host as user 1 and puts
 * the tab list JSON into the tsc_tsrbd_msgtemplate application cache under tabItems1, the entry
 * read for user 1. It does this before opening because the preview form builds its tabs from that
 * entry when it opens. preview instead hands a single page its content, category and invite date
 * as custom parameters. shown joins the visible keys, with Html content attached, so one string
 * comparison checks visibility and content together.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.entity.cache.AppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Html;
import kd.bos.mvc.form.FormView;
import kd.tsc.tsrbd.Host;

class MsgPreviewEditTest {

    private static FormView open(String formId, String tabItems) {
        Host.reset(1L);
        AppCache.get("tsc_tsrbd_msgtemplate").put("tabItems1", JSON.parseArray(tabItems));
        return Host.open(formId);
    }

    private static FormView preview(String formId, String content, String category, String inviteDate) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("content", content);
        parameter.setCustomParam("category", category);
        parameter.setCustomParam("invaliddate_content", inviteDate);
        return Host.open(parameter, formId);
    }

    /** Visible controls among the keys, and the content of each visible Html. */
    private static String shown(FormView view, String... keys) {
        // Hidden keys drop out entirely, so a view showing none of the keys yields the empty
        // string.
        return Arrays.stream(keys).filter(view::isVisible)
            .map(k -> view.getControl(k) instanceof Html ? k + "=" + view.<Html>getControl(k).getConent() : k)
            .collect(Collectors.joining(","));
    }

    @Test
    void previewOpensOneTabPagePerCachedItem() {
        // Cleared first so that the stored page-id list compared below contains only the pages
        // this open creates.
        AppCache.get("previewPageId").remove("pageIds1");
        FormView view = open("tsrbd_msgtemppreview", "[{\"category\":\"email\",\"tabName\":\"E\",\"content\":\"<p>E</p>\"},"
            + "{\"category\":\"shortMsg\",\"tabName\":\"S\",\"content\":\"S\"},"
            + "{\"type\":\"offer\",\"tabName\":\"O\",\"content\":\"<p>O</p>\",\"invaliddate_content\":\"<p>D</p>\"}]");
        List<FormShowParameter> pages = view.getShownForms();
        // The item with type offer and no category gets the offer preview page; the other two get
        // the base preview page, in item order.
        assertEquals(Arrays.asList("tsrbd_cfgbasepreview", "tsrbd_cfgbasepreview", "tsrbd_offerpreview"),
            pages.stream().map(FormShowParameter::getFormId).collect(Collectors.toList()));
        List<String> pageIds = pages.stream().map(FormShowParameter::getPageId).collect(Collectors.toList());
        assertEquals(pageIds, AppCache.get("previewPageId").get("pageIds1", List.class));
        assertEquals(pageIds.get(0), view.<Tab>getControl("tabap").getActiveTab());
        assertEquals("htmlapemail=<p>E</p>", shown((FormView) view.getView(pageIds.get(0)), "htmlapemail", "htmlapsms"));
        FormView offer = (FormView) view.getView(pageIds.get(2));
        // The offer item carries invite-date content, so the panel for that case shows and
        // invitedatehtml holds the content.
        assertEquals("haveinvitedateflex,htmlapemail=<p>O</p>,invitedatehtml=<p>D</p>",
            shown(offer, "haveinvitedateflex", "noinvitedateflex", "htmlapemail", "invitedatehtml"));

        // An unrelated custom event closes the open pages without running refresh.
        view.customEvent("other", "other", null);
        assertTrue(offer.isClosed());
        assertFalse(view.getInvokedOperations().contains("refresh"));
        AppCache.get("tsc_tsrbd_msgtemplate").put("tabItems1", JSON.parseArray("[{\"category\":\"shortMsg\",\"tabName\":"
            + "\"N\",\"content\":\"N\"}]"));
        // The slide event triggers refresh, which rebuilds the tabs from the replaced cache entry.
        view.customEvent(MsgTempPreviewEdit.SLIDE_MOTION, MsgTempPreviewEdit.SLIDE_MOTION, null);
        assertEquals(Arrays.asList("refresh"), view.getInvokedOperations());
        // pages is the live shown-forms list, so the page opened by the refresh is appended as the
        // fourth entry and becomes the active tab.
        FormShowParameter fresh = pages.get(3);
        assertEquals(4, pages.size());
        assertEquals("htmlapsms=N", shown((FormView) view.getView(fresh.getPageId()), "htmlapemail", "htmlapsms"));
        assertEquals(fresh.getPageId(), view.<Tab>getControl("tabap").getActiveTab());
    }

    @Test
    void previewPagesShowTheirContentInTheControlOfItsKind() {
        // Each kind uses its own Html control; empty email content leaves both controls hidden, so
        // nothing is listed.
        assertEquals("htmlapsms=S", shown(preview("tsrbd_cfgbasepreview", "S", "shortMsg", null), "htmlapemail", "htmlapsms"));
        assertEquals("", shown(preview("tsrbd_cfgbasepreview", "", "email", null), "htmlapemail", "htmlapsms"));
        // Without invite-date content the offer page shows the other panel and puts its content in
        // htmlapemail1 rather than htmlapemail.
        assertEquals("noinvitedateflex,htmlapemail1=<p>O</p>", shown(preview("tsrbd_offerpreview", "<p>O</p>", null, null),
            "haveinvitedateflex", "noinvitedateflex", "htmlapemail1"));
        // The offer message preview reads the cached list in the same way as the tab form and
        // picks the control by category.
        FormView offerEmail = open("tsrbd_offermsgpreview", "[{\"category\":\"email\",\"content\":\"<p>O</p>\"}]");
        assertEquals("htmlapemail=<p>O</p>", shown(offerEmail, "htmlapemail", "htmlapsms"));
        FormView offerSms = open("tsrbd_offermsgpreview", "[{\"category\":\"shortMsg\",\"content\":\"O\"}]");
        assertEquals("htmlapsms=O", shown(offerSms, "htmlapemail", "htmlapsms"));
    }
}
