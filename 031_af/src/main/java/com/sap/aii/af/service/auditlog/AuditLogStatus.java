package com.sap.aii.af.service.auditlog;

import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;

/**
 * Enumeration class to denote auditable status.
 */
public class AuditLogStatus implements Serializable
{
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/AuditLogStatus.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    private final static String _SUCCESS = "SUCC";
    private final static String _WARNING = "WARN";
    private final static String _ERROR = "ERR";

    /**
     * Shared instances; readResolve maps deserialized copies back to these so == comparisons
     * remain valid.
     */
    public final static AuditLogStatus SUCCESS = new AuditLogStatus(_SUCCESS);
    public final static AuditLogStatus WARNING = new AuditLogStatus(_WARNING);
    public final static AuditLogStatus ERROR = new AuditLogStatus(_ERROR);

    /**
     * -1 means not yet computed; a real hash of -1 is just recomputed every time.
     */
    private int hashCode = -1;

    private String value;

    /**
     * Never calling this constructor externally, so protected access.
     */
    protected AuditLogStatus(String newValue)
    {
        final String SIGNATURE = "AuditLogStatus(String)";
        TRACE.entering(SIGNATURE,  new Object[] {newValue});
        value = newValue;
        TRACE.exiting(SIGNATURE);
    } // end AuditLogStatus

    /**
     * Return String representation of self.
     * @return String
     */
    public String toString()
    {
        return value;
    }// end AuditLogStatus.toString()

    /**
     * Return AuditLogStatus enumeration item from passed in String.
     * @param status, String member of AuditLogStatus enumeration
     * @return AuditLogStatus
     */
    public static AuditLogStatus valueOf( String status)
    {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] {status});
        AuditLogStatus aAuditLogStatus;
        if (status == null)
        {
            NullPointerException ex = new NullPointerException("Status is <null>.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        else if (status.trim().equalsIgnoreCase(_SUCCESS))
        {
            aAuditLogStatus = SUCCESS;
        }
        else if (status.trim().equalsIgnoreCase(_WARNING))
        {
            aAuditLogStatus = WARNING;
        }
        else if (status.trim().equalsIgnoreCase(_ERROR))
        {
            aAuditLogStatus = ERROR;
        }
        else
        {
            // Unknown codes throw rather than falling back to a default status.
            IllegalArgumentException ex =
                new IllegalArgumentException("Unknown status: " + status);
                TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        TRACE.exiting(SIGNATURE, aAuditLogStatus);
        return aAuditLogStatus;
    } // end AuditLogStatus.valueOf()

    /**
     * Called by the Java object serialization mechanism when an object being
     * restored from a stream forms instances of itself. Return a
     * predefined instance of AuditLogStatus to avoid
     * multiple throw away instances being created and therefore provide
     * a way of controlling instance creation.
     * @return predefined instance of AuditLogStatus
     */
    protected Object readResolve() throws java.io.ObjectStreamException
    {
        final String SIGNATURE = "readResolve()";
        TRACE.entering(SIGNATURE);
       
        try
        {
            // Resolves to the shared constant so identity comparisons with SUCCESS, WARNING and
            // ERROR survive serialization.
            Object o = valueOf(value);
            TRACE.exiting(SIGNATURE,o);
            return o;
        }
       catch (Exception e)
       {
            // Wraps the failure from valueOf as InvalidObjectException, as serialization expects
            // an ObjectStreamException here.
            java.io.ObjectStreamException ex =
                new java.io.InvalidObjectException("Invalid value "+value);
            TRACE.throwing(SIGNATURE,ex);
         
            throw ex;
        }
    } // end AuditLogStatus.readResolve()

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
    } // end AuditLogStatus.hashCode()

    /**
     * Return true if passed in Object is the equivalent to this AuditLogStatus.
     * @return boolean
     */
    public boolean equals(Object anotherObject) 
    {
        if ((anotherObject == null) ||
            ((anotherObject != null) && !(anotherObject instanceof AuditLogStatus))) 
        {
            return false;
        }
        // Value comparison keeps equality correct for instances that were not resolved to the
        // constants.
        return value.equals( ((AuditLogStatus) anotherObject).value );
    } // end AuditLogStatus.equals()
    
} // end AuditLogStatus.java
