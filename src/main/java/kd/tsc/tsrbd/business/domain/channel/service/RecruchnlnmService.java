/*
 * Sets up the recruitment channel list. It supplies a common filter column for the resume
 * acquisition method. It also narrows the list for users without the "view" permission item on the
 * list form.
 */
package kd.tsc.tsrbd.business.domain.channel.service;

import kd.bos.context.RequestContext;
import kd.bos.filter.FilterColumn;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 招聘渠道列表服务
 */
public final class RecruchnlnmService {

    /** 列表查看权限项 */
    private static final String VIEW_PERM_ITEM = "view";

    private RecruchnlnmService() {
    }

    /**
     * @return 常用过滤：简历获取方式
     */
    public static FilterColumn getCommonBaseDataFilterColumn() {
        // The column filters on the name of the linked resume acquisition method, not its id.
        return new FilterColumn("resacqmthd.name");
    }

    /**
     * 无该列表查看权限的用户只能看到预置渠道
     */
    public static void setFilter(String formId, SetFilterEvent event) {
        // The check uses the current user and the given form id. When the user lacks the
        // permission, a filter is added so only preset channels remain, combined with any filters
        // already in the event.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), formId, VIEW_PERM_ITEM)) {
            event.getQFilters().add(new QFilter("issyspreset", "=", Boolean.TRUE));
        }
    }
}
