package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.persistence.PersistenceException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.transaction.api.TxManagerException;
import com.sap.aii.af.service.util.transaction.api.TxManagerFactory;
import com.sap.aii.af.service.util.transaction.api.TxTicket;
import com.sap.guid.IGUID;

import java.util.Date;

/**
 * This class is responsible for persisting schedule instances to a data storage and 
 * reconstructing those from it. Moreover, this service must be used if a user wishes
 * to query a schedule instance without having a reference to it.<br>
 * <br>
 * Because this class is designed as singleton, it provides a protected static method
 * {@link #getInstance()}, that means its use is limited to classes of the current 
 * package.
 */
public class Persistence {
	/**
	 * The version string
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/Persistence.java#1 $";
	/**
	 * Trace and error logging instance
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * THE instance of this class
	 */
	private static final Persistence INSTANCE = new Persistence();

	/*
	 * Constructor declared private to implement the singleton pattern.
	 */
	private Persistence() {
	}

	/**
	 * Return THE one instance of this class
	 * 
	 * @return THE one instance of this class
	 */
	protected static Persistence getInstance() {
		return INSTANCE;
	}

	/**
	 * Persist the given schedule object to the data storage
	 * 
	 * @param schedule a non-null schedule object
	 * @param modifiedBy who made the changes
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	protected void persistSchedule(Schedule schedule, Principal modifiedBy)
		throws AdminPersistenceException {
		final String SIGNATURE = "persistSchedule(Schedule, Principal)";
		TRACE.entering(SIGNATURE, new Object[] { schedule, modifiedBy });

		// Wrap the persist action in order to persist the schedule and the exemptions in one transaction
		TxTicket ticket = beginTransaction();
		// If a transaction is already active, the ticket is null and the rollback and commit below
		// do nothing, so the enclosing transaction decides the outcome.
		try {
			((ScheduleImpl) schedule).setLastModificationPrincipal(modifiedBy);
			((ScheduleImpl) schedule).setLastModificationTime(new Date());
			GenericPersistence.getInstance().persistObject(
				(Persistable) schedule);
			// Only the exemptions changed since the last persist are written; the schedule's
			// change lists are cleared afterwards.
			persistExemptionsForSchedule((ScheduleImpl) schedule);
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not persist schedule {0}. Reason: {1}", new Object[] {
				schedule.getId(),
				pea });

			// Rollback happens before the exception is rethrown, so no partial write of the
			// schedule without its exemptions is committed by this method.
			rollbackTransaction(ticket);
			AdminPersistenceException ape =
				new AdminPersistenceException(
					new StringBuffer()
						.append("Could not persist schedule ")
						.append(schedule.getId())
						.toString(),
					pea);

			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		} catch (AdminPersistenceException ape) {
			TRACE.catching(SIGNATURE, ape);

			rollbackTransaction(ticket);

			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}
		// The commit happens only when both the schedule and its exemptions were written without
		// an exception.
		commitTransaction(ticket);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Delete the given schedule object from the data storage
	 * 
	 * @param schedule a non-null schedule object
	 * @throws AdminPersistenceException in case of persistence problems, for example the schedule has not been persisted before
	 * @return whether the schedule could be deleted successfully
	 */
	protected boolean deleteSchedule(Schedule schedule)
		throws AdminPersistenceException {
		final String SIGNATURE = "deleteSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[] { schedule });

		// A schedule without an ID is treated as never persisted and is rejected instead of
		// deleted.
		if (schedule.getId() != null) {
			TxTicket ticket = beginTransaction();
			boolean result = false;
			try {
				result =
					GenericPersistence.getInstance().deleteObject(
						(ScheduleImpl) schedule);
				// Removes the exemptions currently attached to the schedule object, not a fresh
				// query of the table, so exemptions loaded from the database but never attached
				// are left in place. The result of this call is ignored; only the schedule delete
				// result is returned.
				deleteExemptionsForSchedule(schedule);
			} catch (PersistenceException pea) {
				TRACE.catching(SIGNATURE, pea);
				TRACE.errorT(SIGNATURE, "Could not delete schedule ID {0} from DB. Reason: {1}", new Object[] {
					schedule.getId(),
					pea });

				rollbackTransaction(ticket);

				AdminPersistenceException ape =
					new AdminPersistenceException(
						new StringBuffer()
							.append("Unable to delete schedule ID ")
							.append(schedule.getId())
							.append(" from database")
							.toString(),
						pea);
				TRACE.throwing(SIGNATURE, ape);
				throw ape;
			} catch (AdminPersistenceException ape) {
				TRACE.catching(SIGNATURE, ape);
				
				rollbackTransaction(ticket);
				
				TRACE.throwing(SIGNATURE, ape);
				throw ape;
				
			}
			commitTransaction(ticket);

			TRACE.exiting(SIGNATURE, new Boolean(result));
			return result;
		} else {
			AdminPersistenceException ape =
				new AdminPersistenceException(
					"Cannot delete a schedule, which has not been persisted before");
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}
	}

	/**
	 * Get a schedule from persistence, which matches the given ID
	 * 
	 * @param id a non-null ID
	 * @return the schedule
	 * @throws AdminPersistenceException in case of persistence problems or if the schedule does not exist
	 */
	protected ScheduleImpl getSchedule(IGUID id)
		throws AdminPersistenceException {
		final String SIGNATURE = "getSchedule(IGUID)";
		TRACE.entering(SIGNATURE, new Object[] { id });

		ScheduleImpl result = null;
		try {
			result =
				(ScheduleImpl) GenericPersistence.getInstance().retrieveObject(
					ScheduleImpl.class,
					new Object[] { id.toHexString()});

			if (result != null) {
				// Exemptions are attached on every load, so a returned schedule always carries its
				// persisted exemptions.
				result.setExecutionExemptions(getExemptionsForSchedule(result));
			} else {
				// A missing row is reported as an exception rather than a null return.
				TRACE.errorT(SIGNATURE, "Could not retrieve schedule {0} from database. Reason: The schedule does not exist.", new Object[] {
							id });

				AdminPersistenceException ape =
					new AdminPersistenceException(
						new StringBuffer()
							.append("Could not retrieve schedule ")
							.append(id)
							.append(" from database. Reason: The schedule does not exist.")
							.toString());
				TRACE.throwing(SIGNATURE, ape);
				throw ape;
			}
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not retrieve schedule {0} from database. Reason: {1}", new Object[] {
				id,
				pea});
			
			AdminPersistenceException ape =
				new AdminPersistenceException(
					new StringBuffer()
						.append("Unable to retrieve schedule ")
						.append(id)
						.append(" from database")
						.toString(),
					pea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Get all schedules from persistence. 
	 * 
	 * @return an array of all persisted schedules or an empty array
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	protected ScheduleImpl[] getAllSchedules()
		throws AdminPersistenceException {
		final String SIGNATURE = "getAllSchedules()";
		TRACE.entering(SIGNATURE);
		ScheduleImpl[] result;

		try {
			result =
				(ScheduleImpl[]) GenericPersistence.getInstance()
					.retrieveAllObjects(
					ScheduleImpl.class);
			for (int ii = 0; ii < result.length; ++ii) {
				result[ii].setExecutionExemptions(
					getExemptionsForSchedule(result[ii]));
			}
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not retrieve schedules from database. Reason: {0}", new Object[] {pea});
				
			AdminPersistenceException ape =
				new AdminPersistenceException("Unable to retrieve schedules from database", pea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Get all exemptions for a given schedule from persistence. This method does not depend on a link 
	 * between a schedule and an exemption object.
	 * 
	 * @param schedule a non-null schedule
	 * @return an array of all persisted exemptions for the given schedule or an empty array
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	private ExecutionExemptionImpl[] getExemptionsForSchedule(Schedule schedule)
		throws AdminPersistenceException {
		final String SIGNATURE = "getExemptionsForSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[] { schedule });
		ExecutionExemptionImpl[] result;

		try {
			result =
				(ExecutionExemptionImpl[]) GenericPersistence.getInstance()
					.retrieveObjects(
					ExecutionExemptionImpl.class,
					new Object[] { schedule.getId().toHexString()});

			for (int ii = 0; ii < result.length; ++ii) {
				// Links each loaded exemption back to this schedule instance; persisted rows hold
				// only the schedule ID.
				result[ii].setSchedule(schedule);
			}
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not retrieve exemptions for schedule {0} from database. Reason: {1}", new Object[] {
				schedule.getId(),
				pea });
				
			AdminPersistenceException ape =
				new AdminPersistenceException(
					new StringBuffer()
						.append("Unable to retrieve exemptions for schedule ")
						.append(schedule.getId())
						.append(" from database")
						.toString(),
					pea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Persist all added and delete the removed (since last persistence) exemption for the given schedule 
	 * from persistence.
	 * 
	 * @param schedule a non-null schedule
	 * @return whether the exemptions could be persisted successfully
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	private boolean persistExemptionsForSchedule(ScheduleImpl schedule)
		throws AdminPersistenceException {
		final String SIGNATURE = "persistExemptionsForSchedule(ScheduleImpl)";
		TRACE.entering(SIGNATURE, new Object[] { schedule });
		boolean result = true;

		// Delete the removed
		result &= deleteExemptions(schedule.getRemovedExemptions());

		// Persist the added for the given schedule
		persistExemptions(schedule.getAddedExemptions());

		// Reset the lists of changed exemptions
		schedule.clearChangedExemptions();

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Delete all exemptions for the given schedule from persistence. 
	 * 
	 * @param schedule a non-null schedule
	 * @return whether the exemption could be deleted successfully
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	private boolean deleteExemptionsForSchedule(Schedule schedule)
		throws AdminPersistenceException {
		final String SIGNATURE = "deleteExemptionsForSchedule(Schedule)";
		TRACE.entering(SIGNATURE, new Object[] { schedule });
		boolean result =
			deleteExemptions(
				(ExecutionExemptionImpl[]) schedule
					.getExecutionExemptions());
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Persist the given exemptions to persistence. 
	 * 
	 * @param exemptions an non-null array of exemptions
	 * @return whether the exemptions could be persisted successfully
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	private boolean persistExemptions(ExecutionExemptionImpl[] exemptions)
		throws AdminPersistenceException {
		final String SIGNATURE =
			"persistExemptions(ExecutionExemptionImpl[])";
		TRACE.entering(SIGNATURE, new Object[] { exemptions });

		try {
			GenericPersistence.getInstance().persistObjects(exemptions);
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not persist exemptions. Reason: {0}", new Object[] {
				pea });

			AdminPersistenceException ape = new AdminPersistenceException("Unable to persist exemptions", pea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, new Boolean(true));
		return true;
	}

	/**
	 * Delete the given exemptions from persistence. 
	 * 
	 * @param exemptions an non-null array of exemptions
	 * @return whether the exemptions could be deleted successfully
	 * @throws AdminPersistenceException in case of persistence problems
	 */
	private boolean deleteExemptions(ExecutionExemptionImpl[] exemptions)
		throws AdminPersistenceException {
		final String SIGNATURE =
			"deleteExemption(ExecutionExemptionImpl[])";
		TRACE.entering(SIGNATURE, new Object[] { exemptions });

		boolean result = false;
		try {
			// Reports false when fewer rows were deleted than requested, for example when some
			// were never stored. An empty array gives true.
			result =
				GenericPersistence.getInstance().deleteObjects(exemptions)
					== exemptions.length;
		} catch (PersistenceException pea) {
			TRACE.catching(SIGNATURE, pea);
			TRACE.errorT(SIGNATURE, "Could not delete exemptions from DB. Reason: {0}", new Object[] {
				pea });

			AdminPersistenceException ape = new AdminPersistenceException("Unable to delete exemptions from database", pea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}

	/**
	 * Begin a transaction
	 * 
	 * @return the ticket
	 * @throws AdminPersistenceException if the transaction cannot be started
	 */
	private TxTicket beginTransaction() throws AdminPersistenceException {
		final String SIGNATURE = "beginTransaction()";
		TRACE.entering(SIGNATURE);
		TxTicket ticket = null;

		try {
			// Only a transaction started here gets a ticket. Inside an existing transaction, null
			// is returned and commit and rollback leave that transaction to its owner.
			if (!TxManagerFactory
				.getInstance()
				.getTxManager()
				.isTransactionActive()) {
				ticket =
					TxManagerFactory
						.getInstance()
						.getTxManager()
						.beginTransaction();
			}
		} catch (TxManagerException tea) {
			TRACE.catching(SIGNATURE, tea);

			AdminPersistenceException ape =
				new AdminPersistenceException("Unable begin transaction", tea);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		}

		TRACE.exiting(SIGNATURE, ticket);
		return ticket;
	}

	/**
	 * Commit a certain transaction
	 * 
	 * @param ticket the transaction to commit
	 * @throws AdminPersistenceException if the transaction cannot be committed
	 */
	private void commitTransaction(TxTicket ticket)
		throws AdminPersistenceException {
		final String SIGNATURE = "commitTransaction(TxTicket)";
		TRACE.entering(SIGNATURE, new Object[] { ticket });

		if (ticket != null) {
			try {
				TxManagerFactory.getInstance().getTxManager().commit(ticket);
			} catch (TxManagerException tea) {
				TRACE.catching(SIGNATURE, tea);

				AdminPersistenceException ape =
					new AdminPersistenceException("Unable to commit transaction", tea);
				TRACE.throwing(SIGNATURE, ape);
				throw ape;
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	/**
	 * Rollback a certain transaction
	 * 
	 * @param ticket the transaction to rollback
	 * @throws AdminPersistenceException if the transaction cannot be rolled back
	 */
	private void rollbackTransaction(TxTicket ticket)
		throws AdminPersistenceException {
		final String SIGNATURE = "rollbackTransaction(TxTicket)";
		TRACE.entering(SIGNATURE, new Object[] { ticket });

		if (ticket != null) {
			try {
				TxManagerFactory.getInstance().getTxManager().rollback(ticket);
			} catch (TxManagerException tea) {
				TRACE.catching(SIGNATURE, tea);

				AdminPersistenceException ape =
					new AdminPersistenceException("Unable to roll back transaction", tea);
				TRACE.throwing(SIGNATURE, ape);
				throw ape;
			}
		}

		TRACE.exiting(SIGNATURE);
	}
}
