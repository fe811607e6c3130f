/*
 * Holds a qualified name as a namespace URI, a local name and a prefix; the prefix takes no part
 * in equality, hashing, ordering or toString, which use only the URI and local name.
 */
package com.sap.aii.messaging.util;

import java.io.Serializable;

public class QName implements Serializable, Cloneable, Comparable {
    private String nsuri;
    private String lcname;
    private String defaultPrefix;

    public QName() {
    }

    public QName(String namespaceUri, String lcname, String defaultPrefix) {
        nsuri = namespaceUri;
        this.lcname = lcname;
        this.defaultPrefix = defaultPrefix;
    }

    /**
     * Splits at the first colon: "xs:int" gives prefix "xs" and local name "int", "int" gives
     * prefix "", and "a:b:c" gives prefix "a" with local name "b:c". The namespace URI stays null,
     * so such a name equals nothing until setNamespaceURI is called.
     */
    public QName(String qname) {
        int dpos = qname.indexOf(':');
        if (dpos < 0) {
            defaultPrefix = "";
            lcname = qname;
        } else {
            defaultPrefix = qname.substring(0, dpos);
            lcname = qname.substring(dpos + 1);
        }
    }

    public String getNamespaceURI() {
        return nsuri;
    }

    public void setNamespaceURI(String namespaceUri) {
        nsuri = namespaceUri;
    }

    public String getLocalName() {
        return lcname;
    }

    public void setLocalName(String lcname) {
        this.lcname = lcname;
    }

    public String getDefaultPrefix() {
        return defaultPrefix;
    }

    public void setDefaultPrefix(String defaultPrefix) {
        this.defaultPrefix = defaultPrefix;
    }

    /**
     * equals(Object) and hashCode build on this comparison. It returns false whenever this URI or
     * local name is null.
     */
    public boolean equals(QName qn) {
        return nsuri != null && nsuri.equals(qn.getNamespaceURI()) && lcname != null && lcname.equals(qn.getLocalName());
    }

    public boolean equals(Object o) {
        return o == this || (o instanceof QName && equals((QName) o));
    }

    /**
     * Combines the same two fields that equals compares, so equal names hash alike.
     */
    public int hashCode() {
        return (nsuri == null ? 0 : nsuri.hashCode()) * 31 + (lcname == null ? 0 : lcname.hashCode());
    }

    public int compareTo(Object o) {
        return compareTo((QName) o);
    }

    /**
     * Compares the URI first, then the local name. A null field on this side is skipped, while a
     * null field on the other side where this one is set makes String.compareTo throw
     * NullPointerException.
     */
    public int compareTo(QName qn) {
        if (nsuri != null) {
            int c = nsuri.compareTo(qn.getNamespaceURI());
            if (c != 0) {
                return c;
            }
        }
        if (lcname != null) {
            int c = lcname.compareTo(qn.getLocalName());
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Prints the URI and local name joined by '^'; a null part appears as "null".
     */
    public String toString() {
        return new StringBuffer().append(nsuri).append('^').append(lcname).toString();
    }
}
