package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileScheduler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;

/**
 * Reads profile accumulator rows from XI_AF_PROF_ACC and turns them into ProfileHashCacheObject
 * instances. Every SQLException is traced and rethrown as a ProfileException that carries the SQL
 * state, error code and message.
 */
public class DataAccess {

    // Trace
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

    private boolean isGlobalTransaction = false;

    /**
     * Returns aggregated counters for a single period type within a time window. A null argument
     * or an empty result gives null.
     */
    public ProfileHashCacheObject[] selectProfileAccumulator  (PeriodType periodType
                                                             , Timestamp beginPeriod
                                                             , Timestamp endPeriod) throws ProfileException {
        final String SIGNATURE = "selectProfileAccumulator( PeriodType, Timestamp, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}."
                               ,new Object[] {periodType, beginPeriod, endPeriod});

        ProfileHashCacheObject[] aProfileHashCache = null;

        // Each null argument ends the call with null rather than an exception.
        if (periodType == null) {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            return null;
        }

        if (beginPeriod == null) {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            return null;
        }

        if (endPeriod == null) {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            return null;
        }

            final LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
            boolean lockAqcuired     = false;

        try {
        	// If the lock flag is set, the method returns before opening any connection, and the
        	// result is null.
        	if (lockAqcuired != false) {
                TRACE.infoT(SIGNATURE, "Unable to get monitoring lock for Profile Data.");
                return aProfileHashCache;
            }

            Connection        con = null;
            PreparedStatement pst = null;
            ResultSet         rs  = null;
            String            sql = null;

            try {
                // The transaction state is read again on every call, before the connection is
                // obtained.
                this.isGlobalTransaction = DataAccess.isGlobalTransaction();

                // get connection
                con = this.getConnection();

                // COUNTER is summed per STATUS, HASH and ERROR_LABEL_ID, so each returned object
                // covers all matching rows for that combination. Only rows whose whole span lies
                // inside [beginPeriod, endPeriod], bounds included, are counted.
                sql = "SELECT HASH, STATUS, ERROR_LABEL_ID, SUM(COUNTER) AS COUNTER "
                    + "FROM XI_AF_PROF_ACC WHERE (PERIOD_TYPE = ?) "
                    + "AND (BEGIN_TIMESTAMP >= ?) "
                    + "AND (END_TIMESTAMP <= ?) "
                    + "GROUP BY STATUS, HASH, ERROR_LABEL_ID";

                pst = con.prepareStatement(sql);
                pst.setInt      (1, periodType.getPeriodTypeValue());
                pst.setTimestamp(2, beginPeriod);
                pst.setTimestamp(3, endPeriod);

                rs = pst.executeQuery();

                Vector             vProfileHashCache = new Vector();
                ProfileHashCacheObject profileHashCache;

                while (rs.next()) {
                    profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS")    //string
                                                                 ,rs.getBytes ("HASH")      //byte[]
                                                                 ,rs.getLong  ("COUNTER")   //long
                                                                 ,rs.getInt   ("ERROR_LABEL_ID")); //int
                    vProfileHashCache.add(profileHashCache);
                }

                // If no rows match, the method returns null, not an empty array.
                if (!vProfileHashCache.isEmpty()) {
                    aProfileHashCache = new ProfileHashCacheObject[vProfileHashCache.size()];
                    // Copies the collected rows into an array sized exactly to the row count.
                    System.arraycopy(vProfileHashCache.toArray(), 0, aProfileHashCache, 0, vProfileHashCache.size());
                }

            }
            catch (SQLException sqlex) {
                TRACE.catching(SIGNATURE, sqlex);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                ,new Object[] { sqlex.getSQLState()
                                                               ,Integer.toString(sqlex.getErrorCode())
                                                               ,sqlex.getLocalizedMessage()
                                                               ,sqlex.toString() } );
                // The original SQLException is kept as the cause, so the driver details are also
                // available from the exception chain.
                ProfileException pex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString(sqlex.getErrorCode()) + ". Message: " + sqlex.getLocalizedMessage() + ". To-String: " + sqlex.toString(), sqlex);
                TRACE.throwing(SIGNATURE, pex);
                throw pex;
            }
            finally {
                // Resources are closed in reverse order of opening: result set, statement, then
                // connection. A ProfileException thrown here replaces any exception already
                // leaving the try block.
                try {
                    if (rs  != null) {rs.close();  rs  = null;}
                    if (pst != null) {pst.close(); pst = null;}
                    if (con != null) {con.close(); con = null;}
                }
                catch (SQLException se) {
                    TRACE.catching(SIGNATURE, se);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                    ,new Object[] { se.getSQLState()
                                                                   ,Integer.toString(se.getErrorCode())
                                                                   ,se.getLocalizedMessage()
                                                                   ,se.toString() } );
                    ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + se.getSQLState() + ". Error-Code: " + Integer.toString(se.getErrorCode()) + ". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(), se);
                    TRACE.throwing(SIGNATURE, pe);
                    throw pe;
                }
            }

            return aProfileHashCache;
        }
        finally {
            // The lock is released only when the flag says it was taken, and a failed release is
            // logged as a warning without being thrown.
            if (lockAqcuired)
                try {
                    lockManager.releaseLock("PROF_AGG_JOB_MON");
                }
                catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.warningT (SIGNATURE, "Can't release lock " + "PROF_AGG_JOB_MON" + ". Details: " + e.toString());
                }
        }
    }

    /**
     * Returns the raw accumulator rows for several period types, each with its own begin/end
     * window. Only rows whose LST_SENT_RECV_TIME is at or after deltaTime are included.
     */
    public Vector<ProfileHashCacheObject> selectProfileAccumulatorDeltaFull  (List<PeriodType> pTypeList
                                                             , List<Timestamp> listTimestamp
                                                             , Timestamp deltaTime) throws ProfileException {
        final String SIGNATURE = "DataAccess: selectProfileAccumulator(List<PeriodType>, List<Timestamp>, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1}; endPeriod: {2} and deltaTime: {3}."
                               ,new Object[] {pTypeList, listTimestamp, deltaTime});

        Vector<ProfileHashCacheObject> vProfileHashCache = new Vector<ProfileHashCacheObject>();

        // An empty type list returns null. A null list or a null deltaTime check order matters:
        // calling size() on a null list throws NullPointerException before any trace is written.
        if (pTypeList.size() == 0) {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            return null;
        }
        if (listTimestamp.size() == 0) {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            return null;
        }
        if (listTimestamp.size() == 1) {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            return null;
        }
        if (deltaTime== null) {
            TRACE.debugT(SIGNATURE, "The delta period value was NULL -> return.", new Object[] {});
            return null;
        }

            Connection        con = null;
            PreparedStatement pst = null;
            ResultSet         rs  = null;
            String            sql = null;

            try {
                this.isGlobalTransaction = DataAccess.isGlobalTransaction();

                // get connection
                con = this.getConnection();

                // one condition group per period type, joined with OR
                sql = "SELECT HASH, STATUS, COUNTER,BEGIN_TIMESTAMP, END_TIMESTAMP,PERIOD_TYPE, ERROR_LABEL_ID  FROM XI_AF_PROF_ACC WHERE ";
                for (int i=0; i < pTypeList.size(); i++) {
                    // Each period type adds one bracketed condition group, joined by OR. With two
                    // types the WHERE clause has two groups and eight placeholders, which the
                    // binding loop below must match.
                    sql += "((PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?) AND (LST_SENT_RECV_TIME >= ?))";
                    if (i != pTypeList.size()-1)
                        sql += " OR ";
                }

                pst = con.prepareStatement(sql);

                // four parameters per period type; timestamps come in begin/end pairs
                for (int i=0; i < pTypeList.size(); i++) {
                    pst.setInt      (i*4+1,  pTypeList.get(i).getPeriodTypeValue());
                    // Parameters come in blocks of four per period type and timestamps in
                    // begin/end pairs. For i = 1 that is parameters 5 to 8, taking listTimestamp
                    // entries 2 and 3. listTimestamp therefore needs at least twice as many
                    // entries as pTypeList, but the checks above only reject sizes 0 and 1.
                    pst.setTimestamp(i*4+2, listTimestamp.get(i*2+0));
                    pst.setTimestamp(i*4+3, listTimestamp.get(i*2+1));
                    pst.setTimestamp(i*4+4, deltaTime);
                }


                rs = pst.executeQuery();


                ProfileHashCacheObject profileHashCache;

                // Unlike the aggregated query, this builds one object per row, keeping its own
                // timestamps and period type. The same HASH can therefore appear more than once.
                while (rs.next()) {
                    profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS"),
                                                                    rs.getBytes ("HASH"),
                                                                 ( rs.getLong  ("COUNTER")),
                                                                rs.getTimestamp  ("BEGIN_TIMESTAMP"),
                    rs.getTimestamp  ("END_TIMESTAMP"),
                    rs.getInt  ("PERIOD_TYPE"),

                                                                    rs.getInt   ("ERROR_LABEL_ID"));
                    vProfileHashCache.add(profileHashCache);
                }

                // An empty result returns null rather than an empty Vector, so callers must test
                // for null. The finally block still closes the resources before this return
                // completes.
                if (vProfileHashCache.isEmpty()) {
                    return null;
                }

            }
            catch (SQLException sqlex) {
                TRACE.catching(SIGNATURE, sqlex);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                ,new Object[] { sqlex.getSQLState()
                                                               ,Integer.toString(sqlex.getErrorCode())
                                                               ,sqlex.getLocalizedMessage()
                                                               ,sqlex.toString() } );
                ProfileException pex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString(sqlex.getErrorCode()) + ". Message: " + sqlex.getLocalizedMessage() + ". To-String: " + sqlex.toString(), sqlex);
                TRACE.throwing(SIGNATURE, pex);
                throw pex;
            }
            finally {
                try {
                    if (rs  != null) {rs.close();  rs  = null;}
                    if (pst != null) {pst.close(); pst = null;}
                    if (con != null) {con.close(); con = null;}
                }
                catch (SQLException se) {
                    TRACE.catching(SIGNATURE, se);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                    ,new Object[] { se.getSQLState()
                                                                   ,Integer.toString(se.getErrorCode())
                                                                   ,se.getLocalizedMessage()
                                                                   ,se.toString() } );
                    ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + se.getSQLState() + ". Error-Code: " + Integer.toString(se.getErrorCode()) + ". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(), se);
                    TRACE.throwing(SIGNATURE, pe);
                    throw pe;
                }
            }

            return vProfileHashCache;
    }
}
