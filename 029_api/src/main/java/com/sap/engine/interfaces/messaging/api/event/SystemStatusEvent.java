package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector;

/**
 * This event interface notifies the listeners when an exception occurs in a server cluster node of the messaging system.
 *
 */

public interface SystemStatusEvent extends EventCallback {

    /**
     * This Method notifies the listener whenever a local java.lang.Throwable
     * is captured and registered centrally in the cluster. In addition, this
     * method will be called when the clusterloader container
     * registers itself in the central system as being online.
     *
     * When the container is going down, it unregisters
     * itself from the central system and calls this method.
     *
     * @see com.sap.engine.interfaces.messaging.api.systemstatus.SystemMatrixVector
     * @param status The SystemMatrixVector instance containing the status + Exception
     */
    public void onSystemProblem(SystemMatrixVector status);
}
