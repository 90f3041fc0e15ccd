/*
 * Stand-in for the host platform: the view of an entity's list. The list form's own plugins run
 * with the list plugins that the entity's metadata names. getListData() is the host's query:
 * setFilter, the store query with the collected filters and order, then packageData per cell.
 * Delete, enable and disable work on the selected rows; refresh leaves the rows to the next query.
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.metadata.FormMetadata;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {

    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private final List<FilterColumn> filterColumns = new ArrayList<>();

    public ListView(FormShowParameter parameter, FormView parentView) {
        super(parameter, parentView);
    }

    @Override
    public String getBillFormId() {
        return ((ListShowParameter) parameter).getBillFormId();
    }

    private FormMetadata billMetadata() {
        return FormMetadata.get(getBillFormId());
    }

    @Override
    protected List<String> pluginClassNames() {
        List<String> names = super.pluginClassNames();
        if (billMetadata() != null) {
            names.addAll(billMetadata().getListPlugins());
        }
        return names;
    }

    protected void fireListPlugins(Consumer<AbstractListPlugin> event) {
        firePlugins(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) plugin);
            }
        });
    }

    @Override
    protected void beforeBind() {
        List<FilterColumn> columns = filterColumns;
        long orgId = RequestContext.get().getOrgId();
        for (String fieldName : billMetadata() == null ? Collections.<String>emptyList() : billMetadata().getFilterColumns()) {
            FilterColumn column = new FilterColumn(fieldName);
            if (fieldName.endsWith("org.id") && orgId != 0L) {
                column.getDefaultValues().add(orgId);
            }
            columns.add(column);
        }
        FilterContainerInitArgs args = new FilterContainerInitArgs(this, columns);
        fireListPlugins(plugin -> plugin.filterContainerInit(args));
    }

    /** The common filter columns as the plugins left them. */
    public List<FilterColumn> getFilterColumns() {
        return filterColumns;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    /** The user clicks list rows, leaving them selected. */
    public void clickRows(Object... primaryKeyValues) {
        selectedRows = new ListSelectedRowCollection(primaryKeyValues);
        ListRowClickEvent event = new ListRowClickEvent(this, selectedRows);
        fireListPlugins(plugin -> plugin.listRowClick(event));
    }

    /** The rows the list shows: "id" and each column's value as packageData leaves it. */
    public List<Map<String, Object>> getListData() {
        ListFilterParameter filterParameter = ((ListShowParameter) parameter).getListFilterParameter();
        List<QFilter> filters = new ArrayList<>(filterParameter.getQFilters());
        if (filterParameter.getFilter() != null) {
            filters.add(filterParameter.getFilter());
        }
        SetFilterEvent event = new SetFilterEvent(this, filters);
        fireListPlugins(plugin -> plugin.setFilter(event));
        List<QFilter> all = new ArrayList<>(event.getQFilters());
        all.addAll(event.getCustomQFilters());
        // Every matching row is returned in one list, with no paging, unlike the platform's list,
        // which loads its rows page by page.
        List<DynamicObject> rows = ORM.create().query(getBillFormId(), all.toArray(new QFilter[0]));
        if (event.getOrderBy() != null) {
            rows.sort(order(event.getOrderBy()));
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (DynamicObject row : rows) {
            Map<String, Object> cells = new LinkedHashMap<>();
            cells.put("id", row.getPkValue());
            for (String column : columns()) {
                Object value = row.getDataEntityType().getProperty(column.split("\\.")[0]) == null ? null : row.get(column);
                PackageDataEvent cell = new PackageDataEvent(new AbstractColumnDesc(column), row, value);
                fireListPlugins(plugin -> plugin.packageData(cell));
                cells.put(column, cell.getFormatValue());
            }
            data.add(cells);
        }
        return data;
    }

    private List<String> columns() {
        if (billMetadata() != null && !billMetadata().getColumns().isEmpty()) {
            return billMetadata().getColumns();
        }
        List<String> columns = new ArrayList<>();
        for (IDataEntityProperty property : FormMetadata.getType(getBillFormId()).getProperties()) {
            if (!((DynamicProperty) property).isCollection()) {
                columns.add(property.getName());
            }
        }
        return columns;
    }

    private static Comparator<DynamicObject> order(String orderBy) {
        Comparator<DynamicObject> comparator = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> byField = (a, b) -> {
                Integer order = QFilter.compareValues(a.get(words[0]), b.get(words[0]));
                return order == null ? (a.get(words[0]) == null ? -1 : 1) : order;
            };
            comparator = comparator.thenComparing(words.length > 1 && "desc".equalsIgnoreCase(words[1]) ? byField.reversed() : byField);
        }
        return comparator;
    }

    @Override
    protected OperationResult execute(String operateKey) {
        if ("delete".equals(operateKey)) {
            for (Object pk : selectedRows.getPrimaryKeyValues()) {
                ORM.create().delete(getBillFormId(), pk);
            }
            return new OperationResult();
        }
        if ("enable".equals(operateKey) || "disable".equals(operateKey)) {
            for (Object pk : selectedRows.getPrimaryKeyValues()) {
                DynamicObject record = ORM.create().loadSingle(getBillFormId(), pk);
                record.set("enable", "enable".equals(operateKey) ? "1" : "0");
                ORM.create().save(record);
            }
            return new OperationResult();
        }
        return "refresh".equals(operateKey) ? null : super.execute(operateKey);
    }
}
