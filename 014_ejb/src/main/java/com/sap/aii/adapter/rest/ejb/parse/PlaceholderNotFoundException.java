/*
 * Reports a placeholder whose value is empty in a URL element; name, url and pos fill the
 * message's {0}, {1} and {2} slots in that order.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Placeholder '{0}' not found in URL '{1}' at position {2}")
public class PlaceholderNotFoundException extends ParseException {
    private String name;
    private String url;
    private int pos;

    public PlaceholderNotFoundException(String name, String url, int pos){
        this.name = name;
        this.url = url;
        this.pos = pos;
    }

    @Override
    public Object[] getParams() {
        return new Object[]{ name, url, pos };
    }
}
