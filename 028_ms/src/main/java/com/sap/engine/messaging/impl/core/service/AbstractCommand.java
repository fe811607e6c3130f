package com.sap.engine.messaging.impl.core.service;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

/**
 * This is the abstract class providing methods for all Message Messaging Command 
 * classes that can be submitted to the message store for execution. 
 */
public abstract class AbstractCommand implements Command {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/service/AbstractCommand.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * EOIO serialization context bound to the current thread.
     */
    protected static ThreadLocal theadLocalEOIOContext = new ThreadLocal();

    /**
     * The message controller used for the execution of this task. 
     */
    protected MessageController controller;

    /**
     * The transportable message on which this task is executed. 
     */
    protected TransportableMessage transportableMessage;

    /**
     * The id of the connection that should be used to process this task. 
     */
    protected String connectionName;

    //-------------------------------------------------------------------------
    // CONSTRUCTORS

    /**
     * Constructor used by subclasses </p> 
     */
    public AbstractCommand(MessageController controller,
                              TransportableMessage message,
                              String connName) {
        final String SIGNATURE = "Receive(MessageController, TransportableMessage, String)";
        TRACE.entering(SIGNATURE, new Object[] {
            controller,
            message,
            connName
        });
        // Stores the references for subclasses as given, without null checks.
        this.controller = controller;
        this.transportableMessage = message;
        this.connectionName = connName;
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
     * Upon request to send a message check on the serialization context
     * migration states.
     * 
     * @throws {@link DeliveryException} if a serialization context migration
     *         is currently running
     *         
     */
    protected void checkForRunningSCMigration() throws DeliveryException {
        final String SIGNATURE = "checkForRunningSCMigration()";
        TRACE.entering(SIGNATURE);

        // Throws at once rather than waiting for the migration to finish. The warningT call casts
        // TRACE to the service Trace type, and throws ClassCastException if the spi Trace is not
        // that subtype.
        if (MigrationController.isSCMigrationRunning() == true) {
            // the queues cannot be processed now
            String warning =
                "EOIO message processing is disabled during serialization context migration.";
            ((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, warning);

            DeliveryException de =
                new DeliveryException(warning);

            throw de;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the EOIO serialization context bound to the current thread.
     */
    public static String getThreadLocalEOIOContext() {
        final String SIGNATURE = "getThreadLocalEOIOContext()";
        TRACE.entering(SIGNATURE);

        // The ThreadLocal is static, so this value is shared by every command type but is separate
        // for each thread. It returns null if nothing was set on this thread or after a clear.
        String eoioCtx = (String) theadLocalEOIOContext.get();

        TRACE.exiting(SIGNATURE, eoioCtx);
        return eoioCtx;
    }

    /**
     * Clears the EOIO serialization context bound to the current thread.
     */
    public static void clearThreadLocalEOIOContext() {
        final String SIGNATURE = "clearThreadLocalEOIOContext()";
        TRACE.entering(SIGNATURE);

        // After this, getThreadLocalEOIOContext returns null on this thread only; other threads
        // keep their own values.
        theadLocalEOIOContext.set(null);

        TRACE.exiting(SIGNATURE);
    }
}
