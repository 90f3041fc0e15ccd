/* Stand-in for the host platform: receives clicks of toolbar items. */
package kd.bos.form.control.events;

public interface ItemClickListener {

    void beforeItemClick(BeforeItemClickEvent evt);

    void itemClick(ItemClickEvent evt);
}
