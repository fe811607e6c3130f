/*
 * Declares only getters, each able to throw MBeanException, with no setters or operations. Six
 * concern the Trex services (five strings and one configuration list), two return arrays of
 * service names, and eight return an int for a single receiver or sender service name.
 */
package com.sap.aii.af.service.monitor;

import com.sap.engine.frame.state.ManagementInterface;

import com.sap.jmx.monitoring.api.ConfigurationList;
import javax.management.MBeanException;

/**
 * The management interface of the adapter framework's monitor: the state and configuration of
 * the search index services and the processing backlog of the sender and receiver services.
 */
public interface Monitor extends ManagementInterface
{
	public String getTrexState() throws MBeanException;

	public ConfigurationList getTrexConfiguration() throws MBeanException;

	public String getTrexIndexingService() throws MBeanException;

	public String getTrexDeltaIndexingService() throws MBeanException;

	public String getTrexDeindexingService() throws MBeanException;

	public String getTrexUpdateService() throws MBeanException;

	public String[] getReceiverServices() throws MBeanException;

	public String[] getSenderServices() throws MBeanException;

	/**
	 * The int getters come in receiver and sender pairs, one pair for each kind of backlog, and
	 * each takes one service name.
	 */
	public int getReceiverEOIOProcessingBacklog(String receiverService) throws MBeanException;

	public int getSenderEOIOProcessingBacklog(String senderService) throws MBeanException;

	public int getReceiverProcessingBacklogWithErrors(String receiverService) throws MBeanException;

	public int getSenderProcessingBacklogWithErrors(String senderService) throws MBeanException;

	public int getReceiverProcessingBacklogWithoutErrors(String receiverService) throws MBeanException;

	public int getSenderProcessingBacklogWithoutErrors(String senderService) throws MBeanException;

	public int getReceiverErrorBacklog(String receiverService) throws MBeanException;

	public int getSenderErrorBacklog(String senderService) throws MBeanException;
}
