/*
 * This class builds the edit page of an interview evaluation questionnaire from view-scoped
 * caches. refresh fills these caches in order: the questionnaire header, then its inspection
 * dimensions (which yield their ids), then the questions of each dimension. initPage then reads
 * the caches. It works out whether the page may be edited: the user's org must match the creating
 * org, and the questionnaire must not already be referenced. A list box shows one item per
 * dimension plus a fixed "-1" conclusion item. The active item decides whether the dimension
 * sub-form is embedded in the question container or the comprehensive panel is shown, and
 * page-cache head and tail ids drive the up/down buttons.
 */
package kd.tsc.tsrbd.formplugin.web.intv.questionnaire;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.basedataref.BaseDataCheckRefrence;
import kd.bos.basedataref.BaseDataCheckRefrenceResult;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.ListboxItem;
import kd.bos.ext.form.control.Listbox;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.QuestionnaireHelper;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.cache.QuestionCache;
import kd.tsc.tsrbd.business.domain.intv.service.questionnaire.cache.QuestionnaireCache;
import kd.tsc.tsrbd.common.constants.intv.model.DimensionCacheModel;
import kd.tsc.tsrbd.common.constants.intv.model.QuestionCacheModel;
import kd.tsc.tsrbd.common.constants.intv.model.QuestionnaireCacheModel;

/**
 * 面试评估问卷-编辑页基类
 */
public abstract class AbstractIntvEvalQuestionnaire extends HRCoreBaseBillEdit {

    /**
     * Page-cache keys for the ids of the first and last dimension. initBoxListData writes them and
     * initBoxListPageElement reads them to enable or disable the up/down buttons.
     */
    private static final String CACHE_KEY_HEAD_BOX_ID = "headBoxId";
    private static final String CACHE_KEY_TAIL_BOX_ID = "tailBoxId";

    /**
     * Container that hosts the embedded dimension sub-form. It is shown only while a real
     * dimension is active.
     */
    private static final String CTRL_QUESTION_FLEX = "questionflex";
    private static final String CTRL_ALL_INFO_FLEX = "allquestionnaireinfoflex";
    private static final String CTRL_LIST_BOX_AP = "listboxap";
    /**
     * Panel for the comprehensive evaluation. It is shown only while the "-1" conclusion item is
     * active.
     */
    private static final String CTRL_COMPREHENSIVE_FLEX = "comprehensiveflex";

    /**
     * Compared with the form status rendered as a string, to detect view mode in
     * showFormDimensionPage.
     */
    private static final String KEY_VIEW = "VIEW";

    private static final String TREE_PARENT_ID = "tree_parent_id";

    /**
     * Control strategy used for copies, and for models that have no cached strategy.
     */
    private static final String DEFAULT_CTRLSTRATEGY = "5";
    
    /**
     * Set by initPage and forced to false when the questionnaire is already used. It is handed to
     * the dimension sub-form as "isEditAuth".
     */
    private Boolean checkOrg;

    public void refresh(Long questionnaireId) {
        QuestionnaireCacheModel model = this.loadQuestionnaireCache(questionnaireId);
        // If dimensions were already cached for this view, this list comes back empty, so no
        // dimension ids reach the question load.
        List ids = this.loadInspectDimensionCache(questionnaireId);
        this.loadQuestionCache(ids.toArray());
        this.initPage(model);
    }

    /*
     * 将传递过来的ID，从数据库中查询，并放入cacheModel
     * @param questionnaireId	问卷id
     */
    private QuestionnaireCacheModel loadQuestionnaireCache(Long questionnaireId) {
        // A cached model is reused, so fields not set below, such as recruitment scenes, are kept.
        // Only a fresh model gets the passed id.
        QuestionnaireCacheModel model = QuestionnaireCache.getCacheData(this.getView());
        if (null == model) {
            model = new QuestionnaireCacheModel();
            model.setId(questionnaireId);
        }
        // If a stored record exists, its header fields overwrite the model each time. Without a
        // record, the model keeps its earlier or initial values.
        DynamicObject questionnaire = QuestionnaireHelper.findQuestionnaireById(questionnaireId);
        if (null != questionnaire) {
            // This line assumes every stored questionnaire has a creating org, since getLong is
            // called on it directly.
            model.setCreateOrg(questionnaire.getDynamicObject("createorg").getLong("id"));
            model.setCtrlStrategy(questionnaire.getString("ctrlstrategy"));
            model.setDescription(QuestionnaireCache.processLocaleStringToCacheModel(questionnaire.get("description"), null));
            model.setName(QuestionnaireCache.processLocaleStringToCacheModel(questionnaire.get("name"), null));
            model.setEvltype(questionnaire.getString("evltype"));
        }
        QuestionnaireCache.putCache(this.getView(), model);
        return model;
    }

    /*
     * 加载检测维度缓存数据到页面
     * @param questionnaireId	问卷Id
     * @return  ids
     */
    private List loadInspectDimensionCache(Long questionnaireId) {
        // Returns an empty list when dimensions are already cached, when no record is found, or
        // when the record has no dimension rows.
        List ids = new ArrayList();
        List<DimensionCacheModel> inspectDimension = QuestionnaireCache.getInspectDimension(this.getView());
        if (null != inspectDimension) {
            return ids;
        }
        DynamicObject questionnaire = QuestionnaireHelper.findQuestionnaireOpById(questionnaireId);
        if (null == questionnaire) {
            return ids;
        }
        DynamicObjectCollection inspects = questionnaire.getDynamicObjectCollection("inspectdimensionentry");
        if (null == inspects || inspects.isEmpty()) {
            return ids;
        }
        // Each entry row adds its cache model and its primary key in the same order, so the ids
        // line up with the cached dimensions.
        inspectDimension = new ArrayList(inspects.size());
        for (DynamicObject inspect : inspects) {
            inspectDimension.add(QuestionnaireCache.processDyToInspectDimensionOpCacheModel(inspect));
            ids.add(inspect.getPkValue());
        }
        QuestionnaireCache.putInspectDimension(inspectDimension, this.getView());
        return ids;
    }

    /*
     * 加载检测维度下的问题到缓存
     * @param pkArray	检测维度Ids
     */
    private void loadQuestionCache(Object[] pkArray) {
        // Questions are cached per dimension, keyed by the dimension's id string, which
        // initBoxListData also uses as the list box item key.
        DynamicObject[] inspectOps = QuestionnaireHelper.findInspectDimOpAllFieldByIds(pkArray);
        for (DynamicObject inspect : inspectOps) {
            DynamicObjectCollection questions = inspect.getDynamicObjectCollection("questionentry");
            List<QuestionCacheModel> models = QuestionCache.processDyToCacheModel(questions);
            QuestionCache.putQuestionCache(models, this.getView(), inspect.getString("id"));
        }
    }

    /**
     * 校验问卷是否被引用
     */
    private boolean checkUsed(Long questionnaireId) {
        // A questionnaire not found in the database, such as an unsaved one, counts as unused.
        DynamicObject questionnaire = QuestionnaireHelper.findQuestionnaireById(questionnaireId);
        if (Objects.isNull(questionnaire)) {
            return false;
        }
        BaseDataCheckRefrence checker = new BaseDataCheckRefrence();
        // Only references from the tsrbd_intvevlqunr entity are checked, with draft-valid
        // references enabled.
        checker.getCheckRefEntityIds().add("tsrbd_intvevlqunr");
        checker.setDraftValidReference(true);
        BaseDataCheckRefrenceResult baseDataCheckRefrenceResult = checker.checkRef(
            (BasedataEntityType) questionnaire.getDataEntityType(), questionnaireId);
        return baseDataCheckRefrenceResult.isRefence();
    }

    private void initPage(QuestionnaireCacheModel model) {
        // The order matters here. initBoxListData must run before initBoxListPageElement, because
        // it sets the active id and the head and tail page-cache entries that the later call
        // reads.
        checkOrg = this.checkOrg(model);
        boolean isUsed = this.checkUsed(model.getId());
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        // In any status other than view, a referenced questionnaire shows a tip and loses edit
        // right. With checkOrg false, the locking branch below is then taken.
        if (isUsed && !OperationStatus.VIEW.equals(status)) {
            this.getView().showTipNotification(
                ResManager.loadKDString("该面试评价表已被使用，不可修改！", "AbstractIntvEvalQuestionnaire_0", "tsc-tsrbd-formplugin"));
            checkOrg = false;
        }
        this.initBoxListData();
        this.setPropertyFields(model);
        this.initBoxListPageElement();
        // Preset questionnaires, and those the user may not edit, take the locking path.
        if ((Boolean) this.getModel().getValue("issyspreset") || !checkOrg) {
            this.initPageBySystemPreferences();
        }
        this.initPageByModifyPermission();
    }
    
    /**
     * Editing is allowed when the model has no creating org yet, or when the "useorgId" custom
     * parameter equals the creating org id as a string. For example, creating org 100 with
     * useorgId "100" gives true, and useorgId "200" gives false.
     */
    private Boolean checkOrg(QuestionnaireCacheModel model) {
    	boolean res = false;
    	   Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
    	   if (null != model.getCreateOrg() ) {
    		   if (null != params.get("useorgId") && params.get("useorgId").equals(model.getCreateOrg().toString())) {
        		   res = true;
        	   }
    	   }else {
    		   res = true;
    	   }
           return res;
    }
    

    private void initPageByModifyPermission() {
        BillShowParameter bill = (BillShowParameter) this.getView().getFormShowParameter();
        // Enum values are compared, so only edit status goes past this point.
        if (OperationStatus.EDIT.getValue() != bill.getStatus().getValue()) {
            return;
        }
        Long userId = Long.valueOf(RequestContext.get().getUserId());

        boolean hasPermission = true;
        if (hasPermission) {
            return;
        }

        this.getView().setEnable(Boolean.FALSE, CTRL_ALL_INFO_FLEX);
        this.getView().setVisible(Boolean.FALSE, "bar_save");
    }

    private void setPropertyFields(QuestionnaireCacheModel model) {
        Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
        // An absent "iscopy" parameter counts as false.
        boolean isCopy = params.get("iscopy") != null && (boolean) params.get("iscopy");
        //赋值属性页签的值
        this.getModel().setValue("createorg", (isCopy || model.getCreateOrg() == null) ? params.get("useorgId") : model.getCreateOrg());
        this.getModel().setValue("ctrlstrategy", (isCopy || model.getCtrlStrategy() == null) ? DEFAULT_CTRLSTRATEGY : model.getCtrlStrategy());
        this.getModel().setValue("name", QuestionnaireCache.parseCacheFieldToLocaleString(model.getName()));
        this.getModel().setValue("description", QuestionnaireCache.parseCacheFieldToLocaleString(model.getDescription()));
        // Recruitment scene ids are set only when the model has them, and they are passed as an
        // array built in list order.
        if (model.getRecruscene() != null) {
            Object[] recrusceneIds = new Object[model.getRecruscene().size()];
            for (int num = 0; num < model.getRecruscene().size(); num++) {
                recrusceneIds[num] = model.getRecruscene().get(num);
            }
            this.getModel().setValue("recruscene", recrusceneIds);
        }
    }

    /**
     * 隐藏/显示 检测维度
     * 活跃项为默认项时，显示评价结论页面
     * 其他情况，显示检测维度
     */
    void initBoxListPageElement() {
        String existBoxId = QuestionnaireCache.getActiveBoxIdFromCache(this.getView());
        // An empty active id, or "-1", means the conclusion item is active. In that case the
        // dimension container is hidden, and all four list buttons are disabled before returning.
        boolean isDefaultId = HRStringUtils.isEmpty(existBoxId) || "-1".equals(existBoxId);//活跃的id是否系统默认
        this.getView().setVisible(!isDefaultId, new String[]{CTRL_QUESTION_FLEX}); // 检测维度容器
        this.getView().setVisible(isDefaultId, new String[]{CTRL_COMPREHENSIVE_FLEX});//综合评价信息容器
        if (isDefaultId) {
            this.getView().setEnable(Boolean.FALSE, "edit", "delete", "up", "down");
            return;
        }
        String headBoxId = this.getView().getPageCache().get(CACHE_KEY_HEAD_BOX_ID);
        String tailBoxId = this.getView().getPageCache().get(CACHE_KEY_TAIL_BOX_ID);

        this.getView().setEnable(Boolean.TRUE, "edit", "delete");
        // For dimensions with ids 11, 12 and 13: active 11 (the head) enables only down, active 13
        // (the tail) enables only up, and active 12 enables both.
        this.getView().setEnable(existBoxId.equals(headBoxId), "down");
        this.getView().setEnable(existBoxId.equals(tailBoxId), "up");
        if (!existBoxId.equals(tailBoxId) && !existBoxId.equals(headBoxId)) {
            this.getView().setEnable(Boolean.TRUE, "up", "down");
        }
        // With a single dimension, head equals tail, so both buttons end up disabled.
        if (headBoxId.equals(tailBoxId)) {
            this.getView().setEnable(Boolean.FALSE, "up", "down");
        }

        // The dimension sub-form is reloaded for the active id every time the elements are
        // initialized.
        this.showFormDimensionPage(existBoxId);
    }

    /*
     * 系统预置或无组织权限时，锁定界面编辑，编辑状态下隐藏保存按钮
     */
    private void initPageBySystemPreferences() {
        FormShowParameter parameter = this.getView().getFormShowParameter();
        // In edit status the save button is hidden and the content panels are disabled. In any
        // other status these panels are enabled.
        boolean isEdit = OperationStatus.EDIT.equals(parameter.getStatus());
        if (isEdit) {
            this.getView().setVisible(Boolean.FALSE, "bar_save");
        }
        this.getView().setEnable(!isEdit, new String[]{"conentpanel", CTRL_QUESTION_FLEX, "flexpanelap1"});// 问题容器

        // Both flags are reset after initPage has already read "issyspreset" to choose this
        // branch.
        this.getModel().setValue("issyspreset", Boolean.FALSE);
        this.getModel().setValue("isdefault", Boolean.FALSE);

    }

    /*
     * 加载检测维度到指定页面检测容器
     * @param inspectId 页面检测维度id
     */
    private void showFormDimensionPage(String inspectId) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tsrbd_inspectdimop");
        String status = this.getView().getFormShowParameter().getStatus().toString();
        // Only view status opens the sub-form read-only. Every other status, edit included, opens
        // it as ADDNEW.
        if (KEY_VIEW.equals(status)) {
            showParameter.setStatus(OperationStatus.VIEW);
        } else {
            showParameter.setStatus(OperationStatus.ADDNEW);
        }
        showParameter.setCustomParam("inspectId", inspectId);
        // Passes the edit right computed in initPage, so the sub-form follows the same lock.
        showParameter.setCustomParam("isEditAuth", checkOrg);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey(CTRL_QUESTION_FLEX);
        this.getView().showForm(showParameter);
    }

    /**
     * 初始化检测维度数据
     */
    private void initBoxListData() {
        String existBoxId = QuestionnaireCache.getActiveBoxIdFromCache(this.getView());
        List<DimensionCacheModel> inspectDimensions = QuestionnaireCache.getInspectDimension(this.getView());
        List<ListboxItem> itemList = new ArrayList<>();
        if (null != inspectDimensions && !inspectDimensions.isEmpty()) {
            for (DimensionCacheModel inspect : inspectDimensions) {
                // Item keys are the dimension ids as strings, and captions use the Simplified
                // Chinese value of each name.
                itemList.add(new ListboxItem(String.valueOf(inspect.getId()), QuestionnaireCache.parseCacheFieldToLocaleString(inspect.getName()).getLocaleValue_zh_CN()));
            }
            // For dimension ids 11, 12 and 13, the head becomes "11" and the tail "13". If no item
            // is active yet, "11" is made active and stored in the cache.
            String headId = String.valueOf(inspectDimensions.get(0).getId());
            this.getView().getPageCache().put(CACHE_KEY_HEAD_BOX_ID, headId);
            this.getView().getPageCache().put(CACHE_KEY_TAIL_BOX_ID, String.valueOf(inspectDimensions.get(inspectDimensions.size() - 1).getId()));
            if (HRStringUtils.isEmpty(existBoxId)) {
                existBoxId = headId;
                QuestionnaireCache.putActiveBoxIdToCache(this.getView(), headId);
            }
        } else {
            // With no dimensions, the conclusion item is activated. The head, tail and active
            // caches are left untouched.
            existBoxId = "-1";
        }
        Listbox box = (Listbox) this.getView().getControl(CTRL_LIST_BOX_AP);
        box.activeItem(existBoxId);

        String defaultMsg = ResManager.loadKDString("评价结论", "AbstractIntvEvalQuestionnaire_1", "tsc-tsrbd-formplugin");
        // The conclusion item is always appended last under id "-1", which is the id
        // initBoxListPageElement treats as the default.
        itemList.add(new ListboxItem("-1", defaultMsg));
        box.addItems(itemList);
    }

}
