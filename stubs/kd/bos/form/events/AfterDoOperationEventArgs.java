// Platform stand-in.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.operate.result.OperationResult;

public class AfterDoOperationEventArgs extends EventObject {
    private final OperationResult operationResult;

    public AfterDoOperationEventArgs(Object operate, OperationResult operationResult) {
        super(operate);
        this.operationResult = operationResult;
    }

    public OperationResult getOperationResult() { return operationResult; }
}
