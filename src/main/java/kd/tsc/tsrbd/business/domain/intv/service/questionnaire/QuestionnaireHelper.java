/*
 * Loads interview questionnaires and their inspection dimensions by id. A questionnaire comes back
 * as one record. Dimensions come back as an array fetched with a single "in" query.
 */
package kd.tsc.tsrbd.business.domain.intv.service.questionnaire;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 面试评价表（tsrbd_intvevlqunr）与其检测维度（tsrbd_inspectdimop）查询
 */
public final class QuestionnaireHelper {

    private static final HRBaseServiceHelper QUESTIONNAIRE_HELPER = new HRBaseServiceHelper("tsrbd_intvevlqunr");

    private QuestionnaireHelper() {
    }

    public static DynamicObject findQuestionnaireById(Long id) {
        return QUESTIONNAIRE_HELPER.loadDynamicObject(new QFilter("id", "=", id));
    }

    /**
     * @return 评价表及其检测维度分录
     */
    public static DynamicObject findQuestionnaireOpById(Long id) {
        // Delegates to findQuestionnaireById, so it returns the same single record loaded by id.
        return findQuestionnaireById(id);
    }

    /**
     * @return 检测维度及其问题分录
     */
    public static DynamicObject[] findInspectDimOpAllFieldByIds(Object[] ids) {
        // All ids go into one "in" filter. Ids with no matching dimension produce no element, so
        // the array can be shorter than `ids`.
        return new HRBaseServiceHelper("tsrbd_inspectdimop").query(new QFilter[] {new QFilter("id", "in", Arrays.asList(ids))});
    }
}
