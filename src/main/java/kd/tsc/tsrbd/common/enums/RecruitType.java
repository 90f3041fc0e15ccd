/*
 * Recruit types, each naming the interview evaluation entity that HomePageService queries for that
 * type.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 招聘类型及其面试评价实体
 */
public enum RecruitType {

    /** 内部招聘 */
    INNER_RECRUIT("tsirm_intvevl");

    private final String intvEvlEntity;

    RecruitType(String intvEvlEntity) {
        this.intvEvlEntity = intvEvlEntity;
    }

    public String getIntvEvlEntity() {
        return intvEvlEntity;
    }
}
