package com.sap.aii.af.service.license;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.license.impl.DataAccess;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.services.licensing.LicensingRuntimeInterface;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class offers helper methods for the license service.
 * 
 */
public class LicenseUtil {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/license/LicenseUtil.java#1 $";

    /**
     * Trace.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * One day in milliseconds.
     */
    private static final long HOURS_PER_DAY = 86400000;

    /**
     * Formatter.
     */
    public static final SimpleDateFormat formatter =
    new SimpleDateFormat("yyyy-MM-dd");

    /**
     * This method tells you if the license plugin is enabled.
     * 
     * @return Flag defines if license is on or off.
     */
    public static boolean isLicenseOn() {
        return LicenseService.isLicenseOn();
    }

    /**
     * Application (cluster node) context.
     * 
     * @return Gets the container application context.
     */
    public static ApplicationServiceContext getApplicationCtx() {
        return LicenseService.getAppContext();
    }

    /**
     * Gives you the new time stamp (like original time), but faked aggregation
     * like Hourly, Daily, Monthly or Yearly Workload.
     * 
     * @param originalTime
     *            - timestamp that should be transformed
     * @param aggLevel
     *            - specifies the DB equivalent
     * @return new timestamp
     */
    public static long determineTimePerAggLevel(Timestamp originalTime,
    AggregationLevel aggLevel) {

        // Truncation is done in UTC, so day, month and year boundaries do not move with the
        // server's default time zone. Example: 2021-03-15T17:42:10.500Z at MONTHLY becomes
        // 2021-03-01T00:00:00.000Z.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long timeMillis = originalTime.getTime();

        calendar.setTimeInMillis(timeMillis);

        switch (aggLevel) {
        case DAILY:
            // set milliseconds and seconds to zero
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            // set minutes to zero
            calendar.set(Calendar.MINUTE, 0);

            // set the hour to zero
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            break;
        case MONTHLY:
            // set milliseconds and seconds to zero
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            // set minutes to zero
            calendar.set(Calendar.MINUTE, 0);

            // set the hour to zero
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            // set first day of month
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case YEARLY:
            // set milliseconds and seconds to zero
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.set(Calendar.SECOND, 0);

            // set minutes to zero
            calendar.set(Calendar.MINUTE, 0);

            // set the hour to zero
            calendar.set(Calendar.HOUR_OF_DAY, 0);

            // set first day of month
            calendar.set(Calendar.DAY_OF_MONTH, 1);

            // set beginning of the year
            calendar.set(Calendar.MONTH, 0);
            break;
        // HOURLY and other levels return the input time unchanged, with minutes and seconds kept.
        default:
            break;
        }

        // Calendar fields set above are combined here; every field is truncated before this single
        // recompute.
        return calendar.getTimeInMillis();
    }

    /**
     * Evaluates if aggregation entries of a specific level (Daily, Monthly,
     * Yearly) are eligible for update, based on the time elapsed since the
     * last aggregation timestamp of that level.
     * 
     * @param aggLevel
     *            - aggregation level (daily, monthly, yearly)
     * @param timestamp
     *            - last aggregation timestamp for that level
     * @return flag which says if the entries are eligible for update
     */
    public static boolean oldEntriesEligibleForUpdate(AggregationLevel aggLevel,
    long timestamp) {

        boolean result = false;
        long now = System.currentTimeMillis();

        switch (aggLevel) {
        // Daily entries qualify once more than 28 days have passed since their last aggregation
        // timestamp.
        case DAILY:
            if (isNextMonth(now, timestamp)) {
                result = true;
            }
            break;
        case MONTHLY:
            // Monthly entries qualify either after a full year or after the 90-day
            // yearly-aggregation window, so they are rechecked roughly every quarter.
            if (isNextYear(now, timestamp) || timeForYearlyAgg(now, timestamp)) {
                result = true;
            }
            break;
        case YEARLY:
            if (isNextYear(now, timestamp)) {
                result = true;
            }
            break;
        // HOURLY, and any other level, is never eligible here.
        default:
            break;
        }

        return result;
    }

    /**
     * Returns true if we enter a new day.
     * 
     * @param now
     *            - current timestamp
     * @param previous
     *            - last timestamp
     * @return returns true if next day
     */
    public static boolean isNextDay(long now, long previous) {

        // Strictly greater than one day in milliseconds: a gap of exactly 86,400,000 ms still
        // counts as the same day. This compares elapsed time, not calendar dates, so 23:59 to
        // 00:01 the next day is not a new day.
        if ((now - previous) > HOURS_PER_DAY) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if we enter a new month.
     * 
     * @param now
     *            - current timestamp
     * @param previous
     *            - last timestamp
     * @return returns true if next month
     */
    public static boolean isNextMonth(long now, long previous) {

        // A "month" here is any gap longer than 28 days (2,419,200,000 ms), whatever the calendar
        // month lengths. A negative gap, where previous lies after now, always yields false.
        if ((now - previous) > (28 * HOURS_PER_DAY)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true if we enter a new year.
     * 
     * @param now
     *            - current timestamp
     * @param previous
     *            - last timestamp
     * @return returns true if next year
     */
    public static boolean isNextYear(long now, long previous) {

        // Any gap longer than 365 days counts, so across a leap year the result turns true one day
        // before the same calendar date.
        if ((now - previous) > (365 * HOURS_PER_DAY)) {
            return true;
        }

        return false;
    }


    /**
     * Transforms the last day of the timestamp's month into a formatted string.
     * 
     * @param timestamp
     *        - timestamp which should be transformed
     * @return formatted date of the last day of the month
     */
    public static String convertCalendarToString(Timestamp timestamp) {

        // load in a calender instance the given date and time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp.getTime());

        // get the last day of month.
        calendar.set(Calendar.DAY_OF_MONTH,
        calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        Date date = calendar.getTime();

        // this is the return value.
        String returnDate = formatter.format(date);

        return returnDate;
    }


    /**
     * Transforms a time stamp into a formatted date string.
     * 
     * @param timestamp
     *        - timestamp that should be transformed
     * @return return the formated date string
     */
    public static String convertTimestampToString(Timestamp timestamp) {

        // this is the return value.
        String returnDate = formatter.format(timestamp);

        return returnDate;
    }

    /**
     * This method transforms a date string to a correct timestamp.
     * 
     * @param date
     *            - input date string
     * @return will be returned as a timestamp with the correct format
     * @throws ParseException
     *             if the formated data could not be generated
     */
    public static Timestamp parseTimestamp(String date) throws ParseException {

        // this is the return value (timestamp)
        Timestamp returnDate = new Timestamp(formatter.parse(date).getTime());

        return returnDate;
    }

    /**
     * This method returns the latest aggregation run for Daily, Monthly, Yearly.
     * 
     * @param aggLevel
     *            - aggregation level
     * @return timestamp in milliseconds
     * @throws LicenseException
     *             will be generated if database access fails.
     */
    public static long getLastAggregationTime(AggregationLevel aggLevel)
    throws LicenseException {

        final String SIGNATURE =
        "LicenseUtil.getLastAggregationTIme(AggregationLevel)";
        TransactionTicket transactionTicket = null;
        long lastAggregationRun = 0L;

        try {

            // Joins the current transaction or opens one. The ticket must be released by
            // leaveLevel in the finally block, on both the success and the failure paths.
            transactionTicket = TxManager.required();

            // HOURLY and other levels skip the database read and return 0L, which the exit trace
            // shows as the epoch.
            switch (aggLevel) {
            case DAILY:
                lastAggregationRun =
                DataAccess.getDataAccess().getLastAggregationRun(
                    AggregationLevel.DAILY);
                break;
            case MONTHLY:
                lastAggregationRun =
                DataAccess.getDataAccess().getLastAggregationRun(
                    AggregationLevel.MONTHLY);
                break;
            case YEARLY:
                lastAggregationRun =
                DataAccess.getDataAccess().getLastAggregationRun(
                    AggregationLevel.YEARLY);
                break;
            default:
                break;
            }

            TxManager.commitLevel(transactionTicket);
        } catch (final TxRollbackException e) {
            // The transaction is marked rollback-only before the error is wrapped. If marking
            // fails, that failure is thrown instead of the original exception.
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
            } catch (final Exception eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(
                    SIGNATURE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { eRollback.getLocalizedMessage(),
                    eRollback.toString() });
                final LicenseException exRollback =
                new LicenseException("Exception in Method: " + SIGNATURE
                    + ". Message: " + eRollback.getLocalizedMessage()
                    + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE
            .errorT(
                SIGNATURE,
                "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() });
            final LicenseException ex =
            new LicenseException(
                "TxRollbackException in Method: "
                + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. Message: "
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (final TxException e) {
            try {
                TxManager.setRollbackOnly();
                TRACE.debugT(SIGNATURE, "Cleaned rollback.", new Object[0]);
            } catch (final Exception eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(
                    SIGNATURE,
                    "Exception - Message: {0}; To-String: {1}.",
                    new Object[] { eRollback.getLocalizedMessage(),
                    eRollback.toString() });
                final LicenseException exRollback =
                new LicenseException("Exception in Method: " + SIGNATURE
                    + ". Message: " + eRollback.getLocalizedMessage()
                    + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE
            .errorT(
                SIGNATURE,
                "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() });
            final LicenseException ex =
            new LicenseException("TxException in Method: " + SIGNATURE
                + ". Thrown by any problem related to the DataAccess. "
                + "Message: " + e.getLocalizedMessage() + "; To-String: "
                + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (final Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE
            .errorT(
                SIGNATURE,
                "Exception: thrown by a general exception related to different reason. "
                + "Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() });
            final LicenseException ex =
            new LicenseException(
                "Exception in Method: "
                + SIGNATURE
                + ". Thrown by a general exception related to differend reasond. "
                + "Message: " + e.getLocalizedMessage() + "; To-String: "
                + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // A null ticket means TxManager.required() itself threw, so there is no level to
            // leave.
            if (transactionTicket != null) {
                try {
                    TxManager.leaveLevel(transactionTicket);
                } catch (final Exception eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(
                        SIGNATURE,
                        "Exception - Message: {0}; To-String: {1}.",
                        new Object[] { eRollback.getLocalizedMessage(),
                        eRollback.toString() });
                    final LicenseException exRollback =
                    new LicenseException("Exception in Method: "
                        + SIGNATURE + ". Message: "
                        + eRollback.getLocalizedMessage() + ". To-String: "
                        + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    // A throw from finally replaces any LicenseException already propagating from
                    // the catch blocks.
                    throw exRollback;
                }
            }
        }

        TRACE.exiting(SIGNATURE, aggLevel.value() + new Timestamp(
        lastAggregationRun));
        return lastAggregationRun;
    }

    /**
     * This method returns the aggregation level equivalent to the string.
     * 
     * @param value
     *            - string level
     * @return equivalent aggregation level.
     */
    public static AggregationLevel getAggregationLevel(String value) {
        final String SIGNATURE =
        "LicenseUtil: getAggregationLevel( String )";
        TRACE.debugT(SIGNATURE,
        "Entered with value: {0}", new Object[] { value });

        // Returns null for YEARLY and for any unknown string. Callers switching on the result
        // would hit a NullPointerException.
        AggregationLevel aggLevel = null;

        // A null value throws NullPointerException, because equals is called on the argument.
        if (value.equals(AggregationLevel.HOURLY.value())) {
            aggLevel = AggregationLevel.HOURLY;
        } else if (value.equals(AggregationLevel.DAILY.value())) {
            aggLevel = AggregationLevel.DAILY;
        } else if (value.equals(AggregationLevel.MONTHLY.value())) {
            aggLevel = AggregationLevel.MONTHLY;
        }

        return aggLevel;
    }


    /**
     * This method determines if the input value is an aggregation level value
     * or not.
     * 
     * @param aggValue
     *            - input aggregation value
     * @return flag
     */
    public static boolean isAggregationLevel(String aggValue) {
        final String SIGNATURE =
        "LicenseUtil: isAggregationLevel( String )";
        TRACE.debugT(SIGNATURE,
        "Entered with aggregation level value: {0}",
        new Object[] { aggValue });

        boolean isAggLevel = false;

        // Unlike getAggregationLevel, YEARLY is accepted here. A null argument throws
        // NullPointerException.
        if (aggValue.equals(AggregationLevel.HOURLY.value())
        || aggValue.equals(AggregationLevel.DAILY.value())
        || aggValue.equals(AggregationLevel.MONTHLY.value())
        || aggValue.equals(AggregationLevel.YEARLY.value())) {
            isAggLevel = true;
        }

        return isAggLevel;
    }

    /**
     * This method determines a specific offset per aggregation level.
     * 
     * @param aggLevel
     *            - aggregation level
     * @return offset for specific input aggregation level
     */
    public static long getOffsetPerAgglevel(AggregationLevel aggLevel) {

        long offset = 0;

        // Offsets are 1 day (86,400,000 ms), 30 days (2,592,000,000 ms) and 366 days
        // (31,622,400,000 ms). The L suffix keeps the multiplication in long. YEARLY yields 0.
        switch (aggLevel) {
        case HOURLY:
            offset = 1L * 24 * 60 * 60 * 1000;
            break;
        case DAILY:
            offset = 30L * 24 * 60 * 60 * 1000;
            break;
        case MONTHLY:
            offset = 366L * 24 * 60 * 60 * 1000;
            break;
        default:
            break;
        }

        return offset;
    }

    /**
     * This method starts the yearly agg. each 3 months.
     * 
     * @param now
     *            - current timestamp
     * @param previous
     *            - last timestamp
     * @return specifies if new timespan for yearly agg has entered
     */
    public static boolean timeForYearlyAgg(long now, long previous) {

        // Threshold is 90 days: 3 * 86,400,000 * 30 = 7,776,000,000 ms. The casts to long keep the
        // product in 64 bits; in int arithmetic it would overflow.
        if ((now - previous) > ((long) 3 * (long) HOURS_PER_DAY * (long) 30)) {
            return true;
        }
        return false;
    }

    /**
     * This method looks up the licensing service of the instance.
     *
     * @return licensing runtime interface
     * @throws NamingException
     *             If the licensing service could not be looked up
     */
    public static LicensingRuntimeInterface retrieveSystemData()
    throws NamingException {

        final String SIGNATURE = "LicenseUtil: retrieveSystemData()";
        TRACE.entering(SIGNATURE);

        LicensingRuntimeInterface licensing = null;

        try {
            // get naming context
            final Context jndiContext = new InitialContext();
            // lookup the licensing service
            final Object licensingService = jndiContext.lookup("Licensing");
            // cast object into LicensingRuntimeInterface
            licensing = (LicensingRuntimeInterface) licensingService;

            return licensing;

        } catch (final NamingException ne) {
            TRACE.catching(SIGNATURE, ne);
            TRACE.errorT(SIGNATURE, "Can't read system data.");
            // The new exception carries no root cause, so the original NamingException is visible
            // only through the catching trace.
            final NamingException ex =
            new NamingException("Can't read system data in " + SIGNATURE);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }

};
