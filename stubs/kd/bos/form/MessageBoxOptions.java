// Platform stand-in.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel
}
