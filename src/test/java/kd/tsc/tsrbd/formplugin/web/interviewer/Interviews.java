package kd.tsc.tsrbd.formplugin.web.interviewer;

import java.util.Date;

import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tsc.tsrbd.Host;

/** Evaluations of interviews for the interviewer tests. */
final class Interviews {

    private Interviews() {
    }

    /** Stores users with these ids. */
    static void users(long... ids) {
        for (long id : ids) {
            Host.insert("bos_user", "{\"id\":" + id + ",\"name\":\"user" + id + "\"}");
        }
    }

    /** A day from the start of today, plus hours. */
    static Date day(int days, int hours) {
        return new Date(HRDateTimeUtils.addDay(HRDateTimeUtils.getNowDate(), days).getTime() + hours * 3_600_000L);
    }

    /** Stores an arrangement on date and an evaluation of it for the interviewer; returns its id. */
    static long add(long interviewer, Date date, String handleStatus) {
        long arrangement = Host.insert("tsirm_intvarr",
            "{\"intvdate\":" + date.getTime() + ",\"arrangeantime\":" + date.getTime() + "}");
        return Host.insert("tsirm_intvevl", "{\"interviewer\":" + interviewer + ",\"argintv\":" + arrangement
            + ",\"handlestatus\":\"" + handleStatus + "\",\"intvstarttime\":" + date.getTime() + "}");
    }
}
