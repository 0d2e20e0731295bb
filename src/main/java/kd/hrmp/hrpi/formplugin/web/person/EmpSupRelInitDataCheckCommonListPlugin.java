/*
 * Orders the inherited initial-data check list by person number and then newest start date, and
 * shows job names for each row's depemp and superiordepemp. beforePackageData queries position
 * assignments for both ids, keeps job names from assignments with type "2", and stores them per
 * row id. packageData then overrides the job.name and parent_job.name cells from those maps.
 */
package kd.hrmp.hrpi.formplugin.web.person;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.BaseDataColumnDesc;
import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hrmp.hrpi.business.domian.repository.HRPIEmpposRepository;

public class EmpSupRelInitDataCheckCommonListPlugin extends InitDataCheckCommonListPlugin{

    /**
     * Row id to job name of its depemp; entries are added or overwritten for each page and are not
     * cleared.
     */
    private Map<Long, String> idVsJobNameMap = Maps.newHashMapWithExpectedSize(16);

    /**
     * Row id to job name of its superiordepemp, filled in the same loop as idVsJobNameMap.
     */
    private Map<Long, String> idVsParentJobNameMap = Maps.newHashMapWithExpectedSize(16);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        setFilterEvent.setOrderBy("person.number,startdate desc");
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent event) {
        super.beforePackageData(event);
        DynamicObjectCollection pageDataCol = event.getPageData();
        List<Long> depEmpIdList = pageDataCol.stream()
                .map(dyn -> dyn.getLong("depemp.id"))
                .collect(Collectors.toList());
        // Both id sets go into one list, so ids shared between rows or roles appear more than once
        // in the query.
        depEmpIdList.addAll(pageDataCol.stream().map(dyn -> dyn.getLong("superiordepemp.id")).collect(Collectors.toList()));

        // When one depemp has several type "2" assignments, the merge function keeps the first,
        // and a null job name becomes "".
        DynamicObject[] empPosRelDynArr = HRPIEmpposRepository.batchQueryAllEmpPosByDepEmp(depEmpIdList,
                "id, depemp, apositiontype, job");

        // 按任职id查询职位名称（任职类型为2）
        Map<Long, String> depEmpIdVsJobNameMap = Arrays.stream(empPosRelDynArr)
                .filter(dyn -> HRStringUtils.equals(dyn.getString("apositiontype"), "2"))
                .collect(Collectors.toMap(dyn -> dyn.getLong("depemp.id"),
                        dyn -> Objects.toString(dyn.getString("job.name"), ""), (oldValue, newValue) -> oldValue));

        // 构造每行数据与职位名称的对应关系
        for (DynamicObject pageData : pageDataCol) {
            long id = pageData.getLong("id");
            Long depEmpId = pageData.getLong("depemp.id");
            Long parentDepEmpId = pageData.getLong("superiordepemp.id");

            // A depemp without a type "2" assignment maps to null, which packageData treats as
            // having no override.
            String jobName = depEmpIdVsJobNameMap.get(depEmpId);
            String parentJobName = depEmpIdVsJobNameMap.get(parentDepEmpId);
            idVsJobNameMap.put(id, jobName);
            idVsParentJobNameMap.put(id, parentJobName);
        }
    }

    @Override
    public void packageData(PackageDataEvent e) {
        super.packageData(e);
        Object source = e.getSource();
        if (source instanceof BaseDataColumnDesc){
            BaseDataColumnDesc column = (BaseDataColumnDesc) source;
            Long id = e.getRowData().getLong("id");

            if("job.name".equals(column.getKey())){
                String jobName = idVsJobNameMap.get(id);
                // A null or empty name leaves the value set by the superclass or the default
                // formatting.
                if(HRStringUtils.isNotEmpty(jobName)){
                    e.setFormatValue(jobName);
                }
            }else if("parent_job.name".equals(column.getKey())){
                String parentJobName = idVsParentJobNameMap.get(id);
                if(HRStringUtils.isNotEmpty(parentJobName)){
                    e.setFormatValue(parentJobName);
                }
            }
        }
    }
}
