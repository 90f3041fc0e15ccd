/*
 * Drives the recruitment process list. It hides tree-related controls and refreshes the list after
 * most operations and after any child form closes. It also sorts the rows and remembers the
 * default use-organization filter value in the page cache under userOrgId.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsrbd.common.utils.PageElementUtils;

public final class RecruitmentProcessListPlugin extends HRDataBaseList {
    @Override
    public void beforeBindData(EventObject event) {
        PageElementUtils.hideElements(new String[]{"flexpanel_treebtn", "iscontainlower"}, this.getView());
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // Nothing is refreshed when the operation produced no result; every other operation except
        // delete triggers a refresh.
        if(Objects.isNull(operationResult)){
            return;
        }
        IFormView parentView = this.getView();
        String operateKey = args.getOperateKey();
        if(!operateKey.equals("delete")){
            parentView.invokeOperation("refresh");
        }
    }

    public void closedCallBack(ClosedCallBackEvent event){
        // Refreshes regardless of which child form closed or what it returned.
        super.closedCallBack(event);
        IFormView parentView = this.getView();
        parentView.invokeOperation("refresh");

    }

    public void setFilter(SetFilterEvent setFilterEvent) {
        // Enabled rows come first, newest first within each group, with id as the final
        // tie-breaker so the order is stable.
        setFilterEvent.setOrderBy("enable desc,createtime desc,id asc");
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        List<FilterColumn> commonFilterColumns = args.getCommonFilterColumns();

        for (FilterColumn commonFilterColumn : commonFilterColumns) {
            String fieldName = commonFilterColumn.getFieldName();
            // 使用组织
            if ("useorg.id".equals(fieldName)) {
                // Only the first default value is cached, and only when the column has one;
                // otherwise userOrgId keeps whatever was cached before.
                int size = commonFilterColumn.getDefaultValues().size();
                if(size != 0){
                    // 获取过滤项-使用组织
                    String value
                            = commonFilterColumn.getDefaultValues().get(0).toString();
                    // 存入缓存
                    this.getView().getPageCache().put("userOrgId", value);
                }
            }
        }
    }
}
