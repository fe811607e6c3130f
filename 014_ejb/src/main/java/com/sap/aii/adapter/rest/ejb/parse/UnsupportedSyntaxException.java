/*
 * Reports a pattern element of more than three tokens; it is raised while matching a URL rather
 * than while parsing the pattern, hence a ParseException.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Unsupported compound expression of size {0} in pattern '{1}' at position '{2}'")
public class UnsupportedSyntaxException extends ParseException {
    private String pattern;
    private int index;
    private int count;

    public UnsupportedSyntaxException(String pattern, int index, int count){
        this.pattern = pattern;
        this.index = index;
        this.count = count;
    }

    @Override
    public Object[] getParams() {
        // Count fills {0}, ahead of pattern and index.
        return new Object[]{ count, pattern, index };
    }
}
