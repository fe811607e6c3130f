package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * This is the abstract class providing methods for Message Messaging Command classes
 * that can be submitted to the message store for execution which block the caller
 * thread until completion of the Command. 
 */
public abstract class AbstractSyncCommand extends AbstractCommand implements Command {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/AbstractSyncCommand.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The thread associated with this task */
    protected Thread currentThread;

    /**
     * The response message for this task.
     */
    protected TransportableMessage response = null;

    /**
     * Holds any delivery exception that might have occurred during execution
     * of this task.
     */
    protected DeliveryException responseException = null;

    /**
     * Set under this command's monitor once a response or exception has been delivered.
     */
    private boolean answered = false;

    //-------------------------------------------------------------------------
    // CONSTRUCTORS

    /**
     * Constructor used by subclasses </p> 
     */
    public AbstractSyncCommand(MessageController controller,
                              TransportableMessage transportableMessage,
                              String connectionName)
                       throws DeliveryException {
        // Apart from tracing, this only delegates to the superclass. Because it declares
        // DeliveryException, subclass constructors must declare or handle it too.
        super(controller, transportableMessage, connectionName);
        final String SIGNATURE = "Request(MessageController, TransportableMessage, String)";
        TRACE.entering(SIGNATURE, new Object[] {
            controller,
            transportableMessage,
            connectionName
        });

        TRACE.exiting(SIGNATURE);
    }

    //-------------------------------------------------------------------------
    // IMPLEMENTATION OF THE Command INTERFACE

    /**
     * Execute the task.
     *
     * @exception DeliveryException Upon an error during the execution of the command.
     */
    public abstract void execute() throws DeliveryException;

    //-------------------------------------------------------------------------
    // OTHER METHODS

    /**
     * Gets the result (if any) of a synchronous Sender command - typically a response
     * to a message.
     * @return the response message.
     * @exception DeliveryException Thrown if an exception was set for this command
     */
    public TransportableMessage getResponse() throws DeliveryException {
        // The exception takes priority: if both are set, the stored exception is thrown and the
        // response is never returned. The same exception instance is rethrown on every call. If
        // neither is set, for example when nothing responded before a timeout, the result is null.
        final String SIGNATURE = "getResponse()";
        TRACE.entering(SIGNATURE);

        if (this.responseException != null) {
            TRACE.throwing(SIGNATURE, this.responseException);
            throw this.responseException;
        }

        TRACE.exiting(SIGNATURE, this.response);
        return this.response;
    }

    /**
     * @return the currentThread
     */
    protected Thread getThread() {
        // This class never assigns currentThread, so the result is null unless a subclass stores a
        // thread.
        final String SIGNATURE = "getThread()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.currentThread);
        return currentThread;
    }

    /**
     * Set exception that occurred during execution of this command
     * @param exception Exception to set.
     */
    protected void setException(DeliveryException exception) {
        final String SIGNATURE = "setException(DeliveryException)";
        TRACE.entering(SIGNATURE);

        // The fields are not volatile. The waiting thread sees this value because the setter runs
        // while holding the command's monitor, as Call.respond does.
        this.responseException = exception;
        this.answered = true;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the response transportable message
     * @param response Response transportable message
     */
    protected void setResponse(TransportableMessage response) {
        final String SIGNATURE = "setResponse(TransportableMessage)";
        TRACE.entering(SIGNATURE);

        // A null response is accepted, and a later call overwrites an earlier one.
        this.response = response;
        this.answered = true;

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Waits on this command's monitor, which the caller holds, until a response or exception is
     * delivered or the timeout passes; a wake-up without either waits again for the remaining time.
     * @param timeout Maximum wait in milliseconds.
     */
    protected void awaitAnswer(long timeout) throws InterruptedException {
        long waitUntil = System.currentTimeMillis() + timeout;
        long remaining = timeout;
        while (!answered && remaining > 0) {
            wait(remaining);
            remaining = waitUntil - System.currentTimeMillis();
        }
    }
}
