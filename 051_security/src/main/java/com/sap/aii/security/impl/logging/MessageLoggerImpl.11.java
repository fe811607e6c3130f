package com.sap.aii.security.impl.logging;
import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Locale;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Implementation of interface com.sap.aii.security.MessageLogger. This
 * implementation persists messages and the certificates used with them in
 * the database.
 * 
 * @see com.sap.aii.security.MessageLogger
 * @see com.sap.aii.security.lib.MessageKey
 * 
 */
@SuppressWarnings("deprecation")
public class MessageLoggerImpl implements MessageLogger {

    private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Iterator over the CERTIFICATE column of a result set; the column index is looked up by name
     * once when the iterator is built.
     */
    class NILogCertificate extends ResultSetIterImpl implements NamedIterator {
        private int CERTIFICATENdx = findColumn("CERTIFICATE");

        public NILogCertificate(RTResultSet resultSet) throws SQLException {
            super(resultSet);
        }

        public byte[] CERTIFICATE() throws SQLException {
            return resultSet.getBytes(CERTIFICATENdx);
        }
    }

    /*
     * Persist a message in the database.
     */
    private void logMessage(
            Ctx ctx,
            byte[] messageBytes,
            MessageKey messageKey,
            Timestamp persistUntil,
            String XMLString,
            boolean archive) throws SQLException, LoggingException {

        final String METHOD = "logMessage( Ctx, byte[], MessageKey, Timestamp, String, boolean )";

        // messageBytes.length is only evaluated when debug is on, so a null messageBytes surfaces
        // later, at binding or insert, rather than here.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                    "MessageLoggerImpl." + METHOD,
                    "Message-Key: {0}, Timestamp: {1}, Message-Bytes-Length: {2}, XML: {3}, Archive: {4}.",
                    new Object[] { 
                            messageKey, 
                            persistUntil, 
                            new Integer(messageBytes.length),
                            XMLString,
                            (new Boolean(archive).toString()) });
        }
        String messageID = messageKey.getMessageID();
        String direction = messageKey.getMessageDirection();
        // The flag is "A" when the message is to be archived and "D" otherwise; no other value is
        // written.
        String archiveFlag = "A";
        if (!archive)
            archiveFlag = "D";
        // A single blank rather than an empty string or null is stored for the collection column.
        String collection = " ";

        // insert the message row

        Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 30);
        ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
        ExecutionContext execContext = ctx.getExecutionContext();
        String sqlMessageID = messageID;
        String sqlDirection = direction;
        Timestamp sqlPersistUntil = persistUntil;
        String sqlArchiveFlag = archiveFlag;
        String sqlCollection = collection;
        String sqlXmlString = XMLString;
        byte[] sqlMessageBytes = messageBytes;
        // Parameters are bound by position, so their order must match the statement text selected
        // by index 30.
        RTStatement rtStatement = execContext.registerStatement(dummyContext, null, 0);
        try {
            rtStatement.setString(1, sqlMessageID);
            rtStatement.setString(2, sqlDirection);
            rtStatement.setTimestamp(3, sqlPersistUntil);
            rtStatement.setString(4, sqlArchiveFlag);
            rtStatement.setString(5, sqlCollection);
            rtStatement.setString(6, sqlXmlString);
            rtStatement.setBytes(7, sqlMessageBytes);
            execContext.executeUpdate();
        } finally {
            // The statement is released even when the update fails, so the shared execution
            // context can be reused by the next statement.
            execContext.releaseStatement();
        }

    } // end of logMessage()

    /*
     * Persist a reference from the message to each of the given certificates.
     */
    private void logReference(
            Ctx ctx,
            String messageID,
            X509Certificate[] certificates) throws SQLException, LoggingException {

        final String METHOD = "logReference( Ctx, String, X509Certificate[] )";

        // Null and empty arrays are accepted and write no rows.
        if (certificates == null)
            return;
        if (certificates.length == 0)
            return;

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                    "MessageLoggerImpl." + METHOD,
                    "Message-ID: {0}.",
                    new Object[] { messageID });
        }
        // One reference row is written per array element, so a certificate listed twice yields two
        // reference rows for the same message.
        for (int i = 0; i < certificates.length; i++) {

            // A null element stops processing; reference rows for earlier elements have already
            // been inserted.
            if (certificates[i] == null)
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                        new Object[] {
                                "LoggingException",
                                METHOD,
                                "NULL",
                                "X509Certificate[" + Integer.toString(i) + "]" },
                        null);

            if (LOCATION.beDebug()) {
                LOCATION.debugT(CATEGORY,
                        "MessageLoggerImpl." + METHOD,
                        "Certificate[{0}]: {1}.",
                        new Object[] { new Integer(i), certificates[i] });
            }
            String issuerDN = certificates[i].getIssuerDN().getName();
            String serialNumber = certificates[i].getSerialNumber().toString();

            IDigest iDigest = MD5.getInstance();

            String fingerprintHex = null;
            try {
                // The fingerprint is the MD5 digest of the DER encoding, written as hex bytes
                // separated by colons, e.g. three bytes 0A 1B 2C become "0A:1B:2C".
                fingerprintHex = Hex.encodeColon(iDigest.digest(certificates[i].getEncoded()));
            } catch (CertificateEncodingException cee) {
                CATEGORY.logThrowableT(500,
                        LOCATION,
                        "MessageLoggerImpl." + METHOD,
                        "java.security.cert.CertificateEncodingException. This is thrown whenever an error occurs while attempting to encode a certificate.",
                        new Object[0],
                        cee);
                // An encoding failure is logged with its stack trace and then rethrown as
                // LoggingException wrapping the cause, so the caller sees the failure and no
                // reference row is written for this or later certificates.
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                        new Object[] {
                                "LoggingException",
                                METHOD,
                                "This is thrown whenever an error occurs while attempting to encode a certificate." }, cee);
            }
            if (LOCATION.beDebug()) {
                LOCATION.debugT(CATEGORY,
                        "MessageLoggerImpl." + METHOD,
                        "Fingerprint {0} in HEX: {1}.",
                        new Object[] { new Integer(i), fingerprintHex });
            }

            // insert the reference row

            Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 31);
            ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
            ExecutionContext execContext = ctx.getExecutionContext();
            String sqlIssuerDN = issuerDN;
            String sqlSerialNumber = serialNumber;
            String sqlFingerprintHex = fingerprintHex;
            String sqlMessageID = messageID;
            // Parameter order must match statement 31: issuer, serial number, fingerprint, then
            // message id.
            RTStatement rtStatement = execContext.registerStatement(dummyContext, null, 0);
            try {
                rtStatement.setString(1, sqlIssuerDN);
                rtStatement.setString(2, sqlSerialNumber);
                rtStatement.setString(3, sqlFingerprintHex);
                rtStatement.setString(4, sqlMessageID);
                execContext.executeUpdate();
            } finally {
                execContext.releaseStatement();
            }

        } // for_Certificates[]

    } // end of logReference()

    /*
     * Persist each given certificate unless it is already stored.
     */
    private void logCertificate(
            Ctx ctx,
            X509Certificate[] certificates) throws SQLException, LoggingException {

        final String METHOD = "logCertificate( Ctx, X509Certificate[] )";

        if (certificates == null)
            return;
        if (certificates.length == 0)
            return;

        boolean isInTable = false;
        NILogCertificate nILogCertificate = null;

        for (int i = 0; i < certificates.length; i++) {

            // Reset for each certificate so a match on an earlier element does not suppress the
            // insert of a later one.
            isInTable = false;

            // A null element aborts the whole call; certificates earlier in the array have already
            // been inserted by then.
            if (certificates[i] == null)
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                        new Object[] {
                                "LoggingException",
                                METHOD,
                                "NULL",
                                "X509Certificate[" + Integer.toString(i) + "]" },
                        null);

            if (LOCATION.beDebug()) {
                LOCATION.debugT(CATEGORY,
                        "MessageLoggerImpl." + METHOD,
                        "Certificate[{0}]: {1}.",
                        new Object[] { new Integer(i), certificates[i] });
            }
            String issuerDN = certificates[i].getIssuerDN().getName();
            String serialNumber = certificates[i].getSerialNumber().toString();

            IDigest iDigest = MD5.getInstance();

            String fingerprintHex = null;
            byte[] encodedCertificate = null;
            try {
                encodedCertificate = certificates[i].getEncoded();
                fingerprintHex = Hex.encodeColon(iDigest.digest(encodedCertificate));
            } catch (CertificateEncodingException cee) {
                CATEGORY.logThrowableT(500,
                        LOCATION,
                        "MessageLoggerImpl." + METHOD,
                        "java.security.cert.CertificateEncodingException. This is thrown whenever an error occurs while attempting to encode a certificate.",
                        new Object[0],
                        cee);
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101",
                        new Object[] {
                                "LoggingException",
                                METHOD,
                                "This is thrown whenever an error occurs while attempting to encode a certificate." }, cee);
            }
            if (LOCATION.beDebug()) {
                LOCATION.debugT(CATEGORY,
                        "MessageLoggerImpl." + METHOD,
                        "Fingerprint {0} in HEX: {1}.",
                        new Object[] { new Integer(i), fingerprintHex });
            }

            // select the stored certificates

            Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 32);
            ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
            ExecutionContext execContext = ctx.getExecutionContext();
            execContext.registerStatement(dummyContext, null, 0);
            try {
                // The select takes no parameters, so every stored certificate row is fetched and
                // compared in Java; cost grows with the size of the table, once per certificate in
                // the array.
                RTResultSet rtResult = execContext.executeQuery();
                nILogCertificate = new NILogCertificate(rtResult);
            } finally {
                execContext.releaseStatement();
            }
            // The result set stays open after releaseStatement; it is read here and closed below,
            // so close must run before the next iteration reuses nILogCertificate.
            while (nILogCertificate.next()) {
                byte[] storedBytes = nILogCertificate.CERTIFICATE();
                // Duplicates are detected by comparing the full DER encoding byte for byte, not by
                // issuer, serial number or fingerprint, so two rows with equal issuer and serial
                // but different encodings are both stored.
                if (Arrays.equals(storedBytes, encodedCertificate)) {
                    // The loop does not stop on a match; the remaining rows are still read so the
                    // iterator is fully consumed before close.
                    isInTable = true;
                }
            }
            nILogCertificate.close();

            // Only certificates not already present are inserted; a certificate repeated within
            // the same array is checked against the table again, so it is stored once provided the
            // earlier insert is visible to this select.
            if (!isInTable) {

                // insert the certificate row

                sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 33);
                dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
                execContext = ctx.getExecutionContext();
                String sqlIssuerDN = issuerDN;
                String sqlSerialNumber = serialNumber;
                String sqlFingerprintHex = fingerprintHex;
                byte[] sqlEncodedCertificate = encodedCertificate;
                // Parameter order must match statement 33: issuer, serial number, fingerprint,
                // then encoded certificate bytes.
                RTStatement rtStatement = execContext.registerStatement(dummyContext, null, 0);
                try {
                    rtStatement.setString(1, sqlIssuerDN);
                    rtStatement.setString(2, sqlSerialNumber);
                    rtStatement.setString(3, sqlFingerprintHex);
                    rtStatement.setBytes(4, sqlEncodedCertificate);
                    execContext.executeUpdate();
                } finally {
                    execContext.releaseStatement();
                }
            }

        } // for_Certificates[]

    } // end of logCertificate()

    /*
     * Check the parameter Envelope.
     */
    private void checkEnvelope(Envelope envelope)
            throws com.sap.aii.security.lib.exception.IllegalArgumentException {

        final String METHOD = "checkEnvelope( Envelope )";

        // Each check runs in order and throws on the first failure, so later getters are only
        // called once their parents are known to be non-null.
        if (envelope == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            Envelope.class.getName() },
                    null);
        if (envelope.getMessageID() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            MessageID.class.getName() },
                    null);
        if (envelope.getMessageID().getValue() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            "Message-ID-Value" },
                    null);
        // An empty message id is rejected separately from null so the error names the cause as
        // EMPTY.
        if ("".equals(envelope.getMessageID().getValue()))
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "EMPTY",
                            "Message-ID-Value" },
                    null);
        // The upper bound comes from MessageID.MAX_MESSAGE_ID_LENGTH; the message text states 127,
        // so both must be kept in step if the limit changes.
        if (envelope.getMessageID().getValue().length() > MessageID.MAX_MESSAGE_ID_LENGTH)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "The length of the Message-ID-Value exeeds 127: "
                                    + Integer.toString(envelope.getMessageID().getValue().length()),
                            "Message-ID" },
                    null);
        if (envelope.getAdapter() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            Adapter.class.getName() },
                    null);
        if (envelope.getAdapter().getAdapterDirection() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            "Adapter-Direction" },
                    null);
        if (envelope.getAdapter().getAdapterDirection().getValue() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            "Adapter-Direction-Value" },
                    null);
        // The direction is compared case-insensitively by upper-casing with Locale.ENGLISH, so
        // "inbound" and "Outbound" pass, and locale-specific casing rules cannot alter the
        // letters.
        String direction = envelope.getAdapter().getAdapterDirection().getValue().toUpperCase(
                Locale.ENGLISH);
        // Only INBOUND and OUTBOUND are accepted; any other value, including an empty string, is
        // rejected.
        if (!"INBOUND".equals(direction) && !"OUTBOUND".equals(direction))
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "Direction is eather INBOUND nor OUTBOUND instead: " + direction,
                            "Adapter-Direction-Value" },
                    null);

        // Persist-Until is only checked for null; a time in the past is accepted.
        if (envelope.getPersistUntil() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            "Persist-Until" },
                    null);

    } //  end of checkEnvelope()

} // end of com.sap.aii.security.impl.logging.MessageLoggerImpl
