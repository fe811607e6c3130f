package com.sap.aii.ib.bom.workspace;

import java.io.Serializable;

/**
 * Access to the information about how this workspace is imported into R3 (or not)<br>
 * See the static final fields that indicate the lengths of parts of this class.
 */
public class R3Info implements Serializable, Cloneable {

	/**
	 * Constants inside the attributes / fields
	 */
	private static final long serialVersionUID = 42L;
	/**
	 * Maximum field lengths; none are checked by this class.
	 */
	public static final int LENGTH_R3CLIENT = 3;
	public static final int LENGTH_R3MSHOST = 32;
	public static final int LENGTH_R3NAME = 8;
	public static final int LENGTH_R3GROUP = 20;
	
	private String client;
	private String host;
	private String sysid;
	private String group;
	
	public R3Info() {
        // Empty strings instead of nulls, so getters return non-null values for a default
        // instance.
        this("","","","");
    }

	public R3Info(String client, String host, String sysid, String group) {
		this.client = client;
		this.host = host;
		this.sysid = sysid;
		this.group = group;
	}

	public String getClient() {
		return client;
	}

	public String getHost() {
		return host;
	}

	public String getSysid() {
		return sysid;
	}

	public String getGroup() {
		return group;
	}
	
	public Object clone() {
		return new R3Info(client, host, sysid, group);
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("R3Name: " + sysid);
		s.append(", R3Host: " + host);
		s.append(", R3Client: " + client);
		s.append(", R3Group: " + group+"\n");
		return s.toString();
	}
}
