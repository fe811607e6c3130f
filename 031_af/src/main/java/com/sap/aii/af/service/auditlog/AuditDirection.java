package com.sap.aii.af.service.auditlog;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;

/**
 * Enumeration class to denote audit direction.
 */
public class AuditDirection implements Serializable
{
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/AuditDirection.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    private final static String _INBOUND = "INBOUND";
    private final static String _OUTBOUND = "OUTBOUND";

    /**
     * These two shared instances are meant to be the only ones; readResolve maps deserialized
     * copies back to them so identity comparison keeps working.
     */
    public final static AuditDirection INBOUND = new AuditDirection(_INBOUND);
    public final static AuditDirection OUTBOUND = new AuditDirection(_OUTBOUND);

    /**
     * -1 marks the hash as not yet computed; a value whose real hash is -1 is simply recomputed on
     * each call.
     */
    private int hashCode = -1;

    private String value;

    /**
     * Never calling this constructor externally, so protected access.
     */
    protected AuditDirection(String newValue)
    {
        final String SIGNATURE = "AuditDirection(String)";
        TRACE.entering(SIGNATURE,  new Object[] {newValue});
        value = newValue;
        TRACE.exiting(SIGNATURE);
    } // end AuditDirection

    /**
     * Return String representation of self.
     * @return String
     */
    public String toString()
    {
        return value;
    }// end AuditDirection.toString()

    /**
     * Return AuditDirection enumeration item from passed in String.
     * @param direction, String member of AuditDirection enumeration
     * @return AuditDirection
     */
    public static AuditDirection valueOf( String direction)
    {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] {direction});
        AuditDirection aDirection;
        if (direction == null)
        {
            NullPointerException ex = new NullPointerException("Direction is <null>.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else if (direction.trim().equalsIgnoreCase(_INBOUND))
        {
            aDirection = INBOUND;
        }
        else if (direction.trim().equalsIgnoreCase(_OUTBOUND))
        {
            aDirection = OUTBOUND;
        }
        else
        {
            // Any text other than the two names is rejected rather than mapped to a default.
            IllegalArgumentException ex =
                new IllegalArgumentException("Unknown direction: " + direction);
                TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        TRACE.exiting(SIGNATURE, aDirection);
        return aDirection;
    } // end AuditDirection.valueOf()

    /**
     * Called by the Java object serialization mechanism when an object being
     * restored from a stream forms instances of itself. Return a
     * predefined instance of AuditDirection to avoid
     * multiple throw away instances being created and therefore provide
     * a way of controlling instance creation of AuditDirection.
     * @return predefined instance of AuditDirection
     */
    protected Object readResolve() throws java.io.ObjectStreamException
    {
        final String SIGNATURE = "readResolve()";
        TRACE.entering(SIGNATURE);
       
        try
        {
            // Replaces the freshly deserialized object with the shared constant, so code comparing
            // with == against INBOUND or OUTBOUND still works after serialization.
            Object o = valueOf(value);
            TRACE.exiting(SIGNATURE,o);
            return o;
        }
       catch (Exception e)
       {
            // A null or unknown stored value is reported as an InvalidObjectException, the type
            // serialization expects, instead of the runtime exception from valueOf.
            java.io.ObjectStreamException ex =
                new java.io.InvalidObjectException("Invalid value "+value);
            TRACE.throwing(SIGNATURE,ex);
         
            throw ex;
        }
    } // end AuditDirection.readResolve()

    /**
     * Calculate and return the hashCode for this object.
     * @return hashCode
     */
    public int hashCode( ) 
    {
        if ( hashCode == -1 ) 
        {
            hashCode = value.hashCode() ;
        }
        return hashCode;
    } // end AuditDirection.hashCode()

    /**
     * Return true if passed in Object is the equivalent to this AuditDirection.
     * @return boolean
     */
    public boolean equals(Object anotherObject) 
    {
        if ((anotherObject == null) ||
            ((anotherObject != null) && !(anotherObject instanceof AuditDirection))) 
        {
            return false;
        }
        // Compares by value, so equality holds even for instances that bypassed readResolve.
        return value.equals( ((AuditDirection) anotherObject).value );
    } // end AuditDirection.equals()
    
} // end AuditDirection.java
