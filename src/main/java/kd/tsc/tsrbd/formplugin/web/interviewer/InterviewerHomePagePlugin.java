/*
 * Runs a card-grid home page for interviewers on top of GridContainerPlugin. afterBindData picks a
 * portal scheme through getCurUserSuitableScheme and redraws the grid. Card-config dialogs report
 * back through closedCallBack, which turns their return data into FormShowParameters and new card
 * ids. It appends each card to the layout held in the page cache, adds the cards to
 * gridcontainerap and then shows the forms. A scheme picker result instead reloads a portal_scheme
 * row and redraws. State is shared across calls only through the page cache, under keys such as
 * layout, cache_allCardConfig, pgCache_currentScheme and the cached column count.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.ext.form.container.GridContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.constant.SchemeType;
import kd.bos.portal.pluginnew.CardUtils;
import kd.bos.portal.pluginnew.GridContainerPlugin;
import kd.bos.service.ServiceFactory;
import kd.bos.service.metadata.MetadataService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

/**
 * @class: InterviewerHomePagePlugin
 * @desc:  面试官主页
 */
public final class InterviewerHomePagePlugin extends GridContainerPlugin {
    /** 日志 */
    private static final Log LOGGER = LogFactory.getLog(InterviewerHomePagePlugin.class);

    /**
     * 加载主页方案时使用的固定用户ID
     */
    private static final Long HAS_INTERVIEWER_USERID = 33333333333333L;

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The constant is used as the scheme id. It is cached under mainpage_schemeId and also
        // passed as the userId for the personal-scheme lookup.
        long schemeId = HAS_INTERVIEWER_USERID;
        LOGGER.info("InterviewerHomePagePlugin.afterBindData schemeId : {}", schemeId);
        this.getView().getPageCache().put("mainpage_schemeId", String.valueOf(schemeId));
        DynamicObject schemeObj = getCurUserSuitableScheme(schemeId);
        LOGGER.info("InterviewerHomePagePlugin.afterBindData schemeObj : {}", schemeObj);
        refreshGridContainer(schemeObj);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        Object retDataObj = e.getReturnData();
        String actionId = e.getActionId();
        // This action id is the one setShowType registers on config-type dialogs, so their return
        // data arrives here.
        if (actionId.equals("CallBack_showAddCardForm")) {
            if (retDataObj == null) {
                return;
            }
            List<Map<String, Object>> list = new ArrayList<>(20);

            if (retDataObj instanceof Map) {
                // A dialog that returns event_rtn_addcard gets its value passed to
                // showNewCardTypeForm, and no card is added in this pass.
                Object rtnCardIndex = ((Map) retDataObj).get("event_rtn_addcard");
                if (rtnCardIndex != null) {
                    String cardTypeIndex = (String) rtnCardIndex;
                    showNewCardTypeForm(cardTypeIndex);
                    return;
                }
                Object cardTypeObj = ((Map) retDataObj).get("cardType");
                // The config type is renamed to tsrbd_card_custom_config in the returned map
                // itself. setShowType then opens it as a modal with this callback, and setFormId
                // uses the renamed type as the form id.
                if ("bos_card_custom_config".equals(cardTypeObj)) {
                    ((Map) retDataObj).put("cardType", "tsrbd_card_custom_config");
                }
                list.add((Map<String, Object>) retDataObj);
            } else if (retDataObj instanceof List) {
                // A returned list is used as is. Any other return type leaves the list empty, so
                // showNewAddCardForm adds nothing.
                list = (List<Map<String, Object>>) retDataObj;
            }
            showNewAddCardForm(list);

        } else if (actionId.equals("CallBack_getScheme") &&
                retDataObj instanceof ListSelectedRowCollection) {
            ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) retDataObj;
            // Only the first selected scheme is used.
            Long schemeId = Long.parseLong(selectedRows.getPrimaryKeyValues()[0].toString());

            DynamicObject schemeObj = BusinessDataServiceHelper.loadSingle(schemeId, "portal_scheme");
            refreshGridContainer(schemeObj);
        }
    }


    /**
     * Each returned config is built into a form and, for embedded types, a card entry. The
     * card-to-page map is then updated and all new cards are added to the grid in one call before
     * any form is shown.
     */
    private void showNewAddCardForm(List<Map<String, Object>> pListReturnMap) {
        List<FormShowParameter> fspList = new ArrayList<>();
        List<Map<String, Object>> cardInfoMaps = new ArrayList<>();
        Map<String, String> newCardIdPageIdMap = new HashMap<>(16);
        pListReturnMap.forEach(map -> showNewAddCardForm(fspList, map, cardInfoMaps, newCardIdPageIdMap));
        updateCardPageMap(newCardIdPageIdMap);

        GridContainer gc = (GridContainer) this.getView().getControl("gridcontainerap");
        gc.addCards(cardInfoMaps);
        fspList.forEach(fsp -> this.getView().showForm(fsp));
    }

    private void showNewAddCardForm(List<FormShowParameter> fspList, Map<String, Object> pReturnMap,
                                    List<Map<String, Object>> cardInfoMaps, Map<String, String> newCardIdPageIdMap) {
        String cardType = (String) pReturnMap.get("cardType");

        // A config with no cardType is skipped entirely: no form, no card and no layout entry.
        if (!StringUtils.isEmpty(cardType)) {
            // 定义卡片
            FormShowParameter fsp = new FormShowParameter();

            // 设置FormId
            setFormId(fsp, pReturnMap);

            // 设置ShowType
            String newCardId = setShowType(fsp, cardType, null, true);

            // 把新的卡片返回的配置保存下来。
            setCustomParam(fsp, cardType, pReturnMap);
            if (StringUtils.isNotEmpty(newCardId)) {
                // The whole card-config map is reserialized into the page cache every time a card
                // is added.
                Map<String, String> allCardConfigMap = getAllCardConfigMap();
                allCardConfigMap.put(newCardId, SerializationUtils.toJsonString(pReturnMap));
                setAllCardConfigCache(allCardConfigMap);

                HashMap<String, Object> config = new HashMap<>(16);
                // With no layout cached, config stays an empty map and the card is added without a
                // position.
                if (this.getPageCache().get("layout") != null) {
                    String layout = this.getPageCache().get("layout");
                    int cols = getGridCols();
                    // The slot is derived from the current layout and the grid's column count. It
                    // is appended with the card id as its key and marked neither moved nor static,
                    // and the cache is updated so the next card in the same pass sees this slot.
                    config = CardUtils.getLayoutForNewCard(layout, 4, 1, cols);
                    JSONArray jsonArr = JSONArray.parseArray(layout);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("w", config.get("w"));
                    jsonObj.put("h", config.get("h"));
                    jsonObj.put("x", config.get("x"));
                    jsonObj.put("y", config.get("y"));
                    jsonObj.put("i", newCardId);
                    jsonObj.put("moved", false);
                    jsonObj.put("static", false);
                    jsonArr.add(jsonObj);
                    String newLayout = jsonArr.toJSONString();
                    this.getPageCache().put("layout", newLayout);
                }

                Map<String, Object> dataMap = new HashMap<>(16);
                // formId is left empty.
                dataMap.put("formId", "");
                dataMap.put("cardId", newCardId);
                dataMap.put("config", config);
                cardInfoMaps.add(dataMap);
                // The card id is paired with the page id of the form that will fill it.
                newCardIdPageIdMap.put(newCardId, fsp.getPageId());
            }
            // Every typed config, modal or embedded, ends up in fspList and is shown.
            fspList.add(fsp);
        }
    }

    private void setCustomParam(FormShowParameter fsp, String cardType, Map<String, Object> pReturnMap) {
        Object isFreshClick = this.getView().getFormShowParameter().getCustomParam("isFreshClick");
        boolean isFreshClickFlag = false;
        // The flag comes from this page's own show parameter. It is true only when its text parses
        // as true, so null or any other value gives false.
        if (isFreshClick != null && Boolean.parseBoolean(isFreshClick.toString())) {
            isFreshClickFlag = true;
        }
        switch (cardType) {
            case "bos_card_quicklaunch":
                // Quick-launch cards get cardRefresh false, both bill-stats types get the refresh
                // flag, and other types get no extra parameter.
                fsp.getOpenStyle().getCustParam().put("cardRefresh", "false");
                break;

            case "bos_card_billstats":
                fsp.setCustomParam("isFreshClick", isFreshClickFlag);
                break;

            case "bos_card_billstats_list":
                fsp.setCustomParam("isFreshClick", isFreshClickFlag);
                break;
            default:
        }
    }


    private void setAllCardConfigCache(Map<String, String> allCardConfigMap) {
        String jsonStr = SerializationUtils.toJsonString(allCardConfigMap);
        this.getPageCache().put("cache_allCardConfig", jsonStr);
    }

    private int getGridCols() {
        String defaultGridCols = "12"; // 默认12列
        String formId = this.getView().getFormShowParameter().getFormId();
        // The column count is cached per form id. Metadata is loaded only on the first miss.
        String cols = this.getPageCache().get(formId + "_gridcontainerap_cols");
        if (StringUtils.isEmpty(cols)) {
            MetadataService metadataService = (MetadataService) ServiceFactory.getService(MetadataService.class);
            String meta = metadataService.loadClientFormMeta(formId);
            Map<String, Object> data = getGridRuntimeMeta("gridcontainerap",
                    (Map<String, Object>) SerializationUtils.fromJsonString(meta, Map.class));
            if (data != null) {
                cols = data.get("cols").toString();
            } else {
                // If no grid item is found, the default "12" is cached and parsed to 12.
                cols = defaultGridCols;
            }
            this.getPageCache().put(formId + "_gridcontainerap_cols", cols);
        }
        return Integer.parseInt(cols);
    }

    /**
     * Runs a depth-first search through nested items lists. An item counts as the grid only if it
     * has both id and cols and its id equals gridId. The first match in list order is returned, or
     * null when meta is null, has no items list or has no match.
     */
    private Map<String, Object> getGridRuntimeMeta(String gridId, Map<String, Object> meta) {
        if (meta == null || !meta.containsKey("items") || !(meta.get("items") instanceof List)) {
            return null;
        }
        List<Map<String, Object>> items = (List<Map<String, Object>>) meta.get("items");
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (Map<String, Object> item : items) {
            // 判断是否为grid
            if (item.containsKey("id") && item.containsKey("cols")) {
                if (Objects.equals(gridId, item.get("id"))) {
                    return item;
                }
            }
            // 递归子元素
            Map<String, Object> metadata = getGridRuntimeMeta(gridId, item);
            if (metadata != null) {
                return metadata;
            }
        }
        return null;
    }

    private void setFormId(FormShowParameter fsp, Map<String, Object> pReturnMap) {
        String cardType = (String) pReturnMap.get("cardType");

        // cardType is non-empty here, because the only caller checks it first. Custom cards take
        // their form id from cardformnum, and all other types use the card type itself as the form
        // id.
        if (cardType.equals("bos_card_custom")) {
            String formNum = (String) pReturnMap.get("cardformnum");
            fsp.setFormId(formNum);
        } else {
            fsp.setFormId(cardType);
        }
    }

    /**
     * Ensures a custom-parameter map exists, then chooses how the card opens. Config types open as
     * a modal whose close comes back to closedCallBack. Embedded types open InContainer in
     * gridcontainerap with cardId and ifDesignMode. Any other type is left unchanged and gets
     * pNewCardIndex back.
     */
    private String setShowType(FormShowParameter fsp, String cardType, String pNewCardIndex, boolean ifDesignMode) {
        Map<String, String> custParam = fsp.getOpenStyle().getCustParam();
        if (custParam == null) {
            custParam = new HashMap<>(16);
            fsp.getOpenStyle().setCustParam(custParam);
        }

        String strNewCardIndex = pNewCardIndex;

        switch (cardType) {
            case "bos_card_billstatsconfig":
            case "bos_card_workflowconfig":
            case "bos_card_qingconfig":
            case "tsrbd_card_custom_config":
            case "bos_card_yzjconifg":
                fsp.getOpenStyle().setShowType(ShowType.Modal);
                fsp.setCloseCallBack(new CloseCallBack(this.getClass().getName(), "CallBack_showAddCardForm"));
                break;
            case "bos_card_usercenterconfig":
                fsp.getOpenStyle().setShowType(ShowType.Modal);
                fsp.setCloseCallBack(new CloseCallBack(this.getClass().getName(), "CallBack_showAddCardForm"));
                break;

            case "bos_card_custom":
            case "bos_card_quicklaunch": // 快捷操作卡片
            case "bos_card_billstats":
            case "bos_card_billstats_list":
            case "bos_card_workflow":
            case "bos_card_msgcenter":
            case "bos_card_qing":
            case "bos_card_yzj_subscribe":
            case "bos_card_usercenter":
                // 设置为InContainer
                fsp.getOpenStyle().setShowType(ShowType.InContainer); // 嵌入式卡片影响实际嵌入

                // A fresh id is generated only when the caller supplies none. The only caller here
                // always passes null.
                if (pNewCardIndex == null) {
                    strNewCardIndex = getNewCardIndex();
                }

                fsp.getOpenStyle().setTargetKey("gridcontainerap");

                // 设置新卡片Index,之后会返回,当前为一个id
                fsp.getOpenStyle().getCustParam().put("cardId", strNewCardIndex);

                String strIfDesignMode = null;
                if (ifDesignMode) {
                    strIfDesignMode = "1";
                } else {
                    strIfDesignMode = "0";
                }
                // The design-mode flag is sent as "1" or "0", and it is always "1" from
                // showNewAddCardForm.
                fsp.getOpenStyle().getCustParam().put("ifDesignMode", strIfDesignMode);
                break;
            default:
        }
        return strNewCardIndex;
    }


    private String getNewCardIndex() {
        // Asks the ORM for a new long id under bos_mainpagecardconfig. Each call gives a distinct
        // card id.
        long lNewCardId = ORM.create().genLongId("bos_mainpagecardconfig");
        String newCardId = String.valueOf(lNewCardId);
        return newCardId;
    }

    @Override
    public void tabSelected(TabSelectEvent event) {
        // Only the appmiantab tab triggers a redraw. Other tab selections are ignored.
        if (event.getTabKey().equals("appmiantab")) {
            refreshGridContainer();
        }
    }

    /**
     * Tries sources in a fixed order. First comes the scheme id cached on the page, if its record
     * still exists. Next is the business default scheme for this page type, app and entity. Then
     * comes a personal scheme filtered by ismultiorg to match the organization mode. The result
     * can be null.
     */
    public DynamicObject getCurUserSuitableScheme(Long userId) {
        DynamicObject schemeObj = null;
        String selFields = "id,layout,schemetype,ismultiorg";
        boolean isMainPage = CardUtils.isMainPage(this.getView());
        // The main-page flag is cached before any early return, so every path records it.
        this.getPageCache().put("IS_MainPage_Type", Boolean.toString(isMainPage));
        // 0，先判断页面缓存中是否已有当前方案，若有则直接加载
        String strSchemeId = this.getPageCache().get("pgCache_currentScheme");
        // A cached id is trusted only if CardUtils still finds its scheme record. Otherwise the
        // lookup moves on to the later sources.
        if (StringUtils.isNotEmpty(strSchemeId) && CardUtils.isHaveSchemeRecord(strSchemeId)) {
            return BusinessDataServiceHelper.loadSingle(Long.valueOf(strSchemeId),
                    "portal_scheme", selFields);
        }
        // 1，首先查找是否有设置业务默认方案,若有则返回否则继续
        String bizAppId = CardUtils.getAppIdFromView(this.getView());
        String entityId = this.getView().getEntityId();
        String pageType = CardUtils.getPageType(this.getView());
        Long defaultSchemeId = CardUtils.getDefaultSchemeId(pageType, bizAppId, entityId);
        if (defaultSchemeId != null) {
            return BusinessDataServiceHelper.loadSingle(defaultSchemeId, "portal_scheme", selFields);
        }
        // 2，查找是否有个人方案
        // 若业务域是多组织模式，则选择多组织模式的方案
        boolean isMultiOrgMode = CardUtils.isMultiOrgMode();
        List<QFilter> isMultiOrgFilter = Collections
                .singletonList(new QFilter("ismultiorg", "=", "1"));
        List<QFilter> isSingleOrgFilter = Collections
                .singletonList(new QFilter("ismultiorg", "=", "0"));

        // In multi-org mode only schemes with ismultiorg "1" are candidates, and otherwise only
        // those with "0".
        if (isMultiOrgMode) {
            schemeObj = CardUtils.loadScheme(SchemeType.UserScheme, userId, selFields, isMultiOrgFilter, isMainPage, this.getView());
        } else {
            schemeObj = CardUtils.loadScheme(SchemeType.UserScheme, userId, selFields, isSingleOrgFilter, isMainPage, this.getView());
        }
        // This fallback is reached only when a cached id exists but failed the record check, and
        // no default or personal scheme was found. It then tries a cache-backed load of that id.
        if (StringUtils.isNotEmpty(strSchemeId) && schemeObj == null) {
            DynamicObject curScheme = BusinessDataServiceHelper.loadSingleFromCache(
                    Long.valueOf(strSchemeId), "portal_scheme", selFields);
            if (curScheme != null) {
                return curScheme;
            }
        }
        return schemeObj;
    }

}
