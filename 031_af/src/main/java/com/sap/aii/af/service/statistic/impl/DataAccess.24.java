package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.base64.api.Base64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes rows of table XI_AF_PROF_ACC through JDBC. Each failure is wrapped in a
 * ProfileException, and auto-commit is left unchanged while a global transaction is running.
 */
public class DataAccess
{
   /**************************************************************************
   *
   *   Trace declaration.
   *
   **************************************************************************/
   private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/" + //
         "src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
   
   /**************************************************************************
   *
   *   Members.
   *
   **************************************************************************/
   /** Indicates whether the current work runs in a global transaction. */
   private boolean isGlobalTransaction = false;
   
   /**************************************************************************
   *
   *   Public methods.
   *
   **************************************************************************/
   /**
    * This method reads profile accumulator objects from the data source. It returns
    * a list of {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} objects.
    * This method first gets the connection to the data source and
    * then reads the table XI_AF_PROF_ACC. Auto-commit is switched off
    * unless a global transaction is running.
    * 
    * @param aHash The hash to identify the profile entries.
    * @param status The status.
    * @param periodType The period type.
    * @param errorLabelId An label ID for the error conditions (see {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject}).
    * 
    * @return Returns the read {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} in a list.
    * 
    * @exception ProfileException Exception occured whilst reading the {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} objects.
    */
   public List<ProfileAccumulatorObject> selectProfileAccumulator( final byte[] aHash, final String status, 
      final PeriodType periodType, final int errorLabelId ) throws ProfileException
   {
      /*** Tracing. */
      final String SIGNATURE = "DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int )";
      TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; errorLabelId: {2}", //
            new Object[]{status, periodType, Integer.toString(errorLabelId)});
      
      /*** Check if input hash is not NULL. */
      if (aHash == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The hash == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      /*** Check if input status is not NULL. */
      if (status == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The status == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      /*** Check if input period type is not NULL. */
      if (periodType == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The period type value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      Connection connection = null;
      PreparedStatement preparedStatement = null;
      ResultSet resultSet = null;
      ProfileAccumulatorObject profileAccumulator = null;
                  
      try
      {         
         // The member flag is reassigned on every call, so the rollback and cleanup code below
         // always acts on this call's transaction state rather than on an earlier call's.
         isGlobalTransaction = isGlobalTransaction();
     
         /*** Select the data from the database. */
         connection = getConnection();
         
         final String query = "SELECT BEGIN_TIMESTAMP, END_TIMESTAMP, COUNTER, " + //
            "FST_SENT_RECV_TIME, LST_SENT_RECV_TIME " + //
            "FROM XI_AF_PROF_ACC " + //
            "WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (ERROR_LABEL_ID = ?)";
                                                                     
         // Auto-commit is switched off only outside a global transaction, because this code must
         // not change how a surrounding transaction commits.
         if (!isGlobalTransaction)
         {            
            connection.setAutoCommit(false);
         }
         
         // The parameter trace is built only at a high trace level, so the hash is Base64-encoded
         // only when the line will actually be written.
         if (TRACE.beLogged(100))
         {
            // The hash is raw bytes, so it is traced Base64-encoded; the period type appears as
            // its numeric value, the same value bound to the query below.
            TRACE.debugT(SIGNATURE, "Execute SQL query {0} with parameters {1}, {2}, {3}, {4}", new Object[]{query, Base64.encode(aHash), status, Integer.valueOf(periodType.getPeriodTypeValue()), Integer.valueOf(errorLabelId)});
         }
         preparedStatement = connection.prepareStatement(query);        
         // The parameter indexes follow the placeholder order in the query: hash, status, period
         // type value, then error label id.
         preparedStatement.setBytes(1, aHash);
         preparedStatement.setString(2, status);
         preparedStatement.setInt(3, periodType.getPeriodTypeValue());
         preparedStatement.setInt(4, errorLabelId);
         
         resultSet = preparedStatement.executeQuery();
                                 
         /*** Iterate over the result set and build the profile accumulator objects. */
         final List<ProfileAccumulatorObject> profileAccumulatorList = new ArrayList<ProfileAccumulatorObject>();
         // More than one row can match, so every row is collected; a zero-row result still yields
         // a list rather than null.
         while (resultSet.next()) 
         {  
            // The key values come from the arguments, not from the result set, because the WHERE
            // clause makes them equal to the stored columns.
            profileAccumulator = new ProfileAccumulatorObject(aHash,
                  status,
                  periodType,
                  resultSet.getTimestamp("BEGIN_TIMESTAMP"),
                  resultSet.getTimestamp("END_TIMESTAMP"),
                  resultSet.getLong("COUNTER"),
                  resultSet.getTimestamp("FST_SENT_RECV_TIME"),
                  resultSet.getTimestamp("LST_SENT_RECV_TIME"),
                  errorLabelId);
            
            TRACE.debugT(SIGNATURE, "Selected for update Profile-Accumulator: {0}.", new Object[]{profileAccumulator});
            
            profileAccumulatorList.add(profileAccumulator);
         }
         
         // An empty list is a normal result, so it is traced at debug level and no error is
         // raised.
         if (profileAccumulatorList.isEmpty())
         {
            TRACE.debugT(SIGNATURE, "No result from table XI_AF_PROF_ACC");
         }
         else
         {
            TRACE.debugT(SIGNATURE, "Found {0} results", new Object[]{Integer.valueOf(profileAccumulatorList.size())});
         }
         
         // The finally block still runs before the list reaches the caller, and an exception
         // thrown there replaces this return value.
         return profileAccumulatorList;
      }
      catch (final SQLException e)
      {
         // The rollback runs first so that, outside a global transaction, nothing stays open on
         // the connection before the error is reported.
         try
         {
            if (!isGlobalTransaction)
            {
               // Inside a global transaction no rollback is issued here; the transaction's owner
               // decides its outcome.
               connection.rollback();
            }
         }
         catch (final SQLException eRollback)
         {
            TRACE.catching(SIGNATURE, eRollback);
            // If the rollback itself fails, its exception is the one thrown, and the original
            // SQLException is not reported on this path.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
            
            final ProfileException exRollback = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + eRollback.getSQLState() + //
                  ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                  eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
            
            TRACE.throwing(SIGNATURE, exRollback);
            throw exRollback;
         }
         
         TRACE.catching(SIGNATURE, e);
         // The SQL state, vendor error code and message are traced and copied into the
         // ProfileException, so the details survive at the caller. The cause is chained as well.
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
               new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
         
         final ProfileException ex = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + e.getSQLState() + //
               ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
               e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
         
         TRACE.throwing(SIGNATURE, ex);
         throw ex;         
      }
      finally
      {         
         // Cleanup here covers only the prepared statement; closing it also closes its result set
         // under JDBC rules.
         try
         {
            if (preparedStatement != null)
            {
               preparedStatement.close();
            }
         }
         catch (final SQLException e)
         {
            try
            {
               // The connection can still be null here if getConnection failed, so it is checked
               // before a rollback is attempted.
               if (connection != null && !isGlobalTransaction)
               {
                  connection.rollback();
               }
            }
            catch (final SQLException eRollback)
            {
               TRACE.catching(SIGNATURE, eRollback);
               TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                     new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
               
               final ProfileException exRollback = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + eRollback.getSQLState() + //
                     ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                     eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
               
               TRACE.throwing(SIGNATURE, exRollback);
               throw exRollback;
            }

            // An exception thrown from this finally block replaces any exception already in flight
            // from the catch block above.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            
            final ProfileException ex = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + e.getSQLState() + //
                  ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
                  e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
         }
         
      }
   }
   
   /**
    * This method deletes the profile accumulator records of the given period type
    * whose begin and end timestamps match the given period. Unless a global
    * transaction is running, the deletion is committed here.
    * 
    * @param periodType The period type of the records to delete.
    * @param beginPeriod The begin timestamp of the records to delete.
    * @param endPeriod The end timestamp of the records to delete.
    * 
    * @exception ProfileException Exception occured whilst deleting the data.
    */
   public void deleteProfileAccumulator(final PeriodType periodType, 
      final Timestamp beginPeriod, final Timestamp endPeriod) 
      throws ProfileException
   {
      /*** Tracing. */
      final String SIGNATURE = "deleteProfileAccumulator( PeriodType, Timestamp, Timestamp )";
      // Null timestamps are traced before the checks below reject them, so the argument values
      // appear in the trace.
      TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.", //
            new Object[]{periodType, beginPeriod, endPeriod});
      
      // All three arguments are needed to bind the WHERE clause, so a null argument fails before
      // any connection is requested.
      if (periodType == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The period type value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      if (beginPeriod == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The begin period value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      if (endPeriod == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The end period value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
            
      Connection connection = null;
      PreparedStatement preparedStatement = null;
            
      try
      {
         // The flag is refreshed at the start of each call; the commit and rollback branches below
         // depend on it.
         isGlobalTransaction = isGlobalTransaction();
         
         /*** Delete the data from the database. */
         connection = getConnection();
         
         // Rows are matched by period type and exact begin and end timestamps; when no row
         // matches, nothing is deleted and no error is raised.
         final String query = "DELETE FROM XI_AF_PROF_ACC " + //
            "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) " + //
            "AND (END_TIMESTAMP = ?)";
         
         // Auto-commit is switched off so that the commit below, or a rollback after a failure,
         // takes effect as one unit.
         if (!isGlobalTransaction)
         {
            connection.setAutoCommit(false);
         }
         
         preparedStatement = connection.prepareStatement(query);
         preparedStatement.setInt(1, periodType.getPeriodTypeValue());
         preparedStatement.setTimestamp(2, beginPeriod);
         preparedStatement.setTimestamp(3, endPeriod);
         
         // The number of deleted rows is not checked, so deleting zero rows counts as success.
         preparedStatement.executeUpdate();
          
         // Outside a global transaction this method owns the unit of work and commits it here;
         // inside one, the surrounding transaction commits it.
         if (!isGlobalTransaction)                  
         {
            connection.commit();
         }
      }
      catch (final SQLException e)
      {
         try
         {
            // The rollback mirrors the commit rule: only a locally owned transaction is rolled
            // back.
            if (!isGlobalTransaction)
            {
               connection.rollback();
            }
         }
         catch (final SQLException eRollback)
         {
            TRACE.catching(SIGNATURE, eRollback);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
            
            final ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + eRollback.getSQLState() + //
                  ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                  eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
            
            TRACE.throwing(SIGNATURE, exRollback);
            throw exRollback;
         }
         
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
               new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
         
         final ProfileException ex = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + e.getSQLState() + //
               ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
               e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
         
         TRACE.throwing(SIGNATURE, ex);
         throw ex;
      }
      finally
      {         
         // The statement is closed before the connection. If closing the statement throws, the
         // connection close is skipped, because both calls sit in one try.
         try
         {
            if (preparedStatement != null)
            {
               preparedStatement.close();
            }
            // Unlike the select method, this method releases its connection once the delete has
            // completed or failed.
            if (connection != null)
            {
               connection.close();
            }
         }
         catch (final SQLException e)
         {
            try
            {
               // If close fails, a rollback is still attempted for a local transaction. After a
               // successful commit it has no remaining effect.
               if (connection != null && !isGlobalTransaction)
               {
                  connection.rollback();
               }
            }
            catch (final SQLException eRollback)
            {
               TRACE.catching(SIGNATURE, eRollback);
               TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                     new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
               
               final ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + eRollback.getSQLState() + //
                     ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                     eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
               
               TRACE.throwing(SIGNATURE, exRollback);
               throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            
            final ProfileException ex = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + e.getSQLState() + //
                  ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
                  e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
         }
         
      }
   }

}
