/*
 * Stand-in for the host platform: the one in-memory store. Each entity's preset records load
 * from data/<entity>.json at first use. Saved objects are copied in, loaded ones copied out, so a
 * view edits its own copy until it saves.
 */
package kd.bos.orm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.metadata.FormMetadata;
import kd.bos.orm.query.QFilter;

public final class ORM {

    private static final ORM INSTANCE = new ORM();
    private static final AtomicLong IDS = new AtomicLong(2_000_000_000_000L);
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    private ORM() {
    }

    public static ORM create() {
        return INSTANCE;
    }

    /** Empties the store; preset records load again at next use. */
    public static void reset() {
        TABLES.clear();
    }

    public long genLongId(String entityName) {
        // The entity name is ignored here: one counter, started at a fixed value, numbers records
        // of every entity, and reset() does not restart it, so ids are unique only within one run,
        // unlike the platform's id generation, which keeps ids unique in the database.
        return IDS.incrementAndGet();
    }

    /** Stores the object (ids are given to it and its rows where missing) and returns its id. */
    public Object save(DynamicObject object) {
        giveIds(object);
        table(object.getDataEntityType().getName()).put(key(object.getPkValue()), object.copy());
        return object.getPkValue();
    }

    private void giveIds(DynamicObject object) {
        if (object.getLong("id") == 0L) {
            object.set("id", genLongId(object.getDataEntityType().getName()));
        }
        for (IDataEntityProperty property : object.getDataEntityType().getProperties()) {
            if (((DynamicProperty) property).isCollection()) {
                object.getDynamicObjectCollection(property.getName()).forEach(this::giveIds);
            }
        }
    }

    /** Stores a record given as JSON, in the form of the preset data files, and returns its id. */
    public Object insert(String entity, String json) {
        return save(fromJson(FormMetadata.getType(entity), JSON.parseObject(json, Feature.OrderedField)));
    }

    /** The entities whose records are in the store now. */
    public List<String> getEntities() {
        return new ArrayList<>(TABLES.keySet());
    }

    public void delete(String entity, Object pk) {
        table(entity).remove(key(pk));
    }

    public DynamicObject loadSingle(String entity, Object pk) {
        if (pk == null) {
            return null;
        }
        Object key = key(pk);
        for (DynamicObject object : rows(entity)) {
            if (key.equals(key(object.getPkValue()))) {
                return object.copy();
            }
        }
        return null;
    }

    public List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject object : rows(entity)) {
            DynamicObject copy = object.copy();
            boolean pass = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                pass = pass && (filter == null || filter.test(copy));
            }
            if (pass) {
                result.add(copy);
            }
        }
        return result;
    }

    private List<DynamicObject> rows(String entity) {
        FormMetadata metadata = FormMetadata.get(entity);
        String table = metadata == null ? null : metadata.getTable();
        if (table == null) {
            return new ArrayList<>(table(entity).values());
        }
        String[] ownerEntry = table.split("\\.");
        DynamicObjectType type = metadata.getType();
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject owner : table(ownerEntry[0]).values()) {
            for (DynamicObject row : owner.getDynamicObjectCollection(ownerEntry[1])) {
                result.add(asType(type, row));
            }
        }
        return result;
    }

    private static DynamicObject asType(DynamicObjectType type, DynamicObject row) {
        DynamicObject object = new DynamicObject(type);
        for (IDataEntityProperty property : type.getProperties()) {
            if (row.getDataEntityType().getProperty(property.getName()) != null) {
                object.set(property.getName(), row.get(property.getName()));
            }
        }
        return object;
    }

    private Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, ORM::presets);
    }

    private static Map<Object, DynamicObject> presets(String entity) {
        Map<Object, DynamicObject> table = new LinkedHashMap<>();
        try (InputStream in = ORM.class.getClassLoader().getResourceAsStream("data/" + entity + ".json")) {
            if (in != null) {
                DynamicObjectType type = FormMetadata.getType(entity);
                JSONArray records = JSON.parseArray(new String(FormMetadata.readAll(in), StandardCharsets.UTF_8));
                for (int i = 0; i < records.size(); i++) {
                    DynamicObject object = fromJson(type, records.getJSONObject(i));
                    table.put(key(object.getPkValue()), object);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return table;
    }

    private static DynamicObject fromJson(DynamicObjectType type, JSONObject json) {
        DynamicObject object = new DynamicObject(type);
        for (Map.Entry<String, Object> value : json.entrySet()) {
            DynamicProperty property = (DynamicProperty) type.getProperty(value.getKey());
            if (property != null && "entry".equals(property.getKind())) {
                DynamicObjectCollection rows = object.getDynamicObjectCollection(value.getKey());
                JSONArray array = (JSONArray) value.getValue();
                for (int i = 0; i < array.size(); i++) {
                    rows.add(fromJson(property.getItemType(), array.getJSONObject(i)));
                }
            } else {
                object.set(value.getKey(), value.getValue() instanceof JSONArray
                    ? ((JSONArray) value.getValue()).toArray() : value.getValue());
            }
        }
        return object;
    }

    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        return pk != null && pk.toString().matches("-?\\d+") ? Long.valueOf(pk.toString()) : pk;
    }
}
