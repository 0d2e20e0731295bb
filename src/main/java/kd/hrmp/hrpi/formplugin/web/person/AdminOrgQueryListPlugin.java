/*
 * Narrows a list to current-version records tied to the object id passed as "currentObjectPKId",
 * either active now or valid on a requested search date, and fills an "ismaincharge" column with a
 * yes or no text. beforePackageData loads charge-person records for the page's depemp ids that are
 * valid on the search date and groups them by charge person. packageData then looks up each row's
 * depemp.boid in that map, formats the cell and appends the same text to isMainChargeList in
 * packaging order. afterExportFile writes those texts back into the exported workbook, one per
 * data row, so beforePackageData must run before packageData, and both before the export.
 */
package kd.hrmp.hrpi.formplugin.web.person;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.ExportFileEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.formplugin.web.query.QueryListPlugin;
import kd.hrmp.hrpi.business.domian.repository.HRPIChargePersonRepository;
import kd.hrmp.hrpi.business.infrastructure.utils.DateUtil;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class AdminOrgQueryListPlugin extends QueryListPlugin {
    private static final Log logger = LogFactory.getLog(AdminOrgQueryListPlugin.class);

    /**
     * Charge-person records valid on the search date, keyed by chargeperson id; rebuilt only when
     * beforePackageData finds depemp ids.
     */
    private Map<Long, List<DynamicObject>> chargePersonInfoMap;

    /**
     * Yes/no texts in the order packageData produced them; cleared at the start of each
     * beforePackageData and read by position in afterExportFile.
     */
    private List<String> isMainChargeList = Lists.newArrayListWithExpectedSize(16);

    @Override
    public void setFilter(SetFilterEvent setFilterEvent) {
        super.setFilter(setFilterEvent);
        QFilter filter = getCustomFilter();
        setFilterEvent.getQFilters().add(filter);
        // Rows whose mainpeoincharge is set sort first, then rows sort by ascending person number.
        setFilterEvent.setOrderBy("hrpi_personrolerel.mainpeoincharge desc,hrpi_person.number asc");
    }

    private QFilter getCustomFilter(){
        Object currentObject = this.getView().getFormShowParameter().getCustomParam("currentObjectPKId");
        Date date = getSearchDate();
        String formId = (( ListShowParameter)this.getView().getFormShowParameter()).getBillFormId();

        logger.info("entityId is {},object is {}, querydate is {}", formId, currentObject, date);

        // With no parameter the id is 0; a present value must be a numeric String, or the cast or
        // parse throws.
        Long currentId = currentObject == null ? 0L : Long.parseLong((String) currentObject);
        //以当前版本为基础
        QFilter currentFilter = new QFilter("iscurrentversion", "=", "1");
        currentFilter.and(new QFilter("datastatus", "in", new String[]{"1", "2", "0"}));
        currentFilter.and(getEntityFilter(formId,currentId));
        // A search date on a day other than today filters by validity range, inclusive at both
        // ends: a date d keeps rows with startdate <= d and enddate >= d. Otherwise only rows with
        // businessstatus 1 are kept.
        if(date != null && !DateUtil.dayEquals(date, new Date())){
            QFilter startQf = new QFilter("startdate", "<=", date);
            QFilter endDateQf = new QFilter("enddate", ">=", date);
            currentFilter.and(startQf).and(endDateQf);
        }else{
            currentFilter.and(new QFilter("businessstatus", "=", "1"));
        }
        return currentFilter;
    }


    private Date getSearchDate() {
        Map<String ,Object> custParamMap = (Map<String, Object>) this.getView().getFormShowParameter().getCustomParam("customvariables");
        // Defaults to the current date as formatted by HRDateTimeUtils, so callers get today when
        // "searchdate" is absent.
        Date date = HRDateTimeUtils.dateFormatDate(new Date());
        if(custParamMap!=null && !custParamMap.isEmpty()){
            Object searchDate = custParamMap.get("searchdate");
            if(searchDate != null){
                try {
                    // The value must be a String; an unparsable one becomes a KDBizException with
                    // a localized format-error message.
                    date = HRDateTimeUtils.parseDate((String)searchDate);
                } catch (ParseException e) {
                    throw new KDBizException(ResManager.loadKDString("时间格式错误。", "AdminOrgQueryListPlugin_1", "hrmp-hrpi-formplugin", new Object[0]));
                }
            }
        }
        return date;
    }

    private QFilter getEntityFilter(String entityId,Long id){
        // Only the three list form ids below set a field; each maps the list to the id field of
        // its own entity.
        String field= "";
        if("hrpi_empposorgrellist".equals(entityId)){
            field = "adminorg.id";
        }
        if("hrpi_positionlist".equals(entityId)){
            field="position.id";
        }
        if("hrpi_joblist".equals(entityId)){
            field="job.id";
        }

        return new QFilter(field,"=",id);
    }


    @Override
    public void afterExportFile(ExportFileEvent evt) {
        super.afterExportFile(evt);

        // The export file takes the form caption as its name.
        evt.setFileName(this.getView().getFormShowParameter().getCaption());

        BillList billList = ((BillList)this.getControl("billlistap"));

        // poi 导出 Excel文件
        List<ListField> listFields = billList.getListFields();
        // 导出主管标识列处于第几列
        int mainChargeIndex = 0;

        // Finds the zero-based column of the ismaincharge field; if no field matches, the index
        // stays 0.
        for (int i = 0; i < listFields.size(); i ++) {
            ListField field = listFields.get(i);
            if ("ismaincharge".equals(field.getListFieldKey())) {
                // 从 0 开始
                mainChargeIndex = i;
            }
        }

        File file = evt.getFile();
        // XSSFWorkbook reads the whole input stream in its constructor, so the workbook is in
        // memory before the FileOutputStream truncates the same file; the resources close in
        // reverse order.
        try (
                FileInputStream in = new FileInputStream(file);
                Workbook workbook = new XSSFWorkbook(in);
                FileOutputStream out = new FileOutputStream(file);
        ) {
            Sheet sheet = workbook.getSheetAt(0);

            int index = 0;

            for (Row row : sheet) {
                // Row 0 holds the headers and gets no value.
                if (row.getRowNum() == 0) {
                    continue;
                }

                // The n-th data row takes the n-th recorded text: sheet row 1 reads list index 0,
                // row 2 reads index 1, and so on.
                String isMainCharge = isMainChargeList.get(index);

                // createCell replaces any cell already in that column.
                row.createCell(mainChargeIndex).setCellValue(isMainCharge);

                index++;
            }

            workbook.write(out);
        } catch (IOException e) {
            // I/O failures are only logged, and the export continues with the file as it stands.
            logger.error("afterExportFile IOException:", e);
        }
    }

    @Override
    public void beforePackageData(BeforePackageDataEvent event) {
        DynamicObjectCollection pageData = event.getPageData();
        // Cleared so the list holds only the texts for the page being packaged.
        isMainChargeList.clear();

        // Only rows whose type has a depemp property contribute; the Set drops duplicate ids.
        Set<Long> depEmpIds = pageData.stream()
                .filter(pageDatum -> pageDatum.getDynamicObjectType().getProperty("depemp") != null)
                .map(data -> data.getLong("depemp.boid")).collect(Collectors.toSet());

        Date searchDate = getSearchDate();

        // When there is nothing to look up, chargePersonInfoMap keeps whatever the previous call
        // left.
        if (searchDate == null || CollectionUtils.isEmpty(depEmpIds)) {
            return;
        }

        long searchDateMillis = searchDate.getTime();

        DynamicObject[] chargePersonInfoArr = HRPIChargePersonRepository.getInstance()
                .queryOriginalChargeByDepEmps("id, chargeperson, effdt, leffdt", depEmpIds);

        chargePersonInfoMap = Arrays.stream(chargePersonInfoArr)
                .filter(chargePerson -> {
                    long effDt = chargePerson.getDate("effdt").getTime();
                    long lEffDt = chargePerson.getDate("leffdt").getTime();

                    // The validity window is half-open: with effdt 100 and leffdt 200, search
                    // times 100 through 199 match and 200 does not.
                    return effDt <= searchDateMillis && lEffDt > searchDateMillis;
                })
                .collect(Collectors.groupingBy(chargePerson -> chargePerson.getLong("chargeperson")));
    }

    @Override
    public void packageData(PackageDataEvent event) {
        DynamicObject rowData = event.getRowData();

        AbstractColumnDesc columnDesc = (AbstractColumnDesc) event.getSource();

        if ("ismaincharge".equals(columnDesc.getFieldKey())) {
            // The row's depemp.boid is used as the key into the map grouped by chargeperson.
            long chargePersonId = rowData.getLong("depemp.boid");

            List<DynamicObject> chargePersonInfos = chargePersonInfoMap.get(chargePersonId);

            // Any valid record for the key gives the yes text; a missing or empty list gives the
            // no text.
            String message = !CollectionUtils.isEmpty(chargePersonInfos) ?
                    ResManager.loadKDString("是", "AdminOrgQueryListPlugin_2", "hrmp-hrpi-formplugin", new Object[0]) :
                    ResManager.loadKDString("否", "AdminOrgQueryListPlugin_3", "hrmp-hrpi-formplugin", new Object[0]);

            isMainChargeList.add(message);

            event.setFormatValue(message);
        }
    }

}
