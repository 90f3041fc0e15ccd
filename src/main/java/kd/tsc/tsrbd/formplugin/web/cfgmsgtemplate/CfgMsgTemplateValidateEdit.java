/*
 * Form plugin that checks a message template's channel choice against the scene passed in by the
 * opening form, and stops sending when the email subject check fails. When msgchannellist changes,
 * scenes in the first set get a tip on that field. For scenes also in the email set,
 * validMsgChannel decides whether the tip is a warning or a success. The scene is read again from
 * the "msgSceneType" custom param on every event, so no state is kept between calls.
 */
package kd.tsc.tsrbd.formplugin.web.cfgmsgtemplate;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FieldTip;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service.CfgMsgFormService;
import kd.tsc.tsrbd.common.enums.CfgMsgScenes;

public final class CfgMsgTemplateValidateEdit extends HRDataBaseEdit {

    /**
     * Scenes whose msgchannellist changes produce a field tip: the three email scenes plus
     * TALENT_NOTIFY.
     */
    private static final Set<String> SCENE_IGNORE_YZJ_SET = Collections.unmodifiableSet(Sets.newHashSet(
        CfgMsgScenes.TALENT_NOTIFY.getBaseDataId(),
        CfgMsgScenes.TALENT_UPDATE_RESUME.getBaseDataId(),
        CfgMsgScenes.TALENT_DELIVER_RESUME.getBaseDataId(),
        CfgMsgScenes.TALENT_SHARE_CANDIDATE.getBaseDataId()
    ));
    /**
     * A subset of the set above; only these scenes call validMsgChannel. TALENT_NOTIFY is not in
     * it, so it always gets the success tip.
     */
    private static final Set<String> SCENE_BIND_EMAIL_SET = Collections.unmodifiableSet(Sets.newHashSet(
        CfgMsgScenes.TALENT_DELIVER_RESUME.getBaseDataId(),
        CfgMsgScenes.TALENT_SHARE_CANDIDATE.getBaseDataId(),
        CfgMsgScenes.TALENT_UPDATE_RESUME.getBaseDataId()
    ));

    @Override
    public void propertyChanged(final PropertyChangedArgs e) {

        Object sceneTypeObj = this.getView().getFormShowParameter().getCustomParam("msgSceneType");
        String sceneType = null;
        if(sceneTypeObj != null) {
            sceneType = sceneTypeObj.toString();
        }
        // A missing scene param means no check runs for any field.
        if (sceneType == null) {
            return;
        }
        String propertyName = e.getProperty().getName();
        if ("msgchannellist".equals(propertyName) && SCENE_IGNORE_YZJ_SET.contains(sceneType)) {
            // 当类型为人才-投递简历、招聘管理者-推荐简历或人才-更新简历时，校验是否绑定电子邮件。
            boolean validResult = false;
            // Scenes outside the email set leave validResult false and fall to the success branch.
            if(SCENE_BIND_EMAIL_SET.contains(sceneType)) {
                validResult = CfgMsgFormService.validMsgChannel(this.getView());
            }
            FieldTip msgChannelTip;
            // A true result raises a warning card saying email is required for this template type.
            if(validResult) {
                msgChannelTip = new FieldTip(FieldTip.FieldTipsLevel.Warning,
                        FieldTip.FieldTipsTypes.backCard,
                        propertyName,
                        ResManager.loadKDString("该类型消息模板电子邮件为必填项", "CfgMsgTemplateValidateEdit_0", "tsc-tsrbd-business", new Object[0]));
            } else {
                // An Info-level tip with no text, marked as success, replaces any earlier warning
                // on the same field.
                msgChannelTip = new FieldTip(FieldTip.FieldTipsLevel.Info,
                        FieldTip.FieldTipsTypes.others,
                        propertyName, null);
                msgChannelTip.setSuccess(true);
            }
            this.getView().showFieldTip(msgChannelTip);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The source is cast to FormOperate, so every operation reaching this form must come from
        // one.
        FormOperate operate = (FormOperate) args.getSource();
        String key = operate.getOperateKey();
        if(key.equalsIgnoreCase("save")) {
        }
        if(key.equalsIgnoreCase("sendmessage")) {
            // A true result cancels sendmessage; false lets it run.
            boolean validResult = CfgMsgFormService.validEmailthemeIsEmpty(this.getView());
            if(validResult) {
                args.setCancel(true);
            }
        }
    }


}
