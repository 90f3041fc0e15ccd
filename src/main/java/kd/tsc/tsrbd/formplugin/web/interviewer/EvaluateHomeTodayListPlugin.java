/*
 * Limits a to-do list to the current user's interviews on today's date. It adds three filters when
 * the list queries: interviewer equals the user, and argintv.intvdate falls in a one-day window.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsrbd.common.util.TSCRequestContext;

/**
 * @class: EvaluateHomeTodayListPlugin
 * @desc:  面试流程 面试评价主页 今日待办列表
 */
public final class EvaluateHomeTodayListPlugin extends AbstractListPlugin {

    @Override
    public void setFilter(SetFilterEvent e) {
        long currentUserId = TSCRequestContext.getUserId();

        // 面试官
        QFilter filterDataQFilterForCurrentUser = new QFilter("interviewer", "=", currentUserId);

        // 面试日期
        QFilter TodayLargeQFilter = new QFilter("argintv.intvdate", ">=", HRDateTimeUtils.getNowDate());
        // The upper bound is exclusive and one day past getNowDate(). A date exactly one day later
        // belongs to the next day's list.
        QFilter TodayLessQFilter = new QFilter("argintv.intvdate", "<",
                HRDateTimeUtils.addDay(HRDateTimeUtils.getNowDate(), 1L));

        // All three filters are added, so a row must match the interviewer and both date bounds to
        // appear.
        e.addCustomQFilter(filterDataQFilterForCurrentUser);
        e.addCustomQFilter(TodayLargeQFilter);
        e.addCustomQFilter(TodayLessQFilter);
    }
}
