// Platform stand-in.
package kd.bos.form.plugin.impt;

import kd.bos.mvc.form.FormView;

public class ImportContext {
    private final FormView view;

    public ImportContext(FormView view) { this.view = view; }
}
