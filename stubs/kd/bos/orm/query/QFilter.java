// Platform stand-in: a query condition, evaluated on a row as a database would compare values.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.*;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** Whether the row meets this condition and all those joined to it; a null value meets none. */
    public boolean test(DynamicObject row) {
        Comparable<Object> left = norm(row.get(property));
        return left != null && compare(left) && ands.stream().allMatch(filter -> filter.test(row));
    }

    private boolean compare(Comparable<Object> left) {
        if (cp.endsWith("in")) {
            return cp.startsWith("not") != values().anyMatch(v -> compare(left, v) == 0);
        }
        int result = compare(left, value);
        switch (cp) {
            case "=": return result == 0;
            case "!=": return result != 0;
            case "<": return result < 0;
            case "<=": return result <= 0;
            case ">": return result > 0;
            // Any other operator, such as like, falls to >= here, whereas the platform's QFilter
            // turns each operator into its own SQL comparison.
            default: return result >= 0;
        }
    }

    private Stream<?> values() {
        return value instanceof Collection ? ((Collection<?>) value).stream() : Arrays.stream((Object[]) value);
    }

    /** Numbers, numeric texts, characters, booleans and dates compare by value; a referenced row by its id. */
    @SuppressWarnings("unchecked")
    public static Comparable<Object> norm(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        if (value instanceof Boolean) {
            value = (Boolean) value ? 1 : 0;
        }
        if (value instanceof Date) {
            value = ((Date) value).getTime();
        }
        if (value == null) {
            return null;
        }
        try {
            return (Comparable<Object>) (Object) new BigDecimal(value.toString());
        } catch (NumberFormatException e) {
            return (Comparable<Object>) (Object) value.toString();
        }
    }

    public static int compare(Comparable<Object> left, Object right) {
        Comparable<Object> other = norm(right);
        if (other == null) {
            return left == null ? 0 : 1;
        }
        if (left == null) {
            return -1;
        }
        return left.getClass() == other.getClass() ? left.compareTo(other) : left.toString().compareTo(other.toString());
    }
}
