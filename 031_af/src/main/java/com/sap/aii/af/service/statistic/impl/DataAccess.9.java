package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Runs the statistic profile SQL on the XI_AF_PROF_RUNTIME and XI_AF_PROF_CACHE tables. Every
 * SQLException is logged under Categories.IPROFILE and rethrown as a ProfileException that carries
 * the SQL state, error code and message.
 */
public class DataAccess {

  //  Class Members
  private static final Trace   TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
  /**
   * This field is overwritten at the start of each public method and then read by that method's
   * commit, rollback and cleanup steps.
   */
  private boolean   isGlobalTransaction = false;

  /**
   * Deletes all rows belonging to the specified profile hash in the node
   * specified from the XI_AF_PROF_RUNTIME table. If the hash is null, all
   * rows of the table are deleted.
   *
   * @param   aHash         = The profile hash, or null to delete all rows.
   * @param   node          = The NODE.
   * @exception ProfileException    Thrown if a severe exception occurred
   *                                with description.
   */
  public void deleteProfileRuntime(byte[] aHash, int node)
                                                        throws ProfileException {
    final String SIGNATURE = "deleteProfileRuntime( byte[], int )";
    TRACE.debugT(SIGNATURE, "Entered with node ID: {0}.",
                 new Object[] {Integer.toString(node)});
    
    Connection          connection = null;
    PreparedStatement   preparedStatement = null;
    // A non-null hash must be 1 to 20 bytes long. An empty hash or one longer than 20 bytes makes
    // the method return without touching the table and without raising an error, so callers cannot
    // tell this case from a successful delete.
    if( aHash != null &&
		(aHash.length > 20 || aHash.length <= 0) )
		{
		TRACE.debugT(SIGNATURE, "Nothing to delete aHash length MUST be" +
        " between 0 and {0}.",
                 new Object[] {Integer.toString(20)});
		return;
		}
				 
    try{
      // The transaction mode is read again on every call and stored in the field, so the commit,
      // rollback and cleanup code below all act on the mode seen at the start of this call.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();
      String query = "DELETE FROM XI_AF_PROF_RUNTIME"+
                       " WHERE (PROFILE_HASH = ?)"+
                       " AND (NODE = ?)";
      // A null hash switches to an unfiltered DELETE that removes every row of the table for every
      // node, so the node argument is ignored in this case.
      if( aHash == null)
        query = "DELETE FROM XI_AF_PROF_RUNTIME";
      // Autocommit is turned off and commit or rollback is done here only when no surrounding
      // transaction exists. Inside a global transaction the outer owner decides the outcome, so
      // this method must not end it.
      if( !isGlobalTransaction )
        connection.setAutoCommit(false);
      preparedStatement = connection.prepareStatement(query);
      // Parameters are bound only for the filtered statement, because the unfiltered DELETE has no
      // placeholders and binding to it would fail.
      if( aHash != null ){
        preparedStatement.setBytes(1, aHash);
        preparedStatement.setInt(2, node);
      }
      preparedStatement.executeUpdate();
      if( !isGlobalTransaction ){
        connection.commit();
      }
    }catch(SQLException eSQL){
      // The rollback is attempted before the original error is reported. If the rollback itself
      // fails, that failure is raised instead and the original SQLException is only lost from the
      // thrown chain.
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "SQLException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }finally{
      // The statement is closed before the connection that created it. A failure while closing is
      // turned into a ProfileException, which replaces any exception already on its way out of the
      // try block.
      try{
        if( preparedStatement != null )
          preparedStatement.close();
        if( connection != null )
          connection.close();
      }catch(SQLException eSQL){
        // A rollback is tried here as well, because a failed close can leave local work in an
        // unknown state. It is skipped when the connection was never obtained or a global
        // transaction owns the work.
        try{
          if( connection != null && !isGlobalTransaction )
            connection.rollback();
        }catch(SQLException eRollback){
          TRACE.catching(SIGNATURE, eRollback);
          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                       "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] {eRollback.getSQLState(),
                                     Integer.toString(eRollback.getErrorCode()),
                                     eRollback.getLocalizedMessage(),
                                     eRollback.toString()});
          ProfileException eProfile = new ProfileException(
              "SQLException in Method: "+"" +
              ""+ SIGNATURE+". SQL-State: " +""+
              ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
              ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
              "Message: "+ eRollback.getLocalizedMessage()+". " +
              "To-String: "+ eRollback.toString(), eRollback);
          TRACE.throwing(SIGNATURE, eProfile);
          throw eProfile;
        }
        TRACE.catching(SIGNATURE, eSQL);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eSQL.getSQLState(),
                                   Integer.toString(eSQL.getErrorCode()),
                                   eSQL.getLocalizedMessage(), eSQL.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
            "Message: "+ eSQL.getLocalizedMessage()+". " +
            "To-String: "+ eSQL.toString(), eSQL);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
    }
  }

  /**
   * Inserts the specified <CODE>ProfileCacheObject</CODE> into the XI_AF_PROF_CACHE Table.
   *
   * @param   profileCache    The <CODE>ProfileCacheObject</CODE>
   *  to insert.
   * @exception ProfileException    Thrown if a severe exception occurred
   *                                with description.
   */
  public void insertProfileCache(ProfileCacheObject profileCache)
                                                        throws ProfileException {
    final String SIGNATURE = "insertProfileCache( ProfileCacheObject )";
    
    TRACE.entering(SIGNATURE);

    // A null cache object is rejected before any connection is opened, so no database resource has
    // to be released on this path.
    if(profileCache == null){
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Profile-Cache == NULL.");
      ProfileException eProfile = new ProfileException(
                         SIGNATURE + ". The Profile-Cache == NULL.");
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }
    Connection          connection = null;
    PreparedStatement   preparedStatement = null;

    try {
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();
      String query = "INSERT INTO XI_AF_PROF_CACHE"+
                     " ( "+
                       "MSG_ID, "+            // 1
                       "DIRECTION, "+         // 2
                       "STATUS, "+            // 3
                       "SENT_RECV_TIME, "+    // 4
                       "TRANS_DELV_TIME, "+   // 5
                       "HASH, "+              // 6
                       "ERROR_LABEL_ID"+      // 7
                     " ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
      // The same rule applies as in deleteProfileRuntime: the method manages its own transaction
      // only when no global transaction is active.
      if( !isGlobalTransaction )
        connection.setAutoCommit(false);
      preparedStatement = connection.prepareStatement(query);
      // The parameter indexes follow the numbered column list in the INSERT statement above.
      // Adding or reordering a column means renumbering these setters to match.
      preparedStatement.setString(1, profileCache.getMessageID());
      preparedStatement.setString(2, profileCache.getDirection());
      preparedStatement.setString(3, profileCache.getStatus());
      preparedStatement.setTimestamp(4, profileCache.getSentReceiveTimestamp());
      preparedStatement.setTimestamp(5, profileCache.getTransDeliveryTimestamp());
      preparedStatement.setBytes(6, profileCache.getHash());
      preparedStatement.setInt(7, profileCache.getErrorLabelId());
      preparedStatement.executeUpdate();

      if( !isGlobalTransaction )
        connection.commit();
    } catch(DuplicateKeyException eSQL) {
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "DuplicateKeyException" +
                   " - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "DuplicateKeyException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    } catch(SQLException eSQL) {
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "SQLException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }finally{
      // Cleanup here mirrors deleteProfileRuntime. A close failure is raised as a ProfileException
      // even when the insert itself succeeded and was already committed.
      try{
        if( preparedStatement != null )
          preparedStatement.close();
        if( connection != null )
          connection.close();
      }catch(SQLException eSQL){
        try{
          if( connection != null && !isGlobalTransaction )
            connection.rollback();
        }catch(SQLException eRollback){
          TRACE.catching(SIGNATURE, eRollback);
          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                       "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] {eRollback.getSQLState(),
                                     Integer.toString(eRollback.getErrorCode()),
                                     eRollback.getLocalizedMessage(),
                                     eRollback.toString()});
          ProfileException eProfile = new ProfileException(
              "SQLException in Method: "+"" +
              ""+ SIGNATURE+". SQL-State: " +""+
              ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
              ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
              "Message: "+ eRollback.getLocalizedMessage()+". " +
              "To-String: "+ eRollback.toString(), eRollback);
          TRACE.throwing(SIGNATURE, eProfile);
          throw eProfile;
        }
        TRACE.catching(SIGNATURE, eSQL);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eSQL.getSQLState(),
                                   Integer.toString(eSQL.getErrorCode()),
                                   eSQL.getLocalizedMessage(), eSQL.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
            "Message: "+ eSQL.getLocalizedMessage()+". " +
            "To-String: "+ eSQL.toString(), eSQL);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
    }
    // This exit trace is reached only on success. Every failure path leaves by throwing, after
    // tracing it with TRACE.throwing.
    TRACE.exiting(SIGNATURE);
  }

}
