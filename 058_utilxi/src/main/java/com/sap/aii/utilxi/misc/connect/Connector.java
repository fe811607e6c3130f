/*
 * Holds an application ID together with the database host and system ID, which the constructor
 * reads from system properties through ConnectUtil.
 */
package com.sap.aii.utilxi.misc.connect;

import com.sap.aii.utilxi.log.api.Logger;

public class Connector {

    private final static Logger log = Logger.getLogger(Connector.class.getName());

    private String appID = null;
    private String host = null;
    private String systemID = null;


    protected Connector(String appID) {
        this.appID = appID;
        this.host = ConnectUtil.getDBHost();
        this.systemID = ConnectUtil.getSystemID();
    }
}
