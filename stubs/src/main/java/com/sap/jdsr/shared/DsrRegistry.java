// Stand-in for the distributed statistics records library (outside code): no statistics server
// runs here, so no passport provider is registered and callers take their "not available" path.
package com.sap.jdsr.shared;

public final class DsrRegistry {

    private static DsrIPassportProvider provider;

    private DsrRegistry() {
    }

    public static DsrIPassportProvider getDsrPassportProvider() {
        return provider;
    }
}
