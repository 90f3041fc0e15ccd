/*
 * Preset message scenes, each tied to the base data id of its preset record.
 */
package kd.tsc.tsrbd.common.enums;

/**
 * 消息场景（tsrbd_msgscene 预置数据）
 */
public enum CfgMsgScenes {

    /** 人才-通知 */
    TALENT_NOTIFY("1010"),
    /** 人才-更新简历 */
    TALENT_UPDATE_RESUME("1020"),
    /** 人才-投递简历 */
    TALENT_DELIVER_RESUME("1030"),
    /** 招聘管理者-推荐简历 */
    TALENT_SHARE_CANDIDATE("1040");

    /**
     * Kept as a string, matching how the preset id is stored.
     */
    private final String baseDataId;

    CfgMsgScenes(String baseDataId) {
        this.baseDataId = baseDataId;
    }

    public String getBaseDataId() {
        return baseDataId;
    }
}
