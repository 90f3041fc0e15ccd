/*
 * Finds the employee id linked to a user by querying "hrpi_employee" through PersonInfoHelper. The
 * class is package-private and is reached only through IHrpiEmployeeInfoService.getInstance.
 */
package kd.tsc.tsrbd.business.infrastructure.client.employee.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 人员信息服务：按用户查 hrpi_employee
 */
final class HrpiEmployeeInfoServiceImpl implements IHrpiEmployeeInfoService {

    static final HrpiEmployeeInfoServiceImpl INSTANCE = new HrpiEmployeeInfoServiceImpl();

    private HrpiEmployeeInfoServiceImpl() {
    }

    @Override
    public long getEmpId(long userId) {
        // Only the "id" field is fetched.
        DynamicObject[] employees = PersonInfoHelper.queryDynamicObjects("hrpi_employee", "id",
            new QFilter[] {new QFilter("user", "=", userId)});
        // No match gives 0. If several employees share the user, the first row returned is used.
        return employees.length == 0 ? 0L : employees[0].getLong("id");
    }
}
