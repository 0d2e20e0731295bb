// Platform stand-in.
package kd.bos.form.field;

import java.util.*;

import kd.bos.entity.Tips;

public class DateEdit {
    private final List<Tips> tips = new ArrayList<>();
    private Date maxDate;

    public Date getMaxDate() { return maxDate; }

    public void setMaxDate(Date maxDate) { this.maxDate = maxDate; }

    public List<Tips> getTips() { return tips; }

    public void addTips(Tips tip) { tips.add(tip); }
}
