package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class DataAccess {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
  private boolean isGlobalTransaction = false;

  /**
   * Reads the profile cache rows whose SENT_RECV_TIME lies between begin and end.
   * A missing end defaults to the current time; a missing begin or an empty result yields null.
   */
  public Vector<ProfileHashCacheObject> selectProfileCacheWithTime(Timestamp begin, Timestamp end) 
    throws ProfileException {
    final String SIGNATURE = "DataAccess: selectProfileCacheWithTime( Timestamp, Timestamp)";
    
    TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}.",
                              new Object[] { begin, end } );
    
    Connection con = null;
    PreparedStatement pStmt = null;
    ResultSet rset = null;
    
    String command = "";
    
    Vector<ProfileHashCacheObject> vProfileHashCache = new Vector<ProfileHashCacheObject>();
    
    try {
      // The result of isGlobalTransaction() is stored in the instance field on every call.
      // Concurrent calls on one DataAccess instance therefore share this field.
      isGlobalTransaction = isGlobalTransaction();
      con = getConnection();
      command = "SELECT STATUS, HASH, ERROR_LABEL_ID, SENT_RECV_TIME "  
              + "FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?)";
      // This return happens after getConnection, so the finally block still closes the connection.
      // A null begin therefore costs a connection round trip but never runs the query.
      if(begin == null)
        return null;
      // A missing end bound is replaced by the current time, so the range becomes "from begin
      // until now".
      if(end == null)
        end = new Timestamp(System.currentTimeMillis());
      pStmt = con.prepareStatement(command);
      // The statement lists the upper bound first, so end binds to index 1 and begin to index 2.
      pStmt.setTimestamp(1, end);
      pStmt.setTimestamp(2, begin);
      rset = pStmt.executeQuery();
      
      while(rset.next())
      {                                                                                                                                                              
          String status = null;                                                                                                                                                     
          byte[] hash = null;
          int errorLabelID = 0;
          Timestamp originTime = null;
          ProfileHashCacheObject profileHashCache = null;
          
          status = rset.getString("STATUS");
          hash = rset.getBytes("HASH");
          errorLabelID = rset.getInt("ERROR_LABEL_ID");
          originTime = rset.getTimestamp("SENT_RECV_TIME");
          profileHashCache = new ProfileHashCacheObject(status, hash, errorLabelID, originTime);
          
          vProfileHashCache.add(profileHashCache);
      }
      
      // As with a null begin, an empty result is reported as null rather than as an empty Vector.
      if(vProfileHashCache.isEmpty())
        return null;
    }
    catch (SQLException ex)                                                                                                                                              
    {                                                                                                                                                                         
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                          "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                        "Message: {2}; To-String: {3}.",
                          new Object[] { ex.getSQLState(), 
                                         Integer.toString(ex.getErrorCode()), 
                                         ex.getLocalizedMessage(), ex.toString() });
      // The SQL state, error code and message are copied into the ProfileException text, and the
      // SQLException is kept as its cause.
      ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                 "SQL-State: " + ex.getSQLState() + ". " + 
                                                 "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                 "Message: " + ex.getLocalizedMessage() + ". " + 
                                                 "To-String: " + ex.toString(), ex);
      TRACE.throwing(SIGNATURE, pe);
                                    
      throw pe;
    } finally {
      // Resources are closed in reverse order of opening. A close failure is rethrown as
      // ProfileException, and when this happens after a return inside try, it replaces that return
      // value.
      try {
        if(rset != null)
          rset.close();
        if(pStmt != null)
          pStmt.close();
        if(con != null)
          con.close();
      }
      catch (SQLException ex) 
      { 
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                      "Message: {2}; To-String: {3}.",
                        new Object[] { ex.getSQLState(), 
                                       Integer.toString(ex.getErrorCode()), 
                                       ex.getLocalizedMessage(), ex.toString() });
        ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                   "SQL-State: " + ex.getSQLState() + ". " + 
                                                   "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                   "Message: " + ex.getLocalizedMessage() + ". " + 
                                                   "To-String: " + ex.toString(), ex);
        TRACE.throwing(SIGNATURE, pe);
                                    
        throw pe;
      }
    }
    
    return vProfileHashCache;
  }
  
  /**
   * Reads at most max profile cache rows matching the given status values (and hashes, if any),
   * sent or received in the given time range and transferred no later than processingTimestamp.
   * A negative max means no limit; an empty result yields null.
   */
  public ProfileCacheObject[] selectProfileCache(Timestamp begin, Timestamp end, Timestamp processingTimestamp, String[] aStatus, byte[][] aHash, int max, boolean 
                                                 asc) 
    throws ProfileException {
    final String SIGNATURE = "selectProfileCache( Timestamp, Timestamp, Timestamp, String[], int, boolean )";
    
    if(TRACE.beLogged(100))
      TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2}; status: {3}; max: {4} and ascending: {5}.",
                              new Object[] { begin, end, processingTimestamp, aStatus, Integer.toString(max), (new Boolean(asc)).toString() } );
    
    // A missing or empty status list, a missing processing timestamp or a max of 0 returns null
    // without opening a connection. This matches the null returned for an empty result set.
    if(aStatus == null)
      return null;
    if(aStatus.length == 0)
      return null;
    if(processingTimestamp == null)
      return null;
    if(max == 0)
      return null;
    // A negative max is treated as no limit.
    if(max < 0)
      max = Integer.MAX_VALUE;
    
    Connection con = null;
    PreparedStatement pStmt = null;
    ResultSet rset = null;
    
    String command = "";
    
    ProfileCacheObject[] aProfileCache = null;
    
    try {
      isGlobalTransaction = isGlobalTransaction();
      con = getConnection();
      String statusCommand = "";
      // One "(STATUS = ?)" term is emitted per status and joined by OR. The same count of
      // setString calls below must fill them, so the array length fixes the placeholder layout.
      for(int i = 0; i < aStatus.length; i ++)
      {
        if(i == 0)
          statusCommand += "(STATUS = ?)";
        else
          statusCommand += " OR " + "(STATUS = ?)";
      }
      // This is the default text: both range bounds, no hash filter and ascending order. The
      // branches below overwrite it for descending order, missing bounds or a hash filter.
      command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND " + 
                  "(TRANS_DELV_TIME <= ?) AND (" + statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
      // The hash filter is added only for a non-empty array. A null or empty aHash leaves the
      // query restricted by status alone.
      if((aHash != null) && (aHash.length != 0))
      {
        String hashCommand = "";
        for(int i = 0; i < aHash.length; i ++)
        {
          if(i == 0)
            hashCommand += "(HASH = ?)";
          else
            hashCommand += " OR " + "(HASH = ?)";
        }
        command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                    statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
        if(!asc)
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                                  statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        // These checks come after the full-range text is built, so a missing bound replaces it
        // with a query that has one fewer SENT_RECV_TIME condition. The end == null test runs last
        // and overrides the begin == null text.
        if(begin == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
        if(end == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
      }
      else
      {
        // In the branch without hashes, the ascending full-range query is already in command from
        // above, so only the descending case needs replacing.
        if(!asc)
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                                  statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        if(begin == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
        if(end == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
      }
      pStmt = con.prepareStatement(command);
      // The binding branch must follow the same begin/end tests that selected the SQL text. Each
      // omitted range condition removes one placeholder, which is why statuses start at index 3
      // here instead of 4.
      if(begin == null)
      {
        pStmt.setTimestamp(1, end);
        pStmt.setTimestamp(2, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(3 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            // Hash placeholders follow directly after the status placeholders, so their index is
            // shifted by the number of statuses.
            pStmt.setBytes(3 + aStatus.length + i, aHash[i]);
          }
        }
      }
      else if(end == null)
      {
        pStmt.setTimestamp(1, begin);
        pStmt.setTimestamp(2, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(3 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            pStmt.setBytes(3 + aStatus.length + i, aHash[i]);
          }
        }
      }
      else
      {
        // With both bounds given, the placeholders are end, begin, processingTimestamp, then one
        // per status, then one per hash. For example, with 2 statuses and 3 hashes, the statuses
        // bind to 4 and 5 and the hashes to 6, 7 and 8. This order must match the SQL text chosen
        // above.
        pStmt.setTimestamp(1, end);
        pStmt.setTimestamp(2, begin);
        pStmt.setTimestamp(3, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(4 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            pStmt.setBytes(4 + aStatus.length + i, aHash[i]);
          }
        }
      }
      rset = pStmt.executeQuery();
      
      Vector myProfileCache = new Vector();
      int counter = 1;
      while(rset.next())                                                                                                                                                              
      {                                                                                                                                                                         
        ProfileCacheObject pco = new ProfileCacheObject(rset.getString("MSG_ID"), 
                                                        rset.getString("DIRECTION"), 
                                                        rset.getString("STATUS"), 
                                                        rset.getTimestamp("SENT_RECV_TIME"), 
                                                        rset.getTimestamp("TRANS_DELV_TIME"), 
                                                        rset.getBytes("HASH"));
        
        myProfileCache.add(pco);
        
        counter ++;
        // The counter starts at 1 and is incremented after each add, so the loop stops once max
        // rows have been collected. For example, with max 2 the first row leaves counter at 2 and
        // the loop continues; the second row raises it to 3 and the loop breaks with 2 rows. The
        // default of Integer.MAX_VALUE for a negative max makes this effectively unlimited.
        if(max < counter)
          break;
      }
      // An empty result set yields null rather than an empty array, so callers must test for null.
      if(myProfileCache.isEmpty())
        return null;
      
      // The raw Vector is copied element by element into a typed array of exactly the collected
      // size.
      aProfileCache = new ProfileCacheObject[myProfileCache.size()];
      System.arraycopy(myProfileCache.toArray(), 0, aProfileCache, 0, myProfileCache.size());
    }
    catch (SQLException ex)                                                                                                                                              
    {                                                                                                                                                                         
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                          "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                        "Message: {2}; To-String: {3}.",
                          new Object[] { ex.getSQLState(), 
                                         Integer.toString(ex.getErrorCode()), 
                                         ex.getLocalizedMessage(), ex.toString() });
      ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                 "SQL-State: " + ex.getSQLState() + ". " + 
                                                 "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                 "Message: " + ex.getLocalizedMessage() + ". " + 
                                                 "To-String: " + ex.toString(), ex);
      TRACE.throwing(SIGNATURE, pe);
                                    
      throw pe;
    } finally {
      try {
        if(rset != null)
          rset.close();
        if(pStmt != null)
          pStmt.close();
        if(con != null)
          con.close();
      }
      catch (SQLException ex) 
      { 
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                      "Message: {2}; To-String: {3}.",
                        new Object[] { ex.getSQLState(), 
                                       Integer.toString(ex.getErrorCode()), 
                                       ex.getLocalizedMessage(), ex.toString() });
        ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                   "SQL-State: " + ex.getSQLState() + ". " + 
                                                   "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                   "Message: " + ex.getLocalizedMessage() + ". " + 
                                                   "To-String: " + ex.toString(), ex);
        TRACE.throwing(SIGNATURE, pe);
                                    
        throw pe;
      }
    }
    
    return aProfileCache;
  }
}
