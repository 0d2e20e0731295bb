// Platform stand-in: the permission service; grants all orgs unless restricted.
package kd.bos.servicehelper.permission;

import java.util.List;

import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {
    private static List<Long> permOrgs;

    /** Restricts the user's orgs; null grants all. */
    public static void setPermOrgs(List<Long> orgIds) { permOrgs = orgIds; }

    public static HasPermOrgResult getAllPermOrgs(long userId, String viewType, String appId, String entityNum, String permItemId, boolean includeSub) {
        return new HasPermOrgResult(permOrgs);
    }
}
