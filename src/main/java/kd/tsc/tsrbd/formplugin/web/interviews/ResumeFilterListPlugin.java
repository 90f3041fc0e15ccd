/*
 * When the host form binds data, and again whenever the internal-recruitment tab is selected, the
 * resume filter settings list is embedded in that tab's container. The host form's custom
 * parameters are handed on unchanged, and no row filter is added.
 */
package kd.tsc.tsrbd.formplugin.web.interviews;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.ShowType;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 简历筛选配置列表插件
 */
public final class ResumeFilterListPlugin extends HRDataBaseList implements TabSelectListener {

    /**
     * The tab key also serves as the target container key for the embedded list.
     */
    private static final String INNERRECRUIT_TAB  = "innerrecruittab";//内部招聘tab
    private static final String INNER_PAGE_RESUMEFILTERINFO = "tsirm_resumefilterir";//简历筛选设置
    
	@Override
	public void tabSelected(TabSelectEvent tabSelectEvent) {
		String tabKey = tabSelectEvent.getTabKey();
		// Only the internal-recruitment key triggers loading, and any other tab key falls through
		// without action. A null key would throw here, because switch on a String dereferences it.
		switch (tabKey) {
		    case INNERRECRUIT_TAB:
		    	Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
		    	this.showResumeFilterListPage(INNER_PAGE_RESUMEFILTERINFO, INNERRECRUIT_TAB,customParams);
		    break;
		}
	}
	
	@Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        showResumeFilterListPage(INNER_PAGE_RESUMEFILTERINFO, INNERRECRUIT_TAB,customParams);
    }
	
	private void showResumeFilterListPage(String formId, String targetKey,Map<String, Object> customParams) {
		ListShowParameter listShowParameter = new ListShowParameter();
		listShowParameter.setBillFormId(formId);
		listShowParameter.getOpenStyle().setTargetKey(targetKey);
		// InContainer together with the target key renders the list inside the tab control instead
		// of a separate window.
		listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
		listShowParameter.setCustomParams(customParams);
		getView().showForm(listShowParameter);
    }
	
}
