package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.sequencer.SequenceEntry;
import com.sap.engine.messaging.impl.core.sequencer.SequenceKeyImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSequencerData;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.RecAuditLogEntry;
import com.sap.aii.af.service.db.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Reads and cleans up message store rows for the sequencer and for recovered audit log entries,
 * and merges the in-memory recovered audit entries of all cluster nodes.
 */
public class MessageStore {

	private static final Trace TRACE = new Trace(
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

	/**
	 * The threshold number of DB rows that should be processed with a
	 * single bulk commit.
	 */
	private int bulkCommitThreshold = 100;

	/**
	 * @throws MessagingException if the HOLD messages cannot be read from the DB
	 */
	public List getSequencerLoadableEntries(String protocol) throws MessagingException {

		final String SIGNATURE = "getSequencerLoadableEntries(String)";
		TRACE.entering("getSequencerLoadableEntries(String)", new Object[]{protocol});

		TRACE.debugT(SIGNATURE, "Loading HOLD messages into the sequencer for protocol: {0}",
					 new Object[]{protocol});

		List sequenceEntries = new LinkedList();

		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			String sql = SQLHelper.createSequencerLoadableEntriesSQL(protocol);

			EventHandler handler = MessagingSystem.lookup(protocol);
			SerializationContext serializationCtx = handler.getSerializationContextDefinition();

			TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});

			stmt = connection.prepareStatement(sql);
			rs = stmt.executeQuery();

			String messageId = null;
			String directionString = null;
			String scString = null;

			// Each row is built in its own try block, so one bad row is traced and skipped while
			// the other rows still load. The returned list can therefore be shorter than the
			// result set.
			while (rs.next()) {

				try {
					messageId = SQLHelper.getResultString(rs, "MSG_ID");
					directionString = SQLHelper.getResultString(rs, "DIRECTION");
					// JDBC getInt returns 0 for an SQL NULL, so a missing sequence number becomes
					// 0 and does not fail the row.
					Integer seqNo = new Integer(rs.getInt("SEQUENCE_NBR"));

					// An unknown DIRECTION or MSG_TYPE value makes valueOf throw. The row-level
					// catch below then drops only this row.
					MessageDirection messageDirection = MessageDirection.valueOf(directionString);

					MessageKey messageKey = new MessageKey(messageId, messageDirection);

					Party senderParty = new Party(SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
					Service senderService =
						new Service(SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
					Party receiverParty = new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
					Service receiverService =
						new Service(SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
					Action action =
						new Action(SQLHelper.getResultString(rs, "ACTION_NAME"),
								   SQLHelper.getResultString(rs, "ACTION_TYPE"));

					// Every loaded entry is treated as a HOLDING message with
					// exactly-once-in-order delivery and no previous status, whatever else the row
					// holds.
					MessageStatus newStatus = MessageStatus.HOLDING;
					MessageStatus oldStatus = null;
					String connectionName = SQLHelper.getResultString(rs, "CONN_NAME");
					DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
					MessageType messageType =
						MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
					long sentRecvTime = SQLHelper.getResultLong(rs.getTimestamp("SENT_RECV_TIME"));
					long tranDelvTime = SQLHelper.getResultLong(rs.getTimestamp("TRAN_DELV_TIME"));

					StatusCollectorDataImpl data =
						new StatusCollectorDataImpl(senderParty, senderService, receiverParty,
													receiverService, action, newStatus, oldStatus,
													connectionName, deliverySemantics, messageType,
													tranDelvTime, sentRecvTime, true);
					TRACE.debugT(SIGNATURE, "StatusCollectorDataImpl for sequencer successfully set");

					// Read serialization context fields from result set:
					SQLHelper.readSCValuesFromResultSet(serializationCtx, rs);
					// Serialize serialization context:
					scString = serializationCtx.getContextValue();

					SequenceKey sequenceKey = new SequenceKeyImpl(scString, seqNo);

					// Instantiate a SequenceEntry:
					SequenceEntry sequenceEntry = new SequenceEntry(sequenceKey, messageKey);

					// Summarize the SequenceEntry and the StatusCollectorDataImpl for
					// the sequencer:
					StatusCollectorSequencerData scsd =
						new StatusCollectorSequencerData(sequenceEntry, data);

					// Collect all StatusCollectorSequencerData objects in a list:
					sequenceEntries.add(scsd);
				}
				catch (Exception e) {
					// An object of StatusCollectorSequencerData could not be
					// instantiated
					// or added to the list of
					// StatusCollectorSequencerData objects.
					// So an error is logged, but processing continues here:
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, "Failed to create sequence key. Reason: {0}",
								 new Object[]{e.getMessage()});
				}
			}

			TRACE.debugT(SIGNATURE, "{0} messages have been loaded into the sequencer.",
						 new Object[]{new Integer(sequenceEntries.size())});

		}
		catch (Exception ex) {
			// A general error occurred. Processing will be aborted here.

			TRACE.catching(SIGNATURE, ex);

			String error =
				new StringBuffer().append("Failed to read HOLD messages from DB to load the sequencer for protocol ").append(protocol).append(".").append(" Reason: ").append(ex).toString();

			TRACE.errorT(SIGNATURE, error);
			throw new MessagingException(error, ex);

		}
		finally {
			// Runs on success and on failure, so the connection, statement and result set are
			// released either way.
			finalizeDB(connection, stmt, rs);
		}

		TRACE.exiting("getSequencerLoadableEntries(String)", sequenceEntries);
		return sequenceEntries;
	}


	/**
	 * Retrieves a list of all recovered audit log entries from the database,
	 * that were modified after the given date.
	 *
	 * @param startDate date after which to retrieve recovered audit log entries
	 *                  (<code>null</code> means no restriction)
	 *
	 * @return list of recovered audit log entries
	 * @throws <code>MessagingException</code> if a DB access error occurs
	 */
	public LinkedList getRecAuditLogEntriesFromDB(Date startDate) throws MessagingException {

		final String SIGNATURE = "getRecAuditLogEntriesFromDB(Date)";
		TRACE.entering(SIGNATURE, new Object[]{startDate});

		LinkedList entries = new LinkedList();

		int nodeId = MessagingSystem.getNodeId();

		TRACE.debugT(SIGNATURE, "Retrieving unassigned audit log entries from DB.");

		// Get auditlog entries having the same ID and direction and
		// none with MSG_EXISTS='Y'. 
		Connection connection = null;

		PreparedStatement selStmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			// The date filter is applied before grouping. A message's 'Y' rows can be older than
			// startDate and drop out, leaving only its 'N' group. That is why the result is
			// checked again without the filter further down.
			String selSql =
				new StringBuffer().append("SELECT MSG_ID, DIRECTION, MSG_EXISTS, MAX(TIME_STAMP) AS MAX_TIME FROM ").append("XI_AF_MSG_AUDIT").append(" ").append(startDate != null ? "WHERE TIME_STAMP > ? " : "").append("GROUP BY MSG_ID, DIRECTION, MSG_EXISTS ").append("ORDER BY MSG_ID, DIRECTION, MSG_EXISTS").toString();


			TRACE.debugT(SIGNATURE, "select XI_AF_MSG_AUDIT sql: {0}",
						 new Object[]{selSql});

			selStmt = connection.prepareStatement(selSql);
			if (startDate != null) {
				selStmt.setTimestamp(1, new Timestamp(startDate.getTime()));
			}

			rs = selStmt.executeQuery();

			AuditMessageKey lastMsgKey = null;
			boolean lastMsgExists = false;
			long lastMaxTime = 0;

			// Because of the ORDER BY clause this will loop over groups of
			// entries having the same ID and direction. All we want to know
			// is if there is an entry where MSG_EXISTS = 'N' and none with
			// MSG_EXISTS = 'Y'.
			while (rs.next()) {
				String msgId = rs.getString("MSG_ID");
				String direction = rs.getString("DIRECTION");
				AuditMessageKey auditMsgKey =
					new AuditMessageKey(msgId, AuditDirection.valueOf(direction));
				// A NULL MSG_EXISTS throws here and ends up as a DeliveryException from the catch
				// below.
				boolean msgExists = rs.getString("MSG_EXISTS").equalsIgnoreCase("Y");
				long maxTime = rs.getTimestamp("MAX_TIME").getTime();
				// This row starts a new group: at the first row, or right after a pair was
				// discarded.
				if (lastMsgKey == null) {
					lastMsgKey = auditMsgKey;
					lastMsgExists = msgExists;
					lastMaxTime = maxTime;
					continue;
				}
				if (lastMsgKey.equals(auditMsgKey)) {
					// We get here when there was at least one regular audit auditlog entry
					// for the given message ID and direction. The object entities in this
					// group processing should be ignored (e.g. should not be deleted).
					lastMsgKey = null;
					continue;
				}
				if (!lastMsgExists) {
					// We found no RegularAuditLogEntry having messageId and direction
					// for an ObjectEntity having the same messageId and direction.
					// So, the ObjectEntity is unassigned and added to the result.
					RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(lastMsgKey, lastMaxTime, nodeId);
					entries.add(recAuditLogEntry);
				}
				// Move on to the next group of entities
				lastMsgKey = auditMsgKey;
				lastMsgExists = msgExists;
				lastMaxTime = maxTime;
			}
			// The last single-row group has no following row to close it, so it is checked here.
			if (lastMsgKey != null && !lastMsgExists) {
				// The last group processing produced an outstanding object entity
				RecAuditLogEntry recAuditLogEntry = new RecAuditLogEntry(lastMsgKey, lastMaxTime, nodeId);
				entries.add(recAuditLogEntry);
			}

		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			DeliveryException me =
				new DeliveryException(new StringBuffer().append("Could not get unassigned audit log entry keys, due to: ").append(e.getMessage()).toString());
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, selStmt, rs);
		}

		// FIXME: Do all these regular audit entries really need to be removed?
		if (startDate != null) {
			// Drops entries whose message has a 'Y' row anywhere in the table, including rows
			// older than startDate that the grouped query could not see.
			entries = removeRegularAuditEntries(entries);
		}

		// RecAuditLogEntry must be Comparable, or Collections.sort throws ClassCastException. Its
		// compareTo defines the order.
		Collections.sort(entries);

		TRACE.debugT(SIGNATURE, "Retrieved and sorted {0} unassigned audit log entries from DB.",
					 new Object[]{new Integer(entries.size())});
		TRACE.exiting(SIGNATURE, entries);
		return entries;
	}


	/**
	 * Removes all recovered audit log entries from the given list, that are
	 * associated with a regular audit log entry.
	 *
	 * @param entries the list of recovered audit log enries to examine
	 *
	 * @return list of recovered audit log entries
	*/
	private LinkedList removeRegularAuditEntries(LinkedList entries) throws MessagingException {

		final String SIGNATURE = "removeRegularAuditEntries(LinkedList)";
		TRACE.entering(SIGNATURE, new Object[]{entries});

		LinkedList result = new LinkedList();

		TRACE.debugT(SIGNATURE,
					 "Removing regular audit log entries from the given recovered audit entry list.");

		Connection connection = null;

		PreparedStatement selStmt = null;
		ResultSet rs = null;

		try {
			connection = MessagingSystem.getResources().getDBConnection();

			String selSql = new StringBuffer().append("SELECT DISTINCT MSG_EXISTS FROM ").append("XI_AF_MSG_AUDIT").append(" WHERE MSG_ID = ? AND DIRECTION = ? AND MSG_EXISTS = 'Y'").toString();

			TRACE.debugT(SIGNATURE, "select BC_MSG_AUDIT sql: {0}",
						 new Object[]{selSql});

			selStmt = connection.prepareStatement(selSql);

			// One prepared statement is reused, and only the two parameters change per entry.
			for (int i = 0; i < entries.size(); i++) {
				RecAuditLogEntry recAuditEntry = (RecAuditLogEntry)entries.get(i);
				AuditMessageKey msgKey = recAuditEntry.getMsgKey();
				selStmt.setString(1, msgKey.getMessageId());
				selStmt.setString(2, msgKey.getDirection().toString());
				rs = selStmt.executeQuery();
				// Any row found means a regular entry exists for this ID and direction, so the
				// entry is left out of the result.
				if (rs.next()) {
					TRACE.debugT(SIGNATURE, "Removing regular audit entry from list: {0}",
								 new Object[]{msgKey});
				}
				else {
					result.add(recAuditEntry);
					TRACE.debugT(SIGNATURE, "Keeping regular audit entry in result list: {0}",
								 new Object[]{msgKey});
				}
			}
		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			String error =
				new StringBuffer().append("Could not remove regular audit log entries from the given list. Reason: ").append(e.getMessage()).toString();
			TRACE.errorT(SIGNATURE, error);
			MessagingException me = new MessagingException(error, e);
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, selStmt, rs);
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Removes all recovered audit log entries from the database, that
	 * were modified before the given date.<br>
	 * <br>
	 * Note: If the bulk commit threshold is greater than 1, the deletions
	 *       are committed in batches of that size. Otherwise the entries
	 *       are committed individually. In case of an error, the pending
	 *       batch is rolled back.
	 * 
	 * @param olderThan all audit log entries older than this
	 *        (<code>null</code> means one hour before now)
	 * @return number of deleted audit log entries
	 * @throws <code>MessagingException</code> if a DB access error occurs
	 */
	public int removeRecAuditLogEntriesFromDB(Date olderThan) throws MessagingException {

		final String SIGNATURE = "removeRecAuditLogEntriesFromDB(Date)";
		TRACE.entering(SIGNATURE, new Object[]{olderThan});

		long startMillis = System.currentTimeMillis();
		// With a threshold of 1 or less, each DELETE is auto-committed on its own, and nothing can
		// be rolled back on error.
		boolean bulkCommit = bulkCommitThreshold > 1;

		if (olderThan == null) {
			TRACE.debugT(SIGNATURE,
						 "No 'older than' Date was specified. Keeping the last hour of recovered audit log entries, as default.");
			// 1 * 60 * 60 * 1000 = 3,600,000 ms, so the default cutoff is one hour before now.
			olderThan = new Date(System.currentTimeMillis() - 1 * 60 * 60 * 1000);
		}

		int delCount = 0;
		int keptCount = 0;

		TRACE.debugT(SIGNATURE,
					 "Removing unassigned audit log entries from DB,that are older than {0}.",
					 new Object[]{olderThan});

		Connection connection = null;
		PreparedStatement delStmt = null;

		try {
			// A connection without a managed transaction, so setAutoCommit, commit and rollback
			// below are under this method's own control.
			connection = ConnectionManager.getInstance().getNoTXDBConnection();
			if (bulkCommit)
				connection.setAutoCommit(false);
			else
				connection.setAutoCommit(true);

			String delSql =
				new StringBuffer().append("DELETE FROM ").append("XI_AF_MSG_AUDIT").append(" WHERE MSG_ID = ? AND DIRECTION = ?").toString();

			TRACE.debugT(SIGNATURE, "delete from XI_AF_MSG_AUDIT sql: {0}", new Object[]{delSql});

			delStmt = connection.prepareStatement(delSql);

			// Reads with no date restriction on a separate connection. The age cutoff is applied
			// per entry below, using the group's latest TIME_STAMP.
			LinkedList recAuditEntries = getRecAuditLogEntriesFromDB(null);
			for (int i = 0; i < recAuditEntries.size(); i++) {
				RecAuditLogEntry recAuditEntry = (RecAuditLogEntry)recAuditEntries.get(i);
				long recAuditTime = recAuditEntry.getTimeMillis();
				// Entries strictly newer than the cutoff are kept. An entry exactly at the cutoff
				// is deleted.
				if (recAuditTime > olderThan.getTime()) {
					TRACE.debugT(SIGNATURE,
								 "Unassigned audit log entry is too young to be deleted: {0} ",
								 new Object[]{recAuditEntry});
					keptCount++;
					continue;
				}

				AuditMessageKey msgKey = recAuditEntry.getMsgKey();
				delStmt.setString(1, msgKey.getMessageId());
				delStmt.setString(2, msgKey.getDirection().toString());

				int rows = delStmt.executeUpdate();
				// Only deletes that removed rows are counted, so batch boundaries follow real
				// deletions. With a threshold of 100 and 250 deletions, commits happen at 100 and
				// 200, and the final commit below covers the last 50.
				if (rows > 0)
					delCount++;
				if (bulkCommit && delCount % bulkCommitThreshold == 0) {
					connection.commit();
				}
			}
			// When delCount is an exact multiple of the threshold, the last batch was already
			// committed inside the loop. Nothing is pending then.
			if (bulkCommit && delCount % bulkCommitThreshold != 0) {
				connection.commit();
			}

		}
		catch (Exception e) {

			TRACE.catching(SIGNATURE, e);
			// Only the uncommitted batch is rolled back. Batches committed earlier stay deleted,
			// and in auto-commit mode every delete before the error stays deleted.
			if (connection != null && bulkCommit) {
				try {
					connection.rollback();
				}
				catch (Exception ex) {
					TRACE.catchingFatal(SIGNATURE, ex);
					TRACE.errorT(SIGNATURE, "Failed to rollback transaction. Reason: {0}",
								 new Object[]{ex});
				}
			}
			DeliveryException me =
				new DeliveryException(new StringBuffer().append("Failed to delete unassigned audit log entry keys. Reason: ").append(e).toString());
			me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			TRACE.throwing(SIGNATURE, me);
			throw me;

		}
		finally {
			finalizeDB(connection, delStmt);
		}

		long durationMillis = System.currentTimeMillis() - startMillis;

		TRACE.debugT(SIGNATURE,
					 "Deleted {0} unassigned audit log entries from DB within {1} millis. {2} entries were kept, because they were too young.",
					 new Object[]{new Integer(delCount), new Long(durationMillis),
								  new Integer(keptCount)});

		TRACE.exiting(SIGNATURE, new Integer(delCount));
		return delCount;
	}

	/**
	 * Retrieves a list of all recovered audit log entries from the memory of
	 * all cluster nodes.
	 *
	 * @return a list of all in-memory recovered audit log entries from all nodes
	 * @throws <code>MessagingException</code> if access to remote cluster nodes fails
	 */
	public LinkedList getAllRecAuditLogMemEntries() throws MessagingException {

		final String SIGNATURE = "getRecAuditLogMemEntries()";
		TRACE.entering(SIGNATURE);

		// Local entries come first. Any failure to reach remote nodes then fails the whole call,
		// and the local entries are not returned.
		LinkedList entries = getRecAuditLogMemEntries();

		ClusterController clusterController = null;

		try {
			clusterController = MessagingSystem.getResources().getClusterController();

			LinkedList remoteMemoryEntries = clusterController.getRecoveredAuditLogEntries();
			TRACE.debugT(SIGNATURE,
						 "Retrieved {0} unassigned in-memory adapter audit log entries from remote cluster nodes.",
						 new Object[]{new Integer(remoteMemoryEntries.size())});

			entries.addAll(remoteMemoryEntries);

		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error =
				new StringBuffer().append("Could not retrieve recovered audit log entries from remote cluster nodes. Reason: ").append(ex.getMessage()).toString();
			MessagingException mex = new MessagingException(error);
			mex.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
			throw mex;
		}

		Collections.sort(entries);
		TRACE.exiting(SIGNATURE, entries);
		return entries;
	}


	/**
	 * Retrieves a list of all recovered audit log entries from the memory of
	 * this cluster node.
	 *
	 * @return a list of all in-memory recovered audit log entries of this node
	 */
	public LinkedList getRecAuditLogMemEntries() {
		return getRecAuditLogMemEntries(0L);
	}


}  // MessageStore
