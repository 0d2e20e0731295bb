// Platform stand-in.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private final String name;
    private final DynamicObjectType complexType;
    private final boolean collection;
    int ordinal;

    public DynamicProperty(String name, DynamicObjectType complexType, boolean collection) {
        this.name = name;
        this.complexType = complexType;
        this.collection = collection;
    }

    public String getName() { return name; }

    public int getOrdinal() { return ordinal; }

    public DynamicObjectType getComplexType() { return complexType; }

    public boolean isCollection() { return collection; }
}
