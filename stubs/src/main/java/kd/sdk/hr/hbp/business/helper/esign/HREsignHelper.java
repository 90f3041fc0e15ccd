/* Stand-in for the host platform: opens the common-variable page of a scene. */
package kd.sdk.hr.hbp.business.helper.esign;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

public final class HREsignHelper {

    private HREsignHelper() {
    }

    public static void showCommonVariablePage(IFormView view, long sceneId, String templateId, String source) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hbp_commonvariable");
        parameter.setCustomParam("sceneId", sceneId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(parameter);
    }
}
