package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.security.lib.util.IDigest;
import com.sap.aii.security.lib.util.MD5;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.BinaryStream;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.profile.RTStatement;

/**
 * Database based implementation of the message logger. It persists
 * messages and the references to the certificates used with them.
 */
public class MessageLoggerImpl implements MessageLogger { 
	
	/**
	 * The logging category.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/*Instance-Attribute.*/
	/**
	 * The connection to the database.
	 */
	private transient Connection connection = null;
	/**
	 * indicates whether connection should be closed.
	 */
	private boolean keepConnection = false;
	/**
	 * indicates whether transaction is global or local.
	 */
	private boolean globalTransaction = false;
	
	/**
	 * This method deletes the specified entry from the "Message-Log".
	 * If no message key is given, nothing is deleted and a ReturnCode
	 * "PROCESSING_OK" is returned.
	 *
	 * @param messageKey The key of the entry which shall be deleted.
	 * @exception SQLException Will be thrown if an error occurs while
	 *                         rolling back after a failed close.
	 * @exception LoggingException Will be thrown if an SQL error occurs.
	 * @return ReturnCode The return code of this method.
	 */
	public ReturnCode deleteMessage(MessageKey messageKey) 
		throws SQLException, LoggingException {
			
		final String METHOD = "deleteMessage( MessageKey )";
		
		if ( ((LogController)LOCATION).beDebug() ) {
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl.deleteMessage( MessageKey )", 
				"Message-Key: {0}.",
				new Object[] {messageKey});	
		}
			
	
	
		if (messageKey == null) {
			return new ReturnCode("PROCESSING_OK");
		}
		
		
		Ctx ctx = null;
		
		ReturnCode returnCode = new ReturnCode("MESSAGE_SECURITY_ERROR");
		
		try {
			try {

				/*Initialize the connection.*/
				if (connection == null) {
					ctx = new Ctx();
				} else {
					ctx = new Ctx(connection);
				}
				
				
				// In a global transaction the surrounding transaction owns commit and rollback, so
				// auto-commit, commit and rollback on this connection are all left alone.
				if (globalTransaction == false) {
					((ConnectionContextImpl) ctx).getConnection().setAutoCommit(false);
				}	
		
				/*Initialize the SQL parameters.*/
				String messageID  = messageKey.getMessageID();
				String direction  = messageKey.getMessageDirection();

				
				{ // begin namespace
					// Both deletes use the message ID; the first also uses the direction, while
					// the second binds only the ID and so is not limited to one direction. With
					// auto-commit off they run as one unit: a failure in either reaches the
					// rollback below, and neither change is committed unless both succeed.
					Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 26);
					ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
					
					/* Execute DML statement */
					ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
						
					String messageIdArg = messageID;
					
					String directionArg = direction;
	
			        // The statement is registered on the execution context and has to be released
			        // in the finally block even if executeUpdate throws. Otherwise the next
			        // statement registered on the same context would find it still occupied.
			        RTStatement currStmt = execCtx.registerStatement(dummyCtx, null, 0);
	
				try {
					currStmt.setString(1, messageIdArg);
					currStmt.setString(2, directionArg);
					execCtx.executeUpdate();
				} finally {
					execCtx.releaseStatement();
				}
				} // end namespace
				
				{ // begin namespace
					Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 27);
					ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
					
					/* Execute DML statement */
					ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
						
					String messageId2Arg = messageID;
	
			        RTStatement currStmt2 = execCtx.registerStatement(dummyCtx, null, 0);
	
				try {
					currStmt2.setString(1, messageId2Arg);
					execCtx.executeUpdate();
				} finally {
					execCtx.releaseStatement();
				}
				} // end namespace
				
				// Commit runs only after both deletes have finished without error.
				if (globalTransaction == false) {
					((ConnectionContextImpl) ctx).getConnection().commit();
				}
				
				// Set last, so any exception thrown before this line leaves the initial
				// "MESSAGE_SECURITY_ERROR" in place. An exception still propagates rather than
				// returning that code.
				returnCode.setReturnCode("PROCESSING_OK");
			
			} catch (SQLException sqlException) {
				
				try {
					// ctx is checked here because an SQLException can be thrown while the
					// connection is still being created, when ctx has not been assigned.
					if (globalTransaction == false && ctx != null) {
						((ConnectionContextImpl) ctx).getConnection().rollback();
					}
					
				} catch (SQLException sqlRollbackException) {
					
					// If the rollback itself fails, that failure is the one logged and thrown, and
					// the original SQLException is not reported.
					CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessage( MessageKey )", 
								"SQLException. SQL-State: {0}", 
								new Object[] {sqlRollbackException.getSQLState()}, sqlRollbackException);				
					// The original exception is not chained; only its SQL state and error code
					// survive, in the message text.
					throw new LoggingException("SQLException in Method: deleteMessage( MessageKey )." +
						" SQL-State: " + sqlRollbackException.getSQLState() + 
						", Error-Code: " + sqlRollbackException.getErrorCode() + ".");
				}
				
				
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessage( MessageKey )", 
					"SQLException. SQL-State: {0}", 
					new Object[] { sqlException.getSQLState() }, sqlException);
				throw new LoggingException("SQLException in Method: deleteMessage( MessageKey )." +
						" SQL-State: " + sqlException.getSQLState() + 
						", Error-Code: " + sqlException.getErrorCode() + ".");
			}
			
			
		} finally {
			
			try {
				// With keepConnection set, the caller owns the connection and it stays open for
				// later calls.
				if (ctx != null && keepConnection == false) {
					((ConnectionContextImpl) ctx).close();
				}
			} catch (SQLException sqlException) {
				
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessage( MessageKey )", 
					"SQLException. SQL-State: {0}", 
					new Object[] { sqlException.getSQLState() }, sqlException);	
				
				// This rollback runs after a failed close and is not guarded by its own try, so an
				// SQLException here propagates raw and replaces the LoggingException below. That
				// is why the method declares SQLException.
				if (globalTransaction == false && ctx != null) {
					((ConnectionContextImpl) ctx).getConnection().rollback();
				}
				
				// Throwing from finally discards any LoggingException already raised by the try
				// block, so the close error is the one the caller sees.
				throw new LoggingException("SQLException in Method: deleteMessage( MessageKey )." +
						" SQL-State: " + sqlException.getSQLState() + 
						", Error-Code: " + sqlException.getErrorCode() + ".");
				
			}
		}
		
		return returnCode;
	}
	
	
	/**
	 * This method deletes the entries of the "Message-Log" which are
	 * before the specified timestamp and not marked for archiving.
	 * If no timestamp is given, nothing is deleted and a ReturnCode
	 * "PROCESSING_OK" is returned.
	 *
	 * @param timestamp The timestamp.
	 * @exception SQLException Will be thrown if an error occurs while
	 *                         rolling back after a failed close.
	 * @exception LoggingException Will be thrown if an SQL error occurs.
	 * @return ReturnCode The return code of this method.
	 */
	public ReturnCode deleteMessagesBeforeTimestamp(Timestamp timestamp) 
		throws SQLException, LoggingException {	
			
		final String METHOD = "deleteMessagesBeforeTimestamp( Timestamp )";
		
		if ( ((LogController)LOCATION).beDebug() ) {		
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl.deleteMessagesBeforeTimestamp( Timestamp )", 
				"Timestamp: {0}.",
				new Object[] {timestamp});
		}		
		
		// A null timestamp means no cutoff, so nothing is deleted and the call reports success
		// without touching the database.
		if (timestamp == null) {
			return new ReturnCode("PROCESSING_OK");
		}
		
		Ctx ctx = null;
		ReturnCode returnCode = new ReturnCode("MESSAGE_SECURITY_ERROR");
		
		
		try {
			try {

				/*Initialize the connection.*/
				if (connection == null) {
					ctx = new Ctx();
				} else {
					ctx = new Ctx(connection);
				}
				
				if (globalTransaction == false) {
					((ConnectionContextImpl) ctx).getConnection().setAutoCommit(false);
				}
		
				/*Initialize the SQL parameters.*/
				String dataArchive = "D";
				
				
				{ // begin namespace
					// The timestamp is bound first and the marker second. Swapping them would bind
					// the marker into the time position and the time into the marker position.
					Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 28);
					ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
					
					/* Execute DML statement */
					ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
						
					Timestamp timestampArg = timestamp;
					
					String dataArchiveArg = dataArchive;
	
			        RTStatement currStmt = execCtx.registerStatement(dummyCtx, null, 0);
	
				try {
					currStmt.setTimestamp(1, timestampArg);
					currStmt.setString(2, dataArchiveArg);
					execCtx.executeUpdate();
				} finally {
					execCtx.releaseStatement();
				}
				} // end namespace
				
				// In a global transaction the delete stays uncommitted until the enclosing
				// transaction ends.
				if (globalTransaction == false) {
					((ConnectionContextImpl) ctx).getConnection().commit();
				}
				
				returnCode.setReturnCode("PROCESSING_OK");
				
				
			} catch (SQLException sqlException) {
	
				try {
					if (globalTransaction == false && ctx != null) {
						((ConnectionContextImpl) ctx).getConnection().rollback();
					}
					
				} catch (SQLException sqlRollbackException) {
					
					CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessagesBeforeTimestamp( Timestamp )", 
								"SQLException. SQL-State: {0}", 
								new Object[] {sqlRollbackException.getSQLState()}, sqlRollbackException);				
					throw new LoggingException("SQLException in Method: deleteMessagesBeforeTimestamp( Timestamp )." +
						" SQL-State: " + sqlRollbackException.getSQLState() + 
						", Error-Code: " + sqlRollbackException.getErrorCode() + ".");
				}
				
				
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessagesBeforeTimestamp( Timestamp )", 
					"SQLException. SQL-State: {0}", 
					new Object[] {sqlException.getSQLState()}, sqlException);				 
				throw new LoggingException("SQLException in Method: deleteMessagesBeforeTimestamp( Timestamp )." +
					" SQL-State: " + sqlException.getSQLState() + 
					", Error-Code: " + sqlException.getErrorCode() + ".");
			}
			
			
		} finally {
			
			try {
				if (ctx != null && keepConnection == false) {
					((ConnectionContextImpl) ctx).close();
				}
			} catch (SQLException sqlException) {
				
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl.deleteMessagesBeforeTimestamp( Timestamp )", 
					"SQLException. SQL-State: {0}", 
					new Object[] {sqlException.getSQLState()}, sqlException);
				
				// As in deleteMessage, a failure of this rollback escapes as a plain SQLException.
				if (globalTransaction == false && ctx != null) {
					((ConnectionContextImpl) ctx).getConnection().rollback();
				}
				
				throw new LoggingException("SQLException in Method: deleteMessagesBeforeTimestamp( Timestamp )." +
						" SQL-State: " + sqlException.getSQLState() + 
						", Error-Code: " + sqlException.getErrorCode() + ".");
				
			}
		}
		
		return returnCode;
	}
	
	
	/**
	 * The following private methods are for common actions.
	 */
	
	/**
	 * Logs the message as a stream.
	 *
	 * @param inputStream This is the input stream that holds the message.
	 * @param contentLength This is the length of the stream that
	 *        holds the message.
	 * @param messageKey The message key. 
	 * @param persistedUntil The date until which the data are stored in the 
	 *        database.
	 * @param xmlString The XML string stored with the message.
	 * @param stateArchive True marks the message for archiving ("A"),
	 *        false marks it for deletion ("D").
	 *
	 * @exception SQLException Will be thrown if any error occurs while
	 *                         accessing the database.
	 * @exception LoggingException Will be thrown if any other error occurs.
	 * 
	 * @param ctx The connection.
	 */
	private void logMsg(Ctx ctx, InputStream inputStream, int contentLength,
					MessageKey messageKey, Timestamp persistedUntil,
		String xmlString, boolean stateArchive) throws SQLException, LoggingException {
						
		// Unlike the public methods, this method does not open, commit, roll back or close
		// anything. The caller supplies ctx and controls the transaction.
		final String METHOD = "logMsg( Ctx, InputStream, int, MessageKey, Timestamp, " +
			"String, boolean )";				
		
		if ( ((LogController)LOCATION).beDebug() ) {				
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logMsg( Ctx, InputStream, int, MessageKey, Timestamp, " +
				"String, boolean )", 
				"Message-Key: {0}, Timestamp: {1}, Input-Stream-Length: {2}, XML: {3}, Archive: {4}.",
				new Object[] {messageKey, persistedUntil, new Integer(contentLength),
				xmlString, (new Boolean(stateArchive)).toString()});	
		}	
		
	
			
		// messageKey must be non-null; it is dereferenced without a check, here and in the debug
		// output above.
		String messageID  = messageKey.getMessageID();
		String direction  = messageKey.getMessageDirection();	
		String dataArchive = "A";	
			
		
		
		// "A" marks the row to be archived and "D" marks it for deletion;
		// deleteMessagesBeforeTimestamp removes only "D" rows.
		if (stateArchive == false) {
			dataArchive = "D";
		} 
		
		// Always a single blank, never empty, for the collection column.
		String collection = " ";
		
		// contentLength goes to the driver as the number of bytes to read from the stream; it
		// should equal the bytes actually available. The stream is not closed here, so the caller
		// still owns it.
		BinaryStream msgBinaryStream = new BinaryStream(inputStream, contentLength);
	
		
		{ // begin namespace
			Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 29);
			ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
			
			/* Execute DML statement */
			ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
				
			String messageIdArg = messageID;
			
			String directionArg = direction;
			
			Timestamp persistedUntilArg = persistedUntil;
			
			String dataArchiveArg = dataArchive;
			
			String collectionArg = collection;
			
			String xmlStringArg = xmlString;
			
			BinaryStream msgBinaryStreamArg = msgBinaryStream;
		
        RTStatement currStmt = execCtx.registerStatement(dummyCtx, null, 0);
	try {
			currStmt.setString(1, messageIdArg);
			currStmt.setString(2, directionArg);
			currStmt.setTimestamp(3, persistedUntilArg);
			currStmt.setString(4, dataArchiveArg);
			currStmt.setString(5, collectionArg);
			currStmt.setString(6, xmlStringArg);
			// The stream is consumed during executeUpdate, so it can be used only once. A retry
			// needs a fresh stream.
			currStmt.setBinaryStreamWrapper(7, msgBinaryStreamArg);
			execCtx.executeUpdate();
		} finally {
			execCtx.releaseStatement();
		}
		} // end namespace
	}
	
	
	/**
	 * Logs the message as a byte array.
	 *
	 * @param messageBytes This is the byte array that holds the message.
	 * @param messageKey The message key. 
	 * @param persistedUntil The date until which the data are stored in the 
	 *        database.
	 * @param xmlString The XML string stored with the message.
	 * @param stateArchive True marks the message for archiving ("A"),
	 *        false marks it for deletion ("D").
	 *
	 * @exception SQLException Will be thrown if any error occurs while
	 *                         accessing the database.
	 * @exception LoggingException Will be thrown if any other error occurs.
	 * 
	 * @param ctx The connection.
	 */
	private void logMsg(Ctx ctx, byte[] messageBytes, MessageKey messageKey,
							Timestamp persistedUntil, String xmlString, 
							boolean stateArchive) throws SQLException, LoggingException {
									
		final String METHOD = "logMsg( Ctx, byte[], MessageKey, Timestamp, String, " +
			"boolean )";							
		
		// messageBytes must be non-null: its length is read here when debug is on, and in any case
		// it is bound below as the message body.
		if ( ((LogController)LOCATION).beDebug() ) {				
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logMsg( Ctx, byte[], MessageKey, Timestamp, String, " +
				"boolean )", 
				"Message-Key: {0}, Timestamp: {1}, Message-Bytes-Length: {2}, XML: {3}, Archive: {4}.",
				new Object[] {messageKey, persistedUntil, new Integer(messageBytes.length),
				xmlString, (new Boolean(stateArchive)).toString()});	
		}	
	
		String messageID  = messageKey.getMessageID();
		String direction  = messageKey.getMessageDirection();	
		String dataArchive = "A";	
			
		
		
		if (stateArchive == false) {
			dataArchive = "D";
		} 
		
		String collection = " ";
		
		
		
		{ // begin namespace
			Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 30);
			ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
			
			/* Execute DML statement */
			ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
				
			String messageIdArg = messageID;
			
			String directionArg = direction;
			
			Timestamp persistedUntilArg = persistedUntil;
			
			String dataArchiveArg = dataArchive;
			
			String collectionArg = collection;
			
			String xmlStringArg = xmlString;
			
			byte[] messageBytesArg = messageBytes;
		
        RTStatement currStmt = execCtx.registerStatement(dummyCtx, null, 0);
	try {
			currStmt.setString(1, messageIdArg);
			currStmt.setString(2, directionArg);
			currStmt.setTimestamp(3, persistedUntilArg);
			currStmt.setString(4, dataArchiveArg);
			currStmt.setString(5, collectionArg);
			currStmt.setString(6, xmlStringArg);
			currStmt.setBytes(7, messageBytesArg);
			execCtx.executeUpdate();
		} finally {
			execCtx.releaseStatement();
		}
		} // end namespace
	}	
		
		
	/**
	 * Logs the reference to the certificates.
	 *
	 * @param messageID The message ID. 
	 * @param certificates References to the certificates.
	 *
	 * @exception SQLException Will be thrown if any error occurs while
	 *                         accessing the database.
	 * @exception LoggingException Will be thrown if any other error occurs.
	 * 
	 * @param ctx The connection.
	 */	
	private void logReference(Ctx ctx, String messageID, X509Certificate[] certificates) 
		throws SQLException, LoggingException {
		
		final String METHOD = "logReference( Ctx, String, X509Certificate[] )";
			
		// A null or empty array logs no references and is not an error.
		if (certificates == null) {
			return;
		}
	
		if (certificates.length == 0) {
			return;
		}
		
		if ( ((LogController)LOCATION).beDebug() ) {			
			LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logReference( Ctx, String, X509Certificate[] )", 
				"Message-ID: {0}.",
				new Object[] {messageID});
		}
		
		
		for (int i = 0; i < certificates.length; i++) {		
		
			// A null entry aborts the loop, but reference rows already inserted for earlier
			// certificates stay in the open transaction. The caller must roll back to discard
			// them.
			if (certificates[i] == null) {				
					throw new LoggingException("Method: logReference( Ctx, String, X509Certificate[] ). " +
						"X509Certificate[" + i + "] == NULL.");
			}
			
			if ( ((LogController)LOCATION).beDebug() ) {			
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logReference( Ctx, String, X509Certificate[] )", 
					"Certificate[{0}]: {1}.",
					new Object[] {new Integer(i), certificates[i]});	
			}
		
														
			// Each certificate is identified by issuer DN, decimal serial number, and an MD5
			// fingerprint of its DER encoding. Example: a serial number of 255 is stored as "255",
			// and the 16 digest bytes become colon-separated hex pairs as produced by
			// Hex.encodeColon.
			String issuerDN = certificates[i].getIssuerDN().getName();	
			String sNumber = certificates[i].getSerialNumber().toString();
					
			// A new digest instance is taken for each certificate, so no digest state carries over
			// between loop iterations.
			IDigest dig = MD5.getInstance();
			String fingerPrint = null;
			
			try {
				fingerPrint = Hex.encodeColon(dig.digest(certificates[i].getEncoded()));
			} catch (CertificateEncodingException e) {
				
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, 
				"MessageLoggerImpl.logReference( Ctx, String, X509Certificate[] )", 
					"This is thrown whenever an error occurs while attempting to encode a certificate. " +
					"Message: {0}.",
					new Object[] {e.getLocalizedMessage()}, e);
				// The CertificateEncodingException is logged with its stack trace above but not
				// chained into this exception.
				throw new LoggingException("LoggingException in Method: logReference( Ctx, String, X509Certificate[] ). " +
									"This is thrown whenever an error occurs while attempting to encode a certificate.");
			}
			
			if ( ((LogController)LOCATION).beDebug() ) {			
				LOCATION.debugT(CATEGORY, "MessageLoggerImpl.logReference( Ctx, String, X509Certificate[] )", 
					"Fingerprint {0} in HEX: {1}.",
					new Object[] {new Integer(i), fingerPrint});	
			}
		
			{ // begin namespace
				// One row is inserted per certificate, all tied to the same message ID. If the
				// same certificate appears twice, a second insert is attempted.
				Object sqlStmt = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 31);
				ConnectionContext dummyCtx = ConnectionContextFactory.createFakeContext(ctx, sqlStmt);
				
				/* Execute DML statement */
				ExecutionContext execCtx = ((ConnectionContextImpl) ctx).getExecutionContext();
					
				String issuerDNArg = issuerDN;
				
				String sNumberArg = sNumber;
				
				String fingerPrintArg = fingerPrint;
				
				String messageIdArg = messageID;
	
		        RTStatement currStmt = execCtx.registerStatement(dummyCtx, null, 0);
	
			try {
				currStmt.setString(1, issuerDNArg);
				currStmt.setString(2, sNumberArg);
				currStmt.setString(3, fingerPrintArg);
				currStmt.setString(4, messageIdArg);
				execCtx.executeUpdate();
			} finally {
				execCtx.releaseStatement();
			}
		} // end namespace
		} // end of for
	}
}
