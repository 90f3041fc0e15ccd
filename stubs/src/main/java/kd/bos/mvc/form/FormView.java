/*
 * Stand-in for the host platform: the view of an open form, and the host's part of driving it.
 * open() reads the form's metadata, creates its plugins and fires registerListener,
 * preOpenForm, createNewData or loadData, afterCreateNewData or afterLoadData, beforeBindData and
 * afterBindData. The public methods below IFormView's are the user's actions (click, item click,
 * tab, tree node, row and hyperlink clicks, pickers, custom events, answering a confirm) and what
 * a run reads back (visibility, enablement, notifications, confirms, field tips, control
 * metadata, invoked operations, shown forms). Refresh on a form redoes the data step and binding
 * on the same view.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.form.container.GridContainer;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FieldTip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Html;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.FormMetadata;
import kd.bos.mvc.ClientViewProxy;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.PageCache;
import kd.bos.mvc.bill.BillView;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class FormView implements IFormView {

    private static final Map<String, FormView> SESSION = new ConcurrentHashMap<>();

    protected final FormShowParameter parameter;
    private final FormView parentView;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visibles = new HashMap<>();
    private final Map<String, Boolean> enables = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> successes = new ArrayList<>();
    private final List<String> confirms = new ArrayList<>();
    private final List<FieldTip> fieldTips = new ArrayList<>();
    private final List<String> invokedOperations = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final PageCache pageCache = new PageCache();
    private final ClientViewProxy clientViewProxy = new ClientViewProxy();
    private FormDataModel model;
    private ConfirmCallBackListener confirmListener;
    private Object returnData;
    private boolean closed;

    public FormView(FormShowParameter parameter, FormView parentView) {
        this.parameter = parameter;
        this.parentView = parentView;
    }

    /** Opens a form as the user's first page. */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parentView) {
        // Custom params reach the form as JSON carries them: a long in int range comes as an Integer.
        parameter.setCustomParams(JSON.parseObject(JSON.toJSONString(parameter.getCustomParams()), Feature.OrderedField));
        FormView view;
        if (parameter instanceof ListShowParameter) {
            FormMetadata bill = FormMetadata.get(((ListShowParameter) parameter).getBillFormId());
            view = bill != null && bill.getTreeEntity() != null ? new TreeListView(parameter, parentView)
                : new ListView(parameter, parentView);
        } else {
            FormMetadata metadata = FormMetadata.get(parameter.getFormId());
            boolean bill = parameter instanceof BillShowParameter
                || metadata != null && ("bill".equals(metadata.getKind()) || "base".equals(metadata.getKind()));
            view = bill ? new BillView(parameter, parentView) : new FormView(parameter, parentView);
        }
        SESSION.put(parameter.getPageId(), view);
        view.start();
        return view;
    }

    private void start() {
        parameter.setRootPageId(parentView == null ? getPageId() : parentView.getFormShowParameter().getRootPageId());
        FormMetadata metadata = FormMetadata.get(parameter.getFormId());
        if (parameter.getAppId() == null && metadata != null) {
            parameter.setAppId(metadata.getApp());
        }
        model = new FormDataModel(this, metadata == null ? new MainEntityType(parameter.getFormId()) : metadata.getType());
        for (String className : pluginClassNames()) {
            plugins.add(newPlugin(className));
        }
        firePlugins(plugin -> plugin.registerListener(new EventObject(this)));
        firePlugins(plugin -> plugin.preOpenForm(new PreOpenFormEventArgs(this, parameter)));
        loadAndBind(parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null);
    }

    /** The data step (a stored record loads by its pk, else new data is created), then binding. */
    private void loadAndBind(Object pk) {
        FormMetadata metadata = FormMetadata.get(parameter.getFormId());
        DynamicObject stored = pk == null ? null : ORM.create().loadSingle(model.getDataEntityType().getName(), pk);
        if (stored != null) {
            firePlugins(plugin -> plugin.loadData(new LoadDataEventArgs(this)));
            model.setData(stored);
            firePlugins(plugin -> plugin.afterLoadData(new EventObject(this)));
        } else {
            firePlugins(plugin -> plugin.createNewData(new BizDataEventArgs(this)));
            model.createNewData(pk);
            if (metadata != null && "param".equals(metadata.getKind())) {
                loadParameters();
            }
            firePlugins(plugin -> plugin.afterCreateNewData(new EventObject(this)));
        }
        beforeBind();
        firePlugins(plugin -> plugin.beforeBindData(new EventObject(this)));
        firePlugins(plugin -> plugin.afterBindData(new EventObject(this)));
        afterBind();
    }

    private void loadParameters() {
        AppParam appParam = new AppParam();
        appParam.setCloudId((String) parameter.getCustomParam("paramcloudid"));
        appParam.setAppId((String) parameter.getCustomParam("paramappid"));
        appParam.setViewType((String) parameter.getCustomParam("viewtype"));
        Object orgId = parameter.getCustomParam("orgid");
        appParam.setOrgId(orgId == null ? 0L : ((Number) orgId).longValue());
        DynamicObject data = model.getDataEntity();
        SystemParamServiceHelper.loadAppParameter(appParam).forEach((name, value) -> {
            if (data.getDataEntityType().getProperty(name) != null) {
                data.set(name, value);
            }
        });
    }

    protected List<String> pluginClassNames() {
        FormMetadata metadata = FormMetadata.get(parameter.getFormId());
        return metadata == null ? new ArrayList<>() : new ArrayList<>(metadata.getPlugins());
    }

    /** Host work between loading the data and binding it. */
    protected void beforeBind() {
    }

    /** Host work after binding. */
    protected void afterBind() {
    }

    private AbstractFormPlugin newPlugin(String className) {
        try {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(this);
            return plugin;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create plugin " + className, e);
        }
    }

    public void firePlugins(Consumer<AbstractFormPlugin> event) {
        new ArrayList<>(plugins).forEach(event);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            firePlugins(plugin -> plugin.onGetControl(args));
            control = args.getControl() != null ? args.getControl() : createControl(key);
            controls.put(key, control);
        }
        return (T) control;
    }

    private Control createControl(String key) {
        FormMetadata metadata = FormMetadata.get(parameter.getFormId());
        JSONObject spec = metadata == null ? null : metadata.getControl(key);
        Control control;
        if (spec != null) {
            control = newControl(spec.getString("type"));
            if (control instanceof Button) {
                ((Button) control).setOperationKey(spec.getString("op"));
            }
        } else {
            DynamicProperty property = model.getProperty(key);
            String kind = property == null ? "" : property.getKind();
            if ("basedata".equals(kind) || "mulbasedata".equals(kind)) {
                control = new BasedataEdit();
            } else if ("combo".equals(kind)) {
                control = new ComboEdit();
            } else if ("entry".equals(kind)) {
                control = new EntryGrid();
            } else {
                control = property == null ? new Control() : new FieldEdit();
            }
        }
        control.setKey(key);
        control.setView(this);
        return control;
    }

    private static Control newControl(String type) {
        switch (type) {
            case "Button":
                return new Button();
            case "Label":
                return new Label();
            case "Html":
                return new Html();
            case "Image":
                return new Image();
            case "Vector":
                return new Vector();
            case "Toolbar":
                return new Toolbar();
            case "EntryGrid":
                return new EntryGrid();
            case "TreeView":
                return new TreeView();
            case "Tab":
                return new Tab();
            case "RichTextEditor":
                return new RichTextEditor();
            case "AttachmentPanel":
                return new AttachmentPanel();
            case "CustomControl":
                return new CustomControl();
            case "Listbox":
                return new Listbox();
            case "GridContainer":
                return new GridContainer();
            case "BillList":
                return new BillList();
            default:
                throw new IllegalArgumentException("Unknown control type " + type);
        }
    }

    /**
     * Visibility and enablement are only recorded here for isVisible and isEnable to read back,
     * while the host also sends each change to the control on the client.
     */
    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            visibles.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enables.put(key, enable);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    /**
     * In this stub a child form is opened only when metadata is found for its form id or its
     * list's bill form id, and otherwise it is just recorded in shownForms; the host opens the
     * page it is given on the client.
     */
    @Override
    public void showForm(FormShowParameter child) {
        shownForms.add(child);
        String formId = child instanceof ListShowParameter ? ((ListShowParameter) child).getBillFormId() : child.getFormId();
        if (FormMetadata.get(formId) != null || FormMetadata.get(child.getFormId()) != null) {
            open(child, this);
        }
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IFormView getView(String pageId) {
        return pageId == null ? null : SESSION.get(pageId);
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return parameter.getFormId();
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return (T) pageCache;
        }
        if (type == IClientViewProxy.class) {
            return (T) clientViewProxy;
        }
        return type == IDataModel.class ? (T) model : null;
    }

    /** Runs an operation: beforeDoOperation, the host's own work, afterDoOperation. */
    @Override
    public OperationResult invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        firePlugins(plugin -> plugin.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        invokedOperations.add(operateKey);
        OperationResult result = execute(operateKey);
        firePlugins(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result)));
        return result;
    }

    /** The host's own work for an operation; null for the ones done only on the client. */
    protected OperationResult execute(String operateKey) {
        String entryKey = model.getFirstEntryKey();
        switch (operateKey) {
            case "save":
            case "submit":
                if (this instanceof IBillView) {
                    ORM.create().save(model.getDataEntity());
                    model.setDataChanged(false);
                }
                return new OperationResult();
            case "refresh":
                loadAndBind(model.getDataEntity().getPkValue());
                return null;
            case "delete":
                ORM.create().delete(model.getDataEntityType().getName(), model.getDataEntity().getPkValue());
                return new OperationResult();
            case "deleteentry":
                int[] rows = ((EntryGrid) getControl(entryKey)).getSelectRows();
                int current = model.getEntryCurrentRowIndex(entryKey);
                model.deleteEntryRows(entryKey, rows.length > 0 ? rows : current < 0 ? new int[0] : new int[] {current});
                return null;
            case "moveentryup":
            case "moveentrydown":
                model.moveEntryRow(entryKey, "moveentryup".equals(operateKey) ? -1 : 1);
                ((EntryGrid) getControl(entryKey)).selectRows(model.getEntryCurrentRowIndex(entryKey));
                return null;
            default:
                return null;
        }
    }

    @Override
    public void sendFormAction(IFormView view) {
        // The host pushes the view's pending client actions; there is no client here.
    }

    /**
     * Settings are only merged into a map per control key here, for getControlMetadata to read
     * back; the host sends them to the control on the client.
     */
    @Override
    public void updateControlMetadata(String key, Map<String, Object> config) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(config);
    }

    @Override
    public void updateView() {
        // Redraws the client; there is no client here.
    }

    @Override
    public void updateView(String key) {
        // Redraws one control on the client; there is no client here.
    }

    @Override
    public void cacheFormShowParameter() {
        // The show parameter is kept as it is.
    }

    /**
     * Notifications are only added to lists here for a run to read back, while the host shows each
     * one to the user on the client.
     */
    @Override
    public void showTipNotification(String message) {
        tips.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successes.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options) {
        showConfirm(message, options, null);
    }

    /**
     * Only the latest listener is kept, so a second confirm before answerConfirm replaces the
     * first one's callback and only the message is recorded; the host shows each confirm to the
     * user as a message box.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(message);
        confirmListener = listener;
    }

    @Override
    public void showFieldTip(FieldTip fieldTip) {
        fieldTips.add(fieldTip);
    }

    @Override
    public void returnDataToParent(Object data) {
        this.returnData = data;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        firePlugins(plugin -> plugin.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
        SESSION.remove(getPageId());
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (parentView != null && callBack != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(parentView, callBack.getActionId(), returnData);
            parentView.firePlugins(plugin -> {
                if (plugin.getClass().getName().equals(callBack.getClassName())) {
                    plugin.closedCallBack(event);
                }
            });
        }
    }

    public void click(String key) {
        Control control = getControl(key);
        if (control.fireClick() && control instanceof Button && ((Button) control).getOperationKey() != null) {
            invokeOperation(((Button) control).getOperationKey());
        }
    }

    public void itemClick(String toolbarKey, String itemKey, String operationKey) {
        Toolbar toolbar = getControl(toolbarKey);
        if (toolbar.fireItemClick(itemKey, operationKey) && operationKey != null) {
            invokeOperation(operationKey);
        }
    }

    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmListener = null;
        if (listener != null) {
            MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, listener.getCallBackId(), result);
            firePlugins(plugin -> {
                if (listener.isFor(plugin)) {
                    plugin.confirmCallBack(event);
                }
            });
        }
    }

    public void customEvent(String key, String eventName, String eventArgs) {
        firePlugins(plugin -> plugin.customEvent(new CustomEventArgs(this, key, eventName, eventArgs)));
    }

    public void selectTab(String tabKey) {
        TabSelectEvent event = new TabSelectEvent(this, tabKey);
        firePlugins(plugin -> {
            if (plugin instanceof TabSelectListener) {
                ((TabSelectListener) plugin).tabSelected(event);
            }
        });
    }

    public void clickTreeNode(String treeKey, String nodeId) {
        this.<TreeView>getControl(treeKey).fireNodeClick(nodeId);
    }

    public void clickEntryRow(String entryKey, int row) {
        this.<EntryGrid>getControl(entryKey).fireRowClick(row);
    }

    public void clickHyperLink(String entryKey, String fieldName, int row) {
        this.<EntryGrid>getControl(entryKey).fireHyperLinkClick(fieldName, row);
    }

    /** Opens the basedata picker of a field: the list parameter carries the listeners' filters. */
    public ListShowParameter openF7(String fieldKey) {
        BasedataEdit edit = getControl(fieldKey);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit);
        edit.fireBeforeF7Select(event);
        ListShowParameter list = new ListShowParameter();
        list.setFormId("bos_listf7");
        list.setBillFormId(((DynamicProperty) edit.getProperty()).getRefEntity());
        list.getListFilterParameter().getQFilters().addAll(event.getCustomQFilters());
        return list;
    }

    /** Picks a value (an id, ids or objects) in the basedata picker of a field. */
    public void selectF7(String fieldKey, Object value) {
        model.setValue(fieldKey, value);
        this.<BasedataEdit>getControl(fieldKey).fireAfterF7Select();
    }

    public boolean isVisible(String key) {
        return visibles.getOrDefault(key, Boolean.TRUE);
    }

    public boolean isEnable(String key) {
        return enables.getOrDefault(key, Boolean.TRUE);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.getOrDefault(key, new HashMap<>());
    }

    public List<String> getTips() {
        return tips;
    }

    public List<String> getErrors() {
        return errors;
    }

    public List<String> getSuccesses() {
        return successes;
    }

    public List<String> getConfirms() {
        return confirms;
    }

    public List<FieldTip> getFieldTips() {
        return fieldTips;
    }

    /** The operations that ran, in order; one cancelled in beforeDoOperation is not among them. */
    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public ClientViewProxy getClientViewProxy() {
        return clientViewProxy;
    }

    public boolean isClosed() {
        return closed;
    }
}
