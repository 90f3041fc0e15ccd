/*
 * Pairs each link-type message variable id with the long id of its scene. Both lookups scan
 * values() in declaration order and return a new mutable list on each call.
 */
package kd.tsc.tsrbd.common.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * 链接类消息变量（tsrbd_msgvariable）及其所属场景
 */
public enum UrlKeyWordEnum {

    /** 简历链接 */
    RESUME_URL("1003", 1030L),
    /** Offer链接 */
    OFFER_URL("1005", 1090L);

    private final String urlId;
    private final long sceneId;

    UrlKeyWordEnum(String urlId, long sceneId) {
        this.urlId = urlId;
        this.sceneId = sceneId;
    }

    public static List<String> getAllUrlIds() {
        List<String> ids = new ArrayList<>();
        for (UrlKeyWordEnum value : values()) {
            ids.add(value.urlId);
        }
        return ids;
    }

    public static List<String> getUrlIdsBySceneId(long sceneId) {
        List<String> ids = new ArrayList<>();
        for (UrlKeyWordEnum value : values()) {
            // Scene ids are matched with primitive ==, so 1030 yields ["1003"] and an unmatched id
            // yields an empty list rather than null.
            if (value.sceneId == sceneId) {
                ids.add(value.urlId);
            }
        }
        return ids;
    }
}
