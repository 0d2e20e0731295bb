// Platform stand-in.
package kd.hr.hbp.common.model;

import java.util.List;

public class AuthorizedOrgResult {
    private final List<Long> hasPermOrgs;

    /** Null orgs: all granted. */
    public AuthorizedOrgResult(List<Long> hasPermOrgs) { this.hasPermOrgs = hasPermOrgs; }

    public boolean isHasAllOrgPerm() { return hasPermOrgs == null; }

    public List<Long> getHasPermOrgs() { return hasPermOrgs; }
}
