/*
 * Edits a recruit status record and manages its rsnselrecru entry of linked reasons. A click on
 * either reason button in the entry toolbar opens a multi-select list of tsrbd_recrursn records.
 * The list shows only records that are enabled, belong to the fixed recruit-status group and are
 * not yet linked. When that list closes, closedCallBack appends one entry row per picked record
 * and fills its reasonnumber field. After binding, a system-preset record or a form opened in view
 * status is forced into view status, and the entry toolbar and save button are hidden.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tsrbd.common.enums.TSRBDPreDataEnum;
import kd.tsc.tsrbd.common.util.NotDataChangeUtils;
import kd.tsc.tsrbd.common.utils.ExtractParamToListUtil;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 招聘状态-基础资料-编辑面板
 */
public final class RecruitStatusNewBillEdit extends HRCoreBaseBillEdit {
   /** 工具条-选择原因 */
   private static final String BAR_SELECT_REASON = "barselectreason";
   /** 关联的原因 */
   private static final String KEY_SELECTED_REASON = "rsnselrecru";
   /** 选择原因 */
   private static final String BAR_SELECTED_REASON = "select_reason";
   /** 状态原因类型-编号 */
   private static final String FIELD_REASON_NUMBER = "reasonnumber";
    /** 所属状态组表单字段 */
    private static final String FIELD_GROUP_ID = "group.id";

   /**
    * Registers this plugin on the entry toolbar so that itemClick receives its button clicks; the
    * null check leaves forms without that toolbar unaffected.
    */
   @Override
   public void registerListener(EventObject eventObject) {
      super.registerListener(eventObject);
      // 获取按钮
      Toolbar button = this.getView().getControl("advcontoolbarap");
      if (Objects.nonNull(button)) {
         button.addItemClickListener(this);
      }
   }

   @Override
   public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
      super.closedCallBack(closedCallBackEvent);
      IDataModel model = this.getModel();
      DynamicObject dataEntity = model.getDataEntity(true);
      DynamicObjectCollection dynamicObjects =
          dataEntity.getDynamicObjectCollection(KEY_SELECTED_REASON);
      // Only a ListSelectedRowCollection is handled, so a list closed without a selection, or any
      // other return value, changes nothing.
      Object returnData = closedCallBackEvent.getReturnData();
      if (Objects.nonNull(returnData) && returnData instanceof ListSelectedRowCollection) {
         // start is read before rows are added, so it equals the old row count, and the new rows
         // are filled from there; e.g. 2 existing rows and 3 picks fill rows 2, 3 and 4.
         int start = 0;
         if (!CollectionUtils.isEmpty(dynamicObjects)) {
            start = dynamicObjects.size();
         }
         int size = ((ListSelectedRowCollection) returnData).size();
         model.batchCreateNewEntryRow(KEY_SELECTED_REASON, size);
         for (ListSelectedRow listSelectedRow : (ListSelectedRowCollection) returnData) {
            // Each pick is loaded with only number and name, so the reference field receives a
            // loaded object rather than a bare id.
            DynamicObject obj =
                BusinessDataServiceHelper.loadSingleFromCache("tsrbd_recrursn",
                    String.join(",", "number", "name"),
                    new QFilter[] {new QFilter("id", "=", listSelectedRow.getPrimaryKeyValue())});
            model.setValue(FIELD_REASON_NUMBER, obj, start);
            start++;
         }
      }

   }

   @Override
   public void afterBindData(EventObject eventObject) {
      super.afterBindData(eventObject);
      IFormView view = this.getView();
      FormShowParameter form = view.getFormShowParameter();
      OperationStatus status = form.getStatus();
      boolean issyspreset = this.getModel().getDataEntity().getBoolean("issyspreset");
      // A preset record stays read-only even when it is opened for edit, and hiding the toolbar
      // also removes the reason buttons handled in itemClick.
      if (issyspreset || OperationStatus.VIEW.equals(status)) {
         form.setStatus(OperationStatus.VIEW);
         this.getView().setVisible(Boolean.FALSE, "advcontoolbarap");
         this.getView().setVisible(Boolean.FALSE, "bar_save");
      }
      // 设置属性不计算修改状态
      NotDataChangeUtils.setPropertyNotDataChanged(this.getModel(), new String[] {"status",
          "creator", "modifier", "enable", "createtime", "modifytime", "masterid", "issyspreset",
          "disabler", "disabledate", "initdatasource", "initstatus", "initbatch", "orinumber",
          "oriname", "oristatus", "tpsys", "tpdataid", "tpdatanum", "tptenantid"});
   }

   @Override
   public void itemClick(ItemClickEvent evt) {
      super.itemClick(evt);
      String itemKey = evt.getItemKey();
      // Both toolbar keys open the same picker, and its callback is tagged with BAR_SELECT_REASON
      // in either case.
      if (StringUtils.equals(BAR_SELECT_REASON, itemKey)
          || StringUtils.equals(BAR_SELECTED_REASON, itemKey)) {
         // 抽取已关联的原因
         DynamicObjectCollection dynamicObjects =
             getModel().getEntryEntity(KEY_SELECTED_REASON);
         if (null == dynamicObjects) {
            return;
         }
         // The values pulled from each row's reasonnumber field are used as ids to leave out, so a
         // reason can't be linked twice.
         List<Long> excludeParam =
             ExtractParamToListUtil.extractParamToList(dynamicObjects, FIELD_REASON_NUMBER);
         QFilter qFilter = new QFilter("id", QCP.not_in, excludeParam)
             .and(new QFilter("enable", QCP.equals, "1")
                .and(new QFilter(FIELD_GROUP_ID, QCP.equals, TSRBDPreDataEnum.RECRUIT_STATUS_GROUP_ID.getId())));
         int f7Style = 2;
         ListShowParameter showParameter =
             ShowFormHelper.createShowListForm("tsrbd_recrursn", true, f7Style);
         showParameter.getListFilterParameter().setFilter(qFilter);
         showParameter.setCaption(ResManager.loadKDString("请选择原因",
             "RecruitStatusNewBillEdit_0", "tsc-tsrbd-formplugin", new Object[] {}));
         showParameter.setCloseCallBack(new CloseCallBack(this, BAR_SELECT_REASON));
         this.getView().showForm(showParameter);
      }
   }
}
