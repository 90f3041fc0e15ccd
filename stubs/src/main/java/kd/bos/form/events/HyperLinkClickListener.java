/* Stand-in for the host platform: receives hyperlink clicks of an entry grid. */
package kd.bos.form.events;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent event);
}
