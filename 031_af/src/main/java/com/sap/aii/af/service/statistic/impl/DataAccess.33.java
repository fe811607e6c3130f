package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.misc.api.Key2Value;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

public class DataAccess {

  /**
   * Constant, Instantiation of Trace Functionality.
   */
  private static final Trace TRACE = new Trace(
      "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /** Status indicating if the current transaction is a global transaction.
   *  <code>true</code>: Global transaction
   *  <code>false</code>: Local transaction
   */
  private boolean isGlobalTransaction;

  // ===============================================================================
  // restoreProfileCachFromDatabase
  // ===============================================================================
  /**
   * This method reads the messages out of the bc_msg table and inserts
   * it into the profile cache.
   *
   * @throws ProfileException
   * @return long Number of messages added.
   */
  public long restoreProfileCachFromDatabase() throws ProfileException {

    // specifies constant
    // $JL-STATIC$
    final String SIGNATURE = "restoreProfileCachFromDatabase()";
    // $JL-EXEC$

    TRACE.entering(SIGNATURE);

    long numberOfMessages = 0;

    int BATCH_SIZE = 5000;

    Connection connection = null;

    PreparedStatement selectStatement = null;

    TransactionTicket transactionTicket = null;

    // A separate DataAccess instance is used for the inserts, so they run on their own connection
    // and not on the one reading BC_MSG.
    DataAccess subDataAccess = DataAccess.getDataAccess();

    // hold reference to Api Access
    APIAccess apiAccess = null;

    // retrieve reference to APIAccess
    try {
      // Without APIAccess no StatusCollectorData can be built, so the method fails before opening
      // any connection.
      apiAccess = APIAccessFactory.getAPIAccess();
    } catch (MessagingException me) {
      // trace caught exception
      TRACE.catching(SIGNATURE, me);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "Error while retrieving reference to APIAccess. Details: {0}.",
              new Object[] { me.toString() });

      ProfileException ex = new ProfileException(
          "Exception in Method: restoreProfileCachFromDatabase(). "
              + "Error while retrieving reference to APIAccess. Details: "
              + me.toString(), me);

      TRACE.throwing(SIGNATURE, ex);

      throw ex;
    }

    try {
      /**
       * Get information if there is a global transaction open or not, to be
       * able to commit or rollback the connection if necessary.
       */
      this.isGlobalTransaction = isGlobalTransaction();

      // open connection to database
      connection = this.getConnection();

      // Auto-commit is only turned off when no global transaction is running. Otherwise commit and
      // rollback are left to whoever owns the global transaction.
      if (!this.isGlobalTransaction) {
        connection.setAutoCommit(false);
      }

      //@formatter:off
      String selectMessageQuery = 
          "SELECT MSG_ID, DIRECTION, CONN_NAME, MSG_TYPE, " +
          "STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_PARTY_NAME, " + 
          "FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, " +
          "FROM_SERVICE_NAME, FROM_SERVICE_TYPE, " + 
          "ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, " +
          "SENT_RECV_TIME, TRAN_DELV_TIME, SCENARIO_ID " +
          "FROM BC_MSG"; 
      //@formatter:on

      selectStatement = connection.prepareStatement(selectMessageQuery);

      ResultSet selectResult = selectStatement.executeQuery();

      TRACE.debugT(SIGNATURE, "executed query : " + selectMessageQuery);

      ArrayList<Key2Value> entriesToAdd = new ArrayList<Key2Value>(BATCH_SIZE);

      // Reads the result set in chunks of at most BATCH_SIZE rows, and each chunk is inserted
      // under its own transaction level. The loop repeats only while the previous chunk was
      // exactly full. Example: 12000 rows give chunks of 5000, 5000 and 2000, and the short last
      // chunk ends the loop. A row count that is an exact multiple, such as 10000, costs one more
      // pass that reads nothing and inserts nothing.
      do {

        entriesToAdd.clear();
        // iteration is bulked in groups of 'BATCH_SIZE'
        while (entriesToAdd.size() < BATCH_SIZE && selectResult.next()) {

          String msgID = selectResult.getString(1);
          String direction = selectResult.getString(2);
          String connectionName = selectResult.getString(3);
          String messageType = selectResult.getString(4);
          String status = selectResult.getString(5);
          String receiverPartyName = selectResult.getString(6);
          String receiverPartyType = selectResult.getString(7);
          String senderPartyName = selectResult.getString(8);
          String senderPartyType = selectResult.getString(9);
          String receiverServiceName = selectResult.getString(10);
          String receiverServiceType = selectResult.getString(11);
          String senderServiceName = selectResult.getString(12);
          String senderServiceType = selectResult.getString(13);
          String actionName = selectResult.getString(14);
          String actionType = selectResult.getString(15);
          String deliverySemantics = selectResult.getString(16);
          Timestamp sentRecvTime = selectResult.getTimestamp(17);
          Timestamp transDelvTime = selectResult.getTimestamp(18);
          // A row without a delivery time gets the current time. The sent/received time below has
          // no such default, so a null SENT_RECV_TIME fails on getTime().
          if(transDelvTime == null) {
            transDelvTime = new Timestamp(System.currentTimeMillis());  
          }
          String scenarioIdentitifer = selectResult.getString(19);

          MessageKey messageKey = new MessageKey(msgID, MessageDirection
              .valueOf(direction));

          // The STATUS column is passed for both status arguments. Every text column must match a
          // constant name of its enum, or valueOf throws an unchecked exception that none of the
          // catch blocks below handles.
          StatusCollectorData scd = apiAccess.createStatusCollectorData(
              new Party(senderPartyName, senderPartyType), new Service(
                  senderServiceName, senderServiceType), new Party(
                  receiverPartyName, receiverPartyType), new Service(
                  receiverServiceName, receiverServiceType), new Action(
                  actionName, actionType), MessageStatus.valueOf(status),
              MessageStatus.valueOf(status), connectionName,
              DeliverySemantics.valueOf(deliverySemantics), messageType,
              transDelvTime.getTime(), sentRecvTime.getTime(),
              scenarioIdentitifer, false);

          Key2Value pair = new Key2Value(messageKey, scd);

          entriesToAdd.add(pair);
        }

        if (entriesToAdd.size() > 0) {
          TRACE.debugT(SIGNATURE, Categories.IPROFILE,
              "entriesToAdd.size(): " + entriesToAdd.size());

          // $JL-POOL_LEAK$
          transactionTicket = TxManager.required();

          int i = 0;

          // process messages
          Iterator iter = entriesToAdd.iterator();
          while (iter.hasNext()) {
            Key2Value element = (Key2Value) iter.next();

            MessageKey messageKey = (MessageKey) element.getKey();
            StatusCollectorData statusCollectorData =
                (StatusCollectorData) element.getValue();

            // create profile hash object
            ProfileHashObject profileHash =
                new ProfileHashObject(messageKey, statusCollectorData, false);

            // add profile hash object to in-memory cache
            ProfileHashCache.getInstance().addProfileHash(profileHash);

            // create profile cache object
            ProfileCacheObject profileCache =
                new ProfileCacheObject(messageKey, statusCollectorData,
                    profileHash);

            try {
              TRACE.debugT(SIGNATURE, Categories.IPROFILE,
                  "Inserting message in profile cache: "
                      + messageKey.toString());

              // insert profile cache object into database
              subDataAccess.insertProfileCache(profileCache);

            } catch (ProfileException pe) {
              // Only a duplicate key is tolerated: that message is already in the profile cache,
              // so it is logged and still counted. Any other cause aborts the whole restore and
              // leaves the current transaction level open for the finally block.
              Throwable throwable = pe._getThrowable();

              if (throwable instanceof DuplicateKeyException) {
                // the message is already in the profile cache

                TRACE.debugT(SIGNATURE, Categories.IPROFILE,
                    "Message already in profile cache: "
                        + messageKey.toString());
              } else {
                // trace caught exception
                TRACE.catching(SIGNATURE, pe);

                TRACE
                    .errorT(
                        SIGNATURE,
                        Categories.IPROFILE,
                        "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.",
                        new Object[] { pe.toString() });

                // rethrow this exception for further handling 
                throw pe;
              }
            }

            // Counts messages that are new and also ones already present, so the return value is
            // the number of rows handled, not the number of rows inserted.
            numberOfMessages++;

            i++;
          }

          // Commits and releases each batch's level as soon as the batch is done. The field is
          // then set to null so the finally block does not release the same ticket twice.
          if (transactionTicket != null) {
            TxManager.commitLevel(transactionTicket);
            // free the ticket => goto TxLevelReleasd
            TxManager.leaveLevel(transactionTicket);
            transactionTicket = null;
          }

          TRACE.debugT(SIGNATURE, Categories.IPROFILE,
              "Number of processed entries: " + i);
        }
      } while (entriesToAdd.size() == BATCH_SIZE);

      // The local commit runs once, after all batches, for the connection that ran the select. The
      // batch inserts go through subDataAccess and are committed by the TxManager levels.
      if (!this.isGlobalTransaction) {
        connection.commit();
      }

    } catch (SQLException sqle) { // SQL exception
      try {
        // Rolls back only the local transaction. If that rollback itself fails, its error is
        // thrown in place of the original SQLException.
        if (!this.isGlobalTransaction) {
          connection.rollback();
        }
      } catch (SQLException eRollback) {
        // trace caught exception
        TRACE.catching(SIGNATURE, eRollback);

        TRACE
            .errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                new Object[] { eRollback.getSQLState(),
                    Integer.toString(eRollback.getErrorCode()),
                    eRollback.getLocalizedMessage(), eRollback.toString() });

        ProfileException exRollback = new ProfileException(
            "SQLException in Method: restoreProfileCachFromDatabase(). "
                + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                + eRollback.getLocalizedMessage() + ". To-String: "
                + eRollback.toString(), eRollback);

        TRACE.throwing(SIGNATURE, exRollback);

        throw exRollback;
      }

      // trace caught exception
      TRACE.catching(SIGNATURE, sqle);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
              new Object[] { sqle.getSQLState(),
                  Integer.toString(sqle.getErrorCode()),
                  sqle.getLocalizedMessage(), sqle.toString() });

      ProfileException ex = new ProfileException(
          "SQLException in Method: restoreProfileCachFromDatabase(). "
              + "SQL-State: " + sqle.getSQLState() + ". Error-Code: "
              + Integer.toString(sqle.getErrorCode()) + ". Message: "
              + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(),
          sqle);

      TRACE.throwing(SIGNATURE, ex);

      throw ex;
    } catch (TxRollbackException txre) {
      // trace caught exception
      TRACE.catching(SIGNATURE, txre);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}",
              new Object[] { txre.toString() });
    } catch (TxException txe) {
      // trace caught exception
      TRACE.catching(SIGNATURE, txe);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
              new Object[] { txe.toString() });

      ProfileException pe = new ProfileException(
          "TxException in method restoreProfileCachFromDatabase(). "
              + "Database transaction manager has encountered an unexpected error. Details: "
              + txe.toString(), txe);

      TRACE.throwing(SIGNATURE, pe);

      throw pe;
    } // catch end

    finally { // prepare exiting this method

      // close the connection held by the sub data access object
      if (subDataAccess != null) {
        // Closes the connection that subDataAccess used for the inserts, separately from the
        // select connection closed below.
        subDataAccess.closeConnection();
      }

      // free the ticket => goto TxLevelReleasd
      // in error case
      if (transactionTicket != null) {
        try {
          // Runs only when a batch failed between opening its level and committing it. Releasing
          // the level here lets its work roll back. A failure to release is logged only, so the
          // exception that is already propagating is kept.
          TxManager.leaveLevel(transactionTicket);
        } catch (TxException txe) {
          // trace caught exception
          TRACE.catching(SIGNATURE, txe);

          TRACE
              .errorT(
                  SIGNATURE,
                  Categories.IPROFILE,
                  "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
                  new Object[] { txe.toString() });
        }
      }

      try {
        // close the statement
        if (selectStatement != null) {
          // If closing the statement fails, the local transaction is rolled back even after a
          // successful commit, and a ProfileException is thrown. Any earlier exception is replaced
          // by it.
          selectStatement.close();
        }
      } catch (SQLException e) { // SQLE 1
        try {
          // $JL-NULL$
          if (connection != null && !this.isGlobalTransaction) {
            connection.rollback();
          }
        } catch (SQLException eRollback) { // SQLE 2
          // trace caught exception
          TRACE.catching(SIGNATURE, eRollback);

          TRACE
              .errorT(
                  SIGNATURE,
                  Categories.IPROFILE,
                  "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                  new Object[] { eRollback.getSQLState(),
                      Integer.toString(eRollback.getErrorCode()),
                      eRollback.getLocalizedMessage(), eRollback.toString() });

          ProfileException exRollback = new ProfileException(
              "SQLException in Method: restoreProfileCachFromDatabase(). "
                  + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                  + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                  + eRollback.getLocalizedMessage() + ". To-String: "
                  + eRollback.toString(), eRollback);

          TRACE.throwing(SIGNATURE, exRollback);

          throw exRollback;
        }

        // trace caught exception
        TRACE.catching(SIGNATURE, e);

        TRACE
            .errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                new Object[] { e.getSQLState(),
                    Integer.toString(e.getErrorCode()),
                    e.getLocalizedMessage(), e.toString() });

        ProfileException ex = new ProfileException(
            "SQLException in Method: restoreProfileCachFromDatabase(). "
                + "SQL-State: " + e.getSQLState() + ". Error-Code: "
                + Integer.toString(e.getErrorCode()) + ". Message: "
                + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);

        TRACE.throwing(SIGNATURE, ex);

        throw ex;
      } finally { // exit second try
        // enter second finally
        if (connection != null) {
          // close the database connection
          try {
            // Always attempted, even when closing the statement failed. A failure here replaces
            // any exception already in flight.
            connection.close();
          } catch (SQLException sqle) {
            // trace caught exception
            TRACE.catching(SIGNATURE, sqle);

            TRACE
                .errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                    new Object[] { sqle.getSQLState(),
                        Integer.toString(sqle.getErrorCode()),
                        sqle.getLocalizedMessage(), sqle.toString() });
            ProfileException pe = new ProfileException(
                "SQLException in Method: restoreProfileCachFromDatabase(). "
                    + "SQL-State: " + sqle.getSQLState() + ". Error-Code: "
                    + Integer.toString(sqle.getErrorCode()) + ". Message: "
                    + sqle.getLocalizedMessage() + ". To-String: "
                    + sqle.toString(), sqle);

            // throw ProfileException
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
          }
        }
      } // exit second finally
    } // outer try finally

    TRACE.exiting(SIGNATURE);

    return numberOfMessages;
  } // restoreProfileCachFromDatabase
}
