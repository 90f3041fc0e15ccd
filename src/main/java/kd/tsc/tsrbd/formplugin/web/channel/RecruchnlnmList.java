/*
 * List plugin for recruitment channels. beforeBindData records the list's bill form id, and
 * setFilter later passes it to RecruchnlnmService. The plugin also adds a common filter column,
 * applies a fixed style to flexpanelap1, and shows rectime as an effective-to-expiry date range.
 * The form id is held per plugin, so setFilter reads the value that its own list stored.
 */
package kd.tsc.tsrbd.formplugin.web.channel;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.tsc.tsrbd.business.domain.channel.service.RecruchnlnmService;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * 招聘渠道列表插件
 */
public final class RecruchnlnmList extends HRDataBaseList {

    private String parentFormId = "";
    /**
     * Entity id of the F7 selection list.
     */
    private static final String F7 = "bos_listf7";// F7列表表单标识

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        if (getView() instanceof ListView) {
            ListView view = (ListView) getView();
            parentFormId = view.getBillFormId();
        }

    }

    @Override
    public void afterBindData(EventObject event) {
        Map<String, Object> customStyleMap = Maps.newHashMapWithExpectedSize(1);
        // A fixed encoded style string is applied as "cstyles" metadata to flexpanelap1 on every
        // bind.
        customStyleMap.put("cstyles",
                "eyJ0eXBlIjowLCJjb250ZW50IjoiW2NvbC1pZD0nbXVsdGlmdW5jdGlvbmFsJ10gaW1ne1xuIG1hcmdpbi1yaWdodDo4cHghaW1wb3J0YW50OyBcbn0ifQ==");
        getView().updateControlMetadata("flexpanelap1", customStyleMap);
    }

    @Override
    public void packageData(PackageDataEvent event) {
        super.packageData(event);
        String key = ((AbstractColumnDesc)event.getSource()).getKey();
        // The rectime cell becomes "efftime-expiretime", each part formatted as yyyy-MM-dd, and
        // only when expiretime is set; otherwise the default value stays.
        if("rectime".equals(key)) {
            Date expTime = event.getRowData().getDate("expiretime");
            Date effTime = event.getRowData().getDate("efftime");
            if(expTime != null) {
                event.setFormatValue(DateUtils.formatDate(effTime, "yyyy-MM-dd")
                        + "-" + DateUtils.formatDate(expTime, "yyyy-MM-dd"));
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // 添加常用过滤列
        List<FilterColumn> commonFilterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns();
        // Adds the service-built base data column to the common filter columns shown above the
        // list.
        commonFilterColumns.add(RecruchnlnmService.getCommonBaseDataFilterColumn());
    }

    @Override
    public void setFilter(SetFilterEvent event) {
        super.setFilter(event);
        // The filter depends on parentFormId, which beforeBindData must have set first.
        RecruchnlnmService.setFilter(parentFormId, event);

        // F7列表下排除指定渠道
        if (F7.equals(this.getView().getEntityId())) {
            QFilter qFilter = new QFilter("id", "!=", 1180L);
            event.getQFilters().add(qFilter);
        }

    }

}
