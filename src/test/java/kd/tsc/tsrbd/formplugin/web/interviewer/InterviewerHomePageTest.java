/*
 * Tests the interviewer home page, a grid container of cards. Opening it loads a portal scheme,
 * draws one card per layout entry and records the scheme and layout in the page cache. Dialogs
 * shown with close callbacks naming InterviewerHomePagePlugin send data back. The card picker adds
 * cards into free grid slots and opens each card form inside the container. The scheme picker
 * switches to another scheme, and a later refresh reloads that scheme from storage. Which scheme
 * loads on open depends on scheme type and on the org data present.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.ext.form.container.GridContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.tsc.tsrbd.Host;

/** J11: the interviewer's home page. */
class InterviewerHomePageTest {

    /**
     * Action id of the card picker's close callback.
     */
    private static final String ADD_CARD = "CallBack_showAddCardForm";
    /**
     * Cards a and b sit side by side from x 0 to 8, and b is two rows high, so the next free 4 by
     * 1 slots are (8,0) and (0,1), as assertSlot checks below.
     */
    private static final String TWO_CARDS = "[{\"i\":\"a\",\"x\":0,\"y\":0,\"w\":4,\"h\":1},"
        + "{\"i\":\"b\",\"x\":4,\"y\":0,\"w\":4,\"h\":2}]";

    @Test
    void bindDrawsTheDefaultSchemeAndReturnedCardsFillFreeSlots() {
        Host.reset(7L);
        // A personal type 2 scheme with flag 0 and an empty layout; the expected cards a and b
        // come from the default scheme inserted next.
        scheme("2", "0", "[]");
        // Default type 1 scheme for this app and entity; the layout is stored as a JSON string
        // value, hence toJSONString on JSON text.
        long defaultScheme = Host.insert("portal_scheme", "{\"schemetype\":\"1\",\"pagetype\":\"0\",\"bizappid\":"
            + "\"tsrbd\",\"entityid\":\"tsrbd_intverhomepage\",\"layout\":" + JSON.toJSONString(TWO_CARDS) + "}");
        FormView home = Host.open("tsrbd_intverhomepage");
        assertEquals(Arrays.asList("a", "b"), cardIds(home));
        assertEquals(String.valueOf(defaultScheme), home.getPageCache().get("pgCache_currentScheme"));

        FormShowParameter cardPicker = new FormShowParameter();
        cardPicker.setFormId("tsrbd_card_custom_config");
        // Returning a config of type bos_card_custom_config adds no card; the page opens its own
        // modal card dialog instead.
        dialogReturns(home, cardPicker, ADD_CARD, config("bos_card_custom_config", null));
        FormShowParameter dialog = home.getShownForms().get(1);
        assertEquals("tsrbd_card_custom_config", dialog.getFormId());
        assertEquals(ShowType.Modal, dialog.getOpenStyle().getShowType());
        assertEquals(2, cardIds(home).size());

        FormView config = Host.child(home, "tsrbd_card_custom_config");
        // Of these three configs, the one with a null card type adds nothing, so two cards are
        // added for four in all.
        config.returnDataToParent(new ArrayList<>(Arrays.asList(config("bos_card_custom", "tsrbd_todayintvcard"),
            config(null, "tsrbd_overviewcard"), config("bos_card_custom", "tsrbd_overviewcard"))));
        config.close();
        List<Map<String, Object>> cards = home.<GridContainer>getControl("gridcontainerap").getCards();
        assertEquals(4, cards.size());
        // The first new card takes the slot to the right of the others at (8,0), the second the
        // slot under a at (0,1).
        assertSlot(cards.get(2), 8, 0);
        assertSlot(cards.get(3), 0, 1);
        // Each added card opens inside the grid container with its card id; the shown forms are
        // the picker, the modal, today and overview.
        FormShowParameter today = home.getShownForms().get(2);
        String cardId = (String) cards.get(2).get("cardId");
        assertEquals("tsrbd_todayintvcard", today.getFormId());
        assertEquals(ShowType.InContainer, today.getOpenStyle().getShowType());
        assertEquals("gridcontainerap", today.getOpenStyle().getTargetKey());
        assertEquals(cardId, today.getOpenStyle().getCustParam().get("cardId"));
        assertNotNull(home.getView(today.getPageId()));
        assertEquals("tsrbd_overviewcard", home.getShownForms().get(3).getFormId());
        assertEquals(4, home.getShownForms().size());
        // The page cache maps the card id to the card's page id, keeps each card's config and
        // holds the four-entry layout.
        assertEquals(today.getPageId(), JSON.parseObject(home.getPageCache().get("cardPageMap")).get(cardId));
        assertTrue(JSON.parseObject(home.getPageCache().get("cache_allCardConfig")).containsKey(cardId));
        assertEquals(4, JSON.parseArray(home.getPageCache().get("layout")).size());
    }

    @Test
    void bindLoadsThePersonalSchemeOfTheOrgModeAndAPickReloadsAndSurvivesRefresh() {
        Host.reset(7L);
        // Two type 2 schemes differing only in the multi-org flag, and a type 3 scheme that is not
        // loaded on open.
        scheme("2", "1", "[{\"i\":\"multi\",\"x\":0,\"y\":0,\"w\":4,\"h\":1}]");
        scheme("2", "0", "[{\"i\":\"single\",\"x\":0,\"y\":0,\"w\":4,\"h\":1}]");
        long picked = scheme("3", "0", TWO_CARDS);
        FormView home = Host.open("tsrbd_intverhomepage");
        assertEquals(Collections.singletonList("single"), cardIds(home));

        // After orgs are added, a newly opened page loads the flag-1 scheme instead.
        Host.insert("bos_org", "{}");
        Host.insert("bos_org", "{}");
        assertEquals(Collections.singletonList("multi"), cardIds(Host.open("tsrbd_intverhomepage")));

        ListShowParameter picker = new ListShowParameter();
        picker.setBillFormId("portal_scheme");
        // The scheme picker returns the picked primary key; the page redraws from that scheme and
        // records it as current.
        dialogReturns(home, picker, "CallBack_getScheme", new ListSelectedRowCollection(picked));
        assertEquals(Arrays.asList("a", "b"), cardIds(home));
        assertEquals(String.valueOf(picked), home.getPageCache().get("pgCache_currentScheme"));

        // Editing the picked scheme in storage and then refreshing shows the new layout, so
        // refresh reloads the current scheme, not the one loaded on open.
        DynamicObject scheme = ORM.create().loadSingle("portal_scheme", picked);
        scheme.set("layout", "[{\"i\":\"c\",\"x\":0,\"y\":0,\"w\":4,\"h\":1}]");
        ORM.create().save(scheme);
        home.invokeOperation("refresh");
        assertEquals(Collections.singletonList("c"), cardIds(home));
    }

    private static long scheme(String type, String multiOrg, String layout) {
        // Stores a personal scheme for the fixed userid; the layout text is stored as a JSON
        // string value.
        return Host.insert("portal_scheme", "{\"schemetype\":\"" + type + "\",\"userid\":33333333333333,"
            + "\"pagetype\":\"0\",\"ismultiorg\":\"" + multiOrg + "\",\"layout\":" + JSON.toJSONString(layout) + "}");
    }

    /**
     * Either value may be null; both are put as given.
     */
    private static Map<String, Object> config(String cardType, String formNumber) {
        Map<String, Object> config = new HashMap<>();
        config.put("cardType", cardType);
        config.put("cardformnum", formNumber);
        return config;
    }

    /** The host shows a dialog of the page (a card or scheme picker) that closes with return data. */
    private static void dialogReturns(FormView home, FormShowParameter dialog, String actionId, Object data) {
        // The callback names the home page plugin and the action id, so closing the dialog hands
        // its return data to that plugin.
        dialog.setCloseCallBack(new CloseCallBack(InterviewerHomePagePlugin.class.getName(), actionId));
        home.showForm(dialog);
        // The host keeps the shown dialog as a view under the page id set during showForm.
        FormView view = (FormView) home.getView(dialog.getPageId());
        view.returnDataToParent(data);
        view.close();
    }

    /**
     * Card ids in grid order.
     */
    private static List<Object> cardIds(FormView home) {
        return home.<GridContainer>getControl("gridcontainerap").getCards().stream().map(card -> card.get("cardId"))
            .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static void assertSlot(Map<String, Object> card, int x, int y) {
        // Every card added here is 4 wide and 1 high; only x and y vary.
        Map<String, Object> slot = (Map<String, Object>) card.get("config");
        assertEquals(Arrays.asList(4, 1, x, y), Arrays.asList(slot.get("w"), slot.get("h"), slot.get("x"), slot.get("y")));
    }
}
