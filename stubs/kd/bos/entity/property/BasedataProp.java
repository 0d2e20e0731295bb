// Platform stand-in.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.*;

public class BasedataProp extends DynamicProperty {
    public BasedataProp(String name, DynamicObjectType complexType) { super(name, complexType, false); }
}
