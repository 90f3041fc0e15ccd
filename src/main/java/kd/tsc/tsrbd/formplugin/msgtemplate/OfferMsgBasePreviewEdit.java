/*
 * Preview page for offer messages. updateTemplateContent copies category and content from cached
 * tab items into the form's custom parameters, and afterBindData then reads "content" back and
 * renders it in either the email or the SMS HTML control.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import com.alibaba.fastjson.JSONArray;

import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Html;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

import org.apache.commons.lang3.ObjectUtils;

public final class OfferMsgBasePreviewEdit extends HRDataBaseEdit {
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Must run first, because it writes the custom parameters that are read on the next lines.
        this.updateTemplateContent();
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object content = customParams.get("content");
        String category = String.valueOf(customParams.get("category"));
        // fillEmailContent compares the category with "email" to choose the control.
        this.fillEmailContent(content, category);
    }

    /**
     * Does nothing when the content is null or empty. When category equals "email" the email
     * control is shown and filled, and in every other case the SMS control is used.
     */
    private void fillEmailContent(Object emailContent, Object category) {
        if (ObjectUtils.isNotEmpty(emailContent)) {
            if (category.equals("email")) {
                this.getView().setVisible(true, new String[]{"htmlapemail"});
                this.getView().setVisible(false, new String[]{"htmlapsms"});
                Html htmlemail = (Html)this.getView().getControl("htmlapemail");
                htmlemail.setConent(emailContent.toString());
            } else {
                this.getView().setVisible(false, new String[]{"htmlapemail"});
                this.getView().setVisible(true, new String[]{"htmlapsms"});
                Html htmlsms = (Html)this.getView().getControl("htmlapsms");
                htmlsms.setConent(emailContent.toString());
            }
        }

    }

    /**
     * Reads the current user's "tabItems" from the "tsc_tsrbd_msgtemplate" app cache. Each item
     * writes the same two parameters, so the last item wins: with items [email, sms], the
     * parameters end up holding the SMS item's category and content.
     */
    private void updateTemplateContent() {
        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        JSONArray tabItems = iAppCache.get("tabItems" + TSCRequestContext.getUserId(), JSONArray.class);
        for (Object tabItem : tabItems) {
            Map map = (Map)tabItem;
            String category = String.valueOf(map.get("category"));
            FormShowParameter parameter = this.getView().getFormShowParameter();
            parameter.setCustomParam("category", category);
            parameter.setCustomParam("content", map.get("content"));
        }

    }
}
