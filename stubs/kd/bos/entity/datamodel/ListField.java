// Platform stand-in.
package kd.bos.entity.datamodel;

public class ListField {
    private final String key;

    public ListField(String key) { this.key = key; }

    public String getListFieldKey() { return key; }
}
