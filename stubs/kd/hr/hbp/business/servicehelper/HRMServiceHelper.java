// Platform stand-in: calls to other HR services, answered here: the hrcs prompts and permitted
// departments, and the hspm primary person files from the store.
package kd.hr.hbp.business.servicehelper;

import java.util.*;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class HRMServiceHelper {
    private static final Map<String, String> PROMPTS = new HashMap<>();
    private static List<Long> permAdminOrgs;

    /** Keeps the prompt of an entity's field. */
    public static void putPrompt(String entity, String field, String prompt) {
        PROMPTS.put(entity + "." + field, prompt);
    }

    /** Restricts the user's HR-controlled departments; null grants all. */
    public static void setPermAdminOrgs(List<Long> adminOrgIds) { permAdminOrgs = adminOrgIds; }

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        switch (methodName) {
            case "queryPromptForString":
                String prompt = PROMPTS.get(args[0] + "." + args[1]);
                return prompt == null ? null : Collections.singletonList(prompt);
            case "getAuthorizedAdminOrgSet":
                return new AuthorizedOrgResult(permAdminOrgs);
            default:
                throw new UnsupportedOperationException(methodName);
        }
    }

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object[] args) {
        if (!"listPrimaryErmanFilesByEmpnumber".equals(methodName)) {
            throw new UnsupportedOperationException(methodName);
        }
        QFilter filter = new QFilter("number", "in", args[0]).and("isprimary", "=", "1");
        return new HRBaseServiceHelper("hspm_ermanfile").query("id, number, person", new QFilter[]{filter});
    }
}
