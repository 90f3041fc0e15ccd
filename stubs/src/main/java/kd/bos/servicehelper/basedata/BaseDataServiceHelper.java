/* Stand-in for the host platform: the control orgs of a basedata entity (records of bos_bdctrlorg). */
package kd.bos.servicehelper.basedata;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public final class BaseDataServiceHelper {

    private BaseDataServiceHelper() {
    }

    public static List<Long> getBdCtrlOrgs(String entity) {
        return ORM.create().query("bos_bdctrlorg", new QFilter("entitynum", "=", entity)).stream()
            .map(row -> row.getLong("org_id")).collect(Collectors.toList());
    }
}
