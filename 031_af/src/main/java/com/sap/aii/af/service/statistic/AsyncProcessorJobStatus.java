/*
 * A snapshot of one job: the constructor sets all six values once, and getters only read them
 * back. The constructor checks nothing, so null values, or more processed keys than total keys,
 * pass through as given.
 */
package com.sap.aii.af.service.statistic;

import java.sql.Timestamp;

/**
 * The state of an asynchronous cancel or restart job (AsyncProcessor) on a server node.
 */
public class AsyncProcessorJobStatus
{
	private final int serverNode;
	private final Timestamp startedTime;
	private final String action;
	/**
	 * The array is stored and returned by reference, not copied, so a change made through any
	 * holder shows in every later read.
	 */
	private final String[] processMesssageStatus;
	private final int totalMessageKeys;
	private final int processedMessageKeys;

	public AsyncProcessorJobStatus(int serverNode, Timestamp startedTime, String action, String[] processMesssageStatus,
			int totalMessageKeys, int processedMessageKeys)
	{
		this.serverNode = serverNode;
		this.startedTime = startedTime;
		this.action = action;
		this.processMesssageStatus = processMesssageStatus;
		this.totalMessageKeys = totalMessageKeys;
		this.processedMessageKeys = processedMessageKeys;
	}

	public int getServerNode()
	{
		return serverNode;
	}

	public Timestamp getStartedTime()
	{
		return startedTime;
	}

	public String getAction()
	{
		return action;
	}

	public String[] getProcessMesssageStatus()
	{
		return processMesssageStatus;
	}

	public int getTotalMessageKeys()
	{
		return totalMessageKeys;
	}

	public int getProcessedMessageKeys()
	{
		return processedMessageKeys;
	}
}
