/*
 * Runs queries against one entity fixed when the object is built. The helper is created once in
 * the constructor, and every query reuses it with the caller's field list and filters.
 */
package kd.tsc.tsrbd.business.domain;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 单个实体的通用查询
 */
public final class CommonDomain {

    private final HRBaseServiceHelper helper;

    public CommonDomain(String entity) {
        this.helper = new HRBaseServiceHelper(entity);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }
}
