/* Stand-in for the host platform: the card grid of a portal page; keeps its cards. */
package kd.bos.ext.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class GridContainer extends Control {

    private final List<Map<String, Object>> cards = new ArrayList<>();

    public void addCards(List<Map<String, Object>> newCards) {
        cards.addAll(newCards);
    }

    public List<Map<String, Object>> getCards() {
        return cards;
    }
}
