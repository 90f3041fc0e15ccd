/*
 * Exposes the current request's user id, read from RequestContext on every call rather than
 * cached.
 */
package kd.tsc.tsrbd.common.util;

import kd.bos.context.RequestContext;

/**
 * 请求上下文
 */
public final class TSCRequestContext {

    private TSCRequestContext() {
    }

    /**
     * @return 当前用户id
     */
    public static long getUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
