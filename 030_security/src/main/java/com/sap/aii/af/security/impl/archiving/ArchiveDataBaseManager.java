/*
 * Runs a stored SQLJ query that binds a collection value of a single space, the given storage time
 * and status "A", and either returns the message keys of the matching rows or archives those
 * messages. Both query methods create their own Contx and bind the three parameters to a statement
 * from ArchiveDataBaseManager_SJStatements (index 0 or 1). They read the rows through the
 * NamedIter column reader and close the context in a finally block. The archiving path handles
 * each row in turn: MessageLoggerImpl moves the logged message to the session's collection, the
 * message's XML string is put in front of its stream, and the result goes to
 * ArchiveMessage.putBINStream. The JMSMessageProperties returned by each call is passed into the
 * next. Database failures are logged to the security category and rethrown as LoggingException; in
 * the archiving path the connection is first rolled back unless globalTransaction is set.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.logging.LoggedMessageObject;
import com.sap.aii.af.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.util.URI;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ArchiveDataBaseManager {

	static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * When false, each failure handler of readStoredMessageAndArchive rolls back the context's
	 * connection before rethrowing.
	 */
	private boolean globalTransaction = false;
	private int transactionStatus = 6;

	/**
	 * Returns the keys of the messages with the initial collection and the
	 * archive status stored up to the given time, or null if there are none.
	 */
	public MessageKey[] readStoredMessage(Timestamp storageTime)
		throws SQLException, LoggingException {
		// A new Contx is made for each call and closed in the finally block, whatever the outcome.
		Contx context = new Contx();
		final String METHOD = "readStoredMessageItems()";
		LOCATION.debugT(
				CATEGORY,
				"Enter ArchiveDataBaseManager.{0} with Timestamp: {1}.",
				new Object[] {
					METHOD,storageTime});
		if (storageTime == null) {
			throw new LoggingException(
					"IllegalArgumentException in Method: readStoredMessageItems(). The Timestamp == NULL.");
		}
		NamedIter itStoredMessage = null;
		MessageKey[] messageKeys = null;
		Vector messageKeyList = new Vector();
		try {
			// The single space and "A" are bound as the first and third parameters; statement 0
			// decides how they filter rows.
			String initCollection = " ";
			String status = "A";
			// select the stored messages by collection, storage time and status
			{
				// Index 0 selects this method's query; readStoredMessageAndArchive uses index 1
				// with the same three bindings.
				Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(context, 0);
				ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(context, __sJT_sqlStmt);
				ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) context).getExecutionContext();

				String __sJT_1 = initCollection;
				Timestamp __sJT_2 = storageTime;
				String __sJT_3 = status;
				RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
						__sJT_dummyCtx, null, 0);

				try {
					__sJT_stmt.setString(1, __sJT_1);
					__sJT_stmt.setTimestamp(2, __sJT_2);
					__sJT_stmt.setString(3, __sJT_3);
					RTResultSet __sJT_result = __sJT_execCtx.executeQuery();

					// NamedIter looks up the MSG_ID and DIRECTION column positions once here; the
					// result is read below, after the statement has been released.
					itStoredMessage = new NamedIter(this, __sJT_result);

				} finally {
					__sJT_execCtx.releaseStatement();
				}
			}
			// Each row becomes one MessageKey, in row order; duplicate rows are kept as separate
			// keys.
			while (itStoredMessage.next()) {
				String messageID = itStoredMessage.MSG_ID();
				String direction = itStoredMessage.DIRECTION();
				messageKeyList.add(new MessageKey(messageID, direction));
			}
			itStoredMessage.close();
			// No rows gives null rather than an empty array, so callers must check for null; three
			// rows give an array of length 3 in the same order.
			if (messageKeyList.isEmpty()) {
				return null;
			}
			messageKeys = new MessageKey[messageKeyList.size()];
			System.arraycopy(messageKeyList.toArray(), 0, messageKeys, 0, messageKeyList.size());
			return messageKeys;
		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException e) {
			// Each handler logs the throwable at ERROR, with the SQL state where there is one, and
			// rethrows a LoggingException whose text carries the state and error code, so database
			// failures reach callers as LoggingException.
			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION,
					"ArchiveDataBaseManager.readStoredMessageItems()",
					"IllegalArgumentException.",
					new Object[] {},
					e);
			throw new LoggingException(
					"IllegalArgumentException in Method: readStoredMessageItems().");
		} catch (NoDataException e) {
			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION,
					"ArchiveDataBaseManager.readStoredMessageItems()",
					"NoDataException. SQL-State: {0}",
					new Object[] { e.getSQLState()},
					e);
			throw new LoggingException(
					"NoDataException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		} catch (SQLNullException e) {
			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION,
					"ArchiveDataBaseManager.readStoredMessageItems()",
					"SQLNullException. SQL-State: {0}",
					new Object[] { e.getSQLState()},
					e);
			throw new LoggingException(
					"SQLNullException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		} catch (SQLException e) {
			CATEGORY.logThrowableT(
					Severity.ERROR,
					LOCATION,
					"ArchiveDataBaseManager.readStoredMessageItems()",
					"SQLException. SQL-State: {0}",
					new Object[] { e.getSQLState()},
					e);
			throw new LoggingException(
					"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		} finally {
			try {
				// Runs on success and on failure; if close throws, its LoggingException replaces
				// the returned array or any exception already in flight.
				context.close();
			} catch (SQLException e) {
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"SQLException. SQL-State: {0}",
						new Object[] { e.getSQLState()},
						e);
				throw new LoggingException(
						"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			}
		}
	}

	/**
	 * Archives each stored row whose logged entry the logger can move to the session's collection,
	 * and returns the JMS properties as last updated by ArchiveMessage.putBINStream; with no such
	 * rows it returns the given properties with only their collection set.
	 */
	public JMSMessageProperties readStoredMessageAndArchive(
		Timestamp storageTime,
		ArchSession session,
		JMSMessageProperties messageProperties)
		throws SQLException, LoggingException, ArchivingException {
		Contx context;
		context = new Contx();
		final String METHOD = "readStoredMessageItems()";
		LOCATION.entering(
				CATEGORY,
				"Enter ArchiveDataBaseManager.{0} with Timestamp: {1}.",
				new Object[] {
					METHOD,storageTime});
		{
			// Initialization
			if (storageTime == null) {
				// Each argument check calls exiting() itself, because these throws happen before
				// the try whose finally block would trace the exit.
				LOCATION.exiting();
				throw new LoggingException(
						"IllegalArgumentException in Method: readStoredMessageItems(). The Timestamp == NULL.");
			}
			if (session == null) {
				LOCATION.exiting();
				throw new LoggingException(
						"IllegalArgumentException in Method: readStoredMessageItems(). The ArchSession == NULL.");
			}
			if (messageProperties == null) {
				LOCATION.exiting();
				throw new LoggingException(
						"IllegalArgumentException in Method: readStoredMessageItems(). The JMS-Message-Properties == NULL.");
			}
			if (session.getCollection() == null) {
				LOCATION.exiting();
				throw new LoggingException(
						"IllegalArgumentException in Method: readStoredMessageItems(). The URI == NULL.");
			}
			NamedIter itStoredMessage = null;
			MessageLoggerImpl messageLogger = new MessageLoggerImpl();
			LoggedMessageObject messageItem = null;
			String updateCollection = null;
			String initCollection = " ";
			// Called before the try, so an exception here skips the rollback handlers, the context
			// close and the exit trace in the finally block.
			setTransctionParameter();
			try {
				URI collection = session.getCollection();
				// The string form of the collection URI is both written into messageProperties and
				// passed to the logger as the new collection for each message.
				updateCollection = collection.toString();
				// An empty collection string is rejected inside the try, so the finally block
				// still closes the context and traces the exit.
				if ("".equals(updateCollection)) {
					throw new LoggingException(
							"IllegalArgumentException in Method: readStoredMessageItems(). The Update-Collection == \"\".");
				}
				// Set before the query so the returned properties carry the collection even when
				// no row matches.
				messageProperties.setCollection(updateCollection);
				String status = "A";
				// select the stored messages by collection, storage time and status
				{
					Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(context, 1);
					ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(context, __sJT_sqlStmt);
					ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) context).getExecutionContext();

					String __sJT_1 = initCollection;
					Timestamp __sJT_2 = storageTime;
					String __sJT_3 = status;
					RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
							__sJT_dummyCtx, null, 0);

					try {
						__sJT_stmt.setString(1, __sJT_1);
						__sJT_stmt.setTimestamp(2, __sJT_2);
						__sJT_stmt.setString(3, __sJT_3);
						RTResultSet __sJT_result = __sJT_execCtx.executeQuery();

						itStoredMessage = new NamedIter(this, __sJT_result);

					} finally {
						__sJT_execCtx.releaseStatement();
					}
				}
				{
					// Rows are handled one at a time: the logger update and the archive write for
					// one message finish before the next row is read.
					while (itStoredMessage.next()) {
						String messageID = itStoredMessage.MSG_ID();
						String direction = itStoredMessage.DIRECTION();

						MessageKey messageKey = new MessageKey(messageID, direction);
						// sets the update collection for the logged message and
						// returns the logged message, or null if there is none
						messageItem = messageLogger.updateCollectionEntryForMessageID(
								messageKey,
								null,
								updateCollection);
						// A null item means the logger returned no entry for this key; the row is
						// skipped and messageProperties stays unchanged. With three rows of which
						// two have logged entries, putBINStream runs twice.
						if (messageItem != null) {
							// getIndex(messageKey) gets the index of the message
							// object to be stored determined by messageKey
							Index index = getIndex(messageKey);
							String XMLString_messageItem = messageItem.getXMLString();
							InputStream MsgStream_messageItem = messageItem.getMsgStream();
							// puts XMLString_messageItem in front of the stream
							// MsgStream_messageItem
							InputStream stream = concatinateStringWithStream(
									XMLString_messageItem,
									MsgStream_messageItem);
							// stores the message object given by index and
							// stream in the archive session
							messageProperties = ArchiveMessage.putBINStream(session, index, stream, messageProperties);
						}
					}

				}
				{
					// Reached only after the loop completes; the iterator is closed here, before
					// the finally block closes the context.
					ResultSetIterImpl __sJT_iter = itStoredMessage;
					__sJT_iter.close();

				}
				return messageProperties;
			} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException e) {
				try {
					// Rollback comes before logging and only outside a global transaction; if the
					// rollback fails, its LoggingException is thrown instead and the original
					// error is never logged.
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
				} catch (SQLException E) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { E.getSQLState()},
							E);
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + E.getSQLState() + ", Error-Code: " + E.getErrorCode() + ".");
				}
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"IllegalArgumentException.",
						new Object[] {},
						e);
				throw new LoggingException(
						"IllegalArgumentException in Method: readStoredMessageItems().");
			} catch (DuplicateKeyException e) {
				// This and the following handlers keep the same order of rollback, log and
				// rethrow, and differ only in the exception type and its message text.
				try {
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
				} catch (SQLException E) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { E.getSQLState()},
							E);
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + E.getSQLState() + ", Error-Code: " + E.getErrorCode() + ".");
				}
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"DuplicateKeyException. SQL-State: {0}",
						new Object[] { e.getSQLState()},
						e);
				throw new LoggingException(
						"DuplicateKeyException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			} catch (NoDataException e) {
				try {
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
				} catch (SQLException E) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { E.getSQLState()},
							E);
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + E.getSQLState() + ", Error-Code: " + E.getErrorCode() + ".");
				}
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"NoDataException. SQL-State: {0}",
						new Object[] { e.getSQLState()},
						e);
				throw new LoggingException(
						"NoDataException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			} catch (SQLNullException e) {
				try {
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
				} catch (SQLException E) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { E.getSQLState()},
							E);
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + E.getSQLState() + ", Error-Code: " + E.getErrorCode() + ".");
				}
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"SQLNullException. SQL-State: {0}",
						new Object[] { e.getSQLState()},
						e);
				throw new LoggingException(
						"SQLNullException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			} catch (SQLException e) {
				try {
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
				} catch (SQLException E) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { E.getSQLState()},
							E);
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + E.getSQLState() + ", Error-Code: " + E.getErrorCode() + ".");
				}
				CATEGORY.logThrowableT(
						Severity.ERROR,
						LOCATION,
						"ArchiveDataBaseManager.readStoredMessageItems()",
						"SQLException. SQL-State: {0}",
						new Object[] { e.getSQLState()},
						e);
				throw new LoggingException(
						"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			} finally {
				try {
					context.close();
				} catch (SQLException e) {
					CATEGORY.logThrowableT(
							Severity.ERROR,
							LOCATION,
							"ArchiveDataBaseManager.readStoredMessageItems()",
							"SQLException. SQL-State: {0}",
							new Object[] { e.getSQLState()},
							e);
					// A failed close also rolls back outside a global transaction before the
					// LoggingException is thrown; an SQLException from that rollback propagates as
					// the method declares.
					if (!globalTransaction) {
						context.getConnection().rollback();
					}
					throw new LoggingException(
							"SQLException in Method: " + "readStoredMessageItems(). SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
				}
				// Traces the exit only when close succeeds, since a failed close throws before
				// reaching this line.
				LOCATION.exiting();
			}
		}
	}

	/**
	 * Reads two columns of each result row by position: the constructor looks up MSG_ID and
	 * DIRECTION by name once, and the accessor methods read them from the row that next() last
	 * moved to.
	 */
	static class NamedIter extends ResultSetIterImpl implements
			NamedIterator {
		public NamedIter(ArchiveDataBaseManager tracker, RTResultSet resultSet)
				throws SQLException {
			super(resultSet);
			this.tracker = tracker;
			idxMsgID = findColumn("MSG_ID");
			idxDirection = findColumn("DIRECTION");
		}

		public String MSG_ID() throws SQLException {
			return resultSet.getString(idxMsgID);
		}

		public String DIRECTION() throws SQLException {
			return resultSet.getString(idxDirection);
		}

		private int idxMsgID;

		private int idxDirection;

		private final ArchiveDataBaseManager tracker;
	}

}
