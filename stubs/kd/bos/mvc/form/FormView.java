// Platform stand-in: the host's form view; fires a plugin's events and keeps what a user would see.
package kd.bos.mvc.form;

import java.util.*;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.*;
import kd.bos.form.events.*;
import kd.bos.form.field.*;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.*;

public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final AbstractFormPlugin plugin;
    private final FormDataModel model;
    private final Map<String, Object> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private Object returnData;
    private boolean closed;
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;

    /** Opens the form; a list show parameter opens its list and runs it. A null plugin opens a bare form. */
    public FormView(FormShowParameter formShowParameter, AbstractFormPlugin plugin) {
        this.formShowParameter = formShowParameter;
        this.plugin = plugin;
        boolean list = formShowParameter instanceof ListShowParameter;
        String entity = list ? ((ListShowParameter) formShowParameter).getBillFormId() : formShowParameter.getFormId();
        model = new FormDataModel(this, EntityMetadataCache.getDataEntityType(entity));
        if (plugin == null) {
            return;
        }
        plugin.setView(this);
        EventObject event = new EventObject(this);
        plugin.registerListener(event);
        plugin.preOpenForm(new PreOpenFormEventArgs(formShowParameter));
        if (formShowParameter.getPkId() != null) {
            model.load(formShowParameter.getPkId());
            plugin.afterLoadData(event);
        }
        plugin.beforeBindData(event);
        plugin.afterBindData(event);
        if (list) {
            ((BillList) getControl("billlistap")).refresh();
        }
    }

    public FormShowParameter getFormShowParameter() { return formShowParameter; }

    public AbstractFormPlugin getPlugin() { return plugin; }

    public FormDataModel getModel() { return model; }

    /** billlistap is the list; a basedata field gets a BasedataEdit, any other field a DateEdit. */
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            DynamicProperty property = model.getDataEntity().getDynamicObjectType().getProperty(k);
            // Any field that is not basedata gets a DateEdit here, whatever its type; the platform
            // returns the control that matches the field.
            return "billlistap".equals(k) ? new BillList(this)
                    : property != null && property.getComplexType() != null ? new BasedataEdit(property) : new DateEdit();
        });
    }

    public void cacheFormShowParameter() {
        // the show parameter lives as long as this view
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public boolean isVisible(String key) { return visible.getOrDefault(key, true); }

    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enable.put(key, enable);
        }
    }

    public boolean isEnable(String key) { return enable.getOrDefault(key, true); }

    /** Runs beforeDoOperation and, unless cancelled, afterDoOperation with a successful result. */
    public FormOperate invokeOperation(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugin.beforeDoOperation(before);
        if (!before.isCancel()) {
            // No operation service runs, and the result is always a success; the platform's view
            // executes the operation, and its result can fail.
            plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, new OperationResult(true)));
        }
        return operate;
    }

    /**
     * The options are ignored and nothing is shown here; the platform opens a message box for the
     * user.
     */
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmMessage = message;
        confirmListener = listener;
    }

    public String getConfirmMessage() { return confirmMessage; }

    /** The user answers the open confirm. */
    public void answerConfirm(MessageBoxResult result) {
        plugin.confirmCallBack(new MessageBoxClosedEvent(confirmListener.getCallBackId(), result));
    }

    public void returnDataToParent(Object returnData) { this.returnData = returnData; }

    public Object getReturnData() { return returnData; }

    public void close() { closed = true; }

    public boolean isClosed() { return closed; }
}
