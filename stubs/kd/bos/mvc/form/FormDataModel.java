// Platform stand-in: the data model of a form: its data entity and dirty flag.
package kd.bos.mvc.form;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.*;
import kd.bos.dataentity.metadata.dynamicobject.*;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormDataModel {
    private final FormView view;
    private DynamicObject dataEntity;
    private boolean dataChanged;

    FormDataModel(FormView view, DynamicObjectType type) {
        this.view = view;
        this.dataEntity = new DynamicObject(type);
    }

    void load(Object pkId) {
        dataEntity = loadRecord(dataEntity.getDynamicObjectType(), pkId);
    }

    private static DynamicObject loadRecord(DynamicObjectType type, Object pkId) {
        return pkId instanceof DynamicObject ? (DynamicObject) pkId : new HRBaseServiceHelper(type.getName()).loadSingle(pkId);
    }

    public DynamicObject getDataEntity() { return dataEntity; }

    public Object getValue(String key) { return dataEntity.get(key); }

    /** An id set into a basedata field loads that record; a multi-basedata field takes an array of ids. */
    public void setValue(String key, Object value) {
        DynamicProperty property = dataEntity.getDynamicObjectType().getProperty(key);
        if (property != null && property.isCollection()) {
            DynamicObjectType itemType = property.getComplexType();
            DynamicObjectType target = itemType.getProperty("fbasedataid").getComplexType();
            value = new DynamicObjectCollection(itemType, Arrays.stream((Object[]) value).map(id -> {
                DynamicObject item = new DynamicObject(itemType);
                item.set("fbasedataid", loadRecord(target, id));
                return item;
            }).collect(Collectors.toList()));
        } else if (property != null && property.getComplexType() != null && value != null) {
            value = loadRecord(property.getComplexType(), value);
        }
        dataEntity.set(key, value);
        dataChanged = true;
        // Here propertyChanged fires on every set, even when the value is unchanged; the
        // platform's model fires it only when the value actually changes.
        if (property != null && view.getPlugin() != null) {
            view.getPlugin().propertyChanged(new PropertyChangedArgs(property));
        }
    }

    public boolean isDataChanged() { return dataChanged; }

    public void setDataChanged(boolean dataChanged) { this.dataChanged = dataChanged; }
}
