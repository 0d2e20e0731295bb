// Platform stand-in.
package kd.bos.dataentity;

import java.util.*;

public class OperateOption {
    private final Map<String, String> variables = new HashMap<>();

    public void setVariableValue(String name, String value) { variables.put(name, value); }

    public String getVariableValue(String name) { return variables.get(name); }
}
