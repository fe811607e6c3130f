package com.sap.aii.utilxi.xml.xdom;

import java.io.Serializable;

/**
 * The Class XName.
 *
 */
public final class XName implements XCloneable, Serializable
{

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 42L;

    
    /** The ns. */
    private XNamespace ns;
    
    
    /** The name. */
    private String name;
    
    
    /** The hash. */
    private transient String hash;
    
    
    /** The qname. */
    private transient String qname;
    
    
    /**
     * Instantiates a new x name.
     *
     * @param name the name
     * @param ns the ns
     */
    XName(String name, XNamespace ns){
        this.ns = ns;
        this.name = name;
        calculateHash();
    }
    
    
    
    /**
     * Instantiates a new x name.
     *
     * @param name the name
     * @param ns the ns
     * @param hash the hash
     */
    XName(String name, XNamespace ns, String hash){
        this.ns = ns;
        this.name = name;
        this.hash = hash;
    }

    

    /**
     * Instances are shared on clone, since name and namespace are never changed after
     * construction.
     */
    public Object clone()
    {
        return this;
    }

    
    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName()
    {
        return name;
    }
    
    
    /**
     * Gets the name.
     *
     * @param qName the q name
     * @return the name
     */
    public static String getName(String qName){
        // Only the first colon splits the name, so "a:b:c" gives "b:c"; a name without a colon is
        // returned unchanged.
        int colon = qName.indexOf(":");
        if(colon == -1)
            return qName;
        return qName.substring(colon + 1);
    }
    
    
    
    /**
     * Gets the prefix.
     *
     * @return the prefix
     */
    public String getPrefix(){
        return ns.getPrefix();
    }
    
    
    
    /**
     * Gets the prefix.
     *
     * @param qName the q name
     * @return the prefix
     */
    public static String getPrefix(String qName){
        // Returns "" when there is no colon, matching the unprefixed case in getQName.
        int colon = qName.indexOf(":");
        if(colon == -1)
            return "";
        return qName.substring(0, colon);
    }
    
    
    /**
     * Gets the q name.
     *
     * @return the q name
     */
    public String getQName(){
        // Cached lazily and transient, so it is rebuilt after deserialization on first use.
        if(qname == null){
            if("".equals(ns.getPrefix()))
                qname = name;
            else
                qname = new StringBuffer().append(ns.getPrefix()).append(':').append(name).toString();
        }
        return qname;
    }
    
    
    
    /**
     * Gets the uri.
     *
     * @return the uri
     */
    public String getUri(){
        return ns.getUri();
    }

    
    
    /**
     * Gets the x namespace.
     *
     * @return the x namespace
     */
    public XNamespace getXNamespace(){
        return ns;
    }
    
    
    /**
     * Read resolve.
     *
     * @return the object
     */
    public Object readResolve(){
        // The hash field is transient, so it must be rebuilt here or hashCode and toString would
        // fail on null after deserialization.
        calculateHash();
        return this;
    }
    
    
    
    /**
     * Calculate hash.
     */
    private void calculateHash(){
        // The key is the local name plus the URI, never the prefix, so names that differ only in
        // prefix hash alike; for example "item" in "urn:x" gives "item:urn:x".
        StringBuffer sb = new StringBuffer().append(name);
        if(!"".equals(ns.getUri()))
            sb.append(':').append(ns.getUri());
        hash = sb.toString(); 
    }
    

    /**
     * Equals.
     *
     * @param obj the obj
     * @return true, if successful
     */
    public boolean equals(Object obj){
        // Equality compares only URI and local name, which keeps it consistent with the hash built
        // in calculateHash.
        if (obj == this) {
            return true;
        } else if (obj instanceof XName) {
            if (!ns.getUri().equals(((XName)obj).getUri()))
                return false;
            return ((XName)obj).getName().equals(getName());
        }
        return false;
    }
    
    
    
    /**
     * Hash code.
     *
     * @return the int
     */
    public int hashCode(){
        return hash.hashCode();
    }
    
    
    
    /**
     * To string.
     *
     * @return the string
     */
    public String toString(){
        return hash;
    }
}
