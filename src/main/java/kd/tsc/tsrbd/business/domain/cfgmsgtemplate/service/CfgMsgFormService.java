/*
 * Checks a message template form and fills its variable label panels. The channel check reads the
 * selected channels' categories. The email subject check builds on it. Both reload methods lead to
 * one shared routine: it queries the variables for a scene, builds an in-memory label panel, and
 * pushes that panel's items into a flex container on the live view. The two static maps pick the
 * target container and the label key prefix. A channel or category missing from either map makes
 * the reload do nothing.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.constants.MsgTplConstants;

/**
 * 消息模板表单服务：渠道与邮件主题校验、变量标签、预览
 */
public final class CfgMsgFormService {

    private static final String EMAIL = "email";
    /** 录用通知书模板的变量标签容器 */
    private static final String OFFER_VARIABLE_FLEX = "variableflex";
    /**
     * Maps a channel primary key to the flex container that shows its variables. Only the email
     * and SMS channels are present, so any other channel id finds no container.
     */
    private static final Map<Long, String> CHANNEL_VARIABLE_FLEX = new HashMap<>(2);
    /**
     * Maps a channel category to the prefix placed before each variable id to form a label key, so
     * labels from different channels get distinct keys.
     */
    private static final Map<String, String> CATEGORY_LABEL_PREFIX = new HashMap<>(2);

    static {
        CHANNEL_VARIABLE_FLEX.put(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY, "flexpanelap131211");
        CHANNEL_VARIABLE_FLEX.put(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY, "flexpanelap1312111");
        CATEGORY_LABEL_PREFIX.put(EMAIL, "labelemail_");
        CATEGORY_LABEL_PREFIX.put("shortMsg", "labelshortmsg_");
    }

    private CfgMsgFormService() {
    }

    /**
     * @return true：所选消息渠道中没有电子邮件
     */
    public static boolean validMsgChannel(IFormView view) {
        DynamicObjectCollection channels = view.getModel().getDataEntity().getDynamicObjectCollection("msgchannellist");
        // An empty channel list also returns true, because `noneMatch` on an empty stream is true.
        return channels.stream().noneMatch(row -> EMAIL.equals(row.getString("fbasedataid.category")));
    }

    /**
     * @return true：选了电子邮件渠道但邮件主题为空，并提示
     */
    public static boolean validEmailthemeIsEmpty(IFormView view) {
        // The subject is checked only when an email channel is selected. With no email channel,
        // `empty` is false and no tip is shown.
        boolean empty = !validMsgChannel(view) && HRStringUtils.isBlank(view.getModel().getDataEntity().getString("emailtheme"));
        if (empty) {
            view.showTipNotification(ResManager.loadKDString("请填写邮件主题。", "CfgMsgFormService_0", "tsc-tsrbd-business"));
        }
        return empty;
    }

    /**
     * 按模板的场景生成录用通知书变量标签 label&lt;变量id&gt;
     */
    public static void reloadOfferVariableLabelData(IFormView view) {
        long sceneId = view.getModel().getDataEntity(true).getLong("scene.id");
        // The offer labels come only from variables whose enable value is "1". The key prefix is
        // plain "label", so variable id 5 gives the key "label5".
        updateVariableLabels(view, OFFER_VARIABLE_FLEX, "label", sceneId, "1");
    }

    /**
     * 按页面参数中的场景生成渠道的变量标签：邮件 labelemail_&lt;变量id&gt;，短信 labelshortmsg_&lt;变量id&gt;
     *
     * @param enable 变量的启用状态
     */
    public static void reloadMsgTempVariablesLabelData(IFormView view, long channelId, String category, String enable) {
        String flexKey = CHANNEL_VARIABLE_FLEX.get(channelId);
        String prefix = CATEGORY_LABEL_PREFIX.get(category);
        // Both lookups must hit. For example, an email channel paired with the "shortMsg" category
        // still gets a container and a prefix, but a channel id absent from CHANNEL_VARIABLE_FLEX
        // returns here without touching the view.
        if (flexKey == null || prefix == null) {
            return;
        }
        Object scene = view.getFormShowParameter().getCustomParam("scene");
        // A missing scene parameter queries scene 0. A value whose text is not a number makes
        // `Long.parseLong` throw NumberFormatException.
        long sceneId = scene == null ? 0L : Long.parseLong(scene.toString());
        updateVariableLabels(view, flexKey, prefix, sceneId, enable);
    }

    private static void updateVariableLabels(IFormView view, String flexKey, String prefix, long sceneId, String enable) {
        // Variables are filtered by both scene and enable value. Labels follow the order the query
        // returns them in.
        DynamicObject[] variables = new HRBaseServiceHelper("tsrbd_msgvariable")
            .query(new QFilter[] {new QFilter("scene", "=", sceneId), new QFilter("enable", "=", enable)});
        List<Map<String, String>> labels = new ArrayList<>(variables.length);
        for (DynamicObject variable : variables) {
            Map<String, String> label = new HashMap<>(2);
            // The key joins the prefix and the primary key. For example, prefix "labelemail_" and
            // variable id 5 give "labelemail_5".
            label.put("key", prefix + variable.getPkValue());
            label.put("name", variable.getString("name"));
            labels.add(label);
        }
        Map<String, Object> paramMap = new HashMap<>(1);
        // Only the "items" part of the generated panel metadata is sent, so the target container
        // keeps its own settings and just replaces its children.
        paramMap.put("items", createLabelShowPanel(labels).createControl().get("items"));
        view.updateControlMetadata(flexKey, paramMap);
    }

    /**
     * @param labels 每个标签的 key 与 name
     */
    public static FlexPanelAp createLabelShowPanel(List<Map<String, String>> labels) {
        // Wrapping is turned on so that long label lists flow onto several lines. Each label
        // becomes a LabelAp, added in list order, with its key and its display name.
        FlexPanelAp panel = new HRFlexPanelAp.Builder("labelshowpanel").setWrap(true).build();
        for (Map<String, String> label : labels) {
            panel.getItems().add(new LabelAp(label.get("key"), label.get("name")));
        }
        return panel;
    }

    /**
     * 侧滑打开预览表单
     */
    public static void slidePreviewForm(IFormView view, String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        // SlideBill makes the preview slide in over the current page. No custom parameters are
        // passed, so the preview form gets only its form id.
        parameter.getOpenStyle().setShowType(ShowType.SlideBill);
        view.showForm(parameter);
    }
}
