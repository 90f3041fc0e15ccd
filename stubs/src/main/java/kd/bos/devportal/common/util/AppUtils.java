/* Stand-in for the host platform: the current user's page permission. */
package kd.bos.devportal.common.util;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean checkPagePermission(String formId, String permItemId) {
        return PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), formId, permItemId);
    }
}
