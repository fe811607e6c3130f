/*
 * Reports a stray brace in a URL pattern, such as a '{' inside an open placeholder or a '}' with
 * none open.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Unexpected token '{0}' in pattern '{1}' at position {2}")
public class UnexpectedTokenException extends SyntaxException {
    private String pattern;
    private String token;
    private int index;

    public UnexpectedTokenException(String pattern, String token, int index){
        this.pattern = pattern;
        this.token =  token;
        this.index = index;
    }

    @Override
    public Object[] getParams() {
        // Token goes first to fill {0}, unlike the constructor's argument order.
        return new Object[]{ token, pattern, index };
    }
}
