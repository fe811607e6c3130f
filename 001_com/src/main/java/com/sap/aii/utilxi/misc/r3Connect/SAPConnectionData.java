/*
 * Holds the parameters for reaching an ABAP system either through load balancing (server, group,
 * system name, client) or by direct connection (server, system number, client), chosen by which
 * constructor is used. Each constructor derives a colon-joined connection ID and a readable
 * connection name once, and the getters return these stored values.
 */
package com.sap.aii.utilxi.misc.r3Connect;

import java.io.Serializable;

public class SAPConnectionData implements Serializable {
 	private static final long serialVersionUID = 42L;
	private String server, sysnr, client, group, r3name, connectionID,
		connectionName;
	private boolean loadBalancing;

	public SAPConnectionData(String server, String group, String r3name,
		String client) {
		loadBalancing = true;
		this.server = (server != null) ? server : "";
		this.group = (group != null) ? group : "";
		this.r3name = (r3name != null) ? r3name : "";
		this.client = (client != null) ? client : "";
		// Null arguments become empty strings first, so server "h", r3name "ABC" and client "001"
		// give ID "h:ABC:001" and name "ABC (client=001)".
		this.connectionID = this.server + ":" + this.r3name + ":" + this.client;
		this.connectionName = this.r3name + " (client=" + this.client + ")";
	}

	public SAPConnectionData(String server, String sysnr, String client) {
		loadBalancing = false;
		this.server = (server != null) ? server : "";
		this.sysnr = (sysnr != null) ? sysnr : "";
		this.client = (client != null) ? client : "";
		this.connectionID = server + ":" + sysnr + ":" + client;
		this.connectionName = server + " (system=" + sysnr + ", client=" + client
			+ ")";
	}

	public String getR3Name() {
		return r3name;
	}

	public String getServer() {
		return server;
	}

	public String getClient() {
		return client;
	}

	public String getGroup() {
		return group;
	}

	public String getSystemNr() {
		return sysnr;
	}

	public boolean useLoadBalancing() {
		return loadBalancing;
	}

	public String getConnectionID() {
		return connectionID;
	}

	public String getConnectionName() {
		return connectionName;
	}

	@Override
	public String toString() {
		String information = "<r3server: " + server + "; r3client: " + client;
		// Only the load-balancing constructor sets group and r3name, and only the direct
		// constructor sets sysnr, so exactly one of the two sections below is appended.
		if (group != null || r3name != null) { // load balancing supposed
			information += "; r3group: " + group + "; r3name: " + r3name;
		}
		if (sysnr != null) { // direct connect supposed 
			information += "; r3sysnr: " + sysnr;
		}
		information += ">";
		return (information);
	}
}
