/*
 * Stores messages in a database with their marshalled envelope XML, archive flag, persist-until
 * time and collection name, then reads, deletes, moves and migrates those rows, and matches stored
 * X.509 certificates to a message by issuer, serial number and fingerprint. Each public method
 * opens a Ctx, bare or around the connection given to the second constructor, runs statements
 * fetched by index from MessageLoggerImpl_SJStatements, and closes the Ctx in finally unless
 * keepConnection is set. isGlobalTransaction, fixed in the constructor, decides whether methods
 * commit and roll back themselves. Failures are logged to the security category and rethrown as
 * LoggingException, except where a missing row is an expected answer.
 */
package com.sap.aii.security.impl.logging;
import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Envelope;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Locale;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import java.io.InputStream;
import sqlj.runtime.BinaryStream;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTStatement;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.MessageID;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.io.ByteArrayInputStream;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.sql.Blob;
import java.util.Vector;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import java.io.UnsupportedEncodingException;
import org.xml.sax.SAXException;

/**
 * Holds no state beyond the three instance fields written by the constructors; every public method
 * builds and disposes of its own Ctx, so calls do not depend on one another's order, and the only
 * thing consecutive calls share is the stored connection when one was supplied.
 */
public class MessageLoggerImpl implements MessageLogger {

	/**
	 * Debug traces go through this location; each debug call sits behind beDebug(), so its
	 * argument array and the string conversions in it are only built while tracing is enabled.
	 */
	private static final Location	LOCATION		= Location.getLocation(MessageLoggerImpl.class);
	/**
	 * Error records with stack traces and the info messages of the two migration methods are
	 * written to this category, with LOCATION passed along as the source.
	 */
	private static final Category	CATEGORY		= Categories.SECURITY_ROOT;
	/**
	 * Connection handed to the second constructor, or null after the no-argument constructor;
	 * every public method tests it to choose between new Ctx() and new Ctx(connection). The field
	 * is never reassigned, and no method closes it directly, only the Ctx built around it.
	 */
	private Connection				connection		= null;
	/**
	 * When true, no public method closes the Ctx it built; it stays false after the no-argument
	 * constructor, so on that path every call closes its Ctx in finally.
	 */
	private boolean					keepConnection	= false;
	/**
	 * Snapshot of TxManager.isTxActive() taken at construction. While false, the writing methods
	 * switch auto-commit off and commit or roll back on their own; while true, they leave both to
	 * the running global transaction. It is never refreshed, so it describes the transaction state
	 * seen when the instance was built, not the state at each call.
	 */
	private boolean					isGlobalTransaction = false;

	/**
	 * Named iterator over stored certificate rows, used by logCertificate to compare each
	 * candidate certificate with what is already stored; it exposes only the CERTIFICATE column.
	 */
	class NILogCertificate extends ResultSetIterImpl implements NamedIterator {
		/**
		 * Java runs this initialiser after super(resultSet) returns, so findColumn can already
		 * resolve the name against the wrapped result set; the position is looked up once per
		 * iterator, not once per row.
		 */
		private int CERTIFICATENdx = findColumn("CERTIFICATE");

		public NILogCertificate(RTResultSet resultSet) throws SQLException {
			super(resultSet);
		}

		/**
		 * Raw encoded bytes of the current row's certificate, read by the position resolved at
		 * construction; meaningful only after next() has returned true.
		 */
		public byte[] CERTIFICATE() throws SQLException {
			return resultSet.getBytes(CERTIFICATENdx);
		}
	}

	/**
	 * Named iterator over reference rows, each naming one certificate by issuer DN, serial number
	 * and fingerprint. readMessageWithCertificates and readCertificates copy the three values into
	 * parallel vectors and later match them against NIReadCertificate rows.
	 */
	class NIReadMessage extends ResultSetIterImpl implements NamedIterator {
		private int ISSUER_DNNdx = findColumn("ISSUER_DN");
		private int SERIAL_NUMBERNdx = findColumn("SERIAL_NUMBER");
		private int FINGERPRINTNdx = findColumn("FINGERPRINT");

		public NIReadMessage(RTResultSet resultSet) throws SQLException {
			super(resultSet);
		}

		public String ISSUER_DN() throws SQLException {
			return resultSet.getString(ISSUER_DNNdx);
		}

		public String SERIAL_NUMBER() throws SQLException {
			return resultSet.getString(SERIAL_NUMBERNdx);
		}

		public String FINGERPRINT() throws SQLException {
			return resultSet.getString(FINGERPRINTNdx);
		}
	}

	/**
	 * Named iterator over stored certificate rows that carry the same three identifying strings as
	 * NIReadMessage plus the encoded certificate, which the readers decode only for rows matching
	 * a reference.
	 */
	class NIReadCertificate extends ResultSetIterImpl implements NamedIterator {
		private int ISSUER_DNNdx = findColumn("ISSUER_DN");
		private int SERIAL_NUMBERNdx = findColumn("SERIAL_NUMBER");
		private int FINGERPRINTNdx = findColumn("FINGERPRINT");
		private int CERTIFICATENdx = findColumn("CERTIFICATE");

		public NIReadCertificate(RTResultSet resultSet) throws SQLException {
			super(resultSet);
		}

		public String ISSUER_DN() throws SQLException {
			return resultSet.getString(ISSUER_DNNdx);
		}

		public String SERIAL_NUMBER() throws SQLException {
			return resultSet.getString(SERIAL_NUMBERNdx);
		}

		public String FINGERPRINT() throws SQLException {
			return resultSet.getString(FINGERPRINTNdx);
		}

		public byte[] CERTIFICATE() throws SQLException {
			return resultSet.getBytes(CERTIFICATENdx);
		}
	}

	/**
	 * Named iterator used by migrateData and forceDataMigration over rows pairing a message ID
	 * with its CPA_SETTINGS XML; the XML is parsed for the adapter direction that the row is then
	 * updated to.
	 */
	class NIMigrate extends ResultSetIterImpl implements NamedIterator {
		private int MSG_IDNdx = findColumn("MSG_ID");
		private int CPA_SETTINGSNdx = findColumn("CPA_SETTINGS");

		public NIMigrate(RTResultSet resultSet) throws SQLException {
			super(resultSet);
		}

		public String MSG_ID() throws SQLException {
			return resultSet.getString(MSG_IDNdx);
		}

		/**
		 * The returned text is turned into UTF-8 bytes by the migration methods, so a null value
		 * here makes them fail before any parsing starts.
		 */
		public String CPA_SETTINGS() throws SQLException {
			return resultSet.getString(CPA_SETTINGSNdx);
		}
	}

	/**
	 * Creates a logger that opens its own database context and detects whether a global transaction is active.
	 */
	public MessageLoggerImpl() throws LoggingException {
		final String METHOD = "MessageLoggerImpl()";
		try {
			// Read once here and stored; every later commit, rollback and auto-commit decision of
			// this instance depends on it, so an instance built outside a global transaction keeps
			// managing its own local transactions even if it is later used inside one.
			this.isGlobalTransaction	= TxManager.isTxActive();
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
					"Transaction runs under: Global-Transaction: {0}.", new Object[] { new Boolean(isGlobalTransaction).toString() });
			}
		} catch (TxRollbackException exc) {
			// A failure while asking the transaction manager aborts construction: the error is
			// logged with its stack trace and wrapped in a LoggingException that keeps it as
			// cause, so no instance exists with an unknown transaction state.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"TxRollbackException. A naming exception is encountered by Look-Up the TransactionManager. Message: {0}; To-String: {1}.",
				new Object[] { exc.getLocalizedMessage(), exc.toString() }, exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"TxRollbackException", METHOD, "Thrown by any problem related to the TransactionManager. Message: " + exc.getLocalizedMessage()
						+ "; To-String: " + exc.toString() + "." }, exc);
		} catch (TxException exc) {
			// Any other transaction-manager failure is handled the same way, with a different
			// label in the log record and in the exception arguments.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"TxException. Thrown by any problem related to the DataAccess. Message: {0}; To-String: {1}.", new Object[] {
					exc.getLocalizedMessage(), exc.toString() }, exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"TxException", METHOD, "Thrown by any problem related to the DataAccess. Message: " + exc.getLocalizedMessage()
						+ "; To-String: " + exc.toString() + "." }, exc);
		}
	}

	/**
	 * Builds a logger that runs each statement through the given connection, wrapping it in a new
	 * Ctx on every call. With keepConnection true those Ctx objects are not closed by the methods;
	 * with false each call closes its Ctx in finally. A null connection behaves like the
	 * no-argument constructor, because every method tests the field for null.
	 */
	public MessageLoggerImpl(Connection connection, boolean keepConnection) throws LoggingException {
		final String METHOD = "MessageLoggerImpl( Connection, boolean )";
		
		// Assigned before the transaction check, but a failing check throws out of the
		// constructor, so the caller never receives a half-initialised instance.
		this.connection	= connection;
		this.keepConnection = keepConnection;
		try {
			// Same one-time transaction check as the no-argument constructor; the supplied
			// connection has no influence on it.
			this.isGlobalTransaction	= TxManager.isTxActive();
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
					"Transaction runs under: Global-Transaction: {0}.", new Object[] { new Boolean(isGlobalTransaction).toString() });
			}
		} catch (TxRollbackException exc) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"TxRollbackException. A naming exception is encountered by Look-Up the TransactionManager. Message: {0}; To-String: {1}.",
				new Object[] { exc.getLocalizedMessage(), exc.toString() }, exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"TxRollbackException", METHOD, "Thrown by any problem related to the TransactionManager. Message: " + exc.getLocalizedMessage()
						+ "; To-String: " + exc.toString() + "." }, exc);
		} catch (TxException exc) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"TxException. Thrown by any problem related to the DataAccess. Message: {0}; To-String: {1}.", new Object[] {
					exc.getLocalizedMessage(), exc.toString() }, exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"TxException", METHOD, "Thrown by any problem related to the DataAccess. Message: " + exc.getLocalizedMessage()
						+ "; To-String: " + exc.toString() + "." }, exc);
		}
	}

	/**
	 * Stores a message together with its marshalled envelope.
	 * 
	 * @param messageBytes
	 *            the serialized message
	 * @param envelope
	 *            the message envelope; supplies the message key and the persist-until timestamp
	 * @param isArchivable
	 *            whether the message is to be archived
	 */
	public void storeMessage(byte[] messageBytes, Envelope envelope, boolean isArchivable) throws SQLException, LoggingException {
		final String METHOD = "storeMessage( byte[], Envelope, boolean )";
		// Only null is refused; an empty array passes this and the envelope checks and is written
		// as an empty payload by logMessage.
		if (messageBytes == null) {
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
				"LoggingException", METHOD, "NULL",
				"byte[]" }, null);
		}
		// Declared outside the try blocks because the handlers and the finally block below need
		// ctx to roll back and close, and the key and timestamp built in the validation block are
		// used after it.
		Ctx ctx				= null;
		Timestamp timestamp	= null;
		MessageKey messageKey	= null;
		try {
			// Must run before the key is built: it guarantees that the message ID, adapter,
			// direction and persist-until objects are non-null, that the ID is non-empty and
			// within MessageID.MAX_MESSAGE_ID_LENGTH, and that the direction is INBOUND or
			// OUTBOUND in any letter case.
			checkEnvelope(envelope);
			
			// The direction is upper-cased with Locale.ENGLISH so that, for example, 'inbound'
			// becomes 'INBOUND' on every platform; under a Turkish default locale a plain
			// toUpperCase() would turn the 'i' into a dotted capital and produce a different key.
			messageKey	= new MessageKey(envelope.getMessageID().getValue(), envelope.getAdapter().getAdapterDirection().getValue()
				.toUpperCase(Locale.ENGLISH));
			// Only the PersistUntil object was checked; whatever timestamp it returns, null
			// included, is passed on to the insert unchanged.
			timestamp	= envelope.getPersistUntil().getTimestamp();
		} catch (com.sap.aii.security.lib.exception.IllegalArgumentException exc) {
			// Every validation failure, whether a null, an empty ID, a too-long ID or a bad
			// direction, is reported with the same NULL and Value arguments; the specific reason
			// appears only in the logged IllegalArgumentException.
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"IllegalArgumentException. The Value == NULL.", new Object[] { }, exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
				"LoggingException", METHOD, "NULL", "Value" }, null);
		}
		if(LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}, persist until: {1}, archive: {2}.", new Object[] {messageKey, timestamp, new Boolean(isArchivable).toString()});
		}
		try {
			// The envelope is marshalled to UTF-8 and decoded with the same charset, so the XML
			// text column receives the document exactly as marshalled; a null or empty result
			// stops the call before any Ctx is created, leaving nothing to roll back or close.
			byte[] aByte	= Envelope.marshal(envelope, "UTF-8");
			if (aByte == null) {
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
					"LoggingException", METHOD, "NULL",
					"XML" }, null);
			}
			String envelopeXML	= new String(aByte, "UTF-8");
			if("".equals(envelopeXML)) {
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
					"LoggingException", METHOD, "EMPTY",
					"XML" }, null);
			}
			// Chooses the Ctx per call: without a stored connection a new Ctx is created,
			// otherwise the stored connection is wrapped, so repeated calls on one instance reuse
			// that connection.
			if(this.connection == null) {
				ctx	= new Ctx();
			}
			else {
				ctx	= new Ctx(this.connection);
			}
			// Auto-commit is turned off only for local work, so the insert and the commit below
			// form one unit that the handlers can roll back; inside a global transaction neither
			// auto-commit nor commit is touched here.
			if (!isGlobalTransaction) {
				ctx.getConnection().setAutoCommit(false);
			}

			// Delegates to the byte[] overload, which binds the payload with setBytes and never
			// commits; the commit below is reached only if the insert returned normally.
			logMessage(ctx, messageBytes, messageKey, timestamp, envelopeXML, isArchivable);
			if(!isGlobalTransaction) {
				ctx.getConnection().commit();
			}
		} catch (IOException exc) {
			// An IOException, such as the UnsupportedEncodingException that new String(byte[],
			// String) declares, can arrive before ctx exists, which is why ctx is tested before
			// the rollback.
			try {
				if(!isGlobalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
			}
			catch(SQLException e) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()) }, e);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
					"LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IOException.", new Object[] { },
				exc);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"LoggingException", METHOD, "" }, exc);
		} catch(DuplicateKeyException e) {
			// A duplicate-key failure from the insert gets its own log text but the same recovery
			// as any other SQL error: roll back local work, log, and rethrow as LoggingException
			// carrying SQL state and error code.
			try {
				if(!isGlobalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
			}
			catch(SQLException ex) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
					"LoggingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) }, ex);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"DuplicateKeyException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
					"LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);
		} catch(SQLException e) {
			// This handler receives failures from Ctx creation, setAutoCommit, the insert and the
			// commit alike; ctx is null here only when creating the Ctx itself failed.
			try {
				if(!isGlobalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
			}
			catch(SQLException ex) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
					"LoggingException", METHOD, "SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) }, ex);
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"SQLException. SQL-State: {0}", new Object[] {e.getSQLState()}, e);
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);
		}
		finally {
			try {
				// Runs on every exit, including after a successful commit; the Ctx is closed
				// unless keepConnection is true, and a failing close leads to a rollback attempt
				// on local work before the LoggingException.
				if(ctx != null && !keepConnection) {
					ctx.close();
				}
			} catch (SQLException exc) {
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}", new Object[] {exc.getSQLState()}, exc);
				if(!isGlobalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] {
				"LoggingException", METHOD, "SQLState: " + exc.getSQLState() + ". Error-Code: " + Integer.toString(exc.getErrorCode()) }, exc);
			}
		}
	}



	// +----------
	// Interface.

	/**
	 * @see com.sap.aii.security.MessageLogger#isMessageStored(MessageKey)
	 */
	public boolean isMessageStored( MessageKey messageKey ) throws SQLException, LoggingException{
		
		final String METHOD = "isMessageStored( MessageKey )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey} );
		}
	
	    // A null key answers false before any Ctx is opened, so there is nothing to close.
	    if( messageKey == null ){
	        return false;
	    }
	    
		// Create me context.
		Ctx ctx = null;
		// Stays null unless a row comes back; its nullness alone decides the answer at the end of
		// the method.
		String msgID = null;		
		
		// Look for me message.
		try{
			
			// Create me Context.
		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }
			
			// Inits.
			String messageID = messageKey.getMessageID(); 
			// The value returned by getMessageDirection() is bound unchanged; storeMessage
			// upper-cases the direction before it builds its own keys.
			String direction = messageKey.getMessageDirection();

			// Get me looked up value.
			{ //sql {
                // Statement 25 is fetched by index for this Ctx and paired with it through
                // ConnectionContextFactory; the execution context then registers it, binds ID then
                // direction, and runs the query. The other methods repeat this pattern with their
                // own statement index.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 25 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                RTResultSet rtRs = null;
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    String directionValue = direction;
                    // registerStatement and releaseStatement must pair up; the release sits in
                    // finally so the execution context is freed even when binding or executeQuery
                    // throws.
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        stmt.setString( 2, directionValue );
                        RTResultSet queryResult = execCtx.executeQuery();
                        rtRs = queryResult;
                    }
                    finally{
                        execCtx.releaseStatement();
                    }
                    try{
                        // Single-row rule: no row raises NoDataException, which the handler below
                        // turns into a false answer; a second row raises
                        // CardinalityViolationException instead of answering.
                        if( !rtRs.next() ){
                            throw new NoDataException();
                        }
                        // Only the first column is read; if getString yields null the method still
                        // answers false, exactly as for a missing row.
                        msgID = rtRs.getString( 1 );
                        if( rtRs.next() ){
                            throw new CardinalityViolationException();
                        }
                    }
                    finally{
                        // The result set is closed in finally whatever the row count, before
                        // control reaches any handler.
                        rtRs.close();
                    }
                } //pseudo-block [EVAL]  
            } //sql    		
		}
		catch( ArrayIndexOutOfBoundsException aioobex ){

			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "ArrayIndexOutOfBoundsException.", new Object[]{}, aioobex );

			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  ""}, aioobex );			
		}	    
        catch( DuplicateKeyException sqlex ){
            
            CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
            
            throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
                                        new Object[]{ "LoggingException",
                                                      METHOD, 
                                                      "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );            
        }    		
        catch( NoDataException sqlex ){
            
            // -> not a failure. Message does not exist.   			
        }			
        catch( SQLNullException sqlex ){
            
            CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
            
            throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
                                        new Object[]{ "LoggingException",
                                                      METHOD, 
                                                      "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );            
        }    		
		catch( SQLException sqlex ){
				
			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );			
		}
		finally{
			try{
			    // Delete connection only if a connection was allocated by this component.
				if( ctx != null && !this.keepConnection ){
					ctx.close();
				}		
			}
			catch( SQLException sqlex2 ){

				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					ctx.getConnection().rollback();					
				}
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
			}			
		}

		// Message is already in database.
		if( msgID != null ) {
			// True means a single row matched and its first column was non-null; every other
			// outcome that does not throw ends in false.
			return true;
		}
		
		// Message is not logged.
	    return false;
	}
	
	/**
	 * @see com.sap.aii.security.MessageLogger#deleteMessage(MessageKey)
	 */
	public void deleteMessage( MessageKey messageKey ) throws SQLException, LoggingException{
		
		final String METHOD = "deleteMessage( MessageKey )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey} );
		}

		// A null key deletes nothing and returns quietly, before any Ctx is opened.
		if( messageKey == null ){
			return;
		}
	    
		// Delete in database.
		
		// Create me context.
		Ctx ctx = null;
		
		try{

		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }			

			// Switch off auto-commit if not connected to global transaction.
			if( !this.isGlobalTransaction ){
				ctx.getConnection().setAutoCommit( false );
			}

			// Inits.
			String messageID = messageKey.getMessageID();
			String direction = messageKey.getMessageDirection();
			
			// Delete message.
			{ //sql {
                // Statement 26 is bound with message ID and direction, statement 27 below with the
                // ID alone. Both run on the same Ctx before one commit, so outside a global
                // transaction a failure in the second rolls back the first as well.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 26 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    String directionValue = direction;
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        stmt.setString( 2, directionValue );
                        execCtx.executeUpdate();
                    }
                    finally{
                        execCtx.releaseStatement();
                    }
                } //pseudo-block [EVAL]  
            } //sql    			
			{ //sql {
                // Only the message ID is bound here; the key's direction is not passed to this
                // second statement.
                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 27 );
                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
                ConnectionContext cc = ctx;
                ExecutionContext execCtx = cc.getExecutionContext();
                { //pseudo-block [EVAL]
                    String messageIdValue = messageID;
                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                    try{
                        stmt.setString( 1, messageIdValue );
                        execCtx.executeUpdate();
                    }
                    finally{
                        execCtx.releaseStatement();
                    }
                } //pseudo-block [EVAL]  
            } //sql    			
						
			// Commit only, if not connected to a global transaction.
			if( !this.isGlobalTransaction ){
				ctx.getConnection().commit();				
			}
		}
		catch( SQLException sqlex ){

			// ctx is null here only if creating it failed; any failure after that point is undone
			// when the work is local.
			try{
				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					ctx.getConnection().rollback();					
				}
			}
			catch( SQLException sqlex2 ){
			
				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sqlex2.getSQLState(), Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
							
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
			}
			
			CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
			throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
										new Object[]{ "LoggingException",
													  METHOD, 
													  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );			
		}
		finally{
			try{
			    	// Delete connection only if a connection was allocated by this component.
				if( ctx != null && !this.keepConnection ){
					ctx.close();
				}		
			}
			catch( SQLException sqlex2 ){

				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

				// Rollback my database transaction only if not connected to global transaction.
				if( !this.isGlobalTransaction && ctx != null ){
					ctx.getConnection().rollback();					
				}
				
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
			}			
		}	    
	}

	/**
	 * @see com.sap.aii.security.MessageLogger#deleteMessagesBeforeTimestamp(Timestamp)
	 **/
	public void deleteMessagesBeforeTimestamp(Timestamp timestamp) 
		throws SQLException, LoggingException {
		
		final String METHOD = "deleteMessagesBeforeTimestamp( Timestamp )";
		if( LOCATION.beDebug() ){
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Timestamp: {0}.", new Object[]{timestamp} );
		}
		
		// A null cutoff is treated as nothing to delete rather than as an error, and no Ctx is
		// opened.
		if ( timestamp == null ) {
			return;
		}
		
			// Delete in database.

			// Create me context.
			Ctx ctx = null;

			try {

			// Create me context.
		    if( this.connection == null ){
		        ctx = new Ctx();
		    }
		    else{
		        ctx = new Ctx( this.connection );
		    }

				// Switch off auto-commit if not connected to global transaction.
				if ( !this.isGlobalTransaction ) {
					ctx.getConnection().setAutoCommit( false );
				}
				
				// Types.
			    String aData = "D";	
			
				// Delete message.
				{ //sql {
	                // Statement 28 gets the cutoff and the value 'D', which is the flag logMessage
	                // writes for messages stored with archive false; a single executeUpdate
	                // handles every affected row.
	                Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 28 );
	                ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
	                ConnectionContext cc = ctx;
	                ExecutionContext execCtx = cc.getExecutionContext();
	                { //pseudo-block [EVAL]
	                    Timestamp timestampValue = timestamp;
	                    String aDataValue = aData;
	                    RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
	                    try{
	                        stmt.setTimestamp( 1, timestampValue );
	                        stmt.setString( 2, aDataValue );
	                        execCtx.executeUpdate();
	                    }
	                    finally{
	                        execCtx.releaseStatement();
	                    }
	                } //pseudo-block [EVAL]  
	            } //sql    				
	
				// Commit only, if not connected to a global transaction.
				if ( !isGlobalTransaction ) {
					// The single update is committed as one unit when the work is local; under a
					// global transaction its outcome follows that transaction.
					ctx.getConnection().commit();
				}
			}
			catch ( SQLException sqlex ) {

				try {
					// Rollback my database transaction only if not connected to global transaction.
					if ( !isGlobalTransaction && ctx != null ) {
						ctx.getConnection().rollback();
					}
				}
				catch ( SQLException sqlex2 ){
			
					CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[]{ sqlex2.getSQLState(), Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
							
					throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
												new Object[]{ "LoggingException",
															  METHOD, 
															  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );
				}
			
				CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex.getSQLState() }, sqlex );
						
				throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
											new Object[]{ "LoggingException",
														  METHOD, 
														  "SQLState: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString( sqlex.getErrorCode() ) }, sqlex );
			}
			finally {
			
				try {
				    // Delete connection only if a connection was allocated by this component.
					if ( ctx != null  && !this.keepConnection ) {
						ctx.close();
					}		
				}
				catch ( SQLException sqlex2 ) {

					CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ sqlex2.getSQLState() }, sqlex2 );

					// Rollback my database transaction only if not connected to global transaction.
					if ( !this.isGlobalTransaction && ctx != null ) {
						ctx.getConnection().rollback();					
					}
				
					throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", 
												new Object[]{ "LoggingException",
															  METHOD, 
															  "SQLState: " + sqlex2.getSQLState() + ". Error-Code: " + Integer.toString( sqlex2.getErrorCode() ) }, sqlex2 );			
				}			
			}	    
		}

	
	
	// +---------------
	// Implementation.

	/**
	 * Logs a message in database.
	 * 
	 */
	 private void logMessage( Ctx ctx, InputStream inStream, int streamLength, MessageKey messageKey, Timestamp persistUntil, String XMLString, boolean archive )
		throws SQLException, LoggingException {
			
		final String METHOD = "logMessage( Ctx, InputStream, int, MessageKey, Timestamp, String, boolean )";
		if( LOCATION.beDebug() ){
		  // Only the stream length is traced, not its content; the stream is not read in this
		  // method before the statement runs.
		  LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}, Timestamp: {1}, Input-Stream-Length: {2}, XML: {3}, Archive: {4}.",
		                 new Object[]{ messageKey,
		                               persistUntil,
		                               new Integer( streamLength ),
		                               XMLString,
		                               new Boolean(archive).toString() } );
		}

		// Inits.
		String messageID = messageKey.getMessageID(); 
		String direction = messageKey.getMessageDirection();
		// Archivable messages are flagged 'A', all others 'D'. The readers map only the exact
		// value 'A' back to true, and deleteMessagesBeforeTimestamp binds 'D'.
		String aData = "A";
		if( !archive ){
		    aData = "D";
		}
		// New rows start in the one-blank collection; updateCollectionEntryForMessageID replaces a
		// null search collection with the same blank, which is how it finds messages that were
		// never moved.
		String collection = " ";
		
		// Transform the inputstream to a binary stream.
		BinaryStream mBinaryStream = new BinaryStream( inStream, streamLength );
		
		// Write me message.
		{ //sql {
            // Statement 29 binds seven values in order: ID, direction, persist-until, archive
            // flag, collection, envelope XML and payload stream. The BinaryStream carries the
            // length storeMessage received, which that method checks only against zero.
            Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 29 );
            ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
            ConnectionContext cc = ctx;
            ExecutionContext execCtx = cc.getExecutionContext();
            { //pseudo-block [EVAL]
                String messageIdValue = messageID;
                String directionValue = direction;
                Timestamp persistUntilValue = persistUntil;
                String aDataValue = aData;
                String collectionValue = collection;
                String xmlValue = XMLString;
                BinaryStream streamValue = mBinaryStream;
                RTStatement stmt = execCtx.registerStatement( dummyCtx, null, 0 );
                try{
                    stmt.setString( 1, messageIdValue );
                    stmt.setString( 2, directionValue );
                    stmt.setTimestamp( 3, persistUntilValue );
                    stmt.setString( 4, aDataValue );
                    stmt.setString( 5, collectionValue );
                    stmt.setString( 6, xmlValue );
                    // The payload goes to the statement as a stream parameter through the
                    // BinaryStream wrapper rather than as a byte array built here.
                    stmt.setBinaryStreamWrapper( 7, streamValue );
                    execCtx.executeUpdate();
                }
                finally{
                    // Nothing is committed in this method; storeMessage commits or rolls back
                    // around the call.
                    execCtx.releaseStatement();
                }
            } //pseudo-block [EVAL]  
        } //sql    		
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

        // messageBytes.length is evaluated only while tracing is on; storeMessage has already
        // refused a null array, which this overload depends on.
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
        // Same mapping as the stream overload: archive true gives 'A', false gives 'D', and the
        // collection starts as a single blank.
        String archiveFlag = "A";
        if (!archive)
            archiveFlag = "D";
        String collection = " ";

        // insert the message row

        Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 30);
        // Statement 30 binds the same seven values in the same order as statement 29 in the stream
        // overload, except that the payload goes in through setBytes.
        ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
        ExecutionContext execContext = ctx.getExecutionContext();
        String sqlMessageID = messageID;
        String sqlDirection = direction;
        Timestamp sqlPersistUntil = persistUntil;
        String sqlArchiveFlag = archiveFlag;
        String sqlCollection = collection;
        String sqlXmlString = XMLString;
        byte[] sqlMessageBytes = messageBytes;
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
            // Released in finally so the execution context is freed even when executeUpdate fails,
            // for example with the DuplicateKeyException that storeMessage handles.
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

        // A null or empty array stores nothing; a null element throws a LoggingException only when
        // the loop reaches it, after rows for earlier elements were already inserted in the
        // caller's transaction.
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
        // One iteration per array element; the iterations share only the caller's Ctx and
        // transaction, and the first failing element ends the loop.
        for (int i = 0; i < certificates.length; i++) {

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
            // Each reference is identified by the issuer DN name, the serial number as a decimal
            // string and a fingerprint; a serial number 255 is stored as '255'. The readers
            // compare exactly these three strings with stored certificate rows, so logCertificate
            // forms them the same way.
            String issuerDN = certificates[i].getIssuerDN().getName();
            String serialNumber = certificates[i].getSerialNumber().toString();

            // The fingerprint is the MD5 digest of the certificate's encoded form passed through
            // Hex.encodeColon; a new digest object is obtained for each certificate.
            IDigest iDigest = MD5.getInstance();

            String fingerprintHex = null;
            try {
                fingerprintHex = Hex.encodeColon(iDigest.digest(certificates[i].getEncoded()));
            } catch (CertificateEncodingException cee) {
                // An encoding failure is logged and rethrown with the CertificateEncodingException
                // as cause; rows inserted for earlier certificates stay in the caller's
                // transaction.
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

            // insert the reference row

            Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 31);
            // Statement 31 is bound with issuer, serial number, fingerprint and finally the
            // message ID, once for each certificate in the array.
            ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
            ExecutionContext execContext = ctx.getExecutionContext();
            String sqlIssuerDN = issuerDN;
            String sqlSerialNumber = serialNumber;
            String sqlFingerprintHex = fingerprintHex;
            String sqlMessageID = messageID;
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

        // A null or empty array stores nothing and opens no statement.
        if (certificates == null)
            return;
        if (certificates.length == 0)
            return;

        // Reset at the top of every iteration so that a match found for one certificate cannot
        // suppress the insert of the next one.
        boolean isInTable = false;
        NILogCertificate nILogCertificate = null;

        for (int i = 0; i < certificates.length; i++) {

            isInTable = false;

            // A null element stops the loop with a LoggingException; certificates inserted earlier
            // in the loop remain in the caller's transaction.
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
            // Issuer, serial and fingerprint are formed exactly as in logReference, which is what
            // lets the readers pair references with stored certificates.
            String issuerDN = certificates[i].getIssuerDN().getName();
            String serialNumber = certificates[i].getSerialNumber().toString();

            IDigest iDigest = MD5.getInstance();

            String fingerprintHex = null;
            byte[] encodedCertificate = null;
            try {
                // The encoded bytes are used three times: as digest input, as the value compared
                // with each stored certificate, and as the value inserted.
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
            // Statement 32 is run with no parameters for every certificate in the array, and every
            // row it returns is compared, so the work grows with the number of stored rows times
            // the array length.
            ConnectionContext dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
            ExecutionContext execContext = ctx.getExecutionContext();
            execContext.registerStatement(dummyContext, null, 0);
            try {
                RTResultSet rtResult = execContext.executeQuery();
                nILogCertificate = new NILogCertificate(rtResult);
            } finally {
                execContext.releaseStatement();
            }
            // The scan does not stop at the first match; it only sets the flag, so one identical
            // stored copy is enough to skip the insert.
            while (nILogCertificate.next()) {
                byte[] storedBytes = nILogCertificate.CERTIFICATE();
                // Arrays.equals compares content byte by byte, so a certificate counts as stored
                // only if an identical encoding exists; one with the same issuer and serial but
                // different bytes is inserted again.
                if (Arrays.equals(storedBytes, encodedCertificate)) {
                    isInTable = true;
                }
            }
            // The iterator is closed after each scan, before a possible insert on the same Ctx.
            nILogCertificate.close();

            if (!isInTable) {

                // insert the certificate row

                sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 33);
                // Statement 33 inserts issuer, serial, fingerprint and the encoded certificate for
                // a certificate that has no identical stored copy.
                dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
                execContext = ctx.getExecutionContext();
                String sqlIssuerDN = issuerDN;
                String sqlSerialNumber = serialNumber;
                String sqlFingerprintHex = fingerprintHex;
                byte[] sqlEncodedCertificate = encodedCertificate;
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

        // Checks run parent before child, so every getter chain is followed only after its parent
        // was found non-null; the first failed check throws and nothing is modified.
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
        // The empty ID is rejected separately from null so that the exception arguments name EMPTY
        // rather than NULL.
        if ("".equals(envelope.getMessageID().getValue()))
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "EMPTY",
                            "Message-ID-Value" },
                    null);
        // Length is counted in UTF-16 chars against MessageID.MAX_MESSAGE_ID_LENGTH; an ID exactly
        // at the limit passes, one char more throws.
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
        // Upper-casing uses Locale.ENGLISH, as storeMessage does, so the value checked here is the
        // value later stored.
        String direction = envelope.getAdapter().getAdapterDirection().getValue().toUpperCase(
                Locale.ENGLISH);
        // Example: 'Outbound' becomes 'OUTBOUND' and passes; 'both' becomes 'BOTH' and is rejected
        // with that upper-cased text in the message.
        if (!"INBOUND".equals(direction) && !"OUTBOUND".equals(direction))
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "Direction is eather INBOUND nor OUTBOUND instead: " + direction,
                            "Adapter-Direction-Value" },
                    null);

        // Only the PersistUntil object is required; the timestamp inside it is not checked.
        if (envelope.getPersistUntil() == null)
            throw new com.sap.aii.security.lib.exception.IllegalArgumentException(LOCATION,
                    "IllArgResourceAccessor_0100",
                    new Object[] {
                            "IllegalArgumentException",
                            METHOD,
                            "NULL",
                            "Persist-Until" },
                    null);

    }

  
  /**
   * Stream counterpart of storeMessage(byte[], Envelope, boolean): same envelope checks,
   * marshalling and transaction handling, but the payload is streamed with the caller's length
   * through logMessage(Ctx, InputStream, int, ...), and includeMsg is stored as the archive flag.
   */
  public void storeMessage( InputStream in, int length, Envelope envelope, boolean includeMsg ) throws SQLException, LoggingException {
    final String METHOD = "storeMessage( InputStream, int, Envelope, boolean )";

    // Check arguments
    if( in == null )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", InputStream.class.getName() }, null );
    // Only a length of exactly zero is refused; a negative length passes this check and is handed
    // to BinaryStream unchanged.
    if( length == 0 )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "0", "Input-Stream-Length" }, null );
    
    // Check the envelope and create the message key and the persist-until timestamp
    MessageKey messageKey = null;
    Timestamp persistUntil = null;

    try {
      // Same validation and key construction as the byte[] variant, including the direction
      // upper-cased with Locale.ENGLISH.
      checkEnvelope( envelope );
      
      messageKey = new MessageKey( envelope.getMessageID().getValue(), envelope.getAdapter().getAdapterDirection().getValue().toUpperCase(Locale.ENGLISH) );
      persistUntil = envelope.getPersistUntil().getTimestamp();
    }
    catch( com.sap.aii.security.lib.exception.IllegalArgumentException iae ) {
      // Here the IllegalArgumentException is kept as the cause of the LoggingException, so the
      // precise validation reason travels with it to the caller.
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "IllegalArgumentException. The Value == NULL.", new Object[] {  }, iae );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, iae );
    }
        
    if( LOCATION.beDebug() )
      LOCATION.debugT( CATEGORY, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "Message-Key: {0}, persist until: {1}, archive: {2}.", new Object[] { messageKey, persistUntil, Boolean.valueOf( includeMsg ).toString() } );

    Ctx ctx = null;
    try {
      String xml = null;
      // Marshalling happens before any Ctx is opened, so a null or empty XML result ends the call
      // with nothing to roll back or close.
      byte[] xmlBytes = Envelope.marshal( envelope, "UTF-8" );
      if( xmlBytes == null )
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "XML" }, null );
      else {
        xml = new String( xmlBytes, "UTF-8" );
        if( "".equals( xml ) ) 
          throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "EMPTY", "XML" }, null );
      }
                 
      // Same per-call Ctx choice as the other methods: new Ctx() without a stored connection,
      // otherwise a Ctx around that connection.
      if( connection == null )
        ctx = new Ctx();
      else
        ctx = new Ctx( connection );
  
      // Sets auto commit false to use local transactions for logging message
      // rather than single transaction for each statement.
      if( !isGlobalTransaction )
        ctx.getConnection().setAutoCommit( false );
      
      // Log message in the database
      logMessage( ctx, in, length, messageKey, persistUntil, xml, includeMsg );
                
      // Commit only called when local transaction is created.
      if( !isGlobalTransaction )
        ctx.getConnection().commit();
    }
    catch( IOException ioe ) {
      // ctx is still null if marshalling or decoding failed, so only an opened Ctx is rolled back,
      // and only for local work.
      try {
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se.getSQLState(), Integer.toString( se.getErrorCode() ) }, se );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "IOException.", new Object[] {  }, ioe );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, ioe );
    }
    catch( DuplicateKeyException dke ) {
      // Duplicate keys from the insert are recovered like any other SQL error and differ only in
      // the log text.
      try {
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se.getSQLState(), Integer.toString( se.getErrorCode() ) }, se );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "DuplicateKeyException. SQL-State: {0}", new Object[] { dke.getSQLState() }, dke );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + dke.getSQLState() + ". Error-Code: " + Integer.toString( dke.getErrorCode() ) }, dke );
    }
    catch( SQLException se ) {
      try {
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      }
      catch( SQLException se1 ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}; Error-Code: {1}", new Object[] { se1.getSQLState(), Integer.toString( se1.getErrorCode() ) }, se1 );
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) }, se1 );
      }
      CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}", new Object[] { se.getSQLState() }, se );
      throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
    }
    finally {
      // Runs after the commit and after every handler; it closes the Ctx unless keepConnection is
      // set, and tries a rollback of local work if closing fails.
      try {
        // Close connection
        if( ctx != null )
          if( !keepConnection )
            ctx.close();
      }
      catch( SQLException se ) {
        CATEGORY.logThrowableT( 500, LOCATION, "MessageLoggerImpl.storeMessage( InputStream, int, Envelope, boolean )", "SQLException. SQL-State: {0}", new Object[] { se.getSQLState() }, se );
        
        if( !isGlobalTransaction )
          if( ctx != null )
            ctx.getConnection().rollback(); 
      
        throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) }, se );
      }
    }
  }
  
  /**
   * Read message and associated certificates from database.
   * 
   * @param messageKey Message-Key.
   * @return Logged message, or null if the Message-Key is null.
   */
  public LoggedMessageObject readMessageWithCertificates( MessageKey messageKey ) throws SQLException, LoggingException {

    final String METHOD = "readMessageWithCertificates( MessageKey )";
    
    if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[]{messageKey}); }

    // A null key returns null; a key with no stored row ends in a LoggingException through the
    // NoDataException handler, unlike isMessageStored, which answers false.
    if( messageKey == null ) { return null; }
    
    // Ctx (Connection-Context) for the connection to the database.
    Ctx ctx = null;    
    
    LoggedMessageObject loggedMessage = null;      
    
    Timestamp persistUntil = null;
    String aData = null;
    String collection = null;
    String XMLString = null;    
    // Parallel vectors: the issuer, serial and fingerprint at index i all come from the same
    // reference row, so they are appended together and read with the same index.
    Vector vIssuer_ID_Reference = new Vector();
    Vector vSerial_number_Reference = new Vector();
    Vector vFingerprint_Reference = new Vector();    
    Blob mBlob;           
    byte[] aByte;
    boolean archive;
    
    // Parallel vectors for stored certificate rows, aligned by index k across issuer, serial,
    // fingerprint and encoded bytes.
    Vector vIssuer_ID_Certificate = new Vector();
    Vector vSerial_number_Certificate = new Vector();
    Vector vFingerprint_Certificate = new Vector();
    Vector vCertificate_Certificate = new Vector();    
    
    java.security.cert.CertificateFactory certificateFactory;    
    java.security.cert.X509Certificate x509Certificate;
              
    // Kept outside the try so the finally block can close whichever iterators were actually
    // created.
    NIReadMessage nIReadMessage = null;
    NIReadCertificate nIReadCertificate = null;
    
    try{
      // Get connection-ctx.
      if( connection == null ) {
        ctx = new Ctx();
      }
      else {
        ctx = new Ctx( connection );
      }

      String messageID = messageKey.getMessageID();
      String direction = messageKey.getMessageDirection();
    {
      // Statement 0, bound with ID and direction, supplies persist-until, archive flag,
      // collection, XML and the payload Blob at column positions 1 to 5.
      Object __sJT_sqlStmt46 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 0);
      ConnectionContext __sJT_dummyCtx46 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt46);

      ExecutionContext  __sJT_execCtx47 = ctx.getExecutionContext();
      java.lang.String __sJT_5 = messageID;
      java.lang.String __sJT_6 = direction;
      RTStatement __sJT_stmt47 = __sJT_execCtx47.registerStatement(__sJT_dummyCtx46, null, 0);
      RTResultSet  __sJT_rtRs47 ;
      try {
        __sJT_stmt47.setString(1, __sJT_5);
        __sJT_stmt47.setString(2, __sJT_6);
        RTResultSet __sJT_result = __sJT_execCtx47.executeQuery();
        __sJT_rtRs47 = __sJT_result;
      }
      finally {
        __sJT_execCtx47.releaseStatement();
      }
      try {

	// Exactly one row is required: none raises NoDataException, a second one raises
	// CardinalityViolationException.
	if (!__sJT_rtRs47.next())
{
          throw new NoDataException();
}
        persistUntil = ((java.sql.Timestamp) __sJT_rtRs47 .getTimestamp(1));
        aData = ((java.lang.String) __sJT_rtRs47 .getString(2));
        collection = ((java.lang.String) __sJT_rtRs47 .getString(3));
        XMLString = ((java.lang.String) __sJT_rtRs47 .getString(4));
        mBlob = (java.sql.Blob) __sJT_rtRs47 .getBlob(5);
        if (__sJT_rtRs47.next())
{
          throw new CardinalityViolationException();
}

      }
      finally {
        // Closed in finally whatever the row count; the Blob taken from the row is read after this
        // close.
        __sJT_rtRs47 .close();
      }
      }

      
      // Blob positions start at 1, so getBytes(1, length) copies the whole payload; a 5-byte Blob
      // yields 5 bytes and an empty Blob an empty array. The length is cast to int, so the payload
      // has to fit in one Java array.
      aByte = mBlob.getBytes(1,(int) mBlob.length());
      archive = true;
      // Only the exact value 'A' means archivable; 'D', null or any other value gives false.
      if( ! "A".equals( aData ) ) { archive = false; }                                                        
      
      // The result object is filled before the certificates are read, so a failure in the
      // certificate part throws and the caller never receives this partly built object.
      loggedMessage = new LoggedMessageObject( messageKey );
      loggedMessage.setPersistUntil( persistUntil );
      loggedMessage.setArchive( archive );
      loggedMessage.setCollection( collection );
      loggedMessage.setXMLString( XMLString );
      loggedMessage.setMsgBytes( aByte );

      if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}, persist until: {1}, collection: {2}, XML: {3}, archive: {4}.", new Object[]{messageKey, persistUntil, collection, XMLString, aData}); }

    {
      // Statement 1 is bound with the message ID only; the key's direction is not passed when the
      // references are selected.
      Object __sJT_sqlStmt48 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 1);
      ConnectionContext __sJT_dummyCtx48 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt48);

      ExecutionContext  __sJT_execCtx49 = ctx.getExecutionContext();
      java.lang.String __sJT_7 = messageID;
      RTStatement __sJT_stmt49 = __sJT_execCtx49.registerStatement(__sJT_dummyCtx48, null, 0);
      try {
        __sJT_stmt49.setString(1, __sJT_7);
        RTResultSet __sJT_result = __sJT_execCtx49.executeQuery();
        nIReadMessage = new NIReadMessage(__sJT_result);
      }
      finally {
        __sJT_execCtx49.releaseStatement();
      }
      }

       // All reference rows are copied into memory before the certificate rows are read.
       while ( nIReadMessage.next() )
       {  
           String _Fingerprint = null;
           
           vIssuer_ID_Reference.addElement( (String)nIReadMessage.ISSUER_DN() );
           vSerial_number_Reference.addElement( (String)nIReadMessage.SERIAL_NUMBER() );
           _Fingerprint = (String)nIReadMessage.FINGERPRINT();
           vFingerprint_Reference.addElement( _Fingerprint );
           
           if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Fingerprint in HEX: {0}.", new Object[]{_Fingerprint}); }
       }
       
    {
      // Statement 2 takes no parameters; all of its rows are copied into the four certificate
      // vectors before matching begins.
      Object __sJT_sqlStmt50 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 2);
      ConnectionContext __sJT_dummyCtx50 = ConnectionContextFactory.createFakeContext(ctx, __sJT_sqlStmt50);

      ExecutionContext  __sJT_execCtx51 = ctx.getExecutionContext();
      __sJT_execCtx51.registerStatement(__sJT_dummyCtx50, null, 0);
      try {
        RTResultSet __sJT_result = __sJT_execCtx51.executeQuery();
        nIReadCertificate = new NIReadCertificate(__sJT_result);
      }
      finally {
        __sJT_execCtx51.releaseStatement();
      }
      }

       while ( nIReadCertificate.next() )
       {
           String _Fingerprint = null;
           
           vIssuer_ID_Certificate.addElement( (String)nIReadCertificate.ISSUER_DN() );
           vSerial_number_Certificate.addElement( (String)nIReadCertificate.SERIAL_NUMBER() );
           _Fingerprint = (String)nIReadCertificate.FINGERPRINT();
           vFingerprint_Certificate.addElement( _Fingerprint );
           vCertificate_Certificate.addElement( (byte[])nIReadCertificate.CERTIFICATE() );
           
           if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Fingerprint in HEX: {0}.", new Object[]{_Fingerprint}); }
       }
       
       // Attach every stored certificate whose issuer, serial number and fingerprint match a reference of the message.
       for( int i = 0; i < vIssuer_ID_Reference.size(); i++ )
       {
          // Every reference is compared with every stored row, with no break on a match: a
          // reference matching two stored rows adds two certificates. With 2 references and 50
          // stored rows, 100 three-field comparisons are made.
          for( int k = 0; k < vIssuer_ID_Certificate.size(); k++ )
          {
             // equals is called on the reference value, so a null issuer, serial or fingerprint on
             // the reference side raises NullPointerException, while a null on the stored side
             // only fails the match.
             if( ((String)vIssuer_ID_Reference.elementAt(i)).equals( ((String)vIssuer_ID_Certificate.elementAt(k))) && 
                 ((String)vSerial_number_Reference.elementAt(i)).equals( ((String)vSerial_number_Certificate.elementAt(k))) && 
                 ((String)vFingerprint_Reference.elementAt(i)).equals( ((String)vFingerprint_Certificate.elementAt(k))) ) {
                                 
               // The factory is requested from a named security provider for each match; if that
               // provider is not installed, NoSuchProviderException becomes a LoggingException
               // below, and undecodable bytes arrive as CertificateException.
               certificateFactory = CertificateFactory.getInstance( "X.509", "IAIK" );
               x509Certificate = (X509Certificate)certificateFactory.generateCertificate(new ByteArrayInputStream( (byte[])vCertificate_Certificate.elementAt(k) ));

               // Certificates are added in reference order, and within one reference in stored-row
               // order.
               loggedMessage.addX509Certificate(x509Certificate);            

               if( LOCATION.beDebug() ) { LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "X509Certificate: {0}.", new Object[]{x509Certificate}); }
             }
          }
       }       
      
    }
    catch(NoSuchProviderException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "X509CertificateManager." + METHOD, "NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", new Object[0], e );
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{"NoSuchProviderException", METHOD, "IAIK is NOT avaiable as Security-Provider!"}, e);         
    }
    catch(DuplicateKeyException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{e.getSQLState()},  e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }   
    catch(NoDataException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "NoDataException. SQL-State: {0}", new Object[]{e.getSQLState()},  e);
        throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }   
    catch(SQLNullException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }     
    catch(SQLException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         
    }
    catch(CertificateException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "java.security.cert.CertificateException.", new Object[0], e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "" }, e);         
    }
    catch(com.sap.aii.security.lib.exception.IllegalArgumentException e){
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException.", new Object[0], e);
      throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "" }, e);         
    }
    finally {
      try {

        // Each object is closed only if it was created, so a failure before the iterators exist
        // still closes the Ctx; the iterators are closed after the Ctx.
        if( ctx != null && !keepConnection ) { ctx.close(); }

        if( nIReadMessage != null ) { nIReadMessage.close(); }
        if( nIReadCertificate != null ) { nIReadCertificate.close(); }

      }
      catch( SQLException e ) {

        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{e.getSQLState()}, e);
        if( !isGlobalTransaction && ctx != null ) { ( (Connection)ctx.getConnection() ).rollback(); }
        throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[]{ "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) }, e);         

      }  
    }
    // Reached only when every step succeeded; all failures leave the method by an exception.
    return loggedMessage;
  }

   /**
    * Reads one stored message with its payload but no certificates, through statement 3 bound with
    * ID and direction; a null key returns null and a missing row ends in a LoggingException.
    */
   public LoggedMessageObject readMessage( MessageKey messageKey) throws SQLException, LoggingException {
      final String METHOD = "readMessage( MessageKey )";
      
      if( LOCATION.beDebug() ) {
         LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[] { messageKey } );
      }

      if( messageKey == null ) {
         return null;
      }   
   
      // Stores a context
      Ctx ctx = null;
   
      // Stores an XML-String
      String XMLString = null; 
          
      // Stores the date until this message is to persist         
      Timestamp persistUntil = null;
          
      // Stores an archive flag         
      String aData = null;    
      
      // Stores the collection, the message belongs to
      String collection = null; 
      
      // Stores the resulting logged message object
      LoggedMessageObject loggedMessage = null; 
      
      try {
          // Read the message
          try {
             // Acquire a connection
             if( connection == null ) { 
                 ctx = new Ctx();
             } else {
                 ctx = new Ctx( connection );
             }

             // Collect the input parameters
             String MessageID = messageKey.getMessageID();
             String MessageDirection = messageKey.getMessageDirection();

             // Select the stored message by its ID and direction
             Object forParsing = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 3);
             // The row is read by the same positions and getters as statement 0 in
             // readMessageWithCertificates: timestamp, flag, collection, XML, then the payload
             // Blob.
             ConnectionContext dummy = ConnectionContextFactory.createFakeContext(ctx, forParsing);
             ExecutionContext sqlj$execContext = ctx.getExecutionContext();
             RTStatement sqlj$rtStatement = sqlj$execContext.registerStatement(dummy, null, 0);
             RTResultSet sqlj$streamReturn;
             try {
                sqlj$rtStatement.setString(1, MessageID);
                sqlj$rtStatement.setString(2, MessageDirection);
                sqlj$streamReturn = sqlj$execContext.executeQuery();
             } finally {
                sqlj$execContext.releaseStatement();
             }

             // Exactly one row is expected
             Blob mBlob;
             try {
                // Same single-row rule as the other readers; the result set is closed in finally
                // before the Blob is copied.
                if( !sqlj$streamReturn.next() ) {
                   throw new NoDataException();
                }
                persistUntil = sqlj$streamReturn.getTimestamp( 1);
                aData = sqlj$streamReturn.getString( 2);
                collection = sqlj$streamReturn.getString( 3);
                XMLString = sqlj$streamReturn.getString( 4);
                mBlob = sqlj$streamReturn.getBlob( 5);
                if( sqlj$streamReturn.next() ) {
                   throw new CardinalityViolationException();
                }
             } finally {
                sqlj$streamReturn.close();
             }

             // Evaluate 
             if( LOCATION.beDebug() ) {
                LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "XML-String: {0}, Collection: {1}, Persist-Until: {2}, Archive: {3}.", new Object[] { XMLString, collection, persistUntil, aData } );
             }
             // Extract the buffer 
             byte[] msgBytes = mBlob.getBytes(1, (int) mBlob.length());
         
             // Just above, the Blob is copied whole from position 1 with its length cast to int;
             // here the flag becomes false for anything but the exact value 'A'.
             boolean archive = true;
             
             if( !"A".equals( aData ) ) {
                archive = false;
             }
          
             // Create the result object
             loggedMessage = new LoggedMessageObject( messageKey );
             loggedMessage.setXMLString( XMLString );
             loggedMessage.setCollection( collection );
             loggedMessage.setPersistUntil( persistUntil );
             loggedMessage.setArchive( archive );
             loggedMessage.setMsgBytes( msgBytes );
            
          } catch( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {
             // Not expected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"IllegalArgumentException. The Value == NULL.", new Object[] {}, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, e );
          } catch( ArrayIndexOutOfBoundsException e ) {
             // Unexpected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"ArrayIndexOutOfBoundsException.", new Object[] {}, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, e );
          } catch( DuplicateKeyException e ) {
             // Duplicate key (should not occur)
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );
          } catch( NoDataException e ) {
             // No matching message found
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // A missing message is an error in this method, logged and rethrown, not an empty
             // answer.
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( SQLNullException e ) {
             // Attempt to assign NULL to a Java variable       
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }   
      } finally {   
      
          // Closes the Ctx unless keepConnection is set; a close failure is followed by a rollback
          // of local work and a LoggingException, although this method only reads.
          try {
             // Close the context    
             if( ctx != null && !keepConnection ) { 
                 ctx.close();
             }  
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // Undo the connection     
             if( !isGlobalTransaction && ctx != null ) {
                ctx.getConnection().rollback();
             }  
             // Raise an exception
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }
      } 
      
      // Return the result
      return loggedMessage;
   }

   /**
    * Reads only the envelope XML of a stored message through statement 4, bound with ID and
    * direction; a null key returns null, a missing row raises a LoggingException, and no payload
    * or metadata is loaded.
    */
   public String readMessageXML( MessageKey messageKey) throws SQLException, LoggingException {
      final String METHOD = "readMessageXML( MessageKey )";
      
      if( LOCATION.beDebug() ) {
         LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[] { messageKey } );
      }

      if( messageKey == null ) {
         return null;
      }   
   
      // Stores a context
      Ctx ctx = null;
   
      // Stores an XML-String
      String XMLString = null; 
      
      try {
          // Read the message
          try {
             // Acquire a connection
             if( connection == null ) { 
                 ctx = new Ctx();
             } else {
                 ctx = new Ctx( connection );
             }

             // Collect the input parameters
             String MessageID = messageKey.getMessageID();
             String MessageDirection = messageKey.getMessageDirection();

             // Select the XML string of the message by its ID and direction
             Object forParsing = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 4);
             ConnectionContext dummy = ConnectionContextFactory.createFakeContext(ctx, forParsing);
             ExecutionContext sqlj$execContext = ctx.getExecutionContext();
             RTStatement sqlj$rtStatement = sqlj$execContext.registerStatement(dummy, null, 0);
             RTResultSet sqlj$streamReturn;
             try {
                sqlj$rtStatement.setString(1, MessageID);
                sqlj$rtStatement.setString(2, MessageDirection);
                sqlj$streamReturn = sqlj$execContext.executeQuery();
             } finally {
                sqlj$execContext.releaseStatement();
             }

             // Exactly one row is expected
             try {
                // Exactly one row is required; its only column is the XML, which is returned as
                // given, null included.
                if( !sqlj$streamReturn.next() ) {
                   throw new NoDataException();
                }
                XMLString = sqlj$streamReturn.getString( 1);
                if( sqlj$streamReturn.next() ) {
                   throw new CardinalityViolationException();
                }
             } finally {
                sqlj$streamReturn.close();
             }

             // Evaluate 
             if( LOCATION.beDebug() ) {
                LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "XML-String: {0}.", new Object[] { XMLString } );
             }
          } catch( ArrayIndexOutOfBoundsException e ) {
             // Unexpected
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"ArrayIndexOutOfBoundsException.", new Object[] {}, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, e );
          } catch( DuplicateKeyException e ) {
             // Duplicate key (should not occur)
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );
          } catch( NoDataException e ) {
             // No matching message found
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( SQLNullException e ) {
             // Attempt to assign NULL to a Java variable       
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }   
      } finally {   
      
          try {
             // Close the context    
             if( ctx != null && !keepConnection ) { 
                 ctx.close();
             }  
          } catch( java.sql.SQLException e ) {
             // General SQLException   
             CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
             // Undo the connection     
             if( !isGlobalTransaction && ctx != null ) {
                ctx.getConnection().rollback();
             }  
             // Raise an exception
             throw new LoggingException( LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) }, e );                            
          }
      } 
      
      // Return the result
      return XMLString;
   }

    /**
     * Method to read an outbound or inbound message without message bytes from the database
     * @param pMessageKey Message key
     * @return Message or null if the message key is null
     * @exception  SQLException, LoggingException
     */
    public LoggedMessageObject readMessageWithoutMessageBytes(MessageKey pMessageKey) throws SQLException, LoggingException {
        // Bound with ID and direction through statement 5; a null key returns null and a missing
        // row ends in a LoggingException, as in readMessage.
        String METHOD = "readMessageWithoutMessageBytes( MessageKey )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(
                    CATEGORY,
                    "MessageLoggerImpl."
                            + METHOD,
                    "Message-Key: {0}.",
                    new Object[] { pMessageKey });
        } // end if

        LoggedMessageObject loggedMessageObject = null;
        if (pMessageKey == null) {
            return null;
        } // end if

        Ctx ctx = null;
        String XMLString = null;
        Timestamp persistUntil = null;
        String aData = null;
        String collection = null;

        try {
            if (connection == null) {
                ctx = new Ctx();
            } // end if
            else {
                ctx = new Ctx(connection);
            } // end if

            String messageID = pMessageKey.getMessageID();
            String direction = pMessageKey.getMessageDirection();
            RTResultSet resultSet = null;
            Object sqlj_statement = null;
            ConnectionContext dummyContext = null;
            // The row is read at the positions readMessage uses for its first four values; no Blob
            // column is read, so no message bytes are loaded.
            sqlj_statement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 5);
            dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlj_statement);
            ExecutionContext execCtx = ctx.getExecutionContext();
            String in0 = messageID;
            String in1 = direction;
            RTStatement stmt = execCtx.registerStatement(dummyContext, null, 0);

            try {
                stmt.setString(1, in0);
                stmt.setString(2, in1);
                resultSet = execCtx.executeQuery();
            }
            finally {
                execCtx.releaseStatement();
            }
            try {
                // Same single-row rule written with the branches the other way round: the
                // second-row check sits inside the found branch, the no-row case in else.
                if (resultSet.next()) {
                    persistUntil = resultSet.getTimestamp(1);
                    aData = resultSet.getString(2);
                    collection = resultSet.getString(3);
                    XMLString = resultSet.getString(4);
                    if (resultSet.next()) {
                        throw new CardinalityViolationException();
                    }
                }
                else {
                    throw new NoDataException();
                }
            }
            finally {
                resultSet.close();
            }

            if (LOCATION.beDebug()) {
                LOCATION.debugT(
                        CATEGORY,
                        "MessageLoggerImpl."
                                + METHOD,
                        "XML-String: {0}, collection: {1}, persist-until: {2}, archive: {3}.",
                        new Object[] { XMLString, collection, persistUntil, aData });
            } // end if
            // Archive flag mapping as elsewhere: only the exact value 'A' gives true.
            boolean archive = true;
            if (!"A".equals(aData)) {
                archive = false;
            } // end if
            // setMsgBytes is not called, so this method sets no payload on the returned object.
            loggedMessageObject = new LoggedMessageObject(pMessageKey);
            loggedMessageObject.setXMLString(XMLString);
            loggedMessageObject.setCollection(collection);
            loggedMessageObject.setPersistUntil(persistUntil);
            loggedMessageObject.setArchive(archive);
        } // end try
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "IllegalArgumentException. The Value == NULL.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] { "LoggingException", METHOD, "NULL", "Value" }, exc);
        } // end of catch
        catch (ArrayIndexOutOfBoundsException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "ArrayIndexOutOfBoundsException.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (DuplicateKeyException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (NoDataException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "NoDataException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLNullException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLNullException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        finally {
            try {
                // close the context unless the connection is to be kept
                if (ctx != null && !keepConnection) {
                    ctx.close();
                } // end if
            }
            // end try
            catch (SQLException sqlexc) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "MessageLoggerImpl."
                                + METHOD,
                        "SQLException. SQL-State: {0}",
                        new Object[] { sqlexc.getSQLState() },
                        sqlexc);
                // Rollback
                if (!isGlobalTransaction && ctx != null) {
                    ctx.getConnection().rollback();
                } // end if
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                        "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
            }
        } // end finally

        // Null only for a null key; every other outcome is a filled object or an exception.
        return loggedMessageObject;
    } // end of readMessageWithoutMessageBytes(MessageKey pMessageKey)

    /**
     * Method to read an outbound or inbound logging object from the database
     * @param pMessageKey Message key
     * @return LoggingObject or null if the message key is null
     * @exception  SQLException, LoggingException
     */
    public LoggingObject readLoggingObject(MessageKey pMessageKey) throws SQLException, LoggingException {
        String METHOD = "readLoggingObject( MessageKey )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(
                    CATEGORY,
                    "MessageLoggerImpl."
                            + METHOD,
                    "Message-Key: {0}.",
                    new Object[] { pMessageKey });
        } // end if

        LoggingObject loggingObject = null;

        // A null key returns null before any Ctx is opened.
        if (pMessageKey == null) {
            return null;
        } // end if

        Ctx ctx = null;
        String XMLString = null;
        String collection = null;

        try {
            if (connection == null) {
                ctx = new Ctx();
            } // end if
            else {
                ctx = new Ctx(connection);
            } // end if

            String messageID = pMessageKey.getMessageID();
            String direction = pMessageKey.getMessageDirection();

            RTResultSet resultSet = null;
            Object sqlj_statement = null;
            ConnectionContext dummyContext = null;
            // Statement 6 returns just the XML and the collection for the ID and direction; the
            // same single-row rule applies.
            sqlj_statement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 6);
            dummyContext = ConnectionContextFactory.createFakeContext(ctx, sqlj_statement);
            ExecutionContext execCtx = ctx.getExecutionContext();
            String in0 = messageID;
            String in1 = direction;
            RTStatement stmt = execCtx.registerStatement(dummyContext, null, 0);

            try {
                stmt.setString(1, in0);
                stmt.setString(2, in1);
                resultSet = execCtx.executeQuery();
            }
            finally {
                execCtx.releaseStatement();
            }
            try {
                if (resultSet.next()) {
                    XMLString = resultSet.getString(1);
                    collection = resultSet.getString(2);
                    if (resultSet.next()) {
                        throw new CardinalityViolationException();
                    }
                }
                else {
                    throw new NoDataException();
                }
            }
            finally {
                resultSet.close();
            }

            // Built after the result set is closed, from the two columns read; the debug trace
            // after it runs only when construction succeeded.
            loggingObject = new LoggingObject(XMLString, collection);

            if (LOCATION.beDebug()) {
                LOCATION.debugT(
                        CATEGORY,
                        "MessageLoggerImpl."
                                + METHOD,
                        "XML-String: {0}, collection: {1}.",
                        new Object[] { XMLString, collection });
            }
        } // end try
        catch (XMLScanException exc) {
            // An XMLScanException from the try block is logged and rethrown with its cause, like
            // the database failures below.
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "XMLScanException.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (ArrayIndexOutOfBoundsException exc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "ArrayIndexOutOfBoundsException.",
                    new Object[] {},
                    exc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD, "" }, exc);
        } // end of catch
        catch (DuplicateKeyException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (NoDataException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "NoDataException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLNullException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLNullException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        catch (SQLException sqlexc) {
            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "MessageLoggerImpl."
                            + METHOD,
                    "SQLException. SQL-State: {0}",
                    new Object[] { sqlexc.getSQLState() },
                    sqlexc);
            throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                    "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
        } // end of catch
        finally {
            try {
                // close the context unless the connection is to be kept
                if (ctx != null && !keepConnection) {
                    ctx.close();
                } // end if
            }
            // end try
            catch (SQLException sqlexc) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "MessageLoggerImpl."
                                + METHOD,
                        "SQLException. SQL-State: {0}",
                        new Object[] { sqlexc.getSQLState() },
                        sqlexc);
                // Rollback
                if (!isGlobalTransaction && ctx != null) {
                    ctx.getConnection().rollback();
                } // end if
                throw new LoggingException(LOCATION, "LoggingResourceAccessor_0100", new Object[] { "LoggingException", METHOD,
                        "SQLState: " + sqlexc.getSQLState() + ". Error-Code: " + Integer.toString(sqlexc.getErrorCode()) }, sqlexc);
            }
        } // end finally

        return loggingObject;
    }
	
	
	
	//@@end
	
	
	/**
	 * Method: readCertificates (using identification)
	 * 1. check input
	 * 2. execute Select-Requests
	 * 3. remove cached connection, if necessary
	 *
	 * Description: Read X509-Digital Certificate by Identification
	 *
	 * @param messageKey Unique message key
	 * @result X509-Digital Certificate by Identification or NULL
	 */
	public java.security.cert.Certificate[] readCertificates(
		MessageKey messageKey) 
	throws java.sql.SQLException, com.sap.aii.security.lib.exception.LoggingException {
		//@@begin readCertificates( MessageKey )
		final String METHOD = "readCertificates( MessageKey )";
		
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}.", new Object[] { messageKey } );
		}

		// A null key returns null; a message with no matching certificates returns an empty array
		// instead.
		if ( messageKey == null ) {
			return null;
		}
		
		Ctx ctx = null;

		// Final with no initialiser: the only assignment is at the end of the try and every
		// handler throws, so Java's definite-assignment rules accept the return below.
		final java.security.cert.Certificate[] aCertificate; 
		// Collects the decoded certificates in match order before they are copied into the array.
		final java.util.Vector vX509Certificate = new java.util.Vector();

		final java.util.Vector vIssuer_ID_Reference = new java.util.Vector();
		final java.util.Vector vSerial_number_Reference = new java.util.Vector();
		final java.util.Vector vFingerprint_Reference = new java.util.Vector();
		
		final java.util.Vector vIssuer_ID_Certificate = new java.util.Vector();
		final java.util.Vector vSerial_number_Certificate = new java.util.Vector();
		final java.util.Vector vFingerprint_Certificate = new java.util.Vector();
		final java.util.Vector vCertificate_Certificate = new java.util.Vector();
		
		NIReadMessage nIReadMessage = null;
		NIReadCertificate nIReadCertificate = null;

		try {
			if ( connection == null ) {
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			// Only the message ID is taken from the key; the direction is not bound to either
			// query.
			final String messageID = messageKey.getMessageID();

//@@begin newNearIterator() for NIReadMessage

Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 7);
// Statement 7 is bound with the message ID; its rows become the reference list copied into the
// three parallel vectors.
ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
String messageIdArg = messageID;
RTStatement statement = execCtx.registerStatement(dummyCtx, null, 0);
				try {
					statement.setString(1,messageIdArg);
					RTResultSet result = execCtx.executeQuery();
					nIReadMessage = new NIReadMessage(result);
				} finally {
					execCtx.releaseStatement();
				}
//@@end
			
			while(nIReadMessage.next()) {
					vIssuer_ID_Reference.addElement(nIReadMessage.ISSUER_DN());
					vSerial_number_Reference.addElement(nIReadMessage.SERIAL_NUMBER());
					final String _Fingerprint = nIReadMessage.FINGERPRINT();
					vFingerprint_Reference.addElement(_Fingerprint);
	
					if ( LOCATION.beDebug() ) {
						LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
							"Fingerprint in HEX: {0}.", new Object[] { _Fingerprint } );
					}
				}
			


//@@begin newNearIterator() for NIReadCertificate

Object sqlStatement0 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 8);
// Statement 8 takes no parameters; all rows are held in the four certificate vectors before
// matching.
ConnectionContext dummyCtx0 = ConnectionContextFactory.createFakeContext(ctx, sqlStatement0);
sqlj.runtime.ExecutionContext execCtx0 = ctx.getExecutionContext();
RTStatement stmt0 = execCtx0.registerStatement(dummyCtx0, null, 0);
				try {
					RTResultSet result = execCtx0.executeQuery();
					nIReadCertificate = new NIReadCertificate(result);
				} finally {
					execCtx0.releaseStatement();
				}
//@@end
	
			while ( nIReadCertificate.next() ) {
					vIssuer_ID_Certificate.addElement(nIReadCertificate.ISSUER_DN());
					vSerial_number_Certificate.addElement(nIReadCertificate.SERIAL_NUMBER());
					final String _Fingerprint = nIReadCertificate.FINGERPRINT();
					vFingerprint_Certificate.addElement(_Fingerprint);
					vCertificate_Certificate.addElement(nIReadCertificate.CERTIFICATE());
	
					if ( LOCATION.beDebug() ) {
						LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
							"Fingerprint in HEX: {0}.", new Object[] { _Fingerprint } );
					}
				}

			// Compare X509Certificates identification over reference table 
			for ( int i = 0; i < vIssuer_ID_Reference.size(); i++ ) {
				// Example: references (CN=A, 5, F1) and (CN=B, 9, F2) against stored rows for both
				// plus one unrelated row decode two certificates, in reference order; the
				// unrelated row is never decoded.
				for ( int k = 0; k < vIssuer_ID_Certificate.size(); k++ ) {
					// As in readMessageWithCertificates, equals is called on the reference value,
					// so a null there raises NullPointerException, while a null stored value only
					// fails the match.
					if ( ( ( (String)vIssuer_ID_Reference.elementAt( i ) ).equals( 
							   (String)vIssuer_ID_Certificate.elementAt( k ) ) ) 
						&& ( ( (String)vSerial_number_Reference.elementAt( i ) ).equals( 
								   (String)vSerial_number_Certificate.elementAt( k ) ) )
						&& ( ( (String)vFingerprint_Reference.elementAt( i ) ).equals( 
								   (String)vFingerprint_Certificate.elementAt( k ) ) ) ) {
						// Generate certificates
						final java.security.cert.CertificateFactory certificateFactory = 
							java.security.cert.CertificateFactory.getInstance( "X.509", "IAIK" );
						// Each match decodes the stored bytes through a factory from a named
						// security provider; a missing provider or undecodable bytes become a
						// LoggingException.
						final java.security.cert.X509Certificate x509Certificate =
						(java.security.cert.X509Certificate) certificateFactory.generateCertificate( 
							new java.io.ByteArrayInputStream(
							(byte[]) vCertificate_Certificate.elementAt( k ) ) );
						vX509Certificate.addElement( x509Certificate );
						
						if ( LOCATION.beDebug() ) {
							LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
								"X509Certificate: {0}.", new Object[] { x509Certificate } );
						}
					}
				}
			}
			
			// Sized from the vector, so the result has one entry per match, duplicates included,
			// and zero entries when nothing matched.
			aCertificate = new java.security.cert.Certificate[ vX509Certificate.size() ];
			// toArray yields Object[]; System.arraycopy checks each element against the
			// Certificate[] target at run time, which succeeds because only X509Certificate
			// objects were added.
			System.arraycopy(vX509Certificate.toArray(), 0, aCertificate, 0, vX509Certificate.size());
		} catch ( java.security.NoSuchProviderException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "X509CertificateManager." + METHOD,
				"NoSuchProviderException. IAIK is NOT avaiable as Security-Provider!", 
				new Object[ 0 ], e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"NoSuchProviderException", METHOD, 
					"IAIK is NOT avaiable as Security-Provider!" }, e );
		} catch ( DuplicateKeyException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"DuplicateKeyException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( NoDataException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"NoDataException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( sqlj.runtime.SQLNullException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"SQLNullException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.sql.SQLException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"SQLException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.security.cert.CertificateException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
				"java.security.cert.CertificateException.", new Object[ 0 ], e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, "" }, e );
		} finally {
			try { 
				// The Ctx is closed before the iterators; each close runs only for objects that
				// were created.
				if ( ctx != null && !keepConnection ) {
					ctx.close();
				}
				if (nIReadMessage != null) {
					nIReadMessage.close();
				}
				if (nIReadCertificate != null) {
					nIReadCertificate.close();
				}
			} catch( java.sql.SQLException sqle ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[] { sqle.getSQLState() }, sqle );
				if ( !isGlobalTransaction ) {
					if ( ctx != null ) {
						ctx.getConnection().rollback();
					}
				}

				throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
					"LoggingResourceAccessor_0100", new Object[] { 
						"LoggingException", METHOD, 
						"SQLState: " + sqle.getSQLState() + ". Error-Code: " + 
						Integer.toString( sqle.getErrorCode() ) }, sqle );
			}
		}
		
		return aCertificate;
		//@@end
	}
	
	/**
	 * Method: readMessageBytes
	 * 1. check input
	 * 2. execute Read-Request
	 * 3. remove cached connection, if necessary
	 *
	 * Description: Reads message bytes from log
	 *
	 * @param messageKey Unique message key
	 * @result Message bytes or NULL
	 */
	public byte[] readMessageBytes(MessageKey messageKey)
		throws java.sql.SQLException, com.sap.aii.security.lib.exception.LoggingException {
		//@@begin readMessageBytes( MessageKey )
		final String METHOD = "readMessageBytes( MessageKey )";
		
		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}.", new Object[] { messageKey } );
		}

		// A null key returns null before any Ctx is opened; a key without a stored row raises a
		// LoggingException.
		if ( messageKey == null ) {
			return null;
		}

		Ctx ctx = null;

		java.sql.Blob localMsgBlob = null;
		byte[] msgBytes = null;
		
		try {
			if ( connection == null ) {
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			final String messageID = messageKey.getMessageID();
			final String direction = messageKey.getMessageDirection();




//@@begin singleSelect for MESSAGE_BYTES

java.sql.Blob nativeSelectResult0 = null;
// Statement 9, bound with ID and direction, yields only the payload Blob.
Object sqlStatement0 = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 9);
ConnectionContext dummyCtx0 = ConnectionContextFactory.createFakeContext(ctx, sqlStatement0);
ExecutionContext execCtx0 = ctx.getExecutionContext();
String messageIdArg = messageID;
String directionArg = direction;
RTStatement stmt = execCtx0.registerStatement(dummyCtx0, null, 0);
RTResultSet _result;
try {
	stmt.setString(1,messageIdArg);
	stmt.setString(2,directionArg);
	_result = execCtx0.executeQuery();
} finally {
	execCtx0.releaseStatement();
}
try {
	// One row is required: none raises NoDataException, a second raises
	// CardinalityViolationException; the result set is closed in finally either way.
	boolean _hasnext = _result.next();
	if (!_hasnext) {
		throw new NoDataException();
	} else {
		nativeSelectResult0 = (java.sql.Blob) _result.getBlob(1);
	}
	boolean _hasnext1 = _result.next();
	if (_hasnext1)
		throw new CardinalityViolationException();
} finally {
	_result.close();
}
// The Blob outlives the closed result set and is then copied whole from position 1 with its length
// cast to int; a zero-length Blob gives an empty array.
localMsgBlob = nativeSelectResult0;
//@@end
			msgBytes = localMsgBlob.getBytes( 1L, (int) localMsgBlob.length() );
		} catch ( DuplicateKeyException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"DuplicateKeyException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( NoDataException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"NoDataException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( sqlj.runtime.SQLNullException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"SQLNullException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} catch ( java.sql.SQLException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
				"MessageLoggerImpl." + METHOD,
				"SQLException. SQL-State: {0}", 
				new Object[] { e.getSQLState() }, e );
			throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
				"LoggingResourceAccessor_0100", new Object[] { 
					"LoggingException", METHOD, 
					"SQLState: " + e.getSQLState() + ". Error-Code: " + 
					Integer.toString( e.getErrorCode() ) }, e );
		} finally {
			try { 
				if ( ctx != null && !keepConnection ) {
					ctx.close();
				}
			} catch( java.sql.SQLException sqle ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
					"MessageLoggerImpl." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[] { sqle.getSQLState() }, sqle );
				if ( !isGlobalTransaction ) {
					if ( ctx != null ) {
						ctx.getConnection().rollback();
					}
				}

				throw new com.sap.aii.security.lib.exception.LoggingException( LOCATION,
					"LoggingResourceAccessor_0100", new Object[] { 
						"LoggingException", METHOD, 
						"SQLState: " + sqle.getSQLState() + ". Error-Code: " + 
						Integer.toString( sqle.getErrorCode() ) }, sqle );
			}
		}
		
		return msgBytes;
		//@@end
	}

	/**
	 * Migrates the adapter direction of the stored CPA settings.
	 * 
	 * @exception SQLException
	 *                Database errors.
	 * @exception LoggingException
	 *                Logging errors.
	 */
	public void migrateData() throws SQLException, LoggingException
	{
		final String METHOD = "migrateData()";
		Ctx ctx = null;
		String migrate_DB = null;
		// Values of the migration state column, by their use in this method: N is the value that
		// starts a run, R is written as the run begins, Y after every row was rewritten, and E by
		// the finally block when the run did not complete.
		final String MIGRATE_DB_N_CONSTANT = "N";
		final String MIGRATE_DB_R_CONSTANT = "R";
		final String MIGRATE_DB_Y_CONSTANT = "Y";
		final String MIGRATE_DB_E_CONSTANT = "E";
		// Key of the state row; every state read and update binds it as an int, and the read
		// expects exactly one row.
		final int KEY_FIELD_CONSTANT = 1;
		// Rows whose stored direction equals this value are the ones selected for rewriting, and
		// it is bound again in every per-row update.
		final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";
		// this flag is set implicite (for coding errors - e.g. NULL-Pointer
		// exceptions also)
		boolean migrationSucceeded = false;
		// Kept outside the try so the innermost finally can close it after the state update.
		NIMigrate nIMigrate = null;
		try
		{
			if(connection == null){
				ctx = new Ctx();
			}
			else{
				ctx = new Ctx(connection);
			}  
			// Auto-commit is off for local work, so the R mark, the direction updates and the Y
			// mark commit together.
			if(isGlobalTransaction == false){
				ctx.getConnection().setAutoCommit(false);
			}
			// Get the information about possible supplied migrationflag
			{
				// Statement 10 binds key 1 and 'N'. No row raises NoDataException, which the
				// handler below treats as a finished run, so the migration is skipped and no E is
				// written.
				Object sqlj_sections = MessageLoggerImpl_SJStatements
						.getSqlStatement(ctx, 10);
				ConnectionContext sqlj_context0 = ConnectionContextFactory
						.createFakeContext(ctx, sqlj_sections);
				ExecutionContext sqlj_execContext = ctx.getExecutionContext();
				RTStatement sqlj_statement = sqlj_execContext
						.registerStatement(sqlj_context0, null, 0);
				RTResultSet sqlj_resultSet1;
				try
				{
					sqlj_statement.setInt(1, KEY_FIELD_CONSTANT);
					sqlj_statement.setString(2, MIGRATE_DB_N_CONSTANT);
					sqlj_resultSet1 = sqlj_execContext.executeQuery();
				}
				finally
				{
					sqlj_execContext.releaseStatement();
				}
				// exactly one row is expected
				try
				{
					if (!sqlj_resultSet1.next())
					{
						throw new NoDataException();
					}
					// The value is compared with N below; a row carrying any other value skips the
					// migration and falls through to the commit.
					migrate_DB = sqlj_resultSet1.getString(1);
					if (sqlj_resultSet1.next())
					{
						throw new CardinalityViolationException();
					}
				}
				finally
				{
					sqlj_resultSet1.close();
				}
			}
			if(MIGRATE_DB_N_CONSTANT.equals(migrate_DB)){
				// Set the migration flag to R
				{
					// Statement 11 records R for key 1 before any data changes; with auto-commit
					// off it becomes durable only with the final commit.
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 11);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_R_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// Get the row from DB which contains CPA-Settings with default
				// value of adapter-direction
				{
					// Statement 12, bound with DEFAULT, selects the rows to rewrite; the iterator
					// is kept in nIMigrate so the finally block can close it.
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 12);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, DIRECTION_DEFAULT_CONSTANT);
						RTResultSet sqlj_resultSet1 = sqlj_execContext
								.executeQuery();
						nIMigrate = new NIMigrate(sqlj_resultSet1);
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// Rows are rewritten one at a time; the first row that cannot be parsed or carries
				// an unusable direction stops the whole run, and no row is skipped.
				while (nIMigrate.next())
				{
					// 1. Determine the adapter direction by parsing the
					// CPA_SETTINGS with the SAX-Parser
					String xmlstring = null;
					String messageID = nIMigrate.MSG_ID();
					xmlstring = nIMigrate.CPA_SETTINGS();
					// The XML text is re-encoded as UTF-8 for the parser; a null CPA_SETTINGS
					// value throws NullPointerException here, which leaves migrationSucceeded
					// false.
					InputStream byteStream = new ByteArrayInputStream(
						xmlstring.getBytes("UTF-8"));
					// SAXParserAdapter parses the stream and exposes the Adapter it found; a
					// SAXException raised while parsing is handled below with a rollback.
					SAXParserAdapter sp = new SAXParserAdapter(byteStream);
					Adapter adapterData = sp.getAdapter();
					// A missing adapter, direction or direction value each throws a
					// LoggingException naming the message ID; migrationSucceeded stays false, so
					// the finally block marks E.
					if (adapterData == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										Adapter.class.getName() },
								null);
					}
					else if (adapterData.getAdapterDirection() == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										"Adapter-Direction" }, null);
					}
					String direction = adapterData.getAdapterDirection()
							.getValue();
					if (direction == null)
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0101",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"NULL for Message-ID: " + messageID,
										"Adapter-Direction-Value" }, null);
					}
					// Example: a parsed value 'Inbound' is written as 'INBOUND'; 'both' stops the
					// run with a LoggingException.
					String upperCase_Direc = direction
							.toUpperCase(Locale.ENGLISH);
					if ("INBOUND".equals(upperCase_Direc)
							|| "OUTBOUND".equals(upperCase_Direc))
					{
						// 2. Update the value of adapter-direction
						{
							// Statement 13 binds the new direction, the message ID and DEFAULT, in
							// that order.
							Object sqlj_sections = MessageLoggerImpl_SJStatements
									.getSqlStatement(ctx, 13);
							ConnectionContext sqlj_context0 = ConnectionContextFactory
									.createFakeContext(ctx, sqlj_sections);
							ExecutionContext sqlj_execContext = ctx
									.getExecutionContext();
							RTStatement sqlj_statement = sqlj_execContext
									.registerStatement(sqlj_context0, null, 0);
							try
							{
								sqlj_statement.setString(1, upperCase_Direc);
								sqlj_statement.setString(2, messageID);
								sqlj_statement.setString(3,
										DIRECTION_DEFAULT_CONSTANT);
								sqlj_execContext.executeUpdate();
							}
							finally
							{
								sqlj_execContext.releaseStatement();
							}
						}
						if (LOCATION.beDebug())
						{
							LOCATION
									.debugT(
											CATEGORY,
											"MessageLoggerImpl.migrateData()",
											"Data-Migration for Message-ID: {0}, Adapter-Direction: {1} done.",
											new Object[]
											{ messageID, upperCase_Direc });
						}
					}
					else
					{
						throw new LoggingException(
								LOCATION,
								"LoggingResourceAccessor_0100",
								new Object[]
								{
										LoggingException.class
												.getSimpleName(),
										METHOD,
										"The Adapter-Direction-Value is eather INBOUND nor OUTBOUND instead: "
												+ upperCase_Direc
												+ " for Message-ID: "
												+ messageID }, null);
					}
				}
				// Set the migration flag to Y
				{
					// Statement 14 records Y only after the loop handled every selected row.
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 14);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_Y_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
			}
			// For local work this single commit makes R, all direction updates and Y durable
			// together; the finally block commits again, with nothing new unless E was written
			// there.
			if(isGlobalTransaction == false){
				ctx.getConnection().commit();
			}
			// Set only after the commit returned, so a failing commit still leads to E in the
			// finally block.
			migrationSucceeded = true;
			if (CATEGORY.beInfo())
			{
				CATEGORY.infoT(LOCATION, "MessageLoggerImpl.migrateData()",
						"Data-Migration successfully finished.", new Object[] {});
			}
		}
		catch (NoDataException sqljException)
		{
			// No row with status N: nothing to migrate, the stored status is kept
			migrationSucceeded = true;
			// Because migrationSucceeded is set here, the finally block writes no E; its commit
			// still runs for local work, with nothing from this method to make durable.
			if (LOCATION.beDebug())
			{
				LOCATION
						.debugT(
								CATEGORY,
								"MessageLoggerImpl.migrateData()",
								"NoDataException. SQL-State: {0}, Error-Code: {1}.",
								new Object[]
								{ sqljException.getSQLState(),
										new Integer(sqljException.getErrorCode()) });
			}
			if (CATEGORY.beInfo())
			{
				CATEGORY.infoT(LOCATION, "MessageLoggerImpl.migrateData()",
						"Data-Migration successfully finished.", new Object[] {});
			}
		}
		catch (SQLNullException sqljException)
		{
			try
			{
				// Each failure handler rolls back local work first, discarding R and any direction
				// updates, so the E written in finally is the only change the commit there makes
				// durable.
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							com.sap.tc.logging.Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"SQLNullException. SQL-State: {0}",
							new Object[]
							{ sqljException.getSQLState() },
							sqljException);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"SQLState: "
									+ sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		catch (DuplicateKeyException sqljException)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							com.sap.tc.logging.Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"DuplicateKeyException. SQL-State: {0}",
							new Object[]
							{ sqljException.getSQLState() },
							sqljException);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"SQLState: "
									+ sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		catch (UnsupportedEncodingException e)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"UnsupportedEncodingException. The UTF-8 encoding is not supported.",
							new Object[] {}, e);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{ LoggingException.class.getSimpleName(), METHOD,
							"The UTF-8 encoding is not supported." }, e);
		}
		catch (SAXException e)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY
					.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"MessageLoggerImpl.migrateData()",
							"SAXException. The underlying parser throws a SAXException while parsing.",
							new Object[] {}, e);
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]
					{
							LoggingException.class.getSimpleName(),
							METHOD,
							"The underlying parser throws a SAXException while parsing." },
					e);
		}
		catch (SQLException sqljException)
		{
			try
			{
				if (isGlobalTransaction == false && ctx != null)
				{
					ctx.getConnection().rollback();
				}
			}
			catch (SQLException ex)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
						"MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}; Error-Code: {1}",
						new Object[] { ex.getSQLState(),
								Integer.toString(ex.getErrorCode()) }, ex);
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + ex.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(ex.getErrorCode()) },
						ex);
			}
			CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
					LOCATION, "MessageLoggerImpl.migrateData()",
					"SQLException. SQL-State: {0}",
					new Object[] { sqljException.getSQLState() }, sqljException);
			throw new LoggingException(LOCATION,
					"LoggingResourceAccessor_0100", new Object[] {
							LoggingException.class.getSimpleName(), METHOD,
							"SQLState: " + sqljException.getSQLState()
									+ ". Error-Code: "
									+ Integer.toString(sqljException
											.getErrorCode()) }, sqljException);
		}
		finally
		{
			try
			{
				// Set the migration flag to E
				if (!migrationSucceeded && ctx != null)
				{
					// Statement 15 writes E for key 1 when the run did not complete; this includes
					// exceptions none of the handlers above catch, such as runtime exceptions,
					// since migrationSucceeded is still false then.
					Object sqlj_sections = MessageLoggerImpl_SJStatements
							.getSqlStatement(ctx, 15);
					ConnectionContext sqlj_context0 = ConnectionContextFactory
							.createFakeContext(ctx, sqlj_sections);
					ExecutionContext sqlj_execContext = ctx
							.getExecutionContext();
					RTStatement sqlj_statement = sqlj_execContext
							.registerStatement(sqlj_context0, null, 0);
					try
					{
						sqlj_statement.setString(1, MIGRATE_DB_E_CONSTANT);
						sqlj_statement.setInt(2, KEY_FIELD_CONSTANT);
						sqlj_execContext.executeUpdate();
					}
					finally
					{
						sqlj_execContext.releaseStatement();
					}
				}
				// This commit runs on every path, success or failure, so the E flag survives the
				// rollback done in the catch blocks. Without a Ctx there is nothing to commit.
				if(isGlobalTransaction == false && ctx != null){
					ctx.getConnection().commit();
				}
			}
			catch (SQLException e)
			{
				// A failure while writing E or committing is logged, local work is rolled back and
				// a new LoggingException is thrown; if a handler above was already throwing, this
				// one replaces it.
				CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
						LOCATION, "MessageLoggerImpl.migrateData()",
						"SQLException. SQL-State: {0}",
						new Object[] { e.getSQLState() }, e);
				if(isGlobalTransaction == false && ctx != null){
					ctx.getConnection().rollback();
				}
				throw new LoggingException(LOCATION,
						"LoggingResourceAccessor_0100", new Object[] {
								LoggingException.class.getSimpleName(), METHOD,
								"SQLState: " + e.getSQLState()
										+ ". Error-Code: "
										+ Integer.toString(e.getErrorCode()) },
						e);
			}
			finally
			{
				try
				{
					// Runs last, after the E update and its commit, so the Ctx was still open for
					// statement 15; it is closed unless keepConnection is set, then the iterator
					// is closed.
					if (ctx != null && keepConnection == false)
					{
						ctx.close();
					}
					if (nIMigrate != null)
					{
						nIMigrate.close();
					}
				}
				catch (SQLException e)
				{
					CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,
							LOCATION, "MessageLoggerImpl.migrateData()",
							"SQLException. SQL-State: {0}",
							new Object[] { e.getSQLState() }, e);
					if(isGlobalTransaction == false && ctx != null){
						ctx.getConnection().rollback();
					}
					throw new LoggingException(LOCATION,
							"LoggingResourceAccessor_0100", new Object[] {
									LoggingException.class.getSimpleName(),
									METHOD,
									"SQLState: " + e.getSQLState()
											+ ". Error-Code: "
											+ Integer.toString(e.getErrorCode()) },
							e);
				}
			}
		}
	}

  /**
   * Reruns a migration that stopped in state E, mirroring migrateData with statements 16 to 21: it
   * reads the key-1 state with E bound, and only if the value is E marks R, rewrites every
   * DEFAULT-direction row from its parsed CPA_SETTINGS, marks Y and commits. No state row ends
   * quietly as success; other failures leave E written again by the finally block.
   */
  public void forceDataMigration() throws java.sql.SQLException, LoggingException {
    final String METHOD = "forceDataMigration()";
    Ctx ctx = null;
    String migrate_DB = null;
    final String MIGRATE_DB_R_CONSTANT = "R";
    final String MIGRATE_DB_Y_CONSTANT = "Y";
    final String MIGRATE_DB_E_CONSTANT = "E";
    final int KEY_FIELD_CONSTANT = 1;
    final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";
    boolean migrationSucceeded = false;
    NIMigrate nIMigrate = null;

    // The outer try exists to attach the finally block that writes E and releases resources after
    // the inner handlers have run.
    try {
      try {
        if (connection == null) {
          ctx = new Ctx();
        } else {
          ctx = new Ctx(connection);
        } // end if/else
        // Auto-commit is off for local work so that R, the row updates and Y commit as one unit.
        if (!isGlobalTransaction) {
          ctx.getConnection().setAutoCommit(false);
        } // end if

        {
          // begin connection context
          sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,16));
          // begin execution context
          sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
          // sql call and return variables
          RTResultSet rtRs = null;
          RTStatement rtStmt = null;
          // Column position passed to getString below; 1 reads the first and only column used.
          int _jCtbInd_0 = 1;

          // read the migration state
          // registerStatement
          rtStmt = execCtx.registerStatement(connCtx, null, 0);
          // Statement 16 is bound with key 1 and E; the single-row rule below raises
          // NoDataException when nothing comes back, which ends the call as a success.
          try {
            rtStmt.setInt(1, KEY_FIELD_CONSTANT);
            rtStmt.setString(2, MIGRATE_DB_E_CONSTANT);
            rtRs = execCtx.executeQuery();
          } // end try
          finally {
            execCtx.releaseStatement();
          } // end finally
          try {
            // if no data was returned from the executed statement, throw an exception
            if (!rtRs.next()) {
              throw new NoDataException();
            } // end if
            migrate_DB = rtRs.getString(_jCtbInd_0);
            if (rtRs.next()) {
              throw new CardinalityViolationException();
            } // end if
          } // end try
          finally {
            rtRs.close();
          } // end finally
        } // end connection context
        // Rewriting runs only when the state read back is exactly E.
        if (MIGRATE_DB_E_CONSTANT.equals(migrate_DB)) {
          // set the migration state to R
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,17));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            // Statement 17 marks R before any data changes.
            try {
              rtStmt.setString(1, MIGRATE_DB_R_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,18));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // sql call and return variables
            RTResultSet rtRs = null;
            RTStatement rtStmt = null;

            // query the records for the default direction
            // registerStatement
            rtStmt = execCtx.registerStatement(connCtx, null, 0);
            // Statement 18, bound with DEFAULT, supplies the rows to rewrite; nIMigrate keeps the
            // iterator for the closing finally block.
            try {
              rtStmt.setString(1, DIRECTION_DEFAULT_CONSTANT);
              rtRs = execCtx.executeQuery();
              nIMigrate = new NIMigrate(rtRs);
            } // end try
            finally {
              execCtx.releaseStatement();
            } // end finally
          } // end connection context

          // Same per-row rules as migrateData: parse, require adapter, direction and value, accept
          // only INBOUND or OUTBOUND in any case, and stop the whole run at the first bad row.
          while (nIMigrate.next()) {
            String messageID = nIMigrate.MSG_ID();
            String XMLString = nIMigrate.CPA_SETTINGS();

            // get the Adapter for current Record.
            InputStream inputStream = new java.io.ByteArrayInputStream(XMLString.getBytes("UTF-8"));
            SAXParserAdapter parser = new SAXParserAdapter(inputStream);
            Adapter adapterData = parser.getAdapter();

            // These checks name the method by a literal string rather than METHOD; the text is the
            // same either way.
            if (adapterData == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,Adapter.class.getName() },null);
            } // end if (adapterData == null)
            if (adapterData.getAdapterDirection() == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,"Adapter-Direction" },null);
            } // end if (adapterData.getAdapterDirection() == null)
            String direction = adapterData.getAdapterDirection().getValue();
            if (direction == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,"Adapter-Direction-Value" },null);
            } // end if (direction == null)
            // Locale.ENGLISH keeps 'inbound' turning into 'INBOUND' whatever the default locale.
            String upperCaseDirection = direction.toUpperCase(java.util.Locale.ENGLISH);
            if (!(("INBOUND".equals(upperCaseDirection) || "OUTBOUND".equals(upperCaseDirection)))) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException","forceDataMigration()","The Adapter-Direction-Value is eather INBOUND nor OUTBOUND instead: " + upperCaseDirection + " for Message-ID: " + messageID },null);
            } // end if ( !("INBOUND".equals(upperCaseDirection)
              // || "OUTBOUND".equals(upperCaseDirection)) )

            // update the record for the current Message-ID
            {
              // begin connection context
              sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,19));
              // begin execution context
              sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
              // registerStatement
              RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
              // Statement 19 binds the upper-cased direction, the message ID and DEFAULT, in that
              // order.
              try {
                rtStmt.setString(1, upperCaseDirection);
                rtStmt.setString(2, messageID);
                rtStmt.setString(3, DIRECTION_DEFAULT_CONSTANT);
                execCtx.executeUpdate();
              } finally {
                execCtx.releaseStatement();
              }
            } // end connection context
            if (LOCATION.beDebug()) {
              LOCATION.debugT(CATEGORY,"MessageLoggerImpl." + METHOD,"Data-Migration for Message-ID: {0}, Adapter-Direction: {1} done.",new Object[] { messageID, upperCaseDirection } );
            } // end if ( LOCATION.beDebug() )
          } // end while (nIMigrate.next())
          // set the migration state to Y
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,20));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            // Statement 20 records Y only after every selected row was rewritten.
            try {
              rtStmt.setString(1, MIGRATE_DB_Y_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
        } // end if ( MIGRATE_DB_E_CONSTANT.equals(migrate_DB) )
        // Outside a global transaction the R mark, all updates and Y become durable together here.
        if (!isGlobalTransaction) {
          ctx.getConnection().commit();
        } // end if ( !isGlobalTransaction )
        // Set after the commit returned, so a commit failure still leads to E in the finally
        // block.
        migrationSucceeded = true;
        if (CATEGORY.beInfo()) {
          CATEGORY.infoT(LOCATION,"MessageLoggerImpl." + METHOD,"Data-Migration successfully finished.",new Object[] { } );
        } // end if ( CATEGORY.beInfo() )
      }
      catch (org.xml.sax.SAXException e) {
        // Every failure handler first rolls back local work, which discards R and any updates,
        // then logs and rethrows; the finally block then writes E.
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SAXException. The underlying parser throws a SAXException while parsing.",new Object[] { },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"The underlying parser throws a SAXException while parsing." },e);
      } // end catch ( org.xml.sax.SAXException e )
      catch (java.io.UnsupportedEncodingException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"UnsupportedEncodingException. The UTF-8 encoding is not supported.",new Object[] { },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"The UTF-8 encoding is not supported." },e);
      } // end catch ( java.io.UnsupportedEncodingException e )
      catch (com.sap.sql.DuplicateKeyException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( com.sap.sql.DuplicateKeyException e )
      catch (NoDataException e) {
        // no data migration necessary, so the flag is left in its current state
        migrationSucceeded = true;
        // Setting migrationSucceeded here keeps the finally block from writing E after the state
        // read found no row for E.
        if (LOCATION.beDebug()) {
          LOCATION.debugT(CATEGORY,"MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}, Error-Code: {1}.",new Object[] { e.getSQLState(), new Integer(e.getErrorCode()) } );
        } // end if ( LOCATION.beDebug() )
        if (CATEGORY.beInfo()) {
          CATEGORY.infoT(LOCATION,"MessageLoggerImpl." + METHOD,"Data-Migration successfully finished.",new Object[] { } );
        } // end if ( CATEGORY.beInfo() )
      } // end catch ( NoDataException e )
      catch (sqlj.runtime.SQLNullException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( sqlj.runtime.SQLNullException e )
      catch (java.sql.SQLException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch (java.sql.SQLException ex)
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( java.sql.SQLException e )
    }
    finally
    {
      try {
        // Any path that leaves migrationSucceeded false lands here, and the state row with key 1
        // is reset to E so a later call starts the migration again. The reset is then committed
        // on its own unless a global transaction owns the connection.
        if (!(migrationSucceeded) && ctx != null) {
          // set the migration state back to E
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,21));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            // Statement 21 writes E for key 1; as in migrateData, runtime exceptions that no
            // handler catches also arrive here with migrationSucceeded false.
            try {
              rtStmt.setString(1, MIGRATE_DB_E_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
        } // end if ( !(migrationSucceeded) )
        if (!(isGlobalTransaction) && ctx != null) {
          ctx.getConnection().commit();
        } // end if ( !(isGlobalTransaction) )
      } catch (java.sql.SQLException e) {
        // If writing E or committing fails, local work is rolled back and a new LoggingException
        // is thrown, replacing any exception a handler above was already throwing.
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        if (!(isGlobalTransaction)) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          } // end if ( ctx != null )
        } // end if ( !(isGlobalTransaction) )
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( java.sql.SQLException e )
      finally {
        try {
          // Closing happens after the state update and commit, so the Ctx was still open for
          // statement 21; the Ctx is closed unless keepConnection is set, then the iterator.
          if (!(ctx == null) && !keepConnection) {
            ctx.close();
          } // end if ( !(ctx == null) && !keepConnection )
          if (!(nIMigrate == null)) {
            nIMigrate.close();
          } // end if ( !(nIMigrate == null) )
        } // end try
        catch (java.sql.SQLException e) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
        } // end catch ( java.sql.SQLException e )
      } // end finally
    }
  }

	// *****************************************************************
	// Methods
	// *****************************************************************

	/* 
	 * Moves the logged message with the given MessageKey from the search
	 * collection to the update collection.
	 * 
	 * @return			Returns the logged message with the given MessageKey
	 * 					if exists.
	 * 
	 * @throws			SQLException
	 * @throws			LoggingException
	 */
	public LoggedMessageObject
			updateCollectionEntryForMessageID(
					MessageKey messageKey, 
					String sCollection, 
					String uCollection
			)
			throws SQLException, LoggingException {

		final String METHOD = 
				"updateCollectionEntryForMessageID( "
						+ "MessageKey, String, String )";

		// **************************************************************
		// Trace parameter
		// **************************************************************

		if ( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, 
					"MessageLoggerImpl" + "."
						+ METHOD,
					"Message-Key: {0}; "
						+ "search collection: {1}; "
						+ "update collection: {2}.",
					new Object[]	{
		                         			messageKey,
											sCollection,
		                         			uCollection
		                 			});
		}

		// **************************************************************
		// Check parameter
		// **************************************************************

		if ( messageKey == null ) {
			// A null key, or a null or empty target collection, returns null before any Ctx is
			// opened, so a null result does not say whether the message exists.
			return null;
		}
		if ( uCollection == null ) {
			return null;
		}
		if ( "".equals( uCollection ) ) {
			return null;
		}
		// 127 characters is the longest accepted target name; a 128-character name throws before
		// any Ctx is opened.
		if ( uCollection.length() 
				> 127 ) {

			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
									"LoggingException",
									METHOD,
		                         	"The length of the Update-Collection exeeds "
										+ Integer.toString( 
												127 )
	                 				},
					null);
		}

		Ctx ctx = null;
		LoggedMessageObject loggedMessage = null;

		try {

			// **********************************************************
			// Create connection's context iterator or use hold
			// connection
			// **********************************************************

			if ( connection == null ) {
				ctx = new Ctx();
			} else {
				ctx = new Ctx( connection );
			}

			// Auto-commit is off for local work, so the read and the update below commit or roll
			// back together.
			if ( !isGlobalTransaction ) {
				ctx.getConnection().setAutoCommit( false );
			}

			String messageID = 
					messageKey.getMessageID();
			String direction =
					messageKey.getMessageDirection();

			// **********************************************************
			// Reading old collection entry
			// **********************************************************

			String XMLString = null;
			// Declared before the branches because either query fills them and the code after the
			// branches uses them.
			Blob mBlob = null;

			// A null search collection becomes the single blank that logMessage stores for new
			// rows, and statement 22 is used; a non-null one is checked for emptiness and length
			// and read through statement 23. Both bind ID, direction and collection in that order.
			if ( sCollection == null ) {
				sCollection = " ";
				{
					Object sqlStmt =
						MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 22 );
					ConnectionContext dummyCtx =
						ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
					ExecutionContext execCtx =
						ctx.getExecutionContext();
					String arg1 = messageID;
					String arg2 = direction;
					String arg3 = sCollection;
					RTStatement stmt =
						execCtx.registerStatement( dummyCtx, null, 0 );
					RTResultSet rtRs;
					try {
						stmt.setString( 1, arg1 );
						stmt.setString( 2, arg2 );
						stmt.setString( 3, arg3 );
						RTResultSet result =
							execCtx.executeQuery();
						rtRs = result;
					} finally {
						execCtx.releaseStatement();
					}
					try {
						// One row is required in the searched collection: none raises
						// NoDataException, which ends the call with null, and a second raises
						// CardinalityViolationException.
						if ( !rtRs.next() ) {
							throw new NoDataException();
						}
						XMLString = rtRs.getString( 1 );
						mBlob = rtRs.getBlob( 2 );
						if ( rtRs.next() ) {
							throw new CardinalityViolationException();
						}
					} finally {
						rtRs.close();
					}
				}
			} else {
				// An explicitly empty search collection is refused, unlike null, which stands for
				// the blank default.
				if ( "".equals( sCollection ) ) {
					throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0101",
						new Object[]	{
										"LoggingException",
										METHOD,
										"EMPTY",
										"Search-Collection"
			                 			},
						null);					
				}
				// The search collection has the same 127-character limit as the target collection.
				if ( sCollection.length() 
						> 127 ) {
					throw new LoggingException(
							LOCATION,
							"LoggingResourceAccessor_0100",
							new Object[]	{
											"LoggingException",
											METHOD,
				                         	"The length of the Update-Collection exeeds "
													+ Integer.toString( 
															127 )
				                 			},
							null);
				}
				{
					Object sqlStmt =
						MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 23 );
					ConnectionContext dummyCtx =
						ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
					ExecutionContext execCtx =
						ctx.getExecutionContext();
					String arg1 = messageID;
					String arg2 = direction;
					String arg3 = sCollection;
					RTStatement stmt =
						execCtx.registerStatement( dummyCtx, null, 0 );
					RTResultSet rtRs;
					try {
						stmt.setString( 1, arg1 );
						stmt.setString( 2, arg2 );
						stmt.setString( 3, arg3 );
						RTResultSet result =
							execCtx.executeQuery();
						rtRs = result;
					} finally {
						execCtx.releaseStatement();
					}
					try {
						if ( !rtRs.next() ) {
							throw new NoDataException();
						}
						XMLString = rtRs.getString( 1 );
						mBlob = rtRs.getBlob( 2 );
						if ( rtRs.next() ) {
							throw new CardinalityViolationException();
						}
					} finally {
						rtRs.close();
					}
				}
			}

			// **********************************************************
			// Create logged message object for update collection
			// **********************************************************

			loggedMessage = new LoggedMessageObject(
					messageKey );
			// The returned object records the collection the message was found in, not the one it
			// is moved to, together with the XML read above.
			loggedMessage.setCollection( sCollection );
			loggedMessage.setXMLString( XMLString );

			// The payload of the Blob read above is copied into memory and exposed as a stream.
			InputStream inputStream = new ByteArrayInputStream( mBlob.getBytes( 1, (int) mBlob.length() ) );

			// The stream is built before the update runs, from bytes copied out of the Blob, so it
			// holds the payload as read regardless of what later happens to the row.
			loggedMessage.setMsgStream( inputStream );

			// **********************************************************
			// Update collection entry
			// **********************************************************

			{
				// Statement 24 binds the target collection first, then ID and direction.
				Object sqlStmt =
					MessageLoggerImpl_SJStatements.getSqlStatement( ctx, 24 );
				ConnectionContext dummyCtx =
					ConnectionContextFactory.createFakeContext( ctx, sqlStmt );
				ExecutionContext execCtx =
					ctx.getExecutionContext();
				String arg1 = uCollection;
				String arg2 = messageID;
				String arg3 = direction;
				RTStatement stmt =
					execCtx.registerStatement( dummyCtx, null, 0 );
				try {
					stmt.setString( 1, arg1 );
					stmt.setString( 2, arg2 );
					stmt.setString( 3, arg3 );
					execCtx.executeUpdate();
				} finally {
					execCtx.releaseStatement();
				}
			}

			// **********************************************************
			// Commit changes
			// **********************************************************

			if ( !isGlobalTransaction ) {
				// For local work the read and the update are committed here together.
				ctx.getConnection().commit();
			}

		} catch ( com.sap.aii.security.lib.exception.IllegalArgumentException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				// Each failure handler rolls back local work before logging; ctx is null only if
				// opening it failed.
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"IllegalArgumentException.", 
					new Object[]	{
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
			                         	""
			                 			},
					e);
		} catch ( DuplicateKeyException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"DuplicateKeyException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} catch ( NoDataException e ) {

			// **********************************************************
			// There is no entry in the search collection
			// **********************************************************

			if ( LOCATION.beDebug() ) {
				// No row in the searched collection is not treated as an error: only a debug trace
				// is written, nothing was updated, loggedMessage stays null and null is returned
				// after the finally block; no rollback or commit is issued on this path.
				LOCATION.debugT( CATEGORY, 
						"MessageLoggerImpl" + "."
						+ METHOD,
						"NoDataException. SQL-State: {0}, "
								+ "Error-Code: {1}.", 
						new Object[]	{
											e.getSQLState(),
											new Integer( e.getErrorCode() )
		                 				});
			}
		} catch ( SQLNullException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"SQLNullException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} catch ( SQLException e ) {

			// **********************************************************
			// Rollback changes
			// **********************************************************

			try {
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
			} catch ( SQLException ex ) {			
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}; "
							+ "Error-Code: {1}", 
						new Object[]	{
											ex.getSQLState(), 
											Integer.toString( ex.getErrorCode() )
		                 				},
						ex );
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
				                         	"SQLState: " + ex.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( ex.getErrorCode() )
				                 			},
						ex);
			}

			// **********************************************************
			// Trace error
			// **********************************************************

			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION, 
					"MessageLoggerImpl" + "." + METHOD,
					"SQLException. SQL-State: {0}", 
					new Object[]	{
										e.getSQLState()
		                 			},
					e );
			throw new LoggingException(
					LOCATION,
					"LoggingResourceAccessor_0100",
					new Object[]	{
										"LoggingException",
										METHOD,
				                         	"SQLState: " + e.getSQLState()
				                         		+ ". Error-Code: " 
			                         			+ Integer.toString( e.getErrorCode() )
				                 			},
					e);
		} finally {

			// **********************************************************
			// Release connection and iterator
			// **********************************************************

			try {
				// Closes the Ctx unless keepConnection is set; a failing close is followed by a
				// rollback of local work and a LoggingException.
				if ( ( ctx != null ) && !keepConnection ) {
					ctx.close();
				}
			} catch ( SQLException e ) {
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION, 
						"MessageLoggerImpl" + "." + METHOD,
						"SQLException. SQL-State: {0}", 
						new Object[]	{
											e.getSQLState()
		                 				},
						e );
				if ( !isGlobalTransaction && (ctx != null ) ) {
					ctx.getConnection().rollback();
				}
				throw new LoggingException(
						LOCATION,
						"LoggingResourceAccessor_0100",
						new Object[]	{
											"LoggingException",
											METHOD,
			                         		"SQLState: " + e.getSQLState()
			                         			+ ". Error-Code: " 
			                         				+ Integer.toString( e.getErrorCode() )
			                 			},
						e);
			}
		}

		// Null for every early exit and for a missing row; otherwise the message as it stood
		// before the move.
		return loggedMessage;
	}

}
