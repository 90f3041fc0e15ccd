/* Stand-in for the host platform: loads records from the store. */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return ORM.create().loadSingle(entity, pk);
    }

    /**
     * Ignores fields and loads the whole record, whereas the platform's helper loads only the
     * named fields.
     */
    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return ORM.create().loadSingle(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(Object pk, String entity, String fields) {
        return ORM.create().loadSingle(entity, pk);
    }

    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> rows = ORM.create().query(entity, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }
}
