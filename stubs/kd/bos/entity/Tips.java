// Platform stand-in.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/** Keeps only the text of a tip. */
public class Tips {
    private LocaleString content;

    public LocaleString getContent() { return content; }

    public void setContent(LocaleString content) { this.content = content; }

    /**
     * These four setters drop their argument here, while the platform's Tips keeps each one.
     */
    public void setTriggerType(String triggerType) { }

    public void setType(String type) { }

    public void setIsConfirm(boolean isConfirm) { }

    public void setShowIcon(boolean showIcon) { }
}
