package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/***************************************************************

This is an interface to evaluate the characteristic of a message
object. All the methods are specified not to throw an exception
in order to avoid unpleasant error handling on the calling routine.

	The concrete implementation of this class <i>MUST</i> be
	thread-safe (i.e. can be shared among multiple threads).

**/
public interface MessageEval
{
	/**
	   Returns the evaluated result of the specified message.

	   @param inmc the message to be evaluated
	   @return the evaluated result object
	**/
	public Object eval(MessageContext inmc);
}
