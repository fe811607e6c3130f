/*
 * Syntax error for a pattern position where a literal value must appear. getParams returns the
 * pattern and the boxed position for {0} and {1}.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Expected literal value in pattern '{0}' at position {1}")
public class LiteralValueExpectedException extends SyntaxException 
{

	public LiteralValueExpectedException(String pattern, int pos) {
		super();
		this.pattern = pattern;
		this.pos = pos;
	}


	@Override
	public Object[] getParams() {
		return new Object[] {pattern, pos};
	}

	private String pattern;
	private int pos;
}
