/*
 * Stand-in for the host platform: writes a data object as flat JSON with its type under
 * "_Type_". Null values are left out; basedata and collections only when complex properties are
 * serialized (basedata as its id, rows as lists of objects).
 */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DcJsonSerializer {

    private final DynamicObjectSerializationBinder binder;
    private boolean serializeComplexProperty = true;

    public DcJsonSerializer(DynamicObjectSerializationBinder binder) {
        this.binder = binder;
    }

    public void setSerializeComplexProperty(boolean serializeComplexProperty) {
        this.serializeComplexProperty = serializeComplexProperty;
    }

    public String serializeToString(DynamicObject object, Object option) {
        return JSON.toJSONString(toMap(object));
    }

    private Map<String, Object> toMap(DynamicObject object) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("_Type_", binder.getType().getName());
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            boolean complex = prop.isCollection() || "basedata".equals(prop.getKind());
            Object value = object.get(prop.getName());
            if (value == null || complex && !serializeComplexProperty) {
                continue;
            }
            if (value instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(toMap(row)));
                value = rows;
            }
            map.put(prop.getName(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        }
        return map;
    }
}
