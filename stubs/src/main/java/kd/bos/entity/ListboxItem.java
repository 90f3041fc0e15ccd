/* Stand-in for the host platform: an item of a list box. */
package kd.bos.entity;

public class ListboxItem {

    private final String id;
    private final String content;

    public ListboxItem(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
