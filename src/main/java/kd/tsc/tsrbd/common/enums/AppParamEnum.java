/*
 * Lists the applications that have an application parameter form. Each constant carries a tree
 * key, a display name, a tree position, the parameter form id and the app id. valueByKey finds a
 * constant by its key.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 有应用参数表单的应用：标识（树节点）、名称、树中位置、参数表单、应用
 */
public enum AppParamEnum {

    TSIRM("tsirm", "内部招聘", 0, "tsirm_appparam", "tsirm"),
    TSRSC("tsrsc", "招聘共享服务", 1, "tsrbd_tsrscparam", "tsrsc");

    private final String key;
    private final String desc;
    /**
     * The position in the parameter tree, starting at 0.
     */
    private final int index;
    private final String formId;
    private final String appId;

    AppParamEnum(String key, String desc, int index, String formId, String appId) {
        this.key = key;
        this.desc = desc;
        this.index = index;
        this.formId = formId;
        this.appId = appId;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndex() {
        return index;
    }

    public String getFormId() {
        return formId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * @return 标识对应的应用，无则为 null
     */
    public static AppParamEnum valueByKey(String key) {
        // A linear scan over all constants. A null or unknown key returns null; for example,
        // "tsrsc" gives TSRSC.
        for (AppParamEnum value : values()) {
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }
}
