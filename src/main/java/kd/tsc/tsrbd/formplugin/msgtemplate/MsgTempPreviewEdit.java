/*
 * Builds the tabbed preview: afterBindData reads the current user's tabItems array from the
 * tsc_tsrbd_msgtemplate app cache and opens one tab page per item inside tabap. It records every
 * page id in the user's pageIds list of the previewPageId app cache. customEvent closes all
 * recorded pages still reachable from this view, empties that list and refreshes on the slide
 * event. tabItems must be in the cache before this form binds.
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
import kd.tsc.tsrbd.common.util.TSCRequestContext;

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
        // Pages no longer reachable from this view are skipped; the list is emptied afterwards.
        String pageIdsKey = "pageIds" + TSCRequestContext.getUserId();
        ArrayList list = pageIdCache.get(pageIdsKey, ArrayList.class);
        if (null != list) {
            for (Object obj : list) {
                String pageId = String.valueOf(obj);
                if (null != this.getView().getView(pageId)) {
                    this.getView().getView(pageId).close();
                    this.getView().sendFormAction(this.getView().getView(pageId));
                }
            }
            pageIdCache.remove(pageIdsKey);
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
        // Reuses the user's cached list, so page ids accumulate until customEvent empties it.
        String pageIdsKey = "pageIds" + TSCRequestContext.getUserId();
        ArrayList list = (null == pageIdCache.get(pageIdsKey, ArrayList.class)) ? new ArrayList()
            : pageIdCache.get(pageIdsKey, ArrayList.class);

        IAppCache iAppCache = AppCache.get("tsc_tsrbd_msgtemplate");
        JSONArray tabItems = iAppCache.get("tabItems" + TSCRequestContext.getUserId(), JSONArray.class);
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

        pageIdCache.put(pageIdsKey, list);
        Tab tab = (Tab)this.getControl("tabap");
        tab.activeTab(pageId);
    }
}
