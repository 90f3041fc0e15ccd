/*
 * Stand-in for the host platform: the metadata of one form or entity, read from
 * metadata/<id>.json on the class path. Keys: kind (form, bill, base, param), app, plugins,
 * listPlugins, fields, controls, columns, filterColumns, treeEntity and table (owner.entry, when
 * the rows of this entity are the rows of another entity's entry). A field is "kind[:arg]", or an
 * object for an entry; the arg is a default value, a combo's "value=name" items, or a basedata's
 * entity with an optional "=default id". A control is "Type[:operationKey]" or an object with
 * "type". Bills and base data also get number, name, status, enable, issyspreset, createtime and
 * masterid.
 */
package kd.bos.metadata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;

public final class FormMetadata {

    private static final Map<String, Optional<FormMetadata>> CACHE = new ConcurrentHashMap<>();

    private final JSONObject json;
    private final MainEntityType type;

    private FormMetadata(String id, JSONObject json) {
        this.json = json;
        this.type = "base".equals(getKind()) ? new BasedataEntityType(id) : new MainEntityType(id);
        fillType(type, json.getJSONObject("fields"), "base".equals(getKind()) || "bill".equals(getKind()));
    }

    /** The metadata of the form or entity, or null when there is none. */
    public static FormMetadata get(String id) {
        return id == null ? null : CACHE.computeIfAbsent(id, FormMetadata::read).orElse(null);
    }

    public static MainEntityType getType(String entity) {
        FormMetadata metadata = get(entity);
        if (metadata == null) {
            throw new IllegalArgumentException("No metadata for " + entity);
        }
        return metadata.type;
    }

    private static Optional<FormMetadata> read(String id) {
        try (InputStream in = FormMetadata.class.getClassLoader().getResourceAsStream("metadata/" + id + ".json")) {
            if (in == null) {
                return Optional.empty();
            }
            String text = new String(readAll(in), StandardCharsets.UTF_8);
            return Optional.of(new FormMetadata(id, JSON.parseObject(text, Feature.OrderedField)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void fillType(DynamicObjectType type, JSONObject fields, boolean common) {
        type.addProperty(new DynamicProperty("id", "long", null, null, null));
        if (common) {
            for (String name : new String[] {"number", "name"}) {
                type.addProperty(new DynamicProperty(name, "text", null, null, ""));
            }
            type.addProperty(new DynamicProperty("status", "text", null, null, "A"));
            type.addProperty(new DynamicProperty("enable", "text", null, null, "1"));
            type.addProperty(new BooleanProp("issyspreset", Boolean.FALSE));
            type.addProperty(new DynamicProperty("createtime", "date", null, null, null));
            type.addProperty(new DynamicProperty("masterid", "long", null, null, null));
        }
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (field.getValue() instanceof JSONObject) {
                DynamicObjectType rowType = new DynamicObjectType(name);
                fillType(rowType, (JSONObject) field.getValue(), false);
                type.addProperty(new DynamicProperty(name, "entry", null, rowType, null));
                continue;
            }
            String spec = field.getValue().toString();
            int colon = spec.indexOf(':');
            String kind = colon < 0 ? spec : spec.substring(0, colon);
            String arg = colon < 0 ? null : spec.substring(colon + 1);
            type.addProperty(property(name, kind, arg));
        }
    }

    private static DynamicProperty property(String name, String kind, String arg) {
        switch (kind) {
            case "bool":
                return new BooleanProp(name, Boolean.valueOf(arg));
            case "combo":
                List<ValueMapItem> items = new ArrayList<>();
                for (String item : arg == null ? new String[0] : arg.split(",")) {
                    String[] pair = item.split("=", 2);
                    items.add(new ValueMapItem(pair[0], pair.length > 1 ? pair[1] : pair[0]));
                }
                return new ComboProp(name, "", items);
            case "mulbasedata":
                DynamicObjectType rowType = new DynamicObjectType(name);
                rowType.addProperty(new DynamicProperty("id", "long", null, null, null));
                rowType.addProperty(new DynamicProperty("fbasedataid", "basedata", arg, null, null));
                return new DynamicProperty(name, kind, arg, rowType, null);
            case "basedata":
                String[] entityDefault = arg.split("=", 2);
                return new DynamicProperty(name, kind, entityDefault[0], null,
                    entityDefault.length > 1 ? Long.valueOf(entityDefault[1]) : null);
            case "text":
                return new DynamicProperty(name, kind, null, null, arg == null ? "" : arg);
            default:
                return new DynamicProperty(name, kind, null, null, null);
        }
    }

    public MainEntityType getType() {
        return type;
    }

    public String getKind() {
        return json.getString("kind") == null ? "form" : json.getString("kind");
    }

    public String getApp() {
        return json.getString("app");
    }

    public String getTable() {
        return json.getString("table");
    }

    public String getTreeEntity() {
        return json.getString("treeEntity");
    }

    public List<String> getPlugins() {
        return strings("plugins");
    }

    public List<String> getListPlugins() {
        return strings("listPlugins");
    }

    public List<String> getColumns() {
        return strings("columns");
    }

    public List<String> getFilterColumns() {
        return strings("filterColumns");
    }

    private List<String> strings(String key) {
        JSONArray array = json.getJSONArray(key);
        return array == null ? Collections.emptyList() : array.toJavaList(String.class);
    }

    /** The control's type, its operation key (or null) and its other settings. */
    public JSONObject getControl(String key) {
        JSONObject controls = json.getJSONObject("controls");
        Object spec = controls == null ? null : controls.get(key);
        if (spec == null || spec instanceof JSONObject) {
            return (JSONObject) spec;
        }
        String[] parts = spec.toString().split(":", 2);
        JSONObject control = new JSONObject();
        control.put("type", parts[0]);
        control.put("op", parts.length > 1 ? parts[1] : null);
        return control;
    }

    public JSONObject getControls() {
        JSONObject controls = json.getJSONObject("controls");
        return controls == null ? new JSONObject() : controls;
    }
}
