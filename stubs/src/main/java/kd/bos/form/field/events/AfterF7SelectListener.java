/* Stand-in for the host platform: receives values picked in basedata pickers. */
package kd.bos.form.field.events;

public interface AfterF7SelectListener {

    void afterF7Select(AfterF7SelectEvent evt);
}
