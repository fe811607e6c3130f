// Part of the stand-in for the builder server (see BuilderServer): the access-control list session
// bean (business interface ib.sbeans.auth.acl.ACLBI, called members only). The lists are kept in
// memory under their keys; a resource without a list is open to every user, one with a list allows
// a user the actions of the entries naming that user.
package com.sap.aii.ib.server.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLEntry;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;

public class ACLBean {

    private static final Map<IACLKey, BasicACL> ACLS = new HashMap<>();

    public boolean isAclEnabled() {
        return true;
    }

    public boolean isAdvanceAclEnabled() {
        return false;
    }

    /** the list of the resource, an empty one where none is kept */
    public BasicACL getACL(IACLKey resource) {
        synchronized (ACLS) {
            return ACLS.getOrDefault(resource, new BasicACL(resource));
        }
    }

    /**
     * the list that applies to the resource through its parents (namespace, workspace, the root):
     * the nearest one kept, an empty one where none is
     */
    public BasicACL getInheritedACL(IACLKey resource) throws ACLException {
        for (IACLKey parent = resource.getExtendedKey().getParent(null); parent != null;
                parent = parent.getExtendedKey().getParent(null)) {
            BasicACL acl = getACL(parent);
            if (!acl.isEmpty()) {
                return acl;
            }
        }
        return new BasicACL(resource);
    }

    public BasicACL loadACL(IACLKey resource) {
        return getACL(resource);
    }

    /** a new empty list of the resource; it is kept once saved */
    public BasicACL createACL(IACLKey resource) {
        return new BasicACL(resource);
    }

    public void saveACL(BasicACL acl) {
        synchronized (ACLS) {
            ACLS.put(acl.getKey(), acl);
        }
    }

    public void deleteACL(BasicACL acl) {
        synchronized (ACLS) {
            ACLS.remove(acl.getKey());
        }
    }

    public Collection<BasicACL> getAllMaintainedACL() {
        synchronized (ACLS) {
            return new ArrayList<>(ACLS.values());
        }
    }

    public EnumSet<ACLAction> getAllowedActions(IACLKey resource) {
        BasicACL acl = getACL(resource);
        if (acl.isEmpty()) {
            return EnumSet.allOf(ACLAction.class);
        }
        String user = BuilderSessions.INSTANCE.getCurrentUserName();
        EnumSet<ACLAction> allowed = EnumSet.noneOf(ACLAction.class);
        for (ACLEntry entry : acl.getAclEntries()) {
            if (user != null && user.equals(entry.getPrincipalName())) {
                allowed.addAll(entry.getActions());
            }
        }
        return allowed;
    }

    public boolean hasPermission(IACLKey resource, ACLAction action) {
        return getAllowedActions(resource).contains(action);
    }

    public boolean isCurrentUserMaintainer(IACLKey resource) {
        return hasPermission(resource, ACLAction.ACL_MAINTENANCE);
    }
}
