/* Stand-in for the host platform: where a form is shown. */
package kd.bos.form;

public enum ShowType {
    InContainer, Modal, NonModal, MainNewTabPage, NewTabPage, SlideBill
}
