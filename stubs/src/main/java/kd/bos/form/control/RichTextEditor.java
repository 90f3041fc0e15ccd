/* Stand-in for the host platform: a rich text editor; keeps its text on the server side. */
package kd.bos.form.control;

public class RichTextEditor extends Control {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
