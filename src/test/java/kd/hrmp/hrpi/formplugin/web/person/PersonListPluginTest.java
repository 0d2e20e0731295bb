/*
 * Opens the member lists with AdminOrgQueryListPlugin and the two init-data check lists with their
 * own plugins. It compares cell columns or whole rows with what the rows from makeData should
 * give. Members are looked up by department, position or job id, optionally at a search date
 * passed in customvariables.
 */
package kd.hrmp.hrpi.formplugin.web.person;

import static kd.hrmp.hrpi.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.list.BillList;

import org.junit.jupiter.api.*;

class PersonListPluginTest {

    @BeforeEach
    void setUp() {
        makeData();
    }

    /**
     * Takes one column from each list row; column 0 is the person number and column 3 is
     * ismaincharge.
     */
    private static List<String> column(BillList list, int index) {
        return list.getCells().stream().map(row -> row.get(index)).collect(Collectors.toList());
    }

    private static BillList members(String listId, String id, String searchDate) {
        // Without a search date, customvariables is passed as null.
        return openList(listId, new AdminOrgQueryListPlugin(), "currentObjectPKId", id,
                "customvariables", searchDate == null ? null : Map.of("searchdate", searchDate));
    }

    @Test
    void membersFilteredMainHeadFirst() {
        // 李四为主负责人排第一，赵六在市场部
        assertEquals(List.of("P002", "P001", "P003"), column(members("hrpi_empposorgrellist", "100", null), 0));
    }

    /**
     * In the same order as above, 李四 has record 52 in force and 张三 has record 51 in force.
     */
    @Test
    void membersMainHeadColumn() {
        // 王五的负责人记录已于 2020-01-01 失效
        assertEquals(List.of("是", "是", "否"), column(members("hrpi_empposorgrellist", "100", null), 3));
    }

    @Test
    void membersExportNamedByCaption() throws Exception {
        // 先看市场部，再刷新为研发部后导出
        AdminOrgQueryListPlugin plugin = new AdminOrgQueryListPlugin();
        BillList list = openList("hrpi_empposorgrellist", plugin, "currentObjectPKId", "200");
        // The show parameter is changed on the plugin's view and refresh must read it again, so
        // the export holds department 100's three rows rather than 赵六's.
        plugin.getView().getFormShowParameter().setCustomParam("currentObjectPKId", "100");
        list.refresh();
        File file = list.export();
        assertEquals("人员列表.xlsx", file.getName());
        assertEquals(List.of("ismaincharge", "是", "是", "否"), exportedColumn(file, 3));
    }

    @Test
    void positionAndJobMembers() {
        // Position 302 is held by 李四, 王五 and 赵六, and job 62 (部门经理) only by 张三's list row.
        assertEquals(List.of("P002", "P003", "P004"), column(members("hrpi_positionlist", "302", null), 0));
        assertEquals(List.of("P001"), column(members("hrpi_joblist", "62", null), 0));
    }

    @Test
    void membersOnPastSearchDate() {
        // 李四尚未任职；王五的负责人记录生效中，张三的两条都不在生效期
        BillList list = members("hrpi_empposorgrellist", "100", "2019-06-01");
        assertEquals(List.of("P001", "P003"), column(list, 0));
        assertEquals(List.of("否", "是"), column(list, 3));
    }

    @Test
    void searchDateThatDoesNotParse() {
        // Only the dashed ISO form parses; slashes raise KDBizException with this message.
        KDBizException e = assertThrows(KDBizException.class, () -> members("hrpi_empposorgrellist", "100", "2019/06/01"));
        assertEquals("时间格式错误。", e.getMessage());
    }

    @Test
    void empSupRelJobsFromTypeTwoPositions() {
        // 王五类型为2的任职没有职位，保留本行的职位“实习生”
        assertEquals(List.of(List.of("P002", "李四", "2021-01-01", "工程师", "部门经理"), List.of("P002", "李四", "2020-01-01", "工程师", "工程师"),
                List.of("P003", "王五", "2020-01-01", "实习生", "部门经理")), openList("hrpi_empsuprel", new EmpSupRelInitDataCheckCommonListPlugin()).getCells());
    }

    @Test
    void pereduexpHidesCompleted() {
        assertEquals(List.of(List.of("P001", "张三", "2014-09-01", "0"), List.of("P002", "李四", "2012-09-01", "1")),
                openList("hrpi_pereduexp", new PereduexpCertInitCheckCommonListPlugin()).getCells());
    }
}
