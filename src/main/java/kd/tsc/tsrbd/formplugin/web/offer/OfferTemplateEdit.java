/*
 * Adds the offer letter template edit form's behavior: it syncs the email rich-text editor with
 * the "emailtempcontext_tag" field, sets form status from the record status, and builds previews.
 * On bind, the stored content is loaded into the "emailrichtext" control. On save or submit, the
 * editor text is written back to the model. Clicks on the preview label or vector put one preview
 * tab into an app cache under the current user and open a sliding preview. Clicks on dynamically
 * created "label…" vectors insert a bracketed variable name into the editor.
 */
package kd.tsc.tsrbd.formplugin.web.offer;

import com.alibaba.fastjson.JSONArray;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Control;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Vector;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgFormService;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgTemplateHelper;
import kd.tsc.tsrbd.common.constants.CfgMsgTemplateConstants;
import kd.tsc.tsrbd.common.enums.PreviewSceneEnum;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

public final class OfferTemplateEdit extends HRDataBaseEdit {

    private static Log LOG = LogFactory.getLog(OfferTemplateEdit.class);

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        // Both keys lead to the same preview branch in tsrscClick.
        this.addClickListeners("previewlbl", "vectorap");
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Passes the record's scene id to later consumers through the show parameter's custom
        // params under "scene".
        formShowParameter.setCustomParam("scene", getModel().getDataEntity(true).getLong("scene.id"));
        String status = this.getView().getModel().getDataEntity(true).getString("status");
        IBillView view = (IBillView) this.getView();
        BillShowParameter parameter = (BillShowParameter) view.getFormShowParameter();
        //编辑状态
        if (status.equals("A")) {
            getView().getFormShowParameter().setStatus(OperationStatus.EDIT);
        } else if (status.equals("C")) {
            //已审核状态
            getView().setVisible(Boolean.TRUE, "bar_audit");
            parameter.setBillStatus(BillOperationStatus.AUDIT);
        }
        CfgMsgFormService.reloadOfferVariableLabelData(getView());
        RichTextEditor emailRichText = (RichTextEditor) this.getView().getControl("emailrichtext");
        // Bind-time half of a round trip: the stored tag text fills the editor here, and
        // beforeDoOperation copies the editor text back before save or submit.
        String emailRichTextString = this.getModel().getDataEntity().getString("emailtempcontext_tag");
        emailRichText.setText(emailRichTextString);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key = operate.getOperateKey();
        // Matched case-insensitively; the editor text must be in the data entity before the
        // operation runs, or the saved record would keep the old content.
        if(key.equalsIgnoreCase("save") || key.equalsIgnoreCase("submit")){
            RichTextEditor emailRichText = (RichTextEditor) this.getView().getControl("emailrichtext");
            this.getModel().getDataEntity().set("emailtempcontext_tag", emailRichText.getText());
        }

    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        this.tsrscClick(control);
    }

    private void tsrscClick(Control control) {
        // 分栏预览
        if("previewlbl".equals(control.getKey()) || "vectorap".equals(control.getKey())){
            IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
            JSONArray jsonArray = new JSONArray();
            Map<String , Object> map = new HashMap<>(3);
            RichTextEditor emailRichText = (RichTextEditor) this.getView().getControl("emailrichtext");
            String emailTemplate = emailRichText.getText();
            // A blank editor previews as an empty string, and text with no "<p>" anywhere is
            // wrapped, so "Hello" becomes "<p>Hello</p>"; text already holding a "<p>" is sent
            // unchanged.
            if (HRStringUtils.isBlank(emailTemplate)) {
                emailTemplate = "";
            } else {
                if(!emailTemplate.contains("<p>")){
                    emailTemplate= "<p>"+emailTemplate+"</p>";
                }
            }
            map.put("content", emailTemplate);
            map.put("invaliddate_content", "");
            map.put("type", PreviewSceneEnum.OFFER_SCENE.getCombKey());
            map.put("tabName", ResManager.loadKDString("录用通知书预览", "OfferTemplateEdit_0", "tsc-tsrbd-formplugin", new Object[0]));
            jsonArray.add(map);
            // The single-tab array is put under "tabItems" plus the user id in the
            // "tsc_tsrbd_msgtemplate" app cache before the preview form opens, so the cache is
            // filled first.
            iAppCache.put("tabItems" + TSCRequestContext.getUserId(), jsonArray);
            CfgMsgFormService.slidePreviewForm(this.getView(), CfgMsgTemplateConstants.MSG_TEMPLATE_PREVIEW_ENTITY);
        }else if (control.getKey().startsWith("label")) {
            //点击变量名称标签点击事件
            String[] splitString = control.getKey().split("label", 2);
            DynamicObject dynamicObject = CfgMsgTemplateHelper.queryVariablesNameByFieldNew(Long.parseLong(splitString[1]));
            this.setRichTextClickLabel(dynamicObject.getString("name"));
        }
    }

    private void setRichTextClickLabel(String variateName) {
        // A variable named Salary becomes "[Salary]" and is inserted at the client editor's cursor
        // through the client proxy.
        String variableValue = "[" + variateName + "]";
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("emailrichtext", "insertText", new Object[]{variableValue});
        RichTextEditor emailRichText = (RichTextEditor) this.getView().getControl("emailrichtext");
        // If the server-side editor text is still blank, the paragraph-wrapped value such as
        // "<p>[Salary]</p>" is stored under the page id in the page cache and set on the tag field
        // directly.
        if (HRStringUtils.isBlank(emailRichText.getText())) {
            variableValue= "<p>"+variableValue+"</p>";
            this.getView().getPageCache().put(this.getView().getPageId(), variableValue);
            this.getModel().setValue("emailtempcontext_tag", variableValue);
        }
    }

    @Override
    public void onGetControl(OnGetControlArgs args) {
        String key = args.getKey();

        // Any control key starting with "label" gets a Vector control that reports clicks to this
        // plugin, which routes them through click to tsrscClick.
        if (key.startsWith("label")){
            Vector vector = new Vector();
            vector.setKey(key);
            vector.setView(this.getView());
            vector.addClickListener(this);
            args.setControl(vector);

        }
    }


}
