package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.MessageStatus;

/**
 * Class used for sending status updates aggregated to the matrix. 
 */ 
public class MessageStatusTuple {

    /** The new status of the mesage. */
    private MessageStatus newStatus = null;

    /** The old status of the message.
     *  This might be null.
     */
    private MessageStatus oldStatus = null;

    /**
     * Creates a new instance of <code>MessageStatusTuple</code>.
     * @param newStatus the new status, must be a valid message status.
     * @param oldStatus may be null.
     */
    public MessageStatusTuple(MessageStatus newStatus, MessageStatus oldStatus) {
        // No checks are made: a null new status is stored as readily as a null old one, and both
        // setters let the pair change after construction.
        this.newStatus = newStatus;
        this.oldStatus = oldStatus;
    }

    /**
     * Get the new status.
     * @return the new status.
     */
    public MessageStatus getNewStatus() {
        return newStatus;
    }

    /**
     * Set the new status.
     * @param newStatus the new status.
     */
    public void setNewStatus(MessageStatus newStatus) {
        this.newStatus = newStatus;
    }

    /**
     * Get the old status.
     * @return the old status, may be null.
     */
    public MessageStatus getOldStatus() {
        return oldStatus;
    }

    /**
     * Set the old status.
     * @param oldStatus the old status, may be null.
     */
    public void setOldStatus(MessageStatus oldStatus) {
        this.oldStatus = oldStatus;
    }

}
