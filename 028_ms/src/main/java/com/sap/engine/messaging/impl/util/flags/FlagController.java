/*
 * Stores, reads and deletes named string flags as rows of the XI_AF_MSG_FLAGS table, keyed by NAME
 * with the value in FLAG_VALUE, using static methods only. Each database step opens its own
 * non-transactional connection from ConnectionManager and hands statement and connection to
 * finalizeDB in a finally block. storeFlagValue first checks both lengths, then tries an UPDATE
 * through updateFlagValue and runs an INSERT only when no row changed, so repeated stores of one
 * name overwrite its value. getFlagValue and deleteFlag check only the name length and treat a
 * name that is too long as absent instead of failing. Database errors are wrapped into
 * MessagingException with the cause attached.
 */
package com.sap.engine.messaging.impl.util.flags;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.db.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class FlagController {

    //
    // Version information
    //
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/flags/FlagController.java#1 $";
    //
    // Trace
    //
    private static final Trace TRACE = new Trace(VERSION_ID);

    //
    // Constants
    //
    /**
     * SQL VARCHAR - Parameter Length: Against this length the name parameter
     * is compared.
     */
    private static final int MAX_LENGTH_NAME = 127;
    /**
     * SQL VARCHAR - Parameter Length: Against this length the value
     * parameter is compared.
     */
    private static final int MAX_LENGTH_VALUE = 1000;

    /**
     * Insert SQL.
     */
    private static final String insertSQL = "INSERT INTO " + "XI_AF_MSG_FLAGS (NAME, FLAG_VALUE) VALUES (?, ?)";

    /**
     * Update SQL.
     */
    private static final String updateSQL = "UPDATE " + "XI_AF_MSG_FLAGS SET FLAG_VALUE = ? WHERE NAME = ?";

    /**
     * Delete SQL Statement.
     */
    private static final String deleteSQL = "DELETE " + "FROM XI_AF_MSG_FLAGS WHERE NAME = ?";

    /**
     * Select SQL Statement.
     */
    private static final String selectSQL = "SELECT FLAG_VALUE " + "FROM XI_AF_MSG_FLAGS WHERE NAME = ?";

    //
    // Constructor
    //
    /**
     * Avoid direct creation of the Flag Controller. Only static methods.
     */
    private FlagController() {
        final String SIGNATURE = "FlagController()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    //
    // Flag API method
    //
    public static void storeFlagValue(String flagName, String flagValue) throws MessagingException {
        final String SIGNATURE = "storeFlagValue(String, String)";
        TRACE.entering(SIGNATURE, new Object[]{flagName, flagValue});

        // Runs before any database access, so an overlong name (over 127 chars) or value (over
        // 1000 chars) throws MessagingException without touching the table. A null name or value
        // fails inside length() with an unchecked NullPointerException, which is not caught here.
        checkNameAndValueLength(flagName, flagValue);

        //
        // first try, if we can update, if there is already an flag entry
        // with name == flagName
        //
        boolean updateSuccess = updateFlagValue(flagName, flagValue);

        // updateFlagValue returns false when no row matched the name. On the first store of a flag
        // this falls through to the INSERT; later stores of the same name take the update path and
        // skip this block.
        if (!updateSuccess) {
            //
            // nothing was updated, so we insert to new value
            //

            //
            // Statement/Connection
            //
            final String sql = insertSQL;
            Connection connection = null;
            PreparedStatement stmt = null;

            try {
                //
                // use connection for flag tasks
                //
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                stmt = connection.prepareStatement(sql);

                //
                // add parameters
                //
                stmt.setString(1, flagName);
                stmt.setString(2, flagValue);

                //
                // tracing
                //
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                    TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{flagValue, flagName});
                }

                // The row count is not used here; any SQLException from the INSERT is caught below
                // and rethrown as a MessagingException.
                stmt.executeUpdate();

                TRACE.debugT(SIGNATURE, "Successfully stored new flag value.");
            } catch (Exception e) {
                //
                // tracing
                //
                TRACE.catching(SIGNATURE, e);
                //
                // return error notification
                //
                String error = "Could not store flag value for name " + flagName + ". Reason: " + e.toString();
                TRACE.errorT(SIGNATURE, error);
                // The original exception is kept as the cause, and its text is also copied into
                // the message for the error trace.
                MessagingException mex = new MessagingException(error, e);
                //
                // throwing
                //
                throw (mex);
            } finally {
                //
                // finalize last statement and connection
                //
                finalizeDB(connection, stmt);
            }

        }

        //
        // trace exitings
        //
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns true only if the UPDATE changed at least one row, meaning a flag with this name
     * already existed. It does no length checks itself, so storeFlagValue must run
     * checkNameAndValueLength before calling it. Errors are wrapped into MessagingException, which
     * also aborts storeFlagValue before any insert.
     */
    private static boolean updateFlagValue(String flagName, String flagValue) throws MessagingException {
        final String SIGNATURE = "updateFlagValue(String, String)";
        TRACE.entering(SIGNATURE, new Object[]{flagName, flagValue});

        boolean updated = false;

        //
        // Statement/Connection
        //
        final String sql = updateSQL;
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            //
            // use connection for flag tasks
            //
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            // Parameter order follows updateSQL: the value fills the SET clause (1) and the name
            // fills the WHERE clause (2).
            stmt = connection.prepareStatement(sql);

            //
            // add parameters
            //
            stmt.setString(1, flagValue);
            stmt.setString(2, flagName);

            //
            // tracing
            //
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{flagValue, flagName});
            }

            int count = stmt.executeUpdate();

            // Example: an existing name gives a count of 1 and so true; an unknown name gives 0
            // and so false. Any count above zero counts as updated.
            updated = (count > 0);

        } catch (Exception e) {
            //
            // tracing
            //
            TRACE.catching(SIGNATURE, e);
            //
            // return error notification
            //
            String error = "Could not update flag value for name " + flagName + ". Reason: " + e.toString();
            TRACE.errorT(SIGNATURE, error);
            MessagingException mex = new MessagingException(error, e);
            //
            // throwing
            //
            throw (mex);
        } finally {
            //
            // finalize last statement and connection
            //
            finalizeDB(connection, stmt);
        }

        //
        // trace exitings
        //
        TRACE.exiting(SIGNATURE, new Boolean(updated));

        return updated;
    }

    /**
     * Returns true when at least one row with this name was removed. It returns false when none
     * matched or when the name could not have been stored at all.
     */
    public static boolean deleteFlag(String flagName) throws MessagingException {
        final String SIGNATURE = "deleteFlag(String)";
        TRACE.entering(SIGNATURE, new Object[]{flagName});

        boolean deleted = false;

        try {
            // storeFlagValue rejects names over 127 chars, so no row can hold such a name, and the
            // method returns false without opening a connection. A null name also ends here,
            // because the NullPointerException from length() is caught as an Exception.
            checkNameLength(flagName);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.warningT(SIGNATURE, "Name length violation. No such entry" + " can exist. No need to delete.");
            TRACE.exiting(SIGNATURE, new Boolean(deleted));
            return deleted;
        }

        //
        //statement & conenction
        //	
        String sql = deleteSQL;
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            //
            // use connection for flag tasks
            //
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            stmt = connection.prepareStatement(sql);

            stmt.setString(1, flagName);

            //
            // tracing
            //
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{flagName});
            }

            int count = stmt.executeUpdate();

            // Example: deleting an existing flag gives a count of 1 and so true; deleting it a
            // second time gives 0 and so false.
            deleted = (count > 0);

        } catch (Exception e) {
            //
            // tracing
            //
            TRACE.catching(SIGNATURE, e);
            //
            // return error notification
            //
            String error = "Could not delete flag value for name " + flagName + ". Reason: " + e.toString();
            TRACE.errorT(SIGNATURE, error);
            MessagingException mex = new MessagingException(error, e);
            //
            // throwing
            //
            throw (mex);
        } finally {
            //
            // finalize last statement and connection
            //
            finalizeDB(connection, stmt);
        }

        TRACE.exiting(SIGNATURE, new Boolean(deleted));

        // return altered status of operation
        return deleted;
    }

    /**
     * Returns the stored value, or null when there is no row for the name. It also returns null
     * when the name is too long or null, because those names can never have been stored.
     */
    public static String getFlagValue(String flagName) throws MessagingException {
        final String SIGNATURE = "getFlagValue(String)";
        TRACE.entering(SIGNATURE, new Object[]{flagName});

        String flagValue = null;

        try {
            // Same early exit as in deleteFlag: a length violation or a null name returns null,
            // logs a warning and does no database access.
            checkNameLength(flagName);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.warningT(SIGNATURE, "Name length violation. No such entry" + " can exist. Returning null as value...");
            TRACE.exiting(SIGNATURE, flagValue);
            return flagValue;
        }

        //
        //statement & conenction
        //	
        String sql = selectSQL;
        Connection connection = null;
        PreparedStatement stmt = null;

        try {
            //
            // use connection for flag tasks
            //
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            stmt = connection.prepareStatement(sql);

            stmt.setString(1, flagName);

            //
            // tracing
            //
            if (TRACE.beLogged(100)) {
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{sql});
                TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[]{flagName});
            }

            // This ResultSet goes only to the two-argument finalizeDB. Under JDBC, closing its
            // statement in finally also closes it.
            ResultSet rs = stmt.executeQuery();

            // Only the first matching row is read. Any later rows with the same name are ignored.
            if (rs.next()) {
                flagValue = rs.getString("FLAG_VALUE");
                TRACE.debugT(SIGNATURE, "Flag value read from DB: {0}", new Object[]{flagValue});
            } else {
                TRACE.debugT(SIGNATURE, "No such entry. Returning null...");
            }

        } catch (Exception e) {
            //
            // tracing
            //
            TRACE.catching(SIGNATURE, e);
            //
            // return error notification
            //
            String error = "Could not read flag value for name " + flagName + ". Reason: " + e.toString();
            TRACE.errorT(SIGNATURE, error);
            MessagingException mex = new MessagingException(error, e);
            //
            // throwing
            //
            throw (mex);
        } finally {
            //
            // finalize last statement and connection
            //
            finalizeDB(connection, stmt);
        }

        TRACE.exiting(SIGNATURE, flagValue);

        // return the value read
        return flagValue;
    }

    //
    // Database
    //
    private static void finalizeDB(Connection connection, Statement statement, ResultSet resultSet) {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[]{connection, statement, resultSet});
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            finalizeDB(connection, statement);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }

    /**
     * Null arguments are skipped, so this can run after getNoTXDBConnection or prepareStatement
     * has failed. Exceptions are traced and swallowed rather than thrown from the finally block.
     */
    private static void finalizeDB(Connection connection, Statement statement) {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[]{connection, statement});
        try {
            if (statement != null) {
                statement.close();
            }

            if (connection != null) {
                connection.close();
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }

    //
    // Parameter Handling
    //
    private static void checkNameAndValueLength(String name, String value) throws MessagingException {
        final String SIGNATURE = "checkNameAndValueLength(String)";
        TRACE.entering(SIGNATURE, new Object[]{name, value});

        // The name is checked first, so when both name and value are too long, the name error is
        // the one reported.
        checkNameLength(name);
        checkValueLength(value);

        TRACE.exiting(SIGNATURE);
    }

    private static void checkNameLength(String name) throws MessagingException {
        final String SIGNATURE = "checkNameLength(String)";
        TRACE.entering(SIGNATURE, new Object[]{name});

        // Length counts Java chars: a 127-char name passes and a 128-char name throws.
        if (name.length() > MAX_LENGTH_NAME) {
            //
            // return error notification
            //
            String error = "Max length for name field violated." + " Only " + MAX_LENGTH_NAME + " characters allowed for name parameter.";
            MessagingException mex = new MessagingException(error);
            //
            // throwing
            //
            throw (mex);
        }

        TRACE.exiting(SIGNATURE);
    }

    private static void checkValueLength(String value) throws MessagingException {
        final String SIGNATURE = "checkNameLength(String)";
        TRACE.entering(SIGNATURE, new Object[]{value});

        // A 1000-char value passes and a 1001-char value throws. A null value fails in length()
        // with a NullPointerException.
        if (value.length() > MAX_LENGTH_VALUE) {
            //
            // return error notification
            //
            String error = "Max length for value field violated." + " Only " + MAX_LENGTH_VALUE + " characters allowed for value parameter.";
            MessagingException mex = new MessagingException(error);
            //
            // throwing
            //
            throw (mex);
        }

        TRACE.exiting(SIGNATURE);
    }
}
