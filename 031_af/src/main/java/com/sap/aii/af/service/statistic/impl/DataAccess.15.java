package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

public class DataAccess {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /**
   * Get last enddTime in a batch for time interval
   */
  public Object[] getLastEndTimeInTheBatchForTimeInterval(Timestamp begin,
                                                          Timestamp end,
                                                          Timestamp excludeAfter,
                                                          String[] aStatus,
                                                          int maxBatchSize,
                                                          PeriodType periodType)
      throws ProfileException {

    final String SIGNATURE = "getLastEndTimeInTheBatchForTimeInterval(Timestamp , Timestamp , String[] aStatus)";

    TRACE.entering(SIGNATURE, new Object[] { begin, end,(aStatus!=null? Arrays.toString(aStatus):"<null>"), Integer.valueOf(maxBatchSize), periodType } );

    TRACE.infoT(SIGNATURE, "Entered with begin timestamp " + begin
                           + "; end timestamp: " + end
                           + "; Exclude after: " + excludeAfter
                           + "; aStatus: " +(aStatus!=null?Arrays.toString(aStatus):"<null>")+
                             " maxBatchSize: " + maxBatchSize
                           + " periodType: " + periodType);

    Timestamp lastTime = null;
    boolean isLastOne = true;
    int lastEntryNumber = 0;

    /* Check for the correct input - statuses can not be null or empty */
    if(aStatus==null||aStatus.length==0){
        TRACE.errorT(SIGNATURE," Missing information regarding the statuses. ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    //check if time_interval is correct.
    if(begin==null&&end==null){
        TRACE.errorT(SIGNATURE," Begin and End time intervals are null. ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    // Only zero is rejected here; the result is returned as null in every rejected case rather
    // than as an array.
    if(maxBatchSize == 0){
        TRACE.errorT(SIGNATURE," maxBatchSize is 0 ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    //set correct end time for calculation
    if(end!=null&&excludeAfter!=null&&end.after(excludeAfter)){
        end = new Timestamp(excludeAfter.getTime());
    }

    Connection connection = null;
    PreparedStatement selectStatement = null;
    ResultSet selectResultSet = null;
    long startTime;
    long executionTime;
    int readEntries = 0;

    try {

      connection = getConnection();
      String statusSelection = getStatusSelectionCondition(aStatus);

      String selectQuery = "SELECT SENT_RECV_TIME "
                           + " FROM XI_AF_PROF_CACHE "
                           + " WHERE ";

      /* possibly open ended?*/
      if(begin==null){
       selectQuery = selectQuery + " (SENT_RECV_TIME <= ?) ";
      } else if(end == null){
       selectQuery = selectQuery + " (SENT_RECV_TIME >= ?) ";
      } else { /* close interval */
       selectQuery = selectQuery + " (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ";
      }// else

      // Rows are sorted ascending so the last row kept within the batch is the latest time that
      // fits in it.
      selectQuery = selectQuery + " AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";


      selectStatement = connection.prepareStatement(selectQuery);
      // One row beyond the batch is fetched so the loop can tell whether the batch reaches the end
      // of the interval. Example: maxBatchSize 100 fetches at most 101 rows.
      selectStatement.setMaxRows(maxBatchSize+1);

      // Parameter indexes must follow the placeholder order built above: timestamps first, then
      // one status per "(STATUS = ?)". In the closed case the end bound comes before the begin
      // bound.
      if(begin==null){
          selectStatement.setTimestamp(1,end);
          for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(2 + i, aStatus[i]);
          }
      }else if (end == null){
        selectStatement.setTimestamp(1,begin);
        for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(2 + i, aStatus[i]);
         }
      }else{
        selectStatement.setTimestamp(1,end);
        selectStatement.setTimestamp(2,begin);
        for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(3 + i, aStatus[i]);
          }
      }//else

      startTime = System.currentTimeMillis();
      selectResultSet = selectStatement.executeQuery();
      executionTime = System.currentTimeMillis() - startTime;

      TRACE.infoT(SIGNATURE, "In " + executionTime + " ms" + " Executed query: " + selectQuery);

      // The read loop stops after maxBatchSize+1 rows; only the first maxBatchSize update
      // lastTime, and seeing one more row sets isLastOne to false, telling the caller the interval
      // holds more entries than one batch.
      while(selectResultSet.next()&&(readEntries<=maxBatchSize)){
                 readEntries++;
                 if(readEntries<=maxBatchSize){
                     lastTime = selectResultSet.getTimestamp("SENT_RECV_TIME");
                     lastEntryNumber = readEntries;
                 }else{
                     isLastOne = false;
                 }
      }

      selectResultSet.close();
      selectResultSet = null;

    } catch (SQLException sqle) {
      TRACE.errorT(SIGNATURE, "Error during reading of the last sentReceive time in the batch for agg period "
                              + periodType +" from: " + begin +" end: "+ end,sqle);
    } finally {

       /* set lasttime to right value */
       if(lastTime == null){
           TRACE.infoT(SIGNATURE,
                       "There are no entries for interval: beggin  timestamp " + begin
                       + "; end timestamp: " + end + " The end time of the origianl interval will be set. ");
           lastTime = end;
       }

      if (selectResultSet != null) {
        try {
          selectResultSet.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close resultSet",
                       sqle);
        }
      }

      if (selectStatement != null) {
        try {
          selectStatement.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close perparedStatement",
                       sqle);
        }
      }

      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close connection",
                       sqle);
        }
      }
    }

    TRACE.infoT(SIGNATURE, "Existing: Last entry in the time interval: '"+isLastOne+"'; Timestamp " + lastTime
                           + " is the last ( "+ lastEntryNumber +" entry ) in the maxBatchSize of " + maxBatchSize + " entries for time interval - from: "+begin+" to: "+end+" for periodType:"+ periodType);

    TRACE.exiting(SIGNATURE, (lastTime != null ? lastTime.toString() : "<null>")+":"+isLastOne);
    // Result is a two-element array: the last timestamp in the batch (or the end bound) and
    // whether the batch covers the rest of the interval.
    return new Object[]{lastTime,isLastOne};

   }

  /**
   * Generate simple selection condition bases on the statuses.
   * example:
   * Input: [msgReceived, msgSearchForInbound, msgTransformationForInbound, msgSentToInbound]
   * Output: "(STATUS = ?) OR (STATUS = ?) OR (STATUS = ?) OR (STATUS = ?)
   */
  public static String getStatusSelectionCondition(String [] aStatus){
    final String SIGNATURE = "getStatusesString( String [] aStatus)";
    StringBuffer statusSelection = new StringBuffer();
    if(aStatus != null){
      for (int i = 0; i < aStatus.length; i++) {
        if(i==0){
            statusSelection.append("(STATUS = ?)");
        }else{
            statusSelection.append(" OR (STATUS = ?)");
        }
      }
    }else{
      TRACE.errorT(SIGNATURE, "aStatus is null");
    }
    return statusSelection.toString();
  }
 }
