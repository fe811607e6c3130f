/*
 * Reads and updates logged message entries in a database through prepared statements fetched by
 * number from MessageLoggerImpl_SJStatements. Each call opens a Ctx, either on the injected
 * connection or on one of its own. It registers a statement with the context's execution context
 * and binds the message ID and direction from the MessageKey. It releases the statement before
 * reading the result. The update path reads one entry's XML string and blob, copies the blob into
 * memory and then moves the entry to a new collection, committing both steps together unless
 * globalTransaction is set. SQL failures are logged to the security category and rethrown as
 * LoggingException, while a missing row becomes a null or false result.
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
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Severity;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Implements MessageLogger on top of a database; each call builds its own Ctx, so the only
 * instance state kept between calls is the three connection settings below.
 */
public class MessageLoggerImpl
	implements MessageLogger
{

	/**
	 * Category for all error traces; debug output goes through LOCATION, which is used unqualified
	 * without being declared in this class and so comes through the implemented interface.
	 */
	static final Category CATEGORY = Categories.SECURITY_ROOT;

	// Connection instance, if not passed it will be null
	transient private Connection connection = null;

	// Indicates if the connection should be kept open or not. Default is false.
	private boolean keepConnection = false;

	// Indicates if the connection should commit and rollback or not. Default
	// value is false
	private boolean globalTransaction = false;

	// Kapselt update eines Eintrags.
	public LoggedMessageObject updateCollectionEntryForMessageID(
			MessageKey messageKey, 
			java.lang.String searchCollection, 
			java.lang.String updateCollection)
		throws java.sql.SQLException, LoggingException
	{
		// METHOD names the method in every trace and in each LoggingException message, so it must
		// be kept in step with the signature.
		final String METHOD = "updateCollectionEntryForMessageID( MessageKey, String, String )";
		if (LOCATION.beDebug()) LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD,
				"Message-Key: {0}; search collection: {1}; update collection: {2}.", new Object[] { messageKey, searchCollection,
						updateCollection });
		// A null key, a null update collection or an empty update collection returns null without
		// touching the database, the same result a caller gets when no entry matches.
		if (messageKey == null) return null;
		if (updateCollection == null) return null;
		if ("".equals(updateCollection)) return null;

		// Maximale Länge von Collection: 127 Zeichen
		if (updateCollection.length() > 127) throw new LoggingException("IllegalArgumentException in Method: " + METHOD 
				+ ". The length of the Update-Collection exeeds Constants.MAX_COLLECTION_LENGTH.");

		// Declared outside try so that the catch blocks and finally can roll back and close
		// whatever was opened; ctx stays null if the Ctx constructor throws, which the null checks
		// below guard.
		Ctx 					ctx = null;
		LoggedMessageObject 	loggedMessageObject = null;
		String 					localXMLString = null;
		Blob 					localBlob = null;

		try
		{
			// With no injected connection a fresh Ctx is created and closed again in finally; with
			// an injected one the caller's connection is reused and left open.
			if ( connection == null )
			{
				ctx = new Ctx(); 
			}
			else
			{
				ctx = new Ctx(connection);
			}

			// Outside a global transaction autocommit is switched off so the read and the update
			// below commit together or not at all; inside one, commit and rollback are left to the
			// caller.
			if ( !globalTransaction ) ((ConnectionContextImpl)ctx).getConnection().setAutoCommit(false);

			String messageID = messageKey.getMessageID();
			String messageDirection = messageKey.getMessageDirection();

			if (searchCollection == null)
			{
				// A null search collection is bound as a single blank, and that blank is also what
				// the returned object reports as its collection.
				searchCollection = " ";

				// Read XML string and message blob of the entry
				Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 22);
				// The statement object is wrapped in a fake context so the execution context can
				// register it; parameters must be set after registration and before executeQuery.
				ConnectionContext fakeContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
				ExecutionContext executionContext = ((ConnectionContextImpl)ctx).getExecutionContext();
				RTStatement statement = executionContext.registerStatement(fakeContext, null, 0);
				RTResultSet resultSet;
				try
				{
					statement.setString(1, messageID);
					statement.setString(2, messageDirection);
					statement.setString(3, searchCollection);
					resultSet = executionContext.executeQuery();
				}
				finally
				{
					// The statement is released in finally whether or not the query ran, while the
					// result set stays open and is closed separately below.
					executionContext.releaseStatement();
				}
				try
				{
					// Exactly one row is expected: none raises NoDataException, which ends the
					// method with a null result, and a second row raises
					// CardinalityViolationException, so two matching rows fail even though the
					// first was already read.
					if (!resultSet.next()) throw new NoDataException();
					localXMLString = resultSet.getString(1);
					localBlob = resultSet.getBlob(2);
					if (resultSet.next()) throw new CardinalityViolationException();
				}
				finally
				{
					resultSet.close();
				}
			}
			else
			{
				// An explicit empty search collection is an error, unlike a null one, which falls
				// back to the blank.
				if ("".equals(searchCollection)) throw new LoggingException("Method: " + METHOD 
							+ ". The Search-Collection == \"\".");

				// Maximale Länge von Collection: 127 Zeichen
				if (searchCollection.length() > 127) throw new LoggingException("IllegalArgumentException in Method: " 
						+ METHOD + ". The length of the Search-Collection exeeds Constants.MAX_COLLECTION_LENGTH.");

				// Read XML string and message blob of the entry
				Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 23);
				ConnectionContext fakeContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
				ExecutionContext executionContext = ((ConnectionContextImpl)ctx).getExecutionContext();
				RTStatement statement = executionContext.registerStatement(fakeContext, null, 0);
				RTResultSet resultSet;
				try
				{
					statement.setString(1, messageID);
					statement.setString(2, messageDirection);
					statement.setString(3, searchCollection);
					resultSet = executionContext.executeQuery();
				}
				finally
				{
					executionContext.releaseStatement();
				}
				try
				{
					if (!resultSet.next()) throw new NoDataException();
					localXMLString = resultSet.getString(1);
					localBlob = resultSet.getBlob(2);
					if (resultSet.next()) throw new CardinalityViolationException();
				}
				finally
				{
					resultSet.close();
				}
			}

			// The object is built only after a row was read, and the collection it reports is the
			// searched one, not updateCollection.
			loggedMessageObject = new LoggedMessageObject(messageKey);
			loggedMessageObject.setCollection(searchCollection);
			loggedMessageObject.setXMLString(localXMLString);
			// The blob read in this transaction is copied into memory, so the stream can still be
			// read after commit and the finally rollback.
			InputStream msgStream = new ByteArrayInputStream(localBlob.getBytes(1, (int) localBlob.length()));
			loggedMessageObject.setMsgStream(msgStream);

			// Set the new collection of the entry
			Object updateStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 24);
			ConnectionContext updateFakeContext = ConnectionContextFactory.createFakeContext(ctx, updateStatement);
			ExecutionContext statementExecutionContext = ((ConnectionContextImpl)ctx).getExecutionContext();
			RTStatement   statement = statementExecutionContext.registerStatement(updateFakeContext, null, 0);
			try
			{	
				// Parameter order differs from the read: the new collection comes first, then
				// message ID and direction, and the search collection is not bound here.
				statement.setString(1, updateCollection);
				statement.setString(2, messageID);
				statement.setString(3, messageDirection);
				statementExecutionContext.executeUpdate();
			}
			finally
			{
				statementExecutionContext.releaseStatement();
			}
			// The commit happens only after both the read and the update succeeded; the rollback
			// in finally that follows has nothing left to undo.
			if ( !globalTransaction ) ((ConnectionContextImpl)ctx).getConnection().commit();
		}
		catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException e)
		{
			try
			{
				// Each error handler rolls back first; if that rollback fails, its own failure is
				// logged and thrown instead, so the original exception appears in neither the log
				// nor the LoggingException.
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
			}
			catch (SQLException e2)
			{
				CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
						"SQLException. SQL-State: {0}", new Object[] { e2.getSQLState() }, e2);
				throw new LoggingException("SQLException in Method: " + METHOD 
					+ ". SQL-State: " + e2.getSQLState() + ", Error-Code: " + e2.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "IllegalArgumentException.", new Object[0], e);
			throw new LoggingException("IllegalArgumentException in Method: " + METHOD + ".");
		}
		catch (DuplicateKeyException e)
		{
			try
			{
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
			}
			catch (SQLException e2)
			{
				CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
						"SQLException. SQL-State: {0}", new Object[] { e2.getSQLState() }, e2);
				throw new LoggingException("SQLException in Method: " + METHOD 
					+ ". SQL-State: " + e2.getSQLState() + ", Error-Code: " + e2.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("DuplicateKeyException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		catch (NoDataException e)
		{
			// A missing entry is not an error: it is traced at debug level only, finally still
			// rolls back and closes, and the method returns null.
			if (LOCATION.beDebug()) LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "NoDataException. SQL-State: {0}, Error-Code: {1}.",
					new Object[] { e.getSQLState(), new Integer(e.getErrorCode()) });
		}
		catch (SQLNullException e)
		{
			try
			{
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
			}
			catch (SQLException e2)
			{
				CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
						"SQLException. SQL-State: {0}", new Object[] { e2.getSQLState() }, e2);
				throw new LoggingException("SQLException in Method: " + METHOD 
					+ ". SQL-State: " + e2.getSQLState() + ", Error-Code: " + e2.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("SQLNullException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		catch (SQLException e)
		{
			try
			{
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
			}
			catch (SQLException e2)
			{
				CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
						"SQLException. SQL-State: {0}", new Object[] { e2.getSQLState() }, e2);
				throw new LoggingException("SQLException in Method: " + METHOD 
					+ ". SQL-State: " + e2.getSQLState() + ", Error-Code: " + e2.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		finally
		{
			try
			{
				// The rollback runs on every exit, including after a successful commit, and then a
				// Ctx opened here for its own connection is closed; keepConnection is not
				// consulted in this method.
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
				// A context created here for its own connection is closed again.
				if ( ctx != null && connection == null ) ((ConnectionContextImpl)ctx).close();
			}
			catch (SQLException e)
			{
				CATEGORY.logThrowableT (Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD,
						"SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
				// If the rollback or the close fails, the rollback is tried once more before a
				// LoggingException replaces any result or exception already on its way out.
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
				throw new LoggingException("SQLException in Method: " + METHOD 
					+ ". SQL-State: " + e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			}
		}

		// Null when an input check failed or no entry matched; otherwise the entry as it was read
		// before its collection was changed.
		return loggedMessageObject;
	}

	// Prüft die Existenz einer Message in der DB.
	public boolean isMessageStored(MessageKey messageKey)
		throws java.sql.SQLException, LoggingException
	{
		final String METHOD = "isMessageStored( MessageKey )";
		if (LOCATION.beDebug()) LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Message-Key: {0}.", new Object[] { messageKey });
		// A null key answers false without any query.
		if (messageKey == null) return false;

		Ctx  ctx = null;
		String msgID = null;
		try
		{
			// The connection is chosen as in the update, but autocommit is left unchanged and
			// nothing is committed, since this method only reads.
			if ( connection == null )
			{
				ctx = new Ctx(); 
			}
			else
			{
				ctx = new Ctx(connection);
			}

			String messageID = messageKey.getMessageID();
			String messageDirection = messageKey.getMessageDirection();

			// Read the message id of the entry
			Object sqlStatement = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 25);
			ConnectionContext fakeContext = ConnectionContextFactory.createFakeContext(ctx, sqlStatement);
			ExecutionContext executionContext = ((ConnectionContextImpl)ctx).getExecutionContext();
			RTStatement statement = executionContext.registerStatement(fakeContext, null, 0);
			RTResultSet resultSet;
			try
			{
				statement.setString(1, messageID);
				statement.setString(2, messageDirection);
				resultSet = executionContext.executeQuery();
			}
			finally
			{
				executionContext.releaseStatement();
			}
			try
			{
				// No row raises NoDataException, which the empty handler below turns into false;
				// more than one row raises CardinalityViolationException.
				if (!resultSet.next()) throw new NoDataException();
				msgID = resultSet.getString(1);
				if (resultSet.next()) throw new CardinalityViolationException();
			}
			finally
			{
				resultSet.close();
			}

			// A row whose first column is null still yields false; returning true here still runs
			// the finally block.
			if ( msgID != null ){
				return true;
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "ArrayIndexOutOfBoundsException.", new Object[0],e);
			throw new LoggingException("ArrayIndexOutOfBoundsException in Method: " + METHOD + ".");
		}
		catch (DuplicateKeyException e)
		{
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "DuplicateKeyException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("DuplicateKeyException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		catch (NoDataException e)
		{
		}
		catch (SQLNullException e)
		{
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLNullException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("SQLNullException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		catch (SQLException e)
		{
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);
			throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: "
					+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
		}
		finally
		{
			try
			{
				// Closing here depends on keepConnection rather than on who created the
				// connection, so with keepConnection false even a Ctx built on an injected
				// connection is closed.
				if ( ctx != null && !keepConnection ) ((ConnectionContextImpl)ctx).close();
			}
			catch (SQLException e)
			{
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MessageLoggerImpl." + METHOD, "SQLException. SQL-State: {0}",
						new Object[] { e.getSQLState() }, e);
				// After a failed close a rollback is attempted unless globalTransaction is set,
				// and then a LoggingException replaces the answer.
				if ( !globalTransaction && ctx != null ) ((ConnectionContextImpl)ctx).getConnection().rollback();
				throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: "
						+ e.getSQLState() + ", Error-Code: " + e.getErrorCode() + ".");
			}
		}

		// Reached when the query found no row or the single row held a null message ID.
		return false;
	}
}
