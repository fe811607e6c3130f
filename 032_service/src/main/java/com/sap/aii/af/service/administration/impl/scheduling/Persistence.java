/*
 * Persistence is a singleton that saves, deletes and loads schedules and their execution
 * exemptions through GenericPersistence. Saves and deletes run inside a transaction that this
 * class begins only when none is active, and its commit and rollback act only on a transaction it
 * began. Reads attach each schedule's exemptions after loading the schedule row, and set the
 * parent schedule back on each exemption. Saving a schedule stamps who changed it and when, writes
 * the schedule row, deletes removed exemptions, writes added ones, then clears the schedule's
 * change records. A PersistenceException is traced and wrapped in an AdminPersistenceException.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Severity;

import java.util.Date;

/**
 * This class represents a singleton used to persist/retrieve schedule-related objects.
 */
public class Persistence {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/scheduling/Persistence.java#1 $";
    /**
     * Shared trace that every method below uses for entering, exiting, catching and error output.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Created eagerly when the class loads; the instance has no fields, so every caller shares one
     * stateless object.
     */
    private static final Persistence INSTANCE = new Persistence();

    
    /**
     * Private so that INSTANCE stays the only instance.
     */
    private Persistence() {
        // hide standard constructor
    }
    
    /**
     * Gets this singleton.
     * @return - this singleton.
     */
    protected static Persistence getInstance() {
        return INSTANCE;
    }
    

    /**
     * Persists (saves) schedule.
     * @param schedule - the schedule to persist.
     * @param modifiedBy - who modified.
     */
    protected void persistSchedule(Schedule schedule, Principal modifiedBy) throws AdminPersistenceException {

        final String SIGNATURE = "persistSchedule(Schedule, Principal)";

        TRACE.entering(SIGNATURE, new Object[] { schedule, modifiedBy });

        // A null ticket means a caller's transaction is already active; the commit and rollback
        // below then do nothing and leave the outcome to whoever owns that transaction.
        TxTicket ticket = beginTransaction();

        try {
            // The caller must pass a ScheduleImpl that is also Persistable, because both casts are
            // applied to the same object.
            ScheduleImpl scheduleImpl = (ScheduleImpl)schedule;
            // Stamped before persistObject so the saved row carries them; the in-memory schedule
            // keeps these stamps even if the save fails.
            scheduleImpl.setLastModificationPrincipal(modifiedBy);
            scheduleImpl.setLastModificationTime(new Date());

            // Save schedule        
            GenericPersistence.getInstance().persistObject((Persistable)schedule);
            
            // Save exemptions
            persistExemptionsForSchedule(scheduleImpl);
            
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist schedule {0}. Reason: {1}", 
                        new Object[] { schedule.getId(), e });
            // Rolled back before the exception is wrapped, so neither the schedule row nor any
            // exemption change from this call stays in the database when this method owns the
            // transaction.
            rollbackTransaction(ticket);
            AdminPersistenceException ape = 
                new AdminPersistenceException("Could not persist schedule " + schedule.getId(), e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } catch (AdminPersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            rollbackTransaction(ticket);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // Commit happens only after both the schedule row and its exemption changes were written,
        // so they land together or not at all.
        commitTransaction(ticket);

        TRACE.exiting(SIGNATURE);
    }


    /**
     * Deletes a schedule.
     * @param schedule - the schedule to delete.
     * @return - true if deleted.
     */
    protected boolean deleteSchedule(Schedule schedule) throws AdminPersistenceException {
        final String SIGNATURE = "deleteSchedule(Schedule)";

        TRACE.entering(SIGNATURE, new Object[] { schedule });
                
        // A schedule without an ID has no row to delete; it is rejected before any transaction is
        // opened.
        if (schedule.getId() == null) {
            AdminPersistenceException ape = new AdminPersistenceException(
                "Cannot delete a schedule, which has not been persisted before");
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        TxTicket ticket = beginTransaction();
        
        boolean result;
        
        // The returned value reflects only whether the schedule row was deleted; the outcome of
        // deleting the exemptions is not folded into it.
        try {
            // Delete schedule        
            result = GenericPersistence.getInstance().deleteObject((ScheduleImpl)schedule);

            // Delete associated exemptions
            deleteExemptionsForSchedule(schedule);
            
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete schedule ID {0} from DB. Reason: {1}", 
                        new Object[] { schedule.getId(), e });
            // If the rollback itself fails, its own AdminPersistenceException propagates from this
            // catch block instead of the one built below.
            rollbackTransaction(ticket);
            AdminPersistenceException ape = 
                new AdminPersistenceException("Unable to delete schedule ID " + schedule.getId() + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } catch (AdminPersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            rollbackTransaction(ticket);
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        commitTransaction(ticket);
        
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    /**
     * Gets a schedule for a specific ID.
     * @param id - the ID.
     * @return - the schedule; an exception is thrown if it cannot be found.
     */
    protected ScheduleImpl getSchedule(IGUID id) throws AdminPersistenceException {
        final String SIGNATURE = "getSchedule(IGUID)";
        
        TRACE.entering(SIGNATURE, new Object[] { id });
        
        ScheduleImpl result = null;
        
        // Reads use no transaction; the schedule row is looked up with the ID's hex string as its
        // key value.
        try {
            // Retrieve schedule
            result = GenericPersistence.getInstance().retrieveObject(
                ScheduleImpl.class, new Object[] { id.toHexString() });

            // A missing row gives null rather than a PersistenceException. The exception thrown
            // here is an AdminPersistenceException, so the catch below does not handle it, and it
            // reaches the caller unchanged.
            if (result == null) {
                TRACE.errorT(SIGNATURE, 
                         "Could not retrieve schedule {0} from database. " +
                         "Reason: The schedule does not exist.", 
                         new Object[] { id });
                AdminPersistenceException ape = 
                    new AdminPersistenceException("Could not retrieve schedule " + id + " from database. " +
                                                  "Reason: The schedule does not exist.");
                TRACE.throwing(SIGNATURE, ape);
                throw ape;                
            }

            // Retrieve associated exemptions
            result.setExecutionExemptions(getExemptionsForSchedule(result));

        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not retrieve schedule {0} from database. Reason: {1}", 
                        new Object[] { id, e });
            AdminPersistenceException ape = 
                new AdminPersistenceException("Unable to retrieve schedule " + id + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
 
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Gets all schedules.
     * @return - the array of schedules.
     */
    protected ScheduleImpl[] getAllSchedules() throws AdminPersistenceException {
        final String SIGNATURE = "getAllSchedules()";
        
        TRACE.entering(SIGNATURE);
        
        ScheduleImpl[] result;
        
        try {
            
            // Retrieve schedules        
            result = GenericPersistence.getInstance().retrieveAllObjects(
                ScheduleImpl.class);

            // Retrieve exemptions
            for (int ii = 0; ii < result.length; ii++) {
                // Each schedule's exemptions take a separate query. For example, three stored
                // schedules cost one call for the schedules plus three for their exemptions.
                result[ii].setExecutionExemptions(getExemptionsForSchedule(result[ii]));
            }
            
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not retrieve schedules from database. Reason: {0}", 
                        new Object[] { e });
            AdminPersistenceException ape = 
                new AdminPersistenceException("Unable to retrieve schedules from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        TRACE.exiting(SIGNATURE, result);
        return result;
    }



    /**
     * Loads the exemption rows stored for the schedule's ID and ties each to the given schedule
     * object. An empty array means the schedule has no exemptions.
     */
    private ExecutionExemptionImpl[] getExemptionsForSchedule(Schedule schedule) throws AdminPersistenceException {
        final String SIGNATURE = "getExemptionsForSchedule(Schedule)";
        
        TRACE.entering(SIGNATURE, new Object[] { schedule });

        ExecutionExemptionImpl[] result;
        
        try {
            // Only the schedule's hex ID is passed as the key value. The exemption's persistence
            // constructor ignores its schedule ID argument and leaves the schedule null.
            result = GenericPersistence.getInstance().retrieveObjects(
                ExecutionExemptionImpl.class, new Object[] { schedule.getId().toHexString() });

            // Set parent schedule
            for (int ii = 0; ii < result.length; ii++) {
                // This is required because the exemption's getAttributeValues and toString read
                // the schedule's ID. Without it, a later save of this exemption would fail on a
                // null schedule.
                result[ii].setSchedule(schedule);   // Set the parent schedule
            }
            
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not retrieve exemptions for schedule {0} from database. Reason: {1}", 
                        new Object[] { schedule.getId(), e });
            AdminPersistenceException ape = 
                new AdminPersistenceException("Unable to retrieve exemptions for schedule " + schedule.getId() + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    
    /**
     * Deletes the exemptions removed from the schedule and persists the
     * exemptions added to it.
     * @param schedule - the schedule.
     * @return - true if all removed exemptions were deleted.
     */
    private boolean persistExemptionsForSchedule(ScheduleImpl schedule) throws AdminPersistenceException {
        final String SIGNATURE = "persistExemptionsForSchedule(ScheduleImpl)";
        
        TRACE.entering(SIGNATURE, new Object[] { schedule });

        // Only the deletion outcome is ANDed into the result, because persistExemptions returns
        // true or throws. persistSchedule does not use this return value.
        boolean result = true;
        
        // Delete exemptions for schedule
        result &= deleteExemptions(schedule.getRemovedExemptions());
            
        // Add exemptions for this schedule
        persistExemptions(schedule.getAddedExemptions());
        
        // Clear exemption change records in the schedule 
        // (just for internal bookkeeping) 
        schedule.clearChangedExemptions();
        
        // Removed exemptions are deleted before added ones are written. If the same key appears in
        // both lists, the row is therefore present at the end.
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }


    /**
     * Execution exemptions are deleted en-mass, not on one basis.
     * @param schedule - the schedule.
     * @return - true if deleted.
     */
    private boolean deleteExemptionsForSchedule(Schedule schedule) throws AdminPersistenceException {
        // Deletes exactly the exemptions the schedule object holds in memory, not a fresh query of
        // the table. The schedule should therefore carry its loaded exemptions, as getSchedule and
        // getAllSchedules provide them. The cast requires the array's runtime type to be
        // ExecutionExemptionImpl[].
        final String SIGNATURE = "deleteExemptionsForSchedule(Schedule)";
        
        TRACE.entering(SIGNATURE, new Object[] { schedule });

        // Delete schedule exemptions
        boolean result = deleteExemptions((ExecutionExemptionImpl[])schedule.getExecutionExemptions());
        
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }

    private boolean persistExemptions(ExecutionExemptionImpl[] exemptions) throws AdminPersistenceException {
        final String SIGNATURE = "persistExemptions(ExecutionExemptionImpl[])";
        
        // The trace call is guarded so the argument array is built only when path-level tracing is
        // on.
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { exemptions });
        }
        
        try {
            // All exemptions are saved in one call, so a failure on any of them surfaces as a
            // single wrapped exception.
            GenericPersistence.getInstance().persistObjects(exemptions);
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist exemptions. Reason: {0}", 
                        new Object[] { e });
            AdminPersistenceException ape = new AdminPersistenceException("Unable to persist exemptions", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE, new Boolean(true));
        }
        return true;
    }

    private boolean deleteExemptions(ExecutionExemptionImpl[] exemptions) throws AdminPersistenceException {
        final String SIGNATURE = "deleteExemption(ExecutionExemptionImpl[])";
        
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { exemptions });
        }
        
        // Stays false if deleteObjects throws, but in that case the method throws rather than
        // returning.
        boolean result = false;

        try {
            // The result is true only if the number of deleted rows equals the array length. With
            // three exemptions and two rows removed, it returns false without throwing. An empty
            // array gives 0 == 0, which is true.
            result = (GenericPersistence.getInstance().deleteObjects(exemptions) == exemptions.length);
        } catch (PersistenceException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete exemptions from DB. Reason: {0}", 
                        new Object[] { e });
            AdminPersistenceException ape = new AdminPersistenceException("Unable to delete exemptions from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        if (TRACE.beLogged(Severity.PATH)) {
            TRACE.exiting(SIGNATURE, new Boolean(result));
        }
        return result;
    }

    /**
     * Joins the caller's transaction by returning no ticket, or starts a new one and returns its
     * ticket for the matching commit or rollback.
     */
    private TxTicket beginTransaction() throws AdminPersistenceException {
        final String SIGNATURE = "beginTransaction()";
        
        TRACE.entering(SIGNATURE);
        
        TxTicket ticket = null;
        
        try {
            // Without this check a nested call would start its own transaction, and the outer
            // caller could no longer commit or roll back the whole unit.
            if (!TxManagerFactory.getInstance().getTxManager().isTransactionActive()) {
                ticket = TxManagerFactory.getInstance().getTxManager().beginTransaction();
            }            
        } catch (TxManagerException e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ape = new AdminPersistenceException("Unable begin transaction", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }
        
        TRACE.exiting(SIGNATURE, ticket);
        return ticket;
    }
    

    private void commitTransaction(TxTicket ticket) throws AdminPersistenceException {
        final String SIGNATURE = "commitTransaction(TxTicket)";
        
        TRACE.entering(SIGNATURE, new Object[] { ticket });
        
        try {
            // A null ticket means this class did not start the transaction, so committing is left
            // to its owner.
            if (ticket != null) {
                TxManagerFactory.getInstance().getTxManager().commit(ticket);
            }
        } catch (TxManagerException e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ape = new AdminPersistenceException("Unable to commit transaction", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }                

        TRACE.exiting(SIGNATURE);
    }
    
    private void rollbackTransaction(TxTicket ticket) throws AdminPersistenceException {
        final String SIGNATURE = "rollbackTransaction(TxTicket)";
        
        TRACE.entering(SIGNATURE, new Object[] { ticket });
        
        try {
            // As with commit, a null ticket leaves the rollback to the transaction's owner. In
            // that case the caller's transaction stays open after the exception propagates.
            if (ticket != null) {
                TxManagerFactory.getInstance().getTxManager().rollback(ticket);
            }
        } catch (TxManagerException e) {
            TRACE.catching(SIGNATURE, e);
            AdminPersistenceException ape = new AdminPersistenceException("Unable to roll back transaction", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        }                

        TRACE.exiting(SIGNATURE);
    }
}
