/*
 * List plugin for message templates whose only active behaviour is in listRowClick. After each row
 * click it hides the org-permission change and base-data-control change buttons when any selected
 * record is system preset. The other overrides only delegate to the parent or do nothing.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.events.ListRowClickEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgTemplateHelper;

/**
 * 消息模板列表
 */
public final class CfgMsgTemplateList extends HRDataBaseList {

    private static final String CURRENT_NODE_ID = "currNodeId";

    @Override
    public void setFilter(final SetFilterEvent e) {
        super.setFilter(e);

    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);
        /*
         * 若当前选中数据中有系统预制，则隐藏组织权限变更、基础资料权限变更
         */
        IListView listView = (IListView)this.getView();
        // Each selected record is loaded by primary key, one lookup per row; with no rows selected
        // isSysPreset stays false and the buttons are shown.
        ListSelectedRowCollection rows = listView.getSelectedRows();
        boolean isSysPreset = false;
        for (ListSelectedRow row : rows) {
            DynamicObject msgTemplate = CfgMsgTemplateHelper.findMsgTemplateById(row.getPrimaryKeyValue());
            // A record that cannot be found counts as not preset, and one preset record among many
            // is enough to hide the buttons.
            if (null != msgTemplate && msgTemplate.getBoolean("issyspreset")) {
                isSysPreset = true;
            }
        }
        this.getView().setVisible(!isSysPreset, new String[]{"orgpermchange", "bdctrlchange"});
    }

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void beforeBindData(EventObject e) {

    }

    public void afterCreateNewData(EventObject e) {

    }

}
