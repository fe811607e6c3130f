package com.sap.aii.proxy.framework.core;

import java.io.Serializable;

/**
 * The core class for a fully qualified name (QName), defined as the combination of a namespace and a local part;  
 * the string representation is "namespace:local". 
 * The prefixed representation "prefix:local" is returned by {@link #getPrefixedName()}, 
 * the resolved representation "namespace:local" by {@link #getResolvedName()}.
 */
public class QName
implements Serializable
{
	private static final long serialVersionUID = 2009092002L;

	private static final String SEPARATOR = ":" ;	// used to separate namespace and local part
	private static final String EMPTY_STRING = "";

	protected String namespace;
    protected String localName;
    protected String prefix;
    
    /**
     * Creates a new instance of this class.
     */
    public QName(
    		String localName,
    		String namespaceURI,
    		String prefix)
    {
        this(localName, namespaceURI);
        this.prefix = prefix;
    }

    /**
     * Creates a new instance of this class.
     */
    public QName(
    		String localName,
    		String namespaceURI)
    {
        this.localName = localName;
        this.namespace = namespaceURI;
        
        if (this.namespace == null)
        {
        	// A null namespace is normalised to "", so namespace is never null after construction.
        	this.namespace = EMPTY_STRING;
        }
    }
    
    /**
     * Returns the namespace.
     */
    public String getNamespace()
    {
    	return namespace;
    }

    /**
     * Returns the local name in its namespace.
     */
    public String getLocalName()
    {
        return localName;
    }

    /**
     * Returns the prefix of the QName.
     */
    public String getPrefix()
    {
        return prefix;
    }
    
    /**
     * Returns the resolved name of the QName. 
     */
    public String toString()
    {
        StringBuffer bufToString = new StringBuffer(); 
        // Always true after construction, so an empty namespace still yields ":local".
        if (this.namespace != null)
        {
            bufToString.append(this.namespace);
            bufToString.append(SEPARATOR);
        }
        
        // A null localName is appended as "null".
        bufToString.append(this.localName);
        return bufToString.toString();
    }
    
    /**
     * Returns the resolved name of the QName. 
     */
    public String getResolvedName()
    {
    	return this.toString();
    }
    
    /**
     * Returns the prefixed  name of this QName. 
     */
    public String getPrefixedName()
    {
        StringBuffer bufToString = new StringBuffer(); 
        // Both a null and an empty prefix give the bare local name.
        if ((this.prefix != null) && (!this.prefix.equals(EMPTY_STRING)))
        {
            bufToString.append(this.prefix);
            bufToString.append(SEPARATOR);
        }
        
        bufToString.append(this.localName);
        return bufToString.toString();
    }
    
    /**
     * Gets the local name from a prefixed name.
     */
    public static String getLocalName(String prefixedName)
    {
    	// Splits at the first colon. For example, "a:b:c" has the local name "b:c".
    	int posSep = prefixedName.indexOf(SEPARATOR);
    	if (posSep == -1)
    	{
    		return prefixedName;
    	}
    	else
    	{
    		// Throws NullPointerException on a null prefixedName; the same holds for getPrefix.
    		return prefixedName.substring(posSep+1);
    	}
    }
    
    /**
     * Gets the prefix from a prefixed name, or the empty string if there is none.
     */
    public static String getPrefix(String prefixedName)
    {
        // For example, "ns:item" gives "ns" and "item" gives "".
        int posSep = prefixedName.indexOf(SEPARATOR);
        if (posSep == -1)
        {
            return EMPTY_STRING;
        }
        else
        {
            return prefixedName.substring(0, posSep);
        }
    }
}
