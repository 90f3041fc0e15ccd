/*
 * Stand-in for the host platform: the data model of a view. Fields are found in the head or in
 * an entry; an entry field is read and set on the entry's current row unless a row is given, and
 * a sub-entry belongs to its parent entry's current row.
 */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IParameterModel;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class FormDataModel implements IDataModel, IParameterModel {

    private static final String HEAD = "";

    private final FormView view;
    private final MainEntityType type;
    private final Map<String, DynamicProperty> properties = new HashMap<>();
    private final Map<String, String> entryOf = new HashMap<>();
    private final Map<String, Integer> currentRows = new HashMap<>();
    private final Set<String> changeIgnored = new HashSet<>();
    private DynamicObject data;
    private boolean dataChanged;

    public FormDataModel(FormView view, MainEntityType type) {
        this.view = view;
        this.type = type;
        index(type, HEAD);
        this.data = new DynamicObject(type);
    }

    private void index(DynamicObjectType owner, String entryKey) {
        for (IDataEntityProperty property : owner.getProperties()) {
            DynamicProperty prop = (DynamicProperty) property;
            properties.putIfAbsent(prop.getName(), prop);
            entryOf.putIfAbsent(prop.getName(), entryKey);
            if ("entry".equals(prop.getKind())) {
                index(prop.getItemType(), prop.getName());
            }
        }
    }

    public DynamicProperty getProperty(String key) {
        return properties.get(key);
    }

    /** The first entry of the head, which the host's entry operations act on. */
    public String getFirstEntryKey() {
        for (IDataEntityProperty property : type.getProperties()) {
            if ("entry".equals(((DynamicProperty) property).getKind())) {
                return property.getName();
            }
        }
        return null;
    }

    public void createNewData(Object pk) {
        data = new DynamicObject(type);
        if (type.getProperty("id") != null) {
            data.set("id", pk != null ? pk : ORM.create().genLongId(type.getName()));
        }
        currentRows.clear();
    }

    public void setData(DynamicObject data) {
        this.data = data;
        currentRows.clear();
    }

    private DynamicObjectCollection rows(String entryKey) {
        String parent = entryOf.get(entryKey);
        if (parent == null) {
            throw new IllegalArgumentException("No entry " + entryKey + " in " + type.getName());
        }
        DynamicObject owner = HEAD.equals(parent) ? data : getEntryRowEntity(parent, getEntryCurrentRowIndex(parent));
        return owner == null ? new DynamicObjectCollection() : owner.getDynamicObjectCollection(entryKey);
    }

    private DynamicObject owner(String key, int rowIndex) {
        String entryKey = entryOf.get(key);
        if (entryKey == null) {
            throw new IllegalArgumentException("No field " + key + " in " + type.getName());
        }
        return HEAD.equals(entryKey) ? data : getEntryRowEntity(entryKey, rowIndex);
    }

    private int currentRow(String key) {
        String entryKey = entryOf.get(key);
        return entryKey == null || HEAD.equals(entryKey) ? -1 : getEntryCurrentRowIndex(entryKey);
    }

    @Override
    public Object getValue(String key) {
        if ("entry".equals(properties.get(key) == null ? null : properties.get(key).getKind())) {
            return rows(key);
        }
        return getValue(key, currentRow(key));
    }

    @Override
    public Object getValue(String key, int rowIndex) {
        DynamicObject owner = owner(key, rowIndex);
        return owner == null ? null : owner.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, currentRow(key));
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        DynamicObject owner = owner(key, rowIndex);
        if (owner == null) {
            throw new IllegalArgumentException("No row " + rowIndex + " for " + key);
        }
        Object oldValue = snapshot(owner.get(key));
        owner.set(key, value);
        Object newValue = snapshot(owner.get(key));
        if (same(oldValue, newValue)) {
            return;
        }
        PropertyChangedArgs args = new PropertyChangedArgs(properties.get(key),
            new ChangeData[] {new ChangeData(oldValue, newValue)});
        view.firePlugins(plugin -> plugin.beforePropertyChanged(args));
        if (!changeIgnored.contains(key)) {
            dataChanged = true;
        }
        view.firePlugins(plugin -> plugin.propertyChanged(args));
    }

    private static Object snapshot(Object value) {
        if (!(value instanceof DynamicObjectCollection)) {
            return value;
        }
        DynamicObjectCollection copy = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
        copy.addAll((DynamicObjectCollection) value);
        return copy;
    }

    private static boolean same(Object oldValue, Object newValue) {
        if (oldValue instanceof List && newValue instanceof List) {
            return ids((List<?>) oldValue).equals(ids((List<?>) newValue));
        }
        Integer order = QFilter.compareValues(oldValue, newValue);
        return order != null && order == 0;
    }

    private static List<Object> ids(List<?> rows) {
        List<Object> ids = new ArrayList<>();
        for (Object row : rows) {
            DynamicObject object = (DynamicObject) row;
            ids.add(object.getDataEntityType().getProperty("fbasedataid") != null ? object.get("fbasedataid_id") : object);
        }
        return ids;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    /**
     * The includeEntry flag is ignored in this stub and the same whole object comes back either
     * way, with every entry row in it; in the host, true is what loads all rows of a paged entry
     * into the object.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return data;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return type;
    }

    @Override
    public boolean getDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public void setDataChangedIgnored(String propertyName) {
        changeIgnored.add(propertyName);
    }

    @Override
    public void updateEntryCache(DynamicObjectCollection newRows) {
        String entryKey = newRows.getDynamicObjectType().getName();
        DynamicObjectCollection live = rows(entryKey);
        if (live != newRows) {
            live.clear();
            live.addAll(newRows);
        }
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int rowCount) {
        DynamicObjectCollection live = rows(entryKey);
        int[] created = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            live.addNew();
            created[i] = live.size() - 1;
        }
        return created;
    }

    @Override
    public void deleteEntryData(String entryKey) {
        rows(entryKey).clear();
        currentRows.remove(entryKey);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        DynamicObjectCollection live = rows(entryKey);
        DynamicObjectCollection copy = new DynamicObjectCollection(live.getDynamicObjectType());
        copy.addAll(live);
        return copy;
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        int size = rows(entryKey).size();
        Integer row = currentRows.get(entryKey);
        return row == null ? (size > 0 ? 0 : -1) : Math.min(row, size - 1);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        currentRows.put(entryKey, rowIndex);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int rowIndex) {
        DynamicObjectCollection live = rows(entryKey);
        return rowIndex >= 0 && rowIndex < live.size() ? live.get(rowIndex) : null;
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return rows(entryKey).size();
    }

    /** The host's deleteentry: removes the rows, with the row events around it. */
    public void deleteEntryRows(String entryKey, int[] rowIndexs) {
        view.firePlugins(plugin -> plugin.beforeDeleteRow(new BeforeDeleteRowEventArgs(entryKey, rowIndexs)));
        DynamicObjectCollection live = rows(entryKey);
        int[] sorted = rowIndexs.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            live.remove(sorted[i]);
        }
        currentRows.put(entryKey, Math.min(sorted.length > 0 ? sorted[0] : 0, live.size() - 1));
        dataChanged = true;
        view.firePlugins(plugin -> plugin.afterDeleteRow(new AfterDeleteRowEventArgs(entryKey, rowIndexs)));
    }

    /** The host's moveentryup and moveentrydown on the current row. */
    public void moveEntryRow(String entryKey, int step) {
        DynamicObjectCollection live = rows(entryKey);
        int row = getEntryCurrentRowIndex(entryKey);
        int target = row + step;
        if (row < 0 || target < 0 || target >= live.size()) {
            return;
        }
        live.add(target, live.remove(row));
        currentRows.put(entryKey, target);
        dataChanged = true;
    }

    @Override
    public String getParamCloudId() {
        return (String) view.getFormShowParameter().getCustomParam("paramcloudid");
    }

    @Override
    public String getParamAppId() {
        return (String) view.getFormShowParameter().getCustomParam("paramappid");
    }
}
