/*
 * Restricts an interview evaluation list to rows where the current user is the interviewer, and
 * opens a clicked row read-only. setFilter adds that filter each time the list queries.
 * listRowClick takes the first selected row's key and opens form tsirm_intvevl for it in a new
 * main tab.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @class: EvaluateCardListPlugin
 * @desc:  面试流程 面试评价卡片列表
 */
public final class EvaluateCardListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        long currentUserId = TSCRequestContext.getUserId();
        QFilter qFilter = new QFilter("interviewer", "=", currentUserId);
        e.addCustomQFilter(qFilter);
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        super.listRowClick(evt);
        ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection();
        // A click with no selected row does nothing, so the cast and get(0) below never see an
        // empty collection.
        if (listSelectedRowCollection == null || listSelectedRowCollection.size() == 0) {
            return;
        }

        // 以查看状态打开面试评价单
        ListSelectedRow listSelectedRow = listSelectedRowCollection.get(0);
        // The cast assumes the evaluation's primary key is a Long.
        long currentPk = (Long) listSelectedRow.getPrimaryKeyValue();
        BaseShowParameter baseShowParameter = new BaseShowParameter();
        baseShowParameter.setFormId("tsirm_intvevl");
        baseShowParameter.setPkId(currentPk);
        baseShowParameter.setStatus(OperationStatus.VIEW);
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The form is shown through the parent view, not this list. sendFormAction then passes
        // that parent view so the request goes out with this response.
        this.getView().getParentView().showForm(baseShowParameter);
        this.getView().sendFormAction(this.getView().getParentView());
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
    }
}
