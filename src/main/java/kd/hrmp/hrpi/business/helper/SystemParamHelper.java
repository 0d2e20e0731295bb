/*
 * Reads the hrpi parameter choosechargeperson for one org as a boolean.
 */
package kd.hrmp.hrpi.business.helper;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/*
 * @Description 系统参数
 */
public class SystemParamHelper {
    private static final String APP_ID = "hrpi";
    private static final String CHOOSE_CHARGE_PERSON = "choosechargeperson";

    /**
     * 组织参数：部门负责人可选其他部门的员工
     */
    public static boolean getChooseChargePersonParameter(Long orgId) {
        // A parameter that is unset, or holds anything other than Boolean TRUE, counts as false.
        return Boolean.TRUE.equals(SystemParamServiceHelper.getParameter(APP_ID, orgId, CHOOSE_CHARGE_PERSON));
    }
}
