/*
 * Shows a message template preview: afterBindData reads the content and category custom params
 * from the show parameter and passes them to fillEmailContent. That method hides both HTML
 * controls, then reveals and fills exactly one of them, or none when there is no content.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.control.Html;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 模板预览
 */
public final class CfgMsgBasePreviewEdit extends HRDataBaseEdit {

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object content = customParams.get("content");
        // String.valueOf turns a missing category into the text "null", which then falls to the
        // SMS branch below.
        String category = String.valueOf(customParams.get("category"));
        fillEmailContent(content, category);

    }

    /**
     * 邮箱内容预览
     *
     * @param emailContent
     *            邮箱内容
     */
    private void fillEmailContent(final Object emailContent, final Object category) {

        // Both controls are hidden first, so empty content leaves neither visible.
        this.getView().setVisible(false, new String[] { "htmlapsms", "htmlapemail" });
        if (ObjectUtils.isNotEmpty(emailContent)) {
            if (category.equals("email")) {
                this.getView().setVisible(true, new String[] { "htmlapemail" });
                Html htmlemail = (Html)this.getView().getControl("htmlapemail");
                htmlemail.setConent(emailContent.toString());
            } else {
                this.getView().setVisible(true, new String[] { "htmlapsms" });
                Html htmlsms = (Html)this.getView().getControl("htmlapsms");
                htmlsms.setConent(emailContent.toString());
            }
        }
    }

}
