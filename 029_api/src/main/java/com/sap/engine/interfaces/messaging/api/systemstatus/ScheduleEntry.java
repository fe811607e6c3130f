package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.MessageType;

import java.io.Serializable;

/**
 * This interface defines all necessary informations, fetched from the database
 *  for an entry in the scheduling table.
 *
 */

public interface ScheduleEntry extends Serializable {
    /**
     * Returns the message key in this entry.
     *
     * @return A MessageKey of the requested entry.
     */
    public MessageKey getMessageKey();
    
    /**
     * Returns the connection name.
     *
     * @return A String representing the connection name
     */
    public String getConnectionName();
    
    /**
     * Returns the message type in this entry.
     *
     * @return A MessageType of the requested entry.
     */
    public MessageType getMessageType();
    
    /**
     * Returns the scheduled time, when the message should be processed.
     *
     * @return The scheduled time, when the message should be processed.
     */
    public Long getScheduleTime();
}
