/*
 * Gives the inherited HR field-validation bill plugin the field keys "adminorg" and "employee".
 * The set is built once and returned on every call.
 */
package kd.tsc.tsrbd.formplugin.web.tpl;

import java.util.Set;

import kd.hr.hbp.common.util.guava.ImmutableSetUtil;
import kd.hr.hbp.formplugin.web.AbstractHRFieldValidateBillPlugin;

public final class HRFieldValidateBillPlugin extends AbstractHRFieldValidateBillPlugin {

    private static final Set<String> HR_FIELDS = ImmutableSetUtil.of("adminorg", "employee");

    @Override
    public Set<String> getHRFields() {
        return HR_FIELDS;
    }
}
