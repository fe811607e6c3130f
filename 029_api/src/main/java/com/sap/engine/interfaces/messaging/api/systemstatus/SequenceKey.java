package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;

/**
 * Key of a message within a sequence.
 *
 */

public interface SequenceKey extends Comparable, Serializable {

    /**
     * Returns the sequence number of the requested SequenceKey;
     *
     * @return The sequence number of the requested SequenceKey;
     */
    public Integer getSequenceNumber();
    
    /**
     * Returns a SequenceKey as String.
     *
     * @return The SequenceKey as String.
     */
    public String toString();
    
    /**
     * Returns the serialization context of the SequenceKey.
     *
     * @return The serialization context as String.
     */
    public String getSerializationContext();
    
    /**
     * Checks, whether a second Sequence Key is a member of the same Sequence.
     */
    public boolean belongsToSequence(SequenceKey that);
    
    /**
     * Checks, whether the current Sequence Key has a higher Sequence Number than another one.
     */
    public boolean hasGreaterSequenceNumber(SequenceKey that);
    
}
