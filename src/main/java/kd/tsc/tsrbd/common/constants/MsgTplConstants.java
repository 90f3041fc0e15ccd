/*
 * Primary keys of the preset message channels. The email and SMS keys serve as map keys for the
 * variable panels in CfgMsgFormService.
 */
package kd.tsc.tsrbd.common.constants;

/**
 * 消息渠道预置数据主键（tsrbd_msgchnl）
 */
public final class MsgTplConstants {

    /** 电子邮件 */
    public static final Long EMAIL_CHANNEL_PRIMARY_KEY = 1010L;
    /** 短信 */
    public static final Long SMS_CHANNEL_PRIMARY_KEY = 1020L;
    /** 即时消息 */
    public static final Long YZJ_CHANNEL_PRIMARY_KEY = 1030L;

    private MsgTplConstants() {
    }
}
