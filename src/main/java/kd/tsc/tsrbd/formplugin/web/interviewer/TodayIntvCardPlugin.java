/*
 * Fills the interviewer's compact today card when its data is created. The current user goes into
 * the user field, and the count label shows how many tsirm_intvevl records for that interviewer
 * have an arranged time within one day, starting at the value HRDateTimeUtils.getNowDate returns.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsrbd.business.domain.CommonDomain;

/**
 * 简洁式卡片-当天视图
 */
public final class TodayIntvCardPlugin extends AbstractFormPlugin {
    private static final Log LOG = LogFactory.getLog(TodayIntvCardPlugin.class);

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        getTodayIntvData();
    }

    private void getTodayIntvData() {
        String userId = RequestContext.get().getUserId();
        this.getModel().setValue("user", userId);

        // 面试官id
        QFilter interviewerQFilter = new QFilter("interviewer", "=", Long.parseLong(userId));

        // 当天的开始时间
        Date currentDayDate = HRDateTimeUtils.getNowDate();
        QFilter dateQFilter = new QFilter("argintv.arrangeantime", ">=", currentDayDate);
        // The lower bound is inclusive and the upper bound exclusive, so an arrangement exactly at
        // the next day's start counts for the next day.
        QFilter dateLargeQFilter = new QFilter("argintv.arrangeantime", "<", HRDateTimeUtils.addDay(currentDayDate, 1L));
        CommonDomain commonDomain = new CommonDomain("tsirm_intvevl");
        String fields = "id,interviewer,interviewstatus,handlestatus,intvevlrslt,application,interviewmethod,intvstarttime,intvgroup,argintv,intvtask";
        QFilter[] qFilters = {interviewerQFilter, dateQFilter, dateLargeQFilter};
        DynamicObject[] dynamicObjects = commonDomain.query(fields, qFilters);
        Label countLabel = (Label) this.getView().getControl("count");
        // A null query result shows 0; otherwise the number of matching records is shown.
        countLabel.setText(dynamicObjects == null ? "0" : String.valueOf(dynamicObjects.length));
    }
}
