package kd.sdk.hr.hrmp.hrpi.extpoint;

import kd.bos.orm.query.QFilter;

/*
 * @Description 部门负责人-人员F7过滤扩展点
 */
public interface IChargePersonF7Extend {

    /**
     * 是否自定义过滤；为真时不再限制本部门
     */
    boolean isCustomFilter();

    /**
     * 自定义过滤条件
     */
    QFilter getChargePersonF7Filter();
}
