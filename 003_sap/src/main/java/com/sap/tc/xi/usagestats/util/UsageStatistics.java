package com.sap.tc.xi.usagestats.util;

import java.util.Date;
import java.util.HashMap;

/**
 * Provides XI usage statistics.
 */
public interface UsageStatistics {

	/**
	 * Gets The number of Messages in a Time Line
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and number of
	 *         messages processed by XI.
	 * @category Messaging Statistics
	 */	
	public HashMap<Date,Long> getMessageCountForADay();

	/**
	 * Get's The Average Message Size in For a Time Line
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and average
	 *         message size in bytes
	 * @category Messaging Statistics
	 */
	public HashMap<Date,Long> getAvgMessageSizeForADay();

	/**
	 * Get's The Maximum Message Size For a Time Line
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and maximum
	 *         message size in bytes
	 * @category Messaging Statistics
	 */
	public HashMap<Date,Long> getMaximumMessageSizeForADay();

	/**
	 * Get's The Number Of BPM Message's in a Given Time Line
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and total
	 *         messages with BPM components in the message processing pipeline
	 * @category Messaging Statistics
	 */
	public HashMap<Date,Long> getBPMMessageCountForADay();

	/**
	 * Get's The Communication Channels Configured in the Integration
	 * Server
	 * 
	 * @return HashMap&lt;String,Long&gt; keyed by channel name
	 * @category Configuration Statistics
	 */
	public HashMap<String,Long> getCommunicationChannels();

	/**
	 * Get's The Number Of Parties Configured in the Integration Server
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and number of parties
	 * @category Configuration Statistics
	 */
	public HashMap<Date,Long> getConfiguredParties();

	/**
	 * Get's The Number Of BPM Business Components Configured in the Integration
	 * Server
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and number of BPM
	 *         Business Components
	 * @category Configuration Statistics
	 */
	public HashMap<Date,Long> getBPMBusinessComponents();

	/**
	 * Get's The Number Of Integrated Configurations Configured in the
	 * Integration Server
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and number of
	 *         Integrated Configurations
	 * @category Configuration Statistics
	 */
	public HashMap<Date,Long> getICoCount();

	/**
	 * Get's The Number Of Integration Flows Configured in the Integration
	 * Server
	 * 
	 * @return HashMap&lt;Date,Long&gt; with the date and number of
	 *         Integration Flows
	 * @category Interface Development Statistics
	 */
	public HashMap<Date,Long> getIFlowCount();

}
