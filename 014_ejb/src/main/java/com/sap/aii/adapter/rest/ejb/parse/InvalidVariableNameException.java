/*
 * Syntax error for an invalid variable name in a pattern. Its three fields are public, and
 * getParams returns chr, the pattern and the boxed position for slots {0} to {2}.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Invalid variable name: {0} in pattern {1} at position {2}")
public class InvalidVariableNameException extends SyntaxException 
{

	public Object[] getParams() {
		return new Object[] {chr, pattern, pos};
	}
	
	public InvalidVariableNameException(String chr, String pattern, int pos) {
		super();
		this.chr = chr;
		this.pattern = pattern;
		this.pos = pos;
	}
	public String chr;
	public String pattern;
	public int pos;
	
}
