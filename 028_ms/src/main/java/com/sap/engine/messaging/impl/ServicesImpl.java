package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.AcknowledgementListener;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessageExpiredException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.RecoverableException;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.service.Call;
import com.sap.engine.messaging.impl.core.service.Command;
import com.sap.engine.messaging.impl.core.service.Receive;
import com.sap.engine.messaging.impl.core.service.Request;
import com.sap.engine.messaging.impl.core.service.Send;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.transport.Transmitter;
import com.sap.engine.messaging.impl.core.transport.TransmitterManager;
import com.sap.engine.messaging.impl.core.transport.jms.JmsStartupControl;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.MSSecurityContext;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.ServiceEnvironment;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TimedEvent;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.util.Util;

import javax.ejb.EJBException;
import javax.ejb.TransactionRolledbackLocalException;

/**
 * The <code>ServicesImpl</code> class is the implementation of the
 * <code>Services</code> interface and is used to offer message-oriented
 * services to application code.
 */
public class ServicesImpl
    implements Services
{
    /**
     * Version id for this class.
     */
    public final static String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/ServicesImpl.java#1 $";

    /**
     * Tracer instance for this class.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Reference to the <code>MessageController</code>.
     */
    protected MessageController controller;

    /**
     * Reference to the <code>MessageStore</code>.
     */
    protected MessageStore store = MessageStore.getInstance();

    /**
     * The Connection name this service belongs to.
     */
    protected String connectionName;

    /**
     * The <code>TransmitterManager</code>.
     */
    protected TransmitterManager transmitterManager = null;

    /**
     * Event handler for this service (provided by application).
     */
    protected EventHandler handler = null;

    /**
     * Constructor.
     *
     * @param controller   the managing <code>MessageController</code>
     * @param connectionName the connectionName belonging to this <code>Services</code>
     * instance
     */
    public ServicesImpl(
        MessageController controller,
        String connectionName)
    {
        String SIGNATURE = "ServicesImpl(MessageController, String)";
        TRACE.entering(SIGNATURE,
            new Object[]{controller, connectionName });
        // connectionName may be changed later through modifyConnectionName(). Every lookup in this
        // class reads the current value.
        this.connectionName = connectionName;
        this.controller = controller;
        // The store is already set from its field initializer before this body runs. Both store
        // and transmitter manager come from getInstance() calls.
        transmitterManager = TransmitterManager.getInstance();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the name of the Connection object ("port") associated with
     * this service object. One service object is associated with a single
     * port, though other ports may be associated with the same Services
     * object or a different one (i.e. multiple Services objects may spring
     * from a single MessageService).
     *
     * @return the connection name of the Connection (or port)
     */
    public String getConnectionName()
    {
        // Returns the name last set, either in the constructor or through modifyConnectionName().
        String SIGNATURE = "getConnectionName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, connectionName);
        return connectionName;
    }

    /**
     * Modifies the name of the connection for the queue Id Data. Just worth noting that these modifications
     * are done just
     * in memory and is lost when the JVM is halted. This method will not change the connection
     * name in the
     * configuration if one is available.
     *
     * @param newConnectionName the new name of the connection.
     */
    public void modifyConnectionName(String newConnectionName)
    {
        String SIGNATURE = "modifyConnectionName(String)";
        TRACE.entering(SIGNATURE, new Object[]{newConnectionName });
        // The new name applies to all later commands, listener lookups and environments created by
        // this instance. Work already scheduled reads it when it runs.
        connectionName = newConnectionName;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the user in the MessageAttrKey to be the same as the user in the
     * MessageKey. This is used for principal propagation. It will typically
     * be used only immediately prior to transmitting a message.
     *
     * @param msg The <code>Message</code> for which to propagate the user.
     */
    public void activatePrincipalPropagation(TransportableMessage msg)
        throws DeliveryException
    {
        String SIGNATURE = "activatePrincipalPropagation(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        MSSecurityContext msSecCtx =
            MessagingSystem.getResources().getSecurityContext();
        // Propagation is delegated to the security context current at the time of the call. This
        // method sets nothing itself.
        msSecCtx.propagatePrincipal(msg);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Check whether a connection is already configured.
     *
     * @param connectionName the name of the connection
     *
     * @return true if connection exists else false.
     */
    public boolean connectionExists(String connectionName)
    {
        String SIGNATURE = "connectionExists(String)";
        TRACE.entering(SIGNATURE, new Object[]{connectionName });
        // This checks the name passed in, which hides the field of the same name. It does not
        // check this instance's own connection.
        boolean exists = MessagingSystem.connectionExists(connectionName);
        TRACE.exiting(SIGNATURE, new Boolean(exists));
        return exists;
    }

    /**
     * Sends the <code>Message</code> to the recipient addressed by m. This
     * is the general method to be used by the application code to send a
     * message. The service returns control to the caller as soon as the
     * message is queued for delivery. The message must have a complete
     * connection name, service name, destination name, and user name.
     *
     * @param msg the <code>Message</code> which contains all data necessary
     *        for sending.
     *
     * @exception DeliveryException thrown on error.
     *
     * @see <code>Send</code>
     * @see <code>TransportableMessage</code>
     */
    public void send(TransportableMessage msg)
        throws DeliveryException
    {
        String SIGNATURE = "send(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        // msg must also be a Message. Otherwise the cast fails before any audit entry is written.
        AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) msg).getMessageKey());
        try
        {
            // The TRYING entry is written before the command runs, so a failed send leaves both
            // this entry and the ERROR entry.
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.SUCCESS,
                    "SEND_QUEUE_PUT_TRYING");
            // The command gets connectionName as it is now. Changing the name afterwards does not
            // redirect a send already queued.
            Command command = new Send(controller, msg, connectionName);
            command.execute();
            // we just return independantly whether we had to queue it or
            // not.
            // we do not want to handle any run time exceptions
            // any exceptions that occur
            // should be properly wrapped by this time before it reaches this
            // level.
        }
        catch (DeliveryException e)
        {
            // Only DeliveryException is audited here. Runtime exceptions from the command leave
            // without an ERROR audit entry.
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.ERROR,
                    "SEND_QUEUE_PUT_ERROR",
                    new Object[]{e});
            throw e;
            // rethrow first.
            // do not handle any runtime exceptions.
        }
    TRACE.exiting(SIGNATURE);
    }

    /**
     * This method sends the request message and blocks the thread until
     * response. This method essentially provides entry/exit functionality
     * for blocking requests.
     *
     * @param msg a <code>Message</code>, which contains all data necessary
     *        for sending.
     *
     * @return the response <code>Message</code>.
     *
     * @exception DeliveryException thrown on error.
     *
     * @see <code>Call</code>
     * @see <code>TransportableMessage</code>
     */
    public TransportableMessage call(TransportableMessage msg)
        throws DeliveryException
    {
        String SIGNATURE = "call(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        TransportableMessage resp = null;
        AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) msg).getMessageKey());
        try
        {
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.SUCCESS,
                    "CALL_QUEUE_PUT_TRYING");
            // The response is taken from the same Call object after execute() returns.
            Call command = new Call(controller, msg, connectionName);
            command.execute();
            // A null response means the call produced no answer. It is reported as a
            // MessageExpiredException keyed by the request's message key.
            resp = command.getResponse();
            // this is the response from the outgoing call.
            // there should not have been a messageExpired exception
            // so we check for null response and throw the exception
            // appropriately.

            if (resp == null)
            {
                MessageExpiredException de = new MessageExpiredException(((Message) msg).getMessageKey(), "No response available.");
                TRACE.throwing(SIGNATURE, de);
                throw de;
            }

        }
        catch (DeliveryException e)
        {

            // The audit entry reads the endpoint's address. A message without an endpoint makes
            // this line throw, and that exception replaces e.
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.ERROR,
                    "CALL_TRANSMIT_ERROR",
                    new Object[]{msg.getEndpoint().getAddress(), e});
            throw e;
            // rethrow

        }
        TRACE.exiting(SIGNATURE, resp);
        return resp;
    }

    /**
     * Receives Message <code>msg</code> from the <code>MessageStore</code>.
     * This method can be used to allow an asynchronous component to retrieve
     * a message <code>Message</code> for synchronous processing.
     *
     * @param msg the <code>Message<code> to retrieve based on the
     *                                                unique id of the
     *        <code>Message</code>
     *
     * @exception DeliveryException thrown when the message retrieval fails.
     *
     * @see <code>Receive</code>
     */
    public void receive(TransportableMessage msg)
        throws DeliveryException
    {
        String SIGNATURE = "receive(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) msg).getMessageKey());
        try
        {
            // The entry records connectionName, the name in effect when the command is built.
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.SUCCESS,
                    "RECEIVE_QUEUE_PUT_TRYING",
                    new Object[]{connectionName});
            // The command gets the current connectionName. Changing the name later does not affect
            // a receive already under way.
            Command command = new Receive(controller, msg, connectionName);
            command.execute();
        }
        catch (DeliveryException e)
        {
            TRACE.catching(SIGNATURE, e);
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.ERROR,
                    "RECEIVE_QUEUE_PUT_ERROR",
                    new Object[]{e});
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method sends the request message and blocks the thread until
     * response. This method essentially provides entry/exit functionality
     * for blocking requests.
     *
     * @param msg a <code>Message</code>, which contains all data necessary
     *        for sending.
     *
     * @return the response <code>Message</code>.
     *
     * @exception DeliveryException thrown on error.
     *
     * @see <code>Request</code>
     * @see <code>TransportableMessage</code>
     */
    public TransportableMessage request(TransportableMessage msg)
        throws DeliveryException
    {
        String SIGNATURE = "request(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        TransportableMessage resp = null;
        AuditMessageKey auditMsgKey = new AuditMessageKey(((Message) msg).getMessageKey());
        try
        {
            Audit.addAuditLogEntry(
                    auditMsgKey,
                    AuditLogStatus.SUCCESS,
                    "REQUEST_QUEUE_PUT_TRYING",
                    new Object[]{connectionName});
            Request command = new Request(controller, msg, connectionName);
            command.execute();
            // Unlike call(), a missing response here raises a plain DeliveryException with error
            // code SERVICES_ERROR. This method writes no audit entry on failure.
            resp = command.getResponse();
            // this is the response from the outgoing request.
            // there should not have been a messageExpired exception
            // so we check for null response and throw the exception
            // appropriately.
            if (resp == null)
            {
                // The exception is thrown inside the try, so the catch below also traces it before
                // it leaves.
                DeliveryException de = new DeliveryException("No response available.");
                de.setErrorCode("SERVICES_ERROR");
                TRACE.throwing(SIGNATURE, de);
                throw de;
            }
        }
        catch (DeliveryException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE, resp);
        return resp;
    }

    /**
     * Delivers the given Message <code>msg</code> to the application
     * specific Handler class for the service specified in the connection.
     * This method is called by the request queue processing of an inbound
     * request message. <BR>
     * The specified connection and service name are used to deliver the body
     * to the application within the appropriate exception handler
     * (transaction demarcations).
     *
     * @param msg the <code>Message</code> to be delivered.
     *
     * @exception MessagingException thrown when the message delivery fails.
     *
     * @see <code>MessageListener</code>
     */
    public void deliver(Message msg)
        throws MessagingException
    {
        String SIGNATURE = "deliver(Message)";
        TRACE.entering(SIGNATURE, new Object[]{msg });
        MessageListener listener = null;
        try
        {
            // get messageListner
            listener = MessagingSystem.getMessageListener(connectionName);

            // Delivers the message to the listener (application code).
            // We log this move in a class audit area, then invoke the
            // onMessage(Message msg) method of the listener.
            // if the service doesn't live in a transaction, the service
            // is responsible for ensuring it's state gets preserved.
            // this can be done by storing the required information in the
            // service registry.
            // the service here, does not provide entry, exit to a provided
            // general purpose transaction, since we have to run in another
            // thread to get transaction context guarantees.
            // and this thread has no, and will have no transaction context.
            // The only reason this method is used in sync. mode is to prevent
            // timeouts.
            String currentUser = Util.getCurrentUser();

            TRACE.infoT(
                SIGNATURE,
                "Current user (MS ServicesImpl.deliver): {0}",
                new Object[]{currentUser});

            TRACE.infoT(
                SIGNATURE,
                "Calling application code onMessage(Message) with message {0}",
                new Object[] {msg.getMessageKey()} );
            // A rolled-back local transaction is unwrapped and its cause rethrown, so the outer
            // catch treats it like any other exception from the listener. A null cause becomes a
            // NullPointerException there.
            try
            {
                // application code will typically be here. istead of
                // running the handler
                // in current thread, we should run it in a different thread.
                // that will ensure we wills till have the transaction that
                // the container
                // created for our window of execution.
                // we are, for all practical purposes, using the transaction for
                // the duration of the call only, it should be committed by the
                // sfw.
                listener.onMessage(msg);
                // we handle no exceptions here, unless it is diff. from
                // application layer.
                // we should log it in the audit log.coz this is the spot where
                // the msg arrived to the app spc.
            }
            catch (TransactionRolledbackLocalException trble)
            {
                // Catches TransactionRolledbackLocalException.
                // The cause is wrapped inside this exception.
                // We throw this as it will be handled by the cause exception
                // catch block.
                throw ((EJBException) trble).getCausedByException();
            }

            TRACE.infoT(
                SIGNATURE,
                "Successfully returned from application code onMessage(Message) for message {0}",
                new Object[] {msg.getMessageKey()} );
        }
        // Not added a specific exception catcher here because all the
        // exceptions are to be handled in the same manner.
        catch (Exception e)
        {
            // This catch also receives failures of getMessageListener() and of the trace calls,
            // not only exceptions from onMessage().
            TRACE.catching(SIGNATURE, e);
            TRACE.infoT(
                    SIGNATURE,
                    Categories.SYSTEM,
                    "Caught exception {0} from application code with message id {1}",
                    new Object[] { e.getClass().getName(), ((TransportableMessage) msg).getMessageKey()});
            // it is not our responsibility to log this message to the errr area
            // since, that is anyway, handled by the code that receives the
            // exceptin we throw.
            // we should let the exception wrapping mechanism do it's job.
            // should create a messaging exception and rethrow it as these
            // messages
            // will be delivered over the network.
            if (e instanceof MessagingException)
            {
                // Rethrow the exception as is.
                TRACE.throwing(SIGNATURE, e);
                // A MessagingException keeps its own type. Every other exception, including
                // runtime ones, is turned into a RecoverableException, so the message can be
                // retried.
                throw (MessagingException) e;
            }
            else
            {
                // If this application handler has thrown a non deliveryException
                // (which is a checked exception) then it is a recoverable error.
                RecoverableException re = new RecoverableException(msg, e);
                TRACE.throwing(SIGNATURE, re);
                throw re;
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Delivers the given DeliveryException <code>exception</code> to the
     * application specific exception listener class for the service
     * specified in the connection. This method is called by the request
     * queue processing of an inbound request message. <BR>
     * The specified connection and service name are used to deliver the
     * exception to the application within the appropriate exception handler
     * (transaction demarcation).
     *
     * @param exception the <code>DeliveryException</code> to be delivered.
     *
     * @exception DeliveryException thrown when the exception delivery fails.
     * @exception RecoverableException thrown when the exception delivery
     *            fails.
     *
     * @see <code>ExceptionListener</code>
     */
    public void deliver(DeliveryException exception)
        throws DeliveryException,
            RecoverableException
    {
        String SIGNATURE = "deliver(DeliveryException)";
        TRACE.entering(SIGNATURE, new Object[]{exception });
        ExceptionListener listener = null;
        try
        {
            // Only MessagingException is caught in this method. Runtime exceptions from the lookup
            // or from onException() leave it unwrapped.
            listener = MessagingSystem.getExceptionListener(connectionName);
            TRACE.infoT(
                SIGNATURE,
                "Calling application code onException(DeliveryException)" );
            // Delivers the delivery exception to the listener (application
            // code).
            // We log this move in a class audit area, then invoke the
            // onException(DeliveryException exception) method of the listener.
            // the service does not live in a transaction, the service is
            // responsible for ensuring it's state gets preserved.
            // this can be done by storing the required information in the
            // service repository.
            // the service here, does not provide entry, exit to a provided
            // general purpose transaction, since we have to run in spec. mode
            // to get transaction context guarantees.
            // and this thread has no, and will have no transaction context.
            // The only reason this method is used in sync. mode is to prevent
            // timeouts.
            try
            {
                // The cause of a rolled-back transaction is wrapped in a MessagingException. The
                // catch of this same method catches it and turns it into a RecoverableException.
                listener.onException(exception);
                // we handle no exceptions here, unless it is diff. from
                // application layer.
                // we should log it in the audit log.coz this is the spot where
                // the msg arrived to the app spc.
            }
            catch (TransactionRolledbackLocalException trble)
            {
                // Catches TransactionRolledbackLocalException.
                // The cause is wrapped inside this exception.
                // We handle this by throwing a RecoverableException, which is
                // retryable.
                MessagingException me =
                    new MessagingException(((EJBException) trble).getCausedByException());
                throw me;
            }
            TRACE.infoT(
                SIGNATURE,
                "Successfully returned from application code onException(DeliveryException)" );
        }
        catch (MessagingException me)
        {
            // Every MessagingException, including one from onException() itself, leaves this
            // method as a RecoverableException.
            TRACE.catching(SIGNATURE, me);
            TRACE.errorT(
                SIGNATURE,
                "Error delivering exception {0} to listener {1} due to {2}.",
                new Object[]{exception,
                listener,
                me.getMessage()});
            // would be a recoverable exception.
            RecoverableException re = new RecoverableException(me);
            TRACE.throwing(SIGNATURE, re);
            throw re;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Delivers the acknowledgement message to the acknowledgement listener
     * registered for this connection.
     *
     * @param ackMessage
     */
    public void deliverAck(Message ackMessage)
        throws DeliveryException,
            RecoverableException
    {
        String SIGNATURE = "deliverAck(Message)";
        TRACE.entering(SIGNATURE, new Object[]{ackMessage });
        AcknowledgementListener listener = null;
        try
        {
            // The listener is looked up on every call, so a listener registered later is picked
            // up.
            listener = MessagingSystem.getAckListener(connectionName);
            // Without a registered listener the acknowledgement is only traced, and the method
            // returns normally.
            if (listener == null)
            {
                TRACE.errorT(
                    SIGNATURE,
                    "No ackListener registered for connection {0} ",
                    new Object[]{connectionName });
            }
            else
            {
                TRACE.infoT(
                    SIGNATURE,
                    "Calling application code onAcknowledgement(Message) with message {0}",
                    new Object[] {ackMessage.getMessageKey()} );

                try
                {
                    // The cause of a rolled-back local transaction is rethrown, so the checks
                    // below classify it like an exception from the listener.
                    listener.onAcknowledgement(ackMessage);
                    // we handle no exceptions here, unless it is diff. from
                    // application layer.
                    // we should log it in the audit log. coz this is the spot
                    // where the msg arrived to the app spc.
                }
                catch (TransactionRolledbackLocalException trble)
                {
                    // Catches TransactionRolledbackLocalException.
                    // The cause is wrapped inside this exception.
                    // We throw this as it will be handled by the cause
                    // exception catch block.
                    throw ((EJBException) trble).getCausedByException();
                }
                TRACE.infoT(
                    SIGNATURE,
                    "Successfully returned from application code onAcknowledgement(Message) for message {0}",
                    new Object[] {ackMessage.getMessageKey()} );
            }
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.infoT(
                   SIGNATURE,
                   Categories.SYSTEM,
                   "Caught exception {0} from application code with message id {1}",
                   new Object[] { e.getClass().getName(), ackMessage.getMessageKey()});
            // DeliveryException and RecoverableException pass through unchanged. Anything else,
            // including runtime exceptions, is wrapped as recoverable with the acknowledgement
            // attached.
            if (e instanceof DeliveryException)
            {
                TRACE.throwing(SIGNATURE, e);
                throw (DeliveryException)e;
            }
            else if (e instanceof RecoverableException)
            {
                TRACE.throwing(SIGNATURE, e);
                throw (RecoverableException)e;
            }
            else
            {
              // If this application handler has thrown a non deliveryException
              // (which is a checked exception) then it is a recoverable error.
              RecoverableException re = new RecoverableException(ackMessage, e);
              TRACE.throwing(SIGNATURE, re);
              throw re;
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * This method calls the ACK listener in a separate woker thread
     * (no syncrony with the deliverAck with commits).
     *
     * @param ackMessage
     */
    public void deliverShortcutAck(Message ackMessage)
        throws MessagingException
    {
        String SIGNATURE = "deliverShortcutAck(Message)";
        TRACE.entering(SIGNATURE, new Object[]{ackMessage });
        try
        {
            TRACE.debugT(SIGNATURE,
                "Starting ShortcutExecutor app level thread." );
            ShortcutExecutor shortcutExeThread =
                new ShortcutExecutor(ackMessage);
            // Nothing here waits for the listener. The method returns as soon as the work is
            // handed over.
            MessagingSystem.getResources().startWork(shortcutExeThread, true);
        }
        catch (Exception ex)
        {
            // A failure to start the work is only traced and never rethrown. The caller cannot
            // tell that the acknowledgement was not delivered.
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(
                SIGNATURE,
                "Could not start ShortcutExecutor app level thread. Reason {0}",
                new Object[] { ex.getMessage() } );
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * A password reference (user slot: the reference, password slot: the protocol, as
     * CredentialService makes it) is resolved by the resolver of that protocol's event handler
     * into the user and password the transport sends; other credentials pass unchanged.
     */
    static Credential resolve(Credential credential) throws DeliveryException
    {
        if (!(credential instanceof com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential)
            || !com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential.REFERENCE_TYPE.equals(credential.getType()))
        {
            return credential;
        }
        com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential ref =
            (com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential) credential;
        Credential resolved = null;
        try
        {
            com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver resolver =
                MessagingSystem.lookup(ref.getPassword()).getCredentialReferenceResolver();
            resolved = resolver == null ? null : resolver.resolve(ref.getName());
        }
        catch (MessagingException e)
        {
            throw new DeliveryException("No resolver for credential reference " + ref.getName() + ": " + e.getMessage(), e);
        }
        if (resolved == null)
        {
            throw new DeliveryException("Credential reference " + ref.getName() + " of " + ref.getPassword() + " does not resolve");
        }
        return new com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential(
            com.sap.engine.interfaces.messaging.spi.transport.PasswordCredential.TYPE, resolved.getName(),
            resolved.getPassword(), ref.getSapClient(), ref.getSapLanguage());
    }

    /**
     * Transmits the Message to the recipient specified in the Message.
     *
     * @param message the <code>Message</code> that contains all data
     *             necessary for transmission
     *
     * @exception DeliveryException thrown when the transmission fails
     *          resulting in undeliverable Message.
     * @exception RecoverableException thrown when the transmission fails, but
     *            can be re-tried later.
     *
     * @return the response <code>TransportPackage</code>
     */
    public TransportPackage transmit(TransportableMessage message)
        throws DeliveryException, RecoverableException
    {
        String SIGNATURE = "transmit(TransportableMessage)";
        TRACE.entering(SIGNATURE, new Object[]{message });
        TransportHeaders headers = message.getTransportHeaders();
        TransportBody transportBody = message.getTransportBody();
        TransportPackage pkg =
            new TransportPackage(headers, transportBody);
        Endpoint endpoint = message.getEndpoint();
        Credential credential = resolve(message.getCredential());
        Transmitter ts = null;
        // Check if the sender has principal propagation activated.
        if (message.getPrincipalPropagationUserName() != null)
        {
            // A non-null principal propagation user name selects the HTTP_PP transmitter whatever
            // transport the endpoint names.
            ts = transmitterManager.getTransmitter(Transport.HTTP_PP);
        }
        else
        {
            // Without principal propagation the transmitter is chosen by the transport the
            // endpoint names.
            ts = transmitterManager.getTransmitter(endpoint.getTransport());
        }
        // Now we need to handle the SonicMQ Transmitter.
        // if this gets deleted when JMS is shut down we try
        // to reconnect immediately.
        if ((ts == null || !JmsStartupControl.isConnected())
            && endpoint.getTransport() == Transport.SonicMQ)
        {
            TRACE.warningT(
                SIGNATURE,
                "SonicMQ Transmitter not available. Trying to connect to JMS broker immediately." );
            try
            {
                // A MessagingException from reconnect() is taken to mean the connect thread has
                // already registered the transmitter, so it is only debug-traced. Any other
                // exception restarts the connect thread instead. In every case the transmitter is
                // looked up again below.
                JmsStartupControl.reconnect();
                TRACE.infoT(
                    SIGNATURE,
                    "JMS Connection established and SonicMQ Trasmitter registered." );
                // restart the connect thread in any case
                JmsStartupControl.startJMSConnectThread();
            }
            catch (MessagingException me)
            {
                TRACE.debugT(
                    SIGNATURE,
                    "JMS Connection established and SonicMQ Trasmitter registered by JMSConnectThread." );
            }
            catch (Exception ex)
            {
                TRACE.catching(SIGNATURE, ex);
                TRACE.warningT(
                    SIGNATURE,
                    "Still not connected to broker. Trying to start JMSConnectThread." );
                // restart the connect thread in any case
                JmsStartupControl.startJMSConnectThread();
            }
            // fetching the SonicMQ Transmitter again
            ts = transmitterManager.getTransmitter(endpoint.getTransport());
        }

        // A missing transmitter is reported as a DeliveryException, which is not retryable.
        // Transmit failures below become a RecoverableException with the same error code, so only
        // the exception type tells the two cases apart.
        if (ts == null)
        {
            // this is a case that the transmitter is unable to be
            // retrieved should throw a Undeliverable Exception since this
            // is a case which really needs administration.
            TRACE.errorT(
                SIGNATURE,
                "Could not find a suitable transmitter for {0}",
                new Object[]{endpoint.getTransport()});
            DeliveryException de =
                new DeliveryException(
                    "Could not find a suitable transmitter for "
                        + endpoint.getTransport());
            // Throw an exception that contains a unique error code
            de.setErrorCode("SERVICES_TRANSMITTER_UNAVAILABLE");
            TRACE.throwing(SIGNATURE, de);
            throw de;
        }
        // tp stays null only if transmit() throws, and in that case the method does not return.
        TransportPackage tp = null;
        try
        {
            tp = ts.transmit(pkg, endpoint, credential);
        }
        catch (Exception ex)
        {
            // RecoverableException is tested before DeliveryException. Both pass through
            // unchanged, and everything else, including runtime exceptions, is wrapped as
            // recoverable.
            if (ex instanceof RecoverableException)
            {
                throw (RecoverableException) ex;
            }
            else if (ex instanceof DeliveryException)
            {
                throw (DeliveryException) ex;
            }
            else
            {
                // The original exception is kept as the cause and its text is put in the message.
                RecoverableException re =
                    new RecoverableException(
                        "Failed to transmit message. Reason: " + ex,
                        ex);
                re.setErrorCode("SERVICES_TRANSMITTER_UNAVAILABLE");
                TRACE.throwing(SIGNATURE, re);
                throw re;
            }
        }
        TRACE.exiting(SIGNATURE, tp);
        return tp;
    }

    /**
     * Retrieves a message from the <code>MessageStore</code> based on the
     * messageKey provided. This is used to enable request / response
     * correlation (by setting messageKeyResponse as the messageKey) or to
     * enable explicit querying of status based on a saved message key.
     *
     * @param messageKey the <code>MessageKey</code> to be matched.
     *
     * @return the <code>Message</code> in the <code>MessageStore</code>
     *          which has a matching <code>MessageKey</code>.
     *
     * @exception MessagingException thrown when retrieval fails.
     */
    public Message retrieve(MessageKey messageKey)
        throws MessagingException
    {
        String SIGNATURE = "retrieve(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{messageKey });
        TransportableMessage message = null;
        try
        {
            // Messages are looked up in the shared MessageStore instance obtained when this object
            // was built.
            message = store.getMessage(messageKey);
        }
        catch (MessagingException e)
        {
            throw e;
        }
        TRACE.exiting(SIGNATURE, message);
        return message;
    }

    /**
     * Sets an event for time expiry handling. An event is delivered to the
     * handler associated with this service by means of a Timeout exception
     * which is thrown on the listener object.
     *
     * @param event the event which occurs at the specified time
     * @param time when the event occurs
     */
    public void setTimer(TimedEvent event, long time)
    {
        String SIGNATURE = "setTime()";
        TRACE.entering(SIGNATURE, new Object[]{handler, event, new Long(time) });
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets an event for time expiry handling. An event is delivered to a
     * handler by means of a Timeout exception which is thrown on the
     * listener object.
     *
     * @param handler the event handler which processes the timed event
     * @param event the event which occurs at the specified time
     * @param time when the event occurs
     */
    public void setTimer(EventHandler handler, TimedEvent event, long time)
    {
        String SIGNATURE = "setTime()";
        TRACE.entering(SIGNATURE, new Object[]{handler, event, new Long(time) });
        TRACE.exiting(SIGNATURE);
    }

    /**
     *
     * @returns a <code>ServiceEnvironment</code>.
     *
     */
    public ServiceEnvironment getEnvironment()
    {
        String SIGNATURE = "getEnvironment()";
        TRACE.entering(SIGNATURE);
        // A new environment is built on each call. It carries the connection name current at that
        // moment.
        ServiceEnvironment environment = new ServiceEnvironmentImpl(connectionName);
        TRACE.exiting(SIGNATURE, environment);
        return environment;
    }

    /**
     * Work unit that hands one acknowledgement to the listener of this connection on a separate
     * worker, inside its own transaction. It reaches connectionName through the enclosing
     * ServicesImpl instance.
     */
    public class ShortcutExecutor extends AbstractMSWork
    {
        Message ackMessage = null;

        /**
         * Constructor
         *
         * @param ackMessage
         */
        public ShortcutExecutor(Message ackMessage)
        {
            super();
            String SIGNATURE = "$ShortcutExecutor(Message)";
            TRACE.entering(SIGNATURE,new Object[]{ackMessage});
            // workName names this work for the work-execution resources that start it.
            this.workName = "ShortcutExecutor";
            this.ackMessage = ackMessage;
            TRACE.exiting(SIGNATURE);
        }

        /**
         * Main method.
         */
        public void run()
        {
            String SIGNATURE = "$ShortcutExecutor.run()";
            TRACE.entering(SIGNATURE);
            // Tracks whether begin() has returned, so the catch knows whether a rollback is
            // needed.
            boolean transactionStarted = false;
            AcknowledgementListener listener = null;

            try
            {
                 // connectionName is read when the work runs, not when it was created. A
                 // modifyConnectionName() call in between changes which listener receives the
                 // acknowledgement.
                 listener =
                    MessagingSystem.getAckListener(connectionName);

                 // With no listener registered the acknowledgement is dropped after an error
                 // trace, and no transaction is begun.
                 if (listener == null)
                 {
                    TRACE.errorT(SIGNATURE,
                        "No ackListener registered for connection {0} ",
                        new Object[]{connectionName});
                 }
                 else
                 {
                    TRACE.debugT(SIGNATURE,
				        "Shortcut call to application code onAcknowledgement(Message) with message {0}.",
				        new Object[]{ackMessage.getMessageKey()});

                    // A rolled-back local transaction is unwrapped and its cause rethrown, so the
                    // outer catch sees the cause. A null cause makes the throw raise a
                    // NullPointerException, which that catch handles the same way.
                    try
                    {
						TRACE.debugT(SIGNATURE,
						    "Starting transaction.");

                        MessagingSystem.getResources().
                            getTransactionManager().begin();

						// The flag is set only after begin() returns. A failing begin() therefore
						// never leads to a rollback() call below.
						transactionStarted = true;

                        listener.onAcknowledgement(ackMessage);

						TRACE.debugT(SIGNATURE,
							"Committing transaction.");

                        // If commit() throws, the flag is still true, so the catch below also
                        // calls rollback().
                        MessagingSystem.getResources().
                            getTransactionManager().commit();

                    }
                    catch (TransactionRolledbackLocalException trble)
                    {
                        // Catches TransactionRolledbackLocalException.
                        // The cause is wrapped inside this exception.
                        // We throw this as it will be handled by the cause
                        // exception catch block.
                        throw ((EJBException) trble).getCausedByException();
                    }

                    TRACE.infoT(
                        SIGNATURE,
				        "Successfully returned from shortcut call to application code onAcknowledgement(Message) for message {0}",
				        new Object[]{ackMessage.getMessageKey()});
                }
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(
					SIGNATURE,
					Categories.SYSTEM,
					"Caught exception {0} while calling shortcut to application code with message id {1}",
					new Object[] { e.getClass().getName(), ackMessage.getMessageKey()});

                // If transaction has begun and has not been commited yet then roll back
                if (transactionStarted)
				{
					// A failed rollback is only traced. run() never lets an exception out, so a
					// failure in this work is visible only in the trace.
					try
					{
						MessagingSystem.getResources().
							getTransactionManager().rollback();
						TRACE.errorT(SIGNATURE,
							"Transaction rolled back for meesage {0} due to: {1}",
							new Object[]{ackMessage.getMessageKey(),
								e.getMessage()});
					}
					catch (Exception jtae)
					{
						TRACE.catching(SIGNATURE, jtae);
						TRACE.errorT(SIGNATURE, "Error in transacted delivery: {0}",
							new Object[]{jtae.getMessage()});
					}
				}
            }

            TRACE.exiting(SIGNATURE);
        }

        /**
         * Release resources.
         */
        public void release()
        {
        }
    }
    /**
     * Returns <code>true</code> if the message with the given key is blocked from processing
     * (a request waiting for its response).
     */
    public boolean isMessageBlocked(MessageKey messageKey) {
        // a request received from outside waits in Request; a local call (whose request comes back
        // to this engine) waits in Call under its outbound key
        return Request.isMessageBlocked(messageKey) || Call.isMessageBlocked(new MessageKey(messageKey.getMessageId(),
                com.sap.engine.interfaces.messaging.api.MessageDirection.OUTBOUND));
    }
    /** A services object of the same connection for another piece of work. */
    public Services createNewServicesObject() {
        return new ServicesImpl(new MessageController(), connectionName);
    }

    /** The user the current thread runs for. */
    public String getCurrentUser() {
        return com.sap.aii.af.service.util.Util.getCurrentUser();
    }
}
