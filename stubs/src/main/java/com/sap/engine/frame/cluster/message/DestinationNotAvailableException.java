// Stands in for the application server's cluster-message error of this name.
package com.sap.engine.frame.cluster.message;

import com.sap.engine.frame.cluster.ClusterException;

public class DestinationNotAvailableException extends ClusterException {

    private static final long serialVersionUID = 1L;

    public DestinationNotAvailableException(String message) {
        super(message);
    }
}
