package com.sap.engine.messaging.impl.core.transport.http;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

/**
 * Instances of this class are used to run the doTransmit request of an
 * IAIKTransmitter on an additional thread.
 * An instance of this class will be constructed and run if a security
 * context is available and the credentials passed to the IAIKTransmitter
 * are certificate based ones.
 */
public class IAIKTransmitterWork extends AbstractMSWork {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/http/IAIKTransmitterWork.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    // Parameters of the doTransmit request
    private IAIKTransmitter transmitter;
    private TransportPackage transportPackage;
    private Endpoint endpoint;
    private Credential credential;

    // Is set to true as soon as the transport package was retrieved
    // Caution: This value is set to true, also if an exception was caught
    private boolean hasFinished = false;

    // Exception thrown by the doTransmit request, if any
    private MessagingException exception = null;

    // Transport package returned by the doTransmit request
    private TransportPackage responseTransportPackage = null;

    /**
     * Creates an instance of this class and creates the corresponding work.
     *
     * @param transmitter IAIKTransmitter
     * @param transportPackage TransportPackage
     * @param endpoint Endpoint
     * @param credential Credential
     *
     * @exception DeliveryException
     * @exception RecoverableException
     */
    public IAIKTransmitterWork(IAIKTransmitter transmitter, TransportPackage transportPackage,
        Endpoint endpoint, Credential credential) throws DeliveryException, RecoverableException  {

        final String SIGNATURE = "IAIKTransmitterWork(IAIKTransmitter, TransportPackage, " +
            "Endpoint, Credential)";

        TRACE.entering(SIGNATURE, new Object[] {transmitter, transportPackage, endpoint, credential} );

        this.transmitter = transmitter;
        this.transportPackage = transportPackage;
        this.endpoint = endpoint;
        this.credential = credential;

        // The name is built from the calling thread's name, for example thread Worker-3 gives
        // IAIKTransmitterWork_Worker-3. The caller in transmit waits on this String and run()
        // notifies on it.
        workName = "IAIKTransmitterWork_" + Thread.currentThread().getName();

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns true if the doTransmit request has finished, otherwise false
     *
     * @return hasFinished boolean
     */
    public boolean hasFinished() {

        // This field is not volatile. The caller reads it while holding the workName lock, which
        // makes the write in run() visible.
        return hasFinished;
    }

    /**
     * If the doTransmit request threw an exception, this method returns
     * it, otherwise null.
     *
     * @return exception MessagingException
     */
    public MessagingException getException() {

        return exception;
    }

    /**
     * If a transport package response was returned from the HTTP exchange,
     * this method returns the same, otherwise null.
     *
     * @return responseTransportPackage TransportPackage
     */
    public TransportPackage getResponseTransportPackage() {

        return responseTransportPackage;
    }

    /**
     * Frees any resources used by this work.<br/><br/>
     *
     * Does not need to do anything here.
     */
    public void release() {

        final String SIGNATURE = "release()";

        TRACE.entering(SIGNATURE);

        // Nothing to be done

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Runs on the additional system level thread and delegates the
     * doTransmit request to the IAIKTransmitter object set previously.
     */
    public void run() {

        final String SIGNATURE = "run()";

        TRACE.entering(SIGNATURE);

        // The response is cleared before the exchange, so a failed run leaves null for the caller.
        responseTransportPackage = null;

        // We do all that is necessary to notify the thread
        // which called transmit() that we have stored the
        // response.

        synchronized(workName) {

            // The lock is held for the whole HTTP exchange. A caller reaching its synchronized
            // block meanwhile blocks on entry and then finds hasFinished already true.
            try {

                // Perform the HTTP exchange
                responseTransportPackage = transmitter.doTransmit(
                    transportPackage, endpoint, credential);

            } catch (MessagingException mex) {

                // Only MessagingExceptions are captured, and doTransmit converts other Exceptions
                // into one. Only Errors leave run() uncaught, and the finally block still releases
                // the waiting caller.
                TRACE.catching(SIGNATURE, mex);

                TRACE.errorT(SIGNATURE, "Caught exception in async IAIKTransmitter " +
                    "sys level thread. Returning exception to calling thread.");

                // Store the exception so that the calling thread can rethrow it

                exception = mex;

            } finally {

                // Set flag indicating that the doTransmit request finished and
                // the response has been set

                hasFinished = true;

                // Notify calling thread waiting for the transport package
                // if one is waiting
                workName.notifyAll();
            }
        }

        TRACE.exiting(SIGNATURE);
    }
}
