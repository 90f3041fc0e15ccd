/*
 * Immutable pair of a controlled element and the permission item that guards it, built from one
 * "tsrbd_permitemop" row.
 */
package kd.tsc.tsrbd.common.entity.perm;

/**
 * 受权限项控制的操作：按钮、工具栏项或下拉值，及其权限项
 */
public final class OpPermItemEntity {

    /** 按钮、工具栏项标识或下拉值 */
    private final String key;
    /** 工具栏或下拉字段标识 */
    private final String parentKey;
    /** 操作标识 */
    private final String opKey;
    /** 权限项 */
    private final String permItemId;

    /**
     * Values are stored as given. Null is allowed and is compared with HRStringUtils.equals in
     * PermItemCommonService.
     */
    public OpPermItemEntity(String key, String parentKey, String opKey, String permItemId) {
        this.key = key;
        this.parentKey = parentKey;
        this.opKey = opKey;
        this.permItemId = permItemId;
    }

    public String getKey() {
        return key;
    }

    public String getParentKey() {
        return parentKey;
    }

    public String getOpKey() {
        return opKey;
    }

    public String getPermItemId() {
        return permItemId;
    }
}
