/* Stand-in for the host platform: the current user and user records (bos_user). */
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;

public final class UserServiceHelper {

    private UserServiceHelper() {
    }

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /** One map per user found, holding its id and the asked fields. */
    public static List<Map<String, Object>> get(List<Long> userIds, String[] fields, String[] entryFields) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Long userId : userIds) {
            DynamicObject user = ORM.create().loadSingle("bos_user", userId);
            if (user != null) {
                Map<String, Object> info = new HashMap<>();
                info.put("id", userId);
                for (String field : fields) {
                    info.put(field, user.get(field));
                }
                users.add(info);
            }
        }
        return users;
    }

    public static Map<String, Object> getUserInfoByID(Long userId) {
        DynamicObject user = ORM.create().loadSingle("bos_user", userId);
        Map<String, Object> info = new HashMap<>();
        if (user != null) {
            info.put("id", userId);
            info.put("name", user.getString("name"));
        }
        return info;
    }
}
