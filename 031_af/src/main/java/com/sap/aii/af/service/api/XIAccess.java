/*
 * Sends XML documents to XI through a messaging connection and, for synchronous calls, returns the
 * reply document. The constructor runs lookUpMSRessources, which sets the shared fields mf and
 * conn and starts the connection; call and send both depend on that state and hand their arguments
 * to sendMsg. sendMsg builds a message from the party, service and interface strings, copies the
 * payload bytes into it, then either waits for a reply or sends without one, depending on the sync
 * flag. call turns a reply document into an XMLPayload of this package; send ignores any result.
 * close only clears conn, so the object cannot send again afterwards.
 */
package com.sap.aii.af.service.api;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * <p>
 * This class can be used to synchronously/asynchronously process documents /
 * XML Messages through XI. It transfers a document to XI and, for synchronous
 * calls, receives a document as response.
 * </p>
 */
public class XIAccess
{
    /**
     * Serves as the identifier given to the single static Trace that every method here logs
     * through.
     */
    static final private String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/api/XIAccess.java#1 $";

    static final private Trace TRACE = new Trace(VERSION_ID);

    private final String XIAF_CONNECTION_NAME = "AFW";
    private final String XIAF_MSF_NAME = "XI";
    /**
     * 1200000 ms is 1200 s, which is 20 minutes; it limits how long a synchronous call waits, and
     * the same value appears in the error logged when no reply comes.
     */
    private final long XIAF_MS_TIMEOUT = 1200000; // [ms] == 20 min

    /**
     * Set once in lookUpMSRessources; sendMsg uses it to create every request message.
     */
    private MessageFactory mf = null;

    /**
     * Started during construction and cleared by close; sendMsg reads it for every call and send.
     */
    private Connection conn;

    /**
     * Looks up the message factory and connection used to access XI.
     */
    public XIAccess()
            throws AFException
    {
        final String SIGNATURE = "XIAccess()";
        TRACE.entering(SIGNATURE);
        // If the lookup throws, the AFException leaves the constructor and no instance is
        // returned.
        lookUpMSRessources();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sends a payload to XI synchronously and returns the response payload,
     * or null if no response was received within the timeout.
     */
    public Payload call(Payload payload,
            String msgToParty,
            String msgFromParty,
            String msgToService,
            String msgFromService,
            String msgInterface,
            String msgInterfaceNamespace)
            throws AFException
    {
        final String SIGNATURE = "call(Payload payload, String msgFromService, String msgInterface, String msgInterfaceNamespace)";
        // The argument array for the trace entry is built only when path tracing is enabled.
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE,
                    new Object[] { payload, msgFromService, msgInterface,
                            msgInterfaceNamespace });

        Payload result = null;
        Message response = null;
        try {
            // send document:
            response = sendMsg(payload, msgToParty, msgFromParty, msgToService,
                               msgFromService, msgInterface,
                               msgInterfaceNamespace, true);

            // check response:
            if (response == null) {
                // A missing reply is logged, not thrown, so call then returns null to its caller.
                TRACE.errorT(SIGNATURE,
                        "No response message received within {0} ms.",
                        new Object[] { String.valueOf(XIAF_MS_TIMEOUT) });
            } else {
                Object obj = response.getDocument();
                // The reply must be the messaging API's XMLPayload type. A null document fails
                // this test, and its getClass call then throws, which the general catch below
                // wraps in an AFException.
                if (!(obj instanceof com.sap.engine.interfaces.messaging.api.XMLPayload)) {
                    String classname = obj.getClass().getName();
                    AFException ae = new AFException(
                            "Received an object that does not implement com.sap.engine.interfaces.messaging.api.XMLPayload. Class: " + classname,
                            true);
                    throw ae;
                }
                // The API payload's input stream is wrapped in this package's XMLPayload, a
                // different type that shares the simple name.
                result = new XMLPayload(
                        ((com.sap.engine.interfaces.messaging.api.XMLPayload) obj).getInputStream());
                TRACE.debugT(SIGNATURE,
                        "Synchronous adapter call finished successfully.");
            }
        } catch (AFException ae) {
            // An AFException, including the one thrown above, is rethrown unchanged so it is not
            // wrapped twice; any other exception is wrapped below with its message and cause.
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        } catch (Exception t) {
            AFException ae = new AFException(t.getMessage(), t, true);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);
        return result;
    }

    /**
     * Sends the payload to XI asynchronously.
     *
     */
    public void send(Payload payload,
            String msgToParty,
            String msgFromParty,
            String msgToService,
            String msgFromService,
            String msgInterface,
            String msgInterfaceNamespace)
            throws AFException
    {
        final String SIGNATURE = "send(Payload payload, String msgToParty, String msgFromParty, String msgToService, String msgFromService, String msgInterface, String msgInterfaceNamespace)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(
                    SIGNATURE,
                    new Object[] { payload, msgToParty, msgFromParty,
                            msgToService, msgFromService, msgFromService,
                            msgInterface, msgInterfaceNamespace });

        try {
            // send document: (ignore response)
            sendMsg(payload, msgToParty, msgFromParty, msgToService,
                    msgFromService, msgInterface, msgInterfaceNamespace, false);
            // The reply from sendMsg is null for asynchronous sends, so nothing is read from it.
            TRACE.debugT(SIGNATURE, "Message object sent.");
        } catch (AFException ae) {
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        } catch (Exception t) {
            AFException ae = new AFException(t.getMessage(), t, true);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);
    }

    /**
     * Releases the reference to the messaging connection.
     *
     */
    public void close()
            throws AFException
    {
        final String SIGNATURE = "close()";
        TRACE.entering(SIGNATURE);

        // Only the reference is cleared. A later call or send reaches conn as null in sendMsg, and
        // the resulting NullPointerException comes back as an AFException from its general catch.
        conn = null;

        TRACE.exiting(SIGNATURE);
    }

    /*
     * PRIVATE
     */

    private Message sendMsg(Payload payload,
            String msgToParty,
            String msgFromParty,
            String msgToService,
            String msgFromService,
            String msgInterface,
            String msgInterfaceNamespace,
            boolean sync)
            throws AFException
    {
        final String SIGNATURE = "(Payload payload, String msgToParty, String msgFromParty, String msgToService, String msgFromService, String msgInterface, String msgInterfaceNamespace, boolean execute, boolean sync)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.entering(SIGNATURE,
                    new Object[] { payload, msgToParty, msgFromParty,
                            msgToService, msgFromService, msgInterface,
                            msgInterfaceNamespace });

        Message response = null;

        try {
            // prepare pipeline data:
            Party fp = new Party(msgFromParty);
            // Each routing string goes straight into its Party, Service or Action object, with no
            // checks here.
            Party tp = new Party(msgToParty);
            Service fs = new Service(msgFromService);
            Service ts = new Service(msgToService);
            Action action = new Action(msgInterface, msgInterfaceNamespace);

            // create Message object:
            Message request = mf.createMessage(fp, tp, fs, ts, action);
            // The message object is created before the payload type is checked, so it is discarded
            // if the check below fails.
            TRACE.debugT(SIGNATURE, "Message object created.");

            // complete msg with payload:
            if (!(payload instanceof XMLPayload)) {
                AFException ae = new AFException(
                        "Other payload type than XMLPayload is not supported currently.",
                        false);
                throw ae;
            }
            com.sap.engine.interfaces.messaging.api.XMLPayload xp = request.createXMLPayload();
            // payload content:
            int num = payload.getContent().available();
            // The byte count comes from available() on the content stream. A value of zero or less
            // rejects the payload as empty before anything is read. For example, a stream
            // reporting 512 bytes gets a 512-byte array passed to a single read call.
            if (num <= 0) {
                AFException ae = new AFException("XMLPayload is empty", false);
                throw ae;
            }
            byte[] content = new byte[num];
            payload.getContent().read(content);
            xp.setContent(content);
            // payload metadata:
            xp.setName("MainDocument");
            xp.setDescription("XI Mapping Input");
            xp.setContentType("application/xml");
            // The document is attached only after its content and metadata are set.
            request.setDocument(xp);

            TRACE.debugT(SIGNATURE, "Message object filled.");
            // send message to XI:
            if (sync) {
                // A synchronous request uses best-effort delivery and blocks in conn.call for up
                // to XIAF_MS_TIMEOUT. Its return value becomes the reply that call inspects, and
                // call treats null as no reply.
                request.setDeliverySemantics(DeliverySemantics.BestEffort);
                response = conn.call(request, XIAF_MS_TIMEOUT);
                TRACE.infoT(
                        SIGNATURE,
                        "Message with ID {0} sent to XI synchronously",
                        new Object[] { request.getMessageId() });
            } else {
                // An asynchronous request uses exactly-once delivery. conn.send gives back no
                // reply, so response stays null on this path.
                request.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
                conn.send(request);
                TRACE.infoT(
                        SIGNATURE,
                        "Message with ID {0} sent to XI asynchronously",
                        new Object[] { request.getMessageId() });
            }

        } catch (AFException ae) {
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        } catch (Exception t) {
            AFException ae = new AFException(t.getMessage(), t, true);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
            TRACE.exiting(SIGNATURE);
        // Null for every asynchronous send, and for a synchronous call that received nothing.
        return response;
    }

    /**
     * Looks up the messaging system resources to access XI and gets the
     * XI AF message factory and connection.
     */
    private void lookUpMSRessources()
            throws AFException
    {
        final String SIGNATURE = "lookUpMSRessources()";
        TRACE.entering(SIGNATURE);
        try {
            // The connection factory comes from the default JNDI context under the fixed name
            // MessagingConnectionFactory.
            Context initctx = new InitialContext();
            ConnectionFactory msConnectionFactory = (ConnectionFactory) initctx.lookup("MessagingConnectionFactory");

            // establish AF message factory:
            mf = msConnectionFactory.createMessageFactory(XIAF_MSF_NAME);
            // The message factory and the connection are each created under their fixed constant
            // names.
            conn = msConnectionFactory.createConnection(XIAF_CONNECTION_NAME);
            // The connection is started here, before any call or send can use it.
            conn.start();
        } catch (Exception t) {
            // Any failure during lookup, whether naming, cast or connection setup, is wrapped with
            // the flag false, while the sending paths use true.
            AFException ae = new AFException(t.getMessage(), t, false);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
        }
        TRACE.debugT(SIGNATURE,
                "Lookup of XI AF message factory and connection was succesfully.");
        TRACE.exiting(SIGNATURE);
    }
}
