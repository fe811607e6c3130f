package com.sap.aii.upload.sap;

import java.io.Serializable;

/**
 * <code>SAPConnectionData</code> contains the data for a connection 
 * with an R/3 system.
 * 
 */
public class SAPConnectionData implements Serializable {
    
    private static final long serialVersionUID = 42L;
    
    private boolean loadBalancing;
    private String  server;
    private String  group;
    private String  r3name;
    private String  client;
    private String  sysnr;
    
    private String connectionID;
    private String connectionName;


    // ********************************************************************************
    // constructors ...
    
    
    // constructor without load balancing
    public SAPConnectionData(String server, String sysnr, String client) {
        // Null arguments become empty strings so the ID and name never contain the text "null".
        loadBalancing = false;
        
        this.server   = (server != null ? server : "");
        this.sysnr    = (sysnr  != null ? sysnr  : "");
        this.client   = (client != null ? client : "");
        
        // used as an identifier for a connection
        this.connectionID = this.server + ":" + this.sysnr + ":" + this.client;
        // nice display of a connection
        this.connectionName = this.server + " (system=" + this.sysnr + ", client=" + this.client + ")"; 
    }
    
    
    // constructor for using load balancing 
    public SAPConnectionData(String server, String group, String r3name, String client) {
        // group and sysnr stay null here, while in the other constructor group and r3name stay
        // null; toString() depends on this.
        loadBalancing = true;
        
        this.server   = (server != null ? server : "");
        this.group    = (group  != null ? group  : "");
        this.r3name   = (r3name != null ? r3name : "");
        this.client   = (client != null ? client : "");

        // used as an identifier for a connection
        this.connectionID = this.server + ":" + this.r3name + ":" + this.client;
        // nice display of a connection
        this.connectionName = this.r3name + " (client=" + this.client + ")"; 
    }

    // ********************************************************************************
    
    
    /**
     * R/3 system name
     * @return R/3 system name
     */
    public String getR3Name() {
        return r3name;
    }

    
    
    /**
     * Server name or IP address
     * @return Server name or IP address
     */
    public String getServer() {
        return server;
    }
    

    /**
     * R/3 client
     * @return R/3 client
     */
    public String getClient() {
        return client;
    }
    
    
    /**
     * R/3 server group
     * @return Server Group
     */
    public String getGroup() {
        return group;
    }
    
    
    /**
     * R/3 system nr
     * @return R/3 system nr
     */
    public String getSystemNr() {
        return sysnr;
    }
    

    /**
     * Return if load balancing are used
     * @return true if R/3 system is accessed by load balancing
     */
    public boolean useLoadBalancing() {
        return loadBalancing;
    }


    /**
     * Identifier of the connection, built from server, system nr (or R/3 name
     * with load balancing) and client
     * @return identifier of the connection 
     */
    public String getConnectionID() {
        return connectionID;
    }
    
    
    /**
     * Printable name of the connection
     * @return Printable name of the connection
     */
    public String getConnectionName() {
        return connectionName;
    }
    
    
    /**
     * Return String representation of this class
     */
    public String toString() {
        
        String information = "<r3server: " + server + "; r3client: " + client; 
        
        // In the constructor without load balancing both are null, so this part appears only with
        // load balancing.
        if (group != null || r3name != null) {
            information += "; r3group: " + group + "; r3name: " + r3name;
        }
        
        // sysnr is null only for load-balanced data.
        if (sysnr != null) {
            information += "; r3sysnr: " + sysnr;
        }
        
        information += ">";
        
        return information;
    }
}
