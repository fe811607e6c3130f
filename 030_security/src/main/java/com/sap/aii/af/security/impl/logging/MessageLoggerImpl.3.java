/*
 * Reads a logged message back from the database through SQLJ runtime calls, either alone or
 * together with the X.509 certificates recorded for it. Both read methods build a connection
 * context from the connection field or afresh. They execute numbered SQL statements taken from
 * MessageLoggerImpl_SJStatements and copy the single result row into a LoggedMessageObject. Each
 * closes its context in a finally block unless keepConnection is set. The certificate variant runs
 * two more statements, gathers their rows into parallel vectors and keeps only certificates whose
 * issuer, serial number and fingerprint all match a row recorded for the message. Database and
 * certificate errors are logged to CATEGORY and rethrown as LoggingException.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Implements the read side of MessageLogger. The three fields are shared by both read methods:
 * they decide which connection is used, whether it is closed, and whether a close failure rolls
 * back. The connection field is transient, so Java serialization skips it and a deserialized
 * instance has it null, which makes the reads open their own context.
 */
public class MessageLoggerImpl implements MessageLogger {

    // ///////////////////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    // ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Logging-Category
     */
    static final Category CATEGORY = Categories.SECURITY_ROOT;

    // ///////////////////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    // ///////////////////////////////////////////////////////////////////////////////////////

    private transient Connection connection = null;

    /**
     * When true, the finally blocks leave the connection context open after a read, so a stored
     * connection stays usable for later calls; when false, each read closes its context.
     */
    private boolean keepConnection = false;

    /**
     * When true, a failure while closing does not roll back the connection, leaving the outcome to
     * the enclosing transaction; when false, such a failure triggers a rollback before the
     * LoggingException is thrown.
     */
    private boolean globalTransaction = false;

    // ///////////////////////////////////////////////////////////////////////////////////////
    // COHERENT METHODS OF INTERFACE "MESSAGELOGGER"
    // ///////////////////////////////////////////////////////////////////////////////////////

    /**
     * Reads the logged message from DB
     *
     * @param messageKey
     *            Message-Key.
     * @throws SQLException,
     *             LoggingException
     * @return logged message.
     */
    public LoggedMessageObject readMessageWithCertificates( MessageKey messageKey )
        throws SQLException, LoggingException
    {
        final String METHOD = "readMessageWithCertificates( MessageKey )";

        if( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                "Message-Key: {0}.", new Object[] { messageKey } );
        }

        // A null key returns null before any connection context is created, so there is nothing to
        // close.
        if( messageKey == null ) {
            return null;
        }

        // ctx is declared outside the try so the finally block can close it; it stays null if
        // building it fails, and the null checks there rely on that.
        Ctx ctx = null;
        LoggedMessageObject loggedMessage = null;

        Timestamp localPersistUntil = null;
        String archiveData = null;
        String localCollection = null;
        String localXMLString = null;
        String localFingerprint;
        byte localCertificate[] = null;

        // Variables for safety-Check
        Vector vIssuer_IDNamedIter = new Vector();
        // Two sets of parallel vectors. The ...NamedIter ones hold issuer, serial number and
        // fingerprint of the rows read for this message ID. The ...NamedIt ones hold the same
        // three values plus the encoded certificate for every row of the third query. Within one
        // set, index i always refers to the same row across its vectors.
        Vector vSerial_numberNamedIter = new Vector();
        Vector vFingerprintNamedIter = new Vector();
        Vector vIssuer_IDNamedIt = new Vector();
        Vector vSerial_numberNamedIt = new Vector();
        Vector vFingerprintNamedIt = new Vector();
        Vector vCertificateNamedIt = new Vector();

        // Both iterators start null so the finally block can tell whether their query was reached
        // before closing them.
        NIReadMessage namedIter = null;
        NIReadCertificate namedIt = null;

        try {
            // With no stored connection a fresh context is created, and unless keepConnection is
            // true it is closed again in finally; otherwise the context wraps the stored
            // connection.
            if( connection == null ) {
                ctx = (Ctx) new Ctx();
            }
            else {
                ctx = (Ctx) new Ctx( connection );
            }

            String messageID = messageKey.getMessageID();
            String direction = messageKey.getMessageDirection();

            {
                // Index 0 must name a query taking the message ID and then the direction and
                // returning five columns in the order read below; changing the statement or the
                // positions on one side alone binds values to the wrong placeholders.
                final short statementIndex = 0;
                Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement( ctx,
                    statementIndex );

                // create a DummyContext which holds the Statement information
                ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext( 
                    ctx, sqlStatement );
                // get the huge ExecutionContext object, on which all action is
                ExecutionContext execContext = 
                    ((ConnectionContextImpl)ctx).getExecutionContext();

                String messageIdArg = messageID;
                String directionArg = direction;

                RTResultSet rtRs;

                // registerStatement prepares the statement carried by the fake context on the
                // shared execution context; setString positions are 1-based, so 1 is the message
                // ID and 2 the direction.
                RTStatement stmt = execContext.registerStatement(
                    dummyContext, null, 0 );

                try {
                    stmt.setString( 1, messageIdArg );
                    stmt.setString( 2, directionArg );

                    final RTResultSet result = execContext.executeQuery();
                    rtRs = result;
                }
                finally {
                    // releaseStatement runs even if binding or execution throws, freeing the
                    // execution context for the next statement block; the result set is read after
                    // the release and closed separately.
                    execContext.releaseStatement();
                }

                // SJ get
                byte[] localMsg = null;
                Blob localMsgBlob = null;

                try {
                    // Exactly one row is expected. No row throws NoDataException, which the catch
                    // below turns into a LoggingException, and a second row throws
                    // CardinalityViolationException; the key must therefore identify a single
                    // logged message.
                    if( !rtRs.next() ) {
                        throw new NoDataException();
                    }

                    localPersistUntil = rtRs.getTimestamp( 1 );
                    archiveData = rtRs.getString( 2 );
                    localCollection = rtRs.getString( 3 );
                    localXMLString = rtRs.getString( 4 );
                    localMsgBlob = rtRs.getBlob( 5 );

                    if( rtRs.next() ) {
                        throw new CardinalityViolationException();
                    }
                }
                finally {
                    // Closing in finally frees the result set even when one of the row-count
                    // checks throws.
                    rtRs.close();
                }

                // Blob positions start at 1, so getBytes from position 1 for the full length
                // copies the whole message body into a byte array.
                localMsg = localMsgBlob.getBytes( 1, (int) localMsgBlob.length() );

                // SJ evaluate archive column
                boolean archive = true;
                // Only the exact value "A" marks the message as archived; any other value,
                // including null, gives false, since "A".equals(null) is false.
                if( !"A".equals( archiveData ) ) {
                    archive = false;
                }

                // The object is built only after the single row was read, so on any earlier
                // exception no partially filled object is returned.
                loggedMessage = new LoggedMessageObject( messageKey );
                loggedMessage.setPersistUntil( localPersistUntil );
                loggedMessage.setArchive( archive );
                loggedMessage.setCollection( localCollection );
                loggedMessage.setXMLString( localXMLString );
                loggedMessage.setMsgBytes( localMsg );

                if( LOCATION.beDebug() ) {
                    LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                        "Message-Key: {0}, Persist-Until: {1}, Collection: {2}, XML: {3}, " 
                        + "Archive: {4}.", 
                        new Object[] { messageKey, localPersistUntil, localCollection, 
                                       localXMLString, archiveData } );

                }
            }

            // Get the data of the certificates
            {
                // Index 1 must name a query bound only to the message ID, whose rows NIReadMessage
                // exposes as issuer DN, serial number and fingerprint; the direction is not
                // passed, so these rows depend on the message ID alone.
                final short statementIndex = 1;
                Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement( 
                    ctx, statementIndex );

                // create a DummyContext which holds the Statement information
                ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext( 
                    ctx, sqlStatement );
                // get the huge ExecutionContext object, on which all action is
                ExecutionContext execContext = 
                    ((ConnectionContextImpl)ctx).getExecutionContext();

                String messageIdArg = messageID;

                RTStatement stmt = execContext.registerStatement( 
                    dummyContext, null, 0 );

                try {
                    stmt.setString( 1, messageIdArg );

                    final RTResultSet result = execContext.executeQuery();
                    // The iterator is closed in the outer finally rather than here, so it stays
                    // open while its rows are copied into the vectors below.
                    namedIter = new NIReadMessage( this, result );
                }
                finally {
                    execContext.releaseStatement();
                }

                // SJ line
                while( namedIter.next() ) {
                    // Get the data
                    vIssuer_IDNamedIter.addElement( namedIter.ISSUER_DN() );
                    vSerial_numberNamedIter.addElement( namedIter.SERIAL_NUMBER() );
                    localFingerprint = namedIter.FINGERPRINT();
                    vFingerprintNamedIter.addElement( localFingerprint );
                    if( LOCATION.beDebug() ) {
                        LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                            "Fingerprint in HEX: {0}.", new Object[] { localFingerprint } );
                    }
                }
            }

            // Get the certificates
            {
                // Index 2 names a query with no bound parameters. Its rows, read through
                // NIReadCertificate, carry issuer DN, serial number, fingerprint and the encoded
                // certificate, and every row is loaded into memory before the matching below.
                final short statementIndex = 2;
                Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement( 
                    ctx, statementIndex );

                // create a DummyContext which holds the Statement information
                ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext( 
                    ctx, sqlStatement );
                // get the huge ExecutionContext object, on which all action is
                ExecutionContext execContext = 
                    ((ConnectionContextImpl)ctx).getExecutionContext();

                // The returned statement is not kept because there are no parameters to bind.
                execContext.registerStatement( 
                    dummyContext, null, 0 );

                try {
                    final RTResultSet result = execContext.executeQuery();
                    namedIt = new NIReadCertificate( this, result );
                }
                finally {
                    execContext.releaseStatement();
                }

                // SJ line
                while( namedIt.next() ) {
                    // Get the data
                    vIssuer_IDNamedIt.addElement( namedIt.ISSUER_DN() );
                    vSerial_numberNamedIt.addElement( namedIt.SERIAL_NUMBER() );
                    localFingerprint = namedIt.FINGERPRINT();
                    vFingerprintNamedIt.addElement( localFingerprint );
                    localCertificate = namedIt.CERTIFICATE();
                    vCertificateNamedIt.addElement( localCertificate );
                    if( LOCATION.beDebug() ) {
                        LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                            "Fingerprint in HEX: {0}.", new Object[] { localFingerprint } );
                    }
                }
            }

            // Safety Check: only return the X509Certificates, which belongs to the
            // logged message
            for( int i = 0; i < vIssuer_IDNamedIter.size(); i++ ) {
                // Every certificate row k is compared with each reference i, so the work is the
                // product of the two row counts: 2 references and 5 certificate rows give 10
                // comparisons. A certificate row is added once for each reference it matches, so
                // two identical references add it twice.
                for( int k = 0; k < vIssuer_IDNamedIt.size(); k++ ) {
                    // Issuer DN, serial number and fingerprint must all be equal as strings; a
                    // certificate row with the same issuer and serial number but another
                    // fingerprint is not returned.
                    if( (((String) vIssuer_IDNamedIter.elementAt( i ))
                        .equals( (String) vIssuer_IDNamedIt.elementAt( k ) ))
                            && (((String) vSerial_numberNamedIter.elementAt( i ))
                            .equals( (String) vSerial_numberNamedIt.elementAt( k )) )
                            && (((String) vFingerprintNamedIter.elementAt( i ))
                            .equals( (String) vFingerprintNamedIt.elementAt( k )) ) ) {
                        // A factory from the provider named "IAIK" is requested for each match. If
                        // that provider is not registered, getInstance throws
                        // NoSuchProviderException, caught below, which fails the whole read
                        // although the message row was already loaded.
                        CertificateFactory certificateFactory = 
                            CertificateFactory.getInstance( "X.509", "IAIK" );
                        X509Certificate x509Certificate = (X509Certificate) 
                            certificateFactory.generateCertificate(
                                new ByteArrayInputStream(
                                    (byte[]) vCertificateNamedIt.elementAt( k ) ) );
                        // Certificates are added ordered first by reference row, then by
                        // certificate row.
                        loggedMessage.addX509Certificate( x509Certificate );

                        if( LOCATION.beDebug() ) {
                            LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                                "X509Certificate: {0}.", new Object[] { x509Certificate } );
                        }
                    }
                }
            }
        }
        catch( NoSuchProviderException e ) {
            // Every handler logs the throwable at ERROR and then throws a LoggingException
            // carrying only text. Callers see the method name and, for SQL errors, the SQL state
            // and error code, but not the original exception object.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "X509CertificateManager." + METHOD, 
                "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", new Object[0], e );
            throw new LoggingException(
                "NoSuchProviderException in Method: " + METHOD 
                + ". IAIK is NOT avaiable as Security-Provider!" );
        }
        catch( DuplicateKeyException e ) {
            // The specific SQL exception types stand before the general SQLException handler
            // because Java requires a subclass to be caught before its superclass; each keeps its
            // own message prefix.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "DuplicateKeyException. SQL-State: {0}", 
                new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "DuplicateKeyException in Method: " + METHOD + ". SQL-State: " 
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( NoDataException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "NoDataException. SQL-State: {0}", 
                new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "NoDataException in Method: " + METHOD + ". SQL-State: " 
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( SQLNullException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "SQLNullException. SQL-State: {0}", 
                new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "SQLNullException in Method: " + METHOD + ". SQL-State: "
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( SQLException e ) {
            // Any other SQL failure from the three queries or the Blob read ends here.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "SQLException in Method: " + METHOD + ". SQL-State: " 
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( CertificateException e ) {
            // Raised when the stored bytes of a matching row cannot be parsed as an X.509
            // certificate; one such row fails the whole read.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "java.security.cert.CertificateException.", new Object[0], e );
            throw new LoggingException( 
                "java.security.cert.CertificateException in Method: " + METHOD + "." );
        }
        catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e ) {
            // This is the project's own IllegalArgumentException, not the one in java.lang, so a
            // java.lang.IllegalArgumentException is not caught here.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "IllegalArgumentException.", new Object[0], e );
            throw new LoggingException( 
                "IllegalArgumentException in Method: " + METHOD + "." );
        }
        finally {
            try {
                // The context is closed first, then both iterators; with keepConnection true the
                // context and a stored connection remain open for later calls.
                if( ctx != null && !keepConnection ) {
                    ((ConnectionContextImpl)ctx).close();
                }

                // An iterator is still null if its query was never reached, for instance after
                // NoDataException in the first block, so these checks keep the cleanup from
                // failing.
                if( namedIter != null ) {
                    ((ResultSetIterImpl)namedIter).close();
                }

                if( namedIt != null ) {
                    ((ResultSetIterImpl)namedIt).close();
                }
            }
            catch( SQLException e ) {
                // A failure while closing is logged, and the connection is rolled back unless
                // globalTransaction is set.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                    "MessageLoggerImpl." + METHOD, 
                    "SQLException. SQL-State: {0}", 
                    new Object[] { e.getSQLState() }, e );

                if( ! globalTransaction && (ctx != null) ) {
                    ((ConnectionContextImpl)ctx).getConnection().rollback();
                }

                // Because this exception is thrown from finally, it replaces any exception already
                // propagating from the try or catch blocks, and it also replaces the normal
                // return.
                throw new LoggingException(
                    "SQLException in Method: " + METHOD + ". SQL-State: " 
                    + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
            }
        }

        // The returned object may hold no certificates when no reference matched a certificate
        // row.
        return loggedMessage;
    }

    /**
     * Reads the logged message from DB
     *
     * @param messageKey
     *            Message-Key.
     * @throws SQLException,
     *             LoggingException
     * @return logged message.
     */
    public LoggedMessageObject readMessage( MessageKey messageKey ) 
        throws SQLException, LoggingException
    {
        final String METHOD = "readMessage( MessageKey )";

        if( LOCATION.beDebug() ) {
            LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                "Message-Key: {0}.", new Object[] { messageKey } );
        }

        // As in readMessageWithCertificates, a null key returns null without touching the
        // database.
        if( messageKey == null ) {
            return null;
        }

        Ctx ctx = null;
        String XMLString = null;
        Timestamp persistUntil = null;
        String archiveData = null;
        String collection = null;
        byte message[];
        LoggedMessageObject loggedMessage = null;

        try {
            // Same connection choice as in readMessageWithCertificates: a new context when no
            // connection is stored, otherwise one wrapping it.
            if( connection == null ) {
                ctx = (Ctx) new Ctx();
            }
            else {
                ctx = (Ctx) new Ctx( connection );
            }

            String messageID = messageKey.getMessageID();
            String direction = messageKey.getMessageDirection();

            // Index 3 must name a statement bound to message ID and direction that returns the
            // same five columns in the same order as index 0, because the row is read with
            // identical positions.
            final short statementIndex = 3;
            Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement( 
                ctx, statementIndex );

            // create a DummyContext which holds the Statement information
            ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext( 
                ctx, sqlStatement );
            // get the huge ExecutionContext object, on which all action is
            ExecutionContext execContext = ((ConnectionContextImpl)ctx).getExecutionContext();

            String messageIdArg = messageID;
            String directionArg = direction;

            RTResultSet rtRs;

            RTStatement stmt = execContext.registerStatement( 
                dummyContext, null, 0 );

            try {
                stmt.setString( 1, messageIdArg );
                stmt.setString( 2, directionArg );

                final RTResultSet result = execContext.executeQuery();
                rtRs = result;
            }
            finally {
                execContext.releaseStatement();
            }

            // SJ get
            Blob mc;

            try {
                // Zero rows raise NoDataException and a second row raises
                // CardinalityViolationException, so a returned object always stems from exactly
                // one row.
                if( !rtRs.next() ) {
                    throw new NoDataException();
                }

                persistUntil = rtRs.getTimestamp( 1 );
                archiveData = rtRs.getString( 2 );
                collection = rtRs.getString( 3 );
                XMLString = rtRs.getString( 4 );
                mc = rtRs.getBlob( 5 );

                if( rtRs.next() ) {
                    throw new CardinalityViolationException();
                }
            }
            finally {
                rtRs.close();
            }// SJ eof

            if( LOCATION.beDebug() ) {
                LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, 
                    "XML-String: {0}, Collection: {1}, " + "Persist-Until: {2}, Archive: {3}.", 
                    new Object[] { XMLString, collection, persistUntil, archiveData } );
            }

            // The body is copied from Blob position 1 for its full length after the debug output
            // has been written.
            message = mc.getBytes( 1, (int) mc.length() );

            // SJ evaluate archive column
            boolean archive = true;
            // Same rule as in the certificate variant: only "A" yields true, null yields false.
            if( !"A".equals( archiveData ) ) {
                archive = false;
            }

            // Unlike readMessageWithCertificates, no certificates are attached to the returned
            // object.
            loggedMessage = new LoggedMessageObject( messageKey );
            loggedMessage.setXMLString( XMLString );
            loggedMessage.setCollection( collection );
            loggedMessage.setPersistUntil( persistUntil );
            loggedMessage.setArchive( archive );
            loggedMessage.setMsgBytes( message );
        }
        catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "IllegalArgumentException. The Value == NULL.", new Object[0], e );
            throw new LoggingException( 
                "IllegalArgumentException in Method: " + METHOD + ". The Value == NULL." );
        }
        catch( ArrayIndexOutOfBoundsException e ) {
            // This handler has no counterpart in readMessageWithCertificates; an
            // ArrayIndexOutOfBoundsException from anywhere in the try becomes a LoggingException
            // without SQL state.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "ArrayIndexOutOfBoundsException.", new Object[0], e );
            throw new LoggingException( 
                "ArrayIndexOutOfBoundsException in Method: " + METHOD + "." );
        }
        catch( DuplicateKeyException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "DuplicateKeyException. SQL-State: {0}", 
                new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "DuplicateKeyException in Method: " + METHOD + ". SQL-State: "
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( NoDataException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "NoDataException in Method: " + METHOD + ". SQL-State: " 
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( SQLNullException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "SQLNullException in Method: " + METHOD + ". SQL-State: "
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        catch( SQLException e ) {
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                "MessageLoggerImpl." + METHOD, 
                "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );
            throw new LoggingException(
                "SQLException in Method: " + METHOD + ". SQL-State: " 
                + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
        }
        finally {
            try {
                // Only the context needs closing here, as this method uses no named iterators.
                if( ctx != null && !keepConnection ) {
                    ((ConnectionContextImpl)ctx).close();
                }
            }
            catch( SQLException e ) {
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                    "MessageLoggerImpl." + METHOD, 
                    "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e );

                // Same rollback rule as above: skipped when globalTransaction is true. The
                // LoggingException thrown next replaces any exception or return value from the
                // try.
                if( ! globalTransaction && (ctx != null) ) {
                    ((ConnectionContextImpl)ctx).getConnection().rollback();
                }

                throw new LoggingException(
                    "SQLException in Method: " + METHOD + ". SQL-State: " 
                    + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
            }
        }// SJ eof connectionContext

        // Non-null whenever no exception escaped, since the object is created and filled as the
        // last step of the try.
        return loggedMessage;
    }

}
