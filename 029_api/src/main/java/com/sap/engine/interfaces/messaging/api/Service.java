package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;

/**
 * A service represents a service collaboration actor. It is uniquely identified
 * by it's name and type. 
 * 
 * 
 */
public final class Service implements Serializable, Comparable {
	/**
     * The version string.
     * 
     * 
	 */
	public static final String VERSION_ID 
		= "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/Service.java#1 $";

	/**
     * Tracing.
     * 
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
    /**
     * The service's name.
     * 
     * @serial
     */
    private final String name;

    /**
     * The service's type.
     * 
     * @serial
     */
    private final String type;
    
    /**
     * This object's hash code (-1 if not yet calculated).
     * 
     */
    private int hashCode = -1;
    
    /**
     * Construct a service with a type.  The type specifies the type of service.
     * If a null type is specified then the type 
     * field is set to an empty string. The name and type form the service key.
     * 
     * @param name the service's name
     * @param type the service's type
     */
    public Service(String name, String type)
    {
    	final String SIGNATURE = "Service(String, String)";
    	TRACE.entering(SIGNATURE, new Object[] {name, type});
    	
    	// A null name or type becomes "", so equals, hashCode and compareTo never see null and
    	// Service(null, null) equals Service("", "").
    	this.name = name != null ? name : "";
    	this.type = type != null ? type : "";
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Construct a service without a type.  A service with no type is equivalent
     * to a service with an empty string type. If a null name is specified then
     * the name field is set to an empty string.
     * 
     * @param name the service's name
     */
    public Service(String name)
    {
    	final String SIGNATURE = "Service(String)";
    	TRACE.entering(SIGNATURE, new Object[] {name});
    	
    	this.name = name != null ? name : "";
    	// A service built without a type is the same key as one built with type "" or null.
    	this.type = "";
    	
    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Return the name portion of the service's key.
     * 
     * @return the service's name
     */
    public String getName()
    {
        final String SIGNATURE = "getName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, name);
        return name;
    }

    /**
     * Return the type portion of the service's key.
     * 
     * @return the service's type
     */
    public String getType()
    {
        final String SIGNATURE = "getType()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, type);
        return type;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) 
    {
        final String SIGNATURE = "equals(Object)";
        TRACE.entering(SIGNATURE, new Object[] {obj});
        
        boolean equal;
        // A Service never equals a Party with the same fields, because only Service instances pass
        // the instanceof check.
        if (obj == this)
        	equal = true;
        else if (!(obj instanceof Service))
        	equal = false;
        else
        {
        	Service s = (Service)obj;
        	// Name and type must both match exactly, with case-sensitive comparison.
        	equal = name.equals(s.getName()) && type.equals(s.getType());
        }
        TRACE.exiting(SIGNATURE, equal ? Boolean.TRUE : Boolean.FALSE);
        return equal;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
    	final String SIGNATURE = "hashCode()";
    	TRACE.entering(SIGNATURE);
    	
        // Note that the "default" value for hashCode is -1.  If the hashing code below
        // returns the default, then this
        // method will do a little extra work but still return the correct value.
        if (hashCode == -1)
        {
            // These null checks cannot fire, because the constructors store "" instead of null.
            int h1 = (name != null ? name.hashCode() : 0);
            int h2 = (type != null ? type.hashCode() : 0);
            // XOR is symmetric, so swapping name and type gives the same hash, for example "a"/"b"
            // and "b"/"a"; equals still distinguishes them.
            hashCode = h1 ^ h2;
        }
        
    	TRACE.exiting(SIGNATURE, new Integer(hashCode));
    	return hashCode;        
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
    	final String SIGNATURE = "toString()";
    	TRACE.entering(SIGNATURE);
    	// The output is "type name" when the type is non-empty, otherwise just the name.
    	String s =  (type != null && type.length() > 0) ?
    		new StringBuffer().append(type).append(" ").append(name).toString() : name;
    	TRACE.exiting(SIGNATURE, s);
    	return s;
    }
    
    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
	public int compareTo(Object o) {
		final String SIGNATURE = "compareTo(Object)";
        TRACE.entering(SIGNATURE);

    	// A non-Service argument causes ClassCastException; null causes NullPointerException.
    	Service s = (Service)o;
    	
    	int result;
    	
    	// Compare types lexicographically.  If this service's type is less than the other service's
    	// type, then return a negative value.  If the other service's type is less, then
    	// return a positive value.  If both types are equal, then return 0.
    	int typeCompare = type.compareTo(s.getType());
    	// The type is the primary sort key and the name the secondary one; a result of 0 only when
    	// both match, which agrees with equals.
    	if (typeCompare != 0)
    		result = typeCompare;
    	
    	else
    		// If we get here it means that the types are the same. Now compare names lexicographically.
    		result = name.compareTo(s.getName());
    		
    	TRACE.exiting(SIGNATURE, new Integer(result));
        return result;

	}
}
