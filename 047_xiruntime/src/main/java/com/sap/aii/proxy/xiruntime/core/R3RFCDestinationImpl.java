/*
 * An immutable value holder: the constructor stores the four strings as given, and each getter
 * returns its field unchanged, so a destination never changes after construction.
 */
package com.sap.aii.proxy.xiruntime.core;

/**
 * The RFC destination of a business system, read from the landscape directory by
 * XmlLandscapeAccess.
 */
class R3RFCDestinationImpl implements R3RFCDestination {

    private static final long serialVersionUID = 3014102003L;

    private final String hostName;
    private final String systemName;
    private final String systemNumber;
    private final String clientId;

    /**
     * No argument is checked, so null or empty values pass through to the getters as they are.
     */
    R3RFCDestinationImpl(String hostName, String systemName, String systemNumber, String clientId) {
        this.hostName = hostName;
        this.systemName = systemName;
        this.systemNumber = systemNumber;
        this.clientId = clientId;
    }

    public String getHostName() {
        return hostName;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public String getClientId() {
        return clientId;
    }
}
