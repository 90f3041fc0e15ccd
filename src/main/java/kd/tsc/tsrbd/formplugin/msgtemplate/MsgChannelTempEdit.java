/*
 * Edits one channel's part of a message template, with the channel passed in as a
 * Base64-serialized DynamicObject under the msgchannel custom param. beforeBindData takes edit or
 * view status from the parent form, shows the SMS or email panel and loads the email rich text;
 * afterBindData then builds that channel's variable labels. onGetControl makes every label key a
 * clickable Vector routed to click, so a label click inserts a variable into the SMS text or the
 * email editor. The preview controls put the current content into an app cache under the current
 * user and open the slide preview.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Vector;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgFormService;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgTemplateHelper;
import kd.tsc.tsrbd.common.constants.CfgMsgTemplateConstants;
import kd.tsc.tsrbd.common.constants.MsgTplConstants;
import kd.tsc.tsrbd.common.enums.UrlKeyWordEnum;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * 渠道/消息模板编辑界面
 */
public final class MsgChannelTempEdit extends HRDataBaseEdit {

    private static Log LOG = LogFactory.getLog(MsgChannelTempEdit.class);

    /**
     * Maps the email and SMS channel primary keys to the flex panels that hold their variable
     * labels; clearMsgTempVariablesLabelData empties both panels through it.
     */
    private static Map<Long, String> MSG_TEMPLATE_VARIABLE_FLEX_MAP = Collections
        .unmodifiableMap(createMsgTemplateVariableFlexMap());

    private static final String SHORTMSG_FLEX = "shortmsgflex";

    private static final String EMAIL_FLEX = "emailflex";

    private static Map<Long, String> createMsgTemplateVariableFlexMap() {
        Map<Long, String> map = new HashMap<Long, String>(16);
        map.put(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY, "flexpanelap131211");
        map.put(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY, "flexpanelap1312111");
        return map;
    }

    @Override
    public void registerListener(EventObject event) {
        super.registerListener(event);
        this.addClickListeners("previewlbl", "vectorap");
    }

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);

        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        IFormView parentView = this.getView().getParentView();
        // Only parent status A makes this form editable; any other status opens it read-only.
        String parentStatus = parentView.getModel().getDataEntity(true).getString("status");
        if(parentStatus.equals("A")){
            this.getView().setStatus(OperationStatus.EDIT);
        }else {
            this.getView().setStatus(OperationStatus.VIEW);
        }

        String channelString = (String)formShowParameter.getCustomParam("msgchannel");
        // Without a channel the status is still set, but panel visibility, tab name and email text
        // setup are skipped.
        if (HRStringUtils.isEmpty(channelString)) {
            return;
        }
        DynamicObject channel = (DynamicObject)SerializationUtils.deSerializeFromBase64(channelString);
        updateTabName(channel);
        String category = channel.getString("category");
        // Exactly one panel is shown for shortMsg or email; any other category hides both.
        this.getView().setVisible(category.equals("shortMsg"), new String[] { SHORTMSG_FLEX });
        this.getView().setVisible(category.equals("email"), new String[] { EMAIL_FLEX });
        RichTextEditor emailRichText = (RichTextEditor)this.getView().getControl("emailrichtext");
        String emailRichTextString = getModel().getDataEntity().getString("emailtempcontext_tag");

        String defaultImageUrl = "/kingdee/hr/images/pc/other/hr_kd_logo_255_120.png";
        // The bundled logo path is rewritten to a full image URL only when the text contains it
        // but not the domain context URL, and every attachment/downloadImage/ segment in the whole
        // text is then removed; text that already holds the domain URL is left unchanged.
        if (emailRichTextString.contains(defaultImageUrl)) {
            if(!emailRichTextString.contains(UrlService.getDomainContextUrl())){
                emailRichTextString = HRStringUtils.replaceIgnoreCase(emailRichTextString, defaultImageUrl, UrlService.getImageFullUrl(defaultImageUrl));
                emailRichTextString = emailRichTextString.replace("attachment/downloadImage/","");
            }
        }
        emailRichText.setText(emailRichTextString);

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        updateTsirmMsgTempVariablesLabel();
    }

    // 修改消息模板上的“变量”
    private void updateTsirmMsgTempVariablesLabel() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        String channelString = (String)formShowParameter.getCustomParam("msgchannel");
        // With no channel both variable panels are set to an empty label list.
        if (HRStringUtils.isEmpty(channelString)) {
            clearMsgTempVariablesLabelData();
            return;
        }
        DynamicObject channel = (DynamicObject)SerializationUtils.deSerializeFromBase64(channelString);

        // Rebuilds the variable labels from the channel's id and category, then enables the
        // preview area.
        CfgMsgFormService.reloadMsgTempVariablesLabelData(this.getView(), channel.getLong("id"),
            channel.getString("category"), "1");
        this.getView().setEnable(Boolean.TRUE, new String[] { "recepreviewflexap" });// 默认启用预览

    }

    // 清除消息模板上的“变量”
    private void clearMsgTempVariablesLabelData() {
        HashMap<String, Object> paramMap = Maps.newHashMap();
        List<Map<String, String>> labelBOList = new ArrayList<>(10);
        // An empty label panel is built only to take its generated items, and that same empty item
        // list replaces the contents of both the email and the SMS flex panels.
        paramMap.put("items", CfgMsgFormService.createLabelShowPanel(labelBOList).createControl().get("items"));
        this.getView().updateControlMetadata(
            MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY), paramMap);
        this.getView().updateControlMetadata(
            MSG_TEMPLATE_VARIABLE_FLEX_MAP.get(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY), paramMap);
    }

    private void updateTabName(DynamicObject channel) {
        Label channelname = (Label)this.getView().getControl("channelname");
        channelname.setText(channel.getString("name"));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // Every registered click, from the preview controls and from the Vector labels made in
        // onGetControl, is dispatched by control key in tsrscClick.
        Control control = (Control)evt.getSource();
        tsrscClick(control);
    }

    /**
     * 标签 & 预览点击
     *
     * @param control
     *            控件
     */
    private void tsrscClick(final Control control) {
        // Either preview control packs this channel's on-screen content, name and category into a
        // one-element JSON array stored as tabItems plus the user id in the tsc_tsrbd_msgtemplate
        // app cache, then opens the slide preview; MsgTempPreviewEdit reads it from that same cache.
        if ("previewlbl".equals(control.getKey()) || "vectorap".equals(control.getKey())) {// 预览

            FormShowParameter formShowParameter = this.getView().getFormShowParameter();
            String channelString = (String)formShowParameter.getCustomParam("msgchannel");
            if (HRStringUtils.isEmpty(channelString)) {
                return;
            }
            DynamicObject channel = (DynamicObject)SerializationUtils.deSerializeFromBase64(channelString);

            IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
            DynamicObject dynamicObject = this.getModel().getDataEntity();
            JSONArray jsonArray = new JSONArray();
            Map<String, Object> map = new HashMap<>(3);
            if ("email".equals(channel.getString("category"))) {
                RichTextEditor emailRichText = (RichTextEditor)this.getView().getControl("emailrichtext");
                String emailTemplate = emailRichText.getText();
                if (HRStringUtils.isNotBlank(emailTemplate)) {
                    // Strips every href attribute with its quoted value, e.g. <a href="[Link]"
                    // target=...> becomes <a target=...>, so links inserted by
                    // setRichTextClickLabel show as styled text without a target in the preview.
                    emailTemplate = emailTemplate.replaceAll("\\s*href\\s*=\\s*\"[^\"]*\"", "");
                }
                map.put("content", emailTemplate);
            } else if ("shortMsg".equals(channel.getString("category"))) {
                // For SMS the model field smstempcontext is used; any other category leaves
                // content unset.
                map.put("content", dynamicObject.getString("smstempcontext"));
            }
            map.put("tabName", channel.getString("name"));
            map.put("category", channel.getString("category"));
            jsonArray.add(map);
            iAppCache.put("tabItems" + TSCRequestContext.getUserId(), jsonArray);
            CfgMsgFormService.slidePreviewForm(this.getView(), CfgMsgTemplateConstants.MSG_TEMPLATE_PREVIEW_ENTITY);

        } else if (control.getKey().startsWith("labelemail_")) {
            // Limit 2 keeps everything after the first underscore, e.g. labelemail_123 gives
            // [labelemail, 123]; the suffix must parse as a long or parseLong throws
            // NumberFormatException.
            String[] splitString = control.getKey().split("_", 2);

            DynamicObject dynamicObject = CfgMsgTemplateHelper.queryVariablesNameByFieldNew(Long.parseLong(splitString[1]));
            setRichTextClickLabel(dynamicObject);
        } else if (control.getKey().startsWith("labelshortmsg_")) {
            String[] splitString = control.getKey().split("_", 2);

            DynamicObject dynamicObject = CfgMsgTemplateHelper.queryVariablesNameByFieldNew(Long.parseLong(splitString[1]));
            setMultiTextClickLabel(dynamicObject.getString("name"), "smstempcontext");
        }
    }

    /**
     * 设置标签消息模板点击
     *
     * @param variateName
     *            变量名称
     */
    private void setMultiTextClickLabel(final String variateName, String multiTextEdit) {
        // Appends the variable at the end of the field, e.g. value Hello plus variable Name gives
        // Hello[Name].
        String variableValue = "[" + variateName + "]";
        String value = (String)this.getModel().getValue(multiTextEdit);
        this.getModel().setValue(multiTextEdit,value + variableValue);
    }

    private void setRichTextClickLabel(final DynamicObject dynamicObject){
        String variateName = dynamicObject.getString("name");
        String variateId = dynamicObject.getString("id");
        // Variable ids are compared as strings with the URL keyword ids. Those of scene 1090 are
        // checked first, so an id in both lists gets a data-url attribute rather than href. Both
        // link forms share the same localized style tail and show the variable name as link text;
        // all other variables become plain [name] text.
        List<String> urlIds = UrlKeyWordEnum.getAllUrlIds();
        List<String> offerUrlId = UrlKeyWordEnum.getUrlIdsBySceneId(1090L);
        String variableValue = "";
        if(!CollectionUtils.isEmpty(offerUrlId) && offerUrlId.contains(variateId)){
            variableValue = "<a"+ " data-url=\"[" + variateName
                    + ResManager.loadKDString("]\" target=\"_blank\" rel=\"noopener\" style=\"display: inline-block; padding: 6px 12px; background-color: #007bff; border-radius: 4px; font-family: 'Microsoft YaHei', '微软雅黑', Arial, sans-serif; font-size: 12px; color: #ffffff; text-decoration: none;\">",
                    "MsgChannelTempEdit_0", "tsc-tsrbd-formplugin", new Object[0])
                    + variateName + "</a>";
        }else if (!CollectionUtils.isEmpty(urlIds) && urlIds.contains(variateId)) {
            variableValue = "<a"+ " href=\"[" + variateName
                    + ResManager.loadKDString("]\" target=\"_blank\" rel=\"noopener\" style=\"display: inline-block; padding: 6px 12px; background-color: #007bff; border-radius: 4px; font-family: 'Microsoft YaHei', '微软雅黑', Arial, sans-serif; font-size: 12px; color: #ffffff; text-decoration: none;\">",
                    "MsgChannelTempEdit_0", "tsc-tsrbd-formplugin", new Object[0])
                    + variateName + "</a>";
        }else {
            variableValue = "[" + variateName + "]";
        }
        // The text goes in through the client-side editor method insertText, not through the
        // model.
        IClientViewProxy proxy = getView().getService(IClientViewProxy.class);
        proxy.invokeControlMethod("emailrichtext", "insertText", new Object[] { variableValue });
    }

    /**
     * 为以 label 开头的变量标签创建可点击的控件
     * @param args
     */
    public void onGetControl(OnGetControlArgs args) {
        // Any key beginning with label, including the labelemail_ and labelshortmsg_ keys handled
        // in tsrscClick, gets a Vector bound to this view with this plugin as click listener;
        // other keys are not given a control here.
        String key = args.getKey();
        if (key.startsWith("label")) {
            Vector vector = new Vector();
            vector.setKey(key);
            vector.setView(this.getView());
            vector.addClickListener(this);
            args.setControl(vector);
            return;
        }
    }
}
