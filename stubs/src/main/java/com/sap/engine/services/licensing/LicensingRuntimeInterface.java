// Stands in for the application server's licensing service as far as the code reads it: the
// data that identifies the installation, for license audit records. The host offers no such
// service; callers find none and behave as without it.
package com.sap.engine.services.licensing;

public interface LicensingRuntimeInterface {

    String getSystemId();

    String getInstNo();

    String getSysNo();

    String getHardwareId();

    String getBasisRelease();

    String getSystemType();
}
