/* Stand-in for the host platform: a list box; keeps its items and the active one. */
package kd.bos.ext.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ListboxItem;
import kd.bos.form.control.Control;

public class Listbox extends Control {

    private final List<ListboxItem> items = new ArrayList<>();
    private String activeItem;

    public void addItems(List<ListboxItem> newItems) {
        items.addAll(newItems);
    }

    public List<ListboxItem> getItems() {
        return items;
    }

    public void activeItem(String itemId) {
        this.activeItem = itemId;
    }

    public String getActiveItem() {
        return activeItem;
    }
}
