package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
* <p>Title: MSSecurityContext</p>
* <p>Description: This interface contains the methods necessary to carry a subject (principal)
* from the client application where the message was created to the message listener
* that consumes the message and provides an SSO capable pipeline.</p>
*/
public interface MSSecurityContext {
    /**
     * Inserts a subject into the message context.
     * @param msg - the message containing the context
     * @exception com.sap.engine.interfaces.messaging.api.exception.SecurityException - thrown if the subject cannot be inserted
     * into the message context.
     */
     public void propagatePrincipal(TransportableMessage msg) throws com.sap.engine.interfaces.messaging.api.exception.SecurityException;
     /**
     * Retrieves the subject from the message and inserts it into the SL pipeline
     * @param msg - the message containing the context
     * @exception com.sap.engine.interfaces.messaging.api.exception.SecurityException - thrown if the subject cannot be removed or if the pipeline cannot be updated.
     */
     public void restorePrincipal(TransportableMessage msg) throws com.sap.engine.interfaces.messaging.api.exception.SecurityException;
}
