/*
 * Fills the interviewer's compact greeting card when its data is created. The current user goes
 * into userfield and a localized welcome text into textfield1, and then the avatar is chosen. The
 * employee linked to the user is looked up in hrpi_employee. If one is found, its headsculpture
 * becomes the defaultavatar image and the user avatar panel is hidden. Otherwise the user's own
 * picture field decides which of the two is hidden.
 */
package kd.tsc.tsrbd.formplugin.web.interviewer;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Image;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.infrastructure.client.employee.service.IHrpiEmployeeInfoService;
import kd.tsc.tsrbd.business.infrastructure.client.employee.service.PersonInfoHelper;

/**
 * 面试官：简洁式卡片视图自定义插件
 */
public final class IntverMsgCardPlugin extends AbstractFormPlugin {
    private static final String PICTURE_ID = "picturefield";
    private static final String DEFAULT_AVATAR = "defaultavatar";
    private static final String POSITION = "position";
    private static final String TSC_TSRBD_FORMPLUGIN = "tsc-tsrbd-formplugin";
    private static final String HRPI_EMPLOYEE = "hrpi_employee";


    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 头像和姓名
        long userId = UserServiceHelper.getCurrentUserId();
        this.getModel().setValue("userfield", userId);
        // 欢迎语
        String desc = ResManager.loadKDString("面试官您好！您有以下待办任务请处理","IntverMsgCardPlugin_0",TSC_TSRBD_FORMPLUGIN, new Object[0]);
        this.getModel().setValue("textfield1", desc);

        // 人员若有形象照取面试官的头像信息，如果没有形象照，则按用户头像决定显示
        long employeeId = IHrpiEmployeeInfoService.getInstance().getEmpId(userId);
        QFilter idQFilter = new QFilter("id", "=", employeeId);
        DynamicObject[] employeeDys = PersonInfoHelper.queryDynamicObjects(HRPI_EMPLOYEE, "id,number,name,headsculpture", new QFilter[]{idQFilter});
        // With no employee record, the user's picturefield decides: an empty value hides the user
        // avatar panel and leaves defaultavatar, and a present value hides defaultavatar so the
        // user avatar shows.
        if (employeeDys == null || employeeDys.length == 0) {
            List<Long> userIds = new ArrayList<>(1);
            userIds.add(userId);
            List<Map<String, Object>> userInfoList = UserServiceHelper.get(userIds, new String[]{PICTURE_ID}, new String[]{POSITION});
            // Assumes UserServiceHelper returns at least one entry for the single requested user.
            String pictureId = (String) (userInfoList.get(0)).get(PICTURE_ID);
            if (HRStringUtils.isEmpty(pictureId)) {
                this.getView().setVisible(Boolean.FALSE, new String[]{"flex_useravatarfield"});
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{DEFAULT_AVATAR});
            }
        } else {
            Image image = (Image) this.getView().getControl(DEFAULT_AVATAR);
            // Only the first matching employee is used, and its headsculpture is turned into a
            // full URL before being set.
            String headsculpture = employeeDys[0].getString("headsculpture");
            image.setUrl(HRImageUrlUtil.getImageFullUrl(headsculpture));
            // Both visibilities are set explicitly so the employee photo replaces the user avatar
            // panel.
            this.getView().setVisible(Boolean.TRUE, new String[]{DEFAULT_AVATAR});
            this.getView().setVisible(Boolean.FALSE, new String[]{"flex_useravatarfield"});
        }
    }
}
