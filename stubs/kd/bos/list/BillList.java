// Platform stand-in: the host's list; runs the list plugin's events and exports with POI.
package kd.bos.list;

import java.io.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;

import kd.bos.dataentity.entity.*;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.*;
import kd.bos.form.events.*;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.poi.ss.usermodel.*;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BillList {
    private final FormView view;
    private final List<ListField> listFields;
    private final List<List<String>> cells = new ArrayList<>();

    public BillList(FormView view) {
        this.view = view;
        this.listFields = EntityMetadataCache.getListFields(((ListShowParameter) view.getFormShowParameter()).getBillFormId());
    }

    public List<ListField> getListFields() { return listFields; }

    public List<List<String>> getCells() { return cells; }

    public void refresh() {
        AbstractListPlugin plugin = (AbstractListPlugin) view.getPlugin();
        ListShowParameter parameter = (ListShowParameter) view.getFormShowParameter();
        SetFilterEvent filterEvent = new SetFilterEvent();
        filterEvent.getQFilters().addAll(parameter.getListFilterParameter().getQFilters());
        plugin.setFilter(filterEvent);
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(parameter.getBillFormId());
        DynamicObject[] rows = new HRBaseServiceHelper(type.getName()).query("id", filterEvent.getQFilters().toArray(new QFilter[0]), filterEvent.getOrderBy());
        // All matching rows go into one page here, whereas the platform's list loads them a page
        // at a time.
        DynamicObjectCollection pageData = new DynamicObjectCollection(type, Arrays.asList(rows));
        plugin.beforePackageData(new BeforePackageDataEvent(this, pageData));
        cells.clear();
        for (DynamicObject row : pageData) {
            List<String> rowCells = new ArrayList<>();
            for (ListField field : listFields) {
                PackageDataEvent event = new PackageDataEvent(field, row, format(row.get(field.getListFieldKey())));
                plugin.packageData(event);
                rowCells.add(event.getFormatValue() == null ? "" : event.getFormatValue().toString());
            }
            cells.add(rowCells);
        }
    }

    private static Object format(Object value) {
        return value instanceof Date ? new SimpleDateFormat("yyyy-MM-dd").format(value) : value;
    }

    /** Writes the header and cells to an .xlsx, fires afterExportFile and names the file as it says. */
    public File export() throws IOException {
        File file = File.createTempFile("export", ".xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            Sheet sheet = workbook.createSheet();
            Row header = sheet.createRow(0);
            for (int i = 0; i < listFields.size(); i++) {
                header.createCell(i).setCellValue(listFields.get(i).getListFieldKey());
            }
            for (int r = 0; r < cells.size(); r++) {
                Row row = sheet.createRow(r + 1);
                for (int i = 0; i < cells.get(r).size(); i++) {
                    row.createCell(i).setCellValue(cells.get(r).get(i));
                }
            }
            workbook.write(out);
        }
        ExportFileEvent event = new ExportFileEvent(file);
        ((AbstractListPlugin) view.getPlugin()).afterExportFile(event);
        File named = new File(file.getParentFile(), event.getFileName() + ".xlsx");
        return Files.move(file.toPath(), named.toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
    }
}
