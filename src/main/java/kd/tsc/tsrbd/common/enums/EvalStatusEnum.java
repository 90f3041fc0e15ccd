/*
 * Evaluation handling status, with the code stored for each status.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 面试评价处理状态
 */
public enum EvalStatusEnum {

    /** 未评价 */
    N_EVAL("B");

    private final String code;

    EvalStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
