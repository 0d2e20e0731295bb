// Platform stand-in.
package kd.bos.entity.list.column;

import kd.bos.entity.datamodel.ListField;

public class AbstractColumnDesc extends ListField {
    public AbstractColumnDesc(String key) { super(key); }

    public String getKey() { return getListFieldKey(); }

    public String getFieldKey() { return getListFieldKey(); }
}
