// Platform stand-in.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.*;
import kd.bos.mvc.form.*;

public abstract class AbstractFormPlugin {
    private FormView view;

    public void setView(FormView view) { this.view = view; }

    public FormView getView() { return view; }

    public FormDataModel getModel() { return view.getModel(); }

    public <T> T getControl(String key) { return view.getControl(key); }

    public void registerListener(EventObject e) { }

    public void preOpenForm(PreOpenFormEventArgs e) { }

    public void afterLoadData(EventObject e) { }

    public void beforeBindData(EventObject e) { }

    public void afterBindData(EventObject e) { }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) { }

    public void afterDoOperation(AfterDoOperationEventArgs args) { }

    public void propertyChanged(PropertyChangedArgs e) { }

    public void confirmCallBack(MessageBoxClosedEvent e) { }
}
