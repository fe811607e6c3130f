package com.sap.aii.mdt.api.server;

import java.io.Serializable;

/**
 * Internal class for the MessageMonitoring interface.
 * Need to send several attributes "semantically grouped" as one blob
 * 
 */
public class ConnectionData implements Serializable {
	/**
	 * Fixed so serialized instances stay compatible between client and server across remote create
	 * calls.
	 */
	private static final long serialVersionUID = -6010103710373830589L;
	private String sysId;
	private String sysNumber;
	private String msgServer;
	private String instNumber;
	private String client; 
	private String release;	
	/**
	 * Held by reference: the constructor stores the caller's array and the getter hands out that
	 * same array. Changes on either side show through.
	 */
	private String[] appServers;
	
	/**
	 * Constructs a new ConnectionData
	 */
	public ConnectionData(String sysid, String sysnr, String msg, String[] apps, String inst, String cli, String rel) {
		// Parameter order differs from field order: apps comes fourth, before inst, cli and rel.
		// Callers must pass the arguments in this order.
		sysId = sysid;
		sysNumber = sysnr;
		msgServer = msg;
		instNumber = inst;
		client = cli;
		release = rel;
		appServers = apps;
	}
	
  /**
   * @return The client.
   */
  public String getClient() {
    return client;
  }
  /**
   * @return The instNumber
   */
  public String getInstNumber() {
    return instNumber;
  }
  /**
   * @return The msgServer
   */
  public String getMsgServer() {
    return msgServer;
  }
  /**
   * @return The release
   */
  public String getRelease() {
    return release;
  }
  /**
   * @return The sysId
   */
  public String getSysId() {
    return sysId;
  }
  /**
   * @return The sysNumber
   */
  public String getSysNumber() {
    return sysNumber;
  }
  /**
   * @return the appServers
   */
  public String[] getAppServers() {
    return appServers;
  }
  
}
