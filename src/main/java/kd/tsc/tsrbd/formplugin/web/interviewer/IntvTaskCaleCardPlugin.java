/*
 * Drives an interviewer's calendar card. A custom front-end control raises events whose name
 * contains "get", carrying a JSON pair of millisecond start and end values. The plugin queries
 * inner-recruitment interview calendar entries for that range through HomePageService and sends
 * them back as JSON under a matching "set" key. A "turnToTaskList" event opens the evaluation list
 * in a new tab. The settime button opens the available-time form, whose static helpers build the
 * form parameters and make sure a stored calendar record exists for the interviewer. A success
 * notice appears only when that form closes returning "success".
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.home.HomePageService;
import kd.tsc.tsrbd.common.enums.InterviewTimeWayEnum;
import kd.tsc.tsrbd.common.enums.RecruitType;
import kd.tsc.tsrbd.common.util.TSCRequestContext;
import kd.tsc.tsrbd.common.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 面试官面试安排日历卡片视图
 */
public final class IntvTaskCaleCardPlugin extends AbstractFormPlugin {
    public static final Log log = LogFactory.getLog(IntvTaskCaleCardPlugin.class);

    public static final String TSIRM_INTVCALENDARTPL = "tsirm_intvcalendartpl";
    /**
     * Shared helper for the calendar entity, used by the static query and empty-record methods;
     * getAbleInterviewTimePagePkId builds its own helper for the same entity to save with.
     */
    private static final HRBaseServiceHelper INTERVIEW_CALENDAR_HELPER = new HRBaseServiceHelper(TSIRM_INTVCALENDARTPL);

    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";

    private static final HomePageService homePageService = HomePageService.Singleton.INSTANCE.getInstance();

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void customEvent(CustomEventArgs e) {
        super.customEvent(e);
        String eventName = e.getEventName();
        String eventArgs = e.getEventArgs();
        // Any event name containing "get" is routed here, including names other than the three
        // handled ones; those are parsed and then dropped by the switch default.
        if (eventName.contains("get")) {
            getIntvTaskDataToCustom(eventArgs, eventName);
        } else if (HRStringUtils.equals("turnToTaskList", eventName)) {
            // 跳转到面试评估大列表
            Map<String, Object> param = new HashMap<>();
            // For this event the args are the bare task id as text; a non-numeric value makes
            // Long.valueOf throw NumberFormatException.
            param.put("intv_task_id", Long.valueOf(eventArgs));
            openTsrbsIntvEvalTaskView(param);
        }
    }

    /**
     * 打开 招聘端:面试评估 视图
     */
    private void openTsrbsIntvEvalTaskView(Map<String, Object> intvEvalCustomParamMap) {
        FormShowParameter baseShowParameter = new FormShowParameter();
        baseShowParameter.setFormId("tsrbd_intvevlbilllist");
        baseShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        baseShowParameter.setCustomParams(intvEvalCustomParamMap);
        this.getView().showForm(baseShowParameter);
    }

    /**
     * Parses the event JSON into String keys with Long values; a parse failure is logged and
     * rethrown unchecked, which ends the event handling.
     */
    private HashMap<String, Long> transJsonToMap(String args) {
        HashMap<String, Long> customParam = null;
        try {
            customParam = (HashMap) HRJSONUtils.cast(args, HashMap.class, new Class[]{String.class, Long.class});
        } catch (IOException e) {
            log.error("parse IntvTaskCaleCardPlugin json error ", e);
            throw new RuntimeException(e);
        }
        return customParam;
    }

    /**
     * 获取面试任务
     */
    private void getIntvTaskDataToCustom(String eventArgs, String eventName) {
        HashMap<String, Long> customParam = transJsonToMap(eventArgs);
        if (customParam == null) {
            return;
        }

        // The empty list is replaced in every handled case; in the default case nothing is sent to
        // the control.
        List<Object> taskList = new ArrayList<>();
        // The three cases run the same query over the same range and differ only in the reply key.
        // For getWeekData, startTime and endTime become Date objects from their millisecond
        // values, and the result goes out under setWeekData.
        switch (eventName) {
            case "getDayData":
                taskList = homePageService.getIntvCalendarLists(new Date(customParam.get(START_TIME)), new Date(customParam.get(END_TIME)), RecruitType.INNER_RECRUIT);
                this.setCustomData("setDayData", transObjectToJson(taskList));
                break;
            case "getWeekData":
                taskList = homePageService.getIntvCalendarLists(new Date(customParam.get(START_TIME)), new Date(customParam.get(END_TIME)), RecruitType.INNER_RECRUIT);
                this.setCustomData("setWeekData", transObjectToJson(taskList));
                break;
            case "getMonthData":
                taskList = homePageService.getIntvCalendarLists(new Date(customParam.get(START_TIME)), new Date(customParam.get(END_TIME)), RecruitType.INNER_RECRUIT);
                this.setCustomData("setMonthData", transObjectToJson(taskList));
                break;
            default:
                break;
        }
    }

    /**
     * 将对象解析为json字符串
     */
    private String transObjectToJson(Object obj) {
        // A serialisation failure is wrapped in a KDException carrying the IO message, while the
        // parse path throws a plain RuntimeException.
        String json = null;
        try {
            json = HRJSONUtils.toString(obj);
        } catch (IOException e) {
            log.error("parse IntvTaskCaleCardPlugin json error ", e);
            throw new KDException(e, new ErrorCode("", e.getMessage()), new Object[0]);
        }
        return json;
    }

    private void setCustomData(String key, String value) {
        // Replies always go to the control keyed customcontrolap, cast to CustomControl.
        CustomControl customcontrol = (CustomControl) getView().getControl("customcontrolap");
        Map<String, String> customParam = Maps.newHashMapWithExpectedSize(1);
        // An empty or null JSON string is sent as an empty array, so the front end always receives
        // a list.
        customParam.put(key, HRStringUtils.isEmpty(value) ? "[]" : value);
        // A new random number on every call makes each payload differ from the last one, even when
        // the task data is unchanged.
        customParam.put("refresh", String.valueOf(new SecureRandom().nextInt()));
        customcontrol.setData(customParam);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only btn_settime is registered, so click reacts to that key alone.
        this.addClickListeners("btn_settime");
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        String key = ((Control) source).getKey();
        if (HRStringUtils.equals(key, "btn_settime")) {
            // Opens the available-time form for the current user from the home-page entry, with no
            // candidate, and asks for callback_setIntvTime when it closes.
            openSetInterviewTimePage(getView(), "tsirm_intvcalendar", InterviewTimeWayEnum.ENTRANCE_HOMPAGE, new CloseCallBack(this, "callback_setIntvTime"));
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Both checks matter: the action id ties the callback to the settime form, and any other
        // return data, such as closing without saving, shows nothing.
        if ("callback_setIntvTime".equals(closedCallBackEvent.getActionId()) && "success".equals(closedCallBackEvent.getReturnData())) {
            this.getView().showSuccessNotification(ResManager.loadKDString("设置面试时间成功","IntvTaskCaleCardPlugin_0","tsc-tsrbd-formplugin", new Object[0]));
        }
    }

    /**
     * 打开面试官可安排面试时间页面
     *
     * @param view                 页面 {@link IFormView}
     * @param formId               页面标识
     * @param interviewTimeWay     进入面试时间设置页面入口
     * @param closeCallBack 回调
     */
    public static void openSetInterviewTimePage(IFormView view, String formId,
                                                InterviewTimeWayEnum interviewTimeWay,
                                                CloseCallBack closeCallBack) {
        // Takes the interviewer from the current request user and passes no candidate id.
        openSetInterviewTimePage(view, formId, interviewTimeWay,
                Long.valueOf(TSCRequestContext.getUserId()), null, closeCallBack);
    }

    /**
     * 打开面试官可安排面试时间页面
     *
     * @param view             页面 {@link IFormView}
     * @param formId           页面标识
     * @param interviewTimeWay 进入面试时间设置页面入口
     * @param interviewId      面试官id
     * @param candidateId      应聘档案id
     * @param closeCallBack    回调
     */
    public static void openSetInterviewTimePage(IFormView view, String formId,
                                                InterviewTimeWayEnum interviewTimeWay,
                                                Long interviewId, Long candidateId,
                                                CloseCallBack closeCallBack) {
        BaseShowParameter formShowParameter = getSetInterviewTimePage(formId, interviewTimeWay, interviewId, candidateId,closeCallBack);
        view.showForm(formShowParameter);
    }

    public static BaseShowParameter getSetInterviewTimePage(String formId,
                                                         InterviewTimeWayEnum interviewTimeWay,
                                                         Long interviewId, Long candidateId,
                                                         CloseCallBack closeCallBack) {
        BaseShowParameter formShowParameter = new BaseShowParameter();
        formShowParameter.setFormId(formId);
        formShowParameter.getOpenStyle().setShowType(ShowType.NonModal);
        formShowParameter.setCustomParam("interviewId", interviewId);
        formShowParameter.setCustomParam("pageState", interviewTimeWay.getPageStatus());
        // 来源入口（B：筛选通过；A：其他）
        String entrance;
        // Only ENTRANCE_SELECTED yields source B; every other entry, the home page included, sends
        // A.
        if (interviewTimeWay == InterviewTimeWayEnum.ENTRANCE_SELECTED) {
            entrance = "B";
        } else {
            entrance = "A";
        }
        formShowParameter.setCustomParam("sourceFormId", entrance);
        // Wrapped in a one-element list; with a null candidate id, as from the home-page overload,
        // the list holds a single null.
        formShowParameter.setCustomParam("appFileId", Lists.newArrayList(candidateId));

        String title;
        // The home-page and selected entries open editable with fixed captions. Any other entry
        // opens read-only and puts the interviewer's name into the caption, or an empty string
        // when the user info has no name.
        if (interviewTimeWay == InterviewTimeWayEnum.ENTRANCE_HOMPAGE) {
            title = ResManager.loadKDString("设置面试时间","IntvTaskCaleCardPlugin_1","tsc-tsrbd-formplugin", new Object[0]);
            formShowParameter.setStatus(OperationStatus.EDIT);
        } else if (interviewTimeWay == InterviewTimeWayEnum.ENTRANCE_SELECTED) {
            title = ResManager.loadKDString("候选人已通过筛选，请设置可面试时间。","IntvTaskCaleCardPlugin_2","tsc-tsrbd-formplugin", new Object[0]);
            formShowParameter.setStatus(OperationStatus.EDIT);
        } else {
            Map<String, Object> userInfoByID = UserServiceHelper.getUserInfoByID(interviewId);
            Object name = userInfoByID.getOrDefault("name", "");
            title = String.format(Locale.ROOT, ResManager.loadKDString("面试官【%s】可面试时间","IntvTaskCaleCardPlugin_3","tsc-tsrbd-formplugin", new Object[0]), name);
            formShowParameter.setStatus(OperationStatus.VIEW);
        }
        formShowParameter.setCustomParam("page_caption", title);

        // Resolving the key may insert a calendar record, so building these parameters can write
        // to the database.
        long basePkId = getAbleInterviewTimePagePkId(interviewId);
        formShowParameter.setPkId(basePkId);
        // The callback is optional; without it the opener gets no close notification.
        if (!HRObjectUtils.isEmpty(closeCallBack)) {
            formShowParameter.setCloseCallBack(closeCallBack);
        }
        return formShowParameter;
    }

    /**
     * 获取面试官可安排面试时间单据主键
     *
     * @param interviewId 面试官id
     * @return 面试官可安排面试时间单据主键
     */
    public static long getAbleInterviewTimePagePkId(Long interviewId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(TSIRM_INTVCALENDARTPL);
        DynamicObject[] arrData = getSetAbleInterviewTime(interviewId);
        long pkId;
        // When several records match, the first one returned is used.
        if (!HRArrayUtils.isEmpty(arrData)) {
            pkId = arrData[0].getLong("id");
        } else {
            // With no record yet, an empty one is created for this interviewer and saved so the
            // form can open on a stored key; the id is then read from that saved object.
            DynamicObject emptyInterviewCalendar = getEmptyInterviewCalendar(interviewId);
            helper.saveOne(emptyInterviewCalendar);
            pkId = emptyInterviewCalendar.getLong("id");
        }
        return pkId;
    }

    /**
     * 获取面试官可面试时间动态实体
     *
     * @param interviewId 面试官id
     * @return 面试官可面试时间动态实体集合
     */
    public static DynamicObject[] getSetAbleInterviewTime(long interviewId) {
        // Builds the path "interviewer.id", so the filter compares the id of the referenced
        // interviewer.
        String queryStr = StringUtils.joinWith(".", "interviewer", "id");
        QFilter qFilter = new QFilter(queryStr, "=", interviewId);
        return INTERVIEW_CALENDAR_HELPER.query(qFilter.toArray());
    }

    public static DynamicObject getEmptyInterviewCalendar(Object interviewId) {
        DynamicObject object = getEmptyInterviewCalendar();
        //默认结束时间为昨天
        object.set("tipendtime", DateUtils.getDateByLocalDateTime(LocalDateTime.now().plusDays(-1)));
        object.set("interviewer", interviewId);
        return object;
    }

    public static DynamicObject getEmptyInterviewCalendar() {
        // Returns a new object of the calendar entity that is not yet stored.
        return INTERVIEW_CALENDAR_HELPER.generateEmptyDynamicObject();
    }
}
