/*
 * Updates one archive-session row in the database from the fields of an ArchiveSessionObject and
 * reports success through a ReturnCode. Each call opens its own Contx and first rejects null
 * timestamps and any flag field that is null or not exactly one character long. It then runs a
 * query that must return exactly one row for the key, and binds that key together with the new
 * values into an update statement. When globalTransaction is false, both statements run as one
 * local transaction that is committed on success and rolled back on any SQL failure. Every SQL
 * failure is logged and rethrown as a LoggingException, and the context is closed on every path.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Location;
import java.sql.SQLException;
import java.sql.Timestamp;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Its only instance state is the globalTransaction flag, which decides whether the method manages
 * commit and rollback itself.
 */
public class ArchiveDataBaseManager {
  /**
   * CATEGORY for the log entries
   */
  static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * LOCATION for the log entries
   */
  static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);

  //--------------------------------------------------------------------------

  /**
   * specifies if a global client database transaction is used.
   * false        = no global client database transaction
   * true         = global client database transaction
   */
  private boolean globalTransaction = false;

  //--------------------------------------------------------------------------

  public ReturnCode updateArchiveSessionObject(final ArchiveSessionObject archiveSessionObject) throws SQLException, LoggingException {
    // A fresh context is made on each call and closed in the finally block at the end, so no
    // connection state is carried from one call to the next.
    Contx contx = new Contx();
    final String METHOD = "updateArchiveSessionObject()";
    // A null argument is rejected before the ReturnCode or the context's connection is used.
    if (archiveSessionObject == null) {
      throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Archive-Session-Object == NULL.");
    } else {
      // Starts with the error code and is switched to PROCESSING_OK only after the update and
      // commit succeed; every catch below rethrows, so a normal return carries PROCESSING_OK.
      final ReturnCode returnCode = new ReturnCode("MESSAGE_SECURITY_ERROR");
      // Runs before the try block, so anything it throws is not covered by the rollback handlers
      // below.
      setTransctionParameter();
      try {
        // Not final, because it is overwritten with the key read back by the existing-row check
        // and that value is what the update binds.
        int keyField = archiveSessionObject.getKeyField();
        final Timestamp startTimestamp = archiveSessionObject.getStartTimestamp();
        final Timestamp nextSessionTimestamp = archiveSessionObject.getNextSessionTimestamp();
        final String update = archiveSessionObject.getUpdate();
        // Neither the interval nor the key is range-checked here; both reach the statements
        // exactly as the object supplies them.
        final int archivingInterval = archiveSessionObject.getArchivingInterval();
        final String archivingIntervalType = archiveSessionObject.getArchivingIntervalType();
        int archivingParallelSession = archiveSessionObject.getArchivingParallelSession();
        final String archIndex = archiveSessionObject.getArchiveIndex();
        final String migrateDB = archiveSessionObject.getMigrateDB();
        final String migrateArchive = archiveSessionObject.getMigrateArchive();
        // Checks run in this order and stop at the first failure, so one call reports one problem
        // at a time.
        if (startTimestamp == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Start-Timestamp == NULL.");
        }
        if (nextSessionTimestamp == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Next-Session-Timestamp == NULL.");
        }
        if (archivingIntervalType == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Archiving-Interval-Type == NULL.");
        }
        // Each flag column must be a single character: "D" passes, while "" or "DAY" fail with
        // "The length is: 0" or "The length is: 3".
        if (archivingIntervalType.length() != 1) {
          throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: updateArchiveSessionObject(). The Archiving-Interval-Type is not supported. The length is: ").append(new Integer(archivingIntervalType.length())).toString());
        }
        if (update == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Update == NULL.");
        }
        if (update.length() != 1) {
          throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: updateArchiveSessionObject(). The Update Type is not supported. The length is: ").append(new Integer(update.length())).toString());
        }
        // Only negative values are corrected: -3 becomes 1, but 0 is kept and stored as 0.
        if (archivingParallelSession < 0) {
          archivingParallelSession = 1;
        }
        if (archIndex == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Archive-Index == NULL.");
        }
        if (archIndex.length() != 1) {
          throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: updateArchiveSessionObject(). The Archive-Index is not supported. The length is: ").append(new Integer(archIndex.length())).toString());
        }
        if (migrateDB == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Migrate-DB == NULL.");
        }
        if (migrateDB.length() != 1) {
          throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: updateArchiveSessionObject(). The Migrate-DB is not supported. The length is: ").append(new Integer(migrateDB.length())).toString());
        }
        if (migrateArchive == null) {
          throw new LoggingException("IllegalArgumentException in Method: updateArchiveSessionObject(). The Migrate-ARCH == NULL.");
        }
        if (migrateArchive.length() != 1) {
          throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: updateArchiveSessionObject(). The Migrate-ARCH is not supported. The length is: ").append(new Integer(migrateArchive.length())).toString());
        }
        // The debug check keeps the ten-element argument array from being built when debug tracing
        // is off.
        if (((LogController) LOCATION).beDebug()) {
          LOCATION.debugT(
              CATEGORY,
              "ArchiveDataBaseManager.updateArchiveSessionObject()",
              "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.",
              new Object[] { new Integer(keyField), startTimestamp, nextSessionTimestamp, update, new Integer(archivingInterval), archivingIntervalType, new Integer(archivingParallelSession), archIndex, migrateDB, migrateArchive });
        }
        // With auto-commit off, the existence check and the update form one unit that the commit
        // below ends, so a failure between them leaves nothing half written.
        if (globalTransaction == false) {
          contx.getConnection().setAutoCommit(false);
        }
        // Check if Archive-Session exist.
        {
          // Statement 6 takes the key as its only parameter and its first result column is read
          // back into keyField; statement 7 below performs the write.
          final Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 6);
          final ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
          final ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) contx).getExecutionContext();
          final int __sJT_1 = keyField;
          final RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
          final RTResultSet __sJT_rtRs;
          try {
            __sJT_stmt.setInt(1, __sJT_1);
            final RTResultSet __sJT_result = __sJT_execCtx.executeQuery();
            __sJT_rtRs = __sJT_result;
          }
          finally {
            // Releasing in finally frees the registered statement even when binding or execution
            // throws.
            __sJT_execCtx.releaseStatement();
          }

          try {
            // The result must hold exactly one row: none raises NoDataException, which is handled
            // below with a rollback, and a second row raises CardinalityViolationException.
            if (!__sJT_rtRs.next()) {
              throw new NoDataException();
            }
            // The column is read as a primitive int, so a SQL NULL there surfaces as
            // SQLNullException and goes to its own handler.
            keyField = __sJT_rtRs.getIntNoNull(1);
            if (__sJT_rtRs.next()) {
              throw new CardinalityViolationException();
            }
          }
          finally {
            __sJT_rtRs.close();
          }
        }

        // Update Archive-Session
        {
          final Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 7);
          final ConnectionContext __sJT_dummyCtx = ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);
          final ExecutionContext __sJT_execCtx = ((ConnectionContextImpl) contx).getExecutionContext();
          // The number in a local's name is not its bind position; the setter calls give the
          // order: start, next-session, update, interval, interval type, parallel sessions, index,
          // migrate-DB, migrate-archive, and tenth the key read back above.
          final Timestamp __sJT_11 = startTimestamp;
          final Timestamp __sJT_2 = nextSessionTimestamp;
          final String __sJT_3 = update;
          final int __sJT_4 = archivingInterval;
          final String __sJT_5 = archivingIntervalType;
          final int __sJT_6 = archivingParallelSession;
          final String __sJT_7 = archIndex;
          final String __sJT_8 = migrateDB;
          final String __sJT_9 = migrateArchive;
          final int __sJT_10 = keyField;
          final RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(__sJT_dummyCtx, null, 0);
          try {
            __sJT_stmt.setTimestamp(1, __sJT_11);
            __sJT_stmt.setTimestamp(2, __sJT_2);
            __sJT_stmt.setString(3, __sJT_3);
            __sJT_stmt.setInt(4, __sJT_4);
            __sJT_stmt.setString(5, __sJT_5);
            __sJT_stmt.setInt(6, __sJT_6);
            __sJT_stmt.setString(7, __sJT_7);
            __sJT_stmt.setString(8, __sJT_8);
            __sJT_stmt.setString(9, __sJT_9);
            __sJT_stmt.setInt(10, __sJT_10);
            // The count of affected rows is not checked, so the call is judged only by whether it
            // throws.
            __sJT_execCtx.executeUpdate();
          }
          finally {
            __sJT_execCtx.releaseStatement();
          }
        }

        // Commits the check and the update together; under a global transaction nothing is
        // committed here.
        if (globalTransaction == false) {
          contx.getConnection().commit();
        }
        // Reached only when both statements ran without throwing.
        returnCode.setReturnCode("PROCESSING_OK");
      }
      catch (DuplicateKeyException e) {
        // Each handler follows the same pattern: roll back if local, log with the SQL state, then
        // throw a LoggingException carrying the SQL state and error code. If the rollback itself
        // fails, that rollback error is the one logged and thrown instead.
        try {
          if (globalTransaction == false) {
            contx.getConnection().rollback();
          }
        }
        catch (SQLException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);
          throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(ex.getErrorCode()).append(".").toString());
        }
        // A duplicate key is not retried; it ends the call after the rollback.
        CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "DuplicateKeyException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
        throw new LoggingException(new StringBuffer().append("DuplicateKeyException in Method: updateArchiveSessionObject(). SQL-State: ").append(e.getSQLState()).append(", Error-Code: ").append(e.getErrorCode()).append(".").toString());
      }
      catch (NoDataException e) {
        // Reached when the key matched no row in the existence check.
        try {
          if (globalTransaction == false) {
            contx.getConnection().rollback();
          }
        }
        catch (SQLException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);
          throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(ex.getErrorCode()).append(".").toString());
        }
        CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "NoDataException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
        throw new LoggingException(new StringBuffer().append("NoDataException in Method: updateArchiveSessionObject(). SQL-State: ").append(e.getSQLState()).append(", Error-Code: ").append(e.getErrorCode()).append(".").toString());
      }
      catch (SQLNullException e) {
        // Reached when the key column read back was NULL.
        try {
          if (globalTransaction == false) {
            contx.getConnection().rollback();
          }
        }
        catch (SQLException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);
          throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(ex.getErrorCode()).append(".").toString());
        }
        CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLNullException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
        throw new LoggingException(new StringBuffer().append("SQLNullException in Method: updateArchiveSessionObject(). SQL-State: ").append(e.getSQLState()).append(", Error-Code: ").append(e.getErrorCode()).append(".").toString());
      }
      catch (SQLException e) {
        // This general handler comes after the more specific ones so that they are matched first.
        try {
          if (globalTransaction == false) {
            contx.getConnection().rollback();
          }
        }
        catch (SQLException ex) {
          CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);
          throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(ex.getErrorCode()).append(".").toString());
        }
        CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
        throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(e.getSQLState()).append(", Error-Code: ").append(e.getErrorCode()).append(".").toString());
      }
      finally {
        try {
          // Runs after success and after every handler; an exception thrown here replaces any
          // exception already leaving the try or catch blocks.
          contx.close();
        }
        catch (SQLException e) {
          CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveSessionObject()", "SQLException. SQL-State: {0}", new Object[] { e.getSQLState() }, e);
          if (globalTransaction == false) {
            contx.getConnection().rollback();
          }
          throw new LoggingException(new StringBuffer().append("SQLException in Method: updateArchiveSessionObject(). SQL-State: ").append(e.getSQLState()).append(", Error-Code: ").append(e.getErrorCode()).append(".").toString());
        }
      }
      // Reached only when no exception escaped, so the code here is PROCESSING_OK.
      return returnCode;
    }
  }

  //--------------------------------------------------------------------------

}
