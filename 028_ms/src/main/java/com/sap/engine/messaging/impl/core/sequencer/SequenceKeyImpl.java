package com.sap.engine.messaging.impl.core.sequencer;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * A position within a sequence: the serialization context names the sequence and the number is the
 * position in it. Two keys are equal only when both parts match.
 */
public class SequenceKeyImpl implements SequenceKey {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/sequencer/SequenceKeyImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Cached hash code, where -1 means not computed yet. The fields are only assigned in the
     * constructors, so a cached value stays valid.
     */
    private int hashCode = -1;

    private String serializationContext;

    private Integer sequenceNum;

    public SequenceKeyImpl(String serializationContext,
                           Integer sequenceNumber) {
        final String SIGNATURE = "SequenceKeyImpl(String, Integer)";
        TRACE.entering(SIGNATURE, new Object[] {
            serializationContext,
            sequenceNumber
        });
        this.serializationContext = serializationContext;
        this.sequenceNum = sequenceNumber;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * getTransportableMessage must return a Message, or this cast throws ClassCastException.
     */
    public SequenceKeyImpl(QueueMessage qmsg) {
        final String SIGNATURE = "SequenceKeyImpl(QueueMessage)";
        TRACE.entering(SIGNATURE, new Object[] {qmsg});
        this.serializationContext =
            ((Message) qmsg.getTransportableMessage()).
            getSerializationContext();
        this.sequenceNum =
                new Integer(qmsg.getSequenceNumber());
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Return the SequenceKey immediately following this one.
     */
    public static SequenceKey getNextSequenceKey(SequenceKey seqKey) {
        // Same context, with the number plus one; for example number 7 gives 8. A null number
        // throws NullPointerException, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        return new SequenceKeyImpl(seqKey.getSerializationContext(),
                                   new Integer(seqKey.getSequenceNumber().intValue() +
                                               1));
    }

    //-------------------------------------------------------------------------
    // IMPLEMENTATION OF THE SequenceKey INTERFACE

    /**
     * Does this key belong to that sequence?
     */
    public boolean belongsToSequence(SequenceKey seqKey) {
        // Only the contexts are compared and the numbers are ignored. A null argument gives false,
        // while a null context on this key throws NullPointerException.
        boolean belongsToSequence = false;

        // conditions to belong to the sequence:
        // - not null
        // - same serialization context
        if (seqKey != null) {
            if (this.serializationContext.equals(seqKey.getSerializationContext())) {
                // keys belong to the same sequence => TRUE
                belongsToSequence = true;
            }
        }
        return belongsToSequence;
    }

    /**
     * Does this key have a greater sequence number than that sequence key?
     */
    public boolean hasGreaterSequenceNumber(SequenceKey seqKey) {
        // Strictly greater, so equal numbers give false. The contexts are not compared, so keys
        // from different sequences are still ordered by number.
        boolean hasGreaterSeqNum = false;

        // conditions:
        // - parameter not null
        // - this seq nr greater than parameters seq nr
        if (seqKey != null) {
            if (this.sequenceNum.intValue() >
                seqKey.getSequenceNumber().intValue()) {
                hasGreaterSeqNum = true;
            }
        }

        return hasGreaterSeqNum;
    }

    /**
     * Return the serialization context of the EO message for which this SequenceKey
     * was generated.
     *
     * @return The serialization context of this SequenceKey.
     */
    public String getSerializationContext() {
        final String SIGNATURE = "getSerializationContext()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, serializationContext);
        return serializationContext;
    }

    /**
     * Return the sequence number of this SequenceKey.
     *
     * @return The sequence number.
     */
    public Integer getSequenceNumber() {
        final String SIGNATURE = "getSequenceNumber()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, sequenceNum);
        return sequenceNum;
    }

    //-------------------------------------------------------------------------
    // IMPLEMENTATION OF THE Object CLASS METHODS

    /**
     * Return true if the SequenceKey has equals by defined as follows:
     * <ul>
     *   <li>Both objects are not null</li>
     *   <li>obj is of type SequenceKey</li>
     *   <li>both objects have the same serializationContext and the same sequence number</li>
     * </ul>
     *
     * @param obj The object to compare to this SequenceKey.
     * @return Returns true if the two SequenceKeys are equal, otherwise false.
     */
    public boolean equals(Object obj) {
        final String SIGNATURE = "equals(Object)";
        TRACE.entering(SIGNATURE, new Object[] {obj});
        boolean equals;

        // Any SequenceKey implementation can be equal to this one. The numbers are compared with
        // Integer.equals, which compares by value rather than identity.
        if (obj == this) {
            equals = true;
        } else if (!(obj instanceof SequenceKey)) {
            equals = false;
        } else {
            SequenceKey sk = (SequenceKey) obj;
            equals = (this.serializationContext.equals(sk.getSerializationContext())) &&
                     (this.sequenceNum.equals(sk.getSequenceNumber()));
        }
        TRACE.exiting(SIGNATURE, new Boolean(equals));

        return equals;
    }

    /**
     * Return a negative value, if this SequenceKey comes before <code>obj</code>,
     * a value of zero, if the two SequenceKeys are equal, else
     * if this SequenceKey comes after <code>obj</code>, a positive
     * value is returned.
     * 
     * @param obj a SequenceKey to be compared with this SequenceKey.
     *
     * @return a negative value, zero or a positive value if this SequenceKey  comes before,
     * is equal to or comes after <code>obj</code>, respectively.
     */
    public int compareTo(Object obj) {
        // Returns only -1, 0 or 1. An argument that is not a SequenceKey throws
        // ClassCastException. Keys from different contexts give 0 even though equals returns false
        // for them, so 0 does not mean the keys are equal.
        int val = 0;
        SequenceKey targetKey = (SequenceKey) obj;

        // if not belonging to the same sequence these keys are not comparable
        // => return 0
        if (this.serializationContext.equals(targetKey.getSerializationContext())) {
            if (this.sequenceNum.intValue() < targetKey.getSequenceNumber().intValue()) {
                val = -1;
            } else if (this.sequenceNum.intValue() > targetKey.getSequenceNumber().intValue()) {
                val = 1;
            }
        }

        return val;
    }

    /**
     * Return the hash code for a SequenceKey. The hash code combines the hash
     * codes of the <code>serializationContext</code> and <code>sequenceNumber</code>
     * members using an exclusive-OR.
     *
     * @return Returns a hash code with the relevant SequenceKey parameters.
     */
    public int hashCode() {
        // Integer.hashCode is the int value itself. For example, a context hash of 5 and number 3
        // give 5 ^ 3 = 6.
        final String SIGNATURE = "hashCode()";
        TRACE.entering(SIGNATURE);
        int h1, h2;

        if (this.hashCode == -1) {
            h1 = (this.serializationContext != null) ? this.serializationContext.hashCode() : 0;
            h2 = (this.sequenceNum != null) ? this.sequenceNum.hashCode() : 0;

            this.hashCode = h1 ^ h2;

        }
        TRACE.exiting(SIGNATURE, new Integer(this.hashCode));

        return this.hashCode;
    }

    /**
     * Return a string representation of this
     * <code>SequenceKeyImpl</code>.
     *
     * @return A string containing this <code>SequenceKey</code>'s
     * <code>serializationContext</code> and <code>sequenceNumber</code>
     * in the form "SequenceKey: SC=value SN=value"
     * @see java.lang.Object#toString
     */
    public String toString() {
        // A null context prints as "null", but a null number throws NullPointerException from
        // intValue.
        return new StringBuffer("SequenceKey: SC=").append(serializationContext).
               append(" SN=").append(this.sequenceNum.intValue()).toString();
    }

}
