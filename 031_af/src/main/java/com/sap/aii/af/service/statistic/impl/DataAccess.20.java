package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Reads and writes profile accumulator rows in XI_AF_PROF_ACC and the hash metadata in
 * XI_AF_PROF_HASH over JDBC; every SQLException is logged and rethrown wrapped in a
 * ProfileException.
 */
public class DataAccess {

  private static final com.sap.aii.af.lib.trace.Trace TRACE = 
    new com.sap.aii.af.lib.trace.Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /**
   * Set at the start of each insert and read again by its catch and finally blocks, so commits and
   * rollbacks only happen when no global transaction owns the connection.
   */
  private boolean isGlobalTransaction = false;

  /**
   * Writes one ProfileAccumulatorObject instance (accumulated value) to the data base
   *
   * Writes into XI_AF_PROF_ACC
   *
   * @param profileAccumulator   The Profile-Accumulator to store
   *
   * @throws ProfileException If the Profile-Accumulator is null or an SQLException occurs (packed into a ProfileException)
   */
  public void insertProfileAccumulator
  (
    final ProfileAccumulatorObject profileAccumulator
  )
  throws ProfileException
  {
    final String SIGNATURE = "insertProfileAccumulator( ProfileAccumulatorObject )";
    TRACE.debugT(SIGNATURE,"Entered Profile-Accumulator: {0}.",new Object[] { profileAccumulator });

    if ( profileAccumulator == null )
    {
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"The Profile-Accumulator == NULL.");

      final ProfileException e =
      new ProfileException
      ( "insertProfileAccumulator( ProfileAccumulatorObject ). The Profile-Accumulator == NULL." );

      TRACE.throwing(SIGNATURE,e);
      throw e;
    }

    Connection connection = null;
    PreparedStatement preparedStatement = null;

    final String query =
    "INSERT INTO XI_AF_PROF_ACC ( HASH, STATUS, PERIOD_TYPE, BEGIN_TIMESTAMP, END_TIMESTAMP, COUNTER, FST_SENT_RECV_TIME, LST_SENT_RECV_TIME, ERROR_LABEL_ID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    try
    {
      // Must run before any commit or rollback decision below, since all of them depend on this
      // flag.
      this.isGlobalTransaction = isGlobalTransaction();

      connection = getConnection();

      // Outside a global transaction the insert is committed here
      if ( !this.isGlobalTransaction ) connection.setAutoCommit(false);

      // The guard keeps the Base64 encoding and the argument array from being built when debug
      // tracing is off.
      if ( TRACE.beLogged(100) )
      {
        // The hash is raw bytes, so it is Base64 encoded to make it readable in the trace.
        TRACE.debugT(SIGNATURE,"Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}",new Object[] { query, Base64.encode(profileAccumulator.getHash()) , profileAccumulator.getStatus(), profileAccumulator.getPeriodType().getPeriodTypeValue(), profileAccumulator.getBeginPeriod(), profileAccumulator.getEndPeriod(), profileAccumulator.getCounter(), profileAccumulator.getFirstSentReceiveTimestamp(), profileAccumulator.getLastSentReceiveTimestamp(), profileAccumulator.getErrorLabelId() });
      }

      preparedStatement = connection.prepareStatement(query);

      // Parameter positions follow the column order of the INSERT; reordering either one means
      // changing both.
      preparedStatement.setBytes(1, profileAccumulator.getHash());
      preparedStatement.setString(2, profileAccumulator.getStatus());
      // The period type is stored as its int value, the same value the select filters on.
      preparedStatement.setInt(3, profileAccumulator.getPeriodType().getPeriodTypeValue());
      preparedStatement.setTimestamp(4, profileAccumulator.getBeginPeriod());
      preparedStatement.setTimestamp(5, profileAccumulator.getEndPeriod());
      preparedStatement.setLong(6, profileAccumulator.getCounter());
      preparedStatement.setTimestamp(7, profileAccumulator.getFirstSentReceiveTimestamp());
      preparedStatement.setTimestamp(8, profileAccumulator.getLastSentReceiveTimestamp());
      preparedStatement.setInt(9, profileAccumulator.getErrorLabelId());

      preparedStatement.executeUpdate();
      
      TRACE.debugT(SIGNATURE,"Inserted Profile-Accumulator: {0}.",new Object[] { profileAccumulator });

      // Inside a global transaction the surrounding transaction decides on commit, so nothing is
      // committed here.
      if ( !this.isGlobalTransaction ) connection.commit();
    }
    catch ( DuplicateKeyException e )
    {
      //Rollback connection, if possible
      try
      {
        // Handled on its own so the message names a duplicate key; otherwise it gets the same
        // rollback and wrapping as any other SQL error.
        if ( !this.isGlobalTransaction )
        {
          connection.rollback();
        }
      }
      catch ( SQLException eRollback )
      {
        TRACE.catching(SIGNATURE,eRollback);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

        // If the rollback fails, the caller receives this rollback error, and the duplicate-key
        // exception is neither traced nor thrown.
        final ProfileException exRollback =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          eRollback.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(eRollback.getErrorCode()) + ". " +
          "Message: " +
          eRollback.getLocalizedMessage() + ". " +
          "To-String: " +
          eRollback.toString(),
          eRollback
        );

        TRACE.throwing(SIGNATURE,exRollback);
        throw exRollback;
      }

      TRACE.catching(SIGNATURE,e);
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"DuplicateKeyException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

      final ProfileException ex =
      new ProfileException
      (
        "DuplicateKeyException in Method: " +
        SIGNATURE + ". " +
        "SQL-State: " +
        e.getSQLState() + ". " +
        "Error-Code: " +
        Integer.toString(e.getErrorCode()) + ". " +
        "Message: " +
        e.getLocalizedMessage() + ". " +
        "To-String: " +
        e.toString(),
        e
      );

      TRACE.throwing(SIGNATURE,ex);
      throw ex;
    }
    catch ( SQLException e )
    {
      //Rollback connection, if possible
      try
      {
        // The rollback is only done when this method owns the transaction; inside a global one the
        // caller decides.
        if ( !this.isGlobalTransaction )
        {
          connection.rollback();
        }
      }
      catch ( SQLException eRollback )
      {
        TRACE.catching(SIGNATURE,eRollback);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

        final ProfileException exRollback =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          eRollback.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(eRollback.getErrorCode()) + ". " +
          "Message: " +
          eRollback.getLocalizedMessage() + ". " +
          "To-String: " +
          eRollback.toString(),
          eRollback
        );

        TRACE.throwing(SIGNATURE,exRollback);
        throw exRollback;
      }

      TRACE.catching(SIGNATURE,e);
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

      final ProfileException ex =
      new ProfileException
      (
        "SQLException in Method: " +
        SIGNATURE + ". " +
        "SQL-State: " +
        e.getSQLState() + ". " +
        "Error-Code: " +
        Integer.toString(e.getErrorCode()) + ". " +
        "Message: " +
        e.getLocalizedMessage() + ". " +
        "To-String: " +
        e.toString(),
        e
      );

      TRACE.throwing(SIGNATURE,ex);
      throw ex;
    }
    finally
    {
      try
      {
        // The statement is closed before the connection it belongs to.
        if ( preparedStatement != null ) preparedStatement.close();
        if ( connection != null ) connection.close();
      }
      catch ( SQLException e )
      {
        //Rollback connection, if possible
        try
        {
          // The connection can be null if getConnection failed, so it is checked before the
          // rollback.
          if ( connection != null )
          {
            if ( !this.isGlobalTransaction )
            {
              connection.rollback();
            }
          }
        }
        catch ( SQLException eRollback )
        {
          TRACE.catching(SIGNATURE,eRollback);
          TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

          final ProfileException exRollback =
          new ProfileException
          (
            "SQLException in Method: " +
            SIGNATURE + ". " +
            "SQL-State: " +
            eRollback.getSQLState() + ". " +
            "Error-Code: " +
            Integer.toString(eRollback.getErrorCode()) + ". " +
            "Message: " +
            eRollback.getLocalizedMessage() + ". " +
            "To-String: " +
            eRollback.toString(),
            eRollback
          );

          TRACE.throwing(SIGNATURE,exRollback);
          throw exRollback;
        }

        TRACE.catching(SIGNATURE,e);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

        final ProfileException ex =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          e.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(e.getErrorCode()) + ". " +
          "Message: " +
          e.getLocalizedMessage() + ". " +
          "To-String: " +
          e.toString(),
          e
        );

        TRACE.throwing(SIGNATURE,ex);
        throw ex;
      }
    }
  }

  /**
   * Pairs the summed counters of one hash with that hash's metadata row, as returned by
   * selectProfileAccumulatorWithHash.
   */
  public class ProfileCacheObjectWithHash {

    private ProfileHashObject hashObj;

    private ProfileHashCacheObject profileObj;

    public ProfileCacheObjectWithHash (ProfileHashObject hashObj, ProfileHashCacheObject profileObj) {
      this.hashObj = hashObj;
      this.profileObj = profileObj;
    }

    public ProfileHashObject getHashObj() {
      return hashObj;
    }

    public ProfileHashCacheObject getProfileObj() {
      return profileObj;
    }
  }

  /*
   * Selects all data for the given period: 
   * sums the accumulated counters per hash, status and error label and reads the metadata of each hash
   * @return profile cache objects with their hash objects, or null if an argument is null or nothing was found
   */
  public ProfileCacheObjectWithHash[] selectProfileAccumulatorWithHash(final PeriodType periodType, final java.sql.Timestamp beginPeriod, final java.sql.Timestamp endPeriod) throws ProfileException {
    final String SIGNATURE = "selectProfileAccumulatorWithHash( PeriodType, Timestamp, Timestamp )";
    TRACE.debugT(SIGNATURE,"Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.",new Object[] { periodType, beginPeriod, endPeriod });
    ResultSet resultSet1 = null;
    ResultSet resultSet2 = null;
    PreparedStatement preparedStatement1 = null;
    PreparedStatement preparedStatement2 = null;
    String query1;
    String query2;
    Connection connection = null;
    ProfileCacheObjectWithHash[] profileObjects = null;
    // Null arguments give null, not an empty array, so callers must check for null.
    if (periodType == null) {
      TRACE.debugT(SIGNATURE,"The period type value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    if (beginPeriod == null) {
      TRACE.debugT(SIGNATURE,"The begin period value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    if (endPeriod == null) {
      TRACE.debugT(SIGNATURE,"The end period value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    // Raw list, turned into a typed array at the end.
    final ArrayList result = new ArrayList();
    // Only rows whose whole interval lies inside [beginPeriod, endPeriod] are counted. Counters
    // are summed per hash, status and error label, so three rows with counters 2, 3 and 5 and the
    // same key give one entry with COUNTER 10.
    query1 = "SELECT HASH, STATUS, ERROR_LABEL_ID, SUM(COUNTER) AS COUNTER FROM XI_AF_PROF_ACC " + "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?) " + "GROUP BY STATUS, HASH, ERROR_LABEL_ID";
    query2 = "SELECT METADATA FROM XI_AF_PROF_HASH WHERE HASH = ?";
    try {
      try {
        connection = getConnection();
        preparedStatement1 = connection.prepareStatement(query1);
        // The metadata query is prepared once and run again for every hash from the first result
        // set.
        preparedStatement2 = connection.prepareStatement(query2);
        preparedStatement1.setInt(1, periodType.getPeriodTypeValue());
        preparedStatement1.setTimestamp(2, beginPeriod);
        preparedStatement1.setTimestamp(3, endPeriod);
        resultSet1 = preparedStatement1.executeQuery();
        while (resultSet1.next()) {
          // The same hash bytes serve as the key for the metadata lookup and are stored in both
          // returned objects.
          byte[] hash = resultSet1.getBytes("HASH");
          ProfileHashCacheObject profileHashCache = new ProfileHashCacheObject(resultSet1.getString("STATUS"), hash, resultSet1.getLong("COUNTER"), resultSet1.getInt("ERROR_LABEL_ID"));
          preparedStatement2.setBytes(1, hash);
          resultSet2 = preparedStatement2.executeQuery();
          // A hash with no row in XI_AF_PROF_HASH is left out of the result, and its summed
          // counter is dropped.
          if (resultSet2.next()) {
            ProfileHashObject hashObject = new ProfileHashObject(hash, resultSet2.getBytes("METADATA"));
            result.add(new ProfileCacheObjectWithHash(hashObject, profileHashCache));
          }
          // Closed before the next executeQuery on the same statement reuses it.
          resultSet2.close();
        }
        // When nothing matched, profileObjects stays null rather than holding an empty array.
        if (!result.isEmpty()) {
          profileObjects = (ProfileCacheObjectWithHash[]) result.toArray(new ProfileCacheObjectWithHash[result.size()]);
        }
      } catch (SQLException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
        final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + "SQL-State: " + e.getSQLState() + ". " + "Error-Code: " + Integer.toString(e.getErrorCode()) + ". " + "Message: " + e.getLocalizedMessage() + ". " + "To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    } finally {
      try {
        // The result set is closed before its statements and the statements before the connection.
        if (resultSet1 != null) {
          resultSet1.close();
        }
        if (preparedStatement1 != null) {
          preparedStatement1.close();
        }
        if (preparedStatement2 != null) {
          preparedStatement2.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
        final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + "SQL-State: " + e.getSQLState() + ". " + "Error-Code: " + Integer.toString(e.getErrorCode()) + ". " + "Message: " + e.getLocalizedMessage() + ". " + "To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }
    return profileObjects;
  }
}
