// Platform stand-in.
package kd.bos.form.field;

import java.util.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.*;
import kd.bos.form.field.events.*;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class BasedataEdit {
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();
    private final DynamicProperty property;
    private ListShowParameter f7ShowParameter;

    public BasedataEdit(DynamicProperty property) { this.property = property; }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) { listeners.add(listener); }

    public ListShowParameter getF7ShowParameter() { return f7ShowParameter; }

    /** Opens the F7: fires beforeF7Select, then lists the referenced entity's rows that its filters match. */
    public DynamicObject[] showF7() {
        DynamicObjectType target = property.getComplexType();
        if (property.isCollection()) {
            target = target.getProperty("fbasedataid").getComplexType();
        }
        f7ShowParameter = new ListShowParameter();
        f7ShowParameter.setBillFormId(target.getName());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(property, f7ShowParameter);
        listeners.forEach(listener -> listener.beforeF7Select(event));
        return new HRBaseServiceHelper(target.getName()).query("id", f7ShowParameter.getListFilterParameter().getQFilters().toArray(new QFilter[0]));
    }
}
