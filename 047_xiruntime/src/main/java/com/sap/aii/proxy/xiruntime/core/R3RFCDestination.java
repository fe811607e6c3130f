package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

/**
 * Where RFC calls to the ABAP system of a business system go, as the landscape directory
 * names it: application server host, system ID, system number and logon client.
 */
public interface R3RFCDestination extends Serializable {

    /**
     * All four values are strings and are returned exactly as they were given.
     */
    String getHostName();

    String getSystemName();

    String getSystemNumber();

    String getClientId();
}
