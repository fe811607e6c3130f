package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/***************************************************************

This bubble is installed on an initiator service and passes
the message to the internal successor when the call comes.

@see com.sap.aii.af.sdk.xi.srt.Bubble
@see com.sap.aii.af.sdk.xi.srt.InitiatorService
**/
public class InitiatorBubble extends BaseBubble
{
	private InitiatorService initiator;
	private Bubble successor;

	/**
	   Passes the message to the internal successor.

	   @param inmc the incoming <b>read-only</b> message context
	   @return the response of the successor, or null if no successor is set
	   @exception BubbleException thrown if an error occurs
	**/
	public MessageContext onMessage(MessageContext inmc)
		throws BubbleException
	{
		// With no successor set, the call returns null. The initiators then reply with an empty
		// message or no reply.
		return successor != null ? successor.onMessage(inmc) : null;
	}

	/**
	   Sets the internal bubble to which the call should be passed.

	   @param successor the internal bubble
	**/
	public void setSuccessor(Bubble successor)
	{
		this.successor = successor;
	}

	/**
	   Gets the internal bubble to which the call should be passed.

	   @return the internal bubble
	**/	
	public Bubble getSuccessor()
	{
		return successor;
	}

	/**
	   Sets the initiator service which calls the bubble.

	   @see com.sap.aii.af.sdk.xi.srt.InitiatorService#setBubble(com.sap.aii.af.sdk.xi.srt.Bubble bubble)
	   @param initiator the initiator service
	**/
	public void setInitiator(InitiatorService initiator)
	{
		this.initiator = initiator;
		// Also registers this bubble on the initiator, so the two stay linked both ways. A null
		// initiator throws here.
		initiator.setBubble(this);
	}

	/**
	   Gets the initiator service which calls the bubble.

	   @return initiator the initiator service
	**/
	public InitiatorService getInitiator()
	{
		return initiator;
	}
}
