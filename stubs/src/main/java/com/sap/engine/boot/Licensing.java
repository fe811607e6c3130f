// Part of the application-server stand-in (see EngineHost): the server's licensing service, bound
// as "Licensing". It holds no licence: no installation number and no hardware key; the system is
// named by the settings SAPSYSTEMNAME and SAPSYSTEM, as the server's own.
package com.sap.engine.boot;

import com.sap.engine.services.licensing.LicensingRuntimeInterface;

final class Licensing implements LicensingRuntimeInterface {

    public String getSystemId() {
        return System.getProperty("SAPSYSTEMNAME", "");
    }

    public String getInstNo() {
        return "";
    }

    public String getSysNo() {
        return System.getProperty("SAPSYSTEM", "");
    }

    public String getHardwareId() {
        return "";
    }

    public String getBasisRelease() {
        return "";
    }

    public String getSystemType() {
        return "";
    }
}
