/*
 * Holds the form id of the message template preview form.
 */
package kd.tsc.tsrbd.common.constants;

/**
 * 消息模板常量
 */
public final class CfgMsgTemplateConstants {

    /** 分栏预览表单：按页签显示每个预览项 */
    public static final String MSG_TEMPLATE_PREVIEW_ENTITY = "tsrbd_msgtemppreview";

    private CfgMsgTemplateConstants() {
    }
}
