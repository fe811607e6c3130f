/*
 * Syntax error for an escape sequence that a pattern does not accept. getParams returns the
 * sequence, the pattern and the index, with the index boxed as an Integer, for slots {0} to {2}.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Invalid escape sequence '{0}' in pattern '{1}' at index '{2}'")
public class InvalidEscapeSequenceException extends SyntaxException 
{
	public InvalidEscapeSequenceException(String seq, String pattern, int index) 
	{
		super();
		this.seq = seq;
		this.pattern = pattern;
		this.index = index;
	}

	@Override
	public Object[] getParams() 
	{
		return new Object[] {seq, pattern, index};
	}

	private String seq;
	private String pattern;
	private int index;
}
