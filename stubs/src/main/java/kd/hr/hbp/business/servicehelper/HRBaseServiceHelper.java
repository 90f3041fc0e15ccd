/* Stand-in for the host platform: reads and writes one entity's records in the store. */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.metadata.FormMetadata;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {

    private final String entity;

    public HRBaseServiceHelper(String entity) {
        this.entity = entity;
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        List<DynamicObject> rows = ORM.create().query(entity, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(filters);
    }

    public DynamicObject[] query(QFilter[] filters) {
        return ORM.create().query(entity, filters).toArray(new DynamicObject[0]);
    }

    /**
     * Ignores fields and returns whole records, whereas the platform's helper loads only the named
     * fields.
     */
    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(filters);
    }

    public Object saveOne(DynamicObject object) {
        return ORM.create().save(object);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(FormMetadata.getType(entity));
    }

    public DynamicObject generateEmptyEntryDynamicObject(String entryKey) {
        return new DynamicObject(((DynamicProperty) FormMetadata.getType(entity).getProperty(entryKey)).getItemType());
    }
}
