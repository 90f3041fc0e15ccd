/*
 * Stand-in for the host platform: portal scheme lookups (records of portal_scheme: layout,
 * schemetype "1" business default or "2" personal, userid, ismultiorg, pagetype, bizappid,
 * entityid) and the placing of a new card in a layout.
 */
package kd.bos.portal.pluginnew;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.constant.SchemeType;

public final class CardUtils {

    private CardUtils() {
    }

    /** The first free place, row by row, for a w x h card in a grid of cols columns. */
    public static HashMap<String, Object> getLayoutForNewCard(String layout, int w, int h, int cols) {
        JSONArray items = JSON.parseArray(layout);
        for (int y = 0; ; y++) {
            for (int x = 0; x + w <= cols; x++) {
                if (isFree(items, x, y, w, h)) {
                    HashMap<String, Object> place = new HashMap<>();
                    place.put("w", w);
                    place.put("h", h);
                    place.put("x", x);
                    place.put("y", y);
                    return place;
                }
            }
        }
    }

    private static boolean isFree(JSONArray items, int x, int y, int w, int h) {
        for (int i = 0; items != null && i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean apart = x + w <= item.getIntValue("x") || item.getIntValue("x") + item.getIntValue("w") <= x
                || y + h <= item.getIntValue("y") || item.getIntValue("y") + item.getIntValue("h") <= y;
            if (!apart) {
                return false;
            }
        }
        return true;
    }

    /** A page opened on its own, not inside another page, is a main page. */
    public static boolean isMainPage(IFormView view) {
        return view.getParentView() == null;
    }

    public static String getPageType(IFormView view) {
        return isMainPage(view) ? "0" : "1";
    }

    public static String getAppIdFromView(IFormView view) {
        return view.getFormShowParameter().getAppId();
    }

    public static boolean isHaveSchemeRecord(String schemeId) {
        return ORM.create().loadSingle("portal_scheme", schemeId) != null;
    }

    public static Long getDefaultSchemeId(String pageType, String bizAppId, String entityId) {
        List<DynamicObject> schemes = ORM.create().query("portal_scheme", new QFilter("schemetype", "=", "1"),
            new QFilter("pagetype", "=", pageType), new QFilter("bizappid", "=", bizAppId),
            new QFilter("entityid", "=", entityId));
        return schemes.isEmpty() ? null : schemes.get(0).getLong("id");
    }

    /** The portal runs several orgs when more than one org is on record. */
    public static boolean isMultiOrgMode() {
        return ORM.create().query("bos_org").size() > 1;
    }

    public static DynamicObject loadScheme(SchemeType type, Long userId, String fields, List<QFilter> filters,
                                           boolean isMainPage, IFormView view) {
        List<QFilter> all = new ArrayList<>(filters);
        all.add(new QFilter("schemetype", "=", type.getValue()));
        all.add(new QFilter("userid", "=", userId));
        all.add(new QFilter("pagetype", "=", isMainPage ? "0" : "1"));
        List<DynamicObject> schemes = ORM.create().query("portal_scheme", all.toArray(new QFilter[0]));
        return schemes.isEmpty() ? null : schemes.get(0);
    }
}
