/*
 * A thin static wrapper for querying any entity, given a field list and filters.
 */
package kd.tsc.tsrbd.business.infrastructure.client.employee.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员应用实体查询
 */
public final class PersonInfoHelper {

    private PersonInfoHelper() {
    }

    public static DynamicObject[] queryDynamicObjects(String entity, String fields, QFilter[] filters) {
        // A new helper is built for the named entity on each call.
        return new HRBaseServiceHelper(entity).query(fields, filters);
    }
}
