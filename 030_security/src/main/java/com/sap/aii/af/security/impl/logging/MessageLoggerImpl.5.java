package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageLogger;
import com.sap.aii.af.security.impl.ReturnCode;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.af.security.impl.exception.SAXParseException;
import com.sap.aii.af.security.impl.xml.SAXParserAdapterData;
import com.sap.aii.af.security.impl.xml.mls.Adapter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import sqlj.runtime.ConnectionContext;
import sqlj.runtime.ExecutionContext;
import sqlj.runtime.NamedIterator;
import sqlj.runtime.SQLNullException;
import sqlj.runtime.profile.RTResultSet;
import sqlj.runtime.profile.RTStatement;

/**
 * 
 * You can use this component for message logging. If errors occur, a
 * <code>LoggingException</code> is thrown.
 * 
 * @see LoggingException
 */
public class MessageLoggerImpl implements MessageLogger {

  /**
   * Variable to hold the DB-Connection if this is provided by the caller
   */
  private transient Connection connection = null;

  /**
   * Indicates if the Connection shall be kept open or not.
   */
  private boolean keepConnection = false;

  /**
   * Indicates whether the DB-Operations run within a given global
   * DB-Transaction. In that case no commit or rollback is done here.
   */
  private boolean globalTransaction = false;

  /**
   * This method migrates old logging-entries to the new logging-feature. It
   * uses the previously-set DB-Connection if there is one, otherwise it opens
   * its own. <BR>
   * Messages stored without direction information get their direction
   * (inbound/outbound) determined from their adapter settings. While the
   * migration runs the migration status is set to MIGRATE_DB_R_CONSTANT, after
   * all messages are processed it is set to MIGRATE_DB_Y_CONSTANT. If the
   * migration does not succeed the status is set to MIGRATE_DB_E_CONSTANT.
   * 
   * @return Return the <code>ReturnCode</code>. <BR>
   *         PROCESSING_OK for a successful migration. <BR>
   * @exception java.sql.SQLException
   *              if a DB-Exception occurs.
   * @exception com.sap.aii.af.security.impl.exception.LoggingException
   *              if a general exception occurs.
   */
  public ReturnCode migrateData() throws SQLException, LoggingException {

    final String METHOD = "migrateData()";

    // Get DB-Connection
    Ctx ctx = null;

    // determine non direction migrate
    String migrate_DB = null;

    // Migration status values
    final String MIGRATE_DB_N_CONSTANT = "N";
    final String MIGRATE_DB_R_CONSTANT = "R";
    final String MIGRATE_DB_Y_CONSTANT = "Y";
    final String MIGRATE_DB_E_CONSTANT = "E";

    // Key of the configuration row
    final int KEY_FIELD_CONSTANT = 1;

    // Direction of messages that are not migrated yet
    final String DIRECTION_DEFAULT_CONSTANT = "DEFAULT";

    // Flag if migration has been succeeded
    boolean migrationSucceeded = false;

    // Variables for SJ-iterator
    NIMigrate nimigrate = null;

    // Result of the whole processing to be returned
    ReturnCode rc = new ReturnCode("MESSAGE_SECURITY_ERROR");

    try {

      // Establish Connection
      if (connection == null) {
        ctx = new Ctx();
      } else {
        ctx = new Ctx((Connection) connection);
      }

      // Auto-commit is switched off only when this method owns the transaction, so the status
      // changes and the message updates are committed or rolled back as one unit.
      if (!globalTransaction) {
        // Start transaction
        ctx.getConnection().setAutoCommit(false);
      }

      // Read the migration status
      {
        // Parameter 1 is the configuration key and parameter 2 is the expected status N. The
        // statement is released as soon as the query has run, while the result set is still read
        // afterwards.
        Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 10);
        ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
        ExecutionContext __sJT_ec = ctx.getExecutionContext();

        RTStatement sJT_rtst = null;
        RTResultSet sJT_result = null;
        int arg = KEY_FIELD_CONSTANT;
        String arg2 = MIGRATE_DB_N_CONSTANT;
        sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
        try {
          sJT_rtst.setInt(1, arg);
          sJT_rtst.setString(2, arg2);
          sJT_result = __sJT_ec.executeQuery();
        } finally {
          __sJT_ec.releaseStatement();
        }
        try {
          // Exactly one configuration row must match key 1 and status N. No row raises
          // NoDataException, and more than one raises CardinalityViolationException, which is
          // handled as an SQLException.
          if (!sJT_result.next()) {
            throw new NoDataException();
          }
          migrate_DB = sJT_result.getString(1);
          if (sJT_result.next()) {
            throw new CardinalityViolationException();
          }
        } finally {
          sJT_result.close();
        }
      } // end read migration status

      // Only status N starts a migration. Any other value, such as R, Y or E, skips straight to
      // the commit and still reports PROCESSING_OK.
      if (MIGRATE_DB_N_CONSTANT.equals(migrate_DB)) {

        // Mark the migration as running
        {
          Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 11);
          ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
          ExecutionContext __sJT_ec = ctx.getExecutionContext();
          RTStatement sJT_rtst = null;

          String arg = MIGRATE_DB_R_CONSTANT;
          int arg2 = KEY_FIELD_CONSTANT;
          sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
          try {
            sJT_rtst.setString(1, arg);
            sJT_rtst.setInt(2, arg2);
            __sJT_ec.executeUpdate();
          } finally {
            __sJT_ec.releaseStatement();
          }

        } // end mark the migration as running

        // Select the messages that are not migrated yet
        {
          Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 12);
          ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
          ExecutionContext __sJT_ec = ctx.getExecutionContext();
          RTStatement sJT_rtst = null;
          RTResultSet sJT_rtrs;

          String arg = DIRECTION_DEFAULT_CONSTANT;
          sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
          try {
            sJT_rtst.setString(1, arg);
            sJT_rtrs = __sJT_ec.executeQuery();
            nimigrate = new NIMigrate(this, sJT_rtrs);
          } finally {
            __sJT_ec.releaseStatement();
          }
        } // end select the messages that are not migrated yet

        // Migrate messages and set other Direction
        // variable for parsing
        SAXParserAdapterData adapterParser = new SAXParserAdapterData();

        // Parse the XML-Settings-String
        // to determine the Direction

        InputStream is = null;
        String cpaSettingsString = null;
        String msgID = null;

        // One bad message aborts the whole run: a missing adapter, a missing direction or an
        // unknown direction throws LoggingException. That exception is not caught below, so the
        // finally block writes E and commits without any rollback. The updates already made in
        // this transaction are committed together with the E status.
        while (nimigrate.next()) {
          msgID = nimigrate.MSG_ID();
          cpaSettingsString = nimigrate.CPA_SETTINGS();
          is = new ByteArrayInputStream(cpaSettingsString.getBytes("UTF-8"));
          adapterParser.parseAdapterData(is);

          // Get Adapter
          Adapter adapter = adapterParser.getAdapter();
          if (adapter == null) {
            throw new LoggingException(
                new StringBuffer().append("IllegalArgumentException in Method: ").append(METHOD).append(
                    ". Adapter-Data == NULL for Message-ID: ").append(msgID).toString());
          }

          if (adapter.getAdapterDirection() == null) {
            throw new LoggingException(new StringBuffer().append(
                "IllegalArgumentException in Method: ").append(METHOD).append(
                ". Adapter-Data-Direction == NULL for Message-ID: ").append(msgID).toString());
          }

          String adapterDirection = adapter.getAdapterDirection().toString();

          if (adapterDirection == null) {
            throw new LoggingException(new StringBuffer().append(
                "IllegalArgumentException in Method: ").append(METHOD).append(
                ". Adapter-Data-Direction == NULL for Message-ID: ").append(msgID).toString());
          } else {
            // The comparison below is case-insensitive because of this upper-casing: "inbound" and
            // "Inbound" both become INBOUND.
            adapterDirection = adapterDirection.toUpperCase();
          }

          // Only INBOUND and OUTBOUND are written back. Any other value stops the migration, so no
          // row is left with an unexpected direction.
          if ((!"INBOUND".equals(adapterDirection))
              && (!"OUTBOUND".equals(adapterDirection))) {
            throw new LoggingException(
                new StringBuffer().append(
                    "IllegalArgumentException in Method: ").append(METHOD).append(
                    ". The Message-Direction-Value is eather ").append("INBOUND nor OUTBOUND instead: ").append(
                    adapterDirection).append(" for Message-ID: ").append(msgID).toString());
          }

          // Set the new direction of the message
          {
            Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 13);
            ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
            ExecutionContext __sJT_ec = ctx.getExecutionContext();
            RTStatement sJT_rtst = null;
            {
              // The DEFAULT direction is passed as the third parameter, so the update only touches
              // the row if it has not been migrated yet.
              String arg = adapterDirection;
              String arg2 = msgID;
              String arg3 = DIRECTION_DEFAULT_CONSTANT;
              sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
              try {
                sJT_rtst.setString(1, arg);
                sJT_rtst.setString(2, arg2);
                sJT_rtst.setString(3, arg3);
                __sJT_ec.executeUpdate();
              } finally {
                __sJT_ec.releaseStatement();
              }
            }
          } // end set the new direction of the message


          // logging if trace on
          if (LOCATION.beDebug()) {
            Object[] args = { msgID, adapterDirection, };
            LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "Data-Migration "
                + "for Message-ID: {0}, Message-Direction: {1} done.", args);
          } //endif

        } // end while next (iterator)

        // Mark the migration as done
        {
          Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 14);
          ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
          ExecutionContext __sJT_ec = ctx.getExecutionContext();
          RTStatement sJT_rtst = null;
          String arg = MIGRATE_DB_Y_CONSTANT;
          int arg2 = KEY_FIELD_CONSTANT;
          sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
          try {
            sJT_rtst.setString(1, arg);
            sJT_rtst.setInt(2, arg2);
            __sJT_ec.executeUpdate();
          } finally {
            __sJT_ec.releaseStatement();
          }
        } // end mark the migration as done

      } // (end) if (MIGRATE_DB_N_CONSTANT.equals(migrate_DB))

      // Under a global transaction nothing is committed here; the caller owns both the commit and
      // the rollback.
      if (!globalTransaction) {
        // Commit the Migration
        ctx.getConnection().commit();
      }

      // Set return value
      rc.setReturnCode("PROCESSING_OK");

      // Migration finished
      migrationSucceeded = true;

      // Logging if info on
      if (CATEGORY.beInfo()) {
        CATEGORY.infoT(LOCATION, "MessageLoggerImpl." + METHOD,
            "Data-Migration successfully finished.", new Object[] {});
      } //endif

    } // end try
    catch (com.sap.aii.af.security.impl.exception.IllegalArgumentException iae) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }
      CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
          + METHOD, "IllegalArgumentException by instantiating the Adapter.", new Object[] {}, iae);

      throw new LoggingException(new StringBuffer().append("IllegalArgumentException in Method: ")
          .append(METHOD).append(". IllegalArgumentException by instantiating the Adapter.").toString());
    } catch (SAXParseException spe) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }

      CATEGORY.logThrowableT(
          com.sap.tc.logging.Severity.ERROR,
          LOCATION,
          "MessageLoggerImpl." + METHOD,
          "SAXParseException. The underlying parser throws a SAXException while parsing.",
          new Object[] {}, spe);

      throw new LoggingException(
          new StringBuffer().append("SAXParseException in Method: ").append(METHOD).append(
              ". The underlying parser throws a SAXException while parsing.").toString());
    } catch (UnsupportedEncodingException uns) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {

        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }

      CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
          + METHOD, "UnsupportedEncodingException. The UTF-8 encoding is not supported.",
          new Object[] {}, uns);

      throw new LoggingException(new StringBuffer().append(
          "UnsupportedEncodingException in Method: ").append(METHOD).append(
          ". The UTF-8 encoding is not supported.").toString());
    } catch (com.sap.sql.DuplicateKeyException ex1) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }

      CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
          + METHOD, "DuplicateKeyException. SQL-State: {0}", new Object[] { ex1.getSQLState() }, ex1);

      throw new LoggingException(new StringBuffer()
          .append("DuplicateKeyException in Method: ").append(METHOD).append(
              ". SQL-State: ").append(ex1.getSQLState()).append(", Error-Code: ").append(
              ex1.getErrorCode()).append(".").toString());
    } catch (NoDataException noData) {
      // No row with status N: nothing to migrate, the stored status is kept
      migrationSucceeded = true;

      // Logging if debug is on
      if (LOCATION.beDebug()) {
        LOCATION.debugT(CATEGORY, "MessageLoggerImpl." + METHOD, "NoDataException. "
            + "SQL-State: {0}, Error-Code: {1}.", new Object[] { noData.getSQLState(),
            new Integer(noData.getErrorCode()) });
      } //endif

      // Logging if info on
      if (CATEGORY.beInfo()) {
        CATEGORY.infoT(LOCATION, "MessageLoggerImpl." + METHOD,
            "Data-Migration successfully finished.", new Object[] {});
      } //endif
    } catch (SQLNullException sne) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }

      CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
          + METHOD, "SQLNullException. SQL-State: {0}", new Object[] { sne.getSQLState() }, sne);

      throw new LoggingException(new StringBuffer()
          .append("SQLNullException in Method: ").append(METHOD).append(".").append(" SQL-State: ")
          .append(sne.getSQLState()).append(", Error-Code: ").append(sne.getErrorCode()).append(
              ".").toString());
    } catch (SQLException sql) {
      try {
        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }
      } catch (SQLException ex) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { ex.getSQLState() }, ex);

        // and throw exception
        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(ex.getSQLState()).append(", Error-Code: ").append(
            ex.getErrorCode()).append(".").toString());
      }

      CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
          + METHOD, "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);

      throw new LoggingException(new StringBuffer().append("SQLException in Method: ")
          .append(METHOD).append(".").append(" SQL-State: ").append(sql.getSQLState()).append(
              ", Error-Code: ").append(sql.getErrorCode()).append(".").toString());
    } finally {
      // Mark the migration as failed unless it succeeded
      try {
        // This runs on every exit, including after a rollback, so a failed or interrupted run
        // leaves status E in a separate commit. Because only status N starts the work, a row left
        // at E or R is not migrated again by this method.
        if (!migrationSucceeded && ctx != null) {

          {
            Object __sJT_st = MessageLoggerImpl_SJStatements.getSqlStatement(ctx, 15);
            ConnectionContext __sJT_cc = ConnectionContextFactory.createFakeContext(ctx, __sJT_st);
            ExecutionContext __sJT_ec = ctx.getExecutionContext();
            RTStatement sJT_rtst = null;
            {
              String arg = MIGRATE_DB_E_CONSTANT;
              int arg2 = KEY_FIELD_CONSTANT;
              sJT_rtst = __sJT_ec.registerStatement(__sJT_cc, null, 0);
              try {
                sJT_rtst.setString(1, arg);
                sJT_rtst.setInt(2, arg2);
                __sJT_ec.executeUpdate();
              } finally {
                __sJT_ec.releaseStatement();
              }

            }

          }
        } // end if (!migrationSucceeded)

        // This commit makes the E status durable outside a global transaction. On the success path
        // it runs right after the main commit and has nothing new to write.
        if (!globalTransaction && ctx != null) {
          ctx.getConnection().commit();
        }
      } catch (SQLException sql) {
        CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
            + METHOD, "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);

        // Without a global Transaction the Rollback is done here.
        if (!globalTransaction) {
          if (ctx != null) {
            ctx.getConnection().rollback();
          }
        }

        throw new LoggingException(new StringBuffer().append("SQLException in Method: ").append(
            METHOD).append(". SQL-State: ").append(sql.getSQLState()).append(", Error-Code: ").append(
            sql.getErrorCode()).append(".").toString());
      } finally {
        try {
          // A connection supplied by the caller stays open when keepConnection is set. The
          // iterator is closed after the context, so a failure in ctx.close() skips
          // nimigrate.close().
          if ((ctx != null) && !keepConnection) {
            // Cleanup
            ctx.close();
          }

          if (nimigrate != null) {
            nimigrate.close();
          }
        } catch (SQLException sql) {
          CATEGORY.logThrowableT(com.sap.tc.logging.Severity.ERROR, LOCATION, "MessageLoggerImpl."
              + METHOD, "SQLException. SQL-State: {0}", new Object[] { sql.getSQLState() }, sql);

          // Without a global Transaction the Rollback is done here.
          if (!globalTransaction) {
            if (ctx != null) {
              ctx.getConnection().rollback();
            }
          }

          throw new LoggingException(new StringBuffer().append(
              "SQLException in Method: ").append(METHOD).append(
              ". SQL-State: ").append(sql.getSQLState()).append(
              ", Error-Code: ").append(sql.getErrorCode()).append(".")
              .toString());
        }
      }

    } // end finally()

    return rc;
  } // endof: migrateData

  /**
   * Named iterator over the rows picked for migration; the column positions are looked up once by
   * name, so the query's column order does not matter, but both MSG_ID and CPA_SETTINGS must be in
   * its result.
   */
  static class NIMigrate extends ResultSetIterImpl implements NamedIterator {

    private int msgIdIndex;

    private int cpaSettingsIndex;

    private final MessageLoggerImpl owner;

    public NIMigrate(MessageLoggerImpl owner, RTResultSet rtrs) throws SQLException {

      super(rtrs);

      this.owner = owner;

      msgIdIndex = findColumn("MSG_ID");
      cpaSettingsIndex = findColumn("CPA_SETTINGS");

    }

    public String MSG_ID() throws SQLException {

      return this.resultSet.getString(msgIdIndex);

    }

    public String CPA_SETTINGS() throws SQLException {

      return this.resultSet.getString(cpaSettingsIndex);

    }

  } // endOf: static class NIMigrate

  static final Category CATEGORY = Categories.SECURITY_ROOT;
} // end of class
