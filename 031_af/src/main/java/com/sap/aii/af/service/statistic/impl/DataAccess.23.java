package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.base64.api.Base64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class DataAccess {
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $"); 

    /**
     * Reads and locks the accumulator row identified by hash, status, period type, period bounds
     * and error label, and returns it or null. All object arguments must be non-null, otherwise a
     * ProfileException is thrown before any database access. The connection is neither committed
     * nor closed here, so the caller owns the open transaction.
     */
    public ProfileAccumulatorObject selectForUpdateProfileAccumulator(final byte[] hash, final String status, final PeriodType periodType, final Timestamp beginPeriod, final Timestamp endPeriod, final int errorLabelId) throws ProfileException {
        final String SIGNATURE = "DataAccess: selectForUpdateProfileAccumulator(byte[], String, PeriodType, Timestamp, Timestamp, int)";
        TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; beginPeriod: {2}; endPeriod: {3}; errorLabelId: {4}",
                     new Object[] { status, periodType, beginPeriod, endPeriod, Integer.toString(errorLabelId) });

        // Check arguments
        if (hash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The hash == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (periodType == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The period type value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (beginPeriod == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The begin period value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (endPeriod == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The end period value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // Declare and initialize variables and constants
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ProfileAccumulatorObject accumulator;
        String selectForUpdateProfileAccumulator = "SELECT COUNTER, FST_SENT_RECV_TIME, LST_SENT_RECV_TIME FROM XI_AF_PROF_ACC WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?) AND (ERROR_LABEL_ID = ?)  FOR UPDATE";


        try {
            // Stored in a field, so the rollback paths in the catch and finally blocks use the
            // same decision; under a global transaction this method never sets auto-commit or
            // rolls back itself.
            isGlobalTransaction = isGlobalTransaction();
            // Get the connection
            conn = getConnection();

            // Open the transaction
            if (!isGlobalTransaction) {
                // Auto-commit must be off for a local transaction, otherwise the row lock taken by
                // the FOR UPDATE query would be released as soon as the statement completes.
                conn.setAutoCommit(false);
            }

            // Create statement from SQL query
            if (TRACE.beLogged(100)) {
                // The hash is Base64-encoded only for readable trace output; the raw bytes are
                // bound to the query.
                TRACE.debugT(SIGNATURE, "Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}",
                             new Object[] { selectForUpdateProfileAccumulator, Base64.encode(hash), status, Integer.valueOf(periodType.getPeriodTypeValue()), beginPeriod, endPeriod, Integer.valueOf(errorLabelId) });
            }

            // FOR UPDATE locks the matched row until the surrounding transaction commits or rolls
            // back, so concurrent updaters of the same accumulator key are serialized; the lock
            // only lasts as long as the connection's transaction stays open after this method
            // returns.
            ps = conn.prepareStatement(selectForUpdateProfileAccumulator);

            // Prepare parameters
            ps.setBytes(1, hash);
            ps.setString(2, status);
            // The period type is stored as its integer value, not its name.
            ps.setInt(3, periodType.getPeriodTypeValue());
            ps.setTimestamp(4, beginPeriod);
            ps.setTimestamp(5, endPeriod);
            ps.setInt(6, errorLabelId);

            // Execute the statement
            rs = ps.executeQuery();

            // If there is a result
            if (rs.next()) {
                // Create the Profile-Accumulator
                accumulator = new ProfileAccumulatorObject(hash, status, periodType, beginPeriod, endPeriod, rs.getLong("COUNTER"), rs.getTimestamp("FST_SENT_RECV_TIME"), rs.getTimestamp("LST_SENT_RECV_TIME"),
                                                           errorLabelId);
                TRACE.debugT(SIGNATURE, "Selected for update Profile-Accumulator: {0}.", new Object[] { accumulator });
            } else { // no result
                // Set value to null
                accumulator = null;
                TRACE.debugT(SIGNATURE, "No result from table XI_AF_PROF_ACC");
            }

        } catch (SQLException e) {
            // Rollback the transaction
            try {
                // If getConnection failed, conn is still null here and this line throws a
                // NullPointerException that replaces the original SQLException.
                if (!isGlobalTransaction) {
                    conn.rollback();
                }

            } catch (SQLException e1) {
                TRACE.catching(SIGNATURE, e1);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                             new Object[] { e1.getSQLState(), Integer.toString(e1.getErrorCode()), e1.getLocalizedMessage(), e1.toString() });
                ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: " + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
                TRACE.throwing(SIGNATURE, profileException);
                // A failed rollback is reported instead of the original SQLException, which is
                // then not logged.
                throw profileException;
            }

            // Log the exception
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

            // Throw the ProfileException
            ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, profileException);
            throw profileException;
        } finally {

            // Only the statement is closed; the result set and connection stay open, and a failed
            // close rolls back a local transaction and throws.
            try {
                // Close statement if it is open
                if (ps != null) {
                    ps.close();
                }

            } catch (SQLException e) {
                // Rollback the transaction
                try {
                    if (conn != null && !isGlobalTransaction) {
                        conn.rollback();
                    }

                } catch (SQLException e2) {
                    TRACE.catching(SIGNATURE, e2);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                                 new Object[] { e2.getSQLState(), Integer.toString(e2.getErrorCode()), e2.getLocalizedMessage(), e2.toString() });
                    ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode()) + ". Message: " + e2.getLocalizedMessage() + ". To-String: " + e2.toString(), e2);
                    TRACE.throwing(SIGNATURE, profileException);
                    throw profileException;
                }

                // Log the exception
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                // Throw the ProfileException
                ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, profileException);
                throw profileException;
            }
        }

        // Returns null when no row matches all six key columns, so callers must handle a missing
        // accumulator.
        return accumulator;
    }

    /**
     * Instance state shared by every call on this object; concurrent calls on one DataAccess can
     * overwrite each other's value between the check and the rollback.
     */
    private boolean isGlobalTransaction = false;

}
