// Stands in for the application server's security role: its name and the users and groups in it.
package com.sap.engine.interfaces.security;

public interface SecurityRole {

    String getName();

    String[] getUsers();

    String[] getGroups();
}
