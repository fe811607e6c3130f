package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataAccess {
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
    private boolean isGlobalTransaction = false;

    public void deleteProfileCache(MessageKey[] aMessageKey) throws ProfileException {
        final String SIGNATURE = "deleteProfileCache( MessageKey[] )";
        if (TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "Entered with message key array: {0}.", new Object[]{aMessageKey});
        }
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        if (aMessageKey == null) {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key array is NULL.", new Object[]{});
            return;
        }
        if (aMessageKey.length == 0) {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key array is EMPTY.", new Object[]{});
            return;
        }
        try {
            // The flag is kept in a field, not a local, because the catch and finally blocks read
            // it to decide whether this method owns commit and rollback; inside a global
            // transaction the outer transaction decides the outcome.
            isGlobalTransaction = isGlobalTransaction();
            connection = this.getConnection();
            final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
            // Auto-commit is switched off only when this method owns the transaction, so all
            // deletes of one call commit or roll back together.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }
            preparedStatement = connection.prepareStatement(query);
            for (int i = 0; i < aMessageKey.length; i++) {
                // Entries with a null direction are skipped silently, since the DIRECTION column
                // is matched by equality and a null parameter would match no row; an all-null
                // array therefore deletes nothing but still commits.
                if (aMessageKey[i].getDirection() != null) {
                    // A null array element throws a NullPointerException here, which is not a
                    // SQLException, so it bypasses the rollback in the catch block and leaves the
                    // uncommitted deletes to whatever closing the connection does.
                    preparedStatement.setString(1, aMessageKey[i].getMessageId());
                    preparedStatement.setString(2, aMessageKey[i].getDirection().toString());
                    // The affected row count is ignored, so a key with no cached row is not an
                    // error and duplicate keys are harmless.
                    preparedStatement.executeUpdate();
                }
            }
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // If the rollback itself fails, the rollback exception is thrown and the original
            // SQLException is only reachable through the trace, not as the cause.
            try {
                if (!isGlobalTransaction) {
                    // When a global transaction is active nothing is rolled back here; the
                    // exception thrown below is what tells the caller to abort the outer
                    // transaction.
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                    "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                    "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // The statement is closed before the connection; if the statement close throws, the
            // connection close below is skipped.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                // A failure while closing is treated like a failed delete: a rollback is attempted
                // and a ProfileException is thrown from the finally block, which replaces any
                // exception already propagating from the catch block.
                try {
                    if (connection != null) {
                        if (!isGlobalTransaction) {
                            connection.rollback();
                        }
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                        new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                        "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                        "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                    "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                    "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    /**
     * Same deletion as the MessageKey overload, keyed by the message ID and direction held in each
     * cache object; null or empty input returns without opening a connection.
     */
    public void deleteProfileCache(ProfileCacheObject[] aProfileCache) throws ProfileException {
        final String SIGNATURE = "deleteProfileCache( ProfileCacheObject[] )";
        if (TRACE.beLogged(100)) {
            TRACE.debugT(SIGNATURE, "Entered with profile cache array: {0}.", new Object[]{aProfileCache});
        }
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        if (aProfileCache == null) {
            TRACE.debugT(SIGNATURE, "Nothing to delete profile cache array is NULL.", new Object[]{});
            return;
        }
        if (aProfileCache.length == 0) {
            TRACE.debugT(SIGNATURE, "Nothing to delete profile cache array is EMPTY.", new Object[]{});
            return;
        }
        try {
            // Recomputed on every call because the same instance may be used both inside and
            // outside a global transaction; a stale value would make this call commit or roll back
            // work it does not own.
            isGlobalTransaction = isGlobalTransaction();
            connection = this.getConnection();
            final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }
            preparedStatement = connection.prepareStatement(query);
            for (int i = 0; i < aProfileCache.length; i++) {
                // As in the other overload, objects without a direction are skipped and a null
                // element ends the loop with an unchecked exception.
                if (aProfileCache[i].getDirection() != null) {
                    preparedStatement.setString(1, aProfileCache[i].getMessageID());
                    preparedStatement.setString(2, aProfileCache[i].getDirection().toString());
                    preparedStatement.executeUpdate();
                }
            }
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // Rollback failure wins over the original error: the thrown ProfileException wraps the
            // rollback exception.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                    "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                    "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                // Reached after the main work has already committed or failed; a rollback here can
                // only affect work not yet committed, and it is skipped inside a global
                // transaction.
                try {
                    if (connection != null) {
                        if (!isGlobalTransaction) {
                            connection.rollback();
                        }
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                        new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                        "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                        "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                    "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                    "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }
}
