package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Manages the database access of the Security Service Archiving.
 */
public class ArchiveDataBaseManager {

	private static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	private boolean isGlobalTransaction = false;

	private static final String ENCODING = "UTF-8";

	/**
	 * Specifies the <code>ResultSetIterator</code> for static SQL query on 
	 * Security Service Archiving table(s).
	 */ 
	class NamedIter extends ResultSetIterImpl implements NamedIterator {

		/**
		 * Column indexes are resolved once by name when the iterator is created, so the query must
		 * return columns with exactly these names.
		 */
		private int MSG_IDNdx = findColumn("MSG_ID");

		private int DIRECTIONNdx = findColumn("DIRECTION");

		public NamedIter( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}

		public String MSG_ID() throws SQLException {
			return resultSet.getString(MSG_IDNdx);
		}

		public String DIRECTION() throws SQLException {
			return resultSet.getString(DIRECTIONNdx);
		}
	}

	/**
	 * Specifies the <code>NamedIterCollection</code> for static SQL query on 
	 * Security Service Archiving table(s).
	 */ 
	class NamedIterCollection extends ResultSetIterImpl implements NamedIterator {

		private int COLLECTIONNdx = findColumn("COLLECTION");

		public NamedIterCollection( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}

		public String COLLECTION() throws SQLException {
			return resultSet.getString(COLLECTIONNdx);
		}
	}

	/**
	 * Specifies the <code>ResultSetIterator</code> for static SQL queries on
	 * the archiving session data of the Security Service Archiving.
	 */
	class NamedIterArchSession extends ResultSetIterImpl implements NamedIterator {

		/**
		 * Every column listed here must be present in the result set, because findColumn runs for
		 * each of them during construction.
		 */
		private int KEY_FIELDNdx = findColumn("KEY_FIELD");

		private int ARCH_START_TIMENdx = findColumn("ARCH_START_TIME");

		private int ARCH_NEXT_SESSIONNdx = findColumn("ARCH_NEXT_SESSION");

		private int ARCH_UPDATENdx = findColumn("ARCH_UPDATE");

		private int ARCH_INTERVALNdx = findColumn("ARCH_INTERVAL");

		private int ARCH_INTERVAL_TYPENdx = findColumn("ARCH_INTERVAL_TYPE");

		private int ARCH_PARAL_SESSIONNdx = findColumn("ARCH_PARAL_SESSION");

		private int ARCH_INDEXNdx = findColumn("ARCH_INDEX");

		private int MIGRATE_DBNdx = findColumn("MIGRATE_DB");

		private int MIGRATE_ARCHNdx = findColumn("MIGRATE_ARCH");

		public NamedIterArchSession( RTResultSet resultSet ) throws SQLException {
			super(resultSet);
		}
		
		/**
		 * The int accessors use getIntNoNull, so a NULL in these columns is not returned as zero.
		 */
		public int KEY_FIELD() throws SQLException {
			return resultSet.getIntNoNull(KEY_FIELDNdx);
		}
		
		public java.sql.Timestamp ARCH_START_TIME() throws SQLException {
			return resultSet.getTimestamp(ARCH_START_TIMENdx);
		}
		
		public java.sql.Timestamp ARCH_NEXT_SESSION() throws SQLException {
			return resultSet.getTimestamp(ARCH_NEXT_SESSIONNdx);
		}
		
		public String ARCH_UPDATE() throws SQLException {
			return resultSet.getString(ARCH_UPDATENdx);
		}
		
		public int ARCH_INTERVAL() throws SQLException {
			return resultSet.getIntNoNull(ARCH_INTERVALNdx);
		}
		
		public String ARCH_INTERVAL_TYPE() throws SQLException {
			return resultSet.getString(ARCH_INTERVAL_TYPENdx);
		}
		
		public int ARCH_PARAL_SESSION() throws SQLException {
			return resultSet.getIntNoNull(ARCH_PARAL_SESSIONNdx);
		}
		
		public String ARCH_INDEX() throws SQLException {
			return resultSet.getString(ARCH_INDEXNdx);
		}
		
		public String MIGRATE_DB() throws SQLException {
			return resultSet.getString(MIGRATE_DBNdx);
		}
		
		public String MIGRATE_ARCH() throws SQLException {
			return resultSet.getString(MIGRATE_ARCHNdx);
		}
	}

	/**
	 * Constructs a new <code>ArchiveDataBaseManager</code> instance.
	 * In particular this constructor records whether a global transaction
	 * is active.
	 * @throws com.sap.aii.security.lib.exception.ArchivingException
	 *         if the failure was reported by transaction manager.
	 */
	public ArchiveDataBaseManager() throws ArchivingException {

		final String METHOD = "ArchiveDataBaseManager()";

		try {

			// Records whether a global transaction was active at construction time; the value is
			// not refreshed later.
			isGlobalTransaction = TxManager.isTxActive();

			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.ArchiveDataBaseManager()",
					"Transaction runs under: Global-Transaction: {0}.",
					new Object[] { (new Boolean(isGlobalTransaction)).toString() });
			}

		} catch (TxRollbackException e) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.ArchiveDataBaseManager()",
				"TxRollbackException. A naming exception is encountered"
				+ " by Look-Up the TransactionManager. Message: {0};"
				+ " To-String: {1}.",
				new Object[] { e.getLocalizedMessage(), e.toString() }, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "TxRollbackException",
					"ArchiveDataBaseManager()",
					"Thrown by any problem related to the"
					+ " TransactionManager. "
					+ "Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString() + "."},
				e);

		} catch (TxException e) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager.ArchiveDataBaseManager()",
				"TxException. Thrown by any problem related to the"
				+ " DataAccess. Message: {0};"
				+ " To-String: {1}.",
				new Object[] { e.getLocalizedMessage(), e.toString() }, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "TxException",
					"ArchiveDataBaseManager()",
					"Thrown by any problem related to the"
					+ " DataAccess. "
					+ "Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString() + "."},
				e);
		}
	}

	/**
	 * Reads the keys of the stored messages selected for archiving
	 * for the given timestamp.
	 * @param systemDate sets the system date.
	 * @return the message keys, or <code>null</code> if none were found.
	 * @throws java.sql.SQLException
	 *         if a database access error occurs.
	 * @throws com.sap.aii.security.lib.exception.ArchivingException
	 *         if the failure was reported by conversion logic.
	 */
	public MessageKey[] readStoredMessage(Timestamp systemDate)
	throws SQLException, ArchivingException {

		final String METHOD = "readStoredMessageItems()";

		LOCATION.debugT(CATEGORY,
			"Enter ArchiveDataBaseManager.{0} with Timestamp: {1}.",
			new Object[] { METHOD, systemDate });

		// A null timestamp is rejected before any connection context is opened, so nothing needs
		// cleanup on this path.
		if (systemDate == null) {
			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0101",
				new Object[] { "ArchivingException",
					METHOD, "NULL",
					Timestamp.class.getName() },
				null);
		}

		Contx contx = null;
		NamedIter namedIter = null;
		MessageKey[] aMessageKey = null;
		Vector vMessageKey = new Vector();

		try {

			contx = new Contx();

			String sCollection = " ";
			String sArchives = "A";

			// Statement 0 takes three parameters in this order: the collection marker, the
			// timestamp and the archive flag. Changing the binding order below must match that
			// statement.
			Object __nn_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 0);
			ConnectionContext __connCtx = ConnectionContextFactory.createFakeContext(contx, __nn_sqlStmt);
			ExecutionContext __ec = contx.getExecutionContext();
			RTStatement __stmt = __ec.registerStatement(__connCtx, null, 0);
			// The statement is released in the inner finally even when executeQuery fails; the
			// result set stays usable through namedIter after the release.
			try {
				__stmt.setString(1,sCollection);
				__stmt.setTimestamp(2,systemDate);
				__stmt.setString(3,sArchives);
				RTResultSet __rs = __ec.executeQuery();
				namedIter = new NamedIter(__rs);
			}
			finally {
				__ec.releaseStatement();
			}

			// Rows are collected in query order; each row yields one MessageKey built from its
			// MSG_ID and DIRECTION columns.
			while (namedIter.next()) {

				String sMessageID = namedIter.MSG_ID();
				String sDirection = namedIter.DIRECTION();

				vMessageKey.add(new MessageKey(sMessageID, sDirection));
			}

			namedIter.close();

			// An empty result is reported as null, not as an empty array, so callers must check
			// for null before iterating.
			if (vMessageKey.isEmpty()) {

				return null;
			}

			// The Vector is untyped, so the copy into a typed MessageKey array goes through
			// toArray and System.arraycopy instead of a cast.
			aMessageKey = new MessageKey[vMessageKey.size()];
			System.arraycopy(vMessageKey.toArray(), 0, aMessageKey, 0, vMessageKey.size());

		} catch (com.sap.aii.security.lib.exception.IllegalArgumentException e) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager."+METHOD,
				"IllegalArgumentException.",
				new Object[] {}, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "ArchivingException",
					METHOD, "" },
				e);

		} catch (SQLException e) {

			CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
				"ArchiveDataBaseManager."+METHOD,
				"SQLException. SQL-State: {0}",
				new Object[] { e.getSQLState() }, e);

			throw new ArchivingException(LOCATION,
				"ArchivingResourceAccessor_0100",
				new Object[] { "ArchivingException",
					METHOD,
					"SQLState: "
					+ e.getSQLState()
					+ ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) },
				e);

		} finally {

			// Cleanup runs on every exit path, including the early null return. A failure while
			// closing replaces any exception already in flight with a new ArchivingException.
			try {

				if (contx != null) {

					contx.close();
				}

				// namedIter may already have been closed after the loop, so it is closed a second
				// time here on the normal path.
				if (namedIter != null) {

					namedIter.close();
				}

			} catch (SQLException e) {

				CATEGORY.logThrowableT(Severity.ERROR, LOCATION,
					"ArchiveDataBaseManager."+METHOD,
					"SQLException. SQL-State: {0}",
					new Object[] { e.getSQLState() }, e);

				throw new ArchivingException(LOCATION,
					"ArchivingResourceAccessor_0100",
					new Object[] { "ArchivingException",
						METHOD,
						"SQLState: "
						+ e.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) },
					e);
			}
		}

		return aMessageKey;
	}
}
