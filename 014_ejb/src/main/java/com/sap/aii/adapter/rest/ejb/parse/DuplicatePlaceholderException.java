/*
 * Syntax error for a placeholder name that occurs twice in a pattern. getParams returns the name,
 * the pattern and the boxed position, matching {0} to {2} of the template.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Duplicate placeholder '{0}' in pattern '{1}' at position {2}")
public class DuplicatePlaceholderException extends SyntaxException 
{
	public DuplicatePlaceholderException(String name, String pattern,
			int pos) {
		super();
		this.name = name;
		this.pattern = pattern;
		this.pos = pos;
	}

	@Override
	public Object[] getParams() {
		return new Object[] {name, pattern, pos};
	}

	private String name;
	private String pattern;
	private int pos;
}
