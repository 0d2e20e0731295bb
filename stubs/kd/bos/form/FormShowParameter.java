// Platform stand-in.
package kd.bos.form;

import java.util.*;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {
    private final Map<String, Object> customParams = new HashMap<>();
    private String formId;
    private String caption;
    private Object pkId;
    private OperationStatus status = OperationStatus.VIEW;

    public String getFormId() { return formId; }

    public void setFormId(String formId) { this.formId = formId; }

    public String getCaption() { return caption; }

    public void setCaption(String caption) { this.caption = caption; }

    public Object getPkId() { return pkId; }

    public void setPkId(Object pkId) { this.pkId = pkId; }

    public OperationStatus getStatus() { return status; }

    public void setStatus(OperationStatus status) { this.status = status; }

    public Map<String, Object> getCustomParams() { return customParams; }

    public Object getCustomParam(String key) { return customParams.get(key); }

    public void setCustomParam(String key, Object value) { customParams.put(key, value); }
}
