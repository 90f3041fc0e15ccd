/*
 * Builds the tabbed preview: afterBindData reads the tabItems array from the tsc_tsrbd_msgtemplate
 * app cache and opens one tab page per item inside tabap. It records every page id in the pageIds
 * list of the previewPageId app cache. customEvent closes all recorded pages still reachable from
 * this view and refreshes on the slide event. tabItems must be in the cache before this form
 * binds.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Map;

import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.events.CustomEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;

/**
 * 模板预览
 */
public final class MsgTempPreviewEdit extends HRDynamicFormBasePlugin {

    public static final String SLIDE_MOTION = "afterShowSlideBill";

    @Override
    public void registerListener(EventObject event) {
        addClickListeners("buttonap");
    }

    @Override
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        updateTemplateContent();

    }

    public void customEvent(CustomEventArgs args) {
        IAppCache pageIdCache = AppCache.get("previewPageId");
        // Pages no longer reachable from this view are skipped; the pageIds list itself is not
        // cleared here.
        ArrayList list = pageIdCache.get("pageIds", ArrayList.class);
        if (null != list) {
            for (Object obj : list) {
                String pageId = String.valueOf(obj);
                if (null != this.getView().getView(pageId)) {
                    this.getView().getView(pageId).close();
                    this.getView().sendFormAction(this.getView().getView(pageId));
                }
            }
        }
        // Only the afterShowSlideBill event triggers a refresh, which happens after the old pages
        // are closed.
        if (SLIDE_MOTION.equals(args.getKey())) {
            this.getView().invokeOperation("refresh");
        }

    }

    /**
     * 修改模板内容
     */
    private void updateTemplateContent() {

        IAppCache pageIdCache = AppCache.get("previewPageId");
        // Reuses the cached list, so page ids from earlier previews accumulate when it is stored
        // back at the end.
        ArrayList list = (null == pageIdCache.get("pageIds", ArrayList.class)) ? new ArrayList()
            : pageIdCache.get("pageIds", ArrayList.class);

        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        JSONArray tabItems = iAppCache.get("tabItems", JSONArray.class);
        String pageId = "";
        for (Object tabItem : tabItems) {
            Map<String, Object> map = (Map)tabItem;
            String category = String.valueOf(map.get("category"));
            String tabName = String.valueOf(map.get("tabName"));
            FormShowParameter parameter = new FormShowParameter();
            parameter.getOpenStyle().setShowType(ShowType.NewTabPage);
            parameter.getOpenStyle().setTargetKey("tabap");
            parameter.setCaption(tabName);
            parameter.setCustomParam("category", category);
            parameter.setCustomParam("content", map.get("content"));// 预览内容

            // Items with type offer open tsrbd_offerpreview and also pass invaliddate_content;
            // items without a type open tsrbd_cfgbasepreview; a type other than offer sets no form
            // id.
            if (map.containsKey("type")) {
                String type = String.valueOf(map.get("type"));
                if (HRStringUtils.isNotEmpty(type) && type.equals("offer")) {
                    parameter.setFormId("tsrbd_offerpreview");
                    parameter.setCustomParam("invaliddate_content", map.get("invaliddate_content"));
                }
            } else {
                parameter.setFormId("tsrbd_cfgbasepreview");
            }
            // The first item's page id is kept so its tab is activated after all pages are shown.
            if (HRStringUtils.isEmpty(pageId)) {
                pageId = parameter.getPageId();
            }
            list.add(parameter.getPageId());
            this.getView().showForm(parameter);
        }

        pageIdCache.put("pageIds", list);
        Tab tab = (Tab)this.getControl("tabap");
        tab.activeTab(pageId);
    }
}
