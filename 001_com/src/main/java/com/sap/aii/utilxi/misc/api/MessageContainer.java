package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * Interface for "aggregate" message types (e.g. MessageList,
 * MessagePara, MessageTable). Enables the getMaxSeverity method.
 * 
 */
public interface MessageContainer {
	/**
	 * Get the maximum severity of the Babel messages this MessageContainer
	 * contains.
	 * 
	 * @return — the highest Level of the messages in this MessageContainer
	 */
	public Level getMaxSeverity();
}
