/*
 * Stand-in for the host platform: finds records in the store that refer to a basedata record,
 * through basedata fields, multi-basedata fields and entries. Entities listed in
 * getCheckRefEntityIds() are left out of the search.
 */
package kd.bos.basedataref;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.orm.ORM;

public class BaseDataCheckRefrence {

    private final List<String> checkRefEntityIds = new ArrayList<>();

    public List<String> getCheckRefEntityIds() {
        return checkRefEntityIds;
    }

    public void setDraftValidReference(boolean draftValidReference) {
        // Drafts are records in the store like any other, so they are searched as well.
    }

    public BaseDataCheckRefrenceResult checkRef(BasedataEntityType type, Object pk) {
        for (String entity : ORM.create().getEntities()) {
            if (checkRefEntityIds.contains(entity)) {
                continue;
            }
            for (DynamicObject record : ORM.create().query(entity)) {
                if (refers(record, type.getName(), String.valueOf(pk))) {
                    return new BaseDataCheckRefrenceResult(true);
                }
            }
        }
        return new BaseDataCheckRefrenceResult(false);
    }

    private static boolean refers(DynamicObject object, String entity, String pk) {
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            if ("basedata".equals(prop.getKind()) && entity.equals(prop.getRefEntity())
                && pk.equals(String.valueOf(object.get(prop.getName() + "_id")))) {
                return true;
            }
            if (prop.isCollection()) {
                for (DynamicObject row : object.getDynamicObjectCollection(prop.getName())) {
                    if (refers(row, entity, pk)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
