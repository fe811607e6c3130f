/*
 * Pairs a namespace prefix with its URI, both fixed at construction and exposed only through
 * getters; toString appends both to the default Object text.
 */
package com.sap.aii.af.sdk.xi.mo;

import java.io.Serializable;

/**
* Represents namespace-prefix bindings,
* which is part of a namespace context.
* @see NamespaceContext
*/
public class NamespaceBinding implements Serializable {

    private static final long serialVersionUID = 5437003268725521226L;

    String nsprefix;
    String nsuri;

    public NamespaceBinding ( String prefix, String uri ) {
        nsprefix = prefix;
        nsuri = uri;
    }

    public String getPrefix () {
        return nsprefix;
    }

    public String getURI () {
        return nsuri;
    }

    public String toString () {
      return super.toString()+"("+nsprefix+","+nsuri+")";
    }

}
