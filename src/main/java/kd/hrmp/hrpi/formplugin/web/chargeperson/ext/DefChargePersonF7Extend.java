/*
 * Default extension for the charge-person F7 filter that opts out: isCustomFilter is false and
 * getChargePersonF7Filter gives no filter.
 */
package kd.hrmp.hrpi.formplugin.web.chargeperson.ext;

import kd.bos.orm.query.QFilter;
import kd.sdk.hr.hrmp.hrpi.extpoint.IChargePersonF7Extend;

/*
 * @Description 部门负责人-人员F7过滤默认扩展：不自定义过滤
 */
public class DefChargePersonF7Extend implements IChargePersonF7Extend {

    @Override
    public boolean isCustomFilter() {
        return false;
    }

    @Override
    public QFilter getChargePersonF7Filter() {
        return null;
    }
}
