/*
 * Supports editing recruitment processes. It decides where newly chosen stages go based on the
 * recruit type group, and rebuilds the status sub-entry from the current stage row. It also
 * filters the stage picker list and the scene filter, and exposes the fields to skip when a
 * process is copied. The stage picker keeps only enabled stages that are not yet chosen and whose
 * stage type applies to the group.
 */
package kd.tsc.tsrbd.business.domain.process.service;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 招聘流程服务
 */
public final class ProcessServiceHelper {

    private static final String ENTRY = "entryentity";
    private static final String SUB_ENTRY = "subentryentity";
    /** 内部招聘：流程预置 10030_S 环节，新选环节插在它之前 */
    private static final long INNER_RECRUIT_GROUP_ID = 1030L;
    /** 复制流程时不复制的属性 */
    private static final Set<String> IGNORE_KEYS = ImmutableSet.of("id", "masterid", "number", "status", "enable",
        "issyspreset", "isdefault", "createtime");

    private ProcessServiceHelper() {
    }

    /**
     * @return true：新选环节追加在末尾；false（内部招聘）：插在 10030_S 环节之前
     */
    public static boolean judgeRecrutyp(IFormView view) {
        DynamicObject group = (DynamicObject) view.getModel().getValue("group");
        // No group selected counts as "append at the end". Only the inner recruitment group id
        // returns false.
        return group == null || group.getLong("id") != INNER_RECRUIT_GROUP_ID;
    }

    public static DynamicObject getProcessById(Long id) {
        return new HRBaseServiceHelper("tsrbd_rqmtproc").loadDynamicObject(new QFilter("id", "=", id));
    }

    public static Set<String> getIgnoreKeys() {
        return IGNORE_KEYS;
    }

    /**
     * 按当前环节行关联的招聘状态重建下级分录
     */
    public static void buildSelectedSubEntity(IDataModel model) {
        int row = model.getEntryCurrentRowIndex(ENTRY);
        // A negative index means no current row. In that case the stage is treated as null.
        DynamicObject stage = row < 0 ? null : (DynamicObject) model.getValue("rqmtstg", row);
        // The sub-entry is cleared before the null check, so a missing stage still leaves it empty
        // instead of showing the previous stage's statuses.
        model.deleteEntryData(SUB_ENTRY);
        if (stage == null) {
            return;
        }
        DynamicObjectCollection stats = stage.getDynamicObjectCollection("statselnewentry");
        // One row is created per status first, then filled by index. For example, a stage with 3
        // statuses gets rows 0, 1 and 2, each set to the matching status.
        model.batchCreateNewEntryRow(SUB_ENTRY, stats.size());
        for (int i = 0; i < stats.size(); i++) {
            model.setValue("recrustat", stats.get(i).getDynamicObject("stat"), i);
        }
    }

    /**
     * 标签显示当前环节名称，无当前行时清空
     */
    public static void editSubnetLabel(Label label, String name, String number, int row) {
        // A negative row or a null name shows an empty string.
        label.setText(row < 0 || name == null ? "" : name);
    }

    public static void setSelectTable(EntryGrid entryGrid, int row) {
        if (row >= 0) {
            entryGrid.selectRows(row);
        }
    }

    /**
     * 环节列表只列出已启用、属于该招聘类型且未选的环节，并设置关闭回调
     */
    public static void addFilter(ListShowParameter parameter, List<String> numbers, CloseCallBack closeCallBack, long groupId) {
        List<Long> typeIds = getFilterRecrustgtyp(groupId).stream().map(type -> type.getLong("id")).collect(Collectors.toList());
        // The filter drops stage numbers already in `numbers`, keeps only stages whose enable
        // value is "1", and requires a stage type from the group's list.
        QFilter filter = new QFilter("number", QCP.not_in, numbers)
            .and(new QFilter("enable", QCP.equals, "1"))
            .and(new QFilter("recrustgtyp", "in", typeIds));
        parameter.getListFilterParameter().setFilter(filter);
        parameter.setCloseCallBack(closeCallBack);
    }

    /**
     * @return 招聘场景按招聘类型过滤
     */
    public static QFilter getSceneFilter(long groupId) {
        return new QFilter("recrutyp", QCP.equals, groupId);
    }

    /**
     * @return 适用该招聘类型的招聘环节类型
     */
    public static List<DynamicObject> getFilterRecrustgtyp(long recrutypId) {
        DynamicObject[] types = new HRBaseServiceHelper("tsrbd_recrustgtyp")
            .query(new QFilter[] {new QFilter("recrutyp.fbasedataid", QCP.equals, recrutypId)});
        // Arrays.asList gives a fixed-size list backed by the query array, so adding or removing
        // elements throws.
        return Arrays.asList(types);
    }
}
