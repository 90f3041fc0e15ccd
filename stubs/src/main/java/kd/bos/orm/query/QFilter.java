/*
 * Stand-in for the host platform: a query condition, evaluated in memory against data objects.
 * Supports = != > >= < <= in and not in, chained with and/or from left to right, on dotted paths
 * (through basedata, entries and multi-basedata rows). Basedata compares by id, numbers by value,
 * booleans also against "1"/"0".
 */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {Boolean.TRUE, filter});
        return this;
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {Boolean.FALSE, filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public boolean test(DynamicObject object) {
        boolean result = matches(values(object, property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(object);
            result = (Boolean) nest[0] ? result && next : result || next;
        }
        return result;
    }

    private boolean matches(List<Object> candidates) {
        switch (cp) {
            case "!=":
            case "<>":
                return candidates.stream().noneMatch(v -> Integer.valueOf(0).equals(compareValues(v, value)));
            case "in":
                return candidates.stream().anyMatch(v -> valueList().stream().anyMatch(x -> Integer.valueOf(0).equals(compareValues(v, x))));
            case "not in":
                return candidates.stream().noneMatch(v -> valueList().stream().anyMatch(x -> Integer.valueOf(0).equals(compareValues(v, x))));
            default:
                return candidates.stream().anyMatch(v -> accepts(compareValues(v, value)));
        }
    }

    private boolean accepts(Integer order) {
        if (order == null) {
            return false;
        }
        switch (cp) {
            case "=":
                return order == 0;
            case ">":
                return order > 0;
            case ">=":
                return order >= 0;
            case "<":
                return order < 0;
            case "<=":
                return order <= 0;
            default:
                // Operators such as like or is null, which the platform's filters accept, end here
                // and throw when the filter is tested, not when it is built.
                throw new IllegalArgumentException("Unknown compare operator " + cp);
        }
    }

    private List<Object> valueList() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        return value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
    }

    private static List<Object> values(Object node, String path) {
        List<Object> result = new ArrayList<>();
        if (node instanceof Collection) {
            for (Object item : (Collection<?>) node) {
                result.addAll(values(item, path));
            }
            return result;
        }
        if (!(node instanceof DynamicObject)) {
            return result;
        }
        DynamicObject object = (DynamicObject) node;
        int dot = path.indexOf('.');
        if (dot < 0) {
            DynamicProperty property = (DynamicProperty) object.getDataEntityType().getProperty(path);
            // A basedata value compares by the id it holds, whether or not that record exists.
            result.add(object.get(property != null && "basedata".equals(property.getKind()) ? path + "_id" : path));
            return result;
        }
        Object head = object.get(path.substring(0, dot));
        return values(head, path.substring(dot + 1));
    }

    /** Orders two values as the store does; null when they can't be compared. */
    public static Integer compareValues(Object left, Object right) {
        Object a = left instanceof DynamicObject ? ((DynamicObject) left).getPkValue() : left;
        Object b = right instanceof DynamicObject ? ((DynamicObject) right).getPkValue() : right;
        if (a == null || b == null) {
            return a == b ? 0 : null;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(isTrue(a), isTrue(b));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null && (a instanceof Number || b instanceof Number)) {
            return x.compareTo(y);
        }
        return Integer.signum(a.toString().compareTo(b.toString()));
    }

    private static boolean isTrue(Object value) {
        return Boolean.TRUE.equals(value) || "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
    }

    private static BigDecimal number(Object value) {
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        try {
            return new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
