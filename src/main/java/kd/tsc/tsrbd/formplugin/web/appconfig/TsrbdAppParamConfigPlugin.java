/*
 * Drives a settings page for application parameters. It builds a tree with one root and one child
 * per AppParamEnum entry. Picking a node, or changing the org field, opens that entry's parameter
 * form inside the "appparamflex" container. The open form's page id is kept in the page cache
 * under "paramviewid", and the save handlers use it to reach that form's data model. The page
 * opens read-only; "modify" makes it editable, and "save" checks the required values, stores the
 * parameters for the chosen org and returns the page to read-only.
 */
package kd.tsc.tsrbd.formplugin.web.appconfig;

import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.dataentity.serialization.DynamicObjectSerializationBinder;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IParameterModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.param.ParameterReader;
import kd.bos.parameter.ParameterShowParameter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.model.AdminType;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tsrbd.common.enums.AppParamEnum;

/**
 * 云服务应用参数设置界面插件
 *
 */
public final class TsrbdAppParamConfigPlugin extends HRDynamicFormBasePlugin implements TreeNodeClickListener {

    /**
     * One view type is passed both to the account book lookup and to the saved AppParam, so
     * parameters are read and written under the same view type.
     */
    private static final String VIEW_TYPE_HR = "15";
    /**
     * Passed as the view id to OrgUnitServiceHelper.filterOrg when choosing the default org.
     */
    private static final Long VIEW_ID_HR = 24L;

    @Override
    public void afterCreateNewData(EventObject evt) {
        super.afterCreateNewData(evt);
        /**
         * 获取上下文中行政组织
         */
        List<Long> orgIds = OrgUnitServiceHelper.filterOrg(Collections.singletonList(RequestContext.get().getOrgId()),
                VIEW_ID_HR, true, true);
        // Only the first filtered id is used. If the context org is filtered out, org stays empty,
        // and later checkOrgFieldIsContains and showAppParamView return early, so no parameter
        // form is opened.
        if (HRCollUtil.isNotEmpty(orgIds)) {

            /**
             * 将获取到的行政组织值设置在组织字段上
             */
            this.getModel().setValue("org", orgIds.get(0));
        }
    }

    /**
     * 数据初始化前事件
     * 作用：初始化树视图
     *
     * @param evt 事件源
     */
    @Override
    public void beforeBindData(EventObject evt) {
        super.beforeBindData(evt);
        TreeView treeView = this.getControl("treeviewap");
        // Single selection means the focus node always names exactly one parameter group.
        treeView.setMulti(false);
        // 创建根节点
        TreeNode rootNode = new TreeNode("", "root", ResManager.loadKDString("人才供应云", "TsrbdAppParamConfigPlugin_0", "tsc-tsrbd-formplugin", new Object[0]));
        treeView.addNode(rootNode);
        treeView.setRootVisible(true);
        for (AppParamEnum value : AppParamEnum.values()) {
            // The enum key is used as the node id, so treeNodeClick and propertyChanged can map a
            // node back with valueByKey. getIndex() sets the child's position under root.
            TreeNode childNode = new TreeNode("root", value.getKey(), value.getDesc());
            rootNode.addChild(value.getIndex(), childNode);
        }
        // Runs after afterCreateNewData has set org, so the permission check sees the default org.
        checkOrgFieldIsContains();
        this.getView().setVisible(false, "edit");
        // The container is enabled only while binding; afterBindData disables it again for
        // read-only mode.
        this.getView().setEnable(true, "appparamflex");
    }

    /**
     * Enables save when the user has permission on all orgs or the selected org is in the
     * permitted list, and disables it otherwise. For example, with permitted orgs [100, 200] and
     * org 300, save is disabled; with no permitted orgs it is disabled too. If org is empty, the
     * save state is left unchanged.
     */
    private void checkOrgFieldIsContains() {
        long currUserId = RequestContext.get().getCurrUserId();
        HasPermOrgResult result = PermissionServiceHelper.getUserHasPermOrgs(currUserId, false);
        DynamicObject orgDy = (DynamicObject) this.getModel().getValue("org");
        if (HRObjectUtils.isEmpty(orgDy)) {
            return;
        }
        long orgId = orgDy.getLong("id");
        // 拥有全部组织权限
        if (result.hasAllOrgPerm()) {
            this.getView().setEnable(true, "save");
        } else {
            List<Long> orgs = result.getHasPermOrgs();
            if (HRCollUtil.isNotEmpty(orgs) && orgs.contains(orgId)) {
                this.getView().setEnable(true, "save");
            } else {
                this.getView().setEnable(false, "save");
            }
        }
    }

    /**
     * 树节点点击事件
     *
     * @param evt 事件源
     */
    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        Object nodeId = evt.getNodeId();
        AppParamEnum appParamEnum = AppParamEnum.valueByKey(nodeId.toString());
        // A node whose id does not resolve to an enum entry opens nothing.
        if (appParamEnum == null) {
            return;
        }
        this.showAppParamView(appParamEnum);
    }

    /**
     * 树默认聚焦节点或树节点切换的时候，右侧展示表单
     * @param appParamEnum 云服务类型
     */
    private void showAppParamView(final AppParamEnum appParamEnum) {

        // 获取行政组织
        DynamicObject orgDy = (DynamicObject) this.getModel().getValue("org");
        // No org means no parameter form is opened and "paramviewid" keeps its old value.
        if (HRObjectUtils.isEmpty(orgDy)) {
            return;
        }

        // 在右侧容器中打开应用参数表单
        final ParameterShowParameter showParameter = new ParameterShowParameter();
        showParameter.setFormId(appParamEnum.getFormId());
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("appparamflex");
        // The account book is looked up by the fixed cloud id, the entry's app id, the view type
        // and the org id.
        final Object acctBookNumber = ParameterReader.queryAcctBookId("15DWQTD1X7EK", appParamEnum.getAppId(), VIEW_TYPE_HR, orgDy.getLong("id"));
        // A missing account book becomes 0L rather than null.
        final long accountBookId = acctBookNumber == null ? 0L : (Long) acctBookNumber;
        // These custom params scope the embedded parameter form. Cloud and app ids are read back
        // through IParameterModel when saving.
        showParameter.setCustomParam("orgid", orgDy.getLong("id"));
        showParameter.setCustomParam("acctbookid", accountBookId);
        showParameter.setCustomParam("paramcloudid", "15DWQTD1X7EK");
        showParameter.setCustomParam("paramappid", appParamEnum.getAppId());
        showParameter.setCustomParam("viewtype", VIEW_TYPE_HR);
        long userId = RequestContext.get().getCurrUserId();
        // Only administrators get setHasRight(true); other users keep the form's default rights.
        if (PermissionServiceHelper.isAdminUser(userId, AdminType.Administrator)) {
            showParameter.setHasRight(true);
        }

        this.getView().showForm(showParameter);
        // Each newly opened form replaces the cached page id, so save always acts on the most
        // recently shown parameter form.
        this.getPageCache().put("paramviewid", showParameter.getPageId());
    }

    @Override
    public void afterBindData(EventObject evt) {
        super.afterBindData(evt);

        TreeView treeView = this.getControl("treeviewap");

        // 只有在数据初始化后，才可以设置默认聚焦节点
        treeView.focusNode(new TreeNode("root",AppParamEnum.TSIRM.getKey(), AppParamEnum.TSIRM.getDesc()));
        this.showAppParamView(AppParamEnum.TSIRM);

        // 设置控制控件
        this.getView().setVisible(false, "save");
        this.getView().setVisible(true, "modify");

        // 禁用参数编辑区域
        this.getView().setEnable(false, "appparamflex");
    }

    /**
     * 注册监听器
     *
     * @param evt 事件源
     */
    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        TreeView treeView = this.getControl("treeviewap");
        // Tree clicks arrive in treeNodeClick; clicks on closebtn arrive in click.
        treeView.addTreeNodeClickListener(this);

        // 注册按钮监听
        Vector vector = this.getControl("closebtn");
        vector.addClickListener(this);
    }

    /**
     * 单击事件
     *
     * @param evt 事件源
     */
    @Override
    public void click(EventObject evt) {
        super.click(evt);
        final Control source = (Control) evt.getSource();
        final String key = source.getKey();
        // Only closebtn is handled, and it just hides the tips panel.
        if (HRStringUtils.equals("closebtn", key)) {
            this.getView().setVisible(Boolean.FALSE, "tipspanel");
        }
    }

    /**
     * 操作执行之前进行事件
     * @param args 事件源
     */
    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        final AbstractOperate operate = (AbstractOperate) args.getSource();
        final String operateKey = operate.getOperateKey();
        //保存按钮操作时进行的事件
        if (HRStringUtils.equals(operateKey, "save")) {
            String pageId = this.getPageCache().get("paramviewid");
            // Without a cached page id, or when the page cannot be found, the save goes ahead
            // without the required-field check.
            if (HRStringUtils.isEmpty(pageId)) {
                return;
            }
            IFormView parameterView = this.getView().getView(pageId);
            if (parameterView == null) {
                return;
            }
            // The embedded form is switched to VIEW status before its data is read.
            parameterView.getFormShowParameter().setStatus(OperationStatus.VIEW);
            IDataModel parameterModel = parameterView.getService(IDataModel.class);
            DynamicObject dataEntity = parameterModel.getDataEntity();
            DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dataEntity.getDynamicObjectType());
            binder.setOnlyDbProperty(false);
            DcJsonSerializer jser = new DcJsonSerializer(binder);
            jser.setSerializeComplexProperty(false);
            String jsonString = jser.serializeToString(dataEntity, null);
            // The entity is serialized to JSON and parsed back into a flat property map.
            Map<String, Object> jsonStringMap = SerializationUtils.fromJsonString(jsonString, Map.class);
            DataEntityPropertyCollection properties = dataEntity.getDynamicObjectType().getProperties();
            for (IDataEntityProperty property : properties) {
                if (!(property instanceof BooleanProp) || ((BooleanProp) property).getDefValue() == null) {
                    continue;
                }
                if (jsonStringMap.get(property.getName()) != null) {
                    continue;
                }
                if ((Boolean) ((BooleanProp) property).getDefValue()) {
                    jsonStringMap.put(property.getName(), Boolean.TRUE);
                } else {
                    jsonStringMap.put(property.getName(), Boolean.FALSE);
                }
            }
            IParameterModel paramModel = (IParameterModel) parameterModel;
            //校验必填参数，为空时取消保存
            if (AppParamEnum.TSIRM.getAppId().equals(paramModel.getParamAppId())) {
                final Object laborreltypeclsValue = dataEntity.get("laborreltypecls");
                if (HRObjectUtils.isEmpty(laborreltypeclsValue)) {
                    getView().showErrorNotification(ResManager.loadKDString("员工适用范围不能为空，请填写后再保存。", "TsrbdAppParamConfigPlugin_1", "tsc-tsrbd-formplugin", new Object[0]));
                    // Cancelling here stops the operation, so afterDoOperation does not save
                    // anything.
                    args.setCancel(true);
                    return;
                }
                final Object changerangefieldValue = dataEntity.get("changerangefield");
                if (HRObjectUtils.isEmpty(changerangefieldValue)) {
                    getView().showErrorNotification(ResManager.loadKDString("人事变动进展获取范围不能为空，请填写后再保存。", "TsrbdAppParamConfigPlugin_2", "tsc-tsrbd-formplugin", new Object[0]));
                    args.setCancel(true);
                }
            }
        }
    }

    /**
     * 操作执行之后进行事件
     *
     * @param args 事件源
     */
    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        final String operateKey = args.getOperateKey();
        if (HRStringUtils.equals(operateKey, "save")) {
            String pageId = this.getPageCache().get("paramviewid");
            if (HRStringUtils.isEmpty(pageId)) {
                return;
            }
            IFormView parameterView = this.getView().getView(pageId);
            if (parameterView == null) {
                return;
            }
            parameterView.getFormShowParameter().setStatus(OperationStatus.VIEW);
            IDataModel parameterModel = parameterView.getService(IDataModel.class);
            DynamicObject dataEntity = parameterModel.getDataEntity();
            // setOnlyDbProperty(false) includes non-database properties. Complex properties are
            // not serialized, so they are left out of the saved map.
            DynamicObjectSerializationBinder binder = new DynamicObjectSerializationBinder(dataEntity.getDynamicObjectType());
            binder.setOnlyDbProperty(false);
            DcJsonSerializer jser = new DcJsonSerializer(binder);
            jser.setSerializeComplexProperty(false);
            String jsonString = jser.serializeToString(dataEntity, null);
            Map<String, Object> jsonStringMap = SerializationUtils.fromJsonString(jsonString, Map.class);
            DataEntityPropertyCollection properties = dataEntity.getDynamicObjectType().getProperties();
            // Fills in missing Boolean values from their defaults. A BooleanProp with default
            // false and no entry in the map gets false. Properties with a null default, or with a
            // value already in the map, are left alone.
            for (IDataEntityProperty property : properties) {
                if (!(property instanceof BooleanProp) || ((BooleanProp) property).getDefValue() == null) {
                    continue;
                }
                if (jsonStringMap.get(property.getName()) != null) {
                    continue;
                }
                if ((Boolean) ((BooleanProp) property).getDefValue()) {
                    jsonStringMap.put(property.getName(), Boolean.TRUE);
                } else {
                    jsonStringMap.put(property.getName(), Boolean.FALSE);
                }
            }
            // Cloud and app ids come from the parameter model, which received them as custom
            // params in showAppParamView.
            IParameterModel model = (IParameterModel) parameterModel;
            String cloudId = model.getParamCloudId();
            String appId = model.getParamAppId();
            AppParam appParam = new AppParam();
            appParam.setCloudId(cloudId);
            appParam.setAppId(appId);
            appParam.setViewType(VIEW_TYPE_HR);
            // 选择的组织
            appParam.setOrgId(this.getModel().getDataEntity().getLong("org.id"));
            jsonStringMap.remove("_Type_");
            SystemParamServiceHelper.saveAppParameter(appParam, (Map) jsonStringMap);
            // After saving, the page goes back to read-only: modify shown, save hidden, container
            // disabled.
            this.getView().setVisible(true, "modify");
            this.getView().setVisible(false, "save");
            this.getView().setEnable(false, "appparamflex");
        } else if (HRStringUtils.equals("modify", operateKey)) {
            // Modify swaps the buttons and enables the container for editing.
            this.getView().setVisible(false, "modify");
            this.getView().setVisible(true, "save");
            this.getView().setEnable(true, "appparamflex");
        }
    }

    /**
     * 属性操作改变执行方法
     *
     * @param args 事件源
     */
    @Override
    public void propertyChanged(final PropertyChangedArgs args) {
        // 行政组织改变时，对应树节点的数据更新
        final String name = args.getProperty().getName();
        // Only changes to org are handled; other fields are ignored here.
        if (HRStringUtils.equals(name, "org")) {
            // 组织被清空时恢复为原值
            final ChangeData[] changeSet = args.getChangeSet();
            if (changeSet != null && changeSet.length > 0) {
                final Object newValue = args.getChangeSet()[0].getNewValue();
                // Clearing org puts the old value back, so the page always keeps an org selected.
                if (newValue == null) {
                    this.getModel().setValue("org", args.getChangeSet()[0].getOldValue());
                }
            }

            final TreeView treeView = this.getControl("treeviewap");
            final TreeView.TreeState treeState = treeView.getTreeState();
            final Map<String, Object> focusNode = treeState.getFocusNode();
            // When the tree state has no focus id, the TSIRM key is used.
            final Object id = focusNode.getOrDefault("id", AppParamEnum.TSIRM.getKey());
            final AppParamEnum appParamEnum = AppParamEnum.valueByKey(id.toString());
            if (HRObjectUtils.isEmpty(appParamEnum)) {
                return;
            }
            // 判断按钮是否可以编辑
            this.checkOrgFieldIsContains();
            this.showAppParamView(appParamEnum);
        }
    }
}
