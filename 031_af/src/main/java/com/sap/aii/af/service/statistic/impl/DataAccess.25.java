package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Runs delete statements against the profile accumulator table. Each statement runs either in its
 * own local transaction or inside an already active global transaction, depending on
 * isGlobalTransaction().
 */
public class DataAccess 
{
  /* <<<< Constant Part >>>> */

  /**
   * The tracer object.
   */
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /* <<<< Member Part >>>> */

  /**
   * A flag indicating whether the current call is within a global transaction context.
   */
  private boolean isGlobalTransaction = false;

  /* <<<< Implementation Part >>>> */

  /**
   * Deletes the entries of the given period type from the profile accumulator
   * table whose begin timestamp lies before the specified begin period.
   * 
   * @param periodType          The period type of the entries to delete.
   * @param beginPeriod         Entries beginning before this timestamp are deleted.
   */
  public void deleteProfileAccumulator(PeriodType periodType, Timestamp beginPeriod)
    throws ProfileException
  {
    // Used as the method name in every trace entry and as the prefix of every exception message
    // thrown from this method.
    final String SIGNATURE = "deleteProfileAccumulator( PeriodType, Timestamp )";
    
    TRACE.debugT(SIGNATURE, "Entered with period type: {0} and beginPeriod: {1}.", new Object[] { periodType, beginPeriod });
    
    // Both arguments are required. A null value fails before any connection is opened, so nothing
    // needs to be rolled back or closed.
    if (periodType == null)
    {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
      ProfileException e = new ProfileException(SIGNATURE + ". The period type value == NULL.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (beginPeriod == null)
    {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
      ProfileException e = new ProfileException(SIGNATURE + ". The begin period value == NULL.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // These start as null so the finally block can tell how far the try got before it failed.
    Connection connection = null;
    PreparedStatement preparedStatement = null;

    try
    {
      // The outer try exists only to pair the finally cleanup with this block. Every SQLException
      // raised inside surfaces to the caller as a ProfileException.
      try
      {
    	/* obtain the current transaction context */
    	isGlobalTransaction = isGlobalTransaction();
        
    	/* retrieve a connection */
        connection = getConnection();

        /* delete from profile accumulator */
        String query = "DELETE FROM XI_AF_PROF_ACC WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP < ?)";
      
        // Auto-commit is only turned off when no global transaction is active. Inside a global
        // transaction the surrounding context owns commit and rollback, so this method must not
        // touch them.
        if (!isGlobalTransaction) connection.setAutoCommit(false);
        preparedStatement = connection.prepareStatement(query);
        // The period type is stored as its int value. Rows are deleted only when they match this
        // type and have a BEGIN_TIMESTAMP strictly earlier than beginPeriod. A row whose timestamp
        // equals beginPeriod is kept.
        preparedStatement.setInt(1, periodType.getPeriodTypeValue());
        preparedStatement.setTimestamp(2, beginPeriod);
        preparedStatement.executeUpdate();
	        
        // Only a local transaction is committed here. Under a global transaction the delete stays
        // pending until the outer context ends it.
        if (!isGlobalTransaction) connection.commit();
      }
      catch (SQLException e)
      {
        try
        {
          // A failed rollback raises its own SQLException, which the catch below turns into a
          // ProfileException built from that second exception instead of the original one. The
          // ProfileException thrown after a successful rollback is not an SQLException, so it
          // passes the inner catch unchanged.
          if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          // The message carries SQL state, vendor error code, localized message and toString, so
          // the cause can be identified from the exception text alone. The same four values are
          // also traced separately below.
          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          // The SQLException is kept as the cause, so callers that catch ProfileException can
          // still reach the driver error.
          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
    finally
    {
      try
      {
        // The statement is closed before the connection. If the statement close throws, the
        // connection close on the next line is skipped and control goes to the rollback below.
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();
      }
      catch (SQLException e)
      {
        try
        {
          // This runs in the finally block, so it is reached after a commit, after a rollback, or
          // after an exception from the try. The connection may be null here if getConnection
          // failed, which is why it is tested before the rollback.
          if (connection != null)
            if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          // An exception thrown from the finally block replaces any ProfileException already
          // propagating from the try block, so a close failure hides an earlier SQL failure.
          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
  }

  /**
   * Cleans the profile accumulator table. 
   * @throws ProfileException
   */
  private void cleanProfileAccumulator()
    throws ProfileException
  {
    final String SIGNATURE = "cleanProfileAccumulator()";

    Connection connection = null;
    PreparedStatement preparedStatement = null;

    try
    {
      try
      {
    	/* obtain the current transaction context */
        isGlobalTransaction = isGlobalTransaction();

     	/* retrieve a connection */
        connection = getConnection();
        
        /* delete from profile accumulator */
        String query = "DELETE FROM XI_AF_PROF_ACC";
      
        // Auto-commit stays unchanged under a global transaction. The outer context decides
        // whether the full-table delete becomes permanent.
        if (!isGlobalTransaction) connection.setAutoCommit(false);
        preparedStatement = connection.prepareStatement(query);
        preparedStatement.executeUpdate();
	        
        if (!isGlobalTransaction) connection.commit();
      }
      catch (SQLException e)
      {
        try
        {
          // After a local failure, the rollback undoes the partial delete before the error is
          // reported.
          if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
    finally
    {
      try
      {
        // The statement close comes before the connection close. A failure here skips the
        // connection close and leads to the rollback handling below.
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();
      }
      catch (SQLException e)
      {
        try
        {
          // The connection can be null if getConnection threw. The rollback is attempted only for
          // a local transaction, even though the commit may already have run.
          if (connection != null)
            if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
  }
}
