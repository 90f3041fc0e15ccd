/* Stand-in for the host platform: the compare operators of a query filter. */
package kd.bos.orm.query;

public final class QCP {

    public static final String equals = "=";
    public static final String not_in = "not in";

    private QCP() {
    }
}
