// Stands in for the application server's groups of its user store.
package com.sap.engine.interfaces.security.userstore;

import java.util.Iterator;

public interface GroupContext {

    /** names (String) of the groups the user is a direct member of */
    Iterator getGroupsOfUser(String user) throws SecurityException;

    /** names (String) of the groups the group is a direct member of */
    Iterator getParentGroups(String group) throws SecurityException;
}
