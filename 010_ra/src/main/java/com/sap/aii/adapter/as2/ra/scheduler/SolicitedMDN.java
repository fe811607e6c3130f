package com.sap.aii.adapter.as2.ra.scheduler;

import java.sql.Timestamp;

/**
 * Represents a solicited Message Disposition Notification which is pending for
 * a synchronous reply for the Request (previously). This Object holds the AS2
 * MessageID and the XI MessageID for a previously send AS2 Message.
 *
 */
public final class SolicitedMDN {
	/**
	 * Fields are set only by the constructor and never changed afterwards; the start time is the
	 * same Timestamp object the caller passed in.
	 */
	private String as2MessageId;

	private String xiMessageId;

	private Timestamp startTime;

	/**
	 * Constructor
	 */
	public SolicitedMDN(String as2MessageId, String xiMessageId, Timestamp startTime) {
		this.as2MessageId = as2MessageId;
		this.xiMessageId = xiMessageId;
		this.startTime = startTime;
	}

	/**
	 * Returns the AS2 Message ID of this MDN.
	 *
	 * @return String The AS2 Message ID of this MDN
	 */
	public String getAS2MessageId() {
		return this.as2MessageId;
	}

	/**
	 * Returns the XI Message ID of this MDN.
	 *
	 * @return String The XI Message ID of this MDN
	 */
	public String getXIMessageId() {
		return this.xiMessageId;
	}

	/**
	 * Returns the start time of this MDN.
	 *
	 * @return Timestamp The start time of this MDN.
	 */
	public Timestamp getStartTime() {
		return this.startTime;
	}
	
}
