package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Reads and updates rows of XI_AF_PROF_PERF_AC over JDBC. Every SQLException leaves these methods
 * wrapped in a ProfileException that keeps the original as its cause and repeats its SQL state,
 * error code and message.
 */
public class DataAccess
{

    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
    /**
     * Set again at the start of every update call and read by its commit and rollback steps. Only
     * the most recent call's value is kept, and all calls on the same instance share it.
     */
    private boolean isGlobalTransaction = false;

    /**
     * SELECT FROM XI_AF_PROF_PERF_AC: All profiling data with the given period type and within the given timeframe are returned.
     * 
     * @param periodType the period type; if null, null is returned.
     * @param beginTime the begin timestamp; if null, null is returned.
     * @param endTime the end timestamp; if null, null is returned.
     * @param strictPeriodStartEndCheck set to true: All profiling data, whose BEGIN_TIMESTAMP and END_TIMESTAMP are within the given timeframe - otherwise all profiling data, which match partially with the given timeframe.
     * @return a PerformanceAccumulatorObject array, null if no Performance-Accumulators exist for the given period type and within the given timeframe.
     * @throws ProfileException if method fails.
     */
    public PerformanceAccumulatorObject[] selectPerformanceAccumulator(final PeriodType periodType, final Timestamp beginTime, final Timestamp endTime, final boolean strictPeriodStartEndCheck) throws ProfileException
    {
        // Define a signature for the tracing
        final String SIGNATURE = "selectPerformanceAccumulator( PeriodType, Timestamp, Timestamp )";
        TRACE.entering(SIGNATURE);
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1}; endPeriod: {2}; strictPeriodStartEndCheck: {3}", new Object[] {periodType, beginTime, endTime, Boolean.valueOf(strictPeriodStartEndCheck)});

        // Default return value is null if no data are selected. -> null indicates: DB has no corresponding data.
        PerformanceAccumulatorObject[] performanceAccumulatorDataArray = null;

        // We cannot select if the period type is null.
        if (periodType == null)
        {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // We cannot select if there is no begin timestamp given.
        if (beginTime == null)
        {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // We cannot select if there is no end timestamp given.
        if (endTime == null)
        {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // Define the connection, statement and result set variables.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // The outer try catches SQLExceptions thrown by close() in the inner finally and turns
        // them into a ProfileException as well. If close() fails after a successful read, the
        // selected data is lost.
        try
        {
            try
            {
                // 1. Get the JDBC connection and prepare the statement.
                connection = getConnection();

                // 2. Prepare the SQL select statement. Depending on the strictPeriodStartEndCheck flag the WHERE statement varies.
                final String query;
                if (strictPeriodStartEndCheck)
                {
                    // All profiling data, whose BEGIN_TIMESTAMP and END_TIMESTAMP are within the given timeframe.

                    query = "SELECT HASH, PROCESSING_HASH, RETRY, " + "MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, " + "MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, " + "MESSAGE_COUNTER, METADATA," + "BEGIN_TIMESTAMP," + "END_TIMESTAMP " + "FROM XI_AF_PROF_PERF_AC " + "WHERE (PERIOD_TYPE = ?) " + "AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?)";
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setInt(1, periodType.getPeriodTypeValue());
                    preparedStatement.setTimestamp(2, beginTime);
                    preparedStatement.setTimestamp(3, endTime);
                }
                else
                {
                    // All profiling data, which match partially with the given time frame.

                    query = "SELECT HASH, PROCESSING_HASH, RETRY, " + "MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, " + "MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE," + "MESSAGE_COUNTER, METADATA," + "BEGIN_TIMESTAMP," + "END_TIMESTAMP " + "FROM XI_AF_PROF_PERF_AC " + "WHERE (PERIOD_TYPE = ?) AND (    "
                            + "(BEGIN_TIMESTAMP >= ? AND BEGIN_TIMESTAMP <= ?)" + "      OR (END_TIMESTAMP >= ? AND END_TIMESTAMP <= ?)" + "      OR (BEGIN_TIMESTAMP <= ? AND END_TIMESTAMP >= ?) " + ")";
                    // Non-strict mode matches any row that overlaps the window: it begins inside
                    // it, ends inside it, or spans it completely. For a window of 10:00-11:00, a
                    // row of 09:30-10:15 matches the second clause and a row of 09:00-12:00
                    // matches the third. Placeholders 2 to 7 alternate begin and end in that
                    // clause order, so reordering the OR terms means rebinding them.
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setInt(1, periodType.getPeriodTypeValue());
                    preparedStatement.setTimestamp(2, beginTime);
                    preparedStatement.setTimestamp(3, endTime);
                    preparedStatement.setTimestamp(4, beginTime);
                    preparedStatement.setTimestamp(5, endTime);
                    preparedStatement.setTimestamp(6, beginTime);
                    preparedStatement.setTimestamp(7, endTime);
                }

                // 3. Execute the statement and iterate over the result set (perf ACs).
                resultSet = preparedStatement.executeQuery();

                final ArrayList<PerformanceAccumulatorObject> performanceAccumulatorDataList = new ArrayList<PerformanceAccumulatorObject>();

                while (resultSet.next())
                {
                    // 3a. If we search for partial timeframe the timeframe from DB is taken else we use the timeframe from parameters.

                    Interval interval;
                    // In strict mode each object carries the requested window, not the row's own
                    // timestamps. A row stored as 10:00-10:15 and fetched with 10:00-11:00 gets
                    // the interval 10:00-11:00.
                    if (strictPeriodStartEndCheck)
                    {
                        interval = new Interval(beginTime, endTime);
                    }
                    else
                    {
                        interval = new Interval(resultSet.getTimestamp("BEGIN_TIMESTAMP"), resultSet.getTimestamp("END_TIMESTAMP"));
                    }

                    // PERIOD_TYPE and RETRY are not read from the row. The period type comes from
                    // the argument, which equals the row value through the WHERE clause. Rows with
                    // any RETRY value are returned.
                    final PerformanceAccumulatorObject performanceAccumulator = new PerformanceAccumulatorObject(resultSet.getBytes("HASH"), resultSet.getBytes("PROCESSING_HASH"), periodType, interval, resultSet.getInt("MAX_RETRY_COUNTER"), resultSet.getInt("MIN_RETRY_COUNTER"), resultSet.getFloat("AVG_RETRY_COUNTER"), resultSet.getLong("MAX_MESSAGE_SIZE"), resultSet.getLong("MIN_MESSAGE_SIZE"), resultSet.getLong("AVG_MESSAGE_SIZE"), resultSet.getLong("MESSAGE_COUNTER"), resultSet.getBytes("METADATA"));

                    performanceAccumulatorDataList.add(performanceAccumulator);
                }

                // An empty result gives null, not an empty array. The finally block still runs and
                // closes the result set, statement and connection.
                if (performanceAccumulatorDataList.isEmpty()) return null;

                performanceAccumulatorDataArray = performanceAccumulatorDataList.toArray(new PerformanceAccumulatorObject[performanceAccumulatorDataList.size()]);
            }
            catch (SQLException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

                final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            finally
            {
                // 4. Return the used resources holding the result set, the statement and the JDBC connection.
                if (null != resultSet) resultSet.close();
                // Resources are closed in the reverse order of acquisition: result set, then
                // statement, then connection.
                if (null != preparedStatement) preparedStatement.close();
                if (null != connection) connection.close();
            }
        }
        catch (SQLException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

            final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        TRACE.exiting(SIGNATURE);
        return performanceAccumulatorDataArray;
    }

    /**
     * UPDATE XI_AF_PROF_PERF_AC: Updates the data given by the PerformanceAccumulatorObject.
     * 
     * @param performanceAccumulator the PerformanceAccumulatorObject; must not be null.
     * @throws ProfileException if method fails.
     */
    public void updatePerformanceAccumulator(final PerformanceAccumulatorObject performanceAccumulator) throws ProfileException
    {
        final String SIGNATURE = "updatePerformanceAccumulator( PerformanceAccumulatorObject )";
        // The argument is traced before the null check, so a null accumulator still appears in the
        // entry trace.
        TRACE.debugT(SIGNATURE, "Entered Performance-Accumulator: {0}.", new Object[] {performanceAccumulator});

        // Unlike the select, a null argument is an error here and raises a ProfileException
        // instead of returning null.
        if (performanceAccumulator == null)
        {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Performance-Accumulator == NULL.");
            final ProfileException e = new ProfileException("updatePerformanceAccumulator( PerformanceAccumulatorObject ). The Performance-Accumulator == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // Define the connection and statement variables.
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try
        {
            // When a global transaction is active, auto-commit is left as it is, and commit and
            // rollback are left to that transaction. Otherwise this method runs its own local
            // transaction.
            isGlobalTransaction = isGlobalTransaction();

            try
            {
                // 1. Get the JDBC connection and ...
                connection = getConnection();

                // The WHERE clause needs the full key: both hashes, RETRY, period type and exact
                // begin and end timestamps. An accumulator whose interval was replaced by the
                // requested window in a strict select updates only the row whose stored timestamps
                // equal that window.
                final String query = "UPDATE XI_AF_PROF_PERF_AC SET " + "MAX_RETRY_COUNTER = ?, MIN_RETRY_COUNTER = ?, AVG_RETRY_COUNTER = ?, " + "MAX_MESSAGE_SIZE = ?, MIN_MESSAGE_SIZE = ?, AVG_MESSAGE_SIZE = ?, " + "MESSAGE_COUNTER = ?, " + "METADATA = ? " + "WHERE (HASH = ?) AND (PROCESSING_HASH = ?) AND (RETRY = ?) " + "AND (PERIOD_TYPE = ?) " + "AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?)";

                // 2. ... prepare the update statement.
                if (!isGlobalTransaction) connection.setAutoCommit(false);
                preparedStatement = connection.prepareStatement(query);

                // 3. Set the PreparedStatement values and update the table.
                preparedStatement.setInt(1, performanceAccumulator.getMaxRetryCounter()); // UPDATE: MAX_RETRY_COUNTER
                preparedStatement.setInt(2, performanceAccumulator.getMinRetryCounter()); // UPDATE: MIN_RETRY_COUNTER
                preparedStatement.setFloat(3, performanceAccumulator.getAvgRetryCounter()); // UPDATE: AVG_RETRY_COUNTER
                preparedStatement.setLong(4, performanceAccumulator.getMaxMessageSize()); // UPDATE: MAX_MESSAGE_SIZE
                preparedStatement.setLong(5, performanceAccumulator.getMinMessageSize()); // UPDATE: MIN_MESSAGE_SIZE
                preparedStatement.setLong(6, performanceAccumulator.getAvgMessageSize()); // UPDATE: AVG_MESSAGE_SIZE
                preparedStatement.setLong(7, performanceAccumulator.getMessageCounter()); // UPDATE: MESSAGE_COUNTER
                preparedStatement.setBytes(8, performanceAccumulator.getMetadata()); // UPDATE: METADATA

                preparedStatement.setBytes(9, performanceAccumulator.getHash()); // WHERE HASH =
                preparedStatement.setBytes(10, performanceAccumulator.getProcessingHash()); // AND PROCESSING_HASH =
                // Only rows with RETRY 0 are ever updated, although the select returns rows of
                // every RETRY value.
                preparedStatement.setInt(11, 0); // AND RETRY = 0
                preparedStatement.setInt(12, performanceAccumulator.getPeriodType().getPeriodTypeValue()); // AND PERIOD_TYPE =
                preparedStatement.setTimestamp(13, performanceAccumulator.getInterval().getBeginTimestamp()); // AND BEGIN_TIMESTAMP = ?
                preparedStatement.setTimestamp(14, performanceAccumulator.getInterval().getEndTimestamp()); // AND END_TIMESTAMP = ?

                // The update count is not checked. If no row matches the key, nothing changes and
                // the method returns normally.
                preparedStatement.executeUpdate();

                TRACE.debugT(SIGNATURE, "Updated Performance-Accumulator: {0}.", new Object[] {performanceAccumulator});

                // 4. Commit any changes to the database.
                if (!isGlobalTransaction) connection.commit();
            }
            catch (SQLException e)
            {
                // If anything failed then roll-back.
                try
                {
                    // If the rollback itself fails, its exception is thrown in place of the
                    // original one, and the original is neither logged nor attached.
                    if (!isGlobalTransaction) connection.rollback();
                }
                catch (SQLException eRollback)
                {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});

                    final ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

                final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            finally
            {
                // 5. Return the used resources holding the statement and the JDBC connection.
                if (null != preparedStatement) preparedStatement.close();
                // A failure in either close() here goes to the outer catch below, after any commit
                // has already happened.
                if (null != connection) connection.close();
            }
        }
        catch (SQLException e)
        {
            // If anything failed then roll-back.
            try
            {
                // This catch also receives failures from isGlobalTransaction() and from the closes
                // in the inner finally. The connection check skips the rollback when no connection
                // was obtained.
                if (null != connection && !isGlobalTransaction) connection.rollback();
            }
            catch (SQLException eRollback)
            {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});

                final ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

            final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }

}
