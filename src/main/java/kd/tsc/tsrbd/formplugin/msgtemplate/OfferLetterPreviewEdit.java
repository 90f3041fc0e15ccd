/*
 * Preview page that shows an offer letter's HTML in one of two layouts. A non-empty
 * "invaliddate_content" custom parameter selects the layout that also shows the invite date;
 * otherwise the plain layout is used.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import java.util.EventObject;
import java.util.Map;
import java.util.Objects;

import kd.bos.form.control.Html;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.ObjectUtils;

public final class OfferLetterPreviewEdit extends HRDataBaseEdit {
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object content = customParams.get("content");
        String invaliddate_content = Objects.toString(customParams.get("invaliddate_content"), "");
        // Both layouts are hidden first so that exactly one ends up visible.
        this.getView().setVisible(false, new String[]{"haveinvitedateflex", "noinvitedateflex"});
        if (ObjectUtils.isNotEmpty(invaliddate_content)) {
            this.getView().setVisible(true, new String[]{"haveinvitedateflex"});
            // Empty content leaves the email HTML control untouched, but the date HTML below is
            // still filled.
            if (ObjectUtils.isNotEmpty(content)) {
                Html htmlemail = (Html)this.getView().getControl("htmlapemail");
                htmlemail.setConent(content.toString());
            }

            Html invitedatehtml = (Html)this.getView().getControl("invitedatehtml");
            invitedatehtml.setConent(invaliddate_content);
        } else {
            // The plain layout has its own email control, "htmlapemail1", separate from the one in
            // the date layout.
            this.getView().setVisible(true, new String[]{"noinvitedateflex"});
            if (ObjectUtils.isNotEmpty(content)) {
                Html htmlemail = (Html)this.getView().getControl("htmlapemail1");
                htmlemail.setConent(content.toString());
            }
        }

    }
}
