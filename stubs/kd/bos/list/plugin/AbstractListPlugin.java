// Platform stand-in.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.events.*;
import kd.bos.form.events.*;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void setFilter(SetFilterEvent e) { }

    public void beforePackageData(BeforePackageDataEvent e) { }

    public void packageData(PackageDataEvent e) { }

    public void afterExportFile(ExportFileEvent e) { }
}
