/*
 * Builds the interviewer home page calendar. It queries the interview evaluation entity chosen by
 * the recruit type, keeping only rows for the current user whose arranged interview date falls in
 * the given range. Each row becomes an ordered map of display fields. The enum Singleton holds the
 * single shared instance that callers obtain through getInstance.
 */
package kd.tsc.tsrbd.business.domain.home;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tsrbd.common.enums.RecruitType;
import kd.tsc.tsrbd.common.util.TSCRequestContext;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * 面试官首页服务
 */
public final class HomePageService {

    private HomePageService() {
    }

    /**
     * 单例
     */
    public enum Singleton {
        /**
         * The only enum constant. Its field holds the one HomePageService instance, created when
         * the enum is initialised.
         */
        INSTANCE;

        private final HomePageService instance = new HomePageService();

        public HomePageService getInstance() {
            return instance;
        }
    }

    /**
     * @return 当前面试官在时间范围内（含首尾）的面试，每条为可转为 JSON 的 map
     */
    public List<Object> getIntvCalendarLists(Date startTime, Date endTime, RecruitType recruitType) {
        // Both date bounds are inclusive. The entity queried comes from the recruit type, so
        // INNER_RECRUIT reads "tsirm_intvevl".
        QFilter[] filters = {new QFilter("interviewer", "=", TSCRequestContext.getUserId()),
            new QFilter("argintv.intvdate", ">=", startTime), new QFilter("argintv.intvdate", "<=", endTime)};
        List<Object> calendar = new ArrayList<>();
        for (DynamicObject evaluation : new HRBaseServiceHelper(recruitType.getIntvEvlEntity()).query(filters)) {
            // LinkedHashMap keeps the keys in insertion order, so the serialised JSON lists them
            // in a fixed order. The capacity of 8 fits the seven entries put below.
            Map<String, Object> item = new LinkedHashMap<>(8);
            item.put("id", evaluation.getLong("id"));
            item.put("intvTaskId", evaluation.getLong("intvtask.id"));
            // The date and the start time are formatted separately, for example "2024-03-05" and
            // "09:30", as two string fields.
            item.put("intvDate", DateUtils.formatDate(evaluation.getDate("argintv.intvdate"), "yyyy-MM-dd"));
            item.put("startTime", DateUtils.formatDate(evaluation.getDate("intvstarttime"), "HH:mm"));
            item.put("candidate", evaluation.getString("application.name"));
            item.put("interviewMethod", evaluation.getString("interviewmethod"));
            item.put("handleStatus", evaluation.getString("handlestatus"));
            calendar.add(item);
        }
        return calendar;
    }
}
