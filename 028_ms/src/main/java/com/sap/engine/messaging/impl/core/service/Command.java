package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;

/**
 * This interface is implemented by any Message Messaging command which can be 
 * submitted to the ME store for execution. In general a Command is an entity
 * or object, used to encapsulate all information needed to perform an action
 * or trigger at a later time.
 */
public interface Command {

    /**
     * Execute the task.
     *
     * @exception DeliveryException Upon an error during the execution of the command.
     */
    public void execute() throws DeliveryException;

}
