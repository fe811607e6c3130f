package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/***************************************************************

This evaluator ignores the message and always returns the
fixed value set on it.

**/
public class FixedValueMessageEval
	implements MessageEval
{
	private Object fixed;

	/**
	 * The fixed value starts as null.
	 */
	public FixedValueMessageEval()
	{
		this(null);
	}
	
	public FixedValueMessageEval(Object fixed)
	{
		this.fixed = fixed;
	}

	/**
	   Gets the fixed value.

	   @return the fixed value
	**/
	public Object getFixedValue()
	{
		return fixed;
	}

	/**
	   Sets the fixed value.

	   @param fixed the value to be consistently returned via <code>eval()</code>
	**/
	public void setFixedValue(Object fixed)
	{
		this.fixed = fixed;
	}

	/**
	   Returns the evaluated result of the specified message.
	   Default implementation returns the fixed value.

	   @param inmc the message to be evaluated
	   @return the evaluated result object
	**/
	public Object eval(MessageContext inmc)
	{
		return fixed;
	}
}
