/*
 * Reads and deletes rows of the XI_AF_CPA_HISTORY table through JDBC connections taken from the
 * ConnectionManager singleton. Listing and deleting can be limited by a one-day cutoff, found by
 * comparing HISTORY_ID with the current time in milliseconds, while a single entry is fetched by
 * its HISTORY_ID through a prepared statement. Every public method except the constructor is
 * synchronized on the instance, so calls on one HistoryAccess run one at a time. Each of those
 * methods opens its own connection and hands it to SQLUtil.finalizeDB in a finally block. SQL
 * failures and row-mapping failures are both traced and rethrown as CPADBException.
 */
package com.sap.aii.af.service.cpa.impl.cache.history;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.LinkedList;
import java.util.List;

public class HistoryAccess {
    /**
     * Passed to the Trace constructor, so all trace output of this class is tagged with this
     * string.
     */
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/history/HistoryAccess.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Creates a new HistoryAccess object.
     */
    public HistoryAccess() {
        final String SIGNATURE = "HistoryAccess()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns History rows ordered newest first by UPDATE_TIME. With all false, only rows whose
     * HISTORY_ID is at least now minus 86,400,000 ms are kept; for example, at now = 1,000,000,000
     * the filter is HISTORY_ID >= 913,600,000. An empty table gives an empty list, not null.
     */
    public synchronized List<History> getCPACacheHistory(final boolean all) throws CPAException {
        final String SIGNATURE = "getCPACacheHistory(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { all });

        List<History> historyObjects = new LinkedList<History>();

        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            connection = ConnectionManager.getInstance().getConnection();

            stmt = connection.createStatement();
            String sql = "SELECT HISTORY_ID, UPDATE_TIME, UPDATE_MODE, STATUS, HAS_UPDATE_XML, HAS_CONF_XML FROM XI_AF_CPA_HISTORY";
            if (!all) {
                // The cutoff is a long computed in Java and concatenated into the SQL text. The
                // product 24*60*60*1000 is 86,400,000, which fits in an int before it is
                // subtracted from the long time.
                sql = sql + " WHERE HISTORY_ID >= " + (System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            }
            sql = sql + " ORDER BY UPDATE_TIME DESC";
            
            TRACE.debugT(SIGNATURE, "select history: {0}",new Object[]{sql});
            
            rs = stmt.executeQuery(sql);

            // Each row becomes one History. The first row the History constructor rejects ends the
            // whole read with a CPADBException, so callers get either every row or none.
            while (rs.next()) {
                try {
                    long historyID = rs.getLong("HISTORY_ID");
                    Timestamp updateTime = rs.getTimestamp("UPDATE_TIME");
                    String updateMode = rs.getString("UPDATE_MODE");
                    String status = rs.getString("STATUS");
                    int hasUpdateXML = rs.getInt("HAS_UPDATE_XML");
                    int hasConfXML = rs.getInt("HAS_CONF_XML");

                    History historyObject = new History(historyID, updateTime, updateMode, status, hasUpdateXML, hasConfXML);
                    historyObjects.add(historyObject);
                } catch (CPAObjectException coe) {
                    TRACE.catching(SIGNATURE, coe);
                    String error = "Could not read History object from DB. Reason: " + coe;
                    CPADBException cpaException = new CPADBException(error, coe);
                    TRACE.throwing(SIGNATURE, cpaException);
                    throw cpaException;
                }
            }
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read History object from DB. Reason: " + ex;
            CPADBException cpaException = new CPADBException(error, ex);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        } finally {
            // Runs on success and on both exception paths, so the connection, statement and result
            // set are passed on for release even when mapping fails partway through the loop.
            SQLUtil.finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, historyObjects);
        return historyObjects;
    }

    /**
     * Removes every row when all is true. Otherwise it removes only rows whose HISTORY_ID is at or
     * before now minus one day, which are the older rows that getCPACacheHistory(false) leaves
     * out. The row count returned by executeUpdate is discarded.
     */
    public synchronized void deleteHistory(final boolean all) throws CPAException {
        final String SIGNATURE = "deleteHistory(boolean)";
        TRACE.entering(SIGNATURE, new Object[] { all });

        Connection connection = null;
        Statement stmt = null;

        try {
            connection = ConnectionManager.getInstance().getConnection();

            stmt = connection.createStatement();
            String sql = "DELETE FROM XI_AF_CPA_HISTORY";
            if (!all) {
                sql = sql + " WHERE HISTORY_ID <= " + (System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            }
            
            TRACE.debugT(SIGNATURE, "delete history: {0}",new Object[]{sql});
            
            stmt.executeUpdate(sql);
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not delete History objects from DB. Reason: " + ex;
            CPADBException cpaException = new CPADBException(error, ex);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        } finally {
            SQLUtil.finalizeDB(connection, stmt);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the History whose HISTORY_ID equals the argument, or null when no row matches. Only
     * the first row of the result is read.
     */
    public synchronized History getHistoryEntry(final long historyID) throws CPAException {
        final String SIGNATURE = "getHistoryEntry(long)";
        TRACE.entering(SIGNATURE, new Object[] { new Long(historyID) });

        Connection connection = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        // This empty History serves only as the template from which DBAccess.createSelectAllSQL
        // builds the select. It is then replaced by the object built from the row, or by null.
        History history = new History();

        try {
            connection = ConnectionManager.getInstance().getConnection();

            String sql = DBAccess.createSelectAllSQL(history);
            sql += " WHERE HISTORY_ID = ?";
            
            TRACE.debugT(SIGNATURE, "select history entry: {0}",new Object[]{sql});
            
            pstmt = connection.prepareStatement(sql);
            // The ID is bound as a parameter, unlike the time cutoffs, which the other two methods
            // splice into the SQL string.
            pstmt.setLong(1, historyID);
            rs = pstmt.executeQuery();

            if (rs.next()) {
                try {
                    history = new History(rs);
                } catch (CPAObjectException coe) {
                    TRACE.catching(SIGNATURE, coe);
                    String error = "Could not read History object from DB. Reason: " + coe;
                    CPADBException cpaException = new CPADBException(error, coe);
                    TRACE.throwing(SIGNATURE, cpaException);
                    throw cpaException;
                }
            } else {
                // Callers receive null, not the empty template, when the ID is absent.
                history = null;
            }
        } catch (SQLException ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not read History object from DB. Reason: " + ex;
            CPADBException cpaException = new CPADBException(error, ex);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        } finally {
            SQLUtil.finalizeDB(connection, pstmt, rs);
        }

        TRACE.exiting(SIGNATURE, history);

        return history;
    }
}
