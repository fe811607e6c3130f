/*
 * Holds one read-only processing-log entry of a channel, the kind StatusLogAccessLocal returns in
 * a list.
 */
package com.sap.pi.monitoring.statuslog;

import java.sql.Timestamp;

/** One persisted processing-log entry of a channel. */
public class ChannelProcessLog {

	private final String localizedText;
	/**
	 * The same Timestamp object is stored and returned, so a caller that changes it changes this
	 * entry.
	 */
	private final Timestamp createdTime;
	private final String processState;
	private final String messageId;

	public ChannelProcessLog(String localizedText, Timestamp createdTime, String processState, String messageId) {
		this.localizedText = localizedText;
		this.createdTime = createdTime;
		this.processState = processState;
		this.messageId = messageId;
	}

	public String getLocalizedText() { return localizedText; }
	public Timestamp getCreatedTime() { return createdTime; }
	public String getProcessState() { return processState; }
	public String getMessageId() { return messageId; }
}
