/*
 * Runs two one-time startup migrations for the CPA service, each guarded by a cluster-wide lock
 * and a persisted flag so that only one node does the work. Both methods take the lock, read their
 * flag inside the locked section, and then either skip, abort, or migrate, depending on whether
 * the lock was already set and whether the flag exists. The password migration reads all channel
 * and binding rows, moves passwords out of their attribute strings into secure store entries,
 * commits, and then stores its flag. The FirstStartup migration moves that flag from the
 * configuration into the DB. Any failure surfaces as a CPAException, and a lock this call obtained
 * is released in a finally block.
 */
package com.sap.aii.af.service.cpa.impl.migration;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.flags.FlagAccess;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;
import com.sap.aii.af.service.cpa.impl.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Executes the migration for the CPA Service.
 *
 */
public class MigrationController {
    
    /**
     * Version ID of the current source file.
     */
    private static final String VERSION_ID = 
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/" +
        "_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/" +
        "migration/MigrationController.java#1 $";

    /**
     * The trace to use for this class.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Name of the lock resource used for secure store migration.
     */
    private static final String SEC_STORE_MIGRATION_LOCK_NAME =
        "SecureStoreMigrationLock";
    
    /**
     * Name of the secure store migration flag.
     */
    private static final String SEC_STORE_MIGRATION_FLAG_NAME =
        "SecureStoreMigrationFlag";
    
    /**
     * Name of the lock resource used for the movement of the
     * FirstStartup flag from the Configuration Manager to the DB.
     */
    private static final String FIRST_STARTUP_MIGRATION_LOCK_NAME =
        "FirstStartupMigrationLock";
    
    /**
     * Name of the FirstStartup flag movement flag.
     */
    private static final String FIRST_STARTUP_MIGRATION_FLAG_NAME =
        "FirstStartupMigrationFlag";
    
    /**
     * Private constructor not allowing instantiations of this class.
     */
    private MigrationController() {
        // The constructor only traces entry and exit; every member of the class is static.
        String SIGNATURE = "MigrationController()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Migrates all passwords from the CPA Cache DB to 
     * the secure store and removes them from the original objects. In order
     * for the migration to run in a multi node deployment a cluster wide lock
     * is used. 
     * Additionally it is also checked whether the migration was already
     * executed at an earlier point in time. This is done by inspecting whether
     * the migration flag was already persisted. If this is the case the 
     * migration was already successfully executed on one of the nodes and is
     * considered as completed.
     * 
     * @throws CPAException If the lock cannot be acquired or the migration fails.
     */
    public static void migratePwdsToSecureStore() 
        throws CPAException {
        final String SIGNATURE = "migratePwdsToSecureStore()";
        TRACE.entering(SIGNATURE);
        // Obtained before the try so the finally block can use the same controller to release the
        // lock.
        ClusterController clusterContoller = 
            StartupManager.getClusterController();
        
        //get cluster wide lock
        String lockId = SEC_STORE_MIGRATION_LOCK_NAME;
        // locked records whether this call actually holds the lock, so the finally block releases
        // only a lock it obtained; wasLocked keeps what blockAndSetLock reported.
        boolean locked = false;
        boolean wasLocked = false;
        try {
            TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[]{lockId});
            // Blocks on the lock with a fixed wait value; a true result is read as the lock having
            // been set already, which this code takes to mean another node ran the migration
            // first.
            wasLocked = 
                clusterContoller.blockAndSetLock(
                    lockId, 30000000L);
            TRACE.debugT(SIGNATURE, 
                "Got lock. WasLocked: {0}", 
                new Object[]{new Boolean(wasLocked)});
            locked = true;
            // The flag is read after the lock is obtained, so the read is inside the locked
            // section that also stores the flag.
            String migratedFlagValue = 
                FlagAccess.getFlagValue(SEC_STORE_MIGRATION_FLAG_NAME);
            // Four cases: lock already set with flag present means done; lock already set with no
            // flag means a failed run elsewhere and stops startup; fresh lock with flag present
            // means done; fresh lock with no flag runs the migration on this node.
            if(wasLocked) {
                TRACE.debugT(SIGNATURE, "The migration was already " +
                		"executed by a different cluster node. " +
                		"Checking migration state...");
                if(migratedFlagValue == null) {
                    String error = "The migration failed on a different " +
                    		"cluster node. Stopping the CPA Service startup...";
                    TRACE.errorT(SIGNATURE, error);
                    CPAException cex = new CPAException(error);
                    // Caught by the outer catch below and wrapped again into a CPAException with
                    // the generic failure message, this one as its cause.
                    throw cex;
                } else {
                    TRACE.debugT(SIGNATURE, "The migration was already " +
                            "successfully executed. " +
                    		"Returning to CPA Service startup...");
                }
            } else {
                if(migratedFlagValue != null) {
                    //the migration was executed
                    TRACE.debugT(SIGNATURE, "The migration was already " +
                            "successfully executed. " +
                            "Returning to CPA Service startup...");
                } else {
                    //the migration was not executed before --> do it now!
                    //read all channels and bindings from the DB
                    Connection connection = null;
                    // Declared outside the inner try so the inner finally can close whatever is
                    // still open.
                    PreparedStatement selStmt = null;
                    ResultSet rs = null;
                    int updatedCount = 0;
                    try {
                        List<AttributeExtendedCPAObject> objectList = 
                            new LinkedList<AttributeExtendedCPAObject>();
                        // One connection serves both queries, every row update and the commit or
                        // rollback, so the whole password move is a single transaction.
                        connection = 
                            ConnectionManager.getInstance().getConnection(true);
                        // This channel object serves only as a template for building the
                        // select-all SQL for its type; each row then yields a new object.
                        AttributeExtendedCPAObject cpaObject = 
                            (AttributeExtendedCPAObject)
                            CPAObjectAccessor.create(CPAObjectType.CHANNEL);
                        String sql = DBAccess.createSelectAllSQL(cpaObject);
                        selStmt = connection.prepareStatement(sql);
                        rs = selStmt.executeQuery();
                        // All channel rows are loaded into the list before any row is modified, so
                        // the result set is fully read and closed before updates begin.
                        while (rs.next()) {
                            try {
                                cpaObject = 
                                    (AttributeExtendedCPAObject) 
                                    CPAObjectAccessor
                                        .create(CPAObjectType.CHANNEL, rs);
                                objectList.add(cpaObject);
                            }
                            catch (CPAObjectException coe) {
                                TRACE.catching(SIGNATURE, coe);
                                // cpaObject still holds the template or the last row read, because
                                // the failing create never assigned it, so the name in this
                                // message refers to that object.
                                String error = "Could not read " 
                                    +cpaObject.getObjectName() 
                                    + " CPAObject from DB. Reason: " + coe;
                                    // One unreadable row aborts the whole migration before any row
                                    // has been changed.
                                    CPADBException cpaException = 
                                        new CPADBException(error, coe);
                                TRACE.throwing(SIGNATURE,cpaException);
                                throw cpaException;
                            }
                        }
                        // Closes the channel statement and result set but passes null for the
                        // connection, which the binding query below reuses.
                        SQLUtil.finalizeDB(null,selStmt,rs);
                        
                        // Bindings are read exactly like channels and appended to the same list,
                        // so the update loop covers both types.
                        cpaObject = 
                            (AttributeExtendedCPAObject)
                            CPAObjectAccessor.create(CPAObjectType.BINDING);
                        sql = 
                            DBAccess.createSelectAllSQL(cpaObject);
                        selStmt = 
                            connection.prepareStatement(sql);
                        rs = selStmt.executeQuery();
                        while (rs.next()) {
                            try {
                                cpaObject = 
                                    (AttributeExtendedCPAObject) 
                                    CPAObjectAccessor
                                        .create(CPAObjectType.BINDING, rs);
                                objectList.add(cpaObject);
                            }
                            catch (CPAObjectException coe) {
                                TRACE.catching(SIGNATURE, coe);
                                String error = 
                                    "Could not read " + cpaObject.getObjectName() 
                                    + " CPAObject from DB. Reason: " + coe;
                                    CPADBException cpaException = 
                                        new CPADBException(error, coe);
                                TRACE.throwing(SIGNATURE,cpaException);
                                throw cpaException;
                            }
                        }
                        SQLUtil.finalizeDB(null,selStmt,rs);
                        
                        //move passwords from the attribute strings to the secure 
                        //store and alter the attributes so they no longer contain 
                        //any credentials
                        HashMap<String, String>pwds = new HashMap<String, String>();
                        try {   
                            for (AttributeExtendedCPAObject curObj : objectList) {
                                String sourceAttribs = curObj.getAttributes(); 
                                // Objects with null or empty attributes have nothing to extract
                                // and are neither changed nor written.
                                if(sourceAttribs != null && sourceAttribs.length() > 0) {
                                    // Adds the passwords found in the attribute string to pwds,
                                    // passing the object ID, and returns the attribute string
                                    // without them, which then replaces the stored attributes.
                                    String targetAttribs = 
                                        Util.parsePwdsFromAttributes(sourceAttribs, 
                                                pwds, curObj.getObjectId());
                                    CPAObjectAccessor.setValueAsString(curObj, 
                                        "Attributes", targetAttribs);
                                    DBAccess.modifyInDB(curObj, connection);
                                } 
                            }
                            // The password entries are written before the commit, so if writing
                            // them fails the rollback below restores every row with its original
                            // attributes.
                            ConfigurationAccess.createConfigEntries(pwds);
                            connection.commit();
                        } catch (Exception ex) {
                            TRACE.catching(SIGNATURE, ex);
                            String error = "Failed to write to secure " +
                                    "store or database. Reason: " + ex;
                            TRACE.errorT(SIGNATURE, error);
                            TRACE.debugT(SIGNATURE, "Rolling back transaction.");
                            // Rolling back undoes every modifyInDB call of the loop; the wrapped
                            // Exception then reaches the outer catch, which turns it into a
                            // CPAException, and the migration flag is not stored.
                            connection.rollback();
                            throw new Exception(error, ex);
                        }
                        TRACE.debugT(SIGNATURE, "Successfully migrated " +
                        		"{0} pwds from DB to Secure Store.", 
                        	new Object[] {new Integer(updatedCount)});
                        TRACE.debugT(SIGNATURE, "Trying to store the migration flag...");
                        // The flag is stored only after a successful commit; if anything fails
                        // earlier it stays absent, and a node that later gets wasLocked true with
                        // no flag stops startup instead of migrating again.
                        FlagAccess.storeFlagValue(SEC_STORE_MIGRATION_FLAG_NAME, "true");
                        TRACE.debugT(SIGNATURE, "Migration flag successfully stored.");
                    } finally {
                        // Closes the connection along with any statement and result set still
                        // open, on success and on failure alike.
                        SQLUtil.finalizeDB(connection,selStmt,rs);
                    }
                }
            }
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = null;
            // A CPAClusterException gets a message about the lock; any other failure, including
            // the exceptions thrown above, is reported as a failed migration, and both become a
            // CPAException with the original as cause.
            if(ex instanceof CPAClusterException) {
                error = "Could not start the SecureStore migration." +
                		" Cluster wide lock could not be acquired. Reason: " + ex;
            } else {
                error = "The SecureStore migration failed. Reason: " + ex;
            }
            TRACE.errorT(SIGNATURE, error);
            CPAException cex = new CPAException(error, ex);
            throw cex;
        } finally {
            // If blockAndSetLock threw, locked is still false and nothing is released.
            if(locked) {
                TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[]{lockId});
                
                try {
                    clusterContoller.releaseLock(lockId);
                    TRACE.debugT(SIGNATURE, "Lock released.");
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    
                    TRACE.errorT(
                        SIGNATURE, 
                        "Releasing the lock {0} failed. Reason: {1}", 
                        new Object[]{lockId, ex.toString()});
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Migrates the FirstStartup flag from the Configuration Manager to the 
     * DB. In order for the migration to run in a multi node deployment a 
     * cluster wide lock is used. 
     * Additionally it is also checked whether the migration was already
     * executed at an earlier point in time. This is done by inspecting whether
     * the migration flag was already persisted. If this is the case the 
     * migration was already successfully executed on one of the nodes and is
     * considered as completed.
     * 
     * @throws CPAException If the lock cannot be acquired or the migration fails.
     */
    public static void migrateFirstStartupFlag() 
        throws CPAException {
        final String SIGNATURE = "migrateFirstStartupFlag()";
        TRACE.entering(SIGNATURE);
        // Uses the same lock and flag pattern as the password migration, but with its own lock and
        // flag names, so the two migrations neither block nor mark each other.
        ClusterController clusterContoller = 
            StartupManager.getClusterController();
        
        //get cluster wide lock
        String lockId = FIRST_STARTUP_MIGRATION_LOCK_NAME;
        boolean locked = false;
        boolean wasLocked = false;
        try {
            TRACE.debugT(SIGNATURE, "Trying to get lock for: {0}", new Object[]{lockId});
            // Same blocking call and wait value as above; a true result again means another node
            // got here first.
            wasLocked = 
                clusterContoller.blockAndSetLock(
                    lockId, 30000000L);
            TRACE.debugT(SIGNATURE, 
                "Got lock. WasLocked: {0}", 
                new Object[]{new Boolean(wasLocked)});
            locked = true;
            String migratedFlagValue = 
                FlagAccess.getFlagValue(FIRST_STARTUP_MIGRATION_FLAG_NAME);
            // The same four cases apply: an already set lock with no flag stops startup, and a
            // present flag always means nothing is left to do.
            if(wasLocked) {
                TRACE.debugT(SIGNATURE, "The migration was already " +
                        "executed by a different cluster node. " +
                        "Checking migration state...");
                if(migratedFlagValue == null) {
                    String error = "The migration failed on a different " +
                            "cluster node. Stopping the CPA Service startup...";
                    TRACE.errorT(SIGNATURE, error);
                    CPAException cex = new CPAException(error);
                    throw cex;
                } else {
                    TRACE.debugT(SIGNATURE, "The migration was already " +
                            "successfully executed. " +
                            "Returning to CPA Service startup...");
                }
            } else {
                if(migratedFlagValue != null) {
                    //the migration was executed
                    TRACE.debugT(SIGNATURE, "The migration was already " +
                            "successfully executed. " +
                            "Returning to CPA Service startup...");
                } else {
                    // Reached only when the lock was not already set and no migration flag exists.
                    ConfigurationAccess configAccess = new ConfigurationAccess();
                    boolean isFirstStartup = configAccess.isFirstAFStartup();
                    // On a first startup there is no earlier value to move, but the migration flag
                    // is still stored below so later startups skip this branch.
                    if(isFirstStartup) {
                        TRACE.debugT(SIGNATURE, "This is the first CPA " +
                        		"Cache service startup. Nothing to migrate.");
                    } else {
                        TRACE.debugT(SIGNATURE, "Migrating the FirstStartup " +
                        		"flag from the Configuration Manager to DB.");
                        // The DB value is stored before the configuration entry is removed, so a
                        // failure between the two leaves the old entry in place and, with the
                        // migration flag not yet stored, the run ends in a CPAException.
                        FlagAccess.storeFlagValue("FirstStartup", "false");
                        configAccess.removeFirstStartupConfig();
                        TRACE.debugT(SIGNATURE, "Successfully migrated " +
                        		"the FirstStartup flag from the Configuration " +
                        		"Manager to DB.");
                    }
                    TRACE.debugT(SIGNATURE, "Trying to store the migration flag...");
                    // Stored in both branches, so after one successful run every later startup
                    // takes the flag-present path.
                    FlagAccess.storeFlagValue(FIRST_STARTUP_MIGRATION_FLAG_NAME, "true");
                    TRACE.debugT(SIGNATURE, "Migration flag successfully stored.");
                }
            }
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = null;
            // Maps the failure the same way as the password migration: lock problems get their own
            // message, all else is a failed migration.
            if(ex instanceof CPAClusterException) {
                error = "Could not start the FirstStartup flag migration." +
                        " Cluster wide lock could not be acquired. Reason: " + ex;
            } else {
                error = "The FirstStartup flag migration failed. Reason: " + ex;
            }
            TRACE.errorT(SIGNATURE, error);
            CPAException cex = new CPAException(error, ex);
            throw cex;
        } finally {
            // Releases only a lock this call obtained; a failed release is traced and not
            // rethrown.
            if(locked) {
                TRACE.debugT(SIGNATURE, "Releasing lock for: {0}", new Object[]{lockId});
                
                try {
                    clusterContoller.releaseLock(lockId);
                    TRACE.debugT(SIGNATURE, "Lock released.");
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    
                    TRACE.errorT(
                        SIGNATURE, 
                        "Releasing the lock {0} failed. Reason: {1}", 
                        new Object[]{lockId, ex.toString()});
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }
}
