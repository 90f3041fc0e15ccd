/*
 * When the host form binds data, and again whenever the internal-recruitment tab is selected, the
 * interview evaluation list is opened inside that tab's container. Both paths go through one
 * private helper, which passes on the host form's custom parameters and narrows the list to the
 * record whose id equals the "intv_task_id" parameter.
 */
package kd.tsc.tsrbd.formplugin.web.interviews;

import java.util.EventObject;
import java.util.Map;

import kd.bos.form.ShowType;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 面试评估列表
 */
public final class InterevlListPlugin extends HRDataBaseList implements TabSelectListener {
    
    /**
     * The tab key is also used as the target container key, so the list renders inside this same
     * tab.
     */
    private static final String INNERRECRUIT_TAB  = "innerrecruittab";//内部招聘tab
    private static final String INNER_PAGE_INTEREVLLIST = "tsirm_intvevl";//面试评估
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
    	String tabKey = tabSelectEvent.getTabKey();
		if (INNERRECRUIT_TAB.equals(tabKey)) {
	    	// The host form's custom parameters are forwarded unchanged, so the embedded list sees
	    	// the same values the host was opened with.
	    	Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
	    	this.showResumeFilterListPage(INNER_PAGE_INTEREVLLIST, INNERRECRUIT_TAB,customParams);
		}
    }
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        showResumeFilterListPage(INNER_PAGE_INTEREVLLIST, INNERRECRUIT_TAB,customParams);
    }
    
    private void showResumeFilterListPage(String formId, String targetKey,Map<String, Object> customParams) {
    	ListShowParameter listShowParameter = new ListShowParameter();
    	listShowParameter.setBillFormId(formId);
    	listShowParameter.getOpenStyle().setTargetKey(targetKey);
    	listShowParameter.setHasRight(true);
    	listShowParameter.setCustomParams(customParams);
    	// The filter reads "intv_task_id" from customParams, so the host form must have been
    	// opened with custom parameters.
    	listShowParameter.getListFilterParameter().getQFilters().add(new QFilter("id","=",customParams.get("intv_task_id")));
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        getView().showForm(listShowParameter);
    }
}
