// Platform stand-in: the base of batch import plugins and the host's run of an import.
package kd.bos.form.plugin.impt;

import java.util.*;

import kd.bos.context.RequestContext;
import kd.bos.entity.plugin.ImportLogger;

public abstract class BatchImportPlugin {
    public BatchImportPlugin setContext(RequestContext rc, ImportContext ctx, List<String> startArgs) {
        return this;
    }

    protected void beforeSave(List<ImportBillData> billDatas, ImportLogger logger) {
    }

    /** The host's import: sets the context, then hands the rows to beforeSave. */
    public void importData(ImportContext ctx, List<ImportBillData> billDatas) {
        setContext(RequestContext.get(), ctx, new ArrayList<>()).beforeSave(billDatas, new ImportLogger());
    }
}
