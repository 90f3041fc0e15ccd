/* Stand-in for the host platform: keeps the given orgs that are on record in bos_org. */
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.ORM;

public final class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    public static List<Long> filterOrg(List<Long> orgIds, Long viewId, boolean includeSelf, boolean onlyEnable) {
        return orgIds.stream().filter(id -> ORM.create().loadSingle("bos_org", id) != null).collect(Collectors.toList());
    }
}
