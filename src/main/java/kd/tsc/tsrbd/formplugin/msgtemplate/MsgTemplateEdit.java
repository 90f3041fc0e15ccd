/*
 * Drives the message-template edit form: it embeds one child page per selected message channel
 * and, on save or submit, copies each child page's email title, rich-text body, SMS text and
 * attachments back into the template's entry rows. The F7 listeners and property changes decide
 * whether the channel panel or a placeholder panel is visible, and they rebuild the panel through
 * setMsgChannelsPanel. The panel and the saved rows share one key, the channel id: an entry row's
 * channelid supplies the child page's pkid, and beforeDoOperation finds each embedded view by
 * "tsrbd_msgchannel" plus that id. Matching by channel id lets existing row ids survive a save.
 */
package kd.tsc.tsrbd.formplugin.msgtemplate;

import com.google.common.collect.Sets;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.RichTextEditor;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.bos.servicehelper.org.OrgServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.control.HRFlexPanelAp;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.util.NotDataChangeUtils;

public final class MsgTemplateEdit extends MsgDataBaseEdit implements AfterF7SelectListener, BeforeF7SelectListener {
    private static final Log logger = LogFactory.getLog(MsgTemplateEdit.class);
    private static final String MSGTEMPAP_FLEX = "msgtempap";
    private static final String PANELAP_FLEX = "flexpanelap";
    private static final String PLACEHOLDER_FLEX = "placeholderflexpanelap";

    /**
     * Registers after-F7 on both the channel and scene fields, and before-F7 on scene only, so
     * that the scene picker can be narrowed by recruitment type in beforeF7Select.
     */
    public void registerListener(EventObject event) {
        super.registerListener(event);
        BasedataEdit msgchannel = (BasedataEdit)this.getControl("msgchannel");
        msgchannel.addAfterF7SelectListener(this);
        BasedataEdit scene = (BasedataEdit)this.getControl("scene");
        scene.addAfterF7SelectListener(this);
        scene.addBeforeF7SelectListener(this);
    }

    /**
     * Builds the channel panel for the loaded data, then resets the dirty flag so that loading
     * alone does not leave the model marked as changed.
     */
    public void afterBindData(EventObject event) {
        super.afterBindData(event);
        this.updateMessageTemplateLabel(null);
        this.getModel().setDataChanged(false);
    }

    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        // A missing or blank "useorgId" parameter becomes 0; "12345" becomes 12345L, while
        // non-numeric text makes Long.parseLong throw.
        Object useOrgIdObj = this.getView().getFormShowParameter().getCustomParam("useorgId");
        long useOrgId = useOrgIdObj != null && !StringUtils.isBlank(useOrgIdObj.toString()) ? Long.parseLong(useOrgIdObj.toString()) : 0L;
        OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
        String entityName = this.getModel().getDataEntity().getDataEntityType().toString();
        // Runs in every status, not only add-new, so createOrg is never editable here.
        this.getView().setEnable(Boolean.FALSE, new String[]{"createOrg"});
        // Org defaults are applied only to new records; opened records keep their stored orgs.
        if (OperationStatus.ADDNEW.equals(operationStatus)) {
            this.getModel().setValue("createorg", useOrgId);
            long createOrgId = useOrgId;
            // The second write happens only for a non-zero org id.
            if (0L != useOrgId) {
                this.getModel().setValue("createOrg", useOrgId);
            }

            this.getModel().setValue("ctrlstrategy", "5");
            // With a non-empty list of basedata control orgs for this entity type, org becomes the
            // control unit of the create org and stays unset when that lookup returns 0. With a
            // null or empty list, org is the create org itself, which may be 0.
            List<Long> bctrlStragy = BaseDataServiceHelper.getBdCtrlOrgs(entityName);
            if (bctrlStragy != null && bctrlStragy.size() != 0) {
                long org = OrgServiceHelper.getCuByOrgId(createOrgId);
                if (0L != org) {
                    this.getModel().setValue("org", org);
                }
            } else {
                this.getModel().setValue("org", createOrgId);
            }
        }

    }

    /**
     * Only add-new gets a custom caption, loaded by resource key; other statuses keep the default
     * caption.
     */
    public void preOpenForm(PreOpenFormEventArgs args) {
        super.preOpenForm(args);
        BillShowParameter showParameter = (BillShowParameter)args.getFormShowParameter();
        if (OperationStatus.ADDNEW == showParameter.getStatus()) {
            showParameter.setCaption(ResManager.loadKDString("新增消息模板", "MsgTemplateEdit_0", "tsc-tsrbd-formplugin", new Object[0]));
        }

    }

    /**
     * Only "recrutype" has a handler; "applyscene" and every other property fall through to
     * default and do nothing.
     */
    public void propertyChanged(PropertyChangedArgs args) {
        String propertyName = args.getProperty().getName();
        switch (propertyName) {
            case "recrutype":
                this.recTypeValueChange();
                break;
            case "applyscene":
            default:
                break;
        }

    }

    private void applySceneValueChange() {
        this.setApplySceneCom();
    }

    /**
     * Clears the scene whenever a recruitment type is present and leaves it alone when none is
     * set.
     */
    private void setApplySceneCom() {
        DynamicObject dynamicObject = this.getModel().getDataEntity().getDynamicObject("recrutype");
        if (dynamicObject != null) {
            this.getModel().setValue("scene", null);
        }

    }

    /**
     * Clearing the scene makes the visibility check fail, so after any type change the panel hides
     * and the placeholder shows until a scene is picked again.
     */
    private void recTypeValueChange() {
        this.getModel().setValue("scene", null);
        this.updatePanelVisibility();
    }

    /**
     * The panel needs all three values: at least one channel, a scene and a recruitment type. The
     * placeholder always gets the opposite flag, so exactly one of the two is visible.
     */
    private void updatePanelVisibility() {
        DynamicObjectCollection msgchannels = this.getModel().getDataEntity().getDynamicObjectCollection("msgchannel");
        DynamicObject scene = this.getModel().getDataEntity().getDynamicObject("scene");
        DynamicObject recrutype = this.getModel().getDataEntity().getDynamicObject("recrutype");
        boolean shouldShowPanel = !CollectionUtils.isEmpty(msgchannels) && scene != null && recrutype != null;
        this.getView().setVisible(shouldShowPanel, new String[]{PANELAP_FLEX});
        this.getView().setVisible(!shouldShowPanel, new String[]{PLACEHOLDER_FLEX});
    }

    /**
     * Unlike updatePanelVisibility, visibility here depends only on the channels. A template with
     * channels builds its panel on load even when scene or type is empty.
     */
    private void updateMessageTemplateLabel(PropertyChangedArgs args) {
        DynamicObjectCollection msgchannels = this.getModel().getDataEntity().getDynamicObjectCollection("msgchannel");
        this.getView().setVisible(!CollectionUtils.isEmpty(msgchannels), new String[]{PANELAP_FLEX});
        this.getView().setVisible(CollectionUtils.isEmpty(msgchannels), new String[]{PLACEHOLDER_FLEX});
        if (!CollectionUtils.isEmpty(msgchannels)) {
            this.setMsgChannelsPanel(msgchannels);
        }
    }

    /**
     * Builds a column flex container keyed "msgtempap" with one child container per channel. Each
     * child loads the "tsrbd_msgchannel" form in EDIT status with the matching entry row id as
     * pkid. The item list starts empty on every call, so the container pushed to the view holds
     * exactly the currently selected channels.
     */
    private void setMsgChannelsPanel(DynamicObjectCollection msgchannels) {
        FlexPanelAp headPanelAp = new HRFlexPanelAp.Builder(MSGTEMPAP_FLEX)
                .setDirection("column")
                .setAlignItems("stretch")
                .setJustifyContent("flex-start")
                .setWrap(false)
                .setGrow(0)
                .setShrink(1)
                .build();
        DynamicObjectCollection entry = this.getModel().getEntryEntity("entryentity");
        // Indexes the entry rows by channelid. If two rows share a channel id, the merge function
        // keeps the first: with rows A and B both on channel 7, channel 7 maps to A.
        Map<Long, DynamicObject> entryMap = entry.stream().collect(Collectors.toMap(dy -> dy.getLong("channelid"), dy -> dy, (k1, k2) -> k1));
        for (DynamicObject msgchannel : msgchannels) {
            // "fbasedataid_id" is the referenced channel's id inside the multi-select row; the
            // entry rows' channelid is matched against it.
            long msgchannelId = msgchannel.getLong("fbasedataid_id");
            DynamicObject entryDy = entryMap.get(msgchannelId);
            // A channel with no entry row yet, such as one just added, gets pkid 0.
            long pkid = 0L;
            if (entryDy != null) {
                pkid = entryDy.getLong("id");
            }

            // Child container key, for example "msgtempap42" for channel 42.
            String assTableItem = MSGTEMPAP_FLEX + msgchannelId;
            FlexPanelAp tableItemAp = ((HRFlexPanelAp.Builder) new HRFlexPanelAp.Builder(assTableItem).setMarginBottom("10px")).setGrow(0).setShrink(1).build();
            headPanelAp.getItems().add(tableItemAp);
            // The channel's basedata object is serialized to a Base64 string so that it can be
            // passed as a custom parameter.
            String msgchannelString = SerializationUtils.serializeToBase64(msgchannel.getDynamicObject("fbasedataid"));
            BaseShowParameter formShowParameter = new BaseShowParameter();
            formShowParameter.setCustomParam("msgchannel", msgchannelString);
            DynamicObject sceneDy = (DynamicObject)this.getModel().getValue("scene");
            formShowParameter.setCustomParam("scene", sceneDy == null ? 0L : sceneDy.getLong("id"));
            this.setShowParameter(this.getView(), formShowParameter, "tsrbd_msgchannel", assTableItem, pkid, OperationStatus.EDIT, msgchannelId);
        }

        // Replaces the container's control metadata on the view, which is what actually renders
        // the rebuilt child panels.
        this.getView().updateControlMetadata(headPanelAp.getKey(), headPanelAp.createControl());
    }

    /**
     * Only save and submit rebuild the entry; any other operation key returns at once.
     */
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String key = operate.getOperateKey();
        if (!key.equalsIgnoreCase("save") && !key.equalsIgnoreCase("submit")) {
            return;
        }

        DynamicObjectCollection msgchannels = this.getModel().getDataEntity().getDynamicObjectCollection("msgchannel");
        // Fetched with the flag true so that the entry rows are loaded before their ids are
        // captured.
        DynamicObjectCollection entry = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        // The old rows are indexed by channelid before the clear below, so that their ids can be
        // reused. On a duplicate channel id the first row wins.
        Map<Long, DynamicObject> entryMap = entry.stream().collect(Collectors.toMap(dy -> dy.getLong("channelid"), dy -> dy, (k1, k2) -> k1));
        // The entry is rebuilt from scratch. Example: old channels {1,2}, now {2,3}. The row for 2
        // keeps its old id, the row for 3 is new, and the row for 1 is dropped.
        entry.clear();
        if (!CollectionUtils.isEmpty(msgchannels)) {
            for (DynamicObject msgchannel : msgchannels) {
                DynamicObject dynamicObject = msgchannel.getDynamicObject("fbasedataid");
                long channelId = dynamicObject.getLong("id");
                // The embedded child page is looked up by form id plus channel id, for example
                // "tsrbd_msgchannel42". A channel picked while scene or type was empty has no page
                // and gets no row.
                IFormView childView = this.getEmbedPageView("tsrbd_msgchannel" + channelId);
                if (childView == null) {
                    continue;
                }
                IDataModel childModel = childView.getModel();
                // The email body is read from the rich-text control's text rather than from the
                // child model.
                Object emailRichText = ((RichTextEditor)childView.getControl("emailrichtext")).getText();
                DynamicObjectCollection att = childModel.getDataEntity().getDynamicObjectCollection("attachmentfield");
                DynamicObject newRow = entry.addNew();
                DynamicObject preRow = entryMap.get(dynamicObject.getLong("id"));
                if (preRow != null) {
                    // Reusing the previous id makes the save update the existing row instead of
                    // inserting a new one.
                    newRow.set("id", preRow.getLong("id"));
                }

                newRow.set("channelid", channelId);
                newRow.set("category", dynamicObject.getString("category"));
                newRow.set("emailtitle", childModel.getValue("emailtitle"));
                newRow.set("emailtempcontext_tag", emailRichText);
                newRow.set("smstempcontext", childModel.getValue("smstempcontext"));
                // Describes the child page to saveTempAttachments: the child record id, its page
                // id (also passed as BillNo), form id and app id, serialized as JSON.
                Map<String, Object> attachmentFieldMap = new HashMap(16);
                attachmentFieldMap.put("PkId", childModel.getDataEntity().getLong("id"));
                attachmentFieldMap.put("PageId", childView.getFormShowParameter().getPageId());
                attachmentFieldMap.put("BillNo", childView.getFormShowParameter().getPageId());
                attachmentFieldMap.put("formId", childView.getFormShowParameter().getFormId());
                attachmentFieldMap.put("appId", childView.getFormShowParameter().getAppId());
                AttachmentFieldServiceHelper.saveTempAttachments(SerializationUtils.toJsonString(attachmentFieldMap));
                // The child's attachment collection is copied onto the rebuilt row.
                newRow.set("attachmentfield", att);
            }

            // Refreshes the entry grid so that the rebuilt rows appear; this is skipped when no
            // channel is selected and the entry was only cleared.
            this.getView().updateView("entryentity");
        }
    }

    /**
     * Marks "sendtype" as not data-changed through NotDataChangeUtils just before the form closes.
     */
    public void beforeClosed(BeforeClosedEvent e) {
        NotDataChangeUtils.setPropertyNotDataChanged(this.getModel(), new String[]{"sendtype"});
    }

    /**
     * Reacts only to the channel, scene and recruitment-type pickers. It applies the same
     * three-value visibility rule as updatePanelVisibility and rebuilds the panel only when all
     * three are set.
     */
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        String name = ((BasedataEdit)afterF7SelectEvent.getSource()).getProperty().getName();
        if (!"msgchannel".equals(name) && !"scene".equals(name) && !"recrutype".equals(name)) {
            return;
        }

        DynamicObjectCollection msgchannels = this.getModel().getDataEntity().getDynamicObjectCollection("msgchannel");
        DynamicObject scene = this.getModel().getDataEntity().getDynamicObject("scene");
        DynamicObject recrutype = this.getModel().getDataEntity().getDynamicObject("recrutype");
        boolean shouldShowPanel = !CollectionUtils.isEmpty(msgchannels) && scene != null && recrutype != null;
        this.getView().setVisible(shouldShowPanel, new String[]{PANELAP_FLEX});
        this.getView().setVisible(!shouldShowPanel, new String[]{PLACEHOLDER_FLEX});
        if (shouldShowPanel) {
            this.setMsgChannelsPanel(msgchannels);
        }

    }

    /**
     * Redraws the whole view after every operation, including the entry rebuilt in
     * beforeDoOperation.
     */
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        this.getView().updateView();
    }

    /**
     * Narrows the scene picker by recruitment type id. With id 1020 only scene "1090_S" is
     * offered; with 1030 scenes "1070_S", "1080_S" and "1090_S" are excluded; any other id adds no
     * filter.
     */
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        if (HRStringUtils.equals(name, "scene")) {
            long recrutypeId = this.getModel().getDataEntity().getLong("recrutype.id");
            if (recrutypeId == 1020L) {
                evt.addCustomQFilter(new QFilter("number", "in", Sets.newHashSet(new String[]{"1090_S"})));
            } else if (recrutypeId == 1030L) {
                evt.addCustomQFilter(new QFilter("number", "not in", Sets.newHashSet(new String[]{"1070_S", "1080_S", "1090_S"})));
            }
        }

    }
}
