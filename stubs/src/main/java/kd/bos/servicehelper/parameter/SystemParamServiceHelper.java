/*
 * Stand-in for the host platform: application parameters, kept in the store as one
 * bos_appparameter record per cloud, app, view type and org.
 */
package kd.bos.servicehelper.parameter;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.metadata.FormMetadata;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public final class SystemParamServiceHelper {

    private static final String ENTITY = "bos_appparameter";

    private SystemParamServiceHelper() {
    }

    public static void saveAppParameter(AppParam appParam, Map<String, Object> parameters) {
        List<DynamicObject> stored = stored(appParam);
        DynamicObject record = stored.isEmpty() ? new DynamicObject(FormMetadata.getType(ENTITY)) : stored.get(0);
        record.set("appparam", appParam.toString());
        record.set("data", JSON.toJSONString(parameters));
        ORM.create().save(record);
    }

    public static Map<String, Object> loadAppParameter(AppParam appParam) {
        List<DynamicObject> stored = stored(appParam);
        return stored.isEmpty() ? new HashMap<>() : JSON.parseObject(stored.get(0).getString("data"));
    }

    private static List<DynamicObject> stored(AppParam appParam) {
        return ORM.create().query(ENTITY, new QFilter("appparam", "=", appParam.toString()));
    }
}
