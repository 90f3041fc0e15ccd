/*
 * Shows three counts on the to-do card for the current user: resumes waiting for screening,
 * upcoming interviews and unevaluated interviews. Clicking a count opens the matching list. Counts
 * are computed when the page data is created, when a refreshFromGridContainer custom event arrives
 * and when refresh is clicked. Each count queries only ids with its filters and uses the array
 * length. setHomeLabelValue writes the number and colours the label by whether it is zero, and a
 * clicked count picks a list form and custom params and opens it in a new main tab.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.CommonDomain;
import kd.tsc.tsrbd.common.enums.EvalStatusEnum;

/**
 * 待办卡片：左侧概览数据
 */
public final class OverviewDataPlugin extends AbstractFormPlugin {
    private static final String WAITRESUMEFILTERNUM = "waitresumefilternum";
    private static final String WAITINTERVIEWNUM = "waitinterviewnum";
    private static final String WAITEVALUATENUM = "waitevaluatenum";

    @Override
    public void registerListener(EventObject evt) {
        super.registerListener(evt);
        this.addClickListeners(WAITRESUMEFILTERNUM, WAITINTERVIEWNUM, WAITEVALUATENUM, "refresh");
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        setPageDataValue();
    }

    @Override
    public void customEvent(CustomEventArgs evt) {
        // Matches on the event key, not the event name; other events are ignored.
        if (HRStringUtils.equals("refreshFromGridContainer", evt.getKey())) {
            setPageDataValue();
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        Map<String, Object> paramMap = Maps.newHashMapWithExpectedSize(16);
        String pageKey = null;
        // Each count key sets a list form and its flags. Refresh only recounts and leaves pageKey
        // null, so showFormDataList returns without opening anything, as it does for any other
        // key.
        switch (key) {
            case WAITRESUMEFILTERNUM:
                pageKey = "tsirm_recommendself";
                paramMap.put("isHomeFlag", Boolean.TRUE);
                break;
            case WAITINTERVIEWNUM:
                pageKey = "tsirm_intvevlself";
                paramMap.put("is_homepage", Boolean.TRUE);
                // Both the interview and evaluation counts open tsirm_intvevlself; only the
                // interview count adds intv_date_code to the params.
                paramMap.put("intv_date_code", "108");
                break;
            case WAITEVALUATENUM:
                pageKey = "tsirm_intvevlself";
                paramMap.put("is_homepage", Boolean.TRUE);
                break;
            case "refresh":
                setPageDataValue();
                break;
            default:
                break;
        }
        showFormDataList(pageKey, paramMap);
    }

    /**
     * 受理相关数值
     */
    public void setPageDataValue() {
        long userId = RequestContext.get().getCurrUserId();
        setRecommendCount(userId);
        setInterviewCount(userId);
        setEvaluateCount(userId);
    }

    /**
     * 面试数量
     *
     * @param userId 操作用户ID
     */
    private void setInterviewCount(long userId) {
        CommonDomain evaluateDomain = new CommonDomain("tsirm_intvevl");
        // Counts evaluations in handle status A for this interviewer whose interview date is at or
        // after the current moment, so past interviews drop out.
        QFilter statusFilter = new QFilter("handlestatus", "=", "A");
        QFilter userFilter = new QFilter("interviewer", "=", userId);
        QFilter argintvFilter = new QFilter("argintv.intvdate", ">=", new Date());
        DynamicObject[] query = evaluateDomain.query("id", new QFilter[]{statusFilter, userFilter, argintvFilter});
        setHomeLabelValue(getView(), WAITINTERVIEWNUM, query == null ? 0 : query.length);
    }


    /**
     * 待筛选简历数量
     *
     * @param userId 操作用户ID
     */
    private void setRecommendCount(long userId) {
        CommonDomain recommendDomain = new CommonDomain("tsirm_recommendself");
        // Only recommendations with filterfeedbackstatus 1 and this user as filter handler are
        // counted.
        QFilter statusFilter = new QFilter("filterfeedbackstatus", "=", "1");
        QFilter userFilter = new QFilter("filterhandlepeople", "=", userId);
        DynamicObject[] query = recommendDomain.query("id", new QFilter[]{statusFilter, userFilter});
        setHomeLabelValue(getView(), WAITRESUMEFILTERNUM, query == null ? 0 : query.length);
    }

    /**
     * 未评估面试评估数量
     *
     * @param userId 操作用户ID
     */
    private void setEvaluateCount(long userId) {
        CommonDomain evaluateDomain = new CommonDomain("tsirm_intvevl");
        // Same entity as the interview count, but with status N_EVAL and no date bound.
        QFilter statusFilter = new QFilter("handlestatus", "=", EvalStatusEnum.N_EVAL.getCode());
        QFilter userFilter = new QFilter("interviewer", "=", userId);
        DynamicObject[] query = evaluateDomain.query("id", new QFilter[]{statusFilter, userFilter});
        // A null query result counts as 0.
        setHomeLabelValue(getView(), WAITEVALUATENUM, query == null ? 0 : query.length);
    }


    /**
     * 设置数量标签，数量为0时文字颜色为灰色
     */
    public static void setHomeLabelValue(IFormView view, String labelName, long num) {
        // Assumes the control under labelName is a Label.
        Label label = view.getControl(labelName);
        label.setText(String.valueOf(num));
        Map<String, Object> map = new HashMap<>(3);
        // Zero gets #BBB and any other value #5582F3, applied as the fc entry through
        // updateControlMetadata.
        if (num == 0) {
            map.put("fc", "#BBB");
        } else {
            map.put("fc", "#5582F3");
        }
        view.updateControlMetadata(labelName, map);
    }

    private void showFormDataList(String pageKey, Map<String, Object> params) {
        if (StringUtils.isEmpty(pageKey)) {
            return;
        }
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.setBillFormId(pageKey);
        listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Params are set only when present; a null or empty map leaves the list's custom params
        // untouched.
        if (params != null && params.size() > 0) {
            listShowParameter.setCustomParams(params);
        }
        getView().showForm(listShowParameter);
    }
}
