// Platform stand-in.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {
    private LocaleString content;
    private String triggerType;

    public LocaleString getContent() { return content; }

    public void setContent(LocaleString content) { this.content = content; }

    public String getTriggerType() { return triggerType; }

    public void setTriggerType(String triggerType) { this.triggerType = triggerType; }

    public void setType(String type) {
        // only text tips are shown here
    }

    public void setIsConfirm(boolean isConfirm) {
        // no tip here asks for a confirm
    }

    public void setShowIcon(boolean showIcon) {
        // no icons are drawn here
    }
}
