// Platform stand-in.
package kd.bos.dataentity.entity;

/**
 * Keeps a single text for every language, whereas the platform's LocaleString keeps a separate
 * text per locale.
 */
public class LocaleString {
    private final String value;

    public LocaleString(String value) { this.value = value; }

    @Override
    public String toString() { return value; }
}
