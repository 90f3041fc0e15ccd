/*
 * Interface for the user-to-employee lookup. The static getInstance returns the one shared
 * implementation.
 */
package kd.tsc.tsrbd.business.infrastructure.client.employee.service;

/**
 * 人员信息服务
 */
public interface IHrpiEmployeeInfoService {

    /**
     * Returns the package-private singleton, so callers depend only on this interface.
     */
    static IHrpiEmployeeInfoService getInstance() {
        return HrpiEmployeeInfoServiceImpl.INSTANCE;
    }

    /**
     * @return 用户关联的人员id，无则为 0
     */
    long getEmpId(long userId);
}
