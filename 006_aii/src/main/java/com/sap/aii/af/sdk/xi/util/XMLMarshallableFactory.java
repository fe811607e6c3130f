/*
 * Registry mapping a namespace URI and local name to a class. getInstance() returns the one
 * XMLMarshallableFactoryImpl created at class load. getInstance(binding) returns whatever
 * setInstance stored under that key, or null if nothing was stored.
 */
package com.sap.aii.af.sdk.xi.util;

import java.util.Hashtable;

public abstract class XMLMarshallableFactory {
    static private XMLMarshallableFactory std = new XMLMarshallableFactoryImpl();

    static private Hashtable others = new Hashtable();

    static public XMLMarshallableFactory getInstance() {
        return std;
    }

    static public XMLMarshallableFactory getInstance(String binding) {
        return (XMLMarshallableFactory) others.get(binding);
    }

    /**
     * Hashtable rejects null keys and values, so a null binding or factory throws
     * NullPointerException.
     */
    static public void setInstance(String binding,
                                   XMLMarshallableFactory factory) {
        others.put(binding, factory);
    }

    abstract public Class lookup(String nsuri, String lcname);

    abstract public Class lookup(String nsuri, String lcname, boolean fallback);

    abstract public void bind(String nsuri, String lcname, Class cls);

    abstract public void unbind(String nsuri, String lcname);

    abstract public void clear();
}
