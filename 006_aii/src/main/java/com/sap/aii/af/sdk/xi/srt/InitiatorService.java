package com.sap.aii.af.sdk.xi.srt;

/********************************************************

<b>Initiator Service</b>

An initiator service is responsible of passing the messages
produced in response to an event to a bubble --- the
event depends on the service type.

This interface specifies the basic operations which must be
implemented by any initiator. Using <code>setBubble()</code>,
the bubble which cooperates with the service is installed.

@see com.sap.aii.af.sdk.xi.srt.Bubble
**/
public interface InitiatorService
{
	/**
	   Starts the service.

	   @exception BubbleException thrown if an error occurs
	**/
	void start()
		throws BubbleException;

	/**
	   Stops the service.
	
	   @exception BubbleException thrown if an error occurs
	**/
	void stop()
		throws BubbleException;

	/**
	   Notifies the initiator the shutdown of the servlet.
	
	   @exception BubbleException thrown if an error occurs
	**/
	void destroy()
		throws BubbleException;

	/**
	   Gets the bubble which cooperates with the initiator service.

	   @return the bubble
	**/
	Bubble getBubble();
	
	/**
	   Sets the bubble to which the messages should be passed by
	   the service. This method installs the bubble instance to
	   the service.

	   @param bubble the bubble
	**/
	void setBubble(Bubble bubble);
	
}
