/*
 * Stand-in for the host platform: permissions, from records of perm_userperm (user, entitynum,
 * permitem, org; no org means all orgs) and the admintype of bos_user.
 */
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.permission.model.AdminType;

public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static boolean checkPermission(long userId, String entityNum, String permItemId) {
        return !ORM.create().query("perm_userperm", new QFilter("user", "=", userId),
            new QFilter("entitynum", "=", entityNum), new QFilter("permitem", "=", permItemId)).isEmpty();
    }

    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeDisabled) {
        List<DynamicObject> perms = ORM.create().query("perm_userperm", new QFilter("user", "=", userId));
        boolean all = perms.stream().anyMatch(perm -> perm.getLong("org_id") == 0L);
        return new HasPermOrgResult(all, perms.stream().map(perm -> perm.getLong("org_id"))
            .filter(org -> org != 0L).distinct().collect(Collectors.toList()));
    }

    public static boolean isAdminUser(long userId, AdminType adminType) {
        DynamicObject user = ORM.create().loadSingle("bos_user", userId);
        return user != null && adminType.name().equals(user.getString("admintype"));
    }
}
