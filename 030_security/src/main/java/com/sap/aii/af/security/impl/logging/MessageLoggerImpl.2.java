/*
 * Persists a signed message, given either as a stream or as a byte array, together with XML
 * marshalled from an RNIFObject and optional certificate data, within one database unit of work.
 * Both storeMessage overloads take the same path: check the payload, build a MessageKey from the
 * message ID and the upper-cased adapter direction, marshal the XML, open a Ctx, then call logMsg,
 * logReference and logCertificate before committing. The fields connection, keepConnection and
 * globalTransaction are shared by both overloads. They decide whether this code opens, commits,
 * rolls back and closes on its own or leaves that to the caller. Argument, marshalling and
 * database failures are turned into LoggingException, after a rollback when this code owns the
 * transaction.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.MarshalException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Both store methods read the three connection fields on every call, so changing them between
 * calls changes how the next store opens, commits and closes its context.
 */
public class MessageLoggerImpl
	implements MessageLogger {

	// Logging category
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * The Connection to the database. If NULL, a new connection context
	 * is created for every store operation.
	 */
	private transient Connection connection = null;

	/**
	 * If true, the connection context is not closed after a store operation.
	 * The default value is false.
	 */
	private boolean keepConnection = false;

	/**
	 * If true, the transaction is controlled by the caller: no auto-commit change,
	 * commit or rollback is done here.
	 */
	private boolean globalTransaction = false;

	/**
	 * Stores an (signed) Message-InputStream in Persistence.
	 *
	 * @param inStream InputStream with the Message, cannot be NULL.
	 * @param streamLength Length of the InputStream, cannot be 0.
	 * @param rnifObject The RNIF-Object incl. Adapter-Data for the Logging.
	 * @param certificate An Array of X509Certificates, logged with the Message
	 *				if it is neither NULL nor empty.
	 * @param archive if true, the message is archived
	 *
	 * @return ReturnCode
	 */
	public ReturnCode storeMessage( InputStream inStream, int streamLength, RNIFObject rnifObject,
				X509Certificate[] certificate, boolean archive ) throws SQLException, LoggingException {

		// Used only as a label inside log entries and exception texts.
		final String METHOD = "storeMessage( InputStream, int, RNIFObject, X509Certificate[], boolean )";

		if( inStream == null ) {
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The Input-Stream == NULL." );
		}
		// Only zero is rejected here; any other value is passed on to logMsg unchanged.
		if( streamLength == 0 ) {
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The Input-Stream-Length == " + 0 + "." );
		}

		// Stays null until the XML has been checked, which is why every rollback and close path
		// tests it for null first.
		Ctx ctx = null;

		String messageID = null;
		String direction = null;
		MessageKey messageKey = null;
		Timestamp persistUntil = null;

		try {
			// Must run before the getters below; only its failure is turned into a
			// LoggingException by the following catch.
			checkRNIFObject( rnifObject );

			messageID = rnifObject.getMessageID();
			// Upper-casing makes the key independent of the case in the adapter data, e.g. a
			// direction value of "Inbound" becomes "INBOUND".
			direction = rnifObject.getAdapter().getAdapterDirection().getValue().toUpperCase();
			messageKey = new MessageKey( messageID, direction );
			persistUntil = rnifObject.getPersistUntil();
		}
		catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException by checking the Adapter-Data.", new Object[0], e );
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " By checking the Adapter-Data" );
		}

		// The guard keeps the argument array and boxed values from being built when debug tracing
		// is off.
		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-ID: {0}, Direction: {1}, Input-Stream-Length: {2}, Archive: {3}.",
				new Object[]{ messageID, direction, new Integer( streamLength ), new Boolean( archive ).toString() } );
		}

		// Becomes PROCESSING_OK only after the commit step; every failing path leaves by an
		// exception, so a normal return always carries PROCESSING_OK.
		ReturnCode returnCode = new ReturnCode( "MESSAGE_SECURITY_ERROR" );

		try {
			try {
				// Generate the XML from the RNIF-Object and check the given XML.
				String XMLString = rnifObject.marshal();
				// Null and empty XML are rejected before any context is opened, so these two cases
				// need neither a rollback nor a close.
				if( XMLString == null ) {
					throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The XML == NULL." );
				} else if( "".equals( XMLString ) ) {
					throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The XML == \"\"." );
				} else {
					// With no shared connection a new context is created for this call; otherwise
					// the context wraps the shared connection.
					if( connection == null ) {
						ctx = new Ctx();
					}
					else {
						ctx = new Ctx( connection );
					}

					// With auto-commit off, the message, reference and certificate rows are
					// committed or rolled back together; under a global transaction the caller
					// owns these settings.
					if (!globalTransaction) {
						ctx.getConnection().setAutoCommit( false );
					}
               // The message row is written first, and the certificate data below is logged under
               // the same message ID within the same transaction.
               logMsg( ctx, inStream, streamLength, messageKey, persistUntil, XMLString, archive );

					// An empty array is handled like null: the message is stored without reference
					// or certificate rows.
					if( certificate != null && certificate.length > 0 ) {
						logReference( ctx, messageID, certificate );
						logCertificate( ctx, certificate );
					}
					if (!globalTransaction) {
						ctx.getConnection().commit();
					}
					returnCode.setReturnCode( "PROCESSING_OK" );
				}
			}
			catch( MarshalException e ) {
				// The MarshalException can come from marshal() before any context exists, hence
				// the null test; if the rollback itself fails, its SQL error replaces the
				// marshalling error in the thrown exception.
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
				catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "MarshalException.", new Object[0], e );
				throw new LoggingException( "MarshalException in Method: " + METHOD + "." );
			}
			catch( DuplicateKeyException e ) {
				// Same rollback-then-convert handling as for marshalling, but the thrown text
				// reports the duplicate key together with its SQL state and error code.
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
					catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				throw new LoggingException( "DuplicateKeyException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
			catch( SQLException e ) {
				// Catches the remaining database failures of this block, including those from
				// setAutoCommit, the log calls and commit.
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
				catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
		}
		finally {
			// An exception thrown from this finally block replaces any exception already leaving
			// the try block.
			try {
				// With keepConnection set, the context stays open after the call, whether it wraps
				// the shared connection or was created here.
				if( ctx != null && !keepConnection ) {
					ctx.close();
				}
			}
			catch( SQLException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				// This rollback is not guarded, so its own SQLException leaves the method as a
				// plain SQLException, which the signature declares.
				if (!globalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
				throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
		}
		return returnCode;
	}

	/**
	 * Stores an (signed) Message in Persistence.
	 *
	 * @param messageBytes byte[] with the Message, cannot be NULL.
	 * @param rnifObject The RNIF-Object incl. Adapter-Data for the Logging.
	 * @param certificate An Array of X509Certificates, logged with the Message
	 *				if it is neither NULL nor empty.
	 * @param archive if true, the message is archived
	 *
	 * @return ReturnCode
	 */
	public ReturnCode storeMessage( byte[] messageBytes, RNIFObject rnifObject,
				X509Certificate[] certificate, boolean archive ) throws SQLException, LoggingException {
		// Follows the stream overload step for step; the array length takes the place of
		// streamLength.
		final String METHOD = "storeMessage( byte[], RNIFObject, X509Certificate[], boolean )";

		if( messageBytes == null ) {
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The Message-Bytes == NULL." );
		}
		// An empty array is rejected as well as null, so logMsg always receives at least one byte.
		if( messageBytes.length == 0 ) {
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The Message-Bytes-Length == " + 0 + "." );
		}

		Ctx ctx = null;

		String messageID = null;
		String direction = null;
		MessageKey messageKey = null;
		Timestamp persistUntil = null;

		try {
			// Errors in the adapter data are converted below before any XML is generated or any
			// connection is touched.
			checkRNIFObject( rnifObject );

			messageID = rnifObject.getMessageID();
			direction = rnifObject.getAdapter().getAdapterDirection().getValue().toUpperCase();
			messageKey = new MessageKey( messageID, direction );
			persistUntil = rnifObject.getPersistUntil();
		}
		catch( com.sap.aii.af.security.impl.exception.IllegalArgumentException e ) {
			CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException by checking the Adapter-Data.", new Object[0], e );
			throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " By checking the Adapter-Data" );
		}

		if( LOCATION.beDebug() ) {
			LOCATION.debugT( CATEGORY, "MessageLoggerImpl." + METHOD, "Message-ID: {0}, Direction: {1}, Message-Bytes-Length: {2}, Archive: {3}.",
				new Object[]{ messageID, direction, new Integer( messageBytes.length ), new Boolean( archive ).toString() } );
		}

		// As in the stream overload, a normal return always carries PROCESSING_OK, since every
		// failure path throws.
		ReturnCode returnCode = new ReturnCode( "MESSAGE_SECURITY_ERROR" );

		try {
			try {
				// Generate the XML from the RNIF-Object and check the given XML.
				String XMLString = rnifObject.marshal();
				if( XMLString == null ) {
					throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The XML == NULL." );
				} else if( "".equals( XMLString ) ) {
					throw new LoggingException( "IllegalArgumentException in Method: " + METHOD + "." + " The XML == \"\"." );
				} else {
					// The context is opened only after the XML passed its checks, so a rejected
					// message never touches the database.
					if( connection == null ) {
						ctx = new Ctx();
					}
					else {
						ctx = new Ctx( connection );
					}

					// Leaving auto-commit on for global transactions lets the caller combine this
					// store with other work in one commit.
					if (!globalTransaction) {
						ctx.getConnection().setAutoCommit( false );
					}
					// The byte-array variant of logMsg takes the length from the array itself.
					logMsg( ctx, messageBytes, messageKey, persistUntil, XMLString, archive );

					// Reference rows come before the certificate rows, both only for a non-empty
					// certificate array.
					if( certificate != null && certificate.length > 0 ) {
						logReference( ctx, messageID, certificate );
						logCertificate( ctx, certificate );
					}
					if (!globalTransaction) {
						// Nothing is visible to other transactions before this commit when this
						// code owns the transaction.
						ctx.getConnection().commit();
					}
					returnCode.setReturnCode( "PROCESSING_OK" );
				}
			}
			catch( MarshalException e ) {
				// Rolls back only when this method owns the transaction and a context was actually
				// opened.
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
				catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "MarshalException.", new Object[0], e );
				throw new LoggingException( "MarshalException in Method: " + METHOD + "." );
			}
			catch( DuplicateKeyException e ) {
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
				catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				throw new LoggingException( "DuplicateKeyException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
			catch( SQLException e ) {
				// Any database failure undoes all rows written so far in this call before the
				// error is reported.
				try {
					if (!globalTransaction && ctx != null) {
						ctx.getConnection().rollback();
					}
				}
				catch( SQLException ex ) {
					CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ ex.getSQLState() }, ex );
					throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + "." );
				}
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
		}
		finally {
			try {
				// Without keepConnection every call closes its context, including one that wraps
				// the shared connection.
				if( ctx != null && !keepConnection ) {
					ctx.close();
				}
			}
			catch( SQLException e ) {
				CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}", new Object[]{ e.getSQLState() }, e );
				if (!globalTransaction && ctx != null) {
					// Attempted after a failed close; a failure here leaves the method as
					// SQLException instead of LoggingException.
					ctx.getConnection().rollback();
				}
				throw new LoggingException( "SQLException in Method: " + METHOD + ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + "." );
			}
		}
		return returnCode;
	}

}
