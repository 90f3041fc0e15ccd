/*
 * Preview form that renders message template content stored in the "tsc_tsrbd_msgtemplate" app
 * cache: email HTML, SMS text and yzj text, plus an optional attachment list from
 * "offerattach_preview". afterBindData restores the active tab, fills the content, shows
 * attachments, then makes visible only the tab for the cached channel. The "afterShowSlideBill"
 * custom event refreshes the view and repeats the content and tab steps, but not the attachment
 * step. The attachment id is removed from the cache on first read, so attachments appear for one
 * bind only.
 */
package kd.tsc.tsrbd.formplugin.web.cfgmsgtemplate;

import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Html;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsrbd.common.constants.MsgTplConstants;

public final class MsgTemplatePreviewEdit extends HRDynamicFormBasePlugin {

    /**
     * Custom event key that makes customEvent re-render the preview.
     */
    public static final String SLIDE_MOTION = "afterShowSlideBill";
    /**
     * Maps a channel primary key to the tab page shown for it; built once and read-only.
     */
    private static Map<Long, String> msgTempFlexMap =  Collections.unmodifiableMap(MsgTemplatePreviewEdit.createMsgTemplateFlexMap());

    private static Map<Long, String> createMsgTemplateFlexMap() {
        Map<Long, String> map = new HashMap<>(16);
        map.put(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY, "tabpageap");
        map.put(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY, "tabpageap1");
        map.put(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY, "tabpageap2");
        return map;
    }

    @Override
    public void registerListener(final EventObject event) {
        this.addClickListeners("buttonap");

    }

    @Override
    public void afterBindData(final EventObject event) {
        super.afterBindData(event);
        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        final Tab tab = (Tab) this.getView().getControl("tabap");
        // 从缓存中获取当前活动的tab页签。
        final String tabKey = iAppCache.get("pagenumber", String.class);
        if (HRStringUtils.isNotEmpty(tabKey)) {
            tab.activeTab(tabKey);
        }
        // 更新消息模板内容
        this.updateTemplateContent();
        // 处理附件消息
        this.attachmentHandle(iAppCache);
        // 更新消息模板标签
        updateMessageTemplateLabel();
    }

    private void attachmentHandle(IAppCache iAppCache) {
        // 读取缓存 offerattachobjid
        String objId = iAppCache.get("offerattachobjid", String.class);
        // With no attachment id the panel is hidden and the cache is left as it is.
        if (HRStringUtils.isEmpty(objId)) {
            getView().setVisible(Boolean.FALSE, "attachmentpanelap");
            return;
        }
        // 读取后移除缓存中的附件标识
        iAppCache.remove("offerattachobjid");
        IAppCache appCache = AppCache.get("offerattach_preview");
        // A null list, when nothing is stored under objId, hides the panel.
        List<Map<String, Object>> data = appCache.get(objId, List.class);
        if (data == null) {
            getView().setVisible(Boolean.FALSE, "attachmentpanelap");
            return;
        }
        for (Map<String, Object> attach : data) {
            // Each entry loses its previewurl before binding, so the panel receives no preview
            // link.
            attach.remove("previewurl");
        }
        getView().setVisible(Boolean.TRUE, "attachmentpanelap");
        AttachmentPanel attachmentpanelap = (AttachmentPanel) getControl("attachmentpanelap");
        attachmentpanelap.bindData(data);
    }

    @Override
    public void customEvent(final CustomEventArgs args) {
        if (MsgTemplatePreviewEdit.SLIDE_MOTION.equals(args.getKey())) {
            // 刷新界面
            getView().invokeOperation("refresh");
            // 更新内容
            this.updateTemplateContent();
            // 更新消息模板标签
            updateMessageTemplateLabel();
        }
    }

    private void updateTemplateContent() {
        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        String sysTemplate = iAppCache.get("smstemplate", String.class);
        String yzjTemplate = iAppCache.get("yzjtemplate", String.class);
        String emailTemplate = iAppCache.get("emailtemplate", String.class);
        // An empty SMS template is sent as a single space, while an empty yzjtemplate passes
        // through unchanged, possibly null.
        if (HRStringUtils.isEmpty(sysTemplate)) {
            sysTemplate = " ";
        }
        final Html html = (Html) this.getView().getControl("htmlap");
        html.setConent(emailTemplate);
        // The Html control is set either way; an empty email template also shows the no-data image
        // and label, and a non-empty one hides them.
        if (HRStringUtils.isEmpty(emailTemplate)) {
            this.getView().setVisible(Boolean.TRUE, "nodataimageap", "nodatalabelap");
        } else {
            this.getView().setVisible(Boolean.FALSE, "nodataimageap", "nodatalabelap");
        }
        // 系统消息模板内容
        this.updateCustomControlContent("customcontrolap1", sysTemplate);
        // 云之家内容
        this.updateCustomControlContent("customcontrolap", yzjTemplate);
    }

    /**
     * Custom controls receive their content as a map with the single key "text".
     */
    private void updateCustomControlContent(String customControlName, String content) {
        final CustomControl customcontrol = (CustomControl) this.getView().getControl(customControlName);
        final Map<String, String> data = new HashMap<>(16);
        data.put("text", content);
        customcontrol.setData(data);
    }

    private void updateMessageTemplateLabel() {
        // 刷新消息模板标签
        getView().setVisible(Boolean.FALSE, "tabpageap", "tabpageap1", "tabpageap2");
        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        String msgChannelList = iAppCache.get("msgchannellist", String.class);
        if(msgChannelList == null || HRStringUtils.isEmpty(msgChannelList)) {
            return;
        }
        // The cached value is parsed as one Long, so it must hold a single numeric channel key;
        // for example, the email primary key shows tabpageap.
        getView().setVisible(Boolean.TRUE, msgTempFlexMap.get(Long.valueOf(msgChannelList)));
    }

    @Override
    public void destory() {
        super.destory();
    }

}
