/*
 * Returns every hrpi_empposorgrel row whose depemp is among the given ids, with no date, version
 * or type filter, so callers choose among all relations themselves.
 */
package kd.hrmp.hrpi.business.domian.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/*
 * @Description 任职经历-数据仓库
 */
public class HRPIEmpposRepository {

    /**
     * 查询部门员工的全部任职
     */
    public static DynamicObject[] batchQueryAllEmpPosByDepEmp(List<Long> depEmpIds, String select) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").query(select, new QFilter[]{new QFilter("depemp", "in", depEmpIds)});
    }
}
