/*
 * Drives the edit form for a recruitment process, which holds an entry grid of stages
 * (entryentity) plus a sub-entry, a stage-name label and the applicable-app and group fields. New
 * forms either copy an existing process passed as the "id" custom parameter or get default app and
 * group values. Changing the group seeds or clears the stages. Stages are added through a
 * multi-select list whose closedCallBack either appends them or inserts them before the stage
 * numbered 10030_S. Every add, delete or move recomputes linkseq, caches the group id on the show
 * parameter as "groupid" and re-syncs the label, grid selection and empty-state panels. The
 * flag is shared by propertyChanged and confirmCallBack so that restoring old values after a
 * cancelled confirm does not ask again.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import com.google.common.collect.Lists;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IEntryOperate;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.domain.common.service.RecruitmentStageBusiness;
import kd.tsc.tsrbd.business.domain.process.service.ProcessServiceHelper;

import org.apache.commons.collections.CollectionUtils;

/**
 * 招聘流程编辑页面
 */
public final class RecruitmentprocessBillFormPlugin extends HRDataBaseEdit implements RowClickEventListener, BeforeF7SelectListener {
    /**
     * 当"0“时放行，"1"时（被确认框弹回）阻止
     */
    private String flag = "0";

    /**
     * Hooks row clicks on the stage grid to entryRowClick, toolbar items under advstage to
     * itemClick, and the recruscene F7 to beforeF7Select, which filters it by the current group.
     */
    @Override
    public void registerListener(EventObject e) {
        EntryGrid grid = this.getControl("entryentity");
        grid.addRowClickListener(this);
        addItemClickListeners("advstage");
        BasedataEdit basedataEdit = this.getControl("recruscene");
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Resets the shared flag so that the first app/group changes on a new form run their
        // normal handling and confirmation.
        flag = "0";
        this.getView().setEnable(Boolean.FALSE, "group");
        FormShowParameter parameter = getView().getFormShowParameter();
        // Puts group id 1030 into the show parameter before any data is copied or defaulted.
        parameter.setCustomParam("group", 1030L);
        Object processId = parameter.getCustomParam("id");
        IDataModel dataModel = this.getModel();
        DynamicObject dataEntity = dataModel.getDataEntity(true);
        // With an "id" parameter, the source process is copied onto the new entity, skipping the
        // keys listed by ProcessServiceHelper.getIgnoreKeys. masterid is then pointed at the new
        // entity's own primary key. Without it, fixed default ids are set for applicableapp and
        // group, which fires propertyChanged for both.
        if (null != processId) {
            DynamicObject process = ProcessServiceHelper.getProcessById(Long.valueOf(processId.toString()));
            HRDynamicObjectUtils.copy(process, dataEntity, ProcessServiceHelper.getIgnoreKeys());
            dataEntity.set("masterid", dataEntity.getPkValue());
        } else {
            this.getModel().setValue("applicableapp", 1020L);
            this.getModel().setValue("group", 1030L);
        }
    }

    // 初始化招聘环节分录，预置编码为 10030_S 的环节
    private void initData() {
        // Clears the stage entry and creates one row holding the stage numbered 10030_S. That row
        // becomes current so that buildSelectedSubEntity works on it.
        IEntryOperate entryOperate = getModel();
        entryOperate.deleteEntryData("entryentity");
        entryOperate.batchCreateNewEntryRow("entryentity", 1);
        DynamicObject hireStage = RecruitmentStageBusiness.getStageByNumber("10030_S");
        this.getModel().setValue("rqmtstg", hireStage, 0);
        entryOperate.setEntryCurrentRowIndex("entryentity", 0);

        // 下级环节构建
        ProcessServiceHelper.buildSelectedSubEntity(getModel());

        // Re-reads the current row after the sub-entity build, so the label reflects whatever row
        // is current at that point.
        int parentRow = entryOperate.getEntryCurrentRowIndex("entryentity");
        DynamicObject dynamicObject = entryOperate.getEntryRowEntity("entryentity", parentRow);
        DynamicObject stage = (DynamicObject) dynamicObject.get("rqmtstg");

        // 更新标签值
        Label label = this.getView().getControl("lblstagename");
        ProcessServiceHelper.editSubnetLabel(label, stage.getString("name"), stage.getString("number"), parentRow);

        // 设置表格选中行
        EntryGrid entryGrid = this.getControl("entryentity");
        // Selects the last grid row; right after initData that is the single seeded row.
        ProcessServiceHelper.setSelectTable(entryGrid, entryOperate.getEntryRowCount("entryentity") - 1);
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        // System-preset processes are forced into view status, which the status check in
        // afterBindData then sees as not ADDNEW.
        Object modelVal = getModelVal("issyspreset");
        if (Boolean.TRUE.equals(modelVal)) {
            this.getView().getFormShowParameter().setStatus(OperationStatus.VIEW);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        // Outside ADDNEW status, group and applicableapp stay disabled, so the clear-stages
        // confirmation in propertyChanged can only be reached while creating.
        String status = this.getView().getFormShowParameter().getStatus().name();
        if (!OperationStatus.ADDNEW.name().equals(status)) {
            getView().setEnable(Boolean.FALSE, "group");
            getView().setEnable(Boolean.FALSE, "applicableapp");
        }
        IEntryOperate entryOperate = this.getModel();
        DynamicObjectCollection collection = entryOperate.getEntryEntity("entryentity");
        // With stages present, the first row is selected and the label shows its stage, and
        // vectorap1 is enabled; with none, vectorap1 is disabled.
        if (collection != null && !collection.isEmpty()) {
            DynamicObject dy = collection.get(0);
            String stageField = "rqmtstg.name";
            String stageName = dy.getString(stageField);
            EntryGrid entryGrid = this.getControl("entryentity");
            Label label = this.getView().getControl("lblstagename");
            ProcessServiceHelper.editSubnetLabel(label, stageName, dy.getString("rqmtstg.number"), 0);
            ProcessServiceHelper.setSelectTable(entryGrid, 0);
            this.getView().setEnable(Boolean.TRUE, "vectorap1");
        } else {
            this.getView().setEnable(Boolean.FALSE, "vectorap1");
        }
        cacheData();
        refreshEntrySeq();
        showTipsWhenEntityEmpty();
        // Clears the changed flag after binding, so the linkseq values written by refreshEntrySeq
        // do not count as user edits.
        this.getModel().setDataChanged(false);
    }

    /**
     * 当招聘环节为空时，提示并隐藏卡片信息
     */
    private void showTipsWhenEntityEmpty() {
        // Reads the entry from the data entity; a null or empty collection hides the grid and
        // advconap1 and shows the two "no entry" panels, otherwise the reverse.
        DynamicObjectCollection entity = getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        if (CollectionUtils.isEmpty(entity)) {
            this.getView().setVisible(Boolean.FALSE, "entryentity", "advconap1");
            this.getView().setVisible(Boolean.TRUE, "flexnoentryentity", "flexnosubentryentity");
        } else {
            this.getView().setVisible(Boolean.TRUE, "entryentity", "advconap1");
            this.getView().setVisible(Boolean.FALSE, "flexnoentryentity", "flexnosubentryentity");
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        // Only the advadd item does anything here; other items under advstage are ignored.
        String evtItemKey = evt.getItemKey();
        if (HRStringUtils.equals(evtItemKey, "advadd")) {
            addRecrustg();
        }
    }

    /**
     * 打开招聘环节选择列表，并把列表页面 id 放入页面缓存
     */
    private void addRecrustg() {
        // Collects the names of missing required fields, each followed by '、'. With both app and
        // group empty the buffer reads 适用应用、招聘类型、, the trailing separator is cut, and the tip is
        // shown instead of opening the list.
        Object app = this.getModel().getValue("applicableapp");
        Object type = this.getModel().getValue("group");
        StringBuilder sbd = new StringBuilder();
        if (null == app) {
            sbd.append(ResManager.loadKDString("适用应用", "RecruitmentprocessBillFormPlugin_0", "tsc-tsrbd-formplugin"));
            sbd.append('、');
        }
        if (null == type) {
            sbd.append(ResManager.loadKDString("招聘类型", "RecruitmentprocessBillFormPlugin_1", "tsc-tsrbd-formplugin"));
            sbd.append('、');
        }
        String text = ResManager.loadKDString("请先选择", "RecruitmentprocessBillFormPlugin_2", "tsc-tsrbd-formplugin");
        if (sbd.length() != 0) {
            // 去掉末尾的分隔符
            String value = sbd.substring(0, sbd.length() - 1);
            this.getView().showTipNotification(text + value + "。");
            return;
        }
        // 是否返回多选的记录
        boolean isMultiSelect = true;
        // Opens tsrbd_recrustgnew as a multi-select list, so closedCallBack receives a
        // ListSelectedRowCollection.
        ListShowParameter stageParameter = ShowFormHelper.createShowListForm("tsrbd_recrustgnew", isMultiSelect);
        // 传入过滤条件
        DynamicObjectCollection dynamicObjects = this.getModel().getEntryEntity("entryentity");
        // Gathers the numbers of the stages already in the entry. They go to
        // ProcessServiceHelper.addFilter along with the close callback and the group id. This loop
        // assumes every row has a stage set.
        List<String> list = Lists.newArrayListWithCapacity(dynamicObjects.size());
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObject dy = dynamicObject.getDynamicObject("rqmtstg");
            String number = dy.getString("number");
            list.add(number);
        }
        // The callback id select_stage routes the list's return data into closedCallBack below.
        CloseCallBack closeCallBack = new CloseCallBack(this, "select_stage");
        if (type == null) {
            return;
        }
        // The selected group's id is passed both as the list's "id" custom parameter and to
        // addFilter.
        long filterId = ((DynamicObject) type).getLong("id");
        stageParameter.setCustomParam("id", filterId);
        ProcessServiceHelper.addFilter(stageParameter, list, closeCallBack, filterId);
        // Records the list page id in the page cache under PROCESS_CACHE_PAGE_ID_TEMP before the
        // list is shown.
        this.getPageCache().put("PROCESS_CACHE_PAGE_ID_TEMP", stageParameter.getPageId());
        this.getView().showForm(stageParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Any return data that is not a non-empty row collection, including a closed list with no
        // selection, leaves the form untouched.
        Object returnData = closedCallBackEvent.getReturnData();
        if (returnData instanceof ListSelectedRowCollection) {
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection) returnData;
            if (listSelectedRows.isEmpty()) {
                return;
            }
            //按选中行主键得到招聘环节map
            Map<Long, DynamicObject> stageMap = RecruitmentStageBusiness.getDyMapByPkList(listSelectedRows.stream()
                    .map(ListSelectedRow::getPrimaryKeyValue).toArray());
            IDataModel entryOperate = this.getModel();
            DynamicObjectCollection oldCollection = entryOperate.getEntryEntity("entryentity");
            // Two insertion modes depending on judgeRecrutyp. When true, picked stages are
            // appended after the existing rows. Otherwise they are inserted before the 10030_S
            // row.
            if (ProcessServiceHelper.judgeRecrutyp(this.getView())) {
                for (ListSelectedRow selectedRow : listSelectedRows) {
                    Long primaryKeyValue = (Long) selectedRow.getPrimaryKeyValue();
                    DynamicObject loadSingle = stageMap.get(primaryKeyValue);
                    DynamicObject entryDy = oldCollection.addNew();
                    entryDy.set("rqmtstg", loadSingle);
                    // Marks each new row as business-changed, dirty and push-changed so the model
                    // treats it as modified data. updateEntryCache and updateView then push the
                    // edited collection into the model cache and the grid.
                    entryDy.getDataEntityState().setBizChanged(Boolean.TRUE);
                    entryDy.getDataEntityState().setDirty(Boolean.TRUE);
                    entryDy.getDataEntityState().setPushChanged(Boolean.TRUE);
                }
                // 刷新实体
                getModel().updateEntryCache(oldCollection);
                // 刷新视图
                getView().updateView("entryentity");
                refreshEntrySeq();
                // 设置表格选中行
                EntryGrid entryGrid = this.getControl("entryentity");
                // Selects the first row and builds sub-entities for it, then labels row 0 with its
                // stage.
                ProcessServiceHelper.setSelectTable(entryGrid, 0);

                // 下级环节构建
                ProcessServiceHelper.buildSelectedSubEntity(getModel());

                DynamicObject dynamicObject = oldCollection.get(0);
                DynamicObject stage = (DynamicObject) dynamicObject.get("rqmtstg");

                // 更新标签值
                Label label = this.getView().getControl("lblstagename");
                ProcessServiceHelper.editSubnetLabel(label, stage.getString("name"), stage.getString("number"), 0);
                ProcessServiceHelper.setSelectTable(entryGrid, 0);
            } else {
                //锚点下标 从1开始,定位到编码为 10030_S 的环节
                AtomicInteger index = new AtomicInteger(0);
                Optional<DynamicObject> first = oldCollection.stream().filter(dy -> {
                    index.getAndIncrement();
                    DynamicObject rqmStg = dy.getDynamicObject("rqmtstg");
                    if (null != rqmStg) {
                        return "10030_S".equals(rqmStg.getString("number"));
                    }
                    return false;
                }).findFirst();
                // New rows are built as empty entryentity objects from the tsrbd_rqmtproc entity
                // rather than with addNew, so they can be inserted at a position.
                HRBaseServiceHelper process = new HRBaseServiceHelper("tsrbd_rqmtproc");
                // Without a 10030_S row nothing is inserted in this branch; the cache, view and
                // sequence are still refreshed.
                if (first.isPresent()) {
                    //将选中的环节插入到该环节之前
                    List<DynamicObject> newDys = Lists.newArrayListWithCapacity(stageMap.size());
                    for (ListSelectedRow selectedRow : listSelectedRows) {
                        Long primaryKeyValue = (Long) selectedRow.getPrimaryKeyValue();
                        DynamicObject loadSingle = stageMap.get(primaryKeyValue);
                        DynamicObject entryDy = process.generateEmptyEntryDynamicObject("entryentity");
                        entryDy.set("rqmtstg", loadSingle);
                        entryDy.getDataEntityState().setBizChanged(Boolean.TRUE);
                        entryDy.getDataEntityState().setDirty(Boolean.TRUE);
                        entryDy.getDataEntityState().setPushChanged(Boolean.TRUE);
                        newDys.add(entryDy);
                    }
                    // Converts the 1-based position to an insertion index. With rows [A, B,
                    // 10030_S, C], index is 3, so the new rows go in at position 2, just before
                    // 10030_S.
                    oldCollection.addAll(index.get() - 1, newDys);
                }
                // 刷新实体
                this.getModel().updateEntryCache(oldCollection);
                // 刷新视图
                this.getView().updateView("entryentity");
                refreshEntrySeq();

                // 下级环节构建
                ProcessServiceHelper.buildSelectedSubEntity(getModel());
                // Labels the current row after the sub-entity build, then selects the last row of
                // the grid.
                int parentRow = entryOperate.getEntryCurrentRowIndex("entryentity");
                DynamicObject dynamicObject = entryOperate.getEntryRowEntity("entryentity", parentRow);
                DynamicObject stage = (DynamicObject) dynamicObject.get("rqmtstg");

                // 更新标签值
                Label label = this.getView().getControl("lblstagename");
                ProcessServiceHelper.editSubnetLabel(label, stage.getString("name"), stage.getString("number"), parentRow);

                // 设置表格选中行
                EntryGrid entryGrid = this.getControl("entryentity");
                ProcessServiceHelper.setSelectTable(entryGrid, entryOperate.getEntryRowCount("entryentity") - 1);
            }
            // Shared tail of both modes: empty-state panels, the cached group id and the vectorap1
            // enablement are brought in line with the new stage count.
            showTipsWhenEntityEmpty();
            cacheData();
            deleteOrAddRecrustgEnable();
        }
    }

    /**
     * 没有招聘环节时禁用 vectorap1，否则启用
     */
    private void deleteOrAddRecrustgEnable() {
        // Same enable rule as in afterBindData, read here through getValue on the entry key.
        DynamicObjectCollection collection = (DynamicObjectCollection) this.getModel().getValue("entryentity");
        if (collection == null || collection.isEmpty()) {
            this.getView().setEnable(Boolean.FALSE, "vectorap1");
        } else {
            this.getView().setEnable(Boolean.TRUE, "vectorap1");
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        if ("applicableapp".equals(propertyName)) {
            // Only the first change-set entry is used. The old app id is cached for the cancel
            // path in confirmCallBack, but only while the flag is "0", so a restore does not
            // overwrite it.
            DynamicObject appOldValue = (DynamicObject) args.getChangeSet()[0].getOldValue();
            DynamicObject appNewValue = (DynamicObject) args.getChangeSet()[0].getNewValue();
            if (null != appOldValue && flag.equals("0")) {
                getView().getPageCache().put("appOldValue", appOldValue.getString("id"));
            }
            // The new app decides the group: a null app clears it, ids 1010 and 1020 map to fixed
            // group ids, and each setValue fires the group branch below.
            if (null == appNewValue) {
                this.getModel().setValue("group", null);
            } else if (appNewValue.getLong("id") == 1010L) {
                this.getModel().setValue("group", 1020L);
            } else if (appNewValue.getLong("id") == 1020L) {
                this.getModel().setValue("group", 1030L);
            } else if (appNewValue.getLong("id") == 1030L) {
                // App id 1030 is rejected: the old value is written back and an OK-only confirm is
                // shown. The return skips the flag reset for this call.
                this.getModel().setValue("applicableapp", appOldValue);
                getView().showConfirm(ResManager.loadKDString("暂不支持新增“招聘服务直通车”的流程", "RecruitmentprocessBillFormPlugin_3", "tsc-tsrbd-formplugin"), MessageBoxOptions.OK);
                return;
            }
            flag = "0";
        }
        if ("group".equals(propertyName)) {
            Object oldValue = args.getChangeSet()[0].getOldValue();

            // A first assignment of group, with no previous value, seeds the stage entry via
            // initData when judgeRecrutyp is false, then caches the group id.
            if (null == oldValue && !ProcessServiceHelper.judgeRecrutyp(this.getView())) {
                initData();
                cacheData();
            }
            // Replacing an existing group caches the old group id and asks whether to clear the
            // stages. The answer arrives in confirmCallBack under id "group". While the flag is
            // "1", during a restore, no question is asked.
            if (null != oldValue && flag.equals("0")) {
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener("group", this);
                DynamicObject dyn = (DynamicObject) oldValue;
                getView().getPageCache().put("oldValue", dyn.getString("id"));
                getView().showConfirm(ResManager.loadKDString("修改“适用应用”会清空招聘环节及状态，请确认清空/修改？",
                        "RecruitmentprocessBillFormPlugin_4", "tsc-tsrbd-formplugin"),
                        MessageBoxOptions.OKCancel, confirmCallBackListener);
            }
            flag = "0";
            // Any group change clears recruscene, since its F7 choices are filtered by the group
            // id in beforeF7Select.
            getModel().setValue("recruscene", null);
        }
        if ("isdefault".equals(propertyName)) {
            // When isdefault is switched on and the group id is 1020 or 1030, a tip is shown
            // naming the group. The value is not reverted here.
            DynamicObject type = this.getModel().getDataEntity().getDynamicObject("group");
            if (null != type) {
                boolean isDefault = this.getModel().getDataEntity().getBoolean("isdefault");
                if (1020L == type.getLong("id") && isDefault) {
                    getView().showTipNotification(
                            type.getString("name") + ResManager.loadKDString("已存在默认流程", "RecruitmentprocessBillFormPlugin_5", "tsc-tsrbd-opplugin"));
                }
                if (1030L == type.getLong("id") && isDefault) {
                    getView().showTipNotification(
                            type.getString("name") + ResManager.loadKDString("已存在默认流程", "RecruitmentprocessBillFormPlugin_5", "tsc-tsrbd-opplugin"));
                }

            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        String callBackId = event.getCallBackId();
        if (callBackId.equals("group")) {
            if (event.getResult().equals(MessageBoxResult.Yes)) {
                // Confirmed: both entries and the label are cleared, the entry is reseeded when
                // judgeRecrutyp is false, and the group id is cached again.
                this.getModel().deleteEntryData("entryentity");
                this.getModel().deleteEntryData("subentryentity");
                Label label = this.getView().getControl("lblstagename");
                label.setText("");
                if (!ProcessServiceHelper.judgeRecrutyp(this.getView())) {
                    initData();
                }
                cacheData();
            } else {
                // Cancelled: the flag is set to "1" before the cached old app and group ids are
                // written back. The nested propertyChanged calls then neither re-cache the old
                // values nor ask again, and the app branch's reset puts the flag back to "0".
                flag = "1";
                String oldValue = getView().getPageCache().get("oldValue");
                String appOldValue = getView().getPageCache().get("appOldValue");
                this.getModel().setValue("applicableapp", appOldValue);
                this.getModel().setValue("group", oldValue);
            }
        } else if (HRStringUtils.equals("deleterecrustg", callBackId)) {
            // A confirmed stage deletion runs the deleteentry operation, whose afterDoOperation
            // re-syncs the label and selection.
            if (event.getResult() == MessageBoxResult.Yes) {
                getView().invokeOperation("deleteentry");
            }
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        //控件点击行索引
        int row = evt.getRow();
        IEntryOperate entryOperate = getModel();
        DynamicObject dy = entryOperate.getEntryRowEntity("entryentity", row);
        String name = "";
        String number = "";
        if (dy != null) {
            String keyWord = "rqmtstg.name";
            name = dy.getString(keyWord);
            number = dy.getString("rqmtstg.number");
        }
        Label label = this.getView().getControl("lblstagename");
        ProcessServiceHelper.editSubnetLabel(label, name, number, row);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        String operateKey = source.getOperateKey();
        if (HRStringUtils.equals("addrecrustg", operateKey)) {
            addRecrustg();
        } else if (HRStringUtils.equals("deleterecrustg", operateKey)) {
            int currentRowIndex = getModel().getEntryCurrentRowIndex("entryentity");
            DynamicObject rowEntity = getModel().getEntryRowEntity("entryentity", currentRowIndex);
            if (null == rowEntity) {
                args.setCancel(true);
                return;
            }
            String rqmtstgName = rowEntity.getString("rqmtstg.name");
            String msg = String.format(ResManager.loadKDString("确定要删除“%s”环节吗？", "RecruitmentprocessBillFormPlugin_6", "tsc-tsrbd-formplugin"), rqmtstgName);
            this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, new ConfirmCallBackListener("deleterecrustg"));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if ("deleteentry".equals(args.getOperateKey())) {
            IEntryOperate entryOperate = this.getModel();
            // A current index of -1 means no rows are left, so the label is blanked with that
            // index. Otherwise the remaining current row is labelled and selected, with empty
            // strings when its stage is null.
            int index = entryOperate.getEntryCurrentRowIndex("entryentity");
            Label label = this.getView().getControl("lblstagename");
            if (index == -1) {
                ProcessServiceHelper.editSubnetLabel(label, "", "", index);
            } else {
                DynamicObject rowEntity = entryOperate.getEntryRowEntity("entryentity", index);
                DynamicObject rqmTsTg = (DynamicObject) rowEntity.get("rqmtstg");
                String stageName = Optional.ofNullable(rqmTsTg).map(rqmDy -> rqmDy.getString("name")).orElse("");
                String stageNumber = Optional.ofNullable(rqmTsTg).map(rqmDy -> rqmDy.getString("number")).orElse("");
                ProcessServiceHelper.editSubnetLabel(label, stageName, stageNumber, index);
                EntryGrid entryGrid = this.getControl("entryentity");
                ProcessServiceHelper.setSelectTable(entryGrid, index);
            }
            showTipsWhenEntityEmpty();
        } else if ("moveentryup".equals(args.getOperateKey()) || "moveentrydown".equals(args.getOperateKey())) {
            //上移和下移后重新计算顺序号
            refreshEntrySeq();
            cacheData();
        }
    }

    /**
     * The empty body means no check runs before a row is deleted, and the parent's version of this
     * handler is not called.
     */
    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs args) {
        super.afterDeleteRow(args);
        // After any row deletion the group id is re-cached, linkseq renumbered and vectorap1
        // enabled or disabled by whether rows remain.
        cacheData();
        refreshEntrySeq();
        deleteOrAddRecrustgEnable();
    }

    /**
     * 重新计算顺序号
     */
    private void refreshEntrySeq() {
        // Writes 1-based positions into linkseq row by row; three rows get 1, 2 and 3. An empty
        // entry writes nothing.
        DynamicObjectCollection dys = this.getModel().getEntryEntity("entryentity");
        for (int i = 0; i < dys.size(); i++) {
            this.getModel().setValue("linkseq", i + 1, i);
        }

    }

    /**
     * Stores the current group id as the "groupid" custom parameter. When group is null nothing is
     * written, so an earlier value stays.
     */
    private void cacheData() {
        if (null != this.getModel().getValue("group")) {
            this.getView().getFormShowParameter().setCustomParam("groupid", ((DynamicObject) this.getModel().getValue("group")).getLong("id"));
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        // Only the recruscene field is filtered, by the scene filter ProcessServiceHelper builds
        // from the current group id; the cast assumes a group is set.
        String key = ((BasedataEdit) event.getSource()).getKey();
        if (key.equals("recruscene")) {
            long id = ((DynamicObject) this.getModel().getValue("group")).getLong("id");
            event.addCustomQFilter(ProcessServiceHelper.getSceneFilter(id));
        }
    }
}
