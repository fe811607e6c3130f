/*
 * Serializable holder of connection settings that is filled through setters only. Its toString
 * builds the scheme, host and port text that ProfileProcessorViBean puts into its error messages.
 */
package com.sap.aii.af.service.statistic.bean;

/**
 * Connection to the adapter engine whose statistics profile the profile processor proxy reads:
 * host, port, protocol and the user of the runtime workbench.
 */
public class ConnectionProperties implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private boolean userAndPassRequired;
    private String user;
    private String password;
    private String serviceUserNameRWB;
    private String serviceUserPasswordRWB;
    private boolean httpsConnection;
    private String host;
    /**
     * Kept as text, so no numeric or range check is done on it.
     */
    private String port;

    public void setUserAndPassRequired(boolean userAndPassRequired) {
        this.userAndPassRequired = userAndPassRequired;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServiceUserNameRWB(String serviceUserNameRWB) {
        this.serviceUserNameRWB = serviceUserNameRWB;
    }

    public void setServiceUserPasswordRWB(String serviceUserPasswordRWB) {
        this.serviceUserPasswordRWB = serviceUserPasswordRWB;
    }

    public void setHttpsConnection(boolean httpsConnection) {
        this.httpsConnection = httpsConnection;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return (httpsConnection ? "https://" : "http://") + host + ":" + port;
    }
}
