// Platform stand-in: the hrcs and hspm services this project calls, answered here.
package kd.hr.hbp.business.servicehelper;

import java.util.*;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class HRMServiceHelper {
    private static final Map<String, String> PROMPTS = new HashMap<>();
    private static List<Long> permAdminOrgs;

    public static void putPrompt(String entity, String field, String prompt) {
        PROMPTS.put(entity + "." + field, prompt);
    }

    /** Forgets the prompts and grants all departments again. */
    public static void clear() {
        PROMPTS.clear();
        permAdminOrgs = null;
    }

    /** Restricts the user's HR-controlled departments; null grants all. */
    public static void setPermAdminOrgs(List<Long> adminOrgIds) { permAdminOrgs = adminOrgIds; }

    /** hrcs: queryPromptForString (the kept prompt) or getAuthorizedAdminOrgSet. */
    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        if ("queryPromptForString".equals(methodName)) {
            String prompt = PROMPTS.get(args[0] + "." + args[1]);
            return prompt == null ? null : Collections.singletonList(prompt);
        }
        return new AuthorizedOrgResult(permAdminOrgs);
    }

    /** hspm: listPrimaryErmanFilesByEmpnumber. */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] args) {
        QFilter filter = new QFilter("number", "in", args[0]).and("isprimary", "=", "1");
        return new HRBaseServiceHelper("hspm_ermanfile").query("id, number, person", new QFilter[]{filter});
    }
}
