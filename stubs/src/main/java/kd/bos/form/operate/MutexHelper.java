/* Stand-in for the host platform: network locks on a record's operation, held by a user. */
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public final class MutexHelper {

    private static final Map<String, Long> HOLDERS = new ConcurrentHashMap<>();

    private MutexHelper() {
    }

    /** Takes the lock for the current user; when another user holds it, says so in message. */
    public static boolean require(String entity, Object pk, String operationKey, StringBuilder message) {
        long user = RequestContext.get().getCurrUserId();
        Long holder = HOLDERS.putIfAbsent(entity + "/" + pk + "/" + operationKey, user);
        if (holder != null && holder != user) {
            message.append("The data is locked by user ").append(holder).append('.');
            return false;
        }
        return true;
    }
}
