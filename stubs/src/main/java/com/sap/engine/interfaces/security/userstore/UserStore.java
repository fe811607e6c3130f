// Stands in for the application server's user store as far as the code reads it: its groups.
package com.sap.engine.interfaces.security.userstore;

public interface UserStore {

    GroupContext getGroupContext();
}
