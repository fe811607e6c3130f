// Stand-in for the application server's role management (outside code): a named action of an
// application (vendor/application) that a role holds.
package com.sap.security.core.role;

public interface IAction {

    String getName();

    String getApplicationName();

    String getVendorName();
}
