/* Stand-in for the host platform: the control unit of an org (field cu of bos_org). */
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public final class OrgServiceHelper {

    private OrgServiceHelper() {
    }

    public static long getCuByOrgId(long orgId) {
        DynamicObject org = ORM.create().loadSingle("bos_org", orgId);
        return org == null ? 0L : org.getLong("cu_id");
    }
}
