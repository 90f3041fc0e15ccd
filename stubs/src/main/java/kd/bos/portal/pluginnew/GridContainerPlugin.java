/*
 * Stand-in for the host platform: the base of card-grid portal pages. Drawing a scheme puts its
 * layout (a JSON array of cards {i, x, y, w, h}) in the page cache and one card per item in
 * gridcontainerap; the card configs and card-to-page map live in the page cache.
 */
package kd.bos.portal.pluginnew;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.form.container.GridContainer;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.ORM;

public class GridContainerPlugin extends AbstractFormPlugin implements TabSelectListener {

    @Override
    public void tabSelected(TabSelectEvent event) {
    }

    public void refreshGridContainer() {
        String schemeId = getPageCache().get("pgCache_currentScheme");
        if (schemeId != null) {
            refreshGridContainer(ORM.create().loadSingle("portal_scheme", schemeId));
        }
    }

    public void refreshGridContainer(DynamicObject scheme) {
        if (scheme == null) {
            return;
        }
        String layout = scheme.getString("layout");
        getPageCache().put("pgCache_currentScheme", String.valueOf(scheme.getPkValue()));
        getPageCache().put("layout", layout);
        GridContainer grid = getControl("gridcontainerap");
        grid.getCards().clear();
        JSONArray items = JSON.parseArray(layout);
        List<Map<String, Object>> cards = new ArrayList<>();
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            Map<String, Object> card = new HashMap<>();
            card.put("cardId", item.getString("i"));
            card.put("config", item);
            cards.add(card);
        }
        grid.addCards(cards);
    }

    protected Map<String, String> getAllCardConfigMap() {
        String json = getPageCache().get("cache_allCardConfig");
        Map<String, String> configs = new HashMap<>();
        if (json != null) {
            JSON.parseObject(json).forEach((key, value) -> configs.put(key, String.valueOf(value)));
        }
        return configs;
    }

    protected void updateCardPageMap(Map<String, String> newCardIdPageIdMap) {
        String json = getPageCache().get("cardPageMap");
        JSONObject cardPages = json == null ? new JSONObject() : JSON.parseObject(json);
        cardPages.putAll(newCardIdPageIdMap);
        getPageCache().put("cardPageMap", cardPages.toJSONString());
    }

    protected void showNewCardTypeForm(String cardType) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(cardType);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCloseCallBack(new CloseCallBack(this, "CallBack_showAddCardForm"));
        getView().showForm(parameter);
    }
}
