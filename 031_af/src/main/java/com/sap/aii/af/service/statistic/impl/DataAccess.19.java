package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Database access for the XI_AF_PROF_CACHE table. Every SQLException is logged under
 * Categories.IPROFILE and rethrown as a ProfileException that carries the SQL state, error code
 * and message, with the SQLException as its cause.
 */
public class DataAccess {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  private boolean isGlobalTransaction = false;

  /**
   * <p>
   * Method declared as public.
   * </p>
   * <p>
   * Removes cache entries with a <tt>SENT_RECV_TIME</tt> timestamp less than
   * the parameter <tt>activationTimestamp</tt>
   * </p>
   *
   * @param aActivationTimestamp
   * @throws ProfileException
   */
  public void deleteProfileCache(Timestamp aActivationTimestamp)
                              throws ProfileException
  {
    final String SIGNATURE = "deleteProfileCache( Timestamp )";
    TRACE.debugT(SIGNATURE, "Entered with activation timestamp: {0}.",
                 new Object[] { aActivationTimestamp });

    Connection conn = null;
    PreparedStatement ps = null;
    /**
     * Activation timestamp must not be NULL. If it is NULL nothing must be
     * deleted.
     */
    if (aActivationTimestamp == null) {
      TRACE.debugT(SIGNATURE,
                   "Nothing to delete activation timestamp is NULL.",
                   new Object[0]);
      return;
    } else {
      try {
        // The flag is stored in a field because the catch and finally blocks read it again. When
        // it is true, this method neither changes autocommit nor commits or rolls back, so the
        // surrounding transaction decides the outcome.
        isGlobalTransaction = isGlobalTransaction();
        /**
         * Get database connection
         */
        conn = getConnection();
        /**
         * Create the DELETE statement and the according PreparedStatement
         */
        String sql = "DELETE FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME < ?)";
        /**
         * commit/rollback handling
         */
        if (!isGlobalTransaction) {
          // With autocommit off, the delete takes effect only at the explicit commit below, and a
          // failure can still be rolled back.
          conn.setAutoCommit(false);
        }
        ps = conn.prepareStatement(sql);
        // The comparison is strict. A row whose SENT_RECV_TIME equals the activation timestamp is
        // kept. For example, with 10:00:00 a row at 09:59:59 is deleted and a row at 10:00:00
        // stays.
        ps.setTimestamp(1, aActivationTimestamp);
        ps.executeUpdate();
        if (!isGlobalTransaction) {
          conn.commit();
        }
      } catch (SQLException e) {
        // If the rollback itself fails, that failure is thrown instead, and the original
        // SQLException is only logged, not attached to the thrown exception.
        try {
          if (!isGlobalTransaction) {
            conn.rollback();
          }
        } catch (SQLException e1) {
          TRACE.catching(SIGNATURE, e1);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e1.getSQLState(),
                                     Integer.toString(e1.getErrorCode()),
                                     e1.getLocalizedMessage(), e1.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
            + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e.getSQLState(),
                                   Integer.toString(e.getErrorCode()),
                                   e.getLocalizedMessage(), e.toString() });
        // The original SQLException is kept as the cause so callers can inspect the driver error.
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
          + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      } finally {
        try {
          // The statement is closed before its connection. Both are null-checked because the
          // failure may have happened before either was created.
          if (ps != null)
            ps.close();
          if (conn != null)
            conn.close();
        } catch (SQLException e) {
          // A failure while closing also triggers a rollback attempt. This happens even after a
          // successful commit, when it has nothing left to undo. An exception thrown here replaces
          // any ProfileException already leaving the catch block.
          try {
            if (conn != null && !isGlobalTransaction) {
              conn.rollback();
            }
          } catch (SQLException e1) {
            TRACE.catching(SIGNATURE, e1);
            TRACE.errorT(SIGNATURE,
                         Categories.IPROFILE,
                         "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                         new Object[] { e1.getSQLState(),
                                       Integer.toString(e1.getErrorCode()),
                                       e1.getLocalizedMessage(),
                                       e1.toString() });
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". "
              + "SQL-State: " + e1.getSQLState() + ". Error-Code: "
              + Integer.toString(e1.getErrorCode()) + ". Message: " + e1.getLocalizedMessage() + ". To-String: "
              + e1.toString(), e1);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
          }
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e.getSQLState(),
                                     Integer.toString(e.getErrorCode()),
                                     e.getLocalizedMessage(), e.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
      }
    }
  }

  /**
   * Deletes every row in the cache regardless of timestamp, using the same transaction and error
   * handling as deleteProfileCache.
   */
  private void cleanProfileCache() throws ProfileException
  {
    final String SIGNATURE = "cleanProfileCache()";
    Connection conn = null;
    PreparedStatement ps = null;

    try {
      // The field is overwritten on each call, so the value from the most recent call is the one
      // the catch and finally blocks use.
      isGlobalTransaction = isGlobalTransaction();
      /**
       * Get database connection
       */
      conn = getConnection();
      /**
       * Create the DELETE statement and according PreparedStatement
       */
      String sql = "DELETE FROM XI_AF_PROF_CACHE";
      /**
       * commit/rollback handling
       */
      if (!isGlobalTransaction) {
        // Autocommit is switched off only outside a global transaction, so an empty table is
        // committed as one unit together with the delete.
        conn.setAutoCommit(false);
      }
      ps = conn.prepareStatement(sql);
      ps.executeUpdate();
      if (!isGlobalTransaction) {
        conn.commit();
      }
    } catch (SQLException e) {
      // A rollback failure is thrown in place of the original error, which then appears only in
      // the trace.
      try {
        if (!isGlobalTransaction) {
          conn.rollback();
        }
      } catch (SQLException e1) {
        TRACE.catching(SIGNATURE, e1);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e1.getSQLState(),
                                   Integer.toString(e1.getErrorCode()),
                                   e1.getLocalizedMessage(), e1.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
          + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
                   Categories.IPROFILE,
                   "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] { e.getSQLState(),
                                 Integer.toString(e.getErrorCode()),
                                 e.getLocalizedMessage(), e.toString() });
      ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    } finally {
      try {
        // The statement is closed first and then the connection. A close failure leads to a
        // rollback attempt and a ProfileException, even when the delete has already been
        // committed.
        if (ps != null)
          ps.close();
        if (conn != null)
          conn.close();
      } catch (SQLException e) {
        try {
          if (conn != null && !isGlobalTransaction) {
            conn.rollback();
          }
        } catch (SQLException e1) {
          TRACE.catching(SIGNATURE, e1);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e1.getSQLState(),
                                     Integer.toString(e1.getErrorCode()),
                                     e1.getLocalizedMessage(),
                                     e1.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
            + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e.getSQLState(),
                                   Integer.toString(e.getErrorCode()),
                                   e.getLocalizedMessage(), e.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
          + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }
  }

}
