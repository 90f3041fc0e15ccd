/*
 * Loads a single message variable or message template by primary key. Each entity has one static
 * helper, reused by every call. Each lookup returns the single record whose id equals the
 * argument.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 消息模板与消息变量查询
 */
public final class CfgMsgTemplateHelper {

    /**
     * Created once when the class loads and shared by every call; one helper each for variables
     * and templates.
     */
    private static final HRBaseServiceHelper VARIABLE_HELPER = new HRBaseServiceHelper("tsrbd_msgvariable");
    private static final HRBaseServiceHelper TEMPLATE_HELPER = new HRBaseServiceHelper("tsrbd_msgtemplate");

    private CfgMsgTemplateHelper() {
    }

    public static DynamicObject queryVariablesNameByFieldNew(long variableId) {
        // Despite the method name, the whole variable record is loaded by its id, not just its
        // name.
        return VARIABLE_HELPER.loadDynamicObject(new QFilter("id", "=", variableId));
    }

    public static DynamicObject findMsgTemplateById(Object pk) {
        return TEMPLATE_HELPER.loadDynamicObject(new QFilter("id", "=", pk));
    }
}
