package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Data access for rows of XI_AF_PROF_RUNTIME. Every SQLException is turned into a ProfileException
 * carrying the SQL state, error code and message. A local rollback is attempted first unless a
 * global transaction is active.
 */
public class DataAccess {
    final private static Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

    private boolean isGlobalTransaction = false;

    /**
     * Selects the dead Profile-Runtime specified by the unique key with an FOR UPDATE on the selected table.
     * A Profile-Runtime is dead if the processing timestamp is older then the detected process timeout.
     * @param aHash The key of the profile to select.
     * @param node The node, at which the Profile-Runtime is held.
     * @param processingTimestamp The Processing-Timestamp of the Profile to select.
     * @return The selected and locked Profile-Runtime or NULL.
     * @exception ProfileException If there occurs a error during the data access.
     */
    public ProfileRuntimeObject selectForUpdateDeadProfileRuntime (byte[] aHash, int node, Timestamp processingTimestamp) throws ProfileException {
        final String SIGNATURE = "selectForUpdateDeadProfileRuntime( byte[], int, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with node: {0} and processing timestamp: {1}.", new Object[] {Integer.toString(node), processingTimestamp});

        // Both arguments are checked before any database work, so a null input never opens a
        // connection.
        if (aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash == NULL.");
            ProfileException ex = new ProfileException(SIGNATURE + ". The aHash == NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        if (processingTimestamp == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The processing Timestamp == NULL.");
            ProfileException ex = new ProfileException(SIGNATURE + ". The processing Timestamp == NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        ProfileRuntimeObject profileRuntime = null;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            // The flag is stored in a field and refreshed on every call. The catch and finally
            // blocks read it to decide whether a local rollback is allowed.
            isGlobalTransaction = isGlobalTransaction();

            // Get Database-Connection
            connection = this.getConnection();

            // Prepare Statement
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) FOR UPDATE";

            // Auto-commit is switched off so that the FOR UPDATE row lock outlives the statement.
            // This method never commits, so the lock stays held until the transaction is ended
            // outside it. Inside a global transaction, that transaction owns commit and rollback.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }

            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setBytes(1, aHash);
            preparedStatement.setInt(2, node);
            // The comparison is strict, so a row whose PROC_TIMESTAMP equals the given timestamp
            // is not treated as dead and is not selected.
            preparedStatement.setTimestamp(3, processingTimestamp);

            resultSet = preparedStatement.executeQuery();

            // Only the first matching row is mapped. If nothing matches, null is returned and no
            // error is raised.
            if (resultSet.next()) {
                profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"),
                        resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"), resultSet.getTimestamp("LAST_SUCC_PROC"),
                        resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
                        resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"),
                        resultSet.getString("MODIFIED_BY"), resultSet.getTimestamp("MODIFY_TIMESTAMP"));
                TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] {profileRuntime});
            }

            return profileRuntime;
        } catch (SQLException e) {
            // If the rollback itself fails, the ProfileException thrown wraps the rollback error,
            // and the original SQLException is only lost here.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // A failure while closing the statement triggers a rollback and throws. That exception
            // replaces the value returned or the exception thrown by the try block.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                try {
                    if ((connection != null) && (!isGlobalTransaction)) {
                        connection.rollback();
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    /**
     * Deletes a Profile-Runtime from the Table.
     * @param aHash The key of the profile to delete.
     * @exception ProfileException If there occurs a error during the data access.
     * If the aHash is null, then the whole table will be purged.
     */
    public void deleteProfileRuntime(byte[] aHash) throws ProfileException {
    	final String SIGNATURE = "deleteProfileRuntime( byte[] )";

        // This is the upper bound for the key length accepted by the delete. It applies only to a
        // non-null hash.
        int MAXALLOWEDHASHLENGTH = 20;
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        // A null hash is allowed and means the whole table is purged. A non-null hash must be 1 to
        // 20 bytes long. An empty array or one of 21 bytes or more returns here without touching
        // the database and without an error.
        if ((aHash != null) && ((aHash.length > MAXALLOWEDHASHLENGTH) || (aHash.length <= 0))) {
            TRACE.debugT(SIGNATURE, "Nothing to delete aHash length MUST be between 0 and {0}.", new Object[] {Integer.toString(MAXALLOWEDHASHLENGTH)});
            return;
        }

        try {
            isGlobalTransaction = isGlobalTransaction();

            // Get Database-Connection
            connection = getConnection();

            // Prepare Statement
            String query = "DELETE FROM XI_AF_PROF_RUNTIME WHERE PROFILE_HASH = ?";

            // Without a hash, the statement has no parameter. For that reason the setBytes call
            // below is guarded by the same null check.
            if (aHash == null) {
                query = "DELETE FROM XI_AF_PROF_RUNTIME";
            }

            // Auto-commit is turned off so that the delete and its commit or rollback below form
            // one local transaction.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }

            preparedStatement = connection.prepareStatement(query);

            if (aHash != null) {
                preparedStatement.setBytes(1, aHash);
            }

            preparedStatement.executeUpdate();

            // The commit is done only for a local transaction. In a global transaction, the delete
            // becomes durable only when the surrounding transaction commits.
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // A failed statement is rolled back only for a local transaction. In a global
            // transaction, nothing is undone here and the error is passed on as a
            // ProfileException.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // The statement is closed before the connection. A failure in either close leads to a
            // rollback attempt and a ProfileException, even after a successful commit.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                try {
                    if ((connection != null) && (!isGlobalTransaction)) {
                        connection.rollback();
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }
}
