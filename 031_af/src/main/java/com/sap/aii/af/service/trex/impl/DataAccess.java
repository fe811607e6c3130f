/*
 * Public methods turn value objects into positional parameter arrays and pass them, with fixed
 * SQL, to three helpers: update, batch and query. Each helper opens a connection through connect,
 * binds the values in order and closes everything before it returns. Any SQLException goes through
 * failed and comes back as a TrexException. Query results come back as Object arrays in
 * select-list order, with Blobs already copied to byte arrays. Callers read them by position, so
 * each column list and its constructor call must be changed together.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.trex.TooManyMessagesException;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.sql.DuplicateKeyException;

import java.io.IOException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the JDBC access of the message indexing to its tables XI_AF_TREX_FILTER, XI_AF_TREX_CONFIG,
 * XI_AF_TREX_RUNTIME, XI_AF_TREX_LOG, XI_AF_TREX_DATA and XI_AF_TREX_MSG_LOG, and reads the
 * messages to index from the message store XI_AF_MSG. Each call uses its own connection and
 * commits its own work. In selections, a null timestamp, service process or filter id and the
 * return code -2 mean "any"; selections return null when nothing matches.
 */
public class DataAccess
{
	/**
	 * Passed to the tracer of this class.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/core/com/sap/aii/af/service/trex/impl/DataAccess.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Return code that selects entries of any return code. */
	private static final int ANY_RETURN_CODE = -2;

	/** At most this many messages are read by one selectMsg call with a limit. */
	static final int MAX_MESSAGES = Integer.getInteger("com.sap.aii.af.service.trex.maxMessages", 10000).intValue();

	/**
	 * The column order here is shared by filterValues and the positions read back in
	 * selectTrexFilter. For example, SIGN is the ninth value and is read as r[8].
	 */
	private static final String FILTER_COLUMNS = "FILTER_ID, FILTER_CAT, FROM_PARTY_NAME, FROM_SERVICE_NAME, TO_PARTY_NAME, TO_SERVICE_NAME, ACTION_NAME, ACTION_TYPE, SIGN, MODIFIED_BY, MODIFY_TIME";
	/**
	 * Fifteen columns. Their order matches the fifteen placeholders in insertTrexConfiguration and
	 * the positions r[0] to r[14] in selectTrexConfiguration.
	 */
	private static final String CONFIG_COLUMNS = "IDX, ACTIVE, USE_QSERVER, Q_PERIOD, Q_MAX_SIZE, PACK_COUNT, PACK_MAX_SIZE, MSG_MAX_SIZE, RETENTION_PERIOD, INDEXING_PERIOD, DEINDEXING_PERIOD, LOG_LEVEL, ANALYSER_TYPE, MODIFIED_BY, MODIFY_TIME";

	/**
	 * Instances are obtained only through getDataAccess.
	 */
	private DataAccess()
	{
	}

	/**
	 * Returns an instance of this data access class.
	 */
	public static DataAccess getDataAccess() throws TrexException
	{
		// Each call builds a new instance. The class holds no instance state, so any instance
		// behaves like any other.
		return new DataAccess();
	}

	// ---- filters

	public void insertTrexFilter(TrexFilterObject[] aTrexFilterObject) throws TrexException
	{
		// A null array inserts nothing. Each filter gets its own update call and connection, so a
		// failure stops the loop at that filter.
		for (int i = 0; aTrexFilterObject != null && i < aTrexFilterObject.length; i++) {
			update("INSERT INTO XI_AF_TREX_FILTER (" + FILTER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", filterValues(aTrexFilterObject[i]));
		}
	}

	public void batchInsertTrexFilter(TrexFilterObject[] aTrexFilterObject) throws TrexException
	{
		// Unlike insertTrexFilter, all rows go out as one JDBC batch on one connection. An empty
		// or null array returns inside batch without connecting.
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; aTrexFilterObject != null && i < aTrexFilterObject.length; i++) {
			rows.add(filterValues(aTrexFilterObject[i]));
		}
		batch("INSERT INTO XI_AF_TREX_FILTER (" + FILTER_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", rows);
	}

	/**
	 * The value order follows FILTER_COLUMNS. The boolean sign is stored in the string form that
	 * convertSignToString produces.
	 */
	private static Object[] filterValues(TrexFilterObject f)
	{
		return new Object[] { f.getFilterID(), f.getFilterCategory(), f.getFromPartyName(), f.getFromServiceName(), f.getToPartyName(),
				f.getToServiceName(), f.getActionName(), f.getActionType(), TrexFilterObject.convertSignToString(f.getSign()),
				f.getModifiedBy(), f.getModifyTimestamp() };
	}

	public TrexFilterObject[] selectTrexFilter(String filterCategory) throws TrexException
	{
		// Sorting by MODIFY_TIME and then FILTER_ID keeps the order fixed for filters with the
		// same modify time.
		List<Object[]> rows = query("SELECT " + FILTER_COLUMNS + " FROM XI_AF_TREX_FILTER WHERE FILTER_CAT = ? ORDER BY MODIFY_TIME, FILTER_ID", filterCategory);
		if (rows.isEmpty()) {
			return null;
		}
		TrexFilterObject[] result = new TrexFilterObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			// r[1], the FILTER_CAT column, is not passed to the constructor. The sign string is
			// turned back into a boolean by convertSignToBoolean.
			result[i] = new TrexFilterObject((String) r[0], (String) r[2], (String) r[3], (String) r[4], (String) r[5], (String) r[6],
					(String) r[7], TrexFilterObject.convertSignToBoolean((String) r[8]), (String) r[9], (Timestamp) r[10]);
		}
		return result;
	}

	public void deleteTrexFilter(String filterCategory) throws TrexException
	{
		// A null filter id makes the two-argument form delete every filter of the category.
		deleteTrexFilter(null, filterCategory);
	}

	public void deleteTrexFilter(String filterID, String filterCategory) throws TrexException
	{
		if (filterID == null) {
			update("DELETE FROM XI_AF_TREX_FILTER WHERE FILTER_CAT = ?", filterCategory);
		} else {
			update("DELETE FROM XI_AF_TREX_FILTER WHERE FILTER_ID = ? AND FILTER_CAT = ?", filterID, filterCategory);
		}
	}

	// ---- configuration

	public void insertTrexConfiguration(TrexConfigurationObject c) throws TrexException
	{
		// The getters are listed in CONFIG_COLUMNS order. Active and Q-server flags are stored as
		// strings through the converter methods.
		update("INSERT INTO XI_AF_TREX_CONFIG (" + CONFIG_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				c.getIndex(), TrexConfigurationObject.convertActivationStatusToString(c.isActive()),
				TrexConfigurationObject.convertUseQServerToString(c.useQServer()), c.getQPeriod(), c.getQMaxSize(), c.getPackCount(),
				c.getPackMaxSize(), c.getMsgMaxSize(), c.getRetentionPeriod(), c.getIndexingPeriod(), c.getDeindexingPeriod(),
				c.getLogLevel(), c.getAnalyserType(), c.getModifiedBy(), c.getModifyTimestamp());
	}

	public void updateTrexConfiguration(TrexConfigurationObject[] aConfiguration) throws TrexException
	{
		for (int i = 0; aConfiguration != null && i < aConfiguration.length; i++) {
			TrexConfigurationObject c = aConfiguration[i];
			// IDX is bound last because its placeholder in the WHERE clause follows the fourteen
			// SET placeholders.
			update("UPDATE XI_AF_TREX_CONFIG SET ACTIVE = ?, USE_QSERVER = ?, Q_PERIOD = ?, Q_MAX_SIZE = ?, PACK_COUNT = ?, PACK_MAX_SIZE = ?, MSG_MAX_SIZE = ?, "
					+ "RETENTION_PERIOD = ?, INDEXING_PERIOD = ?, DEINDEXING_PERIOD = ?, LOG_LEVEL = ?, ANALYSER_TYPE = ?, MODIFIED_BY = ?, MODIFY_TIME = ? WHERE IDX = ?",
					TrexConfigurationObject.convertActivationStatusToString(c.isActive()),
					TrexConfigurationObject.convertUseQServerToString(c.useQServer()), c.getQPeriod(), c.getQMaxSize(), c.getPackCount(),
					c.getPackMaxSize(), c.getMsgMaxSize(), c.getRetentionPeriod(), c.getIndexingPeriod(), c.getDeindexingPeriod(),
					c.getLogLevel(), c.getAnalyserType(), c.getModifiedBy(), c.getModifyTimestamp(), c.getIndex());
		}
	}

	public TrexConfigurationObject[] selectTrexConfiguration(String index) throws TrexException
	{
		// A null index reads every configuration, ordered by IDX. Any other index selects at most
		// the rows with that IDX.
		List<Object[]> rows = index == null
				? query("SELECT " + CONFIG_COLUMNS + " FROM XI_AF_TREX_CONFIG ORDER BY IDX")
				: query("SELECT " + CONFIG_COLUMNS + " FROM XI_AF_TREX_CONFIG WHERE IDX = ?", index);
		if (rows.isEmpty()) {
			return null;
		}
		TrexConfigurationObject[] result = new TrexConfigurationObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			// Numeric columns go through toInt, so a null column value arrives as 0 in the object.
			result[i] = new TrexConfigurationObject((String) r[0], TrexConfigurationObject.convertActivationStatusToBoolean((String) r[1]),
					TrexConfigurationObject.convertUseQServerToBoolean((String) r[2]), toInt(r[3]), toInt(r[4]), toInt(r[5]), toInt(r[6]),
					toInt(r[7]), toInt(r[8]), toInt(r[9]), toInt(r[10]), toInt(r[11]), toInt(r[12]), (String) r[13], (Timestamp) r[14]);
		}
		return result;
	}

	/** The stored configuration of the given one's index, read with a row lock; null if there is none. */
	public TrexConfigurationObject selectForUpdateTrexConfiguration(TrexConfigurationObject configuration) throws TrexException
	{
		// This reads the same way selectTrexConfiguration does and returns only the first row.
		TrexConfigurationObject[] result = selectTrexConfiguration(configuration.getIndex());
		return result == null ? null : result[0];
	}

	public void deleteTrexConfiguration(String index) throws TrexException
	{
		update("DELETE FROM XI_AF_TREX_CONFIG WHERE IDX = ?", index);
	}

	// ---- runtime

	public void insertTrexRuntime(TrexRuntimeObject r) throws TrexException
	{
		// Stores the index with its three timestamps.
		update("INSERT INTO XI_AF_TREX_RUNTIME (IDX, LAST_SCHEDULE_TIME, PROC_TIME, CLEAR_TIME) VALUES (?, ?, ?, ?)",
				r.getIndex(), r.getLastScheduleTimestamp(), r.getProcessingTimestamp(), r.getClearingTimestamp());
	}

	public void updateTrexRuntime(TrexRuntimeObject[] aRuntime) throws TrexException
	{
		for (int i = 0; aRuntime != null && i < aRuntime.length; i++) {
			TrexRuntimeObject r = aRuntime[i];
			// As in updateTrexConfiguration, the index comes last to fill the WHERE placeholder.
			update("UPDATE XI_AF_TREX_RUNTIME SET LAST_SCHEDULE_TIME = ?, PROC_TIME = ?, CLEAR_TIME = ? WHERE IDX = ?",
					r.getLastScheduleTimestamp(), r.getProcessingTimestamp(), r.getClearingTimestamp(), r.getIndex());
		}
	}

	public TrexRuntimeObject[] selectTrexRuntime(String index) throws TrexException
	{
		// In SQL, IDX = NULL matches no row, so a null index yields null from toRuntime.
		return toRuntime(query("SELECT IDX, LAST_SCHEDULE_TIME, PROC_TIME, CLEAR_TIME FROM XI_AF_TREX_RUNTIME WHERE IDX = ?", index));
	}

	public TrexRuntimeObject selectForUpdateTrexRuntime(String index) throws TrexException
	{
		TrexRuntimeObject[] result = selectTrexRuntime(index);
		// Returns only the first matching entry.
		return result == null ? null : result[0];
	}

	/**
	 * The runtime entry of the index if its last indexing (indexing true) or deindexing run
	 * started before the given time; null if a run started since.
	 */
	public TrexRuntimeObject selectForUpdateTrexRuntime(String index, Timestamp before, boolean indexing) throws TrexException
	{
		// The flag picks between two fixed column names. For example, indexing true gives "WHERE
		// IDX = ? AND PROC_TIME < ?". Only the index and the timestamp are bound values.
		TrexRuntimeObject[] result = toRuntime(query("SELECT IDX, LAST_SCHEDULE_TIME, PROC_TIME, CLEAR_TIME FROM XI_AF_TREX_RUNTIME WHERE IDX = ? AND "
				+ (indexing ? "PROC_TIME" : "CLEAR_TIME") + " < ?", index, before));
		return result == null ? null : result[0];
	}

	/**
	 * Both runtime selections use this conversion. It returns null instead of an empty array when
	 * no row matched.
	 */
	private static TrexRuntimeObject[] toRuntime(List<Object[]> rows) throws TrexException
	{
		if (rows.isEmpty()) {
			return null;
		}
		TrexRuntimeObject[] result = new TrexRuntimeObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			result[i] = new TrexRuntimeObject((String) r[0], (Timestamp) r[1], (Timestamp) r[2], (Timestamp) r[3]);
		}
		return result;
	}

	public void deleteTrexRuntime(String index) throws TrexException
	{
		update("DELETE FROM XI_AF_TREX_RUNTIME WHERE IDX = ?", index);
	}

	// ---- log, data and message log

	public void insertTrexLog(TrexLogObject l) throws TrexException
	{
		// Column order and getter order match one to one.
		update("INSERT INTO XI_AF_TREX_LOG (PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, RETURN_CODE, RETURN_MSG) VALUES (?, ?, ?, ?, ?, ?)",
				l.getProcessingTimestamp(), l.getServiceID(), l.getServiceProcess(), l.getIndex(), l.getReturnCode(), l.getReturnMessage());
	}

	public TrexLogObject[] selectTrexLog(String index, Timestamp timestamp, String serviceProcess, int returnCode, boolean order) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		// The ">=" operator keeps entries at or after the timestamp, and serviceID is never a
		// condition here. For example, index "A" with a null timestamp, a null process and code -2
		// gives " WHERE IDX = ?" with params [A].
		String where = criteria(params, timestamp, ">=", index, null, serviceProcess, returnCode);
		List<Object[]> rows = query("SELECT PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, RETURN_CODE, RETURN_MSG FROM XI_AF_TREX_LOG" + where
				+ " ORDER BY PROC_TIME " + (order ? "ASC" : "DESC"), params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		TrexLogObject[] result = new TrexLogObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			result[i] = new TrexLogObject((Timestamp) r[0], (String) r[1], (String) r[2], (String) r[3], toInt(r[4]), (String) r[5]);
		}
		return result;
	}

	/** Deletes the log entries of the index written before the timestamp (all if it is null). */
	public void deleteTrexLog(Timestamp timestamp, String index, int returnCode) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		// The "<" operator deletes only entries strictly older than the timestamp. If every
		// criterion is empty, the statement has no WHERE clause and clears the table.
		update("DELETE FROM XI_AF_TREX_LOG" + criteria(params, timestamp, "<", index, null, null, returnCode), params.toArray());
	}

	public void insertTrexData(TrexDataObject d) throws TrexException
	{
		try {
			// DATA holds the bytes from d.serialize(). Its IOException is caught below and
			// rethrown as a TrexException.
			update("INSERT INTO XI_AF_TREX_DATA (PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, DATA, RETURN_CODE, RETURN_MSG) VALUES (?, ?, ?, ?, ?, ?, ?)",
					d.getProcessingTimestamp(), d.getServiceID(), d.getServiceProcess(), d.getIndex(), d.serialize(), d.getReturnCode(),
					d.getReturnMessage());
		} catch (IOException e) {
			TRACE.catching("DataAccess: insertTrexData( TrexDataObject )", e);
			throw new TrexException("The data could not be serialized: " + e.getMessage(), e);
		}
	}

	public TrexDataObject[] selectTrexData(String index, int returnCode, boolean order) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		String where = criteria(params, null, null, index, null, null, returnCode);
		List<Object[]> rows = query("SELECT PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, DATA, RETURN_CODE, RETURN_MSG FROM XI_AF_TREX_DATA" + where
				+ " ORDER BY PROC_TIME " + (order ? "ASC" : "DESC"), params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		TrexDataObject[] result = new TrexDataObject[rows.size()];
		try {
			for (int i = 0; i < result.length; i++) {
				Object[] r = rows.get(i);
				// r[4] is already a byte array because query copied the DATA Blob. The constructor
				// may throw IOException while reading those bytes.
				result[i] = new TrexDataObject((Timestamp) r[0], (String) r[1], (String) r[2], (String) r[3], (byte[]) r[4], toInt(r[5]),
						(String) r[6]);
			}
		} catch (IOException e) {
			TRACE.catching("DataAccess: selectTrexData( String, int, boolean )", e);
			throw new TrexException("The stored data could not be read: " + e.getMessage(), e);
		}
		return result;
	}

	/** Deletes the data of the service written before the timestamp (all if it is null). */
	public void deleteTrexData(Timestamp timestamp, String serviceID) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		// ANY_RETURN_CODE leaves out the return-code condition, so only the timestamp and service
		// id limit the delete.
		update("DELETE FROM XI_AF_TREX_DATA" + criteria(params, timestamp, "<", null, serviceID, null, ANY_RETURN_CODE), params.toArray());
	}

	public void deleteTrexData(Timestamp timestamp, String index, int returnCode) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		// Uses the same criteria as deleteTrexLog, applied to the data table.
		update("DELETE FROM XI_AF_TREX_DATA" + criteria(params, timestamp, "<", index, null, null, returnCode), params.toArray());
	}

	public void batchInsertTrexMsgLog(TrexMsgLogObject[] aMsgLog) throws TrexException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (int i = 0; aMsgLog != null && i < aMsgLog.length; i++) {
			TrexMsgLogObject m = aMsgLog[i];
			// The array order follows the column list of the batch insert below.
			rows.add(new Object[] { m.getMessageID(), m.getDirection(), m.getExecutionTimestamp(), m.getProcessingTimestamp(), m.getServiceID(),
					m.getServiceProcess(), m.getIndex(), m.getReturnCode(), m.getReturnMessage() });
		}
		// An empty or null input reaches batch as an empty list and returns without connecting.
		batch("INSERT INTO XI_AF_TREX_MSG_LOG (MSG_ID, DIRECTION, EXE_TIME, PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, RETURN_CODE, RETURN_MSG) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", rows);
	}

	public TrexMsgLogObject[] selectTrexMsgLog(String index, String serviceProcess, int returnCode, boolean order) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		String where = criteria(params, null, null, index, null, serviceProcess, returnCode);
		List<Object[]> rows = query("SELECT MSG_ID, DIRECTION, EXE_TIME, PROC_TIME, SERVICE_ID, SERVICE_PROCESS, IDX, RETURN_CODE, RETURN_MSG FROM XI_AF_TREX_MSG_LOG"
				+ where + " ORDER BY PROC_TIME " + (order ? "ASC" : "DESC"), params.toArray());
		if (rows.isEmpty()) {
			return null;
		}
		TrexMsgLogObject[] result = new TrexMsgLogObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			result[i] = new TrexMsgLogObject((String) r[0], (String) r[1], (Timestamp) r[2], (Timestamp) r[3], (String) r[4], (String) r[5],
					(String) r[6], toInt(r[7]), (String) r[8]);
		}
		return result;
	}

	/** Deletes the message log entries of the index written before the timestamp (all if it is null). */
	public void deleteTrexMsgLog(Timestamp timestamp, String index, int returnCode) throws TrexException
	{
		List<Object> params = new ArrayList<Object>();
		update("DELETE FROM XI_AF_TREX_MSG_LOG" + criteria(params, timestamp, "<", index, null, null, returnCode), params.toArray());
	}

	// ---- messages to index

	/**
	 * The messages of the message store sent or received in [begin, end), oldest first. With
	 * limit, more than MAX_MESSAGES messages throw a TooManyMessagesException so that the caller
	 * narrows the interval.
	 */
	public MsgObject[] selectMsg(Timestamp begin, Timestamp end, boolean limit) throws TrexException, TooManyMessagesException
	{
		// The interval is half-open, so back-to-back intervals [t0, t1) and [t1, t2) each pick up
		// a message stamped t1 only once.
		List<Object[]> rows = query("SELECT MSG_ID, DIRECTION, FROM_PARTY_NAME, FROM_SERVICE_NAME, TO_PARTY_NAME, TO_SERVICE_NAME, ACTION_NAME, ACTION_TYPE "
				+ "FROM XI_AF_MSG WHERE SENT_RECV_TIME >= ? AND SENT_RECV_TIME < ? ORDER BY SENT_RECV_TIME", begin, end);
		// All rows are read before the count is checked. With the default of 10000, 10001 rows
		// throw and 10000 rows pass. Without the limit, any count is returned.
		if (limit && rows.size() > MAX_MESSAGES) {
			throw new TooManyMessagesException("More than " + MAX_MESSAGES + " messages between " + begin + " and " + end);
		}
		// Unlike the other selections, this one returns an empty array when no message matches.
		MsgObject[] result = new MsgObject[rows.size()];
		for (int i = 0; i < result.length; i++) {
			Object[] r = rows.get(i);
			result[i] = new MsgObject((String) r[0], (String) r[1], (String) r[2], (String) r[3], (String) r[4], (String) r[5], (String) r[6],
					(String) r[7]);
		}
		return result;
	}

	// ---- helpers

	/** Builds the WHERE clause of the given criteria, adding their values to params. */
	private static String criteria(List<Object> params, Timestamp timestamp, String timeOperator, String index, String serviceID,
			String serviceProcess, int returnCode)
	{
		// Conditions and params are appended in the same order, which keeps each value at the
		// index of its placeholder.
		StringBuilder where = new StringBuilder();
		if (timestamp != null) {
			where.append(" AND PROC_TIME ").append(timeOperator).append(" ?");
			params.add(timestamp);
		}
		if (index != null) {
			where.append(" AND IDX = ?");
			params.add(index);
		}
		if (serviceID != null) {
			where.append(" AND SERVICE_ID = ?");
			params.add(serviceID);
		}
		if (serviceProcess != null) {
			where.append(" AND SERVICE_PROCESS = ?");
			params.add(serviceProcess);
		}
		// Only the sentinel -2 skips this condition. Any other code, including 0 or -1, is matched
		// exactly.
		if (returnCode != ANY_RETURN_CODE) {
			where.append(" AND RETURN_CODE = ?");
			params.add(Integer.valueOf(returnCode));
		}
		// Each condition starts with " AND", and substring(4) drops the first one. For example, "
		// AND IDX = ? AND RETURN_CODE = ?" becomes " WHERE IDX = ? AND RETURN_CODE = ?". With no
		// condition, the empty string means no WHERE clause at all.
		return where.length() == 0 ? "" : " WHERE" + where.substring(4);
	}

	private static int toInt(Object value)
	{
		// A null column value gives 0. Any numeric JDBC type is narrowed through Number.intValue.
		return value == null ? 0 : ((Number) value).intValue();
	}

	private static Connection connect() throws SQLException
	{
		// A null connection becomes an SQLException, so it reaches callers through failed like any
		// other database error.
		Connection connection = ConnectionManager.getInstance().getNoTXDBConnection();
		if (connection == null) {
			throw new SQLException("No connection to the database of the adapter engine");
		}
		return connection;
	}

	private static void bind(PreparedStatement statement, Object[] values) throws SQLException
	{
		for (int i = 0; i < values.length; i++) {
			// JDBC parameters are numbered from 1, while the array starts at 0.
			statement.setObject(i + 1, values[i]);
		}
	}

	private static TrexException failed(String sql, SQLException e)
	{
		TRACE.catching("DataAccess: " + sql, e);
		// SQLSTATE class "23" is the standard integrity constraint violation class. For example,
		// state "23505" is wrapped as DuplicateKeyException with its message, state and code. An
		// exception that already is a DuplicateKeyException is kept as it is.
		SQLException cause = e;
		// The callers tell a concurrent insert of the same key from other failures.
		if (!(e instanceof DuplicateKeyException) && e.getSQLState() != null && e.getSQLState().startsWith("23")) {
			cause = new DuplicateKeyException(e.getMessage(), e.getSQLState(), e.getErrorCode());
		}
		// The text repeats the state and code so that the trace and the message carry them even
		// when the cause is replaced.
		return new TrexException("SQLException: SQL-State: " + e.getSQLState() + "; Error-Code: " + e.getErrorCode() + "; Message: "
				+ e.getLocalizedMessage(), cause);
	}

	private static int update(String sql, Object... values) throws TrexException
	{
		// Try-with-resources closes the statement and then the connection, whether the call
		// succeeds or fails. The returned count of affected rows is not used by the callers.
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			bind(statement, values);
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	private static void batch(String sql, List<Object[]> rows) throws TrexException
	{
		// An empty list returns before any connection is opened.
		if (rows.isEmpty()) {
			return;
		}
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (Object[] row : rows) {
				bind(statement, row);
				statement.addBatch();
			}
			// Every bound row is added before this single executeBatch call, which sends them
			// together.
			statement.executeBatch();
		} catch (SQLException e) {
			throw failed(sql, e);
		}
	}

	private static List<Object[]> query(String sql, Object... values) throws TrexException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
			bind(statement, values);
			try (ResultSet rs = statement.executeQuery()) {
				// The row width comes from the result metadata, so positions follow the select
				// list of the calling method.
				int columns = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = rs.getObject(i + 1);
						if (row[i] instanceof Blob) {
							// The Blob is copied in full while the result set is still open. Its
							// length is cast to int, and byte positions in a Blob start at 1.
							row[i] = ((Blob) row[i]).getBytes(1, (int) ((Blob) row[i]).length());
						}
					}
					rows.add(row);
				}
			}
		} catch (SQLException e) {
			throw failed(sql, e);
		}
		// The list is empty rather than null when nothing matched. Most callers turn an empty list
		// into a null result.
		return rows;
	}
}
