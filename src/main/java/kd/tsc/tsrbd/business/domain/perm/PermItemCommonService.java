/*
 * Applies permission items configured per form in "tsrbd_permitemop" to a form view. Each public
 * method reads the rows of one type (view, button, toolbar or prop) for the view's entity. It then
 * either lists them or checks them against the current user, hiding, disabling or warning as
 * needed. The configuration is queried again on every call and is not cached.
 */
package kd.tsc.tsrbd.business.domain.perm;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.common.entity.perm.OpPermItemEntity;

/**
 * 权限子项：表单上受权限项控制的按钮、工具栏项、下拉值与控件（tsrbd_permitemop 配置）
 */
public final class PermItemCommonService {

    /**
     * Holds no state, so the single instance can be shared by all callers.
     */
    private static final PermItemCommonService INSTANCE = new PermItemCommonService();

    private static final String TYPE_BUTTON = "button";
    private static final String TYPE_TOOLBAR = "toolbar";
    private static final String TYPE_PROP = "prop";
    private static final String TYPE_VIEW = "view";

    private PermItemCommonService() {
    }

    public static PermItemCommonService getInstance() {
        return INSTANCE;
    }

    /**
     * Rows are matched on both the view's entity id and the given type. A form with no
     * configuration gives an empty set.
     */
    private Set<OpPermItemEntity> getItems(IFormView view, String type) {
        DynamicObject[] items = new HRBaseServiceHelper("tsrbd_permitemop").query(new QFilter[] {
            new QFilter("formid", "=", view.getEntityId()), new QFilter("type", "=", type)});
        // LinkedHashSet keeps query order. OpPermItemEntity does not override equals, so every row
        // stays in the set, duplicates included.
        Set<OpPermItemEntity> entities = new LinkedHashSet<>(items.length);
        for (DynamicObject item : items) {
            entities.add(new OpPermItemEntity(item.getString("key"), item.getString("parentkey"),
                item.getString("opkey"), item.getString("permitem")));
        }
        return entities;
    }

    /**
     * Each check is made against the view's entity id, using the permission item stored on the
     * row.
     */
    private boolean hasPerm(IFormView view, OpPermItemEntity item) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), view.getEntityId(),
            item.getPermItemId());
    }

    /**
     * 隐藏无查看权限的控件
     */
    public void loadDataHandleViewPerm(IFormView view) {
        // Hides each configured control the user lacks permission for. Controls the user may see
        // are left unchanged, not explicitly shown.
        for (OpPermItemEntity item : getItems(view, TYPE_VIEW)) {
            if (!hasPerm(view, item)) {
                view.setVisible(Boolean.FALSE, item.getKey());
            }
        }
    }

    /**
     * 锁定无查看权限的控件
     */
    public void afterBindDataHandleViewPerm(IFormView view) {
        // Same rule as the hide method, but the controls are disabled instead of hidden, for use
        // after data binding.
        for (OpPermItemEntity item : getItems(view, TYPE_VIEW)) {
            if (!hasPerm(view, item)) {
                view.setEnable(Boolean.FALSE, item.getKey());
            }
        }
    }

    public Set<OpPermItemEntity> getPermItemOpList(IFormView view) {
        return getItems(view, TYPE_BUTTON);
    }

    /**
     * @return 含受控项的工具栏
     */
    public Set<String> getPermItemOpToolBarSet(IFormView view) {
        // Collects the distinct parent keys of the toolbar rows into an unordered set.
        return getItems(view, TYPE_TOOLBAR).stream().map(OpPermItemEntity::getParentKey).collect(Collectors.toSet());
    }

    public Set<OpPermItemEntity> getPermItemPropChangeOpList(IFormView view) {
        return getItems(view, TYPE_PROP);
    }

    /**
     * 校验下拉值的权限，无权限时提示
     *
     * @param name 下拉值名称
     */
    public boolean checkPermItemOp(OpPermItemEntity item, String name, IFormView view) {
        boolean hasPerm = hasPerm(view, item);
        if (!hasPerm) {
            view.showTipNotification(String.format(ResManager.loadKDString("无“%s”的权限。", "PermItemCommonService_0",
                "tsc-tsrbd-business"), name));
        }
        return hasPerm;
    }

    /**
     * 校验按钮或工具栏项的操作权限，不受控的操作直接通过，无权限时提示
     */
    public boolean checkPermItemOp(String key, String opKey, IFormView view) {
        // The button rows and toolbar rows are merged into one set before the search, so the same
        // key and operation pair is matched against either type.
        Set<OpPermItemEntity> items = getItems(view, TYPE_BUTTON);
        items.addAll(getItems(view, TYPE_TOOLBAR));
        // The first row whose key and operation key both match decides the result. Its operation
        // key is passed as the display name in the tip.
        for (OpPermItemEntity item : items) {
            if (HRStringUtils.equals(key, item.getKey()) && HRStringUtils.equals(opKey, item.getOpKey())) {
                return checkPermItemOp(item, opKey, view);
            }
        }
        // An operation with no matching configured row is allowed.
        return true;
    }
}
