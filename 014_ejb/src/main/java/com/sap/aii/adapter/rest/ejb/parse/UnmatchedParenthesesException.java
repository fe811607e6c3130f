/*
 * Reports a placeholder brace left open at the end of a URL pattern element, with '}' passed as
 * the expected character by the URL parser.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Unmatched parentheses; expected '{0}' in pattern '{1}' at position {2}")
public class UnmatchedParenthesesException extends SyntaxException {
    private String expected;
    private String pattern;
    private int pos;

    public UnmatchedParenthesesException(String expected, String pattern, int pos){
        this.expected = expected;
        this.pattern = pattern;
        this.pos = pos;
    }

    @Override
    public Object[] getParams() {
        // Fields come back in constructor order for the {0}, {1} and {2} slots.
        return new Object[]{ expected, pattern, pos };
    }

}
