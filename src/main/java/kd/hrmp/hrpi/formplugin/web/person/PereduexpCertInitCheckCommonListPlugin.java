/*
 * Adds to the inherited filter a condition that excludes records whose initstatus equals "2", then
 * orders the rows by person number and by newest admission date first.
 */
package kd.hrmp.hrpi.formplugin.web.person;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

/**
 * @Description 初始化审核
 */
public class PereduexpCertInitCheckCommonListPlugin extends InitDataCheckCommonListPlugin{

    private static final String INIT_STATUS = "initstatus";
    private static final String COMPLETED = "2";

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        QFilter statusFilter = new QFilter(INIT_STATUS, "!=",COMPLETED);
        setFilterEvent.getQFilters().add(statusFilter);
        setFilterEvent.setOrderBy("person.number,admissiondate desc");
    }
}
