/*
 * Checked exception that carries a message and, through its second constructor, the cause that
 * getCause returns.
 */
package com.sap.aii.af.service.statistic;

public class ClusterCommunicationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ClusterCommunicationException(String message)
	{
		super(message);
	}

	public ClusterCommunicationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
