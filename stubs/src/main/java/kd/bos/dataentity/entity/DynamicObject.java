/*
 * Stand-in for the host platform: one data object. Values are read by property name or dotted
 * path ("group.name"); "X_id" gives the id of basedata X. A basedata value may be held as the
 * referenced id and is loaded from the store when first read.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.orm.ORM;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (IDataEntityProperty property : type.getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            if (prop.isCollection()) {
                values.put(prop.getName(), new DynamicObjectCollection(prop.getItemType()));
            } else if (prop.getDefValue() != null) {
                values.put(prop.getName(), prop.getDefValue());
            }
        }
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DataEntityState getDataEntityState() {
        return state;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return getOwn(path);
        }
        Object head = getOwn(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    private Object getOwn(String name) {
        DynamicProperty prop = type.getProperty(name);
        if (prop == null && name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        if (prop == null) {
            throw new IllegalArgumentException("No property " + name + " in " + type.getName());
        }
        Object value = values.get(name);
        if (value != null && "basedata".equals(prop.getKind()) && !(value instanceof DynamicObject)) {
            DynamicObject loaded = ORM.create().loadSingle(prop.getRefEntity(), value);
            if (loaded != null) {
                values.put(name, loaded);
            }
            return loaded;
        }
        return value;
    }

    public void set(String name, Object value) {
        DynamicProperty prop = type.getProperty(name);
        if (prop == null) {
            throw new IllegalArgumentException("No property " + name + " in " + type.getName());
        }
        values.put(name, convert(prop, value));
    }

    private Object convert(DynamicProperty prop, Object value) {
        if (prop.isCollection()) {
            DynamicObjectCollection rows = (DynamicObjectCollection) values.get(prop.getName());
            Collection<?> items = value instanceof Object[] ? java.util.Arrays.asList((Object[]) value)
                : value instanceof Collection ? (Collection<?>) value : java.util.Collections.emptyList();
            DynamicObjectCollection converted = new DynamicObjectCollection(prop.getItemType());
            for (Object item : items) {
                converted.add(toRow(prop, item));
            }
            rows.clear();
            rows.addAll(converted);
            return rows;
        }
        if (value == null || value instanceof String && ((String) value).isEmpty() && !isText(prop)) {
            return isText(prop) ? "" : null;
        }
        switch (prop.getKind()) {
            case "basedata":
                Object id = value instanceof DynamicObject ? value : toLong(value);
                return Long.valueOf(0L).equals(id) ? null : id;
            case "bool":
                return toBoolean(value);
            case "long":
                return toLong(value);
            case "int":
                return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(value.toString());
            case "decimal":
                return new BigDecimal(value.toString());
            case "date":
                return toDate(value);
            default:
                return value instanceof String || value instanceof LocaleString ? value : value.toString();
        }
    }

    private static boolean isText(DynamicProperty prop) {
        return "text".equals(prop.getKind()) || "combo".equals(prop.getKind());
    }

    private static DynamicObject toRow(DynamicProperty prop, Object item) {
        DynamicObjectType itemType = prop.getItemType();
        if (item instanceof DynamicObject && ((DynamicObject) item).type == itemType) {
            return (DynamicObject) item;
        }
        DynamicObject row = new DynamicObject(itemType);
        if ("mulbasedata".equals(prop.getKind())) {
            Object ref = item instanceof DynamicObject && ((DynamicObject) item).type.getProperty("fbasedataid") != null
                ? ((DynamicObject) item).get("fbasedataid") : item;
            row.set("fbasedataid", ref);
        } else if (item instanceof DynamicObject) {
            DynamicObject source = (DynamicObject) item;
            for (IDataEntityProperty property : itemType.getProperties()) {
                if (source.type.getProperty(property.getName()) != null) {
                    row.set(property.getName(), source.get(property.getName()));
                }
            }
        }
        return row;
    }

    private static Long toLong(Object value) {
        if (value instanceof DynamicObject) {
            return toLong(((DynamicObject) value).getPkValue());
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString());
    }

    private static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
    }

    private static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a date: " + text, e);
        }
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null || "".equals(value) ? 0L : toLong(value);
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value != null && toBoolean(value);
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** A detached copy: rows are copied, basedata values are kept as the ids they refer to. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) copy.values.get(entry.getKey());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(row.copy());
                }
            } else {
                copy.values.put(entry.getKey(), value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
