/*
 * Reads the archive session configuration rows from the database and returns them as an
 * ArchiveSessionObject array. Each call creates its own Contx and calls setTransctionParameter. It
 * then runs prepared SQLJ statement 5, wraps the result in a NamedIterArchSession, and copies the
 * rows first into a Vector and then into the array. On a cast or SQL failure the connection is
 * rolled back unless globalTransaction is true, the error is logged and a LoggingException is
 * thrown. The context is closed in a finally block on every path.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;

public class ArchiveDataBaseManager
{

  //Logger
  static final Category CATEGORY = Categories.SECURITY_ROOT;
  /**
   * Every logThrowableT call below passes this location together with CATEGORY, so the log entries
   * are attributed to this class.
   */
  static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);

  /**
   * Every rollback below is guarded by this flag. While it is false, which is its initial value,
   * each error path rolls back the connection. When it is true, rollback is skipped.
   */
  private boolean globalTransaction = false;

  /**
   * Read archive session configuration in DB.
   *
   * @throws SQLException
   * @throws LoggingException
   */
  public ArchiveSessionObject[] readArchiveSessionObject()
    throws SQLException, LoggingException
  {
    // The context is created per call and closed in the finally block at the end of the method, so
    // no connection state carries over between calls.
    Contx contx = new Contx();
    final String METHOD = "readArchiveSessionObject()";
    NamedIterArchSession namedIterArchSession = null;
    // Rows are collected here first because the row count is only known once the iterator is
    // exhausted.
    Vector vArchiveSessionObject = new Vector();
    // This stays null when the query returns no rows, so callers get null rather than an empty
    // array.
    ArchiveSessionObject[] aArchiveSessionObject = null;

    // This runs on the fresh context before the query is prepared or executed.
    setTransctionParameter();

    try
    {
      {
        // Run the prepared SQLJ statement 5 and wrap its result set in the named iterator.
        Object sqljStmtExec=ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 5);
        // The prepared statement object is wrapped in a connection context so that it can be
        // registered on the execution context of contx.
        ConnectionContext dummianlctx = ConnectionContextFactory.createFakeContext(contx, sqljStmtExec);
        ExecutionContext execCtx = ((ConnectionContextImpl) contx).getExecutionContext();
        // Registering makes this statement the one that the following executeQuery runs.
        execCtx.registerStatement(dummianlctx, null, 0);

        try
        {
          RTResultSet __sJT_result= execCtx.executeQuery();

// The labelled loop body runs exactly once: it builds the iterator and breaks immediately.
_SJIterator:
          for (;;)
          {
            namedIterArchSession= new NamedIterArchSession(this, __sJT_result);
            break _SJIterator;
          }
        }
        finally
        {
          // The statement is released whether executeQuery and the iterator construction succeed
          // or throw.
          execCtx.releaseStatement();
        }
      }

      // Each call to next advances one row, and each row yields one ArchiveSessionObject. An
      // SQLException thrown while reading rows is handled by the catch blocks below.
      while (namedIterArchSession.next())
      {
        int keyField = namedIterArchSession.KEY_FIELD();
        Timestamp startTimestamp = namedIterArchSession.ARCH_START_TIME();
        Timestamp nextSessionTimestamp = namedIterArchSession.ARCH_NEXT_SESSION();
        String update = namedIterArchSession.ARCH_UPDATE();
        int archivingInterval = namedIterArchSession.ARCH_INTERVAL();
        String archivingIntervalType = namedIterArchSession.ARCH_INTERVAL_TYPE();
        int archivingParallelSession = namedIterArchSession.ARCH_PARAL_SESSION();
        String archIndex = namedIterArchSession.ARCH_INDEX();
        String migrateDB = namedIterArchSession.MIGRATE_DB();
        String migrateArchive = namedIterArchSession.MIGRATE_ARCH();
        // The argument order must match the constructor's parameter order. Several neighbouring
        // parameters share a type (int, Timestamp, String), so a swap would still compile.
        ArchiveSessionObject archiveSessionObject = new ArchiveSessionObject(keyField, startTimestamp, nextSessionTimestamp, update, archivingInterval, archivingIntervalType, archivingParallelSession, archIndex, migrateDB, migrateArchive);
        vArchiveSessionObject.add(archiveSessionObject);
      }
      // The iterator is closed here, after the last row has been read.
      namedIterArchSession.close();

      // Example: three rows give an array of length 3 in the order the iterator returned them,
      // while zero rows skip this block and the result stays null.
      if (vArchiveSessionObject != null && !vArchiveSessionObject.isEmpty())
      {
        aArchiveSessionObject = new ArchiveSessionObject[vArchiveSessionObject.size()];
        for (int i = 0; i < vArchiveSessionObject.size(); i++)
        {
          // Only ArchiveSessionObject instances are added to the Vector. The ClassCastException
          // handler below names this cast expression in its log text and message.
          aArchiveSessionObject[i] = (ArchiveSessionObject) vArchiveSessionObject.elementAt(i);
        }
      } //end if

    } //end try
    catch (ClassCastException ex)
    {
      // Rollback, wenn es keine Globale Transaktion ist, overwrite the exception thrown.
      try {
        // Rollback runs before logging. If the rollback itself fails, that SQLException is logged
        // and thrown instead, and the original exception is neither logged nor rethrown.
        if(!globalTransaction){(((ConnectionContextImpl) contx).getConnection()).rollback();}
      }
      catch(SQLException ex2){
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex2.getSQLState()},
                               ex2);
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex2.getSQLState() + ", Error-Code: " + ex2.getErrorCode() + ".");
      }
      CATEGORY.logThrowableT(Severity.ERROR,
                             LOCATION,
                             "ArchiveDataBaseManager." + METHOD,
                             "ClassCastException. (ArchiveSessionObject)vArchiveSessionObject.elementAt(i).",
                             new Object[]{},
                             ex);
      // The message text names the cast expression instead of giving an SQL state, because this
      // failure does not come from the database.
      throw new LoggingException("ClassCastException in Method: " + METHOD + ". (ArchiveSessionObject)vArchiveSessionObject.elementAt(i).");
    }
    catch (DuplicateKeyException ex)
    {
      // Rollback, wenn es keine Globale Transaktion ist, overwrite the exception thrown.
      try
      {
        // DuplicateKeyException, NoDataException and SQLNullException each have their own handler
        // placed ahead of the general SQLException one, so their names appear in the log entry and
        // the thrown message.
        if (!globalTransaction)
        {
          ((ConnectionContextImpl) contx).getConnection().rollback();
        }
      }
      catch (SQLException ex2)
      {
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex2.getSQLState()},
                               ex2);
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex2.getSQLState() + ", Error-Code: " + ex2.getErrorCode() + ".");
      }
      CATEGORY.logThrowableT(Severity.ERROR,
                             LOCATION,
                             "ArchiveDataBaseManager." + METHOD,
                             "DuplicateKeyException. SQL-State: {0}",
                             new Object[]{ex.getSQLState()},
                             ex);
      // The thrown message carries the SQL state and vendor error code as text. The exception
      // object itself is only passed to the log and is not attached to the LoggingException.
      throw new LoggingException("DuplicateKeyException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + ".");
    }
    catch (NoDataException ex)
    {
      // Rollback, wenn es keine Globale Transaktion ist, overwrite the exception thrown.
      try
      {
        if (!globalTransaction)
        {
          ((ConnectionContextImpl) contx).getConnection().rollback();
        }
      }
      catch (SQLException ex2)
      {
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex2.getSQLState()},
                               ex2);
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex2.getSQLState() + ", Error-Code: " + ex2.getErrorCode() + ".");
      }
      CATEGORY.logThrowableT(Severity.ERROR,
                             LOCATION,
                             "ArchiveDataBaseManager." + METHOD,
                             "NoDataException. SQL-State: {0}",
                             new Object[]{ex.getSQLState()},
                             ex);
      throw new LoggingException("NoDataException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + ".");
    }
    catch (SQLNullException ex)
    {
      // Rollback, wenn es keine Globale Transaktion ist, overwrite the exception thrown.
      try
      {
        // This handler follows the same rollback-then-log sequence as the ones above; only the
        // exception name in the log and message differs.
        if (!globalTransaction)
        {
          ((ConnectionContextImpl) contx).getConnection().rollback();
        }
      }
      catch (SQLException ex2)
      {
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex2.getSQLState()},
                               ex2);
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex2.getSQLState() + ", Error-Code: " + ex2.getErrorCode() + ".");
      }
      CATEGORY.logThrowableT(Severity.ERROR,
                             LOCATION,
                             "ArchiveDataBaseManager." + METHOD,
                             "SQLNullException. SQL-State: {0}",
                             new Object[]{ex.getSQLState()},
                             ex);
      throw new LoggingException("SQLNullException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + ".");
    }
    catch (SQLException ex)
    {
      // Rollback, wenn es keine Globale Transaktion ist.
      try
      {
        // Any SQLException not caught by the more specific handlers above ends here, with the same
        // rollback, log and rethrow sequence.
        if (!globalTransaction)
        {
          ((ConnectionContextImpl) contx).getConnection().rollback();
        }
      }
      catch (SQLException ex2)
      {
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex2.getSQLState()},
                               ex2);
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex2.getSQLState() + ", Error-Code: " + ex2.getErrorCode() + ".");
      }
      CATEGORY.logThrowableT(Severity.ERROR,
                             LOCATION,
                             "ArchiveDataBaseManager." + METHOD,
                             "SQLException. SQL-State: {0}",
                             new Object[]{ex.getSQLState()},
                             ex);
      throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + ".");
    }
    finally
    {
      // der Abschluß der Verbindung wird in jedem Fall ausgeführt.
      try
      {
        // Try to close the Connection-Context.
        ((ConnectionContextImpl) contx).close();
      }
      catch (SQLException ex)
      {
        // A failed close is logged first, then the connection is rolled back when
        // globalTransaction is false.
        CATEGORY.logThrowableT(Severity.ERROR,
                               LOCATION,
                               "ArchiveDataBaseManager." + METHOD,
                               "SQLException. SQL-State: {0}",
                               new Object[]{ex.getSQLState()},
                               ex);
        // Rollback, wenn es keine Globale Transaktion ist.
        if (!globalTransaction)
        {
          ((ConnectionContextImpl) contx).getConnection().rollback();
        }
        // This rollback has no surrounding try, so if it fails its SQLException leaves the method
        // in place of this LoggingException.
        throw new LoggingException("SQLException in Method: " + METHOD + ". SQL-State: " + ex.getSQLState() + ", Error-Code: " + ex.getErrorCode() + ".");
      }
    }

    // The result is null when the query returned no rows; otherwise it is the filled array.
    return aArchiveSessionObject;

  } //end readArchiveSessionObject
}
