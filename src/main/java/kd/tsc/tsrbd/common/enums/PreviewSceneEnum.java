/*
 * Preview tab types, each with the key of its tab.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 预览页签类型
 */
public enum PreviewSceneEnum {

    /** 录用通知书 */
    OFFER_SCENE("offer");

    private final String combKey;

    PreviewSceneEnum(String combKey) {
        this.combKey = combKey;
    }

    public String getCombKey() {
        return combKey;
    }
}
