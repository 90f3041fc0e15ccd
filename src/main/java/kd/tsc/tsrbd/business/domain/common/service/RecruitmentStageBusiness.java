/*
 * Looks up recruitment stages in the stage entity, one at a time by number or in batches by
 * primary key. The batch form returns a map keyed by each stage's id.
 */
package kd.tsc.tsrbd.business.domain.common.service;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 招聘环节查询
 */
public final class RecruitmentStageBusiness {

    private static final HRBaseServiceHelper STAGE_HELPER = new HRBaseServiceHelper("tsrbd_recrustgnew");

    private RecruitmentStageBusiness() {
    }

    public static DynamicObject getStageByNumber(String number) {
        return STAGE_HELPER.loadDynamicObject(new QFilter("number", "=", number));
    }

    /**
     * @return 主键到招聘环节的映射
     */
    public static Map<Long, DynamicObject> getDyMapByPkList(Object[] pks) {
        // LinkedHashMap keeps the order the query returns rows in. That order is not necessarily
        // the order of `pks`. Ids with no matching stage are simply absent, and repeated ids
        // collapse to one entry.
        Map<Long, DynamicObject> stageMap = new LinkedHashMap<>(pks.length);
        // All keys go into a single "in" filter, so one query fetches the whole batch.
        for (DynamicObject stage : STAGE_HELPER.query(new QFilter[] {new QFilter("id", "in", Arrays.asList(pks))})) {
            stageMap.put(stage.getLong("id"), stage);
        }
        return stageMap;
    }
}
