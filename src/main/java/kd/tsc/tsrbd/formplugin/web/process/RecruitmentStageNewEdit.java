/*
 * Edits a recruitment stage and its statselnewentry entry of linked recruit statuses
 * (tsrbd_recrustatnew). The page cache entry keyed by the page id plus SIZE holds the number of
 * linked rows. afterBindData seeds that count from the loaded entry, closedCallBack adds the
 * picked count, and afterDeleteRow subtracts deleted rows. itemClick reads the count to collect
 * the statuses already linked, so the picker leaves them out. In edit status, removing rows is
 * refused when a selected status is referenced by application files or their traces, and every
 * operation is cancelled while the entry is empty.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.domain.CommonDomain;

import org.apache.commons.lang3.StringUtils;

/**
 * 招聘过程-基础资料-编辑面板
 */
public final class RecruitmentStageNewEdit extends HRDataBaseEdit {
   /** 工具条-添加行-下拉 */
   private static final String TOOL_BAR_ENTRY = "advcontoolbarap";
   /** 招聘状态基础数据，主要是跳转后关联 */
   private static final String FIELD_STAT_BASE = "stat";
   /** 选中招聘状态组回调 */
   private static final String CLOSE_CALL_BACK_CALL_MARK = "select_stat";

   @Override
   public void registerListener(EventObject event) {
      super.registerListener(event);
      // Lets beforeItemClick and itemClick receive clicks from the entry toolbar.
      this.addItemClickListeners(TOOL_BAR_ENTRY);
   }

   @Override
   public void beforeItemClick(final BeforeItemClickEvent evt) {
      super.beforeItemClick(evt);
      String itemKey = evt.getItemKey();
      // The reference check runs only for deleteentry while the form is in edit status; in other
      // statuses rows are removed without it.
      if (OperationStatus.EDIT.equals(this.getView().getFormShowParameter().getStatus())
              && StringUtils.equals("deleteentry", itemKey)) {
         final int[] statSelectEntries = ((EntryGrid)this.getView().getControl("statselnewentry")).getSelectRows();
         final DynamicObjectCollection stats = this.getModel().getDataEntity(true).getDynamicObjectCollection("statselnewentry");
         final List<Long> statIds = Lists.newArrayListWithCapacity(statSelectEntries.length);
         // Each selected grid row index is mapped to the id of the status in that entry row; e.g.
         // selected rows 0 and 2 give the two stat ids stored there.
         Arrays.stream(statSelectEntries).mapToLong(statSelectEntry -> stats.get(statSelectEntry).getLong("stat.id")).forEach(statIds::add);
         if (!statIds.isEmpty()) {
            // A status counts as referenced if any tsirm_appfile record points to it through
            // recrustg, or any tsirm_appfiletrace record points to it through either inrecrustg or
            // outrecrustg.
            final CommonDomain appfileDomain = new CommonDomain("tsirm_appfile");
            final QFilter appfileFilter = new QFilter("recrustg", "in", (Object)statIds);
            final DynamicObject[] appfileRecords = appfileDomain.query("id", new QFilter[] { appfileFilter });
            final boolean appfileReferenced = appfileRecords != null && appfileRecords.length > 0;
            final CommonDomain appfiletraceDomain = new CommonDomain("tsirm_appfiletrace");
            final QFilter appfiletraceFilter = new QFilter("inrecrustg", "in", (Object)statIds).or(new QFilter("outrecrustg", "in", (Object)statIds));
            final DynamicObject[] appfiletraceRecords = appfiletraceDomain.query("id", new QFilter[] { appfiletraceFilter });
            final boolean appfiletraceReferenced = appfiletraceRecords != null && appfiletraceRecords.length > 0;
            if (appfileReferenced || appfiletraceReferenced) {
               // Cancelling keeps every selected row, and the tip shows the number and name of the
               // status in the first selected row.
               evt.setCancel(true);
               final DynamicObject stat = stats.get(statSelectEntries[0]).getDynamicObject(FIELD_STAT_BASE);
               final String name = stat.getString("name");
               final String number = stat.getString("number");
               this.getView().showTipNotification(String.format(ResManager.loadKDString("%s：%s已被引用，无法移除。", "RecruitmentStageNewEdit_0", "tsc-tsrbd-formplugin", new Object[0]), number, name));
            }
         }
      }
   }

   /**
    * 该方法不能有效获取选择的信息。
    * @param e
    */
   @Override
   public void afterDeleteRow(final AfterDeleteRowEventArgs e) {
      super.afterDeleteRow(e);
      // Shrinks the cached row count by the number of deleted rows; e.g. 5 cached and 2 deleted
      // leaves 3. Reaching zero or below removes the entry, so itemClick then excludes nothing.
      int[] rowIndexs = e.getRowIndexs();
      String preSize = getPageCache().get(this.getView().getPageId() + "SIZE");
      // A blank cache means no count was recorded, so there is nothing to adjust.
      if(HRStringUtils.isBlank(preSize)){
         return;
      }
      int currentSize = Integer.parseInt(preSize) - rowIndexs.length;
      if(currentSize <= 0){
         getPageCache().remove(this.getView().getPageId() + "SIZE");
         return;
      }

      getPageCache().put(this.getView().getPageId() + "SIZE", String.valueOf(currentSize));
   }

   @Override
   public void itemClick(final ItemClickEvent evt) {
      super.itemClick(evt);
      String itemKey = evt.getItemKey();
      if (StringUtils.equals(CLOSE_CALL_BACK_CALL_MARK, itemKey)) {
         // 抽取已关联的招聘状态
         String preSize = getPageCache().get(this.getView().getPageId() + "SIZE");
         DynamicObjectCollection collection = new DynamicObjectCollection();
         if(!HRStringUtils.isBlank(preSize)){
            int size = Integer.parseInt(preSize);
            for(int i =0; i < size; i++){
               DynamicObject stat = (DynamicObject)getModel().getValue(FIELD_STAT_BASE, i);
               collection.add(stat);
            }
         }
         // 构建选中项
         List<Long> excludeParam = collection.stream().map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
         // Statuses that are already linked, and disabled ones, are left out of the picker.
         QFilter qFilter = new QFilter("id", QCP.not_in, excludeParam).and(new QFilter("enable", QCP.equals, "1"));
         int f7Style = 2;
         // 构造f7列表
         ListShowParameter showParameter = ShowFormHelper.createShowListForm("tsrbd_recrustatnew", true, f7Style);
         // 设置过滤条件
         showParameter.getListFilterParameter().setFilter(qFilter);
         // 设置表单标题
         showParameter.setCaption(
                 ResManager.loadKDString("请选择招聘状态。",
                         "RecruitmentStageNewEdit_1","tsc-tsrbd-formplugin", new Object[0]));
         // 设置回调
         showParameter.setCloseCallBack(new CloseCallBack(this,  CLOSE_CALL_BACK_CALL_MARK));
         this.getView().showForm(showParameter);
      }
   }

   @Override
   public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
      super.closedCallBack(closedCallBackEvent);
      Object returnData = closedCallBackEvent.getReturnData();
      if (Objects.nonNull(returnData) && returnData instanceof ListSelectedRowCollection) {
         // New rows are appended after the existing ones, and the cached count is raised by the
         // number picked before the rows are filled.
         int size = ((ListSelectedRowCollection)returnData).size();
         getModel().batchCreateNewEntryRow("statselnewentry", size);
         // 先获取存量数据
         String preSize = getPageCache().get(this.getView().getPageId() + "SIZE");
         // start is the old cached count, so new values go from that index on; e.g. 3 cached and 2
         // picked store 5 and fill rows 3 and 4.
         int start = 0;
         if(!HRStringUtils.isBlank(preSize)){
            start = Integer.parseInt(preSize);
         }
         getPageCache().put(this.getView().getPageId() + "SIZE", start == 0? (String.valueOf(size)):(String.valueOf(start + size)));

         for(ListSelectedRow listSelectedRow: (ListSelectedRowCollection)returnData){
            // Each picked id is loaded with number and name and set into the stat field of its new
            // row.
            DynamicObject obj =
                    BusinessDataServiceHelper.loadSingleFromCache(
                            "tsrbd_recrustatnew", String.join(",", "number", "name"),
                            new QFilter[]{new QFilter("id", "=", listSelectedRow.getPrimaryKeyValue())});
            getModel().setValue(FIELD_STAT_BASE, obj, start);
            start++;
         }
      }
   }

   @Override
   public void beforeDoOperation(BeforeDoOperationEventArgs args) {
      super.beforeDoOperation(args);
      DynamicObject dataEntity = getModel().getDataEntity(true);
      DynamicObjectCollection statselnewentry = dataEntity.getDynamicObjectCollection("statselnewentry");
      if (Objects.isNull(statselnewentry) || (statselnewentry.isEmpty())) {
         getView().showTipNotification(ResManager.loadKDString("请关联招聘状态。",
                 "RecruitmentStageNewEdit_2", "tsc-tsrbd-formplugin", new Object[0]));
         args.setCancel(true);
      }
   }

   @Override
   public void afterBindData(EventObject eventObject) {
      super.afterBindData(eventObject);
      IFormView view = this.getView();
      FormShowParameter form = view.getFormShowParameter();
      OperationStatus status = form.getStatus();
      boolean issyspreset = this.getModel().getDataEntity().getBoolean("issyspreset");
      // A system-preset record is switched to view status so it can't be edited.
      if (issyspreset) {
         form.setStatus(OperationStatus.VIEW);
      }
      DynamicObjectCollection dynamicObjectCollection = getModel().getDataEntity(true).getDynamicObjectCollection("statselnewentry");
      // The count is seeded only when the loaded entry has rows; an empty entry leaves the cache
      // untouched.
      if(null != dynamicObjectCollection && dynamicObjectCollection.size() > 0){
         getPageCache().put(this.getView().getPageId() + "SIZE",String.valueOf(dynamicObjectCollection.size()));
      }
   }



}
