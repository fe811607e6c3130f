package com.sap.aii.security;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.wss.BinarySecurityToken;
import com.sap.aii.af.sdk.xi.mo.wss.Security;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.security.impl.archiving.ArchiveMessage;
import com.sap.aii.security.impl.archiving.ArchivedMessage;
import com.sap.aii.security.impl.archiving.DbColumnNameTypeValue;
import com.sap.aii.security.impl.archiving.Index;
import com.sap.aii.security.impl.archiving.Query;
import com.sap.aii.security.impl.cpa.CPALookup;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.aii.security.impl.cpa.CPAObject;
import com.sap.aii.security.impl.keystore.X509CertificateManager;
import com.sap.aii.security.impl.logging.LoggedMessageObject;
import com.sap.aii.security.impl.logging.LoggingAttributes;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.impl.wsse.MessageOperator;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.certificate.X509CertificateBinding;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.exception.PolicyException;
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
import com.sap.aii.security.lib.policy.Policy;
import com.sap.aii.security.lib.policy.PolicyObject;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.ArchSessionFactory;
import com.sap.archtech.archconn.exceptions.ArchConfigException;
import com.sap.archtech.archconn.util.URI;
import com.sap.archtech.archconn.values.ResourceData;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Provides the Logging and Archiving access: messages are stored through a
 * MessageLogger and logged messages are read back from the database or
 * from the archive.
 */
public class PersistenceContext implements Serializable {

    private static final Location LOCATION = Location.getLocation(PersistenceContext.class);
    private static final Category CATEGORY = Categories.SECURITY_ROOT;
    public static final String VERSION_ID = "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_security_service/psrv/api/"
            + "com/sap/aii/security/PersistenceContext.java#1 $";

    private LoggingAttributes loggingAttributes = null;
    private transient MessageKey loggingAttributesKey = null;
    private static final String DATABASE_LOGGED = "D";
    private static final String ARCHIVE_LOGGED = "A";

    private MessageLogger messageLogger = null;
    private Connection connection = null;

    public PersistenceContext() {
    }

    /**
     * Provides the Logging and Archiving access for a JDBC connection that
     * is given by the application; the messages are then stored by using
     * the same connection to the database.
     *
     * @param connection - The JDBC datbase connection from the application.
     */
    public PersistenceContext(Connection connection) throws LoggingException {
        final String METHOD = "PersistenceContext( Connection )";
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, "PersistenceContext.PersistenceContext( Connection )",
                            "MessageLogger Connection: {0}; keep connection: {1}.", new Object[]{connection, new Boolean(true).toString()});
        }

        this.connection = connection;
        // With a null connection, no logger is kept, and every store and read falls back to a new
        // default MessageLoggerImpl.
        if (this.connection != null) {
            // The second argument true matches the "keep connection" value written to the debug
            // trace above.
            this.messageLogger = new MessageLoggerImpl(this.connection, true);
        }
    }

    /**
     * @return messageLogger The connection-bound MessageLogger instance, or a new MessageLoggerImpl if there is none.
     */
    public MessageLogger getMessageLogger() throws LoggingException {
        // When a connection was given, the same logger is returned on every call. Otherwise, each
        // call creates a new MessageLoggerImpl.
        if (this.messageLogger != null) {
            return this.messageLogger;
        }
        return new MessageLoggerImpl();
    }

    /**
     * Stores a Message after a CPA-Lookup with the respective CPA-Lookup object.
     *
     * @param message The given Message (XMBMessage) that should be stored.
     * @param cpaLookupObject The given CPA-Lookup object that should be used for the CPA-Lookup.
     * @param doArchive The given flag whether the Message should be stored into database or into archive.
     * @throws LoggingException In case that the Message is NOT an XMBMessage or null; in case that an Exception occurs.
     */
    public void logMessage(Message message, CPALookupObject cpaLookupObject, boolean doArchive)
        throws LoggingException {
        final String METHOD = "logMessage( Message, CPALookupObject, boolean )";

        // Validates the different parameters for NULL values.
        if (message == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", Message.class.getName()}, null);
        }
        if (cpaLookupObject == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", CPALookupObject.class.getName()}, null);
        }

        // Only a Message of the Type XMBMessage can be managed here.
        if (!(message instanceof XMBMessage)) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "The Message is NOT of instanceof XMBMessage: " + message.getClass().getName()}, null);
        }

        try {
            // Triggers the CPA-Lookup functionality to get a CPAObject and its
            // related PolicyObject that can be used to generate the Envelope object.
            CPALookup cpaLookup = new CPALookup(message, cpaLookupObject);
            CPAObject cpaObject = cpaLookup.getCPAObject();
            PolicyObject policyObject = cpaObject.getPolicyObject();
            Policy policy = new Policy(policyObject);

            // Uses the MessageOperator to be able to get the Message-ID and
            // the related Security header for the Security envelope element of
            // the Envelope object.
            MessageOperator messageOperator = new MessageOperator(message, null);

            // Generates the Envelope object.
            Envelope envelope = new Envelope();

            //Decorate the Envelope instance with the Message-ID information.
            MessageID messageID = new MessageID(messageOperator.getMessageID());
            envelope.setMessageID(messageID);

            // Decorate the Envelope instance with the Persist-Until information.
            PersistUntil persistUntil = new PersistUntil(cpaObject.getPersistUntilAsString());
            envelope.setPersistUntil(persistUntil);

            // Decorate the Envelope instance with the Version information.
            Version version = new Version("2.0");
            envelope.setVersion(version);

            // Decorate the Envelope instance with the PolicyType information.
            PolicyType policyType = new PolicyType(policyObject.getPolicyType());
            envelope.setPolicyType(policyType);

            // Decorate the Envelope instance with the Adapter information.
            envelope.setAdapter(cpaLookupObject.getAdapter());

            // Decorate the Envelope instance with the WSP-Policy information.
            envelope.setWSPPolicy(policy.getPolicy());

            // Generates the Vector with (WSSecurity) Security elements that
            // should be hosted by the Envelope instance.
            Vector vSecurity = new Vector();
            // Only the single Security header read in the CPA's WSSE namespace is stored on the
            // envelope.
            vSecurity.add(messageOperator.getSecurityHeader(cpaObject.getWSSENamespace()));
            envelope.setSecurity(vSecurity);

            // Serialize the Message instance into the MIME Body part (AF handling).
            MIMEOutputSource mIMEOutputSource = new MIMEOutputSource();
            // Activate the NoContentLength option to prevent the calculation of the output length.
            mIMEOutputSource.setNoContentLength(true);
            // The binary output stream to be used for the serialized Message object.
            ByteArrayOutputStream mimeStream = new ByteArrayOutputStream();
            // The serialization of the Message instance.
            mIMEOutputSource.serialize(new MessageContext(message), mimeStream);
            // The stream is flushed and closed before toByteArray so that the array holds the
            // complete serialized MIME output.
            mimeStream.flush();
            mimeStream.close();
            byte[] messageBytes = mimeStream.toByteArray();

            // The used MessageLogger method requires a byte array for the Message content.
            MessageLogger messageLogger = this.getMessageLogger();
            messageLogger.storeMessage(messageBytes, envelope, doArchive);
        } catch (SQLException sqle) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD,
                                                    "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "IllegalArgumentException.",
                                   new Object[0], iae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, iae);
        } catch (PolicyException pe) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "PolicyException.",
                                   new Object[0], pe);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, pe);
        } catch (UnsupportedEncodingException uee) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "UnsupportedEncodingException. UTF-8 encoding is not supported.",
                                   new Object[0], uee);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "UTF-8 encoding is not supported."}, uee);
        } catch (ClassCastException cce) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "ClassCastException. (X509Certificate)vX509Certificate.elementAt(j).",
                                   new Object[0], cce);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "(X509Certificate)vX509Certificate.elementAt(j)."}, cce);
        } catch (IOException ioe) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "IOException.",
                                   new Object[0], ioe);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, ioe);
        } catch (com.sap.aii.security.lib.exception.SecurityException se) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logMessage( Message, CPALookupObject, boolean )",
                                   "SecurityException. The CPA-Lookup failed!",
                                   new Object[0], se);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "The CPA-Lookup failed!"}, se);
        }

    }

    /**
     * Stores a byte array with a respective Envelope without any
     * CPA-Lookup.
     *
     * @param msgBytes The byte[] that should be stored.
     * @param envelope The Envelope instance that should be stored.
     * @param doArchive The given flag whether the Message should be stored into database or into archive.
     * @throws LoggingException In case that an exception occures.
     */
    public void logBytesWithoutCPALookup(byte[] msgBytes, Envelope envelope, boolean doArchive)
        throws LoggingException {
        final String METHOD = "logBytesWithoutCPALookup( byte[], Envelope, boolean )";

        // Validates the different parameters for NULL values.
        if (msgBytes == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", "byte[]"}, null);
        }
        if (envelope == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", Envelope.class.getName()}, null);
        }

        // No CPA lookup takes place here. The caller's envelope is stored exactly as given.
        try {
            // The used MessageLogger method requires a byte array for the Message content.
            MessageLogger messageLogger = this.getMessageLogger();
            // doArchive is passed through unchanged, and the logger decides from it whether the
            // message goes to the database or the archive.
            messageLogger.storeMessage(msgBytes, envelope, doArchive);
        } catch (SQLException sqle) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logBytesWithoutCPALookup( byte[], Envelope, boolean )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD,
                                                    "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        }

    }

    /**
     * Stores an InputStream. The X509Certificates will be generated from the
     * Key elements and set within the Envelope object as BinarySecurityToken
     * elements within the Security element.
     *
     * @param inStream The InputStream that should be stored.
     * @param streamLength The length of the given InputStream.
     * @param envelope The envelope instance that should be used for the MessageLogger.
     * @param aKey The key array that should be used for the MessageLogger.
     * @param doArchive The given flag whether the Message should be stored into database or into archive.
     * @throws LoggingException In case of an exception.
     */
    public void logInputStream(InputStream inStream, int streamLength,
                               Envelope envelope, Key[] aKey, boolean doArchive)
        throws LoggingException {

        final String METHOD = "logInputStream( InputStream, int, Envelope, Key[], boolean )";

        // Validates the different parameters for NULL values.
        if (inStream == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", InputStream.class.getName()}, null);
        }
        // A stream length of zero is rejected before the envelope is checked.
        if (streamLength == 0) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "0", "Input-Stream-Length"}, null);
        }
        if (envelope == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", Envelope.class.getName()}, null);
        }

        // Generates the X509Certificates out of the given Keys to validate each Key and to build the BinarySecurityToken-
        // corresponding Security element of the Envelope instance.
        X509CertificateBinding x509CertificateBinding = null;
        Vector vX509Certificates = new Vector();

        Base64 base64 = Base64.getBase64();

        try {
            // The message ID is required before any key is processed, so a missing ID fails before
            // certificates are read.
            MessageID messageID = envelope.getMessageID();
            if (messageID == null) {
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                           new Object[]{"LoggingException", METHOD, "NULL", MessageID.class.getName()}, null);
            }
            if (aKey != null) {
                Vector vBinarySecurityToken = new Vector();

                for (int k = 0; k < aKey.length; k++) {
                    Key key = aKey[k];

                    if (key != null) {
                        // KeyStore-based keys are resolved through X509CertificateManager with
                        // SYSTEM_LEVEL_FULL permission. PKCS12 keys build their binding directly
                        // from the key, without the manager.
                        if ((key instanceof KeyStore) || (key instanceof KeyStoreIssuerToken)) {
                            // A KeyStore and KeyStoreIssuerToken should be handled by the
                            // X509CertificateManager only with the SYSTEM_LEVEL_FULL access permission.
                            X509CertificateManager x509CertificateManager =
                                new X509CertificateManager(XiPermissionMode.SYSTEM_LEVEL_FULL);

                            // The caller should use the right Keystore instance (with/without Issuer-Token)
                            // but the fetch methods are right overloaded here.
                            if (key instanceof com.sap.aii.security.lib.keystore.KeyStore) {
                                x509CertificateBinding =
                                    x509CertificateManager.getX509CertificateBinding((KeyStore)key);
                            } else {
                                x509CertificateBinding =
                                    x509CertificateManager.getX509CertificateBinding((KeyStoreIssuerToken)key);
                            }
                        } else if ((key instanceof PKCS12) || (key instanceof PKCS12IssuerToken)) {
                            // The caller should use the right Keystore instance (with/without Issuer-Token)
                            // but the fetch methods are right overloaded here.
                            if (key instanceof com.sap.aii.security.lib.keystore.PKCS12) {
                                x509CertificateBinding =
                                    new X509CertificateBinding((PKCS12)key);
                            } else {
                                x509CertificateBinding =
                                    new X509CertificateBinding((PKCS12IssuerToken)key);
                            }
                        }

                        // A null entry in the key array is skipped. A key of any type other than
                        // the four handled above produces no binding of its own.
                        if (x509CertificateBinding != null) {
                            X509Certificate[] aX509Certificate = null;
                            // In case that a certificate chain exists the certificate chain
                            // will be used instead of the single certificate.
                            if (x509CertificateBinding.getX509CertificateChain() != null) {
                                aX509Certificate = x509CertificateBinding.getX509CertificateChain();
                            } else {
                                aX509Certificate = new X509Certificate[] {x509CertificateBinding.getX509Certificate()};
                            }

                            for (int i = 0; i < aX509Certificate.length; i++) {
                                byte[] x509CertificateBytes = aX509Certificate[i].getEncoded();

                                // Generates a Base64 String out of the bytes of the certificate.
                                String x509CertificateString = base64.encode(x509CertificateBytes, 76);

                                // Generates the related BinarySecurityToken element.
                                BinarySecurityToken binarySecurityToken =
                                    new BinarySecurityToken("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                                            "BinarySecurityToken", "wsse");
                                binarySecurityToken.setEncodingType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary");
                                binarySecurityToken.setValueType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3");
                                binarySecurityToken.setvalue(x509CertificateString);

                                // Finally, puts the Certificate element into the BinarySecurityToken vector and into the
                                // related certificate vector.
                                vBinarySecurityToken.add(binarySecurityToken);

                                // The token has already been added above, so only the certificate
                                // list is guarded against a null entry here.
                                if (aX509Certificate[i] != null) {
                                    vX509Certificates.add(aX509Certificate[i]);
                                    if (LOCATION.beDebug()) {
                                        LOCATION.debugT(
                                            CATEGORY, "PersistenceContext.logInputStream( InputStream, int, Envelope, Key[], boolean )",
                                            "X509Certificate: {0}.", new Object[] {aX509Certificate[i].toString()});
                                    }
                                }
                            }
                        }
                    }
                }

                // Generates the wsse:Security element and sets the BinarySecurityToken element within that.
                if (!vBinarySecurityToken.isEmpty()) {
                    Security security =
                        new Security("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd",
                                     "Security", "wsse");
                    // mustUnderstand is set to true on the Security element.
                    security.setMustUnderstand(true);
                    security.setBinarySecurityTokens(vBinarySecurityToken);

                    // The security element is set as a vector.
                    Vector vSecurity = new Vector();
                    vSecurity.add(security);

                    // Finally, the security element(s) will be part of the Envelope object.
                    envelope.setSecurity(vSecurity);
                }
            }

            // The logger is obtained only after all keys have been converted, so a certificate
            // error stores nothing.
            MessageLogger messageLogger = this.getMessageLogger();
            messageLogger.storeMessage(inStream, streamLength, envelope, doArchive);
        } catch (SQLException sqle) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logInputStream( InputStream, int, Envelope, Key[], boolean )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD,
                                                    "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logInputStream( InputStream, int, Envelope, Key[], boolean )",
                                   "IllegalArgumentException.",
                                   new Object[0], iae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, iae);
        } catch (KeyStoreException kse) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logInputStream( InputStream, int, Envelope, Key[], boolean )",
                                   "KeystoreException. Couldn't set the BinarySecurityToken from the PolicyElements.",
                                   new Object[0], kse);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "Couldn't set the BinarySecurityToken from the PolicyElements."}, kse);
        } catch (CertificateException ce) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.logInputStream( InputStream, int, Envelope, Key[], boolean )",
                                   "java.security.cert.CertificateException by X509CertificateBinding. Message: {0}; To-String: {1}.",
                                   new Object[] {ce.getMessage(), ce.toString()}, ce);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "java.security.cert.CertificateException by X509CertificateBinding."}, ce);
        }

    }

    /**
     * Reads the logged message information for the given MessageKey.
     *
     * @param messageKey The given MessageKey object of the logged message.
     * @return loggedMessageObject The LoggedMessageObject instance that contains the message related information.
     * @throws LoggingException In case that an Exception occures.
     */
    public LoggedMessageObject getLoggedMessageObject(MessageKey messageKey)
        throws LoggingException {
        final String METHOD = "getLoggedMessageObject( MessageKey )";

        // Validates the different parameters for NULL values.
        if (messageKey == null) {
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                       new Object[]{"LoggingException", METHOD, "NULL", MessageKey.class.getName()}, null);
        }

        String xmlString = null;
        String collection = " ";
        LoggedMessageObject loggedMessageObject = null;
        try {
            // Determines the Logging Attributes if none exist or if they were determined for another key.
            if (this.loggingAttributes == null
                || (this.loggingAttributesKey != null && !this.loggingAttributesKey.equals(messageKey))) {
                this.loggingAttributes = PersistenceContext.getLoggingAttributes(messageKey);
                this.loggingAttributesKey = messageKey;
            }

            // The Logging Attributes as reference for the fetching of Archived Messages.
            if (this.loggingAttributes == null) {
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                                           new Object[]{"LoggingException", METHOD, "NULL", LoggingAttributes.class.getName()}, null);
            }
            // Stops the method call if there is no respective logged (archived) message existing.
            if (!this.loggingAttributes.getIsMessageLogged()) {
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                           new Object[]{"LoggingException", METHOD, "IsMessageLogged is false --> no message stored or archived."}, null);
            }

            // Depending on the storage location either the logged message will be fetched from the database
            // or the archived message will be fetched from archive.
            if (DATABASE_LOGGED.equals(this.loggingAttributes.getLogLocation())) {
                MessageLogger messageLogger = this.getMessageLogger();
                loggedMessageObject = messageLogger.readMessageWithoutMessageBytes(messageKey);
            } else if (ARCHIVE_LOGGED.equals(this.loggingAttributes.getLogLocation())) {
                // Fetches the Archive Session to be able to get the ArchSetURI and a respective Query object.
                ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
                // The archive session and the archive set both use the name "xi_sec", the same as
                // in getLoggingAttributes.
                ArchSession archSession = archSessionFactory.getSession(UserContextImpl.getUser(), "xi_sec");

                // Gets the Query index information that can be used to generate the Query object.
                Index index = PersistenceContext.getIndex(messageKey);
                DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();
                Query query =
                    new Query("xi_sec_msg_id",
                              "(msg_id = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[0].getValue()) + "') AND " +
                              "(direction = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[1].getValue()) + "')",
                              null, "Y");

                URI ARCHSETURI = archSession.getArchsethome("xi_sec");

                // The resource list is used only to fill the collection. The message itself is
                // fetched by a second call with the same query.
                ArrayList arrayList = ArchiveMessage.selectResource(archSession, ARCHSETURI, query);

                // Creates the LoggedMessageObject instance and initializes it with the
                // fetched informations (only the collection attribute at this point of time).
                loggedMessageObject = new LoggedMessageObject(messageKey);

                //Sets the URI of the Resource in the collection, if any.
                if (arrayList != null && !arrayList.isEmpty()) {

                    // Each resource overwrites the collection, so only the URI of the last
                    // resource in the list remains on the object.
                    for (int i = 0; i < arrayList.size(); i++) {

                        URI arraylistURI = ((ResourceData)arrayList.get(i)).getUri();

                        collection = arraylistURI.toString();
                        loggedMessageObject.setCollection(collection);
                    }
                }

                // The fetching of the ArchivedMessage instances for a valid Query object.
                // The byte[] is not requested here.
                ArchivedMessage[] aArchivedMessage = ArchiveMessage.getArchivedMessage(archSession, ARCHSETURI, query, false);

                //Sets the XMLString, if any
                // only one element should come here as the MessageKey should be unique.
                if (aArchivedMessage != null && aArchivedMessage.length > 0) {
                    // Only the first archived message is used. Any further matches for the same
                    // key are ignored.
                    xmlString = aArchivedMessage[0].getXMLString();
                    loggedMessageObject.setXMLString(xmlString);
                }

            } else {
                // Any other Logging-Location is not supported.
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                           new Object[]{"LoggingException", METHOD, "The Logging-Location is not supported: " + this.loggingAttributes.getLogLocation()}, null);
            }


            return loggedMessageObject;
        } catch (SQLException sqle) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggedMessageObject( MessageKey )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggedMessageObject( MessageKey )",
                                   "IllegalArgumentException.",
                                   new Object[0], iae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, iae);
        } catch (ArchConfigException ace) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggedMessageObject( MessageKey )",
                                   "ArchConfigException.",
                                   new Object[0], ace);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, ace);
        } catch (ArchivingException ae) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggedMessageObject( MessageKey )",
                                   "ArchivingException.",
                                   new Object[0], ae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, ae);
        }

    }

    /**
     * Determines the respective LoggingAttributes object, checking the database first and then the archive.
     *
     * @param messageKey The given MessageKey object of the message.
     * @return loggingAttributes The LoggingAttributes instance that contains the LogLocation and IsMessageLogged.
     * @throws LoggingException In case that an Exception occures.
     */
    public static LoggingAttributes getLoggingAttributes(MessageKey messageKey)
        throws LoggingException {
        final String METHOD = "getLoggingAttributes( MessageKey )";

        // A null key returns null instead of throwing. getLoggedMessageObject turns that null into
        // a LoggingException.
        if (messageKey == null) {
            return null;
        }

        LoggingAttributes loggingAttributes = new LoggingAttributes(false, null);
        boolean isMessageLogged = false;
        try {
            // Checks first in the database whether the message was logged (means stored) in the database or not.
            MessageLogger messageLogger = new MessageLoggerImpl();
            // The database is always checked first. The archive is searched only when the database
            // holds no entry, so a message present in both stores is reported as DATABASE_LOGGED.
            isMessageLogged = messageLogger.isMessageStored(messageKey);

            if (isMessageLogged) {
                loggingAttributes = new LoggingAttributes(true, DATABASE_LOGGED);
            } else // Fetches the Archive Session to be able to get the ArchSetURI and a respective Query object.
            {
                ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
                ArchSession archSession = archSessionFactory.getSession(UserContextImpl.getUser(), "xi_sec");

                // Gets the Query index information that can be used to generate the Query object.
                Index index = PersistenceContext.getIndex(messageKey);
                DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();
                Query query =
                    new Query("xi_sec_msg_id",
                              "(msg_id = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[0].getValue()) + "') AND " +
                              "(direction = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[1].getValue()) + "')",
                              null, "Y");

                URI ARCHSETURI = archSession.getArchsethome("xi_sec");

                ArrayList arrayList = ArchiveMessage.selectResource(archSession, ARCHSETURI, query);

                // An empty or null resource list leaves the default attributes in place, which are
                // not logged and have no location.
                if (arrayList != null && !arrayList.isEmpty()) {

                    loggingAttributes = new LoggingAttributes(true, ARCHIVE_LOGGED);
                }

            }

            return loggingAttributes;
        } catch (SQLException sqle) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD,
                                                    "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey )",
                                   "IllegalArgumentException.",
                                   new Object[0], iae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, iae);
        } catch (ArchConfigException ace) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey )",
                                   "ArchConfigException.",
                                   new Object[0], ace);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, ace);
        } catch (Exception e) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey )",
                                   "Exception.",
                                   new Object[0], e);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, e);
        }

    }

    /**
     * Determines the respective LoggingAttributes object, checking the database first and,
     * if requested, the archive.
     *
     * @param messageKey The given MessageKey object of the message.
     * @param checkArchive The flag to control whether the archive should also be search through for a respective log entry.
     * @return loggingAttributes The LoggingAttributes instance that contains the LogLocation and IsMessageLogged.
     * @throws LoggingException In case that an Exception occures.
     */
    public static LoggingAttributes getLoggingAttributes(MessageKey messageKey, boolean checkArchive)
        throws LoggingException {
        final String METHOD = "getLoggingAttributes( MessageKey, boolean )";

        if (messageKey == null) {
            // This is the only return path in this method that reports leaving through LOCATION.
            LOCATION.exiting();
            return null;
        }

        LoggingAttributes loggingAttributes = new LoggingAttributes(false, null);
        boolean isMessageLogged = false;
        try {
            // Checks first in the database whether the message was logged (means stored) in the database or not.
            MessageLogger messageLogger = new MessageLoggerImpl();
            isMessageLogged = messageLogger.isMessageStored(messageKey);

            if (isMessageLogged) {
                loggingAttributes = new LoggingAttributes(true, DATABASE_LOGGED);
            } else {
                // When checkArchive is false, only the database is consulted, and a message that
                // exists only in the archive is reported as not logged.
                if (checkArchive) {
                    // Fetches the Archive Session to be able to get the ArchSetURI and a respective Query object.
                    ArchSessionFactory archSessionFactory = ArchSessionFactory.getSessionFactory();
                    ArchSession archSession = archSessionFactory.getSession(UserContextImpl.getUser(), "xi_sec");

                    // Gets the Query index information that can be used to generate the Query object.
                    Index index = PersistenceContext.getIndex(messageKey);
                    DbColumnNameTypeValue[] aDBColumnNameTypeValue = index.getDbColumnNameTypeValue();
                    Query query =
                        new Query("xi_sec_msg_id",
                                  "(msg_id = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[0].getValue()) + "') AND " +
                                  "(direction = '" + PersistenceContext.toQueryLiteral(aDBColumnNameTypeValue[1].getValue()) + "')",
                                  null, "Y");

                    URI ARCHSETURI = archSession.getArchsethome("xi_sec");

                    ArrayList arrayList = ArchiveMessage.selectResource(archSession, ARCHSETURI, query);

                    if (arrayList != null && !arrayList.isEmpty()) {

                        loggingAttributes = new LoggingAttributes(true, ARCHIVE_LOGGED);
                    }
                }
            }

            return loggingAttributes;
        } catch (SQLException sqle) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey, boolean )",
                                   "SQLException. SQL-State: {0}, Error-Code: {1}.",
                                   new Object[] {sqle.getSQLState(), new Integer(sqle.getErrorCode())}, sqle);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD,
                                                    "SQLState: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode())}, sqle);
        } catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey, boolean )",
                                   "IllegalArgumentException.",
                                   new Object[0], iae);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, iae);
        } catch (ArchConfigException ace) {
            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey, boolean )",
                                   "ArchConfigException.",
                                   new Object[0], ace);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, ace);
        } catch (Exception e) {

            CATEGORY.logThrowableT(500, LOCATION, "PersistenceContext.getLoggingAttributes( MessageKey, boolean )",
                                   "Exception.",
                                   new Object[0], e);

            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100",
                                       new Object[]{"LoggingException", METHOD, ""}, e);
        }

    }

    /**
     * Sets the logging attributes that are used by getLoggedMessageObject.
     *
     * @param loggingAttributes the logging attributes instance of type LoggingAttributes to be set.
     */
    public void setLoggingAttributes(LoggingAttributes loggingAttributes) {
        this.loggingAttributes = loggingAttributes;
        this.loggingAttributesKey = null;
    }

    /**
     * Gets the Index object out of a given MessageKey instance
     * to generate an Index instance.
     *
     * @param messageKey - The MesageKey instance for the Index generation.
     * @return index - The Index instance generated from the parameter.
     */
    private static Index getIndex(MessageKey messageKey) throws com.sap.aii.security.lib.exception.IllegalArgumentException {
        final String METHOD = "getIndex( MessageKey )";
        // Generates a DbColumnNameTypeValue instance to handle the Message-ID as text (string).
        DbColumnNameTypeValue dbColumnNameTypeValue_MSG_ID =
            new DbColumnNameTypeValue("msg_id", "VARCHAR(127)");
        // Generates a DbColumnNameTypeValue instance to handle the Message-Direction as text (string).
        DbColumnNameTypeValue dbColumnNameTypeValue_DIRECTION =
            new DbColumnNameTypeValue("direction", "VARCHAR(8)");

        // When the key is null, both column values stay unset. Every caller in this class checks
        // for a null key before calling this method.
        if (messageKey != null) {
            // A missing message ID or direction throws, because both values are needed for the two
            // query conditions.
            if (messageKey.getMessageID() == null) {
                throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100",
                                                                                      new Object[]{"IllegalArgumentException", METHOD, "NULL", "Message-ID"}, null);
            }
            // Put the MessageID in case that it is available.
            else {
                dbColumnNameTypeValue_MSG_ID.setValue(messageKey.getMessageID());
            }

            if (messageKey.getMessageDirection() == null) {
                throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION, "IllArgResourceAccessor_0100",
                                                                                      new Object[]{"IllegalArgumentException", METHOD, "NULL",
                                                                                                   "Message-Direction"}, null);
            }
            // Put the Message Direction in case that it is available.
            else {
                dbColumnNameTypeValue_DIRECTION.setValue(messageKey.getMessageDirection());
            }
        }

        // The array order, with msg_id first and direction second, is relied on by every query
        // built in this class.
        Index index =
            new Index("xi_sec_msg_id",
                      new DbColumnNameTypeValue[] {dbColumnNameTypeValue_MSG_ID, dbColumnNameTypeValue_DIRECTION});

        return index;
    }

    /**
     * Returns the text of the given value for use inside a quoted literal of
     * an archive query, with each single quote doubled.
     *
     * @param value - The value to be placed inside the literal.
     * @return The literal text.
     */
    private static String toQueryLiteral(Object value) {
        // Each single quote is doubled so the value cannot end the quoted literal early. For
        // example, a value of a'b becomes a''b, which the query reads back as a'b. The value is
        // turned into text with String.valueOf, so a null value becomes the four letters "null"
        // and not an empty literal.
        return String.valueOf(value).replaceAll("'", "''");
    }
}
