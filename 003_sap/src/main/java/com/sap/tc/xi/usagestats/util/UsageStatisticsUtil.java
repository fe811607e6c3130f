package com.sap.tc.xi.usagestats.util;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.engine.interfaces.messaging.api.message.MessageAccessException;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.api.message.MessageDataFilter;
import com.sap.engine.interfaces.messaging.api.message.MonitorData;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton class for calculating Message Processing Statistics for XI
 */
public class UsageStatisticsUtil {

    private static final String MESSAGE_COUNT = "MessageCount";
    private static final String AVG_MESSAGE_COUNT = "AvgMessageCount";
    private static final String MAX_MESSAGE_SIZE = "MaxMessageSize";
    private static final String BPM_MESSAGE_COUNT = "BPMMessageCount";

    private static final transient Logger log = Logger.getLogger(UsageStatisticsUtil.class.getName());

    /**
     * Keyed by the start timestamp in milliseconds. It only ever holds the period that was fetched
     * most recently, because each fetch clears it first.
     */
    private static Map<Long,Map<String,Double>> dailyStatistics = new HashMap<Long,Map<String,Double>>();
	//Store the BPM Business Components in a LinkedList
    private static LinkedList<String> _BPMBusinessComponents = new LinkedList<String>();

    private static UsageStatisticsUtil util = null;

    private UsageStatisticsUtil() {

    }

    /**
     * Singleton Accessor Method for getting the instance of the one and only
     * Usage Statistics Class
     * 
     * @return Object of type UsageStatisticsUtil
     */
    public static UsageStatisticsUtil getInstance() {

        // The check and assignment are not synchronized, so two threads may each build an
        // instance. All state is static, so both instances share it.
        if (util == null) {
            util = new UsageStatisticsUtil();
        }
        return util;

    }

    /**
     * Get's The Number Of Messages processed by XI and stored in the
     * Integration Engine
     * 
     * @return Total Number Of Messages processed by the Integration Engine
     */
    public int getMessageCount(Timestamp from, Timestamp to) {

        String SIGNATURE = "getMessageCount(Timestamp from, Timestamp to)";
        log.entering(SIGNATURE);
        int totalMsg = 0;
        // When the fetch fails, no entry is stored, the lookup below returns null and the figure
        // stays 0. The same holds for the other getters.
        if (dailyStatistics.isEmpty() || dailyStatistics.get(from.getTime()) == null) {
            retrieveAndPopulateDailyStats(from, to);
        }

        // A cached entry is matched on from alone, so a later call with the same start but a
        // different end reuses the old figures.
        Map<String,Double> statsMap = dailyStatistics.get(from.getTime());
        Double messageCount = statsMap != null ? statsMap.get(MESSAGE_COUNT) : null;
        if (messageCount != null) {
            totalMsg = messageCount.intValue();
        }
        log.exiting(SIGNATURE);

        return totalMsg;
    }

    /**
     * Get's The Maximum Message Size processed by XI
     * 
     * @return Maximum Message Size in bytes
     */
    public int getMaximumMessageSize(Timestamp from, Timestamp to) {
        String SIGNATURE = "getMaximumMessageSize(Timestamp from, Timestamp to)";
        log.entering(SIGNATURE);
        int maxMsgSize = 0;
        if (dailyStatistics.isEmpty() || dailyStatistics.get(from.getTime()) == null) {
            retrieveAndPopulateDailyStats(from, to);
        }
        Map<String,Double> statsMap = dailyStatistics.get(from.getTime());
        Double maxMessageSize = statsMap != null ? statsMap.get(MAX_MESSAGE_SIZE) : null;
        if (maxMessageSize != null) {
            maxMsgSize = maxMessageSize.intValue();
        }
        log.exiting(SIGNATURE);
        return maxMsgSize;
    }

    /**
     * Get's The Average Message Size processed by XI
     * 
     * @return The Average Message Size in bytes
     */
    public Double getAvgMessageSize(Timestamp from, Timestamp to) {
        String SIGNATURE = "getAvgMessageSize(Timestamp from, Timestamp to)";
        log.entering(SIGNATURE);
        Double avgMsgSize = new Double(0.0D);
        if (dailyStatistics.isEmpty() || dailyStatistics.get(from.getTime()) == null) {
            retrieveAndPopulateDailyStats(from, to);
        }
        Map<String,Double> statsMap = dailyStatistics.get(from.getTime());
        // With no stored entry this stays 0. A stored entry without the key gives null, unlike the
        // int getters, which fall back to 0.
        avgMsgSize = statsMap != null ? statsMap.get(AVG_MESSAGE_COUNT) : avgMsgSize;
        log.exiting(SIGNATURE);
        return avgMsgSize;
    }

    /**
     * Get's The Number Of Processed Messages with BPM Components in them
     * 
     * @return The Number of Messages with BPM Components in them
     */
    public int getBPMMessageCount(Timestamp from, Timestamp to) {
        String SIGNATURE = "getBPMMessageCount(Timestamp from, Timestamp to)";
        log.entering(SIGNATURE);
        int bpmMsgCount = 0;
        if (dailyStatistics.isEmpty() || dailyStatistics.get(from.getTime()) == null) {
            retrieveAndPopulateDailyStats(from, to);
        }
        Map<String,Double> statsMap = dailyStatistics.get(from.getTime());
        Double bpmMessageCount = statsMap != null ? statsMap.get(BPM_MESSAGE_COUNT) : null;
        if (bpmMessageCount != null) {
            bpmMsgCount = bpmMessageCount.intValue();
        }
        log.exiting(SIGNATURE);
        return bpmMsgCount;
    }

    /**
     * Get's The Number Of Business Components Configured in the Integration
     * Server that have BPM Integration
     * 
     * @return The Number Of Business Components Configured in the Given
     *         Scenarios on the XI Engine
     */
    public int getBPMComponents() {

        String SIGNATURE = "getBPMComponents()";
        log.entering(SIGNATURE);
        // The list is cleared first, so a CPA failure leaves it empty and the method returns 0.
        _BPMBusinessComponents.clear();
        try {
            LookupManager lm = LookupManager.getInstance();
            LinkedList<Service> services = lm.getAllCPAObjects(CPAObjectType.SERVICE);

            for (Service s : services) {
                if (s.getValueAsBoolean("isNWBPMProcess")) {
                    _BPMBusinessComponents.add(s.getService());
                }
            }
            // The list is sorted, but lookups later use contains, which is a linear scan either
            // way.
            Collections.sort(_BPMBusinessComponents);
        } catch (CPAException cpae) {
            log.error("Exception while retrieving BPM Business Components : " + cpae);
        }
        log.exiting(SIGNATURE);
        return _BPMBusinessComponents.size();

    }

    /**
     * Fetches the exactly-once messages between the given timestamps and
     * stores their count, maximum size, average size and BPM message count
     * under the start time.
     * 
     * @param from start of the period
     * @param to end of the period
     */
    private void retrieveAndPopulateDailyStats(Timestamp from, Timestamp to) {

        String SIGNATURE = "retrieveAndPopulateDailyStats(Timestamp from, Timestamp to)";
        log.entering(SIGNATURE);
        Double avgMsgSize = new Double(0.0D);
        Integer totalMsg = new Integer(0);
        Integer maxMsgSize = new Integer(0);
        Integer _BPMMessageCount = new Integer(0);

        try {
            // Only one period is kept at a time, and switching to a new start time discards the
            // previous statistics.
            dailyStatistics.clear();
            //Populate the BPM Business Components count for usage
            getBPMComponents();

            LinkedList<String> ds = new LinkedList<String>();
            ds.add(DeliverySemantics.ExactlyOnce.toString());
            ds.add(DeliverySemantics.ExactlyOnceInOrder.toString());

            MessageAccess msAccess = APIAccessFactory.getAPIAccess().getMessageAccess();
            MessageDataFilter msFilter = msAccess.createMessageDataFilter();
            msFilter.setStartDate(from);
            msFilter.setEndDate(to);
            msFilter.setSortOrder(6);
            msFilter.setDateType(1);
            msFilter.setDeliverySemantics(ds);

            // Retrieve the messages in chunks to limit memory use
            MonitorData monitorData = null;
            List<MessageData> messageList = null;
            // The page size is 10000 rows.
            Integer messageCnt = new Integer(new Long(10000).intValue());
            int avgCnt = 0;
            int startRow = 0;
            do {
                msFilter.setStartDate(from);
                msFilter.setNumRows(messageCnt);
                msFilter.setStartRow(startRow);
                monitorData = msAccess.getMonitorData(msFilter);
                if (monitorData != null) {
                    messageList = monitorData.getMessageData();
                    if (messageList != null && messageList.size() > 0) {
                        int i = 0;
                        while (i < messageList.size()) {
                            // This is a running mean, so no large sum has to be stored. For
                            // example, with sizes 100 and 300: 0 + (100-0)/1 = 100, then 100 +
                            // (300-100)/2 = 200.
                            avgMsgSize += (messageList.get(i).getMessageSize() - avgMsgSize) / (avgCnt + 1);
                            maxMsgSize = messageList.get(i).getMessageSize() > maxMsgSize ? messageList.get(i)
                                    .getMessageSize() : maxMsgSize;
                            ++totalMsg;
                            if (_BPMBusinessComponents.contains(messageList.get(i).getFromService())
                                    || _BPMBusinessComponents.contains(messageList.get(i).getToService())) {
                                ++_BPMMessageCount;
                            }
                            i++;
                            ++avgCnt;
                        }
                        // The start row only advances when a page is non-empty, so an empty page
                        // ends the loop through the size check below.
                        startRow += messageCnt.intValue();
                    }
                }
            } while (monitorData != null && monitorData.getMessageData() != null
                    && monitorData.getMessageData().size() == messageCnt.intValue());
            // Now put the information into the HashMap.
            Map<String,Double> statsMap = new HashMap<String,Double>();
            // Counts and sizes are stored as doubles, and the int getters truncate them back.
            statsMap.put(UsageStatisticsUtil.MESSAGE_COUNT, new Double(totalMsg.intValue()));
            statsMap.put(UsageStatisticsUtil.MAX_MESSAGE_SIZE, new Double(maxMsgSize.intValue()));
            statsMap.put(UsageStatisticsUtil.AVG_MESSAGE_COUNT, avgMsgSize);
            statsMap.put(UsageStatisticsUtil.BPM_MESSAGE_COUNT, new Double(_BPMMessageCount.intValue()));
            dailyStatistics.put(from.getTime(), statsMap);
        } catch (MessageAccessException mae) {
            log.error("Exception while Retriving And Populating Daily Stats : " + mae);
        } catch (MessagingException me) {
            log.error("Exception while Retriving And Populating Daily Stats : " + me);
        }
        log.exiting(SIGNATURE);
    }

}
