package com.sap.aii.mdt.itsam.msg.security.archive;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * One message of the security archiving's JMS error queue as the monitoring shows it: the
 * archiving session (collection) that failed, who started it and why it failed.
 */
public class JMSMessageProperty implements Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private Timestamp jmsTimestamp;
	private String collection;
	private String jmsMessageID;
	private String process;
	private String returnMessage;
	private int status;
	private String user;

	/**
	 * The class has setters only, so whatever reads these fields does not go through accessors of
	 * this class.
	 */
	public void setJmsTimestamp(Timestamp jmsTimestamp) {
		this.jmsTimestamp = jmsTimestamp;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public void setJmsMessageID(String jmsMessageID) {
		this.jmsMessageID = jmsMessageID;
	}

	public void setProcess(String process) {
		this.process = process;
	}

	public void setReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
