/*
 * Defines the lock types as a fixed set of shared constants; only MESSAGE_VERSION exists, and it
 * maps to and from a short database code. valueOf turns either that code or the long name back
 * into the constant. readResolve sends each deserialized copy through valueOf, so identity
 * comparison against the constants keeps working after serialization.
 */
package com.sap.engine.interfaces.messaging.api.lock;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class defines types for entity locking.
 *
 */

public class LockType implements Serializable {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/lock/LockType.java#1 $";
    /**
     * TRACE must be declared before MESSAGE_VERSION: static fields initialize top to bottom, and
     * the constructor calls TRACE, so a later declaration would leave it null there.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
    * Message Version lock.
    * This lock is used for a cluster-wide lock on the message version.
    */
    private static final String _MESSAGE_VERSION = "MessageVersion";
    public static final LockType MESSAGE_VERSION
      = new LockType(_MESSAGE_VERSION);

    /**
     * This array is built after MESSAGE_VERSION for the same ordering reason; placed above it, the
     * array would hold null.
     */
    private static final LockType[] lockTypes =
      { MESSAGE_VERSION };

    private String value;

    protected LockType(String value) {
        final String SIGNATURE = "LockType(String)";
        TRACE.entering(SIGNATURE, new Object[] { value });
        this.value = value;
        TRACE.exiting(SIGNATURE);
    }

    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }

    /**
     * Returns null for any value other than the MESSAGE_VERSION name, such as one given to a
     * subclass through the protected constructor.
     */
    public String toDBConstant() {
        final String SIGNATURE = "toDBConstant()";
        TRACE.entering(SIGNATURE);
        String dbConst = null;
        if (value.equals(_MESSAGE_VERSION)) {
            dbConst = "MV";
        }
        TRACE.exiting(SIGNATURE,dbConst);
        return dbConst;
    }

    public static LockType valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { s });
        if (s == null) {
            NullPointerException e = new NullPointerException("LockType is <null>.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // Matching ignores case, so "mv", "MV" and "messageversion" all resolve to
        // MESSAGE_VERSION; any other string throws IllegalArgumentException.
        if (s.equalsIgnoreCase("MV") || s.equalsIgnoreCase(_MESSAGE_VERSION)) {
            LockType LockType = MESSAGE_VERSION;
            TRACE.exiting(SIGNATURE, LockType);
            return LockType;
        } else  {
            IllegalArgumentException e = new IllegalArgumentException("Unknown LockType: "+s);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
    }

    /**
     * Any failure of valueOf here, including a null value read from the stream, is rethrown as
     * InvalidObjectException.
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        TRACE.entering(SIGNATURE);
        try {
            Object o = valueOf(value);
            TRACE.exiting(SIGNATURE, o);
            return o;
        } catch (Exception e) {
            ObjectStreamException ee = new InvalidObjectException("Invalid value "+value);
            TRACE.throwing(SIGNATURE, ee);
            throw ee;
        }
    }

    public static LockType[] getLockTypes() {
        final String SIGNATURE = "getLockTypes()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, lockTypes);
        return lockTypes;
    }

}
