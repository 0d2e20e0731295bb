// Platform stand-in: a map-backed data entity; reads take a dotted path ("org.id").
package kd.bos.dataentity.entity;

import java.util.*;

import kd.bos.dataentity.metadata.dynamicobject.*;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private final DataEntityState state = new DataEntityState();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (DynamicProperty property : type.getProperties()) {
            if (property.isCollection()) {
                values.put(property.getName(), new DynamicObjectCollection(property.getComplexType(), Collections.emptyList()));
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() { return type; }

    public DataEntityState getDataEntityState() { return state; }

    public void set(String name, Object value) { values.put(name, value); }

    /** A column whose name holds a dot is read first, else the path is followed. */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        Object head = dot < 0 ? null : values.get(path.substring(0, dot));
        return head instanceof DynamicObject ? ((DynamicObject) head).get(path.substring(dot + 1)) : null;
    }

    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public Date getDate(String path) { return (Date) get(path); }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    /** A loaded copy: its own values and collections, the same referenced objects. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        values.forEach((name, value) -> copy.values.put(name, value instanceof DynamicObjectCollection
                ? new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType(), (DynamicObjectCollection) value) : value));
        return copy;
    }
}
