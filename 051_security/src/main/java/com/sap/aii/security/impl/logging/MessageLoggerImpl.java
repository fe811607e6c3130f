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

public class MessageLoggerImpl implements MessageLogger {

	private static final Location	LOCATION		= Location.getLocation(MessageLoggerImpl.class);
	private static final Category	CATEGORY		= Categories.SECURITY_ROOT;
	/**
	 * This stays null unless a connection is supplied through the second constructor.
	 */
	private Connection				connection		= null;
	/**
	 * When true, contexts built on the connection are left open after a store.
	 */
	private boolean					keepConnection	= false;
	private boolean					isGlobalTransaction = false;

	/**
	 * These are named iterators over query results. Each column index is resolved once by name
	 * when the iterator is built, so a missing column fails at construction rather than on first
	 * access.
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

	/**
	 * This iterator exposes the issuer DN, serial number and fingerprint columns of a row as
	 * strings.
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
	 * This iterator exposes the same columns as NIReadMessage, plus the certificate as raw bytes.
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
	 * This iterator exposes the message id and CPA settings columns as strings.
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
			// The transaction state is read once, here. Every later storeMessage call on this
			// instance reuses the flag, even if the transaction state changes in the meantime.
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
	 * The given connection may be null, in which case each store opens its own context. Like the
	 * other constructor, this one records whether a global transaction is active and turns
	 * transaction-manager failures into a LoggingException.
	 */
	public MessageLoggerImpl(Connection connection, boolean keepConnection) throws LoggingException {
		final String METHOD = "MessageLoggerImpl( Connection, boolean )";
		
		this.connection	= connection;
		this.keepConnection = keepConnection;
		try {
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
		// A null message is rejected before the envelope is checked or any context is opened.
		if (messageBytes == null) {
			throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
				"LoggingException", METHOD, "NULL",
				"byte[]" }, null);
		}
		Ctx ctx				= null;
		Timestamp timestamp	= null;
		MessageKey messageKey	= null;
		try {
			checkEnvelope(envelope);
			
			// The direction is upper-cased with Locale.ENGLISH so the key does not depend on the
			// default locale. For example, "inbound" always becomes "INBOUND", even under a locale
			// with special casing rules for "i".
			messageKey	= new MessageKey(envelope.getMessageID().getValue(), envelope.getAdapter().getAdapterDirection().getValue()
				.toUpperCase(Locale.ENGLISH));
			timestamp	= envelope.getPersistUntil().getTimestamp();
		} catch (com.sap.aii.security.lib.exception.IllegalArgumentException exc) {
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
			// The envelope is marshalled and decoded with the same charset, UTF-8, so the stored
			// XML text matches the marshalled bytes.
			byte[] aByte	= Envelope.marshal(envelope, "UTF-8");
			if (aByte == null) {
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
					"LoggingException", METHOD, "NULL",
					"XML" }, null);
			}
			String envelopeXML	= new String(aByte, "UTF-8");
			// An envelope that marshals to an empty string is rejected before any database work
			// starts.
			if("".equals(envelopeXML)) {
				throw new LoggingException(LOCATION, "LoggingResourceAccessor_0101", new Object[] {
					"LoggingException", METHOD, "EMPTY",
					"XML" }, null);
			}
			// A null connection means the context opens its own connection. Otherwise the
			// connection passed to the second constructor is wrapped.
			if(this.connection == null) {
				ctx	= new Ctx();
			}
			else {
				ctx	= new Ctx(this.connection);
			}
			// Autocommit is switched off only outside a global transaction. Inside one, this
			// method never commits or rolls back, and the surrounding transaction decides the
			// outcome.
			if (!isGlobalTransaction) {
				ctx.getConnection().setAutoCommit(false);
			}

			// Commit happens only after logMessage returns normally. Any SQLException from it
			// leads to the rollback in the handlers below.
			logMessage(ctx, messageBytes, messageKey, timestamp, envelopeXML, isArchivable);
			if(!isGlobalTransaction) {
				ctx.getConnection().commit();
			}
		} catch (IOException exc) {
			try {
				// ctx is still null when the failure happens before the context is created, for
				// example while marshalling the envelope. There is then nothing to roll back.
				if(!isGlobalTransaction && ctx != null) {
					ctx.getConnection().rollback();
				}
			}
			catch(SQLException e) {
				// If the rollback itself fails, that failure is thrown instead and the original
				// IOException is not rethrown.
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
				// With keepConnection set, the context stays open so a caller-supplied connection
				// can be reused afterwards. The no-argument constructor leaves keepConnection
				// false, so its contexts are always closed here.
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

}
