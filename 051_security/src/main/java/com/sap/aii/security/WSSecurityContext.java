/*
 * Applies WS-Security to outgoing messages and verifies it on incoming ones. Each apply and verify
 * call hands the message to a WSSEThread and blocks until the thread reports completion. The
 * CPALookupObject variants look up the policy for the message and build an Envelope from the
 * resulting security header. They attach certificate tokens from the policy only while the message
 * is stored through a MessageLogger. The Envelope variants replay a policy kept in an earlier
 * Envelope and store nothing. Construction grants XiSecurityRuntimePermission to the service's
 * protection domains until that succeeds once, then requires the caller to hold it.
 */
package com.sap.aii.security;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.wss.BinarySecurityToken;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.security.impl.cpa.CPALookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.security.impl.cpa.CPAObject;
import com.sap.aii.security.impl.keystore.X509CertificateManager;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.impl.wsse.MessageOperator;
import com.sap.aii.security.impl.wsse.WSSEThread;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.exception.PolicyException;
import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.aii.security.lib.keystore.Key;
import com.sap.aii.security.lib.keystore.KeyStore;
import com.sap.aii.security.lib.keystore.KeyStoreIssuerToken;
import com.sap.aii.security.lib.keystore.PKCS12;
import com.sap.aii.security.lib.keystore.PKCS12IssuerToken;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.mo.PersistUntil;
import com.sap.aii.security.lib.mo.PolicyType;
import com.sap.aii.security.lib.mo.Version;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.policy.Policy;
import com.sap.aii.security.lib.policy.PolicyElement;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applies and verifies WS-Security on messages according to the policy found
 * for a message, stores the processed messages through a message logger and
 * holds attributes that are handed to the message processing.
 */
public class WSSecurityContext implements Serializable {

    // --- private members ----------------------------------------------------

    private final static Location LOCATION = Location.getLocation(WSSecurityContext.class);
    private final static Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Attribute table for setAttribute and its companion methods. The same table is passed to
     * every MessageOperator this instance creates, so attributes set before an apply or verify
     * call are visible to that call's processing.
     */
    private Hashtable hashtable = null;
    /**
     * Thread system of the server core, fetched in both constructors. Every apply and verify call
     * starts its WSSEThread through it, so a usable instance needs a successful constructor run.
     */
    private ThreadSystem threadSystem = null;

    /**
     * Attribute key names offered to callers; nothing in this class reads them itself.
     */
    public final static String KEY_MESSAGE_ID = "MESSAGE_ID";
    public final static String KEY_WSSE_NAMESPACE = "WSSE_NAMESPACE";

    /**
     * Static, so it is shared by all instances. It becomes true only after a grandPermission call
     * in which every protection domain was granted. While it is false, each new instance calls
     * grandPermission again.
     */
    private static boolean permissionGranted = false;
    /**
     * Rebuilt on each addAdditionalBinarySecurityTokens call. It holds the binary security tokens
     * the header carried before the temporary certificate tokens were added.
     */
    private Vector vFormerBinarySecurityToken = null;

    /**
     * Set only by the Connection constructor, and only when the connection is non-null; otherwise
     * getMessageLogger falls back to a fresh default logger.
     */
    private MessageLogger messageLogger = null;

    /**
     * Database Connection
     */
    private Connection connection = null;

    /**
     * Builds a context without a database connection, so every store goes through a default
     * MessageLoggerImpl. Throws PermissionException when the calling code lacks
     * XiSecurityRuntimePermission.
     */
    public WSSecurityContext() throws PermissionException {
        final String METHOD = "WSSecurityContext()";
        hashtable = new Hashtable();
        // Granting runs before the check below, so the service's own protection domains hold the
        // permission by the time the access control context is examined. After one fully
        // successful grant, later instances skip this step.
        if (!permissionGranted) {
            permissionGranted = grandPermission();
        }

        boolean hasPermission = false;

        RuntimePermission aRuntimePermission = new RuntimePermission("XiSecurityRuntimePermission");

        // Checks the permission against the caller's access control context rather than the
        // class's own domain. A caller whose protection domain was not granted fails here even
        // when the grant step succeeded.
        hasPermission = PermissionManager.checkPermissionViaAccessControlContext(aRuntimePermission);

        // The instance is abandoned before threadSystem is set, so no half-built context escapes
        // to callers.
        if (!hasPermission) {
            throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100",
                    new Object[] { "PermissionException", METHOD, "This "
                    + "exception is thrown by the AccessController to "
                    + "indicate that a requested access (to a critical "
                    + "system resource such as the file system or the "
                    + "network) is denied. The reason to deny access can vary. "
                    + "For example, the requested permission might be of an "
                    + "incorrect type, contain an invalid value, or request "
                    + "access that is not allowed according to the security "
                    + "policy. Such information should be given whenever "
                    + "possible at the time the exception is thrown. "
                    + "Please check that your Code has the "
                    + "XiSecurityRuntimePermission" + "." }, null);
        }

        // Obtained last, after the permission check. Without it, startThread in the apply and
        // verify methods would fail on a null field.
        ApplicationServiceContext aServiceContext = SecurityServiceFrame.getApplicationServiceContext();
        threadSystem = aServiceContext.getCoreContext().getThreadSystem();
    }

    /**
     * Same permission steps as the no-argument constructor, but it also keeps a database
     * connection. When that connection is non-null, one MessageLoggerImpl bound to it is created
     * and reused for all stores of this instance.
     */
    public WSSecurityContext(Connection connection) throws SecurityException {
        final String METHOD = "WSSecurityContext( Connection )";

        hashtable = new Hashtable();
        if (!permissionGranted) {
            permissionGranted = grandPermission();
        }

        boolean hasPermission = false;

        RuntimePermission aRuntimePermission = new RuntimePermission("XiSecurityRuntimePermission");

        hasPermission = PermissionManager.checkPermissionViaAccessControlContext(aRuntimePermission);

        if (!hasPermission) {
            throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100",
                    new Object[] { "PermissionException", METHOD, "This "
                            + "exception is thrown by the AccessController to "
                            + "indicate that a requested access (to a critical "
                            + "system resource such as the file system or the "
                            + "network) is denied. The reason to deny access can vary. "
                            + "For example, the requested permission might be of an "
                            + "incorrect type, contain an invalid value, or request "
                            + "access that is not allowed according to the security "
                            + "policy. Such information should be given whenever "
                            + "possible at the time the exception is thrown. "
                            + "Please check that your Code has the "
                            + "XiSecurityRuntimePermission" + "." }, null);
        }

        ApplicationServiceContext aServiceContext = SecurityServiceFrame.getApplicationServiceContext();
        threadSystem = aServiceContext.getCoreContext().getThreadSystem();

        this.connection = connection;

        // A null connection is accepted. The instance then behaves like one from the no-argument
        // constructor and logs through a new default logger per store.
        if (this.connection != null) {
            messageLogger = new MessageLoggerImpl(this.connection, true);
        }
    }

    /**
     * Returns the connection-bound logger when one was built. Otherwise it creates a new
     * MessageLoggerImpl on each call, so nothing is shared between stores in that case.
     */
    private MessageLogger getMessageLogger() throws SecurityException {
        if (messageLogger != null) {
            return messageLogger;
        } else {
            return new MessageLoggerImpl();
        }
    }

    /**
     * Outbound path. It resolves the agreement and policy for the message, lets a WSSEThread apply
     * the policy, then serializes the result to MIME bytes. It archives those bytes with an
     * Envelope describing the applied security and returns the processed message.
     */
    public Message apply(Message message, CPALookupObject cPALookupObject) throws SecurityException,
            IllegalArgumentException {
        final String METHOD = "apply( Message, CPALookupObject )";
        // Null arguments are rejected before any monitor counter is touched. These
        // IllegalArgumentExceptions propagate unwrapped, unlike the failures inside the try block
        // below.
        if (message == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Message.class.getName() }, null);
        }

        if (cPALookupObject == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    CPALookupObject.class.getName() }, null);
        }

        // The WS_SECURITY inspection is incremented on each exit from this method: negative for
        // each failure path, positive once on success.
        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);

        try {
            // The lookup may return a message other than the one passed in; the message variable
            // is replaced with it just below, and all later steps work on that returned message.
            CPALookup cpaLookup = new CPALookup(message, cPALookupObject);

            CPAObject cpaObject = cpaLookup.getCPAObject();

            /*
             * CPALookup can return a modified message
             */
            message = cpaLookup.getMessage();

            PolicyObject policyObject = cpaObject.getPolicyObject();
            // The Policy object is both the rule set for the thread and the monitor the caller
            // waits on, so one instance must be used for both.
            Policy policy = new Policy(policyObject);

            // Passes the shared attribute table, so attributes set on this context reach the
            // message processing.
            MessageOperator messageOperator = new MessageOperator(message, hashtable);

            // The true flag, together with setProcessingMode(true), selects applying security; the
            // verify methods pass false to both.
            WSSEThread wsseThread = new WSSEThread(messageOperator, policy, true);
            wsseThread.setProcessingMode(true);

            /*
             * Execute the Message Security in an own Thread and wait on the
             * policy until it has been processed
             */
            try {
                // After the start, the wait loop holds the policy monitor and sleeps in wait until
                // getProcessedStatus is true. Each wakeup re-checks the status, so a notification
                // that comes before the wait starts does not block the caller. The wait has no
                // timeout.
                threadSystem.startThread(wsseThread, true);

                synchronized (policy) {
                    while (!wsseThread.getProcessedStatus()) {
                        policy.wait();
                    }
                }
            } catch (InterruptedException e) {
                // The interrupt ends the wait without a result. It is counted as a failure and
                // surfaced as SecurityException with the InterruptedException as cause.
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "InterruptedException. . Another "
                        + "thread has interrupted the current thread. The "
                        + "interrupted status of the current thread is cleared "
                        + "when this exception is thrown."
                        + " Message: {0}."
                        + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "Another thread has "
                                + "interrupted the current thread. The "
                                + "interrupted status of the current thread is "
                                + "cleared when this exception is thrown." }, e);
            } catch (IllegalMonitorStateException e) {
                // Raised only if wait were called without holding the policy monitor; it is
                // counted and wrapped the same way as an interrupt.
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalMonitorStateException. The "
                                + "current thread is not the owner of the object's "
                                + "monitor."
                                + " Message: {0}."
                                + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "The current thread is "
                                + "not the owner of the object's monitor." }, e);
            }

            // Errors inside the worker thread do not propagate to this thread. They are read back
            // here and turned into a SecurityException that carries only the message and text of
            // the original, with no cause attached.
            Throwable t = wsseThread.getThrowable();
            if (t != null) {
                inspection.addNegCounter(1);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "WSSEThread-Exception: "
                                + t.getMessage() + "; To-String: " + t.toString() }, null);
            }

            // Replaces the input with the worker's processed message. The serialized bytes and the
            // returned value both come from this object.
            message = wsseThread.getMessage();

            /*
             * serialize message into bytes
             */
            MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
            // The message is serialized in full to memory, so no Content-Length header is
            // requested. The length of the result is known only from the byte array afterwards.
            mIMEOutputSource.setNoContentLength(true);
            ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();
            // The stored bytes are the processed message as it would be sent. They are not the
            // caller's original input.
            mIMEOutputSource.serialize(new MessageContext(message), mimeStream);
            mimeStream.flush();
            mimeStream.close();
            byte[] messageBytes = mimeStream.toByteArray();

            // Building a UTF-8 String of the whole message is costly, so it happens only when
            // debug tracing is enabled.
            if (LOCATION.beDebug()) {
                LOCATION.debugT(CATEGORY, "WSSecurityContext." + METHOD, "Message-Bytes: {0}.",
                        new Object[] { new String(messageBytes, "UTF-8") });
            }

            // Built after processing, so the Envelope records the security header the worker
            // produced, the message ID, the retention time and the policy applied.
            Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cPALookupObject);

            // Certificate tokens are added to the header only around storeMessage. If storeMessage
            // throws, the remove call below is skipped and the tokens stay on the header.
            addAdditionalBinarySecurityTokens(messageOperator, policyObject);

            MessageLogger messageLogger = getMessageLogger();
            try {
                // The archive flag of the policy is passed through; how it changes storage is
                // decided by the logger.
                messageLogger.storeMessage(messageBytes, envelope, policyObject.getArchive());
            } catch (Throwable t1) {
                throw t1;
            }
            // Clears the temporary tokens from the header that was just stored, using the policy
            // namespace to find it.
            removeAdditionalBinarySecurityTokens(messageOperator, policyObject);

        } catch (IllegalArgumentException e) {
            // Each failure type from the steps above is logged at error level, counted negative
            // once here, and rethrown as SecurityException with the original as cause. The
            // handlers for IOException and PolicyException differ only in their log text.
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalArgumentException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (IOException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IOException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (PolicyException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "PolicyException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (Exception e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "Exception."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        }

        // Reached only when no exception left the try block, so each call counts exactly one
        // positive on success.
        inspection.addPosCounter(1);

        return message;
    }

    /**
     * Re-applies security using the WS policy stored in an earlier Envelope instead of a policy
     * lookup. Nothing is serialized or stored. The returned message is the worker's output.
     */
    public Message apply(Message message, Envelope envelope) throws SecurityException, IllegalArgumentException {
        final String METHOD = "apply( Message, Envelope )";

        if (message == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Message.class.getName() }, null);
        }

        if (envelope == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Envelope.class.getName() }, null);
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);

        try {
            // The old security header is deleted first, so the worker rebuilds the header from the
            // stored policy. Otherwise the new processing would run over the previous security
            // elements.
            XMBMessageOperator.deleteSecurityHeader(message);

            // The waiting below synchronizes on this stored policy object, so the worker must
            // signal through the same instance.
            com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = envelope.getWSPPolicy();

            MessageOperator messageOperator = new MessageOperator(message, hashtable);

            // Same thread handshake as the lookup-based apply, with the applying mode selected by
            // both true flags.
            WSSEThread wsseThread = new WSSEThread(messageOperator, policy, true);
            wsseThread.setProcessingMode(true);

            /*
             * Execute the Message Security in an own Thread and wait on the
             * policy until it has been processed
             */
            try {
                threadSystem.startThread(wsseThread, true);

                synchronized (policy) {
                    while (!wsseThread.getProcessedStatus()) {
                        policy.wait();
                    }
                }
            } catch (InterruptedException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "InterruptedException. . Another "
                        + "thread has interrupted the current thread. The "
                        + "interrupted status of the current thread is cleared "
                        + "when this exception is thrown."
                        + " Message: {0}."
                        + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "Another thread has "
                                + "interrupted the current thread. The "
                                + "interrupted status of the current thread is "
                                + "cleared when this exception is thrown." }, e);
            } catch (IllegalMonitorStateException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalMonitorStateException. The "
                                + "current thread is not the owner of the object's "
                                + "monitor."
                                + " Message: {0}."
                                + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "The current thread is "
                                + "not the owner of the object's monitor." }, e);
            }

            Throwable t = wsseThread.getThrowable();
            if (t != null) {
                inspection.addNegCounter(1);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "WSSEThread-Exception: "
                                + t.getMessage() + "; To-String: " + t.toString() }, null);
            }

            // The processed message is returned without an Envelope or archive entry being created
            // for it.
            message = wsseThread.getMessage();

        } catch (IllegalArgumentException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalArgumentException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (PolicyException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "PolicyException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (Exception e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "Exception."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        }

        // Counted positive only after the worker finished without a reported throwable.
        inspection.addPosCounter(1);

        return message;
    }

    /**
     * Inbound path. It looks up the policy, lets a WSSEThread verify the message against it in
     * non-applying mode, then archives the caller's raw bytes with an Envelope from the verified
     * header. The bytes are stored as received; the Message object is not reserialized.
     */
    public Message verify(Message message, byte[] messageBytes, CPALookupObject cPALookupObject)
            throws SecurityException, IllegalArgumentException {
        final String METHOD = "verify( Message, byte[], CPALookupObject )";

        if (message == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Message.class.getName() }, null);
        }

        // The byte array is required even though verification reads only the Message object. It is
        // what gets archived.
        if (messageBytes == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    byte[].class.getName() }, null);
        }

        if (cPALookupObject == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    CPALookupObject.class.getName() }, null);
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);

        try {
            CPALookup cpaLookup = new CPALookup(message, cPALookupObject);

            CPAObject cpaObject = cpaLookup.getCPAObject();

            PolicyObject policyObject = cpaObject.getPolicyObject();
            Policy policy = new Policy(policyObject);

            MessageOperator messageOperator = new MessageOperator(message, hashtable);

            // False in both places selects verification. A policy violation reported by the worker
            // surfaces as the SecurityException after the wait.
            WSSEThread wsseThread = new WSSEThread(messageOperator, policy, false);
            wsseThread.setProcessingMode(false);

            /*
             * Execute the Message Security in an own Thread and wait on the
             * policy until it has been processed
             */
            try {
                threadSystem.startThread(wsseThread, true);

                synchronized (policy) {
                    while (!wsseThread.getProcessedStatus()) {
                        policy.wait();
                    }
                }
            } catch (InterruptedException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "InterruptedException. . Another "
                        + "thread has interrupted the current thread. The "
                        + "interrupted status of the current thread is cleared "
                        + "when this exception is thrown."
                        + " Message: {0}."
                        + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "Another thread has "
                                + "interrupted the current thread. The "
                                + "interrupted status of the current thread is "
                                + "cleared when this exception is thrown." }, e);
            } catch (IllegalMonitorStateException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalMonitorStateException. The "
                                + "current thread is not the owner of the object's "
                                + "monitor."
                                + " Message: {0}."
                                + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "The current thread is "
                                + "not the owner of the object's monitor." }, e);
            }

            Throwable t = wsseThread.getThrowable();
            if (t != null) {
                inspection.addNegCounter(1);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "WSSEThread-Exception: "
                                + t.getMessage() + "; To-String: " + t.toString() }, null);
            }

            // The worker's result replaces the input message. The Envelope and the returned value
            // both use it.
            message = wsseThread.getMessage();

            // Unlike apply, the message from the lookup is not replaced here; the lookup serves
            // only to obtain the agreement and its policy.
            Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cPALookupObject);

            addAdditionalBinarySecurityTokens(messageOperator, policyObject);

            MessageLogger messageLogger = getMessageLogger();
            try {
                // Stores the original received bytes, not a serialization of the verified message,
                // so the archive keeps the exact inbound form.
                messageLogger.storeMessage(messageBytes, envelope, policyObject.getArchive());
            } catch (Throwable t1) {
                throw t1;
            }
            removeAdditionalBinarySecurityTokens(messageOperator, policyObject);

        } catch (IllegalArgumentException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalArgumentException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (PolicyException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "PolicyException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (Exception e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "Exception."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        }

        inspection.addPosCounter(1);

        return message;
    }

    /**
     * Same verification as the byte-array variant, but the archived content comes from the stream.
     * The stream is handed to storeMessage together with streamLen only after verification
     * succeeds.
     */
    public Message verify(Message message, InputStream inputStream, int streamLen, CPALookupObject cPALookupObject)
            throws SecurityException, IllegalArgumentException {
        final String METHOD = "verify( Message, InputStream, int, CPALookupObject )";

        if (message == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Message.class.getName() }, null);
        }

        // Only null is checked; streamLen is passed through unchecked, so its meaning for zero or
        // negative values is left to the logger.
        if (inputStream == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    InputStream.class.getName() }, null);
        }

        if (cPALookupObject == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    CPALookupObject.class.getName() }, null);
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);

        try {
            CPALookup cpaLookup = new CPALookup(message, cPALookupObject);

            CPAObject cpaObject = cpaLookup.getCPAObject();

            PolicyObject policyObject = cpaObject.getPolicyObject();
            Policy policy = new Policy(policyObject);

            MessageOperator messageOperator = new MessageOperator(message, hashtable);

            WSSEThread wsseThread = new WSSEThread(messageOperator, policy, false);
            wsseThread.setProcessingMode(false);

            /*
             * Execute the Message Security in an own Thread and wait on the
             * policy until it has been processed
             */
            try {
                threadSystem.startThread(wsseThread, true);

                synchronized (policy) {
                    while (!wsseThread.getProcessedStatus()) {
                        policy.wait();
                    }
                }
            } catch (InterruptedException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "InterruptedException. . Another "
                        + "thread has interrupted the current thread. The "
                        + "interrupted status of the current thread is cleared "
                        + "when this exception is thrown."
                        + " Message: {0}."
                        + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "Another thread has "
                                + "interrupted the current thread. The "
                                + "interrupted status of the current thread is "
                                + "cleared when this exception is thrown." }, e);
            } catch (IllegalMonitorStateException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalMonitorStateException. The "
                                + "current thread is not the owner of the object's "
                                + "monitor."
                                + " Message: {0}."
                                + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "The current thread is "
                                + "not the owner of the object's monitor." }, e);
            }

            Throwable t = wsseThread.getThrowable();
            if (t != null) {
                inspection.addNegCounter(1);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "WSSEThread-Exception: "
                                + t.getMessage() + "; To-String: " + t.toString() }, null);
            }
            message = wsseThread.getMessage();

            Envelope envelope = getEnvelope(messageOperator, cpaObject, policy, cPALookupObject);

            addAdditionalBinarySecurityTokens(messageOperator, policyObject);

            MessageLogger messageLogger = getMessageLogger();
            try {
                // The stream is consumed by the logger after verification. If verification fails,
                // the stream is never read.
                messageLogger.storeMessage(inputStream, streamLen, envelope, policyObject.getArchive());
            } catch (Throwable t1) {
                throw t1;
            }
            removeAdditionalBinarySecurityTokens(messageOperator, policyObject);

        } catch (IllegalArgumentException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalArgumentException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (PolicyException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "PolicyException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (Exception e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "Exception."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        }

        inspection.addPosCounter(1);

        return message;
    }

    /**
     * Re-verifies a message against the WS policy kept in an earlier Envelope. No lookup, no
     * storage. Unlike apply(Message, Envelope), the existing security header is left in place
     * because it is what gets checked.
     */
    public Message verify(Message message, Envelope envelope) throws SecurityException, IllegalArgumentException {
        final String METHOD = "reVerify( Message, Envelope )";

        if (message == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Message.class.getName() }, null);
        }

        if (envelope == null) {
            throw new IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100", new Object[] {
                    "IllegalArgumentException", METHOD, "NULL",
                    Envelope.class.getName() }, null);
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);

        try {
            // The stored policy serves as both the rule set and the wait monitor for the handshake
            // below.
            com.sap.aii.af.sdk.xi.mo.wsp.Policy policy = envelope.getWSPPolicy();

            MessageOperator messageOperator = new MessageOperator(message, hashtable);

            // Non-applying mode, matching the other verify overloads.
            WSSEThread wsseThread = new WSSEThread(messageOperator, policy, false);
            wsseThread.setProcessingMode(false);

            /*
             * Execute the Message Security in an own Thread and wait on the
             * policy until it has been processed
             */
            try {
                threadSystem.startThread(wsseThread, true);

                synchronized (policy) {
                    while (!wsseThread.getProcessedStatus()) {
                        policy.wait();
                    }
                }
            } catch (InterruptedException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "InterruptedException. . Another "
                        + "thread has interrupted the current thread. The "
                        + "interrupted status of the current thread is cleared "
                        + "when this exception is thrown."
                        + " Message: {0}."
                        + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "Another thread has "
                                + "interrupted the current thread. The "
                                + "interrupted status of the current thread is "
                                + "cleared when this exception is thrown." }, e);
            } catch (IllegalMonitorStateException e) {
                inspection.addNegCounter(1);
                CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalMonitorStateException. The "
                                + "current thread is not the owner of the object's "
                                + "monitor."
                                + " Message: {0}."
                                + " To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() }, e);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "The current thread is "
                                + "not the owner of the object's monitor." }, e);
            }

            Throwable t = wsseThread.getThrowable();
            if (t != null) {
                inspection.addNegCounter(1);
                throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                        "SecurityException", METHOD, "WSSEThread-Exception: "
                                + t.getMessage() + "; To-String: " + t.toString() }, null);
            }
            // Returns the worker's message without building an Envelope or counting anything
            // beyond the final positive count.
            message = wsseThread.getMessage();

        } catch (IllegalArgumentException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "IllegalArgumentException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (PolicyException e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "PolicyException."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        } catch (Exception e) {
            inspection.addNegCounter(1);
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD, "Exception."
                    + " Message: {0}."
                    + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Message: " + e.getLocalizedMessage()
                    + ". To-String: " + e.toString() }, e);
        }

        inspection.addPosCounter(1);

        return message;
    }

    /**
     * Adds or replaces an entry in the table shared with MessageOperator. Hashtable rejects a null
     * key or value with NullPointerException.
     */
    public void setAttribute(String key, Object value) {
        hashtable.put(key, value);
    }

    /**
     * Returns null both for a missing key and for any value that was never set; use hasAttribute
     * to tell them apart.
     */
    public Object getAttribute(String key) {
        return hashtable.get(key);
    }

    /**
     * Checks only the key. Since Hashtable stores no null values, a present key always maps to a
     * non-null value.
     */
    public boolean hasAttribute(String key) {
        return hashtable.containsKey(key);
    }

    /**
     * Enumeration over the current keys of the shared attribute table.
     */
    public Enumeration getAttributeKeys() {
        return hashtable.keys();
    }

    /**
     * Empties the table. Later apply or verify calls then run without any caller attributes.
     */
    public void clearAttributes() {
        hashtable.clear();
    }

    /**
     * Grants XiSecurityRuntimePermission at system level to each protection domain listed by
     * SecurityServiceFrame. It returns true only when every grant succeeded. Example: three
     * domains where the second grant fails leaves _hasPermission false, the result false, and
     * permissionGranted unchanged, so the next constructor retries.
     */
    public static boolean grandPermission() {
        final String METHOD = "grandPermission()";

        PermissionManager permissionManager = null;
        // _hasPermission starts true and only ever drops to false. So an absent or empty domain
        // list yields true without any grant attempt.
        boolean hasPermission = false, _hasPermission = true, _temp;
        _temp = false;

        // A failed PermissionManager construction is only logged. The loop below then sees a null
        // manager, so each domain counts as a failed grant.
        try {
            permissionManager = new PermissionManager();
        } catch (PermissionException e) {
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "AccessControlException in " + METHOD,
                    "java.security.AccessController"
                    + " An java.security.AccessController encountered, the specified permission "
                    + "is not permitted, based on the current security policy and the "
                    + "context encapsulated by this object. This exception is thrown by "
                    + "the AccessController to indicate that a requested access (to "
                    + "a critical system resource such as the file system or the "
                    + "network) is denied. The reason to deny access can vary. "
                    + "For example, the requested permission might be of an "
                    + "incorrect type, contain an invalid value, or request "
                    + "access that is not allowed according to the security "
                    + "policy. Such information should be given whenever "
                    + "possible at the time the exception is thrown. "
                    + "The instantiation of the PermissionManager failed:"
                    + " Message: {0}"
                    + "; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
        }

        // A null domain array skips the loop entirely, which leaves the result true.
        if (SecurityServiceFrame.aPROTECTION_DOMAIN != null) {
            for (int i = 0; i < SecurityServiceFrame.aPROTECTION_DOMAIN.length; i++) {
                // The null check short-circuits before the grant call, so a missing manager yields
                // false here rather than a NullPointerException.
                _temp = permissionManager != null && permissionManager.grantPermissionSystemLevel(
                        SecurityServiceFrame.aPROTECTION_DOMAIN[i], "java.lang.RuntimePermission",
                        "XiSecurityRuntimePermission", null);
                // A single failed domain is enough to make the whole call return false; the loop
                // still continues and tries the remaining domains.
                if (!_temp) {
                    _hasPermission = false;

                    if (CATEGORY.beInfo()) {
                        CATEGORY.infoT(LOCATION, "WSSecurityContext." + METHOD,
                                "Granted XiSecurityRuntimePermission"
                                + " permission for protection domain failed: {0}.",
                                new Object[] { SecurityServiceFrame.aPROTECTION_DOMAIN[i] });
                    }
                }
                if (CATEGORY.beInfo()) {
                    CATEGORY.infoT(LOCATION, "WSSecurityContext." + METHOD,
                            "Granted XiSecurityRuntimePermission"
                                    + " permission for protection domain: {0}.",
                            new Object[] { SecurityServiceFrame.aPROTECTION_DOMAIN[i] });
                }
            }
        }

        // Copies the accumulated flag into the result; both are false only when some domain
        // failed.
        if (_hasPermission) {
            hasPermission = true;
        }

        return hasPermission;

    }

    // --- private methods
    // ------------------------------------------------------------------------------------

    private Envelope getEnvelope(MessageOperator messageOperator, CPAObject cpaObject, Policy policy,
            CPALookupObject cPALookupObject) throws IllegalArgumentException {
        // Collects what the logger needs to file the processed message: message ID, retention
        // time, fixed version, policy type, adapter, security header and the WS policy that was
        // applied.
        Envelope envelope = new Envelope();

        // The ID is read from the MessageOperator, which wraps the message the worker processed.
        MessageID messageID = new MessageID(messageOperator.getMessageID());
        envelope.setMessageID(messageID);

        // The CPA supplies the retention time as a string, which PersistUntil parses.
        PersistUntil persistUntil = new PersistUntil(cpaObject.getPersistUntilAsString());
        envelope.setPersistUntil(persistUntil);

        // The version is the constant string 2.0 for every Envelope built here, regardless of the
        // policy or message.
        Version version = new Version("2.0");
        envelope.setVersion(version);

        PolicyObject policyObject = policy.getPolicyObject();
        // The type comes from the PolicyObject of the Policy instance, the same object the worker
        // ran against.
        PolicyType policyType = new PolicyType(policyObject.getPolicyType());
        envelope.setPolicyType(policyType);

        // Records the adapter named by the lookup object, so stored entries can be traced to the
        // adapter that handled them.
        envelope.setAdapter(cPALookupObject.getAdapter());

        // The Envelope expects a Vector of headers. Here it holds exactly one element, which is
        // null when the message has no header in the CPA's namespace.
        Vector vSecurity = new Vector();
        Security security = messageOperator.getSecurityHeader(cpaObject.getWSSENamespace());
        vSecurity.add(security);
        envelope.setSecurity(vSecurity);

        // The WS policy stored here is what the Envelope-based apply and verify overloads later
        // read back with getWSPPolicy.
        envelope.setWSPPolicy(policy.getPolicy());

        return envelope;
    }

    private void addAdditionalBinarySecurityTokens(MessageOperator messageOperator, PolicyObject policyObject)
            throws SecurityException {

        // Turns each policy element that asks for a certificate into a BinarySecurityToken holding
        // that certificate as Base64. All such tokens are added to the header as temporary tokens
        // in one call. Example: among three elements, two with getGetCertificate true yield two
        // tokens; with none, the header is left unchanged.
        final String METHOD = "addAdditionalBinarySecurityTokens( MessageOperator, PolicyObject )";
        // Replaced on every call, so it reflects only the header seen in the most recent add.
        vFormerBinarySecurityToken = new Vector();

        Base64 base64 = Base64.getBase64();

        try {
            // The header is looked up by the policy's WSSE namespace. If the message has none in
            // that namespace, no tokens are built and the method returns without error.
            Security security = messageOperator.getSecurityHeader(policyObject.getWSSENamespace());
            if (security != null) {

                // A null token list from the header is treated like an empty one, so the copy loop
                // below simply runs zero times.
                Vector vBinarySecurityToken = security.getBinarySecurityTokens();
                if (vBinarySecurityToken == null) {
                    vBinarySecurityToken = new Vector();
                }

                // Keep the existing binary security tokens
                for (int i = 0; i < vBinarySecurityToken.size(); i++) {
                    // The existing tokens are only recorded; the header's own token list is not
                    // modified by this loop.
                    BinarySecurityToken binarySecurityToken = (BinarySecurityToken) vBinarySecurityToken.elementAt(i);
                    vFormerBinarySecurityToken.addElement(binarySecurityToken);
                }

                // A null element array is treated as having no elements and produces no tokens.
                PolicyElement[] policyElement = policyObject.getPolicyElements();

                // New tokens are gathered separately and handed over together, so the header
                // receives them in policy-element order.
                Vector _vBinarySecurityToken = new Vector();

                if (policyElement != null) {
                    for (int i = 0; i < policyElement.length; i++) {
                        // Only elements whose getGetCertificate flag is set contribute a token;
                        // the rest are skipped.
                        if (policyElement[i].getGetCertificate()) {
                            X509CertificateBinding x509CertificateBinding = null;

                            Key key = policyElement[i].getKey();
                            // Keystore-based keys are resolved through an X509CertificateManager
                            // in SYSTEM_LEVEL_FULL mode. PKCS12-based keys are wrapped directly in
                            // an X509CertificateBinding. The issuer-token form of each key type is
                            // handled alongside the plain form.
                            if (key instanceof KeyStore || key instanceof KeyStoreIssuerToken) {
                                X509CertificateManager x509CertificateManager = new X509CertificateManager(
                                        XiPermissionMode.SYSTEM_LEVEL_FULL);

                                if (key instanceof KeyStore) {
                                    x509CertificateBinding = x509CertificateManager
                                            .getX509CertificateBinding((KeyStore) key);
                                } else {
                                    x509CertificateBinding = x509CertificateManager
                                            .getX509CertificateBinding((KeyStoreIssuerToken) key);
                                }
                            } else if (key instanceof PKCS12 || key instanceof PKCS12IssuerToken) {
                                if (key instanceof PKCS12) {
                                    x509CertificateBinding = new X509CertificateBinding((PKCS12) key);
                                } else {
                                    x509CertificateBinding = new X509CertificateBinding((PKCS12IssuerToken) key);
                                }
                            }

                            // The DER encoding of the certificate is what gets Base64-encoded. A
                            // CertificateException from getEncoded is caught below and converted
                            // to SecurityException.
                            byte[] x509CertificateBytes = x509CertificateBinding.getX509Certificate().getEncoded();

                            // Encodes the certificate bytes to a Base64 string, passing 76 as the
                            // second argument.
                            String x509CertificateString = base64.encode(x509CertificateBytes, 76);

                            // Each token is created in the policy's WSSE namespace with the local
                            // name BinarySecurityToken and the wsse prefix.
                            BinarySecurityToken binarySecurityToken = new BinarySecurityToken(
                                    policyObject.getWSSENamespace(), "BinarySecurityToken", "wsse");

                            // For the two namespaces listed here, the encoding and value types are
                            // written in the short wsse-prefixed form. Any other namespace gets
                            // the full URI forms of the 1.0 message security and X.509 token
                            // profile specifications.
                            if ("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd"
                                    .equals(policyObject.getWSSENamespace())
                                    || "http://schemas.xmlsoap.org/ws/2002/07/secext".equals(policyObject
                                            .getWSSENamespace())) {
                                binarySecurityToken.setEncodingType("wsse:Base64Binary");
                                binarySecurityToken.setValueType("wsse:X509v3");
                            } else {
                                binarySecurityToken
                                        .setEncodingType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
                                binarySecurityToken
                                        .setValueType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3");
                            }

                            // Sets the Base64 certificate text as the token's value.
                            binarySecurityToken.setvalue(x509CertificateString);

                            _vBinarySecurityToken.addElement(binarySecurityToken);
                        }
                    }
                }
                // The header is changed only when at least one certificate token was built. These
                // are the tokens removeAdditionalBinarySecurityTokens clears again.
                if (!_vBinarySecurityToken.isEmpty()) {
                    security.addTempBinarySecurityTokens(_vBinarySecurityToken);
                }
            }
        } catch (KeyStoreException e) {
            // A keystore failure while resolving a certificate is logged at error level and
            // rethrown as SecurityException. No tokens from this call reach the header.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD,
                    "KeystoreException. Couldn't set the BinarySecurityToken from the PolicyElements."
                            + " Message: {0}."
                            + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Couldn't set the BinarySecurityToken "
                            + "from the PolicyElements. Message: " + e.getLocalizedMessage()
                            + ". To-String: " + e.toString() }, e);
        } catch (CertificateException e) {
            // A certificate-encoding failure is handled the same way: logged, wrapped and thrown
            // before any token from this call is added to the header.
            CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "WSSecurityContext." + METHOD,
                    "CertificateException by X509CertificateBinding. Couldn't get encoded certificate."
                            + " Message: {0}."
                            + " To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() }, e);
            throw new SecurityException(LOCATION, "SecurityResourceAccessor_0100", new Object[] {
                    "SecurityException", METHOD, "Couldn't get encoded "
                            + "certificate. Message: " + e.getLocalizedMessage()
                            + ". To-String: " + e.toString() }, e);
        }
    }

    /**
     * Undoes addAdditionalBinarySecurityTokens by clearing the temporary tokens from the header
     * found under the same policy namespace. When that header is missing, it does nothing.
     */
    private void removeAdditionalBinarySecurityTokens(MessageOperator messageOperator, PolicyObject policyObject) {
        Security security = messageOperator.getSecurityHeader(policyObject.getWSSENamespace());
        // A message without a header in the policy namespace had nothing added, so skipping it
        // here keeps the two calls symmetric.
        if (security != null) {
            security.clearTempBinarySecurityTokens();
        }
    }
}
