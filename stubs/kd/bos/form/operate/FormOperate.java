// Platform stand-in.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
    private final String operateKey;
    private final OperateOption option = new OperateOption();

    public FormOperate(String operateKey) { this.operateKey = operateKey; }

    public String getOperateKey() { return operateKey; }

    public OperateOption getOption() { return option; }
}
