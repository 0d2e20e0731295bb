// Platform stand-in.
package kd.bos.permission.api;

import java.util.List;

public class HasPermOrgResult {
    private final List<Long> hasPermOrgs;

    /** Null orgs: all granted. */
    public HasPermOrgResult(List<Long> hasPermOrgs) { this.hasPermOrgs = hasPermOrgs; }

    public boolean hasAllOrgPerm() { return hasPermOrgs == null; }

    public List<Long> getHasPermOrgs() { return hasPermOrgs; }
}
