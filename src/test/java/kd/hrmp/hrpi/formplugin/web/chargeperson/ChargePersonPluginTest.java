/*
 * Drives ChargePersonEditPlugin and ChargePersonImportPlugin through the Example helpers. It
 * checks adding heads, picking persons under the cross-department parameter and permissions,
 * editing a record that is in force or has ended, cancelling with and without a confirm box, and
 * importing by primary file. setUp rebuilds the data before every test, and each expectation is
 * traced from the rows makeData saves.
 */
package kd.hrmp.hrpi.formplugin.web.chargeperson;

import static kd.hrmp.hrpi.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.*;
import kd.bos.form.field.*;
import kd.bos.form.plugin.impt.*;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.HRBaseUtils;
import kd.hrmp.hrpi.business.infrastructure.utils.DateUtil;

import org.junit.jupiter.api.*;

class ChargePersonPluginTest {

    /**
     * makeData resets the helpers, so a parameter or permission set by one test does not carry
     * into the next.
     */
    @BeforeEach
    void setUp() {
        makeData();
    }

    private static FormView addForm() {
        return openChargePerson(OperationStatus.ADDNEW, null, "adminorg", "100", "operatetype", "0");
    }

    /**
     * Calls showF7 on each use, so the result reflects whatever parameter and permissions are set
     * at that moment.
     */
    private static List<String> f7(FormView view) {
        return names(Arrays.stream(((BasedataEdit) view.getControl("mulperson")).showF7()));
    }

    private static FormView cancelForm(String leffdt) {
        // Records 51 and 54 belong to 张三 and 52 belongs to 李四; the cancel date is set after the
        // form opens, as a user would set it.
        FormView view = openChargePerson(OperationStatus.EDIT, null, "operatetype", "1", "selectIds", "[51,52,54]");
        view.getModel().setValue("leffdt", day(leffdt));
        return view;
    }

    private static boolean maxToday(FormView view, String key) {
        // new Date() carries the current time, so the max date is compared by day only.
        return DateUtil.dayEquals(new Date(), ((DateEdit) view.getControl(key)).getMaxDate());
    }

    @Test
    void addHeads() {
        FormView view = addForm();
        assertEquals("添加负责人", view.getFormShowParameter().getCaption());
        assertEquals(100L, view.getModel().getDataEntity().getLong("adminorg.id"));
        assertTrue(maxToday(view, "effdt"));
        // Of the six keys only leffdt and removeconfirm are hidden when adding, yet leffdt is
        // still preset to the max end date.
        assertEquals(List.of("leffdt", "removeconfirm"), hidden(view));
        assertEquals(HRBaseUtils.getMaxEndDate(), view.getModel().getValue("leffdt"));
        // Filling in the defaults must not leave the form marked as changed.
        assertFalse(view.getModel().isDataChanged());
        // A plain save returns a successful result and keeps the form open, while save-and-new
        // closes it.
        view.invokeOperation("save");
        assertTrue(((OperationResult) view.getReturnData()).isSuccess());
        assertFalse(view.isClosed());
        view.invokeOperation("donothing_savenew");
        assertTrue(view.isClosed());
    }

    @Test
    void pickPersons() {
        FormView view = addForm();
        BasedataEdit personEdit = view.getControl("mulperson");
        // 张三、李四已是在职负责人，钱七已离职，赵六在市场部
        assertEquals(List.of("王五"), names(Arrays.stream(personEdit.showF7())));
        assertTrue(personEdit.getF7ShowParameter().isMultiSelect());
        assertEquals("adminorg", view.getFormShowParameter().getCustomParam("custom_parent_f7_prop"));
        assertEquals("hrpi_chargeperson", view.getFormShowParameter().getCustomParam("customHREntityNumber"));
        view.getModel().setValue("mulperson", new Object[]{43L});
        // The bit for mulperson in the entity state is found by the field's ordinal in the entity
        // type; setting the field must raise that bit.
        int ordinal = view.getModel().getDataEntity().getDynamicObjectType().getProperty("mulperson").getOrdinal();
        assertTrue(view.getModel().getDataEntity().getDataEntityState().isBizChanged(ordinal));
    }

    @Test
    void personF7ParameterAndPermissions() {
        FormView view = addForm();
        // With the parameter on for org 1, 赵六 from department 200 joins 王五, while the current
        // heads and 钱七 stay out.
        SystemParamServiceHelper.setParameter("hrpi", 1L, "choosechargeperson", true);
        assertEquals(List.of("王五", "赵六"), f7(view));
        // Allowing only department 200 leaves just 赵六.
        HRMServiceHelper.setPermAdminOrgs(List.of(200L));
        assertEquals(List.of("赵六"), f7(view));
        HRMServiceHelper.setPermAdminOrgs(null);
        // With the department list cleared and only org 1 allowed, 赵六, whose department belongs to
        // org 2, drops out.
        PermissionServiceHelper.setPermOrgs(List.of(1L));
        assertEquals(List.of("王五"), f7(view));
        // With the parameter off and only department 200 allowed, the department limit and the
        // permission exclude each other, leaving nobody.
        SystemParamServiceHelper.clear();
        HRMServiceHelper.setPermAdminOrgs(List.of(200L));
        assertEquals(List.of(), f7(view));
        // 未选部门：只限在职
        assertEquals(List.of("张三", "李四", "王五", "赵六"), f7(openChargePerson(OperationStatus.ADDNEW, null, "operatetype", "0")));
    }

    @Test
    void editHead() {
        // Registered before opening, so the form can pick it up as the effdt tip.
        HRMServiceHelper.putPrompt("hrpi_chargeperson", "effdt", "生效日期提示");
        // Record 51 is in force: the person is fixed, effdt stays editable and leffdt shows the
        // max end date.
        FormView view = openChargePerson(OperationStatus.EDIT, 51L);
        assertEquals(List.of("张三"), names(mulPerson(view)));
        assertFalse(view.isEnable("mulperson"));
        assertEquals("生效日期提示", ((DateEdit) view.getControl("effdt")).getTips().get(0).getContent().toString());
        assertEquals(HRBaseUtils.getMaxEndDate(), view.getModel().getValue("leffdt"));
        assertTrue(view.isEnable("effdt"));
    }

    @Test
    void editHeadNotInForceIsLocked() {
        // Record 53 ended on 2020-01-01 with status 0; its dates, explain and ismain are expected
        // to be locked, and the stored leffdt is shown.
        FormView view = openChargePerson(OperationStatus.EDIT, 53L);
        assertTrue(((DateEdit) view.getControl("effdt")).getTips().isEmpty());
        assertFalse(view.isEnable("effdt") || view.isEnable("leffdt") || view.isEnable("explain") || view.isEnable("ismain"));
        // Both confirm buttons are hidden while btnsave, mulperson and the two dates stay visible.
        assertEquals(List.of("removeconfirm", "modifyconfirm"), hidden(view));
        assertEquals(day("2020-01-01"), view.getModel().getValue("leffdt"));
    }

    @Test
    void cancelHeads() {
        FormView view = cancelForm("2025-01-01");
        assertEquals("取消负责人", view.getFormShowParameter().getCaption());
        // Cancel mode hides the save button, the person and effdt, leaving leffdt to be filled in.
        assertEquals(List.of("btnsave", "mulperson", "effdt"), hidden(view));
        assertTrue(maxToday(view, "leffdt"));
        // The tip counts the three selected records.
        assertEquals("已选择3条数据将取消部门负责人，是否确认操作？", view.getModel().getValue("removetip"));
        // Records 51 and 54 both point to 张三 (41), so three records give two employees; the ids
        // are sorted because their order is not pinned.
        assertEquals(List.of(41L, 42L), mulPerson(view).map(depEmp -> depEmp.getLong("id")).sorted().collect(Collectors.toList()));
    }

    @Test
    void confirmCancelBeforeEffectiveDate() {
        FormView view = cancelForm("2025-01-01");
        // The operation option carries selectIds as a quoted JSON string.
        assertEquals("\"[51,52,54]\"", view.invokeOperation("donothing_removeconfirm").getOption().getVariableValue("selectIds"));
        String message = view.getConfirmMessage();
        // Only 李四's record starts after 2025-01-01; 张三's records 51 and 54 start earlier and are
        // left out of the message.
        assertTrue(message.startsWith("您填写的取消日期“2025-01-01”早于负责人“李四”的当前生效日期“2025-06-01”。;"), message);
        assertTrue(message.endsWith("系统将认为该负责人在本部门中从未生效过，确定继续操作？") && !message.contains("张三"), message);
        // Cancel leaves no return data, and a later Yes on the same view still completes the
        // operation.
        view.answerConfirm(MessageBoxResult.Cancel);
        assertNull(view.getReturnData());
        view.answerConfirm(MessageBoxResult.Yes);
        assertTrue(((OperationResult) view.getReturnData()).isSuccess());
        assertTrue(view.isClosed());
    }

    @Test
    void confirmCancelGoesThroughWithoutEarlierDate() {
        // 2025-06-01 equals 李四's effdt and is not earlier, so no confirm box appears and the form
        // closes.
        FormView view = cancelForm("2025-06-01");
        view.invokeOperation("donothing_removeconfirm");
        assertNull(view.getConfirmMessage());
        assertTrue(view.isClosed());
    }

    private static String importPerson(String number, FormView importForm) {
        ImportBillData row = importRow(number);
        new ChargePersonImportPlugin().importData(new ImportContext(importForm), List.of(row));
        // Returns the person part of the row as JSON text, after the plugin has had the chance to
        // rewrite it.
        return row.getData().getString("person");
    }

    @Test
    void importByPrimaryFile() {
        FormView importForm = new FormView(new FormShowParameter(), null);
        // P001 has primary file 81 for person 11, so the row switches to importprop id with id 11,
        // and both radio fields are hidden.
        assertEquals("{\"importprop\":\"id\",\"number\":\"P001\",\"id\":11}", importPerson("P001", importForm));
        assertFalse(importForm.isVisible("radiofield1") || importForm.isVisible("radiofield2"));
    }

    @Test
    void importNumberWithoutPrimaryFileIsLeft() {
        // P009 has no primary file, so the row keeps its number lookup unchanged.
        assertEquals("{\"importprop\":\"number\",\"number\":\"P009\"}", importPerson("P009", new FormView(new FormShowParameter(), null)));
    }
}
