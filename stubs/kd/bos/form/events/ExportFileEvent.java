// Platform stand-in.
package kd.bos.form.events;

import java.io.File;

public class ExportFileEvent {
    private final File file;
    private String fileName;

    public ExportFileEvent(File file) { this.file = file; }

    public File getFile() { return file; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }
}
