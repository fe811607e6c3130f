// Stands in for the application server's view of the deployed components in the current call.
// The host runs every component in one class loader and knows no call stack of components: the
// list is empty.
package com.sap.engine.lib.security.domain;

public final class ProtectionDomainFactory {

    /** component type of an application */
    public static final byte APPLICATION = 1;

    private ProtectionDomainFactory() {
    }

    public static String[] getComponentsOfCurrentCall() {
        return new String[0];
    }

    /** the component's type (1: application); -1 for an unknown component */
    public static byte getComponentType(String component) {
        return -1;
    }
}
