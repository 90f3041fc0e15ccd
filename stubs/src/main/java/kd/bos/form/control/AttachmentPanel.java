/* Stand-in for the host platform: an attachment panel; keeps the attachments bound to it. */
package kd.bos.form.control;

public class AttachmentPanel extends Control {

    private Object data;

    public Object getData() {
        return data;
    }

    public void bindData(Object data) {
        this.data = data;
    }
}
