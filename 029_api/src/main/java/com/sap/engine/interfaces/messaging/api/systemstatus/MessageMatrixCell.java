package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.Serializable;

/**
 * Instances of this interface are used inside the MessageMatrix
 * to hold informations about a certain message status.
 *
 */

public interface MessageMatrixCell extends Serializable {
    /**
     * Returns the number of messages described by this cell.
     *
     * @return An integer holding the message count.
     */
    public int getNumMessages();

    /**
     * Returns the size in of the content of the describing messages.
     *
     * @return An interger holding the accumulated size of the messages.
     */
    public int getSizeMessages();

    /**
     * Returns the last time when the cell has got a new count.
     *
     * @return A long value holding the time when the cell has last been modified.
     */
    public long getLastModificationTime();

    /**
     * Modifies the message count by setting it to -1 * the current count.
     * This can be used to achieve an efficent way to clear the matrix.
     * All cells are modified whereas only cells that have 0 messages after the
     * inversion are removed.
     */
    public void invert();
}
