// Platform stand-in.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.*;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) { this.name = name; }

    public String getName() { return name; }

    public void addProperty(DynamicProperty property) {
        property.ordinal = properties.size();
        properties.put(property.getName(), property);
    }

    public DynamicProperty getProperty(String name) { return properties.get(name); }

    public Collection<DynamicProperty> getProperties() { return properties.values(); }
}
