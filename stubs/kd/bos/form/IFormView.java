// Platform stand-in.
package kd.bos.form;

public interface IFormView {
    void setVisible(Boolean visible, String... keys);
}
