package com.sap.engine.messaging.impl.util.migration;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.runtime.AbstractMSWork;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.interfaces.messaging.spi.SerializationContextEntry;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.db.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Migrates the sequence numbers of all messages for each serialization context found in XI_AF_MSG.<br>
 * To uniquely identify an EOIO message, the combination of message id and direction is used.
 *
 * @see com.sap.engine.messaging.impl.util.migration.MigrationController
 */
public class SCMigrationWork extends AbstractMSWork {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/migration/SCMigrationWork.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Number of statements per commit
     */
    private int bulkCommitThreshold = 100;

    /**
     * List of excluded protocols
     */
    private List excludedProtocols = new LinkedList();

    /**
     * Creates a new <code>SCMigrationWork</code> instance.
     * The name of the work is set to <code>SCMigrationWorker</code>.
     */
    public SCMigrationWork() {
        final String SIGNATURE = "SCMigrationWork()";
        TRACE.entering(SIGNATURE);
        workName = "SCMigrationWorker";

        excludedProtocols.add("CIDX");
        excludedProtocols.add("RNIF");
        excludedProtocols.add("RNIF11");

        try {
            // A non-numeric property value leaves the default of 100 in place.
            bulkCommitThreshold = Integer.parseInt(
                MessagingSystem.getProperty("bulkCommit.threshold", "" + bulkCommitThreshold));
        } catch (Exception ex) {
            TRACE.warningT(SIGNATURE, "Failed to parse MS property 'messaging.bulkCommit.threshold'." +
                " Using default.");
        }
        TRACE.infoT(SIGNATURE, "messaging.bulkCommit.threshold: ", new Object[] { new Integer(bulkCommitThreshold) });
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <b>Interface method.</b>
     */
    public void release() {
        final String SIGNATURE = "release()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }


    /**
     * Perform the migration of the sequence numbers for all protocol handlers.<br>
     * After the EOIO SC migration is finished, the migration flag for each protocol
     * is updated.
     */
    public void run() {
        final String SIGNATURE = "run()";
        TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE, "SCMigrationWorker started.");
        String lockId = "SCMigrationLock";
        try {
            ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
            clusterContoller.migrationStartSC();

            MigrationController.setSCMigrationRunning(true);

            long start;
            long duration;
            int updatedTotal = 0;

            long totalStart = System.currentTimeMillis();
            String[] knownProtocols = MessagingSystem.getSupportedProtocols();
            for (int i = 0; i < knownProtocols.length; i++) {
                String curProt = knownProtocols[i];
                // A protocol already flagged is not renumbered again, so a rerun only touches
                // protocols that have not finished.
                if (MigrationController.isProtocolHandlerSCMigrated(curProt)) {
                    TRACE.infoT(SIGNATURE, "EOIO SC for protocol {0} is already migrated. Skipping.", new Object[] { curProt });
                } else if (excludedProtocols.contains(curProt)) {
                    TRACE.infoT(SIGNATURE, "Skipping excluded protocol: " + curProt);
                    // mark migrated
                    TRACE.debugT(SIGNATURE, "Trying to update the SC migration flag...");
                    // Excluded protocols are flagged as migrated without touching their messages,
                    // so later runs skip them through the check above.
                    MigrationController.updateSCMigratedFlag(curProt);
                    TRACE.debugT(SIGNATURE, "SC Migration flag successfully updated.");
                } else {
                    start = System.currentTimeMillis();
                    updatedTotal += migrateProtocol(curProt);
                    duration = System.currentTimeMillis() - start;
                    TRACE.infoT(SIGNATURE, "EOIO SC for protocol {0} migrated in {1} millis.",
                                        new Object[] { curProt, new Long(duration) });
                }
            }
            duration = System.currentTimeMillis() - totalStart;
            TRACE.infoT(SIGNATURE, "All SC for all available protocols migrated in {0} millis.", new Object[] { new Long(duration) });
            TRACE.infoT(SIGNATURE, "Sequence numbers updated (total): {0}", new Object[] { new Integer(updatedTotal) });
        } catch (Exception ex) {
            TRACE.catchingFatal(SIGNATURE, ex);
            TRACE.fatalT(SIGNATURE, "The SCMigrationWork failed. Reason: " + ex);
        } finally {
            try {
                // Finalization runs after both success and failure, so the running state set above
                // is always wound up.
                MigrationController.finalizeSCMigrationGlobal();
            } catch (Exception ex) {
                TRACE.catchingFatal(SIGNATURE, ex);
                TRACE.fatalT(SIGNATURE, "Executing the SC migration finalize failed " +
                    "locally, or on a remote cluster node. Reason: " + ex);
            } finally {
                try {
                    // The lock is released in every outcome, after finalization, even if
                    // finalization threw.
                    ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
                    TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] {lockId});
                    clusterContoller.releaseLock(lockId);
                    TRACE.debugT(SIGNATURE, "Lock released.");
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    TRACE.errorT(SIGNATURE, "Releasing the lock {0} failed. Reason: {1}", new Object[] {lockId, ex});
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Migrate the sequence numbers for the given protocol
     *
     * @param protocol The protocol for which the migration shall be done
     * @throws Exception If a problem occurs. All JDBC connection and statements, are closed
     *                   within a <code>finally</code> block.
     */
    private int migrateProtocol(String protocol) throws Exception {
        final String SIGNATURE = "migrateProtocol(String)";
        TRACE.entering(SIGNATURE, new Object[] { protocol });

        TRACE.infoT(SIGNATURE, "Starting EOIO SC migration for protocol {0}.", new Object[] { protocol });

        int updatedTotal = 0;
        // A threshold of 1 or less, including zero or a negative value, turns batching off. Every
        // update then autocommits, and the modulo below is never evaluated with zero.
        boolean bulkCommit = (bulkCommitThreshold > 1);
        EventHandler handler = MessagingSystem.lookup(protocol);
        SerializationContext sc = handler.getSerializationContextDefinition();
        String selectDistinctSql = createSelectDistinctSCs(sc);

        Connection connection = null;
        Connection updateConnection = null;
        PreparedStatement selectStmt = null;
        PreparedStatement updateStmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();

            /* **********************************************************************************************
             * STEP 1: Select all DISTINCT SC instances available in database for the given protocolId.
             * We simply collect the values for each SC enty in a new SC clone. The cloned SC instances are
             * used in the subsequent processing to execute
             * the 2nd query for selecting all messages (ordered by SEQUENCE_NUMBER) to a given SC instance.
             */
            selectStmt = connection.prepareStatement(selectDistinctSql);
            selectStmt.setString(1, protocol);
            TRACE.debugT(SIGNATURE, "select distinct SQL: {0}", new Object[] { selectDistinctSql });
            rs = selectStmt.executeQuery();
            List scInstances = new LinkedList();
            while(rs.next()) {
                SerializationContext currentSC = handler.getSerializationContextDefinition();
                SQLHelper.readSCValuesFromResultSet(currentSC, rs);
                scInstances.add(currentSC);
            }
            // close the 1st query
            if (rs != null) {
                rs.close();
            }
            if (selectStmt != null) {
                selectStmt.close();
            }
            /* **********************************************************************************************
             * We've got all distinct SC instances
             * Now each SC instance is used for querying messages with the same SC in order to perform
             * the UPDATE of the message sequence number
             *
             */
            if (scInstances.size() != 0) {

                // Updates and commits go through a second connection. The first connection keeps
                // reading the ordered result set while rows are rewritten.
                updateConnection = ConnectionManager.getInstance().getNoTXDBConnection();
                if (bulkCommit) {
                    updateConnection.setAutoCommit(false);
                } else {
                    updateConnection.setAutoCommit(true);
                }

                updateStmt = updateConnection.prepareStatement(
                    "UPDATE XI_AF_MSG SET SEQUENCE_NBR=? WHERE MSG_ID=? AND DIRECTION=?");

                // query for messages with a given SC
                String selectSCInOrder = "SELECT MSG_ID, DIRECTION, SEQUENCE_NBR FROM XI_AF_MSG WHERE MSG_PROFILE=? AND ";
                selectSCInOrder += SQLHelper.createWhereClauseFromSC(sc);
                selectSCInOrder += " ORDER BY SEQUENCE_NBR ASC";
                TRACE.debugT(SIGNATURE, "select SC order by SQL: {0}", new Object[] { selectSCInOrder });
                // One statement serves every SC instance. The protocol is bound once at index 1,
                // and the SC parameters are rebound from index 2 on each pass below.
                selectStmt = connection.prepareStatement(selectSCInOrder);
                selectStmt.setString(1, protocol);

                MessageStore msgStore;
                Iterator iter = scInstances.iterator();
                // the message store whose cache is cleared for each updated message
                msgStore = MessageStore.getInstance();

                while (iter.hasNext()) {
                    // Numbering restarts at 1 for every SC instance and is dense. The order
                    // follows the previous SEQUENCE_NBR ascending, so gaps and odd starting values
                    // are closed up. Rows with equal old numbers come back in an order the query
                    // leaves open.
                    int seqNo = 1;
                    SerializationContext currentSC = (SerializationContext)iter.next();
                    SQLHelper.prepareWhereClauseFromSC(selectStmt, currentSC, 2);
                    rs = selectStmt.executeQuery();
                    while(rs.next()) {
                        final String msgId = rs.getString("MSG_ID");
                        final String direction = rs.getString("DIRECTION");
                        updateStmt.setInt(1, seqNo++);
                        updateStmt.setString(2, msgId);
                        updateStmt.setString(3, direction);
                        updateStmt.executeUpdate();
                        // The cached copy is dropped so later reads pick up the new sequence
                        // number instead of the old one.
                        msgStore.removeMsgFromCache(new MessageKey(msgId, MessageDirection.valueOf(direction)));
                        // seqNo is incremented before this check, so after k updates it equals
                        // k+1. With the default threshold of 100, the first commit comes after 99
                        // updates and then after every further 100 (at 199, 299, and so on).
                        if (bulkCommit && (seqNo % bulkCommitThreshold)==0) {
                            updateConnection.commit();
                        }
                    }
                    if (bulkCommit) {
                        // After the loop, seqNo-1 rows are updated. If seqNo is a multiple of the
                        // threshold, the last update already committed inside the loop. Otherwise
                        // the remainder is committed here. For an SC with no rows, seqNo stays 1
                        // and this commits nothing pending.
                        if (seqNo % bulkCommitThreshold != 0) {
                            // remaining transctions for the current SC
                            updateConnection.commit();
                        }
                    }
                    if (rs != null) { rs.close(); }
                    TRACE.infoT(SIGNATURE, "Sequence numbers updated ({0}): {1}",
                        new Object[] { currentSC.getContextValue(), new Integer(seqNo-1) });
                    // With three rows, seqNo ends at 4 and 3 is added.
                    updatedTotal += (seqNo-1);
                }
            } else {
                TRACE.infoT(SIGNATURE, "No EOIO SC instances available for protocol {0}.", new Object[] { protocol });
            }

            // mark migrated
            TRACE.debugT(SIGNATURE, "Trying to update the SC migration flag...");
            // This is reached only when every SC instance is renumbered. If an exception occurs
            // first, the flag stays unset and the protocol is processed again on the next run.
            // Batches already committed are simply renumbered from 1 again.
            MigrationController.updateSCMigratedFlag(protocol);
            TRACE.debugT(SIGNATURE, "SC Migration flag successfully updated.");
        } finally {
            // The update connection is finalized first. The connection used for selecting follows,
            // with whichever select statement was prepared last.
            MigrationController.finalizeDB(updateConnection, updateStmt);
            MigrationController.finalizeDB(connection, selectStmt);
        }

        TRACE.infoT(SIGNATURE, "Sequence numbers updated ({0}): {1}",
                    new Object[] { protocol, new Integer(updatedTotal) });

        TRACE.exiting(SIGNATURE, new Integer(updatedTotal));
        return updatedTotal;
    }

    /**
     * Creates the SQL statement for selecting <code>DISTINCT</code> rows from XI_AF_MSG,
     * based on MSG_PROFILE.
     *
     * @param sc The serialization context
     * @return The SQL statement.
     */
    private String createSelectDistinctSCs(SerializationContext sc) throws Exception {
        final String SIGNATURE = "createSelectDistinctSCs(SerializationContext)";
        TRACE.entering(SIGNATURE, new Object[] { sc });
        SerializationContextEntry[] entries = sc.getContextEntries();
        String sql = "SELECT DISTINCT ";
        for (int i = 0; i < entries.length; i++) {
            SerializationContextEntry entry = entries[i];
            if (i > 0) {
                sql += ", ";
            }
            sql += entry.getDBColumnName();
        }
        // MSG_PROFILE is bound to the protocol name. Messages without a conversation id never form
        // an SC instance and keep their sequence number.
        sql += " FROM XI_AF_MSG WHERE MSG_PROFILE=? AND CONVERSATION_ID IS NOT NULL";
        TRACE.exiting(SIGNATURE, sql);
        return sql;
    }
}
