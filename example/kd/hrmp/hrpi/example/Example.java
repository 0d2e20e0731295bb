/*
 * Builds a small fixed set of departments, jobs, employees and charge-person records through the
 * service helpers. It then opens the charge-person form, the import plugin and several person
 * lists on that data, and prints what a user would see. makeData calls the static clear methods of
 * the helpers before saving anything, so main and each test start from the same rows.
 * openChargePerson and openList put alternating key/value custom parameters into a show parameter
 * and wrap it with a plugin in a FormView. main runs its scenarios in order on one data set, so a
 * setting made by an earlier step, such as the cross-department parameter, still holds in later
 * ones.
 */
package kd.hrmp.hrpi.example;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.time.LocalDate;
import java.util.*;
import java.util.stream.*;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.*;
import kd.bos.form.field.*;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.plugin.impt.*;
import kd.bos.list.*;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.*;
import kd.hr.hbp.common.util.*;
import kd.hrmp.hrpi.formplugin.web.chargeperson.*;
import kd.hrmp.hrpi.formplugin.web.person.*;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 示例：在替身平台上造数据，运行各插件，打印用户看到的内容。
 */
public class Example {

    /**
     * Parses an ISO date such as 2020-01-01 with LocalDate.parse, so any other layout throws
     * DateTimeParseException before HRDateTimeUtils converts it to a Date.
     */
    public static Date day(String text) {
        return HRDateTimeUtils.toDate(LocalDate.parse(text));
    }

    /**
     * Creates an empty object of the entity, sets its id, then applies values as name/value pairs,
     * so values must have an even length with a String at every even index or the loop throws. The
     * row is saved before it is returned, which lets a caller nest it as a reference inside
     * another row, as with the bos_org rows passed as org.
     */
    private static DynamicObject row(String entity, long id, Object... values) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entity);
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        helper.save(row);
        return row;
    }

    /**
     * 清空并造数据：研发部(100)有张三(41)、李四(42)、王五(43)、已离职的钱七(45)，市场部(200)有赵六(44)；
     * 负责人记录 51 张三、52 李四在职，53 王五、54 张三已失效。
     */
    public static void makeData() {
        HRBaseServiceHelper.clear();
        SystemParamServiceHelper.clear();
        HRMServiceHelper.clear();
        PermissionServiceHelper.setPermOrgs(null);
        Date start = day("2020-01-01");
        Date max = HRBaseUtils.getMaxEndDate();
        // Departments 100 and 200 point to org rows 1 and 2; the tests grant org 1, or turn the
        // parameter on for org 1, to reach the research department.
        DynamicObject rd = row("haos_adminorghr", 100, "name", "研发部", "org", row("bos_org", 1));
        DynamicObject market = row("haos_adminorghr", 200, "name", "市场部", "org", row("bos_org", 2));
        DynamicObject engineer = row("hbjm_jobhr", 61, "name", "工程师");
        DynamicObject manager = row("hbjm_jobhr", 62, "name", "部门经理");
        DynamicObject trainee = row("hbjm_jobhr", 63, "name", "实习生");
        // Position 302 is given to every list row except 张三's, so looking up 302 yields 李四, 王五 and
        // 赵六.
        DynamicObject position = row("hbpm_positionhr", 302);
        String[] names = {"张三", "李四", "王五", "赵六", "钱七"};
        DynamicObject[] emps = new DynamicObject[5];
        for (int i = 0; i < 5; i++) {
            // For index i the person is id 11+i with number P00(i+1), and the employee is depemp
            // 41+i with boid 41+i. For i = 3 (赵六) the department is 200, otherwise 100, and only i
            // = 4 (钱七) gets labour status 1020 instead of 1010.
            DynamicObject person = row("hrpi_person", 11 + i, "number", "P00" + (i + 1), "name", names[i]);
            emps[i] = row("hrpi_depemp", 41 + i, "person", person, "adminorg", i == 3 ? market : rd, "boid", 41L + i, "iscurrentversion", "1",
                    "initstatus", "2", "hrpi_empentrel", row("hrpi_empentrel", 21 + i, "labrelstatusprd", i == 4 ? 1020L : 1010L));
            // Each employee gets position relation 31+i pointing back to itself; 张三 (i = 0) is
            // department manager, the rest are engineers, and only 王五 (i = 2) has apositiontype 1.
            emps[i].set("hrpi_empposorgrel", row("hrpi_empposorgrel", 31 + i, "depemp", emps[i], "job", i == 0 ? manager : engineer,
                    "apositiontype", i == 2 ? "1" : "2", "startdate", start, "sysenddate", max));
            // 钱七 (i = 4) gets no list row. 张三's row has no position, 李四's starts 2020-01-01 while
            // the others start 2018-01-01, and only 李四 carries a role relation with
            // mainpeoincharge 1.
            if (i < 4) {
                row("hrpi_empposorgrellist", 71 + i, "depemp", emps[i], "hrpi_person", person, "adminorg", emps[i].get("adminorg"),
                        "position", i == 0 ? null : position, "job", i == 0 ? manager : engineer, "iscurrentversion", "1", "datastatus", "1",
                        "businessstatus", "1", "startdate", i == 1 ? start : day("2018-01-01"), "enddate", max,
                        "hrpi_personrolerel", i == 1 ? row("hrpi_personrolerel", 91, "mainpeoincharge", "1") : null);
            }
        }
        // Each entry is {employee index, effdt, leffdt, datastatus} for records 51 to 54 of
        // department 100. 51 is 张三 from 2020-01-01 to the max end date and 52 is 李四 from
        // 2025-06-01. 53 is 王五 from 2019-01-01 ending 2020-01-01 and 54 is 张三 from 2018-01-01
        // ending 2019-01-01, both with status 0.
        Object[][] heads = {{0, start, max, "1"}, {1, day("2025-06-01"), max, "1"}, {2, day("2019-01-01"), start, "0"}, {0, day("2018-01-01"), day("2019-01-01"), "0"}};
        for (int i = 0; i < heads.length; i++) {
            row("hrpi_chargeperson", 51 + i, "chargeperson", emps[(int) heads[i][0]], "adminorg", rd, "effdt", heads[i][1], "leffdt", heads[i][2], "datastatus", heads[i][3]);
        }
        // A second position relation for 王五, with apositiontype 2 and no job, which the
        // superior-relation check list reads.
        row("hrpi_empposorgrel", 36, "depemp", emps[2], "apositiontype", "2");
        // Primary file P001 belongs to 张三's person 11, so importing P001 can resolve to id 11
        // while P009 finds no file.
        row("hspm_ermanfile", 81, "number", "P001", "person", emps[0].get("person"), "isprimary", "1");
        // Each entry is {id, employee index, superior index, start year}: 111 is 李四 under 张三 from
        // 2021, 112 is 王五 under 张三 from 2020, and 113 is 李四 under 赵六 from 2020. All of them have
        // job and parent_job 实习生.
        int[][] supRels = {{111, 1, 0, 2021}, {112, 2, 0, 2020}, {113, 1, 3, 2020}};
        for (int[] r : supRels) {
            row("hrpi_empsuprel", r[0], "depemp", emps[r[1]], "superiordepemp", emps[r[2]], "person", emps[r[1]].get("person"),
                    "job", trainee, "parent_job", trainee, "startdate", day(r[3] + "-01-01"));
        }
        // Each entry is {id, employee index, initstatus, admission year}: 121 is 张三 with status 2
        // in 2010, 122 is 李四 with status 1 in 2012, and 123 is 张三 with status 0 in 2014.
        int[][] eduExps = {{121, 0, 2, 2010}, {122, 1, 1, 2012}, {123, 0, 0, 2014}};
        for (int[] r : eduExps) {
            row("hrpi_pereduexp", r[0], "person", emps[r[1]].get("person"), "initstatus", String.valueOf(r[2]), "admissiondate", day(r[3] + "-09-01"));
        }
    }

    /**
     * Same pair rule as row: an even count with String keys. A null value is passed through as is,
     * and the parameter itself is returned so calls can be nested.
     */
    private static FormShowParameter customParams(FormShowParameter parameter, Object... params) {
        for (int i = 0; i < params.length; i += 2) {
            parameter.setCustomParam((String) params[i], params[i + 1]);
        }
        return parameter;
    }

    /** 打开部门负责人表单，params 为自定义参数的键值对。 */
    public static FormView openChargePerson(OperationStatus status, Object pkId, Object... params) {
        // Add mode and cancel mode pass a null pkId; cancel mode names its records through the
        // selectIds custom parameter instead.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("hrpi_chargeperson");
        parameter.setStatus(status);
        parameter.setPkId(pkId);
        return new FormView(customParams(parameter, params), new ChargePersonEditPlugin());
    }

    /** 打开列表，params 为自定义参数的键值对。 */
    public static BillList openList(String listId, AbstractFormPlugin plugin, Object... params) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(listId);
        // The tests expect this caption as the name of the export file, 人员列表.xlsx.
        parameter.setCaption("人员列表");
        // The list control is looked up by the key billlistap on the new view.
        return new FormView(customParams(parameter, params), plugin).getControl("billlistap");
    }

    public static List<String> hidden(FormView view) {
        // Checks six fixed keys in this order and keeps that order, so tests can compare the
        // result with List.of.
        return Stream.of("btnsave", "mulperson", "effdt", "leffdt", "removeconfirm", "modifyconfirm")
                .filter(key -> !view.isVisible(key)).collect(Collectors.toList());
    }

    public static List<String> names(Stream<DynamicObject> depEmps) {
        // Reads the name through the dotted path person.name; an employee without a person gives
        // null.
        return depEmps.map(depEmp -> depEmp.getString("person.name")).collect(Collectors.toList());
    }

    public static Stream<DynamicObject> mulPerson(FormView view) {
        // Each row of the mulperson collection holds the picked employee in its fbasedataid field.
        return view.getModel().getDataEntity().getDynamicObjectCollection("mulperson").stream().map(item -> (DynamicObject) item.get("fbasedataid"));
    }

    public static ImportBillData importRow(String number) {
        // The row names the person by number with importprop number; the import plugin may rewrite
        // it to an id, as the tests show for P001.
        return new ImportBillData(JSONObject.parseObject("{\"person\":{\"importprop\":\"number\",\"number\":\"" + number + "\"}}"));
    }

    /** 读回导出文件的一列 */
    public static List<String> exportedColumn(File file, int index) throws Exception {
        // try-with-resources closes the workbook once the column has been read.
        try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
            List<String> column = new ArrayList<>();
            // Reads every row of the first sheet, the header row included, so the first value is
            // the column key. A row without that cell, or with a non-text cell, throws.
            workbook.getSheetAt(0).forEach(row -> column.add(row.getCell(index).getStringCellValue()));
            return column;
        }
    }

    public static void main(String[] args) throws Exception {
        makeData();
        // operatetype 0 opens the form to add heads to department 100.
        FormView add = openChargePerson(OperationStatus.ADDNEW, null, "adminorg", "100", "operatetype", "0");
        System.out.println(add.getFormShowParameter().getCaption() + "：部门 " + add.getModel().getDataEntity().getString("adminorg.name")
                + "，隐藏 " + hidden(add) + "，失效日期 " + HRDateTimeUtils.format((Date) add.getModel().getValue("leffdt"), "yyyy-MM-dd")
                + "，已修改 " + add.getModel().isDataChanged());
        BasedataEdit personEdit = add.getControl("mulperson");
        System.out.println("人员F7可选 " + names(Arrays.stream(personEdit.showF7())) + "，多选 " + personEdit.getF7ShowParameter().isMultiSelect());
        // Turning the parameter on for org 1, the research department's org, lets the same open F7
        // offer people from other departments; it stays on for the rest of main.
        SystemParamServiceHelper.setParameter("hrpi", 1L, "choosechargeperson", true);
        System.out.println("开启跨部门参数后可选 " + names(Arrays.stream(personEdit.showF7())));
        // Picks 王五 by his depemp id 43 before saving and starting a new record.
        add.getModel().setValue("mulperson", new Object[]{43L});
        add.invokeOperation("donothing_savenew");
        System.out.println("选王五，保存并新增：返回 " + (add.getReturnData() != null) + "，已关闭 " + add.isClosed());

        // The prompt is registered before the edit form opens, so it can appear as the effdt tip.
        HRMServiceHelper.putPrompt("hrpi_chargeperson", "effdt", "生效日期提示");
        FormView edit = openChargePerson(OperationStatus.EDIT, 51L);
        System.out.println("修改负责人：人员 " + names(mulPerson(edit)) + "，人员可改 " + edit.isEnable("mulperson")
                + "，生效日期提示 " + ((DateEdit) edit.getControl("effdt")).getTips().get(0).getContent() + "，隐藏 " + hidden(edit));

        // operatetype 1 opens cancel mode for records 51, 52 and 54, given as a JSON array string.
        FormView cancel = openChargePerson(OperationStatus.EDIT, null, "operatetype", "1", "selectIds", "[51,52,54]");
        System.out.println(cancel.getFormShowParameter().getCaption() + "：" + cancel.getModel().getValue("removetip")
                + "，人员 " + mulPerson(cancel).map(depEmp -> depEmp.getLong("id")).collect(Collectors.toList())
                + "，隐藏 " + hidden(cancel));
        // 2025-01-01 is earlier than 李四's effdt of 2025-06-01, which is what brings up the confirm
        // box.
        cancel.getModel().setValue("leffdt", day("2025-01-01"));
        cancel.invokeOperation("donothing_removeconfirm");
        System.out.println("取消日期 2025-01-01，确认框：\n" + cancel.getConfirmMessage());
        cancel.answerConfirm(MessageBoxResult.Yes);
        System.out.println("点是：返回 " + (cancel.getReturnData() != null) + "，已关闭 " + cancel.isClosed());

        // A plain view with no plugin serves as the host form of the import context.
        FormView importForm = new FormView(new FormShowParameter(), null);
        List<ImportBillData> rows = Arrays.asList(importRow("P001"), importRow("P009"));
        new ChargePersonImportPlugin().importData(new ImportContext(importForm), rows);
        System.out.println("导入后的行 " + rows.stream().map(ImportBillData::getData).collect(Collectors.toList())
                + "，radiofield1/2 可见 " + importForm.isVisible("radiofield1") + "/" + importForm.isVisible("radiofield2"));

        // currentObjectPKId picks department 100 for the member list.
        BillList members = openList("hrpi_empposorgrellist", new AdminOrgQueryListPlugin(), "currentObjectPKId", "100");
        System.out.println("研发部人员列表 " + members.getListFields().stream().map(field -> field.getListFieldKey()).collect(Collectors.toList())
                + "：" + members.getCells());
        File file = members.export();
        // Column 3 is the ismaincharge column, header included.
        System.out.println("导出文件 " + file.getName() + "，ismaincharge 列 " + exportedColumn(file, 3));
        System.out.println("上下级关系初始化检查 " + openList("hrpi_empsuprel", new EmpSupRelInitDataCheckCommonListPlugin()).getCells());
        System.out.println("教育经历初始化检查 " + openList("hrpi_pereduexp", new PereduexpCertInitCheckCommonListPlugin()).getCells());
    }
}
