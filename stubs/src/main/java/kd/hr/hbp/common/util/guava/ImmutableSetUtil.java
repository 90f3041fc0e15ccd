/* Stand-in for the host platform: immutable sets (hands on to guava). */
package kd.hr.hbp.common.util.guava;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public final class ImmutableSetUtil {

    private ImmutableSetUtil() {
    }

    @SafeVarargs
    public static <T> Set<T> of(T... elements) {
        return ImmutableSet.copyOf(elements);
    }
}
