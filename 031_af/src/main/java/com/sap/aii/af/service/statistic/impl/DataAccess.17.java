package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.Constants;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DataAccess
{
  private static final Trace TRACE = new Trace( "$Id: //tc/xpi.af/"
      + "NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/"
      + "statistic/impl/DataAccess.java#1 $");

  /**
   * Indicates whether the application-function is called in a global
   * transaction. In a global transaction the auto-commit attribute is not
   * changed and no commit or rollback is done here.
   */
  private boolean isGlobalTransaction = false;


  public boolean updateProfileCache( ProfileCacheObject profileCache )
    throws ProfileException
  {
    final String SIGNATURE = "updateProfileCache( ProfileCacheObject )";
    if( TRACE.beLogged( 200 ) )
    {
      TRACE.entering( SIGNATURE, new Object[]
      { profileCache } );
    }

    if( profileCache == null )
    {
      TRACE.errorT( SIGNATURE, Categories.IPROFILE,
          "The Profile-Cache == NULL." );

      ProfileException e = new ProfileException(
          SIGNATURE + ". The Profile-Cache == NULL." );
      TRACE.throwing( SIGNATURE, e );
      throw e;
    }

    // The final-status check is off unless the service property is set; when it is on, every
    // update first reads the current cache entries for the same message key, which costs an extra
    // select per call.
    final boolean isFinalStatusOverwriteCheck = ConfigurationManager.getInstance().getPropertyAsBoolean(
                                Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_CASHE_TRACE_IS_FINAL_STATUS_OVERWRITE, false);
    if( isFinalStatusOverwriteCheck )
    { // check if current status is final and we overwrite this status with a different one
      final ProfileCacheObject oldProfCacheEntries[] = selectProfileCache(profileCache.getMessageKey());
      if ( oldProfCacheEntries != null )
      {
          for( final ProfileCacheObject oldProfCacheEntry : oldProfCacheEntries )
          {
              final String oldEntryStatus = StringUtil.asString(oldProfCacheEntry.getStatus());
              // Only FAILED and DELIVERED count as final here. Writing the same final status again
              // is allowed, so a repeated DELIVERED does not raise an error.
              if(    ( MessageStatus.FAILED.toString().equals(oldEntryStatus) || MessageStatus.DELIVERED.toString().equals(oldEntryStatus) )
                  && !(oldEntryStatus.equals(profileCache.getStatus())) )
              {
                  // The current thread's stack is recorded so the log shows which caller tried the
                  // overwrite.
                  final String stackTrace = "\n" + stackTraceToString(Thread.currentThread().getStackTrace());
                  TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                          "Tried to overwrite final status {0} with new status {1} for message key {2}."
                              + " Old ProfileCacheObject: {3}, New ProfileCacheObject: {4}, call stack: {5}",
                          new Object[] { oldEntryStatus, profileCache.getStatus(), profileCache.getMessageKey().toString(),
                                  oldProfCacheEntry.toString(), profileCache.toString(), stackTrace });
                  // The check only reports. After logging, the update below still runs and
                  // overwrites the final status.
                  if( ProfileRuntimeAuditLogTrace.isTraceEnabled() )
                  {
                      // The audit log entry is written against the message key of the new object
                      // and is only added when the profile runtime audit trace is enabled.
                      Audit.addAuditLogEntry( profileCache.getMessageKey(), AuditLogStatus.ERROR,
                                              "Tried to overwrite final status {0} with new status {1}."
                                              + " ProfileCacheObject: {2}. Call stack: {3} ", new Object[] {
                                                                                                               oldEntryStatus,
                                                                                                               profileCache.getStatus(),
                                                                                                               profileCache.toString(),
                                                                                                               stackTrace } );
                  }
              }
          }
      }
    }

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    boolean rowsUpdated = false;

    try
    {
      // This is kept in a field, not a local variable, so the catch and finally blocks can decide
      // whether a rollback is theirs to do. Because the instance field is overwritten on each
      // call, concurrent calls on one instance can see each other's value.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();

      // Rows are matched by message ID and direction together. If no row has that pair, nothing is
      // changed and false is returned; no row is inserted.
      final String query = "UPDATE XI_AF_PROF_CACHE SET "
                           + "STATUS = ?, "
                           + "TRANS_DELV_TIME = ?, "
                           + "HASH = ?, "
                           + "ERROR_LABEL_ID = ? WHERE ("
                           + "MSG_ID = ?) AND ("
                           + "DIRECTION = ?)";

      // Outside a global transaction this method owns the unit of work: it switches off
      // auto-commit and commits or rolls back itself. Inside a global transaction, commit and
      // rollback are left to the surrounding transaction.
      if( !isGlobalTransaction )
      {
        connection.setAutoCommit( false );
      }

      preparedStatement = connection.prepareStatement( query );
      preparedStatement.setString( 1,
          profileCache.getStatus() );
      preparedStatement.setTimestamp( 2,
          profileCache.getTransDeliveryTimestamp() );

      preparedStatement.setBytes( 3, profileCache.getHash() );

      // The error label is bound as a primitive int, so the column can never be set to NULL
      // through this method.
      preparedStatement.setInt( 4,
          profileCache.getErrorLabelId() );

      preparedStatement.setString( 5,
          profileCache.getMessageID() );
      preparedStatement.setString( 6,
          profileCache.getDirection() );

      // If one or more rows are affected the reference value will be true
      rowsUpdated = (preparedStatement.executeUpdate() > 0);

      if ( TRACE.beLogged( 100 ) ) {
        if ( rowsUpdated ) {
                TRACE.debugT(SIGNATURE, "Updated Profile-Cache: {0}.",
                             new Object[] { profileCache });
        } else {
                TRACE.debugT(SIGNATURE, "No Profile-Cache for update: {0}.",
                             new Object[] { profileCache });
        }
      }

      // The commit comes after the trace so a logged "Updated" entry can still be rolled back if
      // the commit fails.
      if( !isGlobalTransaction )
      {
        connection.commit();
      }
    }
    catch( SQLException e )
    {
      // A failed rollback replaces the original SQLException: the thrown ProfileException carries
      // only the rollback error, and the update error is not logged.
      try {
         if( !isGlobalTransaction ) connection.rollback();
      } catch( SQLException eRollback ){
        TRACE.catching( SIGNATURE,
                        eRollback );
        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; "
                        + "Message: {2}; To-String: {3}.",
                        new Object[] { eRollback.getSQLState(),
                        Integer.toString(eRollback.getErrorCode()),
                        eRollback.getLocalizedMessage(),
                        eRollback.toString() });
        ProfileException exRollback = new ProfileException(
                        "SQLException in Method: "
                        + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                        + ". Error-Code: "
                        + Integer.toString(eRollback.getErrorCode())
                        + ". Message: " + eRollback.getLocalizedMessage()
                        + ". To-String: " + eRollback.toString(),
                        eRollback );
        TRACE.throwing( SIGNATURE, exRollback );
        throw exRollback;
      }
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                      "SQLException - SQL-State: {0}; Error-Code: {1}; "
                      + "Message: {2}; To-String: {3}.",
                      new Object[] { e.getSQLState(),
                      Integer.toString(e.getErrorCode()),
                      e.getLocalizedMessage(),
                      e.toString() });
      ProfileException ex = new ProfileException(
                      "SQLException in Method: "
                      + SIGNATURE + ". SQL-State: " + e.getSQLState()
                      + ". Error-Code: "
                      + Integer.toString(e.getErrorCode())
                      + ". Message: " + e.getLocalizedMessage()
                      + ". To-String: " + e.toString(),
                      e );
      TRACE.throwing( SIGNATURE, ex );
      throw ex;
    }
    finally {
      // The statement is closed before the connection. If closing the statement throws, the
      // connection close in this block is skipped.
      try {
        if( preparedStatement != null )
        {
          preparedStatement.close();
        }
        if( connection != null )
        {
          connection.close();
        }
      } catch( SQLException e ) {
        // A failure while closing is treated like a failed statement: the work is rolled back if
        // this method owns the transaction, and a ProfileException is thrown. That exception
        // replaces any exception already propagating from the try block.
        try {
           if( (connection != null) && !isGlobalTransaction )
           {
             connection.rollback();
           }
        } catch( SQLException eRollback ){
           TRACE.catching( SIGNATURE,
                           eRollback );
           TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                           "SQLException - SQL-State: {0}; Error-Code: {1}; "
                           + "Message: {2}; To-String: {3}.",
                           new Object[] { eRollback.getSQLState(),
                           Integer.toString(eRollback.getErrorCode()),
                           eRollback.getLocalizedMessage(),
                           eRollback.toString() });
           ProfileException exRollback = new ProfileException(
                           "SQLException in Method: "
                           + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                           + ". Error-Code: "
                           + Integer.toString(eRollback.getErrorCode())
                           + ". Message: " + eRollback.getLocalizedMessage()
                           + ". To-String: " + eRollback.toString(),
                           eRollback );
           TRACE.throwing( SIGNATURE, exRollback );
           throw exRollback;
        }
        TRACE.catching( SIGNATURE, e );
        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; "
                        + "Message: {2}; To-String: {3}.",
                        new Object[] { e.getSQLState(),
                        Integer.toString(e.getErrorCode()),
                        e.getLocalizedMessage(),
                        e.toString() });
        ProfileException ex = new ProfileException(
                        "SQLException in Method: "
                        + SIGNATURE + ". SQL-State: " + e.getSQLState()
                        + ". Error-Code: "
                        + Integer.toString(e.getErrorCode())
                        + ". Message: " + e.getLocalizedMessage()
                        + ". To-String: " + e.toString(),
                        e );
        TRACE.throwing( SIGNATURE, ex );
        throw ex;
      }
    } // end finally

    if( TRACE.beLogged( 200 ) )
    {
      TRACE.exiting( SIGNATURE, Boolean.valueOf( rowsUpdated ) );
    }

    // True when at least one row matched message ID and direction; false when none did.
    return rowsUpdated;
  } // end updateProfileCache

  /**
   * Builds one line per stack frame, each ending in a newline. A null array gives an empty string.
   */
  private String stackTraceToString( final StackTraceElement[] stackTrace )
  {
      String result = "";
      if( stackTrace != null )
      {
          for( final StackTraceElement st : stackTrace )
          {
              result += (st.toString() + "\n");
          }
      }
      return result;
  }

  /**
   * Deletes a ProfileCacheObject identified by the attributes
   * <i>msgID</i> and <i>direction</i>.
   *
   *
   * @param msgID                the message-id
   * @param direction            Defines the direction of the
   *                             ProfileCacheObject
   * @throws ProfileException    Is thrown by an unexpected behaviour
   */
   public void deleteProfileCache( String msgID,
                                   String direction )
     throws ProfileException
   {
     final String SIGNATURE = "deleteProfileCache( String, String )";

     TRACE.debugT( SIGNATURE, "Entered with message ID: {0}; "
              + "direction: {1}.",
                        new Object[] { msgID,
                        direction });

     Connection connection = null;
     PreparedStatement preparedStatement = null;

     // Invalid keys are ignored, not reported. A null message ID returns without touching the
     // database or throwing.
     if ( msgID == null ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete message ID is NULL.", new Object[] { });
         return;
     }

     // The message ID must have 1 to 254 characters. For example, a 255-character ID is skipped
     // with only a debug trace. The msgID != null test is always true at this point.
     if ( (msgID != null) && (msgID.length() > 254 || msgID.length() <= 0) ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete message ID length MUST be between 0 and {0}.",
                       new Object[] {Integer.toString(254)});
         return;
     }

     if ( direction == null ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete direction is NULL.", new Object[] { });
         return;
     }

     // The direction must have 1 to 8 characters. An empty direction or a longer one returns
     // silently.
     if ( (direction != null) && (direction.length() > 8 || direction.length() <= 0) ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete direction length MUST be between 0 and {0}.",
                       new Object[] {Integer.toString(8)});
         return;
     }

     try {

       // As in updateProfileCache, this decides whether this method commits and rolls back itself
       // or leaves that to the enclosing global transaction.
       isGlobalTransaction = isGlobalTransaction();

       connection = getConnection();
       final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE ("
                            + "MSG_ID = ?) AND ("
                            + "DIRECTION = ?)";
       if( !isGlobalTransaction ) {
          connection.setAutoCommit( false );
       }

       preparedStatement = connection.prepareStatement( query );

       preparedStatement.setString( 1,
                                    msgID );

       preparedStatement.setString( 2,
                                    direction );

       // The number of deleted rows is not checked, so deleting a missing entry succeeds silently.
       preparedStatement.executeUpdate();

       if( !isGlobalTransaction ) {
           connection.commit();
       }
     } catch( SQLException e ) {
         try {
            // If the rollback fails, the ProfileException carries only the rollback error, and the
            // original delete error is lost.
            if( !isGlobalTransaction ) connection.rollback();
         } catch( SQLException eRollback ){
            TRACE.catching( SIGNATURE,
                            eRollback );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                            "SQLException - SQL-State: {0}; Error-Code: {1}; "
                            + "Message: {2}; To-String: {3}.",
                            new Object[] { eRollback.getSQLState(),
                            Integer.toString(eRollback.getErrorCode()),
                            eRollback.getLocalizedMessage(),
                            eRollback.toString() });
            ProfileException exRollback = new ProfileException(
                            "SQLException in Method: "
                            + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                            + ". Error-Code: "
                            + Integer.toString(eRollback.getErrorCode())
                            + ". Message: " + eRollback.getLocalizedMessage()
                            + ". To-String: " + eRollback.toString(),
                            eRollback );
            TRACE.throwing( SIGNATURE, exRollback );
            throw exRollback;
         }
         TRACE.catching( SIGNATURE, e );
         TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                         "SQLException - SQL-State: {0}; Error-Code: {1}; "
                         + "Message: {2}; To-String: {3}.",
                         new Object[] { e.getSQLState(),
                         Integer.toString(e.getErrorCode()),
                         e.getLocalizedMessage(),
                         e.toString() });
         ProfileException ex = new ProfileException(
                         "SQLException in Method: "
                         + SIGNATURE + ". SQL-State: " + e.getSQLState()
                         + ". Error-Code: "
                         + Integer.toString(e.getErrorCode())
                         + ". Message: " + e.getLocalizedMessage()
                         + ". To-String: " + e.toString(),
                         e );
         TRACE.throwing( SIGNATURE, ex );
         throw ex;
     } finally {
       try {
         if( preparedStatement != null )
         {
           preparedStatement.close();
         }
         if( connection != null )
         {
           connection.close();
         }
       } catch( SQLException e ) {
          try {
             // A close failure triggers a rollback only when this method owns the transaction. By
             // this point the commit has normally already happened, so this rollback usually has
             // no effect.
             if( (connection != null) && !isGlobalTransaction )
             {
               connection.rollback();
             }
          } catch( SQLException eRollback ){
             TRACE.catching( SIGNATURE,
                             eRollback );
             TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                             "SQLException - SQL-State: {0}; Error-Code: {1}; "
                             + "Message: {2}; To-String: {3}.",
                             new Object[] { eRollback.getSQLState(),
                             Integer.toString(eRollback.getErrorCode()),
                             eRollback.getLocalizedMessage(),
                             eRollback.toString() });
             ProfileException exRollback = new ProfileException(
                             "SQLException in Method: "
                             + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                             + ". Error-Code: "
                             + Integer.toString(eRollback.getErrorCode())
                             + ". Message: " + eRollback.getLocalizedMessage()
                             + ". To-String: " + eRollback.toString(),
                             eRollback );
             TRACE.throwing( SIGNATURE, exRollback );
             throw exRollback;
          }
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                          "SQLException - SQL-State: {0}; Error-Code: {1}; "
                          + "Message: {2}; To-String: {3}.",
                          new Object[] { e.getSQLState(),
                          Integer.toString(e.getErrorCode()),
                          e.getLocalizedMessage(),
                          e.toString() });
          ProfileException ex = new ProfileException(
                          "SQLException in Method: "
                          + SIGNATURE + ". SQL-State: " + e.getSQLState()
                          + ". Error-Code: "
                          + Integer.toString(e.getErrorCode())
                          + ". Message: " + e.getLocalizedMessage()
                          + ". To-String: " + e.toString(),
                          e );
          TRACE.throwing( SIGNATURE, ex );
          throw ex;
       }
     } // end finally
   } // end deleteProfileCache( String, String )
}
