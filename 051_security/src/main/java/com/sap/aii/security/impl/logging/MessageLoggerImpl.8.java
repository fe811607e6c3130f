package com.sap.aii.security.impl.logging;

import com.sap.aii.security.MessageLogger;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.mo.Adapter;
import com.sap.aii.security.lib.mo.SAXParserAdapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.InputStream;

import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * Message logger implementation. This part holds the data migration that
 * takes the adapter direction of logged messages from their stored CPA
 * settings and records the migration state in the database.
 */
public class MessageLoggerImpl implements MessageLogger {

  private static final Location LOCATION = Location.getLocation(MessageLoggerImpl.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  private java.sql.Connection connection = null;
  private boolean keepConnection = false;
  private boolean isGlobalTransaction = false;

  public void forceDataMigration() throws java.sql.SQLException, LoggingException {
    final String METHOD = "forceDataMigration()";
    Ctx ctx = null;
    String migrate_DB = null;
    final String MIGRATE_DB_R_CONSTANT = "R";
    final String MIGRATE_DB_Y_CONSTANT = "Y";
    final String MIGRATE_DB_E_CONSTANT = "E";
    final int KEY_FIELD_CONSTANT = 1;
    final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";
    boolean migrationSucceeded = false;
    NIMigrate nIMigrate = null;

    try {
      try {
        // A connection handed in by the caller is reused; otherwise the context opens its own.
        if (connection == null) {
          ctx = new Ctx();
        } else {
          ctx = new Ctx(connection);
        } // end if/else
        // Inside a global transaction, auto-commit, commit and rollback are left to the
        // transaction owner. Every commit and rollback in this method is guarded the same way.
        if (!isGlobalTransaction) {
          ctx.getConnection().setAutoCommit(false);
        } // end if

        {
          // begin connection context
          sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,16));
          // begin execution context
          sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
          // sql call and return variables
          RTResultSet rtRs = null;
          RTStatement rtStmt = null;
          int _jCtbInd_0 = 1;

          // read the migration state
          // registerStatement
          rtStmt = execCtx.registerStatement(connCtx, null, 0);
          try {
            // The key is always 1, so this query expects exactly one state row. The E bound here
            // is only a parameter of the stored statement.
            rtStmt.setInt(1, KEY_FIELD_CONSTANT);
            rtStmt.setString(2, MIGRATE_DB_E_CONSTANT);
            rtRs = execCtx.executeQuery();
          } // end try
          finally {
            // The statement is released in finally, so a failing execute does not leave it
            // registered on the execution context.
            execCtx.releaseStatement();
          } // end finally
          try {
            // if no data was returned from the executed statement, throw an exception
            if (!rtRs.next()) {
              throw new NoDataException();
            } // end if
            migrate_DB = rtRs.getString(_jCtbInd_0);
            if (rtRs.next()) {
              throw new CardinalityViolationException();
            } // end if
          } // end try
          finally {
            // The result set is closed even when the row-count checks throw.
            rtRs.close();
          } // end finally
        } // end connection context
        // Only state E starts the work; any other stored value skips straight to the commit. The
        // state is set to R before the records are touched and to Y after the loop. Because all of
        // this shares one transaction, the R, the direction updates and the Y are committed
        // together, or undone together by the rollback paths.
        if (MIGRATE_DB_E_CONSTANT.equals(migrate_DB)) {
          // set the migration state to R
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,17));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            try {
              rtStmt.setString(1, MIGRATE_DB_R_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,18));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // sql call and return variables
            RTResultSet rtRs = null;
            RTStatement rtStmt = null;

            // query the records for the default direction
            // registerStatement
            rtStmt = execCtx.registerStatement(connCtx, null, 0);
            try {
              rtStmt.setString(1, DIRECTION_DEFAULT_CONSTANT);
              rtRs = execCtx.executeQuery();
              // The iterator is kept in a method-level variable, not a block-level one, so the
              // outer finally can close it after the loop or after a failure.
              nIMigrate = new NIMigrate(rtRs);
            } // end try
            finally {
              execCtx.releaseStatement();
            } // end finally
          } // end connection context

          while (nIMigrate.next()) {
            String messageID = nIMigrate.MSG_ID();
            String XMLString = nIMigrate.CPA_SETTINGS();

            // get the Adapter for current Record.
            InputStream inputStream = new java.io.ByteArrayInputStream(XMLString.getBytes("UTF-8"));
            SAXParserAdapter parser = new SAXParserAdapter(inputStream);
            Adapter adapterData = parser.getAdapter();

            // A missing adapter, direction element or direction value aborts the whole migration
            // with a LoggingException naming the message ID. The earlier updates are not committed
            // on this path.
            if (adapterData == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,Adapter.class.getName() },null);
            } // end if (adapterData == null)
            if (adapterData.getAdapterDirection() == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,"Adapter-Direction" },null);
            } // end if (adapterData.getAdapterDirection() == null)
            String direction = adapterData.getAdapterDirection().getValue();
            if (direction == null) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0101",new Object[] { "LoggingException","forceDataMigration()","NULL for Message-ID: " + messageID,"Adapter-Direction-Value" },null);
            } // end if (direction == null)
            // Locale.ENGLISH keeps the case mapping independent of the default locale, so
            // "inbound" always becomes "INBOUND". The upper-cased value is both checked and
            // stored.
            String upperCaseDirection = direction.toUpperCase(java.util.Locale.ENGLISH);
            // Only INBOUND and OUTBOUND are accepted after upper-casing; any other value stops the
            // run.
            if (!(("INBOUND".equals(upperCaseDirection) || "OUTBOUND".equals(upperCaseDirection)))) {
              throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException","forceDataMigration()","The Adapter-Direction-Value is eather INBOUND nor OUTBOUND instead: " + upperCaseDirection + " for Message-ID: " + messageID },null);
            } // end if ( !("INBOUND".equals(upperCaseDirection)
              // || "OUTBOUND".equals(upperCaseDirection)) )

            // update the record for the current Message-ID
            {
              // begin connection context
              sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,19));
              // begin execution context
              sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
              // registerStatement
              RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
              try {
                // DEFAULT is bound as well, so only a row that still has the default direction is
                // rewritten for this message ID.
                rtStmt.setString(1, upperCaseDirection);
                rtStmt.setString(2, messageID);
                rtStmt.setString(3, DIRECTION_DEFAULT_CONSTANT);
                execCtx.executeUpdate();
              } finally {
                execCtx.releaseStatement();
              }
            } // end connection context
            // The debug entry is built only when debug is on, which avoids creating the argument
            // array per record otherwise.
            if (LOCATION.beDebug()) {
              LOCATION.debugT(CATEGORY,"MessageLoggerImpl." + METHOD,"Data-Migration for Message-ID: {0}, Adapter-Direction: {1} done.",new Object[] { messageID, upperCaseDirection } );
            } // end if ( LOCATION.beDebug() )
          } // end while (nIMigrate.next())
          // set the migration state to Y
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,20));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            try {
              rtStmt.setString(1, MIGRATE_DB_Y_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
        } // end if ( MIGRATE_DB_E_CONSTANT.equals(migrate_DB) )
        if (!isGlobalTransaction) {
          ctx.getConnection().commit();
        } // end if ( !isGlobalTransaction )
        // The flag is set only after the commit, so a failed commit still triggers the reset to E
        // in finally.
        migrationSucceeded = true;
        if (CATEGORY.beInfo()) {
          CATEGORY.infoT(LOCATION,"MessageLoggerImpl." + METHOD,"Data-Migration successfully finished.",new Object[] { } );
        } // end if ( CATEGORY.beInfo() )
      }
      catch (org.xml.sax.SAXException e) {
        // Each handler first tries to roll back its own transaction. If the rollback itself fails,
        // that SQLException is logged and rethrown in place of the original cause.
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SAXException. The underlying parser throws a SAXException while parsing.",new Object[] { },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"The underlying parser throws a SAXException while parsing." },e);
      } // end catch ( org.xml.sax.SAXException e )
      catch (java.io.UnsupportedEncodingException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"UnsupportedEncodingException. The UTF-8 encoding is not supported.",new Object[] { },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"The UTF-8 encoding is not supported." },e);
      } // end catch ( java.io.UnsupportedEncodingException e )
      catch (com.sap.sql.DuplicateKeyException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"DuplicateKeyException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( com.sap.sql.DuplicateKeyException e )
      catch (NoDataException e) {
        if (LOCATION.beDebug()) {
          LOCATION.debugT(CATEGORY,"MessageLoggerImpl." + METHOD,"NoDataException. SQL-State: {0}, Error-Code: {1}.",new Object[] { e.getSQLState(), new Integer(e.getErrorCode()) } );
        } // end if ( LOCATION.beDebug() )
        if (CATEGORY.beInfo()) {
          CATEGORY.infoT(LOCATION,"MessageLoggerImpl." + METHOD,"Data-Migration successfully finished.",new Object[] { } );
        } // end if ( CATEGORY.beInfo() )
      } // end catch ( NoDataException e )
      catch (sqlj.runtime.SQLNullException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch ( java.sql.SQLException ex )
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLNullException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( sqlj.runtime.SQLNullException e )
      catch (java.sql.SQLException e) {
        try {
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
        } catch (java.sql.SQLException ex) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}; Error-Code: {1}",new Object[] { ex.getSQLState(), Integer.toString(ex.getErrorCode()) },ex);
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + ex.getSQLState() + ". Error-Code: " + Integer.toString(ex.getErrorCode()) },ex);
        } // end catch (java.sql.SQLException ex)
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( java.sql.SQLException e )
    }
    finally
    {
      try {
        // Any path that leaves migrationSucceeded false lands here, and the state row with key 1
        // is reset to E so a later call starts the migration again. This includes the
        // NoDataException path, which logs success but never sets the flag. The reset is then
        // committed on its own unless a global transaction owns the connection.
        if (!(migrationSucceeded)) {
          // set the migration state back to E
          {
            // begin connection context
            sqlj.runtime.ConnectionContext connCtx = ConnectionContextFactory.createFakeContext(ctx,MessageLoggerImpl_SJStatements.getSqlStatement(ctx,21));
            // begin execution context
            sqlj.runtime.ExecutionContext execCtx = ctx.getExecutionContext();
            // registerStatement
            RTStatement rtStmt = execCtx.registerStatement(connCtx, null, 0);
            try {
              rtStmt.setString(1, MIGRATE_DB_E_CONSTANT);
              rtStmt.setInt(2, KEY_FIELD_CONSTANT);
              execCtx.executeUpdate();
            } finally {
              execCtx.releaseStatement();
            }
          } // end connection context
        } // end if ( !(migrationSucceeded) )
        // This commit also closes out the work of the main block when that block failed before its
        // own commit and no rollback took place.
        if (!(isGlobalTransaction)) {
          ctx.getConnection().commit();
        } // end if ( !(isGlobalTransaction) )
      } catch (java.sql.SQLException e) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
        // A failed reset or commit is rolled back before being wrapped, so no half-written state
        // stays open on the connection.
        if (!(isGlobalTransaction)) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          } // end if ( ctx != null )
        } // end if ( !(isGlobalTransaction) )
        throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
      } // end catch ( java.sql.SQLException e )
      finally {
        try {
          // The context is closed only when the connection is not being kept for the caller. The
          // iterator is closed after it, so a failure in ctx.close() skips nIMigrate.close().
          if (!(ctx == null) && !keepConnection) {
            ctx.close();
          } // end if ( !(ctx == null) && !keepConnection )
          if (!(nIMigrate == null)) {
            nIMigrate.close();
          } // end if ( !(nIMigrate == null) )
        } // end try
        catch (java.sql.SQLException e) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR,LOCATION,"MessageLoggerImpl." + METHOD,"SQLException. SQL-State: {0}",new Object[] { e.getSQLState() },e);
          if (!(isGlobalTransaction)) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            } // end if ( ctx != null )
          } // end if ( !(isGlobalTransaction) )
          throw new LoggingException(LOCATION,"LoggingResourceAccessor_0100",new Object[] { "LoggingException",METHOD,"SQLState: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) },e);
        } // end catch ( java.sql.SQLException e )
      } // end finally
    }
  } // end public void forceDataMigration()

  /**
   * This is a named iterator over the rows returned for the default direction; each row gives a
   * message ID and its CPA settings.
   */
  class NIMigrate extends ResultSetIterImpl implements sqlj.runtime.NamedIterator {
    /**
     * Column positions are looked up by name once, when the iterator is built, so the query's
     * column order does not matter.
     */
    private int MSG_IDNdx = findColumn("MSG_ID");
    private int CPA_SETTINGSNdx = findColumn("CPA_SETTINGS");

    public NIMigrate(sqlj.runtime.profile.RTResultSet resultSet) throws java.sql.SQLException {
      super(resultSet);
    } // end public NIMigrate(sqlj.runtime.profile.RTResultSet resultSet)

    public String MSG_ID() throws java.sql.SQLException {
      return resultSet.getString(MSG_IDNdx);
    } // end public String MSG_ID()

    public String CPA_SETTINGS() throws java.sql.SQLException {
      return resultSet.getString(CPA_SETTINGSNdx);
    } // end public String CPA_SETTINGS()

  } // end class NIMigrate

} // end public class MessageLoggerImpl implements MessageLogger
