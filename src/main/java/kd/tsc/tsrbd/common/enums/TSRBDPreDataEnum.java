/*
 * Gives each preset record a fixed Long primary key, read through getId; the one constant holds
 * 1010.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 预置数据主键
 */
public enum TSRBDPreDataEnum {

    /** 原因所属状态组：招聘状态（tsrbd_recrursngrp） */
    RECRUIT_STATUS_GROUP_ID(1010L);

    private final Long id;

    TSRBDPreDataEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
