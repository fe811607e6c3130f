/*
 * Moves logged messages from one archive collection to another and lists the collection values
 * held in the database, using SQLJ-style statements on a new Contx connection created per call.
 * readFailedArchivedMessageAndArchive queries rows by the collection named in the JMS properties
 * and the constant "A". For each MSG_ID/DIRECTION pair it asks MessageLoggerImpl to repoint the
 * entry at the archive session's collection URI, then streams the logged XML and message body into
 * the session through ArchiveMessage.putBINStream. selectDistinctCollections binds a single blank
 * to another statement and returns the COLLECTION column of its rows. Both methods log failures
 * under CATEGORY, rethrow them as LoggingException with SQL state and error code, and close the
 * connection context in an outer finally.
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
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

public class ArchiveDataBaseManager {

	static final Category CATEGORY = Categories.SECURITY_ROOT;

	private static final Location LOCATION = Location
			.getLocation(ArchiveDataBaseManager.class);

	/**
	 * Read before every rollback in readFailedArchivedMessageAndArchive; when true, each error
	 * path skips the local rollback. It starts false and is never assigned in the code here.
	 */
	private boolean globalTransaction = false;

	// /////////////////////////////////////////////////////////////////////////
	// IMPLEMENTATION OF ARCHIVING DOMAIN METHODS
	// /////////////////////////////////////////////////////////////////////////

	public JMSMessageProperties readFailedArchivedMessageAndArchive(
			ArchSession archSession, JMSMessageProperties jmsMessageProp)
			throws SQLException, LoggingException, ArchivingException {

		// A fresh context per call; the outer finally of the try closes it.
		Contx __sJT_connCtx = new Contx();
		final String METHOD = "readFailedArchivedMessageAndArchive()";
		String searchCollection = null;
		String updateCollection = null;
		NamedIter resultIterator = null;
		LoggedMessageObject archiveObject = null;
		MessageLoggerImpl loggerImpl = new MessageLoggerImpl();
		Index index = null;
		String messageID = null;
		String category = null;
		MessageKey messageKey = null;
		String xmlstring = null;
		// Bound as the second parameter of statement 2, next to the search collection.
		final String STATE = "A";

		// These checks run before the try block, so none of the rollback handlers below apply to
		// them.
		if (archSession == null) {
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD + ". The ArchSession == NULL.");
		}
		if (jmsMessageProp == null) {
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD
					+ ". The JMS-Message-Properties == NULL.");
		}
		if (jmsMessageProp.getCollection() == null) {
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD
					+ ". The JMS-Message-Properties Collection == NULL.");
		}
		if ("".equals(jmsMessageProp.getCollection())) {
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD
					+ ". The JMS-Message-Properties Collection == \"\".");
		}
		// A single space is the same value selectDistinctCollections binds as
		// INITIAL_COLLECTION_VALUE, and it is refused here as a search key.
		if (" ".equals(jmsMessageProp.getCollection())) {
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD
					+ ". The JMS-Message-Properties Collection == INITIAL_COLLECTION_VALUE.");
		}
		// The beInfo guard skips building the argument array when info tracing is off.
		if (CATEGORY.beInfo()) {
			CATEGORY.infoT(LOCATION, "ArchiveDataBaseManager." + METHOD,
					"JMS-Message-Properties Collection: {0}.", new Object[] {
						jmsMessageProp.getCollection()
					});
		}
		ConnectionContext __sJT_dummyCtx = null;
		ExecutionContext __sJT_execCtx = null;

		setTransctionParameter();

		try {

			// Kept apart from jmsMessageProp because that object's collection is overwritten
			// before the loop, while the logger still needs the old value as the search key.
			searchCollection = jmsMessageProp.getCollection();
			String __sJT_2 = STATE;

			// Statement 2 of ArchiveDataBaseManager_SJStatements is wrapped in a context tied to
			// this connection, and registerStatement on the connection's execution context returns
			// the RTStatement whose parameters are bound below.
			Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements
					.getSqlStatement(__sJT_connCtx, 2);
			__sJT_dummyCtx = ConnectionContextFactory.createFakeContext(
					__sJT_connCtx, __sJT_sqlStmt);
			__sJT_execCtx = ((ConnectionContextImpl) __sJT_connCtx)
					.getExecutionContext();

			String __sJT_1 = searchCollection;

			RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
					__sJT_dummyCtx, null, 0);

			try {
				// Parameters are positional: 1 is the search collection and 2 is STATE, in the
				// order the statement expects them.
				__sJT_stmt.setString(1, __sJT_1);
				__sJT_stmt.setString(2, __sJT_2);

				RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
				// The result is wrapped before the inner finally releases the statement; NamedIter
				// resolves the MSG_ID and DIRECTION column indexes once, in its constructor.
				resultIterator = new NamedIter(this, __sJT_result);

			} finally {

				// Runs even if binding or executing throws, so the execution context is always
				// released.
				__sJT_execCtx.releaseStatement();

			}

			// The target collection comes from the archive session; a null URI or an empty string
			// form stops the method before any row is moved.
			URI uri = archSession.getCollection();
			if (uri == null) {
				throw new LoggingException(
						"IllegalArgumentException in Method: "
								+ METHOD + ". The URI == NULL.");
			}
			updateCollection = uri.toString();
			if ("".equals(updateCollection)) {
				throw new LoggingException(
						"IllegalArgumentException in Method: "
								+ METHOD + ". The Update-Collection == \"\".");
			}
			// Set before the loop, so the returned properties carry the target collection even
			// when no row matches.
			jmsMessageProp.setCollection(updateCollection);
			// For each row the logger moves the entry from searchCollection to updateCollection; a
			// null result skips archiving for that row. Example: with three rows and two non-null
			// results, putBINStream runs twice.
			while (resultIterator.next()) {
				messageID = resultIterator.MSG_ID();
				category = resultIterator.DIRECTION();
				messageKey = new MessageKey(messageID, category);
				archiveObject = loggerImpl.updateCollectionEntryForMessageID(
						messageKey, searchCollection, updateCollection);
				if (archiveObject != null) {
					index = getIndex(messageKey);
					xmlstring = archiveObject.getXMLString();
					InputStream msgStream = archiveObject.getMsgStream();
					// The XML string and the message stream are combined into the one stream that
					// is archived.
					InputStream conStream = concatinateStringWithStream(
							xmlstring, msgStream);
					// Each call's returned properties become the input of the next call, so the
					// last result is what the method returns.
					jmsMessageProp = ArchiveMessage.putBINStream(
							archSession, index, conStream, jmsMessageProp);
				}
			}
			// Reached only when the loop ends normally.
			resultIterator.close();

		} catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) {

			// If the rollback itself fails, that SQLException's details are thrown instead of the
			// original error.
			try {
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

			// Empty because this exception carries no SQL state.
			Object[] args = {};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "IllegalArgumentException.", args, iae);
			throw new LoggingException("IllegalArgumentException in Method: "
					+ METHOD + ".");

		} catch (DuplicateKeyException dke) {

			try {
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

			// The handlers for DuplicateKeyException, NoDataException and SQLNullException follow
			// the same sequence: roll back unless globalTransaction is set, log with the SQL
			// state, then rethrow.
			Object[] args = {
				dke.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "DuplicateKeyException. SQL-State: {0}", args,
					dke);
			throw new LoggingException("DuplicateKeyException in Method: "
					+ METHOD + ". " + "SQL-State: " + dke.getSQLState()
					+ ", Error-Code: " + dke.getErrorCode() + ".");

		} catch (NoDataException nde) {

			try {
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

			Object[] args = {
				nde.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "NoDataException. SQL-State: {0}", args, nde);
			throw new LoggingException("NoDataException in Method: " + METHOD
					+ ". " + "SQL-State: " + nde.getSQLState()
					+ ", Error-Code: " + nde.getErrorCode() + ".");

		} catch (SQLNullException npe) {

			// SQLNullException is a subclass of SQLException, so this handler must come before the
			// general SQLException handler.
			try {
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

			Object[] args = {
				npe.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "SQLNullException. SQL-State: {0}", args, npe);
			throw new LoggingException("SQLNullException in Method: " + METHOD
					+ ". " + "SQL-State: " + npe.getSQLState()
					+ ", Error-Code: " + npe.getErrorCode() + ".");

		} catch (SQLException se) {

			try {
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
			} catch (SQLException jdbce) {
				Object[] args = {
					jdbce.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						jdbce);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + jdbce.getSQLState()
						+ ", Error-Code: " + jdbce.getErrorCode() + ".");
			}

			Object[] args = {
				se.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "SQLException. SQL-State: {0}", args, se);
			throw new LoggingException("SQLException in Method: " + METHOD
					+ ". " + "SQL-State: " + se.getSQLState()
					+ ", Error-Code: " + se.getErrorCode() + ".");

		} finally {

			try {
				(__sJT_connCtx).close();
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				// When closing fails, the error is logged and a rollback is tried. The
				// LoggingException thrown from this finally replaces any exception already
				// propagating.
				if (globalTransaction == false) {
					__sJT_connCtx.getConnection().rollback();
				}
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

		}
		// This is the last value returned by putBINStream, or the input properties with their
		// collection updated if nothing was archived.
		return jmsMessageProp;
	}

	/**
	 * Returns the COLLECTION value of every row of statement 3 in result order, or null rather
	 * than an empty array when there are no rows.
	 */
	public String[] selectDistinctCollections() throws SQLException,
			LoggingException {

		Contx __sJT_connCtx = new Contx();
		final String METHOD = "selectDistinctCollections()";
		NamedIterCollection resultIterator = null;
		String[] collections = null;
		String collection = null;
		// Rows are gathered here first because their number is unknown until the iterator is
		// exhausted.
		Vector vCollection = new Vector();

		// This single blank is the only parameter bound to statement 3.
		final String INITIAL_COLLECTION_VALUE = " ";

		ConnectionContext __sJT_dummyCtx = null;
		ExecutionContext __sJT_execCtx = null;

		try {
			String __sJT_1 = INITIAL_COLLECTION_VALUE;

			Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements
					.getSqlStatement(__sJT_connCtx, 3);
			__sJT_dummyCtx = ConnectionContextFactory.createFakeContext(
					__sJT_connCtx, __sJT_sqlStmt);
			__sJT_execCtx = ((ConnectionContextImpl) __sJT_connCtx)
					.getExecutionContext();

			RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(
					__sJT_dummyCtx, null, 0);

			try {
				__sJT_stmt.setString(1, __sJT_1);

				RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
				resultIterator = new NamedIterCollection(this, __sJT_result);

			} finally {

				__sJT_execCtx.releaseStatement();

			}

			while (resultIterator.next()) {
				collection = (resultIterator.COLLECTION());
				vCollection.add(collection);
			}
			// The Vector is copied into an array of exactly its size. Example: rows "X" and "Y"
			// give {"X", "Y"}; with no rows, collections stays null.
			if (vCollection != null && !vCollection.isEmpty()) {
				collections = new String[vCollection.size()];
				for (int i = 0; i < vCollection.size(); i++) {
					collections[i] = (String) vCollection.elementAt(i);
				}
			}
			resultIterator.close();

		} catch (DuplicateKeyException dke) {

			// Unlike readFailedArchivedMessageAndArchive, these handlers only log and rethrow; no
			// rollback is attempted.
			Object[] args = {
				dke.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "DuplicateKeyException. SQL-State: {0}", args,
					dke);
			throw new LoggingException("DuplicateKeyException in Method: "
					+ METHOD + ". " + "SQL-State: " + dke.getSQLState()
					+ ", Error-Code: " + dke.getErrorCode() + ".");

		} catch (NoDataException nde) {

			Object[] args = {
				nde.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "NoDataException. SQL-State: {0}", args, nde);
			throw new LoggingException("NoDataException in Method: " + METHOD
					+ ". " + "SQL-State: " + nde.getSQLState()
					+ ", Error-Code: " + nde.getErrorCode() + ".");

		} catch (SQLNullException npe) {

			Object[] args = {
				npe.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "SQLNullException. SQL-State: {0}", args, npe);
			throw new LoggingException("SQLNullException in Method: " + METHOD
					+ ". " + "SQL-State: " + npe.getSQLState()
					+ ", Error-Code: " + npe.getErrorCode() + ".");

		} catch (SQLException se) {

			Object[] args = {
				se.getSQLState()
			};
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
					+ METHOD, "SQLException. SQL-State: {0}", args, se);
			throw new LoggingException("SQLException in Method: " + METHOD
					+ ". " + "SQL-State: " + se.getSQLState()
					+ ", Error-Code: " + se.getErrorCode() + ".");

		} finally {

			// A close failure is logged and rethrown from the finally, replacing any exception
			// already propagating.
			try {
				(__sJT_connCtx).close();
			} catch (SQLException se) {
				Object[] args = {
					se.getSQLState()
				};
				CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "ArchiveDataBaseManager."
						+ METHOD, "SQLException. SQL-State: {0}", args,
						se);
				throw new LoggingException("SQLException in Method: " + METHOD
						+ ". " + "SQL-State: " + se.getSQLState()
						+ ", Error-Code: " + se.getErrorCode() + ".");
			}

		}

		return collections;
	}

	/**
	 * Typed wrapper over the query result of readFailedArchivedMessageAndArchive. Column positions
	 * are looked up by name once, so each accessor reads the current row by index.
	 */
	static class NamedIter extends ResultSetIterImpl implements NamedIterator {

		private int MSG_IDNdx, DIRECTIONNdx;
		private final ArchiveDataBaseManager archiveDataBaseManager;

		public NamedIter(ArchiveDataBaseManager archiveDataBaseManager,
				RTResultSet rs) throws SQLException {
			super(rs);
			this.archiveDataBaseManager = archiveDataBaseManager;
			MSG_IDNdx = findColumn("MSG_ID");
			DIRECTIONNdx = findColumn("DIRECTION");
		}

		/**
		 * Valid only after next() has returned true for the current row.
		 */
		public String MSG_ID() throws SQLException {
			String _result = resultSet.getString(MSG_IDNdx);
			return _result;
		}

		public String DIRECTION() throws SQLException {
			String _result = resultSet.getString(DIRECTIONNdx);
			return _result;
		}

	}

	/**
	 * Same pattern as NamedIter, but for the single COLLECTION column that
	 * selectDistinctCollections reads.
	 */
	static class NamedIterCollection extends ResultSetIterImpl implements
			NamedIterator {

		private int COLLECTIONNdx;
		private final ArchiveDataBaseManager archiveDataBaseManager;

		public NamedIterCollection(
				ArchiveDataBaseManager archiveDataBaseManager, RTResultSet rs)
				throws SQLException {
			super(rs);
			this.archiveDataBaseManager = archiveDataBaseManager;
			COLLECTIONNdx = findColumn("COLLECTION");
		}

		/**
		 * Reads the current row, so call it only after next() has returned true.
		 */
		public String COLLECTION() throws SQLException {
			String _result = resultSet.getString(COLLECTIONNdx);
			return _result;
		}

	}

}
