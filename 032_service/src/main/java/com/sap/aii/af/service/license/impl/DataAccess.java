/*
 * Stores license data for each message in XI_AF_LIC_MSG and rolls it up into XI_AF_LIC_AGG rows
 * keyed by scenario, aggregation level and time, then serves audit sums and purges finished rows.
 * aggregateLicenseMsgDBMessages and recoverFromDBLoss sum open message rows per scenario into
 * hourly rows and flag those messages by key. aggregateCacheLicenseRuntime writes in-memory totals
 * instead and flags messages by delivery-time window. aggregateLicenseAggregation rolls open rows
 * of the previous level into the given level. AGG_FLAG is the state shared by all steps, and only
 * DONE rows are deleted. Each database method commits itself only when no thread transaction is
 * active.
 */
package com.sap.aii.af.service.license.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.license.AggregationLevel;
import com.sap.aii.af.service.license.AggregationStatus;
import com.sap.aii.af.service.license.LicenseAuditObject;
import com.sap.aii.af.service.license.LicenseException;
import com.sap.aii.af.service.license.LicenseUtil;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Holds no instance fields, only static constants, so every instance returned by getDataAccess
 * behaves identically. Public methods open and close their own connection per call. Private
 * helpers receive the caller's connection and only close the statements they prepare, so their
 * writes join the caller's commit or the surrounding transaction.
 */
public class DataAccess {
	/**
	 * $Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/DataAccess.java#1 $
	 */
	final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/license/impl/DataAccess.java#1 $";

	/**
	 * The Application Tracer.
	 */
	private static final Trace TRACE = new Trace((VERSION_ID));

	/**
	 * Number of rows added to a JDBC batch before it is executed and cleared. For example, 230
	 * keys cause flushes after the 100th and 200th rows, and the loop's trailing check flushes the
	 * remaining 30. It is shared by the message-flag update and both upsert helpers.
	 */
	private static final int AGG_S_BATCH_EXEC_INTERVAL = 100;

	// License Aggregation Size Table Access
	static final private String SELECT_LIC_AGG_QUERY = "SELECT * FROM XI_AF_LIC_AGG WHERE SCENARIO_ID = ? AND AGG_LEVEL = ? AND NOT(AGG_FLAG = ?) AND AGG_TIME > ?";

	/**
	 * Lookup used by upsertDBLevelAggregation, which targets one exact slot time. Unlike the
	 * hourly lookup, it does not filter on AGG_FLAG. A slot row that is already DONE is therefore
	 * found and updated instead of a second row being inserted for the same scenario, level and
	 * time.
	 */
	static final private String SELECT_LIC_AGG_BY_EXACT_TIME_QUERY = "SELECT * FROM XI_AF_LIC_AGG WHERE SCENARIO_ID = ? AND AGG_LEVEL = ? AND AGG_TIME = ?";

	/**
	 * Parameter order 1 to 6 is scenario, level, time, volume, count, flag. Both upsert helpers
	 * bind in exactly this order, so a column change here must be mirrored in both of them.
	 */
	static final private String INSERT_LIC_AGG_QUERY = "INSERT INTO XI_AF_LIC_AGG (SCENARIO_ID, AGG_LEVEL, AGG_TIME, DATA_VOLUME, MESSAGE_COUNT, AGG_FLAG) VALUES (?, ?, ?, ?, ?, ?)";

	/**
	 * Overwrites the totals and flag of one row identified by scenario, level and exact AGG_TIME.
	 * Callers bind the full new totals, meaning the stored value plus the delta, not an increment.
	 * The WHERE columns are bound last, at positions 4 to 6.
	 */
	static final private String UPDATE_LIC_AGG_QUERY = "UPDATE XI_AF_LIC_AGG SET DATA_VOLUME = ?, MESSAGE_COUNT =? , AGG_FLAG = ? WHERE SCENARIO_ID = ? AND AGG_LEVEL = ? AND AGG_TIME = ?";

	/**
	 * Flags rows of one level whose AGG_TIME lies in the half-open range [start, end) and whose
	 * flag is still one of two open states. The source rows of a roll-up are closed this way after
	 * their sums were written to the target level.
	 */
	static final private String UPDATE_LIC_AGG_BY_TIME_AND_LEVEL_QUERY = "UPDATE XI_AF_LIC_AGG SET AGG_FLAG = ? WHERE AGG_LEVEL = ? AND (AGG_TIME >= ? AND AGG_TIME < ?) AND (AGG_FLAG = ? OR AGG_FLAG = ?)";

	// License Message Size Table Access
	static final private String INSERT_LIC_MSG_QUERY = "INSERT INTO XI_AF_LIC_MSG ( MSG_ID, DIRECTION, MESSAGE_SIZE, TRAN_DELV_TIME, AGG_FLAG, SCENARIO_ID, NODE ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";

	/**
	 * Time-window counterpart of the key-based message update. It flags every message delivered in
	 * [start, end) that is still in one of two open states, whichever scenario or node it belongs
	 * to.
	 */
	static final private String UPDATE_LIC_MSG_STATUS_BY_TIME_QUERY = "UPDATE XI_AF_LIC_MSG SET AGG_FLAG = ? WHERE TRAN_DELV_TIME >= ? AND TRAN_DELV_TIME < ? AND (AGG_FLAG = ? OR AGG_FLAG = ?)";

	/**
	 * Targets one message row by id and direction. The direction is bound from the
	 * MessageDirection's toString, so it has to match the text stored by insertLicenseRuntime.
	 */
	static final private String UPDATE_LIC_MSG_STATUS_BY_KEY_QUERY = "UPDATE XI_AF_LIC_MSG SET AGG_FLAG = ? WHERE MSG_ID = ? AND DIRECTION = ?";

	/**
	 * Selects open messages of all nodes delivered strictly before the cut-off. Each run therefore
	 * picks up everything older that earlier runs left open.
	 */
	static final private String SELECT_LIC_MSG_QUERY = "SELECT * FROM XI_AF_LIC_MSG WHERE (TRAN_DELV_TIME < ?) AND (AGG_FLAG = ? OR AGG_FLAG = ?)";

	/**
	 * Recovery variant of the message select: the cut-off is inclusive (<=) and only rows written
	 * by one NODE are returned.
	 */
	static final private String SELECT_LIC_MSG_FOR_RECOVER_QUERY = "SELECT * FROM XI_AF_LIC_MSG WHERE TRAN_DELV_TIME <= ? AND NODE = ? AND (AGG_FLAG = ? OR AGG_FLAG = ?)";

	/**
	 * An aggregate without GROUP BY returns exactly one row. When the level has no rows,
	 * LAST_AGG_TIME is SQL NULL, which getLastAggregationRun turns into 0.
	 */
	static final private String SELECT_LAST_AGG_TIME_QUERY = "SELECT MAX(AGG_TIME) AS LAST_AGG_TIME FROM XI_AF_LIC_AGG WHERE AGG_LEVEL = ?";

	/**
	 * Closes rows of one level that are older than a given time and still open, so that stale
	 * slots stop being matched as open rows.
	 */
	static final private String UPDATE_MISSED_DB_ENTRIES_QUERY = "UPDATE XI_AF_LIC_AGG SET AGG_FLAG = ? WHERE (AGG_TIME < ?) AND (AGG_LEVEL = ?) AND (AGG_FLAG = ? OR AGG_FLAG= ?)";

	/**
	 * Input of a level roll-up: the open rows of one level inside [start, end).
	 */
	static final private String SELECT_AGG_VALUES_BY_LEVEL_AND_TIME_QUERY = "SELECT * FROM XI_AF_LIC_AGG WHERE AGG_LEVEL = ? AND AGG_TIME >= ? AND AGG_TIME < ?  AND (AGG_FLAG = ? OR AGG_FLAG = ?)";

	/**
	 * Purges only messages already flagged DONE. Open messages older than the cut-off survive
	 * until they are aggregated.
	 */
	static final private String DELETE_OLD_MSG_ENTRIES = "DELETE FROM XI_AF_LIC_MSG WHERE TRAN_DELV_TIME < ? AND AGG_FLAG = ? ";

	/**
	 * Purges DONE rows of a single level older than the cut-off. Rows of other levels, and open
	 * rows of this level, are kept.
	 */
	static final private String DELETE_OLD_AGG_ENTRIES = "DELETE FROM XI_AF_LIC_AGG WHERE AGG_LEVEL = ? AND AGG_TIME < ? AND AGG_FLAG = ? ";

	/**
	 * Sums volume and count of all scenarios per AGG_TIME for one level in [start, end). Each
	 * result row is one time slot with the scenario dimension removed.
	 */
	static final private String SELECT_MESSAGES_FOR_AUDIT = "SELECT AGG_TIME, SUM(DATA_VOLUME) AS DATA_VOLUME, SUM(MESSAGE_COUNT) AS MESSAGE_COUNT FROM XI_AF_LIC_AGG WHERE AGG_TIME >= ? AND AGG_TIME < ? AND AGG_LEVEL = ? GROUP BY AGG_TIME  HAVING COUNT(DISTINCT AGG_TIME) >= 1";

	/**
	 * Column labels read from XI_AF_LIC_AGG rows and from the aliases of the audit query, which
	 * reuses the same names for its sums.
	 */
	final static private String XI_AF_LIC_AGG_TIME = "AGG_TIME";
	final static private String XI_AF_LIC_AGG_DATA_VOLUME = "DATA_VOLUME";
	final static private String XI_AF_LIC_AGG_MESSAGE_COUNT = "MESSAGE_COUNT";

	/**
	 * Disabled default constructor.
	 */
	private DataAccess() throws LicenseException {

	}

	/**
	 * Returns an instance of this Data Access Class.
	 * 
	 * @return The instance of DataAccess.
	 * @exception LicenseException
	 */
	public static DataAccess getDataAccess() throws LicenseException {	
		// Returns a fresh instance per call. Because the class carries no state, a caller may keep
		// one instance or ask again each time.
		return new DataAccess();
	}

	/**
	 * inserts a message/license runtime object into the XI_AF_LIC_MSG table;
	 * an already existing entry is ignored
	 * 
	 * @param runtimeObject
	 *            a license runtime data object
	 * @throws LicenseException
	 */
	public void insertLicenseRuntime(LicenseRuntimeObject runtimeObject) throws LicenseException {
		final String SIGNATURE = "DataAccess: insertLicenseRuntimeObject( LicenseRuntimeObject )";
		LicenseException ex = null;
		TRACE.debugT(SIGNATURE, "Entered LicenseRuntimeObject: {0}.", new Object[] { runtimeObject });

		// Records whether a thread transaction was active when the call started. It decides later
		// whether this method commits or rolls back itself, or leaves the outcome to the
		// transaction owner.
		boolean isTransaction = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		// A null object is rejected before any connection is requested, so nothing needs cleaning
		// up on this path.
		if (runtimeObject == null) {

			TRACE.errorT(SIGNATURE, "The license runtime object is NULL.");
			ex = new LicenseException("DataAccess: insertLicenseRuntimeObject( LicenseRuntimeObject ). The license runtime object is null.");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} else {
			try {
				isTransaction = isTransaction();

				if (!isTransaction) {
					connection = ConnectionManager.getInstance().getNoTXDBConnection();
					// Autocommit is switched off on the non-transactional connection so that the
					// insert becomes durable only through the explicit commit below, and can be
					// rolled back on failure.
					connection.setAutoCommit(false);
				} else {
					connection = ConnectionManager.getInstance().getDBConnection();
				}

				preparedStatement = connection.prepareStatement(INSERT_LIC_MSG_QUERY);
				preparedStatement.setString(1, runtimeObject.getMessageID());
				preparedStatement.setString(2, runtimeObject.getDirection());
				preparedStatement.setLong(3, runtimeObject.getMessageSize());
				// The delivery timestamp is what the later time-window selects and updates filter
				// on. Rows with a wrong time fall into the wrong aggregation window.
				preparedStatement.setTimestamp(4, runtimeObject.getTransDeliveryTimestamp());
				// The flag is taken as set by the caller. The aggregation selects only pick rows
				// whose flag is one of their open states, so that is the value a new row needs in
				// order to be counted.
				preparedStatement.setString(5, runtimeObject.getAggFlag());
				preparedStatement.setString(6, runtimeObject.getScenarioID());
				// The node id is what recoverFromDBLoss filters on, so a node can later recover
				// exactly the rows it wrote itself.
				preparedStatement.setInt(7, runtimeObject.getNodeID());
				preparedStatement.executeUpdate();

				TRACE.debugT(SIGNATURE, "Inserted LicenseRuntimeObject: {0}.", new Object[] { runtimeObject });

				// With an active thread transaction the commit belongs to the transaction owner,
				// so only the locally owned connection is committed here.
				if (!isTransaction) {
					connection.commit();
				}
			} catch (DuplicateKeyException e) {
				TRACE.catching(SIGNATURE, e);
				try {
					if (!isTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
									eRollback.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
							+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
				}
			} catch (SQLException e) {
				// Other SQL failures first roll back the locally owned work. If that rollback
				// itself fails, the rollback error is what gets wrapped and thrown, and the
				// original insert error is only visible through the trace of that path.
				try {
					if (!isTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
									eRollback.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
							+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}

				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				// The wrapped message carries SQL state, vendor error code and the text of the
				// cause, and the cause is chained, so callers only have to handle
				// LicenseException.
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
						+ e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;

			} finally {
				// The statement is closed before its connection. A close failure is wrapped and
				// thrown from this finally block, and per Java semantics it replaces any exception
				// already propagating from the try block.
				try {
					if ((preparedStatement != null)) {
						preparedStatement.close();
					}
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					try {
						if (connection != null) {
							if (!isTransaction) {
								connection.rollback();
							}
						}
					} catch (SQLException eRollback) {
						TRACE.catching(SIGNATURE, eRollback);
						TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
										eRollback.toString() });
						ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
								+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
								+ eRollback.toString(), eRollback);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}

					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
							+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
							+ e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				} finally {
					// The connection is closed a second time in a nested finally so it is released
					// even when closing the statement failed. JDBC defines close on an already
					// closed Connection as a no-op, so the normal path is not affected.
					try {
						if (connection != null) {
							connection.close();
						}
					} catch (SQLException e) {

						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
						ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
								+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}
			}
		}
	}

	/**
	 * Reads the license audit entries of the given aggregation level from the
	 * XI_AF_LIC_AGG table, summed up per aggregation time
	 * 
	 * @param startTime
	 *            start of the period (inclusive)
	 * @param endTime
	 *            end of the period (exclusive)
	 * @param aggLevel
	 *            aggregation level
	 * @return the audit entries, or null if none were found
	 * @throws LicenseException
	 */
	public LicenseAuditObject[] getLicAuditEntries(String startTime, String endTime,
			AggregationLevel aggLevel) throws LicenseException {
		final String SIGNATURE = "DataAccess: getLicAuditEntries()";
		LicenseException ex = null;
		TRACE.debugT(SIGNATURE, "Entered with start time: " + startTime + "; end time: " + endTime + ".");

		boolean isGlobalTransaction = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		Timestamp startDate = null;
		Timestamp endDate = null;
		// Both bounds are mandatory. A missing one is rejected before a connection is opened.
		if ((startTime == null) || (endTime == null)) {

			TRACE.errorT(SIGNATURE, " License audit startTime or endTime is NULL.");
			ex = new LicenseException("DataAccess: getLicAuditEntries(). License audit startTime or endTime is NULL.");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} else {
			try {
				isGlobalTransaction = isTransaction();

				if (!isGlobalTransaction) {
					connection = ConnectionManager.getInstance().getNoTXDBConnection();
					connection.setAutoCommit(false);
				} else {
					connection = ConnectionManager.getInstance().getDBConnection();
				}
				try {
					// Both strings are parsed by LicenseUtil.parseTimestamp after the connection
					// has been obtained. A ParseException is wrapped in a LicenseException, and
					// the outer finally still closes the connection.
					startDate = LicenseUtil.parseTimestamp(startTime);
					endDate = LicenseUtil.parseTimestamp(endTime);
				} catch (ParseException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "ParseException - Message: {0}; To-String: {1}.",
							new Object[] { e.getLocalizedMessage(), e.toString() });
					ex = new LicenseException("ParseException in Method: " + SIGNATURE + " Message: " + e.getLocalizedMessage()
							+ ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
				preparedStatement = connection.prepareStatement(SELECT_MESSAGES_FOR_AUDIT);
				preparedStatement.setTimestamp(1, startDate);
				preparedStatement.setTimestamp(2, endDate);
				// The level is bound as its value() text, the same representation the aggregation
				// methods write into AGG_LEVEL.
				preparedStatement.setString(3, aggLevel.value());
				resultSet = preparedStatement.executeQuery();
				ArrayList<LicenseAuditObject> licScenAggObjects = new ArrayList<LicenseAuditObject>();
				LicenseAuditObject licScenAggEntry = null;
				Timestamp startTimestamp = null;
				String start = null;
				String end = null;
				// Each result row is one AGG_TIME slot with its sums over all scenarios.
				while (resultSet.next()) {
					startTimestamp = resultSet.getTimestamp(XI_AF_LIC_AGG_TIME);
					// Both the start and the end text of an entry are derived from the same
					// AGG_TIME value, through two different LicenseUtil conversions.
					start = LicenseUtil.convertTimestampToString(startTimestamp);
					end = LicenseUtil.convertCalendarToString(startTimestamp);
					licScenAggEntry = new LicenseAuditObject(start, end,
							resultSet.getLong(XI_AF_LIC_AGG_DATA_VOLUME),
							resultSet.getLong(XI_AF_LIC_AGG_MESSAGE_COUNT));
					licScenAggObjects.add(licScenAggEntry);
				}

				// No matching slot yields null rather than an empty array, so callers must check
				// for null before iterating.
				if (licScenAggObjects.isEmpty()) {
					return null;
				} else {
					LicenseAuditObject[] listAuditObj = new LicenseAuditObject[licScenAggObjects.size()];
					// The presized array is filled by toArray and returned in the order the
					// database delivered the rows. The query has no ORDER BY, so that order is not
					// fixed.
					listAuditObj = licScenAggObjects.toArray(listAuditObj);
					return listAuditObj;
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;

			} finally {
				// Resources close in reverse order of creation: result set, statement, connection.
				// This finally runs after the return value was computed, and a close failure
				// throws instead of returning it.
				try {
					if (resultSet != null) {
						resultSet.close();
					}
					if ((preparedStatement != null)) {
						preparedStatement.close();
					}
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {

					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
							+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
			}
		}
	}

	/**
	 * Recovers license data of the given node after a loss
	 * <p>
	 * Aggregates the XI_AF_LIC_MSG entries of the node that are not yet
	 * aggregated up to the given timestamp into hourly XI_AF_LIC_AGG entries
	 * and marks these messages as aggregated.
	 * </p>
	 * 
	 * @throws LicenseException
	 */
	public void recoverFromDBLoss(long timeStamp, int nodeID) throws LicenseException {
		final String SIGNATURE = "recoverFromDBLoss(int, int)";
		LicenseException ex = null;
		TRACE.debugT(SIGNATURE, "Entered with start timestamp: {0}" + "; nodeID: {1} .",
				new Object[] { timeStamp, nodeID });

		// Counter that is passed to the closing trace message.
		int processedMessages = 0;
		boolean isTransaction = false;
		Connection connection = null;
		ResultSet resultSet = null;
		// Tracks whether the select returned any row. It gates both the writes and the commit
		// below.
		boolean dataSelected = false;
		PreparedStatement selectStatement = null;
		try {
			isTransaction = isTransaction();

			if (!isTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}

			selectStatement = connection.prepareStatement(SELECT_LIC_MSG_FOR_RECOVER_QUERY);
			// The recovery cut-off is inclusive and comes from the caller's millisecond value.
			selectStatement.setTimestamp(1, new Timestamp(timeStamp));
			selectStatement.setInt(2, nodeID);
			// Only rows of this node that are still in one of the two bound open states are
			// recovered.
			selectStatement.setString(3, AggregationStatus.NEW.value());
			selectStatement.setString(4, AggregationStatus.RUNNING.value());
			resultSet = selectStatement.executeQuery();

			// Running totals per scenario id. For rows A:100, A:50 and B:20 the map ends with A =
			// (150 bytes, 2 messages) and B = (20, 1), while the key list holds all three
			// messages.
			Map<String, LicenseAggValuesObject> scenarioData = new HashMap<String, LicenseAggValuesObject>();
			LicenseAggValuesObject scenarioMapObject = null;
			LinkedList<MessageKey> selectedMessagesList = new LinkedList<MessageKey>();
			long dataVolume = 0;
			String scenarioID = null;
			String messageID = null;
			String direction = null;

			while (resultSet.next()) {
				dataSelected = true;
				dataVolume = resultSet.getLong("MESSAGE_SIZE");
				scenarioID = resultSet.getString("SCENARIO_ID");

				messageID = resultSet.getString("MSG_ID");
				direction = resultSet.getString("DIRECTION");
				if (scenarioData.containsKey(scenarioID)) {
					scenarioMapObject = scenarioData.get(scenarioID);
					scenarioMapObject.setDataVolume(scenarioMapObject.getDataVolume() + dataVolume);
					scenarioMapObject.setMessageCount(scenarioMapObject.getMessageCount() + 1);
				} else {
					scenarioMapObject = new LicenseAggValuesObject(dataVolume, 1, scenarioID);
					scenarioData.put(scenarioID, scenarioMapObject);
				}
				// Any stored direction other than the exact text "OUTBOUND", including null, is
				// mapped to INBOUND for the key used by the flag update.
				MessageKey msgKey = new MessageKey(messageID, "OUTBOUND".equals(direction) ? MessageDirection.OUTBOUND
						: MessageDirection.INBOUND);
				selectedMessagesList.add(msgKey);
			}

			// The result set is closed before the follow-up statements run on the same connection.
			// The finally block closes it again, which JDBC treats as a no-op.
			resultSet.close();
			// The commit happens only when rows were found. Without data nothing was written, so
			// there is nothing to commit.
			if (dataSelected) {
				TRACE.debugT(SIGNATURE, "Data Selected - Aggregating data");
				if (!scenarioData.isEmpty()) {
					// timeStamp serves as 'now' for the hourly upsert. Open hourly rows newer than
					// one hour before it are extended, otherwise a new row is inserted at
					// timeStamp.
					upsertHourlyAggregation(scenarioData, connection, timeStamp);
					// Messages are flagged DONE only after their sums were written. Both writes
					// share one connection, so a single commit makes them durable together.
					updateMsgAggregationStatusByKey(connection, selectedMessagesList);
				}
				if (!isTransaction) {
					connection.commit();
				}
			}

		} catch (SQLException e) {

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			try {
				if ((selectStatement != null)) {
					selectStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(),
						e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
							+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage()
							+ ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				} finally {
					try {
						if (resultSet != null) {
							resultSet.close();
						}
					} catch (SQLException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
						ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
								+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}
			}

		}
		// Reached only when no exception escaped the try and finally blocks above.
		TRACE.debugT(SIGNATURE,
				"Number of messages for which licensing data has been recovered at startup: {0}"
						+ " for node ID: {1}. Timestamp: ",
				new Object[] { processedMessages, nodeID, timeStamp });
	}

	/**
	 * Updates the aggregation status of XI_AF_LIC_MSG entries based on the
	 * transaction delivery time.
	 * <p>
	 * Sets the aggregation flag of all messages delivered within startTime
	 * (inclusive) and endTime (exclusive) from INITIAL or RUNNING to DONE.
	 * Optionally records endTime as the last aggregation time.
	 * </p>
	 * 
	 * @param connection
	 *            database connection
	 * @throws SQLException
	 *             if the update cannot be executed.
	 */
	private void updateMsgAggregationStatusByTime(Connection connection,
			long startTime, long endTime, boolean updateRuntime) throws SQLException {
		final String SIGNATURE = "updateMsgAggregationStatusByTime(Connection, long, long, boolean)";

		PreparedStatement updateMsgStatement = null;

		try {

			// The statement runs on the caller's connection. Its effect becomes durable with the
			// caller's commit, not here.
			updateMsgStatement = connection.prepareStatement(UPDATE_LIC_MSG_STATUS_BY_TIME_QUERY);
			updateMsgStatement.setString(1, AggregationStatus.DONE.value());
			updateMsgStatement.setTimestamp(2, new Timestamp(startTime));
			updateMsgStatement.setTimestamp(3, new Timestamp(endTime));
			// Both INITIAL and RUNNING count as open for messages in this update.
			updateMsgStatement.setString(4, AggregationStatus.INITIAL.value());
			updateMsgStatement.setString(5, AggregationStatus.RUNNING.value());
			updateMsgStatement.execute();

			// When requested, endTime is stored in ScenarioLicenseDataAggregator as the last
			// aggregation time. The next cache run reads it back as the start of its window, so
			// consecutive windows meet without a gap.
			if (updateRuntime) {
				ScenarioLicenseDataAggregator.updateLastAggregationTime(endTime);
			}

		} catch (SQLException ex) {
			TRACE.debugT(SIGNATURE, "Error while updating aggregating status.");
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Only the statement is closed here, because the connection belongs to the caller.
			if (updateMsgStatement != null) {
				updateMsgStatement.close();
			}
		}

	}

	/**
	 * Updates the aggregation status of the given XI_AF_LIC_MSG entries based
	 * on the Message Key.
	 * <p>
	 * Sets the aggregation flag of all given messages to DONE, executed in
	 * batches.
	 * </p>
	 * 
	 * @param connection
	 *            database connection
	 * @throws SQLException
	 *             if the update cannot be executed.
	 */
	private void updateMsgAggregationStatusByKey(Connection connection,
			LinkedList<MessageKey> keysList) throws SQLException {
		final String SIGNATURE = "updateMsgAggregationStatusByKey(connection. LinkedList)";

		PreparedStatement updateMsgStatement = null;

		try {

			updateMsgStatement = connection.prepareStatement(UPDATE_LIC_MSG_STATUS_BY_KEY_QUERY);
			// Counts rows in the current batch, not the total. It resets to 0 after each flush.
			int counter = 0;
			for (MessageKey key : keysList) {
				updateMsgStatement.setString(1, AggregationStatus.DONE.value());
				updateMsgStatement.setString(2, key.getMessageId());
				updateMsgStatement.setString(3, key.getDirection().toString());
				updateMsgStatement.addBatch();
				// Each full batch of AGG_S_BATCH_EXEC_INTERVAL rows is executed and cleared at
				// once, which bounds the batch size for long key lists.
				if (++counter == AGG_S_BATCH_EXEC_INTERVAL) {
					updateMsgStatement.executeBatch();
					updateMsgStatement.clearBatch();
					counter = 0;
				}
			}
			// Flushes the partial last batch. An empty list adds nothing, so no statement is
			// executed at all.
			if (counter > 0) {
				updateMsgStatement.executeBatch();
				updateMsgStatement.clearBatch();
			}

		} catch (SQLException ex) {
			TRACE.debugT(SIGNATURE, "Error while updating aggregating status.");
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (updateMsgStatement != null) {
				updateMsgStatement.close();
			}
		}

	}

	/**
	 * Aggregates the license data collected in the Scenario License Data
	 * Aggregator
	 * <p>
	 * Writes the cached data to the hourly XI_AF_LIC_AGG entries and marks the
	 * XI_AF_LIC_MSG entries delivered since the last aggregation run as
	 * aggregated.
	 * </p>
	 * 
	 * @throws LicenseException
	 *             if data aggregation is not possible
	 */
	public void aggregateCacheLicenseRuntime()
			throws LicenseException {
		final String SIGNATURE = "aggregateCacheLicenseRuntime()";
		TRACE.entering(SIGNATURE, new Object[] {});

		Connection connection = null;
		boolean isTransaction = false;
		try {
			// get all data aggregated so far
			Map<String, LicenseAggValuesObject> scenarioData = new HashMap<String, LicenseAggValuesObject>();
			// The values come from the in-memory ScenarioLicenseDataAggregator, keyed by scenario
			// id, rather than from XI_AF_LIC_MSG.
			Map<String, LicenseAggValuesObject> dataMap = ScenarioLicenseDataAggregator.getInstance()
					.getAggregatedValues();
			// The entries are copied into a local map before clear(), so the data written below no
			// longer depends on the aggregator's own map once it is reset.
			scenarioData.putAll(dataMap);
			// clear the aggregated data so far
			ScenarioLicenseDataAggregator.getInstance().clear();
			TRACE.debugT(SIGNATURE, "Scenario License Data Selected - No of Objects " + scenarioData.size());
			// One clock reading serves both as the AGG_TIME of new hourly rows and as the
			// exclusive end of the message window, which keeps the two consistent.
			long now = System.currentTimeMillis();
			try {

				isTransaction = isTransaction();
				if (!isTransaction) {
					connection = ConnectionManager.getInstance().getNoTXDBConnection();
					connection.setAutoCommit(false);
				} else {
					connection = ConnectionManager.getInstance().getDBConnection();
				}
				// An empty map returns immediately inside upsertHourlyAggregation, but the message
				// flag update below still runs.
				upsertHourlyAggregation(scenarioData, connection, now);
				long lastRuntimeAggregationRun = ScenarioLicenseDataAggregator.getLastAggregationTime();
				// Messages delivered in [last run, now) are flagged DONE and now is recorded as
				// the new last run. For example, a last run at 3,600,000 ms and now at 7,200,000
				// ms closes exactly that hour of messages.
				updateMsgAggregationStatusByTime(connection, lastRuntimeAggregationRun, now, true);

				if (!isTransaction) {
					connection.commit();
				}
			} catch (Exception e) {
				TRACE.traceThrowable(500, SIGNATURE
						+ "Aggregating cache license data failed. ", e);
				throw new LicenseException(SIGNATURE + e.getMessage(), e);

			}
		} finally {
			// A failure to close the connection is only traced, so it never replaces the outcome
			// of the try block.
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
				}
			}
		}
	}

	/**
	 * Aggregates the XI_AF_LIC_MSG entries delivered before the given time
	 * <p>
	 * Uses the not yet aggregated XI_AF_LIC_MSG data and aggregates it to the
	 * hourly entries of the XI_AF_LIC_AGG table. The aggregation status flag
	 * is updated to indicate that the data has been properly aggregated.
	 * </p>
	 * 
	 * @param endTime
	 *            end time of the desired aggregation period
	 * @throws LicenseException
	 *             if data aggregation is not possible
	 */
	public void aggregateLicenseMsgDBMessages(long endTime) throws LicenseException {
		final String SIGNATURE = "DataAccess: aggregateLicenseMsgDBMessages( long )";

		TRACE.debugT(SIGNATURE, "Entered with end timestamp: {0} .", new Object[] { new Timestamp(endTime) });

		boolean isTransaction = false;
		Connection connection = null;
		ResultSet resultSet = null;
		boolean dataSelected = false;

		PreparedStatement selectStatement = null;
		try {
			isTransaction = isTransaction();

			if (!isTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}

			selectStatement = connection.prepareStatement(SELECT_LIC_MSG_QUERY);
			// get all not yet aggregated messages delivered before the end time
			selectStatement.setTimestamp(1, new Timestamp(endTime));
			// For this query the open states are RUNNING and NEW, bound in that order to the OR
			// pair.
			selectStatement.setString(2, AggregationStatus.RUNNING.value());
			selectStatement.setString(3, AggregationStatus.NEW.value());
			resultSet = selectStatement.executeQuery();

			Map<String, LicenseAggValuesObject> scenarioData = new HashMap<String, LicenseAggValuesObject>();
			LicenseAggValuesObject scenarioMapObject = null;
			LinkedList<MessageKey> selectedMessagesList = new LinkedList<MessageKey>();
			long dataVolume = 0;
			String scenarioID = null;
			String messageID = null;
			String direction = null;

			// The per-scenario summing and key collection work exactly as in recoverFromDBLoss.
			while (resultSet.next()) {
				dataSelected = true;
				dataVolume = resultSet.getLong("MESSAGE_SIZE");
				scenarioID = resultSet.getString("SCENARIO_ID");

				messageID = resultSet.getString("MSG_ID");
				direction = resultSet.getString("DIRECTION");
				if (scenarioData.containsKey(scenarioID)) {
					scenarioMapObject = scenarioData.get(scenarioID);
					scenarioMapObject.setDataVolume(scenarioMapObject.getDataVolume() + dataVolume);
					scenarioMapObject.setMessageCount(scenarioMapObject.getMessageCount() + 1);
				} else {
					scenarioMapObject = new LicenseAggValuesObject(dataVolume, 1, scenarioID);
					scenarioData.put(scenarioID, scenarioMapObject);
				}
				MessageKey msgKey = new MessageKey(messageID, "OUTBOUND".equals(direction) ? MessageDirection.OUTBOUND
						: MessageDirection.INBOUND);
				selectedMessagesList.add(msgKey);
			}

			TRACE.debugT(SIGNATURE, "Number of selected of messages for aggregation: " + selectedMessagesList.size());
			resultSet.close();
			if (dataSelected) {
				TRACE.debugT(SIGNATURE, "Data Selected - Aggregating data");
				if (!scenarioData.isEmpty()) {
					// endTime is used as 'now' for the hourly upsert, so rows are matched or
					// inserted relative to the cut-off rather than the wall clock.
					upsertHourlyAggregation(scenarioData, connection, endTime);
					updateMsgAggregationStatusByKey(connection, selectedMessagesList);
				}
			}
			// Unlike recoverFromDBLoss, the commit happens even when no row was selected.
			if (!isTransaction) {
				connection.commit();
			}

		} catch (SQLException e) {

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			LicenseException ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			try {
				if ((selectStatement != null)) {
					selectStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				LicenseException ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
						+ e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
					LicenseException ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
							+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage()
							+ ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				} finally {
					try {
						if (resultSet != null) {
							resultSet.close();
						}
					} catch (SQLException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
						LicenseException ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
								+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(), e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}
			}

		}
	}

	/**
	 * Aggregates the XI_AF_LIC_AGG entries of the previous aggregation level
	 * in a given time period
	 * <p>
	 * For a given time period, uses the entries of the previous aggregation
	 * level and aggregates them to the given level. The aggregation status flag
	 * is updated to indicate that the data has been properly aggregated.
	 * </p>
	 * 
	 * @param startTime
	 *            start time of the desired aggregation period
	 * @param endTime
	 *            end time of the desired aggregation period
	 * @param aggLevel
	 *            level of aggregation
	 * @throws LicenseException
	 *             if data aggregation is not possible
	 */
	public void aggregateLicenseAggregation(long startTime, long endTime, AggregationLevel aggLevel)
			throws LicenseException {
		final String SIGNATURE = "DataAccess: aggregateLicenseAggregation( long, AggregationLevel )";
		LicenseException ex = null;
		TRACE.debugT(SIGNATURE, "Entered with start timestamp: {0}. AggregationLevel: {1}", new Object[] { startTime,
				aggLevel });

		boolean isTransaction = false;
		Connection connection = null;
		ResultSet resultSet = null;
		boolean dataSelected = false;
		PreparedStatement selectStatement = null;
		try {
			isTransaction = isTransaction();

			if (!isTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}

			selectStatement = connection.prepareStatement(SELECT_AGG_VALUES_BY_LEVEL_AND_TIME_QUERY);
			// The rows of the level that precedes aggLevel are the input, and aggLevel is the
			// level they are rolled into.
			AggregationLevel previousLevel = aggLevel.getPreviousAggregationLevel();
			selectStatement.setString(1, previousLevel.value());
			Timestamp start = new Timestamp(startTime);
			Timestamp end = new Timestamp(endTime);
			selectStatement.setTimestamp(2, start);
			selectStatement.setTimestamp(3, end);
			// Only source rows still INITIAL or RUNNING are read, so rows already closed by an
			// earlier roll-up are not counted again.
			selectStatement.setString(4, AggregationStatus.INITIAL.value());
			selectStatement.setString(5, AggregationStatus.RUNNING.value());
			resultSet = selectStatement.executeQuery();

			LicenseAggValuesObject scenarioMapObject = null;
			Map<String, LicenseAggValuesObject> scenarioData = new HashMap<String, LicenseAggValuesObject>();

			long dataVolume = 0;
			String id = null;
			long messageCount = 0;
			long adjustedTime = 0;
			while (resultSet.next()) {
				dataSelected = true;
				Timestamp timestamp = resultSet.getTimestamp(XI_AF_LIC_AGG_TIME);
				// LicenseUtil maps the source row's time onto the slot time of the target level.
				// Source rows of one scenario that map to the same slot merge, so volumes 10 and 5
				// with counts 2 and 1 become one entry of 15 and 3.
				adjustedTime = LicenseUtil.determineTimePerAggLevel(timestamp, aggLevel);
				// key format: <scenario id>|<time of the target level>
				id = resultSet.getString("SCENARIO_ID") + '|' + adjustedTime;
				dataVolume = resultSet.getLong(XI_AF_LIC_AGG_DATA_VOLUME);
				messageCount = resultSet.getLong(XI_AF_LIC_AGG_MESSAGE_COUNT);
				if (scenarioData.containsKey(id)) {
					scenarioMapObject = scenarioData.get(id);
					scenarioMapObject.setDataVolume(scenarioMapObject.getDataVolume() + dataVolume);
					scenarioMapObject.setMessageCount(scenarioMapObject.getMessageCount() + messageCount);
				} else {

					scenarioMapObject = new LicenseAggValuesObject(dataVolume, messageCount, id);
					scenarioData.put(id, scenarioMapObject);
				}
			}

			resultSet.close();
			// The window bounds are aligned to the target level the same way as the row times.
			long preparedStartTime = LicenseUtil.determineTimePerAggLevel(start, aggLevel);
			long preparedEndTime = LicenseUtil.determineTimePerAggLevel(end, aggLevel);
			if (dataSelected) {
				TRACE.debugT(SIGNATURE, "Data Selected -" + " Aggregating data");
				if (!scenarioData.isEmpty()) {
					upsertDBLevelAggregation(scenarioData, connection, preparedStartTime, preparedEndTime, aggLevel);
					// Source rows are closed using the original, unaligned bounds and the previous
					// level, which is the same window and level the select read.
					updatePreviousAggregationLevel(connection, startTime, endTime, previousLevel);
				}
			}
			// This runs whether or not data was found. Open target-level rows older than the
			// aligned start are closed, provided LicenseUtil considers them eligible.
			updateMissedDBAggregations(connection, preparedStartTime, aggLevel);

			if (!isTransaction) {
				connection.commit();
			}

		} catch (SQLException e) {

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
					+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			try {
				if ((selectStatement != null)) {
					selectStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
						+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				try {
					if (connection != null) {
						connection.close();
					}
				} catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
							+ Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
			}

		}
	}

	/**
	 * Closes the source rows of a roll-up on the caller's connection. Only rows in one of the two
	 * open states inside [start, end) are touched, so rows closed earlier keep their flag.
	 */
	private void updatePreviousAggregationLevel(Connection connection,
			long startTime, long endTime, AggregationLevel aggLevel) throws SQLException {
		final String SIGNATURE = "updatePreviousAggregationLevel(Connection, long, long, AggregationLevel)";

		PreparedStatement updateMsgStatement = null;

		try {

			updateMsgStatement = connection.prepareStatement(UPDATE_LIC_AGG_BY_TIME_AND_LEVEL_QUERY);
			// We do not want to update rows which are added to the missing
			// aggregation list
			String aggregationFlag = AggregationStatus.DONE.value();
			// With startTime 0, meaning a window starting at the epoch, the rows are set to
			// RUNNING rather than DONE. They stay matched by the open-state filters of later
			// selects.
			if (startTime == 0) {
				aggregationFlag = AggregationStatus.RUNNING.value();
			}
			updateMsgStatement.setString(1, aggregationFlag);
			updateMsgStatement.setString(2, aggLevel.value());
			Timestamp start = new Timestamp(startTime);
			Timestamp end = new Timestamp(endTime);
			updateMsgStatement.setTimestamp(3, start);
			updateMsgStatement.setTimestamp(4, end);
			updateMsgStatement.setString(5, AggregationStatus.INITIAL.value());
			updateMsgStatement.setString(6, AggregationStatus.RUNNING.value());

			updateMsgStatement.execute();

		} catch (SQLException ex) {
			TRACE.debugT(SIGNATURE, "Error while updating aggregating status.");
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (updateMsgStatement != null) {
				updateMsgStatement.close();
			}
		}
	}

	/**
	 * Closes stale open rows of one level on the caller's connection, but only when LicenseUtil
	 * allows it for this level and time.
	 */
	private void updateMissedDBAggregations(Connection connection, long startTime, AggregationLevel aggLevel)
			throws SQLException {
		final String SIGNATURE = "updatePreviousAggregationLevel(Connection, long, long, AggregationLevel)";

		PreparedStatement updateMsgStatement = null;
		// When the rows are not eligible, the method returns before any statement is prepared, so
		// nothing needs closing.
		boolean isEligible = LicenseUtil.oldEntriesEligibleForUpdate(aggLevel, startTime);
		if (!isEligible) {
			return;
		}

		try {

			updateMsgStatement = connection.prepareStatement(UPDATE_MISSED_DB_ENTRIES_QUERY);
			// mark all not yet finished entries older than the start time as done
			String aggregationFlag = AggregationStatus.DONE.value();
			updateMsgStatement.setString(1, aggregationFlag);
			// The aligned start time serves as the exclusive upper bound: only rows strictly older
			// than it are flagged.
			Timestamp end = new Timestamp(startTime);
			updateMsgStatement.setTimestamp(2, end);
			updateMsgStatement.setString(3, aggLevel.value());
			updateMsgStatement.setString(4, AggregationStatus.INITIAL.value());
			updateMsgStatement.setString(5, AggregationStatus.RUNNING.value());

			updateMsgStatement.execute();

		} catch (SQLException ex) {
			TRACE.debugT(SIGNATURE, "Error while updating aggregating status.");
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (updateMsgStatement != null) {
				updateMsgStatement.close();
			}
		}
	}

	/**
	 * Merges per-scenario totals into HOURLY rows. For each scenario id it either extends an open
	 * row from the last hour or inserts a new row stamped with now, batching inserts and updates
	 * separately.
	 */
	private void upsertHourlyAggregation(Map<String, LicenseAggValuesObject> scenarioData, Connection connection,
			long now) throws SQLException {
		final String SIGNATURE = "upsertAggregation(Map, Connection, long)";
		// An empty map returns before any statement is prepared.
		if (scenarioData.isEmpty()) {
			return;
		}
		LicenseAggValuesObject scenarioMapObject = null;
		PreparedStatement selectStatement = null;
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		// Keys are plain scenario ids. Because each key appears only once, a pending batched
		// insert is never missed by a later select of the same key.
		Set<java.lang.String> keys = scenarioData.keySet();
		int counterIns = 0;
		int counterUpd = 0;
		try {
			selectStatement = connection.prepareStatement(SELECT_LIC_AGG_QUERY);
			insertStatement = connection.prepareStatement(INSERT_LIC_AGG_QUERY);
			updateStatement = connection.prepareStatement(UPDATE_LIC_AGG_QUERY);

			for (java.lang.String key : keys) {
				scenarioMapObject = scenarioData.get(key);
				selectStatement.setString(1, key);
				selectStatement.setString(2, AggregationLevel.HOURLY.value());
				// DONE rows are excluded by the NOT condition, so a closed hour is never extended.
				selectStatement.setString(3, AggregationStatus.DONE.value());
				// look for an open hourly entry within the last hour
				selectStatement.setTimestamp(4, new Timestamp(now - (60 * 60 * 1000)));

				// Re-executing the statement closes the previous ResultSet under JDBC rules, so
				// each iteration releases the last one.
				ResultSet rs = selectStatement.executeQuery();
				// No open row: a new HOURLY row is queued with the scenario's totals and INITIAL
				// as its flag.
				if (!rs.next()) {
					insertStatement.setString(1, key);
					insertStatement.setString(2, AggregationLevel.HOURLY.value());
					insertStatement.setTimestamp(3, new Timestamp(now));
					insertStatement.setLong(4, scenarioMapObject.getDataVolume());
					insertStatement.setLong(5, scenarioMapObject.getMessageCount());
					insertStatement.setString(6, AggregationStatus.INITIAL.value());
					insertStatement.addBatch();
					if (++counterIns == AGG_S_BATCH_EXEC_INTERVAL) {
						insertStatement.executeBatch();
						insertStatement.clearBatch();
						counterIns = 0;
					}
				} else {
					// Only the first matching row is extended. New totals equal stored plus delta,
					// so a stored 500 bytes and 4 messages plus 120 and 2 become 620 and 6, and
					// the flag becomes RUNNING.
					long dataVolume = rs.getLong(XI_AF_LIC_AGG_DATA_VOLUME)
							+ scenarioMapObject.getDataVolume();
					updateStatement.setLong(1, dataVolume);
					long messageCount = rs.getLong(XI_AF_LIC_AGG_MESSAGE_COUNT)
							+ scenarioMapObject.getMessageCount();
					updateStatement.setLong(2, messageCount);
					updateStatement.setString(3, AggregationStatus.RUNNING.value());
					updateStatement.setString(4, key);
					updateStatement.setString(5, AggregationLevel.HOURLY.value());
					// The row is addressed by its own stored AGG_TIME, not by now, so the update
					// hits exactly the row that was read.
					updateStatement.setTimestamp(6, rs.getTimestamp(XI_AF_LIC_AGG_TIME));
					updateStatement.addBatch();
					if (++counterUpd == AGG_S_BATCH_EXEC_INTERVAL) {
						updateStatement.executeBatch();
						updateStatement.clearBatch();
						counterUpd = 0;
					}
				}
			}
			// Remaining partial batches are flushed after the loop, inserts first and then
			// updates.
			if (counterIns > 0) {
				insertStatement.executeBatch();
				insertStatement.clearBatch();
			}
			if (counterUpd > 0) {
				updateStatement.executeBatch();
				updateStatement.clearBatch();
			}

		} catch (SQLException ex) {
			// The trace names the id of the last entry that was processed, which is where the
			// failure occurred or the entry just before it.
			TRACE.debugT(SIGNATURE, "Error while aggregating scenario data for: "
					+ (scenarioMapObject != null ? scenarioMapObject.getID() : null));
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (selectStatement != null) {
				selectStatement.close();
			}
			if (insertStatement != null) {
				insertStatement.close();
			}
			if (updateStatement != null) {
				updateStatement.close();
			}
		}
	}

	/**
	 * Merges roll-up totals into rows of aggLevel. Each key carries the scenario id and the slot
	 * time, and a row at that exact time is updated, otherwise a new INITIAL row is inserted.
	 */
	private void upsertDBLevelAggregation(Map<String, LicenseAggValuesObject> scenarioData, Connection connection,
			long startTime, long endTime, AggregationLevel aggLevel) throws SQLException {
		final String SIGNATURE = "upsertAggregation(Map, Connection, long)";
		LicenseAggValuesObject scenarioMapObject = null;
		PreparedStatement selectStatement = null;
		PreparedStatement insertStatement = null;
		PreparedStatement updateStatement = null;
		Set<java.lang.String> keys = scenarioData.keySet();
		int counterIns = 0;
		int counterUpd = 0;
		String id = null;
		long timestamp = 0;
		try {
			selectStatement = connection.prepareStatement(SELECT_LIC_AGG_BY_EXACT_TIME_QUERY);
			insertStatement = connection.prepareStatement(INSERT_LIC_AGG_QUERY);
			updateStatement = connection.prepareStatement(UPDATE_LIC_AGG_QUERY);

			for (java.lang.String key : keys) {
				scenarioMapObject = scenarioData.get(key);
				// The text before the first '|' is the scenario id and the rest is the slot time
				// in milliseconds, as built by aggregateLicenseAggregation.
				id = key.substring(0, key.indexOf('|'));
				timestamp = Long.parseLong(key.substring(key.indexOf('|') + 1));
				selectStatement.setString(1, id);
				selectStatement.setString(2, aggLevel.value());
				Timestamp stamp = new Timestamp(timestamp);
				// The same Timestamp is reused for the select, the insert and the update, so all
				// three address one slot.
				selectStatement.setTimestamp(3, stamp);

				ResultSet rs = selectStatement.executeQuery();
				if (!rs.next()) {
					insertStatement.setString(1, id);
					insertStatement.setString(2, aggLevel.value());
					insertStatement.setTimestamp(3, stamp);
					insertStatement.setLong(4, scenarioMapObject.getDataVolume());
					insertStatement.setLong(5, scenarioMapObject.getMessageCount());
					insertStatement.setString(6, AggregationStatus.INITIAL.value());
					insertStatement.addBatch();
					if (++counterIns == AGG_S_BATCH_EXEC_INTERVAL) {
						insertStatement.executeBatch();
						insertStatement.clearBatch();
						counterIns = 0;
					}
				} else {
					// Updated totals equal stored plus delta and the flag becomes RUNNING, as in
					// the hourly upsert.
					long dataVolume = rs.getLong(XI_AF_LIC_AGG_DATA_VOLUME)
							+ scenarioMapObject.getDataVolume();

					updateStatement.setLong(1, dataVolume);
					long messageCount = rs.getLong(XI_AF_LIC_AGG_MESSAGE_COUNT)
							+ scenarioMapObject.getMessageCount();

					updateStatement.setLong(2, messageCount);
					updateStatement.setString(3, AggregationStatus.RUNNING.value());
					updateStatement.setString(4, id);
					updateStatement.setString(5, aggLevel.value());
					updateStatement.setTimestamp(6, stamp);
					updateStatement.addBatch();
					if (++counterUpd == AGG_S_BATCH_EXEC_INTERVAL) {
						updateStatement.executeBatch();
						updateStatement.clearBatch();
						counterUpd = 0;
					}
				}
			}
			if (counterIns > 0) {
				insertStatement.executeBatch();
				insertStatement.clearBatch();
			}
			if (counterUpd > 0) {
				updateStatement.executeBatch();
				updateStatement.clearBatch();
			}

		} catch (SQLException ex) {
			TRACE.debugT(SIGNATURE, "Error while aggregating scenario data for: "
					+ (scenarioMapObject != null ? scenarioMapObject.getID() : null));
			TRACE.catching(SIGNATURE, ex);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			if (selectStatement != null) {
				selectStatement.close();
			}
			if (insertStatement != null) {
				insertStatement.close();
			}
			if (updateStatement != null) {
				updateStatement.close();
			}
		}
	}

	/**
	 * Returns the newest AGG_TIME of the level in milliseconds, or 0 when the level has no rows.
	 */
	public long getLastAggregationRun(AggregationLevel aggLevel) throws LicenseException {
		final String SIGNATURE = "getLastAggregationRun(AggregationLevel)";
		TRACE.entering(SIGNATURE, new Object[] {});
		Connection connection = null;
		boolean isTransaction = false;
		PreparedStatement selectStatement = null;
		long resultTimestampMillis = 0;
		try {

			isTransaction = isTransaction();
			if (!isTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}
			selectStatement = connection.prepareStatement(SELECT_LAST_AGG_TIME_QUERY);

			selectStatement.setString(1, aggLevel.value());
			ResultSet resultSet = selectStatement.executeQuery();

			// The MAX query yields a single row. Its value is null for an empty level, in which
			// case the result stays 0.
			if (resultSet.next()) {
				Timestamp timestamp = resultSet.getTimestamp("LAST_AGG_TIME");

				if (timestamp != null) {
					resultTimestampMillis = timestamp.getTime();

				}
			}

			// Commits the read-only work only on the locally owned connection.
			if (!isTransaction) {
				connection.commit();
			}
		} catch (Exception e) {
			TRACE.traceThrowable(500, SIGNATURE
					+ "Aggregating cache license data failed. ", e);
			throw new LicenseException(SIGNATURE + e.getMessage(), e);

		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
				}
			}
		}
		return resultTimestampMillis;
	}

	/**
	 * Deletes license aggregation objects older than the given start time.
	 * <p>
	 * Deletes all aggregated objects of the given aggregation level that are
	 * older than startTime and already marked as DONE.
	 * </p>
	 * 
	 * @param aggLevel
	 *            aggregation level of the objects to be deleted
	 * @param startTime
	 *            objects older than this time are deleted
	 * @throws LicenseException
	 */
	public void deleteOldAggregationObjects(AggregationLevel aggLevel, Timestamp startTime) throws LicenseException {
		final String SIGNATURE = "DataAccess: deleteOldAggregationObjects( AggregationLevel, Timestamp, Timestamp, boolean )";
		LicenseException ex = null;
		TRACE.debugT(SIGNATURE, "Entered with aggregation leve: {0}. Start time: {1}. End time: {2}. ", new Object[] {
				aggLevel, startTime });

		boolean isGlobalTransaction = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		String query = null;

		// A null cut-off is rejected before a connection is opened.
		if (startTime == null) {

			TRACE.errorT(SIGNATURE, "Deletion of Aggregation Objects not allowed for wrong time frame.", new Object[] {});
			ex = new LicenseException("License Exception in Method: " + SIGNATURE
					+ ". Deletion of Aggregation Objects not allowed for wrong time frame");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		try {
			isGlobalTransaction = isTransaction();

			if (!isGlobalTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}

			preparedStatement = connection.prepareStatement(DELETE_OLD_AGG_ENTRIES);
			preparedStatement.setString(1, aggLevel.value());
			preparedStatement.setTimestamp(2, startTime);
			// Only DONE rows are deleted. Rows still open survive the purge even when older than
			// the cut-off.
			preparedStatement.setString(3, AggregationStatus.DONE.value());
			preparedStatement.executeUpdate();

			if (!isGlobalTransaction) {
				connection.commit();
			}
		} catch (SQLException e) {
			// Locally owned work is rolled back before the error is wrapped. A rollback failure is
			// thrown in place of the delete error.
			try {
				if (!isGlobalTransaction) {
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
								eRollback.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
						+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			// A close failure triggers one more rollback attempt on the owned connection before it
			// is wrapped and thrown.
			try {
				if ((preparedStatement != null)) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
									eRollback.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
							+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}

				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
						+ e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}

	/**
	 * Deletes license message objects older than the given start time.
	 * <p>
	 * Deletes all entries of the XI_AF_LIC_MSG table delivered before
	 * startTime that are already marked as DONE.
	 * </p>
	 * 
	 * @param startTime
	 *            messages delivered before this time are deleted
	 * @throws LicenseException
	 */
	public void deleleOldMessages(Timestamp startTime) throws LicenseException {
		final String SIGNATURE = "DataAccess: deleleOldMessages()";
		LicenseException ex = null;
		boolean isGlobalTransaction = false;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		String query = null;

		// A null cut-off is rejected before any database access.
		if (startTime == null) {

			TRACE.errorT(SIGNATURE, "Deletion of Aggregation Objects not allowed for wrong time frame.", new Object[] {});
			ex = new LicenseException("License Exception in Method: " + SIGNATURE
					+ ". Deletion of Aggregation Objects not allowed for wrong time frame");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		try {
			isGlobalTransaction = isTransaction();

			if (!isGlobalTransaction) {
				connection = ConnectionManager.getInstance().getNoTXDBConnection();
				connection.setAutoCommit(false);
			} else {
				connection = ConnectionManager.getInstance().getDBConnection();
			}

			preparedStatement = connection.prepareStatement(DELETE_OLD_MSG_ENTRIES);
			preparedStatement.setTimestamp(1, startTime);
			// Only messages flagged DONE are purged. Messages older than the cut-off that were
			// never aggregated stay.
			preparedStatement.setString(2, AggregationStatus.DONE.value());
			preparedStatement.executeUpdate();

			if (!isGlobalTransaction) {
				connection.commit();
			}
		} catch (SQLException e) {
			try {
				// The rollback only runs on the locally owned connection, because inside a thread
				// transaction the outcome belongs to the transaction owner.
				if (!isGlobalTransaction) {
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
								eRollback.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
						+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
						+ eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			try {
				// Statement and connection are closed here. A failure leads to a rollback attempt,
				// and then to a wrapped exception.
				if ((preparedStatement != null)) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(),
									eRollback.toString() });
					ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
							+ Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
							+ eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}

				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ex = new LicenseException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
						+ e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}

	/**
	 * Returns presence of a transaction within the calling thread.
	 * 
	 * @return True, if a transaction is running; false otherwise.
	 * @throws LicenseException
	 *             In case of exception at checking transaction status with
	 *             TxManager.
	 */
	private static boolean isTransaction() throws LicenseException {

		// Decides connection ownership for every public method. True means the managed connection
		// is used and commits are left to the transaction owner.
		final String SIGNATURE = "DataAccess: isGlobalTransaction()";
		LicenseException ex = null;
		boolean isTransaction = false;
		try {
			// TxManager reports whether the calling thread has an active transaction. Its checked
			// failures are wrapped into LicenseException below.
			isTransaction = TxManager.isTxActive();

			TRACE.debugT(SIGNATURE, "Transaction runs under: Global-Transaction: {0}.",
					new Object[] { ((Boolean) isTransaction).toString() });

			return isTransaction;
		} catch (TxRollbackException e) {

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "TxRollbackException: thrown by any problem related to the TransactionManager: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
					+ ". Thrown by any problem related to the TransactionManager. Message: " + e.getLocalizedMessage()
					+ "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
					new Object[] { e.getLocalizedMessage(), e.toString() });
			ex = new LicenseException("TxException in Method: " + SIGNATURE
					+ ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: "
					+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
	}
}
