package com.sap.engine.messaging.impl.util.migration;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.util.flags.FlagController;
import com.sap.engine.messaging.runtime.ClusterController;
import com.sap.engine.messaging.runtime.ClusterException;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.db.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class provides several helper methods and services to migrate the
 * Messaging System to different internal runtime modes.<br>
 * This class does basically:<br>
 * <ul>
 * <li>migrate the audit log after SP14 release to new internal layout
 * <li>migrate the EOIO internals from sender lock based serialization to
 * sender/receiver lock based serialization
 * <li>implement tracking of already performed sender agreement migration for
 * each protocol handler
 * <li>provide and handle information, which protocol handlers already migrated
 * their sender agreements into the new serialization mode
 * </ul>
 */
public class MigrationController {
    // version info
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/migration/MigrationController.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    // constant with the SQL commands
    private static final String selectSQL = "SELECT MSG_ID, DIRECTION FROM XI_AF_MSG";

    /**
     * Audit rows are matched on MSG_ID plus DIRECTION. Only rows whose message still exists in
     * XI_AF_MSG get MSG_EXISTS set to 'Y'.
     */
    private static final String updateSQL = "UPDATE XI_AF_MSG_AUDIT SET MSG_EXISTS = 'Y' WHERE MSG_ID = ? AND DIRECTION = ?";

    // names for the locks used in migration processing
    private static final String AUDITLOG_MIGRATION_LOCK_NAME = "AuditLogMigrationLock"; // the name of the lock used to ensure that migration is only done once

    // the name of the flag which signalizes successful migration
    public static final String AUDITLOG_MIGRATION_FLAG_NAME = "AuditLogMigrationFlag";

    // name of the lock used to ensure that the sender agreement migration is only done once
    protected static final String SC_MIGRATION_LOCK_NAME = "SCMigrationLock";

    // name of the flag for migrated sender agreements. Its value is the comma-separated list of migrated protocols.
    private static final String SC_MIGRATION_FLAG_NAME = "SCMigrationFlag";

    /**
     * Guards writes of cachedSCMigrationFlag and cachedSCMigrationFlagList so the string and the
     * list are replaced together.
     */
    private static Object cachedSCMigrationFlagSync = new Object();

    // the value of the SC migration flag, once it is written to DB
    private static String cachedSCMigrationFlag = null;

    // the migrated protocols contained in the SC migration flag
    private static List cachedSCMigrationFlagList = null;

    // flag to signalize that the local node is in SC migration
    private static boolean SCMigrationRunning = false;

    /**
     * Private constructor. Not instantiatable.
     */
    private MigrationController() {
        final String SIGNATURE = "MigrationController()";
        TRACE.entering(SIGNATURE);
        // nothing to do
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method to migrate the AuditLog from messaging system start or restart
     * into the postSP14 format, but only if not already migrated.
     * 
     * @throws MessagingException
     * if migration failed
     */
    public static void migrateAuditLogToPostSP14() throws MessagingException {
        final String SIGNATURE = "migrateAuditLogToPostSP14()";
        TRACE.entering(SIGNATURE);

        // get the cluster controller
        ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
        // the name of the lock to be acquired
        String lockId = AUDITLOG_MIGRATION_LOCK_NAME;
        // flag, if lock was acquired
        boolean locked = false;
        // flag, if lock was already set before
        boolean wasLocked = false;

        try {
            TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] { lockId });
            // try to get the lock, block till successfully locked

            wasLocked = clusterContoller.blockAndSetLock(lockId);
            TRACE.debugT(SIGNATURE, "Got lock. WasLocked: {0}", new Object[] { new Boolean(wasLocked) });
            // locking successful
            locked = true;
            // The flag is read only after the lock is held, so that a flag stored by another node
            // while it held the lock is seen here.
            String migratedFlagValue = FlagController.getFlagValue(AUDITLOG_MIGRATION_FLAG_NAME);

            // The return value of blockAndSetLock is treated as "the lock had been set before". If
            // it was set and the flag is still null, the migration is taken as failed elsewhere
            // and startup stops.
            if (wasLocked) {
                // lock was set, so either a different cluster node has run the migration or a different cluster node tried to run the migration and failed
                TRACE.debugT(SIGNATURE,
                        "The migration was already executed by a different cluster node. Checking migration state...");
                // Only null counts as not migrated. Any non-null value, not just "true", counts as
                // migrated.
                if (migratedFlagValue == null) {
                    // a different cluster node tried (or is trying) to migrate the logs, but has failed
                    // throw exception

                    String error = "The migration failed on a different cluster node. Stopping the Messaging System startup...";
                    TRACE.errorT(SIGNATURE, error);
                    MessagingException mex = new MessagingException(error);
                    throw mex;
                } else {
                    // all audit logs have been successfully migrated before by a different cluster node
                    TRACE.debugT(SIGNATURE, "The migration was already successfully executed. Returning to Messaging System startup...");
                }
            } else {
                // lock was not set
                if (migratedFlagValue != null) {
                    // logs seem to have been migrated before
                    TRACE.debugT(SIGNATURE, "The migration was already successfully executed. Returning to Messaging System startup...");
                } else {
                    // logs not yet migrated, run migration
                    Connection connection = null;
                    PreparedStatement selStmt = null;
                    PreparedStatement updateStmt = null;
                    ResultSet rs = null;
                    int updatedCount = 0;

                    try {
                        // get DB connection
                        connection = ConnectionManager.getInstance().getNoTXDBConnection();

                        // prepare statement
                        selStmt = connection.prepareStatement(selectSQL);
                        TRACE.debugT(SIGNATURE, "select SQL: {0}", new Object[] { selectSQL });
                        updateStmt = connection.prepareStatement(updateSQL);
                        TRACE.debugT(SIGNATURE, "update SQL: {0}", new Object[] { updateSQL });
                        // query all message log entries
                        rs = selStmt.executeQuery();
                        // migrate each entry
                        while (rs.next()) {
                            // get msgId and direction from result set
                            String msgId = rs.getString("MSG_ID");
                            String direction = rs.getString("DIRECTION");
                            // fill into update statement
                            updateStmt.setString(1, msgId);
                            updateStmt.setString(2, direction);
                            // execute update statement
                            int count = updateStmt.executeUpdate();
                            // An update can match no audit row, so the count reflects rows
                            // actually updated, not messages read.
                            if (count > 0) {
                                updatedCount++;
                            }
                        }
                        // close statement
                        if (updateStmt != null) {
                            updateStmt.close();
                        }

                        TRACE.debugT(SIGNATURE, "Successfully migrated {0} audit log entries.", new Object[] { new Integer(updatedCount) });

                        TRACE.debugT(SIGNATURE, "Trying to store the migration flag...");
                        // migration was successful so store the migration flag
                        FlagController.storeFlagValue(AUDITLOG_MIGRATION_FLAG_NAME, "true");
                        TRACE.debugT(SIGNATURE, "Migration flag successfully stored.");
                    } finally {
                        // finalize DB resources
                        finalizeDB(connection, selStmt);
                    }
                }
            }
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error;
            // Lock acquisition failures get their own message. Every other exception, including
            // the MessagingException thrown above, is wrapped again as a migration failure.
            if (ex instanceof ClusterException) {
                // failed to get the cluster wide lock
                error = new StringBuffer()
                    .append("Could not start post SP14 audit log migration. Cluster wide lock could not be acquired.")
                    .append(" Reason: ").append(ex).toString();
            } else {
                // the migration itself failed
                error = new StringBuffer().append("The post SP14 audit log migration failed.").append(" Reason: ").append(ex).toString();
            }

            TRACE.errorT(SIGNATURE, error);
            MessagingException mex = new MessagingException(error, ex);
            throw mex;
        } finally {
            // The lock is released only if it was acquired. A failed release is only logged, so it
            // cannot replace the exception already being thrown.
            if (locked) {
                // the lock was set, so release it
                TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] { lockId });
                try {
                    clusterContoller.releaseLock(lockId);
                    TRACE.debugT(SIGNATURE, "Lock released.");
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    // it seems lock could not be released, write error in log
                    TRACE.errorT(SIGNATURE, "Releasing the lock {0} failed. Reason: {1}", new Object[] { lockId, ex });
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method to check, if on this cluster node the sender agreement migration is
     * currently running.
     * 
     * @return the running state of the migration
     */
    public static boolean isSCMigrationRunning() {
        final String SIGNATURE = "isSCMigrationRunning()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(SCMigrationRunning));
        return SCMigrationRunning;
    }

    /**
     * Method to set the running state of the SC migration on this node.
     * 
     * @param value
     * value the SCMigrationRunning should be set to
     */
    public static void setSCMigrationRunning(boolean value) {
        final String SIGNATURE = "setSCMigrationRunning(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { new Boolean(value) });
        // This is local state only. Other cluster nodes are not informed by this call.
        SCMigrationRunning = value;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method to check, if processing should not use locks based on sender
     * agreement, but on receiver/sender principles. This is the case if any
     * protocol handler is already migrated or the migration is running.
     * 
     * @return true, if sender/receiver based serialization is to be used.
     */
    public static boolean isReceiverBasedSerialization() {
        final String SIGNATURE = "isReceiverBasedSerialization()";
        TRACE.entering(SIGNATURE);
        // any protocol migrated or SC migration running
        boolean isReceiverBasedSerialization = isAnySCMigrated() || SCMigrationRunning;

        TRACE.exiting(SIGNATURE, new Boolean(isReceiverBasedSerialization));
        return isReceiverBasedSerialization;
    }

    /**
     * Method to determine, if any protocol handlers already finished sender
     * agreement migration.
     * 
     * @return true, if any sender agreement migration happened.
     */
    protected static boolean isAnySCMigrated() {
        final String SIGNATURE = "isAnySCMigrated()";
        TRACE.entering(SIGNATURE);
        // Any non-null flag value counts as at least one migrated protocol.
        boolean isMigrated = cachedSCMigrationFlag != null;
        TRACE.exiting(SIGNATURE, new Boolean(isMigrated));
        return isMigrated;
    }
    
    /**
     * Method to determine, if the given protocol handler already finished sender
     * agreement migration. This means, for this protocol handler processing
     * should not use locks based on sender agreement, but on receiver/sender
     * principles.
     * 
     * @param protocol
     * the protocol handler to be checked
     * @return true, if the protocol handler is already migrated to receive/sender
     * based serialization, false otherwise
     */
    protected static boolean isProtocolHandlerSCMigrated(String protocol) {
        final String SIGNATURE = "isProtocolHandlerSCMigrated(String)";
        TRACE.entering(SIGNATURE, new Object[] { protocol });

        // return false, if no migrations happened or no protocol handler is submitted
        boolean isMigrated = false;

        // Entries read from the DB are trimmed, so the argument is trimmed too before lookup. A
        // null flag means no migration at all, whatever the list still holds.
        if (cachedSCMigrationFlag != null && protocol != null && cachedSCMigrationFlagList != null) {
            // check if the protocol is already migrated
            isMigrated = (cachedSCMigrationFlagList.indexOf(protocol.trim()) >= 0);
        }

        TRACE.exiting(SIGNATURE, new Boolean(isMigrated));
        return isMigrated;
    }

    /**
     * Method to register the given protocol handler as SC migrated in both memory
     * cache and DB.
     * 
     * @param protocol
     * the protocol handler to be registered as migrated
     * @throws MessagingException
     * if writing to database failed
     */
    protected static void updateSCMigratedFlag(String protocol) throws MessagingException {
        final String SIGNATURE = "updateSCMigratedFlag(String)";
        TRACE.entering(SIGNATURE, new Object[] { protocol });
        // get sync
        synchronized (cachedSCMigrationFlagSync) {
            // The stored flag is ", "-joined and the list mirrors it. For example, adding "A" and
            // then "B" gives "A, B" and [A, B]. Reading that back by splitting on "," and trimming
            // gives the same list. A protocol already listed is not added again, but the value is
            // still written to the DB.
            if (cachedSCMigrationFlag == null) {
                cachedSCMigrationFlag = protocol;
                cachedSCMigrationFlagList = new ArrayList();
                cachedSCMigrationFlagList.add(protocol);
            } else {
                if (cachedSCMigrationFlagList.indexOf(protocol) == -1) {
                    cachedSCMigrationFlag = new StringBuffer().append(cachedSCMigrationFlag).append(", ").append(protocol).toString();
                    cachedSCMigrationFlagList.add(protocol);
                }
            }
            // store in DB
            FlagController.storeFlagValue(SC_MIGRATION_FLAG_NAME, cachedSCMigrationFlag);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Method to read the list of already migrated protocols from DB into cache.
     * 
     * @return list of migrated protocols, null, if no migration happened
     * @throws MessagingException 
     * if error occured while accessing the database
     */
    public static String readSCMigratedFlagIntoCache() throws MessagingException {
        final String SIGNATURE = "readSCMigratedFlag()";
        TRACE.entering(SIGNATURE);

        // lock and set
        synchronized (cachedSCMigrationFlagSync) {
            // read the flag
            cachedSCMigrationFlag = FlagController.getFlagValue(SC_MIGRATION_FLAG_NAME);
            // A null flag leaves the list as it was. Readers check the flag first, so an old list
            // has no effect.
            if (cachedSCMigrationFlag != null) {
                cachedSCMigrationFlagList = new ArrayList();
                StringTokenizer protocols = new StringTokenizer(cachedSCMigrationFlag, ",");
                while (protocols.hasMoreTokens()) {
                    cachedSCMigrationFlagList.add(protocols.nextToken().trim());
                }
                // Reached only when the value holds no token, for example a value made of commas
                // only. The whole trimmed value then becomes the single entry, so a non-null flag
                // always comes with a non-empty list.
                if (cachedSCMigrationFlagList.size() == 0) {
                    // insert the only protocol handler to list
                    cachedSCMigrationFlagList.add(cachedSCMigrationFlag.trim());
                }
            }
        }
        TRACE.exiting(SIGNATURE, cachedSCMigrationFlag);
        return cachedSCMigrationFlag;
    }

    /**
     * Method to gather the current status of the EOIO sender agreement
     * migration. This method will return a status, which migration has already
     * finished and which protocol handlers have still to execute sender agreement
     * migration for their receivers.<br>
     * The caller of this method can then decide, if the local migration work can
     * be started or not.<br>
     * 
     * @return the current status of the sender agreement migration.
     * @throws MessagingException
     * if some error occured
     */
    public static SCMigrationStatus getSCMigrationStatus() throws MessagingException {
        final String SIGNATURE = "getSCMigrationStatus()";
        TRACE.entering(SIGNATURE);
        
        // the migration status, unknown so far
        int status = -1;
        // get cluster controller
        ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
        // get the lock name
        String lockId = SC_MIGRATION_LOCK_NAME;

        // try to allocate the lock with expiry 1 to check whether an sc migration is running
        TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] { lockId });
        // blockAndSetLock(lockId, expiry) does not release lock !
        boolean expired = clusterContoller.blockAndSetLock(lockId, 1);
        // The lock is only a probe here. True means another holder already has it, which is taken
        // as a migration running, so status becomes 0. False means this node has just taken the
        // lock, so it is released at once. Either way this method ends without holding the lock.
        if (!expired) {
            // unlock immediately
            clusterContoller.releaseLock(lockId);
        } else {
            // sc migration is already running
            status = 0;
        }
        
        // get list of protocols from messaging system loader
        String[] knownProtocols = MessagingSystem.getSupportedProtocols();
        // read list of migrated protocols from DB or cache
        String[] migratedProtocols = getMigratedProtocols();

        // Status codes are 0 for running, 1 for none migrated, 2 for all migrated and 3 for some
        // migrated. The initial -1 is always replaced. While status is 0, the migrated list is
        // still read and passed on, so callers see partial progress.
        if (status != 0) {
            // An empty migrated list gives 1 even when no protocols are known. Status 2 therefore
            // needs at least one migrated entry.
            if (migratedProtocols.length == 0) {
                // no protocol handler finished sender agreement migration
                status = 1;
            } else {
                // check if all protocol handlers are migrated: 2 = all, 3 = some
                boolean allMigrated = allProtocolsMigrated(knownProtocols, migratedProtocols);
                status = (allMigrated) ? 2
                            : 3;
            }
        }

        SCMigrationStatus migStatus = new SCMigrationStatus(status, knownProtocols, migratedProtocols);

        TRACE.exiting(SIGNATURE, migStatus);
        return migStatus;
    }

    /**
     * Helper method to get all currently migrated protocols.
     * 
     * @return
     * the list of migrated protocols, empty string list if no protocols migrated
     * already
     */
    private static String[] getMigratedProtocols() throws MessagingException {
        final String SIGNATURE = "getMigratedProtocols()";
        TRACE.entering(SIGNATURE);

        // initialze the variable with empty string list
        String[] migratedProtocols = new String[0];

        // read list of migrated protcolos
        String migProts = readSCMigratedFlagIntoCache();
        // A null or blank value gives an empty array. StringTokenizer skips empty pieces between
        // commas, so "A,,B" gives {"A", "B"}.
        if (migProts != null && migProts.trim().length() > 0) {
            LinkedList protList = new LinkedList();
            StringTokenizer st = new StringTokenizer(migProts, ",");
            while (st.hasMoreTokens()) {
                String prot = st.nextToken().trim();
                protList.add(prot);
            }
            migratedProtocols = new String[protList.size()];
            protList.toArray(migratedProtocols);
        }

        TRACE.exiting(SIGNATURE, migratedProtocols);
        return migratedProtocols;
    }

    /**
     * Helper method to check if all known protocols are migrated already.
     * 
     * @param known
     * the list of known protocols
     * @param migrated
     * the list of migrated protocols
     * @return
     * true, if all known protocols are present in list of migrated protocols,
     * false otherwise
     */
    private static boolean allProtocolsMigrated(String[] known, String[] migrated) {
        final String SIGNATURE = "startSCMigration()";
        TRACE.entering(SIGNATURE);
        
        boolean allMigrated = true;

        // Uses exact, case-sensitive equals on every known protocol. An empty known list yields
        // true, and migrated entries not in the known list are ignored.
        for (int i = 0; i < known.length; i++) {
            String curProt = known[i];
            int j = 0;
            for (j = 0; j < migrated.length && !migrated[j].equals(curProt); j++) {
                // nothing to do here
            }
            // j reaching migrated.length means the inner search found no match, so one missing
            // protocol is enough to stop.
            if (j == migrated.length) {
                // the protocol was not found in migrated protocols
                allMigrated = false;
                break;
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(allMigrated));
        return allMigrated;
    }

    /**
     * Method to start the EOIO sender agreement migration. This method will
     * check, if the sender agreement migration is already finished for all known
     * messaging system protocols. If so, this method will return. If not, this
     * method will acquire a cluster wide lock and start the sender agreement
     * migration worker.<br>
     * 
     * @return
     * the status, if the migration worker was started and migration could be
     * performed
     * @throws MessagingException
     * if migration could not be started
     */
    public static boolean startSCMigration() throws MessagingException {
        final String SIGNATURE = "startSCMigration()";
        TRACE.entering(SIGNATURE);

        // result value to indicate if the worker was started
        boolean started = false;
        // flag, if lock was acquired
        boolean locked = false;

        // get the cluster controller
        ClusterController clusterContoller = MessagingSystem.getResources().getClusterController();
        // the name of the lock to be acquired
        String lockId = SC_MIGRATION_LOCK_NAME;

        try {
            // try to allocate the lock with expiry 1 to check whether an sc migration is running
            TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[] { lockId });
            // blockAndSetLock(lockId, expiry) does not release lock !
            boolean expired = clusterContoller.blockAndSetLock(lockId, 1);

            // True means the lock was already held, so a migration is treated as running. This
            // return comes before locked is set, so the finally block leaves that lock alone.
            if (expired) {
                // sc migration is already running
                TRACE.debugT(SIGNATURE, "The EOIO SC migration is already running.");
                TRACE.exiting(SIGNATURE, new Boolean(started));
                return started;
            }
            TRACE.debugT(SIGNATURE, "Got lock.");
            // lock acquired, release it in case of error or if nothing is started
            locked = true;
            
            // get list of protocols from messaging system loader
            String[] knownProtocols = MessagingSystem.getSupportedProtocols();
            // read list of migrated protocols from DB or cache
            String[] migratedProtocols = getMigratedProtocols();
            // check if all protocol handlers are migrated
            boolean allMigrated = allProtocolsMigrated(knownProtocols, migratedProtocols);
            // Returning here with started still false lets the finally block release the lock that
            // was just taken.
            if (allMigrated) {
                TRACE.debugT(SIGNATURE, "No EOIO SC migration necessary. All protocols are already migrated.");
                TRACE.exiting(SIGNATURE, new Boolean(started));
                return started;
            }

            SCMigrationWork migrationWork = new SCMigrationWork();
            // start the migration worker
            MessagingSystem.getResources().startWork(migrationWork, true);
            // now migration is successfully started
            started = true;
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error;
            if (ex instanceof ClusterException) {
                // failed to get the cluster wide lock
                error = new StringBuffer()
                    .append("Could not start EOIO SC migration. Cluster wide lock could not be acquired.")
                    .append(" Reason: ").append(ex).toString();
            } else {
                // failed to start the migration
                error = new StringBuffer().append("The EOIO SC migration failed.").append(" Reason: ").append(ex).toString();
            }

            TRACE.errorT(SIGNATURE, error);
            MessagingException mex = new MessagingException(error, ex);
            throw mex;
        } finally {
            // Once the worker has started, the lock stays held after return. That keeps later
            // probes from getProtocolStatus-style checks and startSCMigration reporting a
            // migration as running. The release call is not inside a try, so an exception from it
            // leaves this method.
            if (locked && !started) {
                // the lock was set, but migration was not started, so release it
                TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[] { lockId });
                // allow all other cluster nodes to enter this block
                clusterContoller.releaseLock(lockId);
                TRACE.debugT(SIGNATURE, "Lock released.");
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(started));
        return started;
    }

    /**
     * Method to perform finalizing work on local cluster node after SC migration
     * finished.<br>
     * 
     * @throws MessagingException 
     * if reading HOLD messages from database failed
     */
    public static void finalizeSCMigrationLocal() throws MessagingException {
        final String SIGNATURE = "finalizeSCMigrationLocal()";
        TRACE.entering(SIGNATURE);
        
        //read the SC migration flags
        readSCMigratedFlagIntoCache();

        // load any messages which are in status HOLD after migration 
        long startTime = System.currentTimeMillis();
        // The cache is refreshed before the held messages are reloaded and before the running flag
        // is cleared. This way isReceiverBasedSerialization stays true throughout and never drops
        // to false between the two steps.
        int count = MessageSequencer.getInstance().loadHeldMessagesAfterSCMigration();
        long duration = System.currentTimeMillis() - startTime;
        TRACE.infoT(SIGNATURE,
                "{0} HOLD messages have been reloaded into the scheduler in {1} millis.", 
                new Object[]{ new Integer(count), new Long(duration)});
        
        // migration finished, change flag
        setSCMigrationRunning(false);
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Method to perform finalizing work on each cluster node after SC migration
     * finished.
     * @throws MessagingException
     */
    public static void finalizeSCMigrationGlobal() throws MessagingException {
        final String SIGNATURE = "finalizeSCMigrationGlobal()";
        TRACE.entering(SIGNATURE);
        
        //finalize SC migration on remote cluster nodes
        ClusterController cc = MessagingSystem.getResources().getClusterController();
        // Remote nodes are finalized first, then this node. The EOIO restart is triggered only
        // after both have succeeded; an exception from either step skips it.
        cc.migrationEndSC();
        TRACE.infoT(SIGNATURE, "SC migration finialize finished successfully on all remote cluster nodes.");
        
        finalizeSCMigrationLocal();
        TRACE.infoT(SIGNATURE, "Local SC migration finalize finished successfully.");
        
        //restart the EOIO messages
        SCMigrationRestartWork restartWork = new SCMigrationRestartWork();
        MessagingSystem.getResources().startWork(restartWork, true);
        TRACE.infoT(SIGNATURE, "Triggered async restart of EOIO messages in status NDLV.");
        
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Helper method to release the result set, statement and connection.
     * 
     * @param connection
     * the DB connection
     * @param stmt
     * the prepared statement
     * @param rs
     * the result set
     */
    protected static void finalizeDB(Connection connection, Statement stmt, ResultSet rs) {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] { connection, stmt, rs });
        try {
            // Resources are closed in reverse order of creation: result set, then statement, then
            // connection.
            if (rs != null) {
                // close the result set
                rs.close();
            }
            // close the db resources
            finalizeDB(connection, stmt);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            // nothing to do here
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Helper method to close statement and connection.
     * 
     * @param connection
     * the connection to be closed
     * @param stmt
     * the statement to be closed
     */
    protected static void finalizeDB(Connection connection, Statement stmt) {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[] { connection, stmt });
        try {
            // Null arguments are skipped, so this can be called from a finally block before every
            // resource was created.
            if (stmt != null) {
                // close the statement
                stmt.close();
            }
            if (connection != null) {
                // close the connection
                connection.close();
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            // nothing to do here
        }
        TRACE.exiting(SIGNATURE);
    }

}
