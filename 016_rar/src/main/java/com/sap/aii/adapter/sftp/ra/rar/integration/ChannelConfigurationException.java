package com.sap.aii.adapter.sftp.ra.rar.integration;

/**
 * 
 * This class represents the exception that should be thrown when a channel is
 * not properly configured.
 */
public class ChannelConfigurationException 
	extends RuntimeException
	{
	/**
	 * Unchecked, so callers need not declare it.
	 */
	private static final long serialVersionUID = 8606747879641841507L;

	public ChannelConfigurationException(String msg)
		{
		super(msg);
		}
	}
