// Platform stand-in.
package kd.bos.entity.list.column;

public class BaseDataColumnDesc extends AbstractColumnDesc {
    public BaseDataColumnDesc(String key) { super(key); }
}
