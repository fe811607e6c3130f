/*
 * Moves license usage data through database aggregation steps and deletes it once it is older than
 * the configured retention periods, with each database step in its own TxManager transaction.
 * aggregateAggregation first folds license message records up to the current time, then runs
 * daily, monthly and yearly aggregation. Each of those three reads a stored last-aggregation time
 * and returns early unless its LicenseUtil check says a new period has begun.
 * reorgLicenseDataEntries deletes old rows from every level and old messages in one transaction,
 * using cutoffs built from the durations stored by setPersistDurationValues, so that setter has to
 * run first. Two inner Runnables, built by the factory methods at the end, run database-loss
 * recovery once or cache aggregation in a loop on a thread the caller provides, and every failure
 * is traced and rethrown as LicenseException.
 */
package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.service.license.impl.DataAccess;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Timestamp;

/**
* Aggregates and reorganizes the license data.
*/
public class LicenseAggregationManager {	
	
	/**
	 * Identifier string handed to the Trace constructor below, so trace output from every method
	 * here, including the inner classes, is tagged with it.
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseAggregationManager.java#1 $";
	/**
	 * The outer class and both inner classes all use this one static logger.
	 */
	private final static Trace TRACE = new Trace( VERSION_ID );
	/**
	 * Built eagerly when the class loads, so getInstance never returns null and callers that go
	 * through it share the duration fields below.
	 */
	private static LicenseAggregationManager instance = new LicenseAggregationManager();
	//period for keeping data. Values are in ms.
	private long messagePersistDuration;
	/**
	 * Like messagePersistDuration above, this value is stored exactly as passed to
	 * setPersistDurationValues, with no unit conversion, so it must arrive in milliseconds. Both
	 * fields stay 0 until that setter runs.
	 */
	private long hourlyPersistDuration;
	/**
	 * Derived from a day count: 7 days becomes 7 * 24 * 3600 * 1000 = 604,800,000 ms.
	 */
	private long dailyPersistDuration;
	/**
	 * Derived from a month count at a fixed 31 days each: 2 months become 2 * 31 * 86,400,000 =
	 * 5,356,800,000 ms.
	 */
	private long monthlyPersistDuration;
	/**
	 * Derived from a year count at a fixed 366 days each: 1 year becomes 31,622,400,000 ms.
	 */
	private long yearlyPersistDuration;
	
	/**
	 * Returns the eagerly built shared instance. The inner-class factory methods are called on it
	 * to give the inner Runnables their enclosing object.
	 */
	public static LicenseAggregationManager getInstance() {
		return instance;
	}
	
	/** 
	 *  Aggregation method. 
	 *  <li> The entries from the License Message Database up to now are aggregated first into the
	     aggregatedLicense table, representing them in detail per Scenario Party sender and receiver,
	     correction level and time.
	    <li> The hourly entries in the aggregateLicense table are cummulated and maped to daily, monthly and yearly aggregated objects 
	     in the Aggregated License Database.  
	  
	 */
	public void aggregateAggregation() throws LicenseException {
		final String SIGNATURE = "aggregateAggregation()";

		TRACE.entering(SIGNATURE, new Object[0]);
		// Only the message step receives this timestamp. Each period step reads the clock again
		// itself, so their end times can be slightly later than this one.
		long now = System.currentTimeMillis();
		// Runs first, so messages recorded up to now are already folded in before the period steps
		// work. Each of the four calls commits its own transaction. If one throws, the exception
		// propagates, the later steps do not run, and the steps already committed stay committed.
		aggregateDBForPeriod(now);
		// Daily runs before monthly and yearly, so its commit is already in place when the longer
		// periods are aggregated.
		doDailyAggregation();
		doMonthlyAggregation();
		doYearlyAggregation();
		// Reached only when all four steps returned normally. A LicenseException from any step
		// skips this exiting trace.
		TRACE.exiting(SIGNATURE);
	}

	
	/** 
	* the method gets the last aggregation time for monthly aggregation 
	* and then executes the aggregation using the Data Access,
	* if the last aggregation for monthly data was in a different month then now.
	*/
	private void doMonthlyAggregation() throws LicenseException{
		final String SIGNATURE = "doMonthlyAggregation()";
		TRACE.entering(SIGNATURE, new Object[0]);
		//initiating transaction
		TransactionTicket transactionTicket = null;
		//Time in ms for the last aggregation.
		long lastAggTime =LicenseUtil.getLastAggregationTime(AggregationLevel.MONTHLY);
		// Timestamp is used only to render the millisecond value readably in the trace.
		TRACE.debugT(SIGNATURE, "Last aggregation monthly run: " + new Timestamp(lastAggTime));
		long now = System.currentTimeMillis();
		// If isNextMonth returns false, the method returns before any transaction is opened. No
		// exiting trace is written on this path.
		if(!LicenseUtil.isNextMonth(now, lastAggTime)) {
			return;	
		}
		// transactionTicket stays null if TxManager.required throws, and the null check in finally
		// depends on that to skip leaveLevel.
		try{
			//Starting transaction.			
			transactionTicket = TxManager.required();

	        // Aggregates the window from the last monthly run up to now at MONTHLY level.
	        // commitLevel on the next line runs only if this call returns normally.
	        DataAccess.getDataAccess().aggregateLicenseAggregation(lastAggTime,now, AggregationLevel.MONTHLY);
	        //Closing transaction.
	        TxManager.commitLevel(transactionTicket);						
		} catch (TxRollbackException e) {
			// The transaction is only marked rollback-only here; the level itself is left in
			// finally. If marking fails, that failure is wrapped and thrown in place of the
			// TxRollbackException, and the original is not attached to it.
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			// Reached only after the rollback mark succeeded. The original exception becomes the
			// cause of the LicenseException, so callers can reach the DataAccess failure through
			// getCause.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {
			// A TxException not matched by the branch above gets the same mark-then-rethrow
			// handling, with a different message prefix.
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
	            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch( Exception e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                 "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("Exception in Method: "
					+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Runs after success and after every catch path. If leaveLevel throws, the
			// LicenseException thrown here replaces whatever exception was already leaving a catch
			// block.
			if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE,
							"Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(),
							eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE
									+ ". Message: "
									+ eRollback.getLocalizedMessage()
									+ ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
			}
		}
		// Reached only after a successful commit and a successful leaveLevel.
		TRACE.exiting(SIGNATURE);
	}


	/** 
	* Method for parameters setting and transformation from days, or month to miliseconds for use 
	* in the reorgLicenseDataEntries() method. For calculations purpouses one month is
	* always 31 days and one years is always 366 days.
	* @param mssagePersistDuration persist duration for data in
	* License Message table.
	* @param hourlyPersistDuration persist duration for data in
	* Aggregated License table. 
	* @param dailyPersistDuration persist duration for data in
	* Aggregated License table.
	* @param monthlyPersistDuration persist duration for data in
	* Aggregated License table.
	* @param yearlyPersistDuration persist duration for data in
	* Aggregated License table.
	*/
	public void setPersistDurationValues(long mssagePersistDuration, long hourlyPersistDuration, long dailyPersistDuration, long monthlyPersistDuration, long yearlyPersistDuration){
		// The message and hourly durations are copied unchanged, so they must already be in
		// milliseconds, unlike the three converted below.
		this.messagePersistDuration =  mssagePersistDuration;
		this.hourlyPersistDuration =  hourlyPersistDuration;
		// The product starts from a long operand, so it is computed in long arithmetic and does
		// not wrap at the int range. For example, 30 days gives 2,592,000,000 ms, which is above
		// Integer.MAX_VALUE.
		this.dailyPersistDuration =  dailyPersistDuration * 24 * 3600 * 1000;
		// A month is fixed at 31 days whatever the calendar month, so the cutoff is never shorter
		// than the stated number of real months.
		this.monthlyPersistDuration =  monthlyPersistDuration * 31 * 24 * 3600 * 1000;
		// 366 days per year covers leap years in the same way. For example, 10 years give
		// 316,224,000,000 ms.
		this.yearlyPersistDuration =  yearlyPersistDuration * 366 * 24 * 3600 * 1000;	
	}

	/** 
	* the method gets the last aggregation time for yearly aggregation 
	* and then executes the aggregation using the Data Access,
	* if the last aggregation for yearly data was in a different year then now and it is not yet time for the yearly aggregation check to skip. 
	*/
	private void doYearlyAggregation() throws LicenseException{
		final String SIGNATURE = "doYearlyAggregation()";
		TRACE.entering(SIGNATURE, new Object[0]);
		//initiating transaction
		TransactionTicket transactionTicket = null;
		//Time in ms for the last aggregation.
		long lastAggTime =LicenseUtil.getLastAggregationTime(AggregationLevel.YEARLY);
		// Same readable rendering of the stored yearly timestamp as in the monthly step.
		TRACE.debugT(SIGNATURE, "Last aggregation yearly run: " + new Timestamp(lastAggTime));
		long now = System.currentTimeMillis();
		// Continues only when isNextYear is true and timeForYearlyAgg is false. Any other
		// combination returns before a transaction is opened and writes no exiting trace.
		if(!LicenseUtil.isNextYear(now, lastAggTime)|| LicenseUtil.timeForYearlyAgg(now, lastAggTime)) {
			return;	
		}
		try{
			//Starting transaction.			
			transactionTicket = TxManager.required();
	        // Same window logic as the monthly step: from the stored yearly time up to now, at
	        // YEARLY level, committed only if the call returns.
	        DataAccess.getDataAccess().aggregateLicenseAggregation(lastAggTime, now, AggregationLevel.YEARLY);
	        //Closing transaction.
	        TxManager.commitLevel(transactionTicket);						
		} catch (TxRollbackException e) {
			// Error handling matches doMonthlyAggregation branch for branch; only SIGNATURE in the
			// trace and exception texts differs.
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
	            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch( Exception e){
			// Unmatched failures, including any from TxManager.required, are wrapped without a
			// rollback mark, and leaveLevel runs only if a ticket was obtained.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                 "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("Exception in Method: "
					+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// As in the other methods, a failure while leaving the level overrides any exception
			// already in flight from the catch blocks.
			if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE,
							"Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(),
							eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE
									+ ". Message: "
									+ eRollback.getLocalizedMessage()
									+ ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
			}
		}
		// Not reached on the early return above or when any branch throws.
		TRACE.exiting(SIGNATURE);
	}

	
	/** 
 	* the method gets the last aggregation time for daily aggregation 
	* and then executes the aggregation using the Data Access,
	* if the last aggregation for daily data was in a different day then now.
	*/
	private void doDailyAggregation() throws LicenseException{
		final String SIGNATURE = "doDailyAggregation()";
		TRACE.entering(SIGNATURE, new Object[0]);
		//initiating transaction
		TransactionTicket transactionTicket = null;
		//Time in ms for the last aggregation.
		long lastAggTime =LicenseUtil.getLastAggregationTime(AggregationLevel.DAILY);
		TRACE.debugT(SIGNATURE, "Last aggregation daily run: " + new Timestamp(lastAggTime));
		long now = System.currentTimeMillis();
		// If isNextDay returns false, nothing is written and no transaction starts.
		// aggregateAggregation then moves straight on to the monthly check.
		if(!LicenseUtil.isNextDay(now, lastAggTime)) {
			return;	
		}
		try{
			//Starting transaction.			
			transactionTicket = TxManager.required();

	        // Window from lastAggTime to now at DAILY level, committed in its own transaction
	        // before the monthly and yearly steps run.
	        DataAccess.getDataAccess().aggregateLicenseAggregation(lastAggTime,now, AggregationLevel.DAILY);
	        //Closing transaction.
	        TxManager.commitLevel(transactionTicket);						
		} catch (TxRollbackException e) {
			// Same rollback-mark handling as the monthly step. A failure while marking hides the
			// original rollback exception.
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
	            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch( Exception e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                 "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("Exception in Method: "
					+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// leaveLevel runs only when required succeeded, whether the commit happened or not.
			if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE,
							"Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(),
							eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE
									+ ". Message: "
									+ eRollback.getLocalizedMessage()
									+ ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param endTime - is the till end time for the time interval
     *  aggregation of License Messages stored in a database.
	 * 
	 * The method will start a transaction and aggregates the License records
	 * up to the end time using the Data Access.
 	 */
	private void aggregateDBForPeriod( long endTime) throws LicenseException {
		final String SIGNATURE = "LicenseAggregationManager: aggregateDBForPeriod( long, long )";
        // Unlike the period steps, this method writes no entering or exiting trace. The end time
        // is logged at debug level instead.
        TRACE.debugT(SIGNATURE, "Entered End time: {0}.",
                     new Object[]{ new Timestamp( endTime)});
        // Declaring transaction.
        TransactionTicket transactionTicket = null;
        // Fetched before the try, so if obtaining the DataAccess throws, the exception leaves
        // unwrapped and no transaction has been opened yet.
        DataAccess dataAccess = DataAccess.getDataAccess();
        try {
            // Starting transaction.
            transactionTicket = TxManager.required();

            // Folds every license message record up to endTime. No lower bound is passed here,
            // unlike the period steps, which pass lastAggTime.
            dataAccess.aggregateLicenseMsgDBMessages(endTime);
            // Closing transaction.
            TxManager.commitLevel(transactionTicket);
        } catch (TxRollbackException e) {
            // Marks the transaction rollback-only before finally leaves the level. A failure while
            // marking becomes the thrown exception.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
            } catch (Exception eRollback) {
                TRACE.catching(SIGNATURE, eRollback );
                TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    eRollback.getLocalizedMessage(), eRollback.toString() });
                final LicenseException exRollback = new LicenseException("Exception in Method: "
                        + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
                        + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE,
                    "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                    new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (TxException e) {
            // Same handling for a TxException not caught by the branch above.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
            } catch (Exception eRollback) {
                TRACE.catching(SIGNATURE, eRollback );
                TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
                    eRollback.getLocalizedMessage(), eRollback.toString() });
                final LicenseException exRollback = new LicenseException("Exception in Method: "
                        + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: "
                        + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE,
                    "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                         new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE,
                         "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                         new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("Exception in Method: "
                                                          + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
                                                          + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // Ends the level whenever required returned a ticket, and a failure here overrides any
            // exception already propagating.
            if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(), eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
            }
        }
    }

	/**
	 * The method deletes all data, which are older than the configured
	 * persistence durations, from the aggregation tables and
	 * the license message table.
	 */
	public void reorgLicenseDataEntries() throws LicenseException {
		final String SIGNATURE = "LicenseAggregationManager: reorgDataEntries()";
		TRACE.debugT(SIGNATURE, "Entered without values.");
		// One clock reading feeds every cutoff below, so all five deletes measure age from the
		// same instant.
		long now = System.currentTimeMillis();
		TransactionTicket transactionTicket = null;
		try {
			// Unlike aggregateDBForPeriod, the DataAccess lookup sits inside the try, so a failure
			// there is wrapped by the general catch.
			DataAccess dataAccess = DataAccess.getDataAccess();
			// A single transaction covers all five deletes, so they are committed together or not
			// at all by this call.
			transactionTicket = TxManager.required();
			TRACE.debugT(SIGNATURE, "Deleting Scenario Hourly data");
			// The cutoff is now minus the stored duration. With hourlyPersistDuration at
			// 86,400,000 and now at 1,000,000,000,000, rows older than 999,913,600,000 are
			// targeted. If setPersistDurationValues has not run, every duration is 0 and each
			// cutoff equals now.
			dataAccess.deleteOldAggregationObjects(AggregationLevel.HOURLY, new Timestamp(now - (hourlyPersistDuration)));
            TRACE.debugT(SIGNATURE, "Deleting Scenario DAILY data");
			// Day-based retention converted by the setter. For example, 7 days move the cutoff
			// back 604,800,000 ms.
			dataAccess.deleteOldAggregationObjects(AggregationLevel.DAILY, new Timestamp(now - (dailyPersistDuration)));
            TRACE.debugT(SIGNATURE, "Deleting Scenario MONTHLY data");
			dataAccess.deleteOldAggregationObjects(AggregationLevel.MONTHLY, new Timestamp(now - (monthlyPersistDuration)));
            TRACE.debugT(SIGNATURE, "Deleting Scenario YARLY data");
			// Yearly retention uses the 366-day conversion from the setter.
			dataAccess.deleteOldAggregationObjects(AggregationLevel.YEARLY, new Timestamp(now - (yearlyPersistDuration)));
			TRACE.debugT(SIGNATURE, "Deleting data from XI_AF_LIC_MSG older than 24 hours");
			// The cutoff here comes only from messagePersistDuration, taken as milliseconds.
			dataAccess.deleleOldMessages(new Timestamp(now - (messagePersistDuration)));
			// close transaction
			TxManager.commitLevel(transactionTicket);
		} catch (TxRollbackException e) {
			// Reached with commitLevel skipped, so none of the five deletes was committed by this
			// call. The transaction is marked rollback-only before leaveLevel ends it.
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[]{e.getLocalizedMessage(), e.toString()});
            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} catch (TxException e) {
			try {
				TxManager.setRollbackOnly();
				TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
			} catch (Exception eRollback) {
				TRACE.catching(SIGNATURE, eRollback );
				TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
						eRollback.getLocalizedMessage(), eRollback.toString() });
				final LicenseException exRollback = new LicenseException(
						"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}			
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
	            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;
        } catch( Exception e){
			// Any other failure in the deletes or in the DataAccess lookup is wrapped here without
			// a rollback mark.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE,
                 "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                 new Object[]{e.getLocalizedMessage(), e.toString()});
			final LicenseException ex = new LicenseException("Exception in Method: "
					+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
					+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Ends the transaction level opened above. An exception here replaces one already
			// thrown by a catch branch.
			if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
				try {
					TxManager.leaveLevel(transactionTicket);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE,
							"Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(),
							eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE
									+ ". Message: "
									+ eRollback.getLocalizedMessage()
									+ ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
			}
		}
		// Reached only after all five deletes committed and the level was left normally.
		TRACE.exiting(SIGNATURE);
	}
	/** The inner class is responsible for running the recovery of the runtime. <br>
	 *	The logic is in a separate class to allow it to be run in its own thread.
	 */
	class RecoverFromDBLossRunner implements  Runnable{
		/** The last registered server start time.   */
		private long serverStartupTime;
		/** The node which is starting.   */
		private int nodeID;
				
		/**
		 * Stores the two values that recover passes to DataAccess. As a non-static inner class it
		 * also needs an enclosing LicenseAggregationManager, which getRecoverFromDBLossRunner
		 * supplies.
		 */
		public  RecoverFromDBLossRunner (long serverStartupTime, int nodeID ){
			this.nodeID = nodeID;
			this.serverStartupTime = serverStartupTime;		
		}
		
		/**
		 * Builds a fresh runner from the given values. It must be called on an existing runner,
		 * whose own fields it does not use.
		 */
		public  RecoverFromDBLossRunner getInstance (long serverStartupTime, int nodeID){
			return  new RecoverFromDBLossRunner(serverStartupTime, nodeID);
		}

		/**
		 * Runnable.run cannot throw checked exceptions, so a LicenseException from recover is
		 * traced and rethrown wrapped in RuntimeException, which ends the executing thread's run
		 * with that exception.
		 */
		public void run() {
			final String SIGNATURE = "LicenseRuntime.RecoverFromDBLossRunner.run()";
			try {
				recover();
			} catch (LicenseException e) {
				// The failure has already been traced inside recover, so it appears in the trace
				// twice before being wrapped.
				TRACE.traceThrowable(500,
						"LicenseRuntime.RecoverFromDBLossRunner.run()"
								+ "Exception at DB level messages aggregation. ", e);
				throw new RuntimeException(e);
			}
		}
		/* 
		 * Recovers the license runtime data of the node after a database loss.
		 */
		 
		protected void recover() throws LicenseException {
			final String SIGNATURE = "LicenseRuntime.RecoverFromDBLossRunner.recover()";
			// declaring transaction
			TransactionTicket transactionTicket = null;
			// Fetched before the try, so a failure obtaining it escapes without a LicenseException
			// wrapper and no transaction is left open.
			DataAccess dataAccess = DataAccess.getDataAccess();
			
			try {

				// starting transaction
				transactionTicket = TxManager.required();

				// Recovery for this node and start time runs in one transaction and is committed
				// only if recoverFromDBLoss returns normally.
				dataAccess.recoverFromDBLoss(serverStartupTime, nodeID);
				// close transaction
				TxManager.commitLevel(transactionTicket);
			} catch (TxRollbackException e) {
				// Same rollback-mark handling as the outer class. A failure while marking replaces
				// the original exception.
				try {
					TxManager.setRollbackOnly();
					TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(), eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}			
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
	                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                new Object[]{e.getLocalizedMessage(), e.toString()});
	            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (TxException e) {
				try {
					TxManager.setRollbackOnly();
					TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(), eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}			
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
		            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
		                 new Object[]{e.getLocalizedMessage(), e.toString()});
				final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
		                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
	        } catch( Exception e){
				// Other failures are wrapped into LicenseException, which run then wraps again in
				// RuntimeException.
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
                     "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                     new Object[]{e.getLocalizedMessage(), e.toString()});
				final LicenseException ex = new LicenseException("Exception in Method: "
						+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
						+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				// Leaves the level whenever a ticket was obtained, overriding any exception in
				// flight if leaving fails.
				if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
					try {
						TxManager.leaveLevel(transactionTicket);
					} catch (Exception eRollback) {
						TRACE.catching(SIGNATURE, eRollback );
						TRACE.errorT(SIGNATURE,
								"Exception - Message: {0}; To-String: {1}.", new Object[] {
								eRollback.getLocalizedMessage(),
								eRollback.toString() });
						final LicenseException exRollback = new LicenseException(
								"Exception in Method: " + SIGNATURE
										+ ". Message: "
										+ eRollback.getLocalizedMessage()
										+ ". To-String: " + eRollback.toString(),
								eRollback);
						TRACE.throwing(SIGNATURE, exRollback);
						throw exRollback;
					}
				}
			}
		}
	}
					
	
	/**
	 *  Inner class used to start a thread to aggregate runtime data. 
	 *  The agregation is done in a separate transaction. 
	 */
	class RuntimeDataAggregator implements Runnable {
		/**
		 * volatile, so a write from another thread would be seen by the loop in run, which checks
		 * this flag before each pass. It starts true.
		 */
		private volatile boolean running = true;
		/**
		 * Default of 5 * 60 * 1000 = 300,000 ms. The only constructor overwrites it with the
		 * caller's value.
		 */
		private long runPeriod = 5*60*1000; //5 minutes

		public RuntimeDataAggregator( long runPeriod) {
			this.runPeriod = runPeriod;
			// setName acts on the thread that constructs this object, which is the caller of
			// getRuntimeDataAggregator, not whichever thread later executes run.
			Thread.currentThread().setName(
					"LicenseAggregationManager.RuntimeDataAggregator");
		}
		
		/**
		 *  Aggregates the runtime cache data periodically, every runPeriod ms.
		 */
		public void run() {
			final String SIGNATURE = "LicenseRuntime.RuntimeDataAggregator.run()";
			// Each pass aggregates first and then sleeps runPeriod ms. With 300,000 ms, a pass
			// starts about every five minutes plus the time the aggregation itself takes.
			while(running){
				try{
					// If this throws, the sleep on the next line is skipped, so the next pass
					// starts right after the failure is traced.
					aggregateRuntime();
					ThreadUtil.safeSleep(runPeriod);
				}catch (OutOfMemoryError e) { throw e;
				}catch (ThreadDeath e) { throw e;
				}catch (Throwable e) {
					// Any other Throwable is traced and swallowed so the loop keeps going.
					// OutOfMemoryError and ThreadDeath are rethrown above and end the thread.
					TRACE.catching(SIGNATURE
							+ "License Data Runtime Aggregation Error." , e);
				}				
				
			}			
		}
		
		/** Aggregate Cache Runtime Data */
		public void aggregateRuntime() throws LicenseException {

			final String SIGNATURE = "aggregateRuntime()";
			TRACE.entering(SIGNATURE, new Object[0]);
			// Stays null if required throws, so finally leaves no level it never entered.
			TransactionTicket transactionTicket = null;
			try {
				//Starting transaction.    
				transactionTicket = TxManager.required();
		        // Aggregates the runtime cache data into the database inside this call's own
		        // transaction, committed only when the call returns normally.
		        DataAccess.getDataAccess().aggregateCacheLicenseRuntime();
		        //Closing transaction.
		        TxManager.commitLevel(transactionTicket);						
			} catch (TxRollbackException e) {
				// Rollback mark before finally leaves the level. A failure while marking becomes
				// the thrown exception.
				try {
					TxManager.setRollbackOnly();
					TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(), eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}			
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
	                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
	                new Object[]{e.getLocalizedMessage(), e.toString()});
	            final LicenseException ex = new LicenseException("TxRollbackException in Method: " + SIGNATURE
	                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);			
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (TxException e) {
				try {
					TxManager.setRollbackOnly();
					TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
				} catch (Exception eRollback) {
					TRACE.catching(SIGNATURE, eRollback );
					TRACE.errorT(SIGNATURE, "Exception - Message: {0}; To-String: {1}.", new Object[] {
							eRollback.getLocalizedMessage(), eRollback.toString() });
					final LicenseException exRollback = new LicenseException(
							"Exception in Method: " + SIGNATURE + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}			
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
		            "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
		                 new Object[]{e.getLocalizedMessage(), e.toString()});
				final LicenseException ex = new LicenseException("TxException in Method: " + SIGNATURE
		                    + ". Thrown by any problem related to the DataAccess. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch( Exception e){
				// Wrapped failures propagate to run, which traces them and keeps looping.
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
                     "Exception: thrown by a general exception related to different reason. Message: {0}; To-String: {1}.",
                     new Object[]{e.getLocalizedMessage(), e.toString()});
				final LicenseException ex = new LicenseException("Exception in Method: "
						+ SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: "
						+ e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				// Leaves the transaction level on every path that obtained a ticket.
				if (transactionTicket != null) { //pruefen, ob Transaktion erzeugt wurde.
					try {
						TxManager.leaveLevel(transactionTicket);
					} catch (Exception eRollback) {
						TRACE.catching(SIGNATURE, eRollback );
						TRACE.errorT(SIGNATURE,
								"Exception - Message: {0}; To-String: {1}.", new Object[] {
								eRollback.getLocalizedMessage(),
								eRollback.toString() });
						final LicenseException exRollback = new LicenseException(
								"Exception in Method: " + SIGNATURE
										+ ". Message: "
										+ eRollback.getLocalizedMessage()
										+ ". To-String: " + eRollback.toString(),
								eRollback);
						TRACE.throwing(SIGNATURE, exRollback);
						throw exRollback;
					}
				}
			}
			// Written only after a successful commit and leaveLevel.
			TRACE.exiting(SIGNATURE);
		}
	}	
	/** returns new instance of RecoverFromDBLossRunner */
	public RecoverFromDBLossRunner getRecoverFromDBLossRunner(long timestamp, int nodeID) {
		// Inner classes need an enclosing instance, and calling this on getInstance provides it.
		// The runner is returned unstarted.
		return new RecoverFromDBLossRunner(timestamp, nodeID);	
	}
	/** returns new instance of RuntimeDataAggregator */
	public RuntimeDataAggregator getRuntimeDataAggregator(long runPeriod) {
		// The constructor runs on the calling thread, so that thread is the one renamed. Starting
		// the Runnable on a thread is left to the caller.
		return new RuntimeDataAggregator(runPeriod);
	}
}
