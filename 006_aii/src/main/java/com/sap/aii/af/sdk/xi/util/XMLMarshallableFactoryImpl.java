/*
 * Keeps bindings in a Hashtable keyed by nsuri, '^' and lcname joined, so "ns" and "a" give "ns^a"
 * and a null part becomes the text "null". With fallback, the default, lookup returns
 * XMLMarshallableNode's class for unbound names, or null if the static block failed to load it.
 * Without fallback it returns null.
 */
package com.sap.aii.af.sdk.xi.util;

import java.util.Hashtable;

class XMLMarshallableFactoryImpl extends XMLMarshallableFactory {
    private Hashtable table = new Hashtable();

    private static Class defaultclass;

    static {
        try {
            defaultclass = Class
                    .forName("com.sap.aii.af.sdk.xi.util.XMLMarshallableNode");
        } catch (ClassNotFoundException ex) {
        }
    }

    public Class lookup(String nsuri, String lcname) {
        return lookup(nsuri, lcname, true);
    }

    public Class lookup(String nsuri, String lcname, boolean fb) {
        Class c = (Class) table.get(nsuri + '^' + lcname);
        if (c == null && fb)
            return defaultclass;
        else
            return c;
    }

    public void bind(String nsuri, String lcname, Class cls) {
        table.put(nsuri + '^' + lcname, cls);
    }

    public void unbind(String nsuri, String lcname) {
        table.remove(nsuri + '^' + lcname);
    }

    public void clear() {
        table.clear();
    }
}
