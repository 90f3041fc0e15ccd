/* Stand-in for the host platform: finds the account book of an org (records of bos_acctbook). */
package kd.bos.param;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

public final class ParameterReader {

    private ParameterReader() {
    }

    public static Object queryAcctBookId(String cloudId, String appId, String viewType, long orgId) {
        List<DynamicObject> books = ORM.create().query("bos_acctbook", new QFilter("org", "=", orgId));
        return books.isEmpty() ? null : books.get(0).getPkValue();
    }
}
