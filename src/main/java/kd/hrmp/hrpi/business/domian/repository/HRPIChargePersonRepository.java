/*
 * Reads hrpi_chargeperson records through one shared HRBaseServiceHelper: by department at a date,
 * by employee, or by record id. Each query builds a single QFilter from the caller's ids, and the
 * caller's select string decides which fields come back.
 */
package kd.hrmp.hrpi.business.domian.repository;

import java.util.Date;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/*
 * @Description 部门负责人-数据仓库
 */
public class HRPIChargePersonRepository {
    /**
     * One eagerly built instance, handed out by getInstance.
     */
    private static final HRPIChargePersonRepository INSTANCE = new HRPIChargePersonRepository();

    private final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hrpi_chargeperson");

    public static HRPIChargePersonRepository getInstance() {
        return INSTANCE;
    }

    /**
     * 查询部门在指定日期生效的负责人（生效日期 <= date < 失效日期）
     */
    public DynamicObject[] queryEffChargeByOrgId(String select, List<Long> orgIds, Date date) {
        QFilter filter = new QFilter("adminorg", "in", orgIds);
        // The interval is half open. Record 53 (2019-01-01 to 2020-01-01) is in force on
        // 2019-06-01 but not on 2020-01-01, and a record is in force on its own effdt.
        filter.and("effdt", "<=", date).and("leffdt", ">", date);
        return serviceHelper.query(select, new QFilter[]{filter});
    }

    /**
     * 按部门员工查询负责人记录
     */
    public DynamicObject[] queryOriginalChargeByDepEmps(String select, Set<Long> depEmpIds) {
        return serviceHelper.queryOriginalArray(select, new QFilter[]{new QFilter("chargeperson", "in", depEmpIds)});
    }

    /**
     * 按负责人记录id查询
     */
    public DynamicObject[] queryOriginalByIdList(String select, List<Long> ids) {
        return serviceHelper.queryOriginalArray(select, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
