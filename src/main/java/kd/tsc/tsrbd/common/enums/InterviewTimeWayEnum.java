/*
 * Entrances to the interviewer availability page, each with its page status string.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 进入面试官可面试时间页面的入口
 */
public enum InterviewTimeWayEnum {

    /** 首页 */
    ENTRANCE_HOMPAGE("homepage"),
    /** 筛选通过 */
    ENTRANCE_SELECTED("selected"),
    /** 查看 */
    ENTRANCE_VIEW("view");

    private final String pageStatus;

    InterviewTimeWayEnum(String pageStatus) {
        this.pageStatus = pageStatus;
    }

    public String getPageStatus() {
        return pageStatus;
    }
}
