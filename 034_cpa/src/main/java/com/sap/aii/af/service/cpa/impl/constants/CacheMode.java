package com.sap.aii.af.service.cpa.impl.constants;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Internal use only !<br>
 *
 * Used for cache mode constants for CPA Cache implementation (typesafe enum).<br>
 *
 */
public class CacheMode implements Serializable
{

    /*
     * Version Id
     */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_cpa/java/com/sap/aii/af/service/cpa/impl/constants/CacheMode.java#1 $";
    /**
     * Nothing in this class writes to this trace.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // ----------------------------------------------------------------------
    // Attributes
    // ----------------------------------------------------------------------

    private static final String _PRELOAD = "PRELOAD";
    /**
     * These strings are the only accepted names; valueOf matches them ignoring case and
     * surrounding spaces, and toString returns them exactly as written here.
     */
    private static final String _ONDEMAND = "ONDEMAND";

    /**
     * Preloading of all CPA objects on startup (CPACache instantiation).
     */
    public static final CacheMode PRELOAD = new CacheMode(_PRELOAD);

    /**
     * On-demand loading of CPA objects, whenever querying the Cache.
     */
    public static final CacheMode ONDEMAND = new CacheMode(_ONDEMAND);

    // ----------------------------------------------------------------------
    // Attributes
    // ----------------------------------------------------------------------

    /** Value */
    private String value;

    /** Hash code */
    private int hashCode = -1;

    // ----------------------------------------------------------------------
    // Constructor(s)
    // ----------------------------------------------------------------------

    /**
     *  Protected constructor of CacheMode.
     *  @param value
     */
    protected CacheMode(String value)
    {
        // Instances are meant to be only the two constants below; any other instance is swapped
        // for its constant on deserialization by readResolve.
        this.value = value;
    }

    // ----------------------------------------------------------------------
    // Public methods
    // ----------------------------------------------------------------------

    /**
     * Returns the string representation of this cache mode.
     * @return Cache mode as string
     */
    public String toString()
    {
        return value;
    }

    /**
     * Returns the CacheMode which the given string represents.
     * @param value
     * @return Cache Mode
     * @throws IllegalArgumentException if invalid string given.
     * @throws NullPointerException if <b>null</b> reference given.
     */
    public static CacheMode valueOf(String value)
    {
        CacheMode ret = null;

        // A null input throws rather than falling back to a default mode.
        if (value == null)
        {
            NullPointerException e = new NullPointerException("CacheMode is <null>.");
            throw e;
        }
        else if (value.trim().equalsIgnoreCase(_PRELOAD))
        {
            // For example " preload " resolves to PRELOAD, because the input is trimmed and
            // compared case-insensitively.
            ret = CacheMode.PRELOAD;
        }
        else if (value.trim().equalsIgnoreCase(_ONDEMAND))
        {
            ret = CacheMode.ONDEMAND;
        }
        else
        {
            IllegalArgumentException e =
                new IllegalArgumentException("Unknown CacheMode: " + value);
            throw e;
        }

        return ret;
    }

    /**
     * Replaces the deserialized object with an object of this type.<br>
     * Used by Java serialization mechanism.
     * @return the class instance.
     * @throws ObjectStreamException
     */
    protected Object readResolve() throws ObjectStreamException
    {
        Object ret = null;

        try
        {
            // Deserialization is mapped back onto the shared constant, so code comparing modes
            // with == keeps working after an object is read from a stream.
            ret = valueOf(value);
        }
        catch (Exception e)
        {
            // Any failure in valueOf, including a null value in the stream, is reported as an
            // InvalidObjectException.
            ObjectStreamException ee =
                new InvalidObjectException("Invalid value " + value);

            throw ee;
        }

        return ret;
    }

    /**
     * The hash code for this object.
     * @return The hash code for this object.
     */
    public int hashCode()
    {
        // A value of -1 marks a hash that has not been computed yet; if the string's own hash is
        // -1 it is simply recomputed on each call.
        if (hashCode == -1)
        {
            hashCode = value.hashCode();
        }

        return hashCode;
    }

    /**
     * True if given object is equal to this one.
     * @param obj the object to compare
     * @return true if given objects are equal
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof CacheMode))
        {
            return false;
        }
        else
        {
            // Equality goes by the stored string alone, so it matches hashCode, which is also
            // derived from that string.
            return ((CacheMode) obj).value.equals(this.value);
        }
    }
}
