package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.io.Serializable;

/**
 * This exception is thrown when the channel associated with an
 * inbound or outbound lookup is stopped.
 */
public class CPAChannelStoppedException
			extends CPAException
			implements Serializable
{	
	private static final long serialVersionUID = 1765956127782882583L;
	
	private String channelID_;

		
    /**
     * Constructor
     */
    public CPAChannelStoppedException(String message)
    {
    	super(message);
    }
    
    
    /**
     * Constructor
     */
    public CPAChannelStoppedException(String message, String channelID)
	{
		// Delegates to the one-argument constructor; channelID_ may still be null here and
		// getMessage then falls back to the plain message.
		this(message);
		channelID_ = channelID;
	}
	
	
	/**
	 * Returns the CPA ID of the channel.
	 */
	public String getChannelID()
	{
		return channelID_;
	}
	

    /**
     * Overridden method. Returns additionally the channel name.
     */
	public String getMessage()
	{
		// The channel name is looked up on each call rather than stored, so the text reflects the
		// current CPA data.
		if (channelID_!=null)
		{
			try
			{
				Channel channel =
					LookupManager.getInstance().getCPAObject(
						CPAObjectType.CHANNEL, channelID_);
				
				if (channel != null)
				{
					String channelName = channel.getChannelName();		
					if (channelName != null)
					{
						return super.getMessage() + " Channel Name: " + channelName;
					}		
				}	
			}
			catch (Exception e)
			{}
		}
		
		return super.getMessage();
	}
	
} // End: CPAChannelStoppedException
