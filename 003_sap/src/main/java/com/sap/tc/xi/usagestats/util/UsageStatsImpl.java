/*
 * Gathers usage figures for an integration runtime: counts of configured channels, bindings,
 * integration flows and parties, read through the CPA LookupManager, and per-window message and
 * process figures, fetched from the shared UsageStatisticsUtil. Each public method builds a new
 * HashMap holding one figure, keyed by a date. The exception is the channel method, which keys
 * counts by an adapter-type label. The window-based methods all compute the same window, from
 * midnight a given number of days back to midnight today, and key their result by the window
 * start. Lookup or util failures are caught and logged, and a map is still returned with the zero
 * default or no entries.
 */
package com.sap.tc.xi.usagestats.util;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.IFlowDescription;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class UsageStatsImpl implements UsageStatistics {

    /**
     * Static and shared by every instance, so all methods log under this class's name.
     */
    private static final transient Logger log = Logger.getLogger(UsageStatsImpl.class.getName());
    /**
     * Prefix of the keys returned by getCommunicationChannels; it is 9 characters, which matters
     * for the length cut there.
     */
    private static final String CHANNELS = "COMMCHNL_";

    /**
     * Taken from the util's getInstance when the object is built; every message and process figure
     * goes through it.
     */
    private UsageStatisticsUtil util = UsageStatisticsUtil.getInstance();

    /**
     * One entry keyed by the call time, holding the util's process component count; nothing here
     * catches a failure from the util.
     */
    public HashMap<Date, Long> getBPMBusinessComponents() {

        final String SIGNATURE = "getBPMBusinessComponents()";
        log.entering(SIGNATURE);
        HashMap<Date, Long> BPMBusinessComponents = new HashMap();
        BPMBusinessComponents.put(new Date(), new Long(util.getBPMComponents()));
        log.exiting(SIGNATURE);

        return BPMBusinessComponents;
    }

    /**
     * Returns the number of channels per adapter type: names are first grouped in lists under
     * their key, then each list's size becomes the count.
     */
    public HashMap<String, Long> getCommunicationChannels() {

        final String SIGNATURE = "getCommunicationChannels()";
        log.entering(SIGNATURE);

        HashMap<String, Long> channelCountByAdapterType = new HashMap();
        HashMap<String, LinkedList<String>> channelsByAdapter = new HashMap();

        String channelStr = null;

        try {
            LookupManager lm = LookupManager.getInstance();
            LinkedList<Channel> channels = lm.getAllCPAObjects(CPAObjectType.CHANNEL);

            for (Channel c: channels) {
                // A null adapter type becomes the text "COMMCHNL_null" through string
                // concatenation rather than failing.
                channelStr = CHANNELS + c.getAdapterType();
                // Keys longer than 30 characters are cut to 29, so any adapter type of 22 or more
                // characters is shortened; two long types that share their first 20 characters
                // fall under one key and their counts merge.
                if(channelStr.length()>30){
                    channelStr = channelStr.substring(0,29);
                }
                // A channel name seen twice under one key is stored twice, so it counts twice.
                if (channelsByAdapter.containsKey(channelStr)) {
                    channelsByAdapter.get(channelStr).add(c.getChannelName());
                } else {
                    LinkedList<String> channelList = new LinkedList();
                    channelList.add(c.getChannelName());
                    channelsByAdapter.put(channelStr, channelList);
                }
            }
            // Counts are put only after grouping has finished, so a lookup failure leaves the
            // result empty instead of partly filled.
            Iterator ite = channelsByAdapter.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, LinkedList<String>> entry = (Map.Entry) ite.next();
                channelCountByAdapterType.put(entry.getKey(), new Long(entry.getValue().size()));
            }
        } catch (CPAException cpae) {
            log.error("Exception while retriving Communication Channel List:" + cpae.getMessage());
        }

        log.exiting(SIGNATURE);
        return channelCountByAdapterType;
    }

    /**
     * Builds a window of interval days ending at midnight today and asks the util for the number
     * of messages in it.
     */
    private HashMap<Date, Long> getMessageCount(int interval) {

        final String SIGNATURE = "getMessageCount(int interval)";
        log.entering(SIGNATURE);
        HashMap<Date, Long> messageCount = new HashMap();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.HOUR_OF_DAY is the 24-hour field, so this clears the hour of the day; any call
        // yields midnight today as the window end.
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);

        Timestamp toTime = new Timestamp(cal.getTimeInMillis());
        // The window is the interval in days before the rounded time; with interval 1 and a call
        // at 15:40, it runs from midnight yesterday to midnight today. The map key is this start time, not
        // the call time.
        cal.add(Calendar.DATE, -interval);
        Timestamp fromTime = new Timestamp(cal.getTimeInMillis());

        // Zero is the value stored if the util throws, so a caller can't tell a failed query from
        // a window with no messages.
        Long totalMessageCount = new Long(0);
        try {
            totalMessageCount = new Long(util.getMessageCount(fromTime, toTime));
            messageCount.put(fromTime, totalMessageCount);
            return messageCount;
        } catch (BaseRuntimeException e) {
            log.error("Exception while retriving Message Count: " + e);
            messageCount.put(fromTime, totalMessageCount);
        }

        log.exiting(SIGNATURE);

        return messageCount;

    }

    /**
     * Same window as getMessageCount; the util returns a Double average that is stored as a long.
     */
    private HashMap<Date, Long> getAvgMessageSize(int interval) {

        final String SIGNATURE = "getAvgMessageSize(int interval)";
        log.entering(SIGNATURE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);

        Timestamp toTime = new Timestamp(cal.getTimeInMillis());
        cal.add(Calendar.DATE, -interval);
        Timestamp fromTime = new Timestamp(cal.getTimeInMillis());

        HashMap<Date, Long> avgMessageSize = new HashMap();
        Double averageMessageSize = new Double(0);
        try {
            averageMessageSize = util.getAvgMessageSize(fromTime, toTime);
            // longValue drops the fraction, so an average of 1536.9 is stored as 1536.
            avgMessageSize.put(fromTime, averageMessageSize.longValue());
            return avgMessageSize;
        } catch (BaseRuntimeException e) {
            log.error("Exception while retriving Avarage Message Size : " + e);
            avgMessageSize.put(fromTime, averageMessageSize.longValue());
        }

        log.exiting(SIGNATURE);

        return avgMessageSize;

    }

    /**
     * Same window again, returning the util's largest message size, or zero when the util throws.
     */
    private HashMap<Date, Long> getMaxMessageSize(int interval) {

        final String SIGNATURE = "getMaxMessageSize(int interval)";
        log.entering(SIGNATURE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);

        Timestamp toTime = new Timestamp(cal.getTimeInMillis());
        cal.add(Calendar.DATE, -interval);
        Timestamp fromTime = new Timestamp(cal.getTimeInMillis());

        HashMap<Date, Long> maximummessageSize = new HashMap();
        Long maxMessageSize = new Long(0);
         try {
            maxMessageSize = new Long(util.getMaximumMessageSize(fromTime, toTime));
            maximummessageSize.put(fromTime, maxMessageSize);
            return maximummessageSize;
        } catch (BaseRuntimeException e) {
            log.error("Exception while retriving Maximum Message Size : " + e);
             maximummessageSize.put(fromTime, maxMessageSize);
        }

        log.exiting(SIGNATURE);

        return maximummessageSize;

    }


    /**
     * Window of one day, that is midnight yesterday to midnight today, keyed by yesterday's
     * midnight.
     */
    public HashMap<Date, Long> getAvgMessageSizeForADay() {

        return getAvgMessageSize(1);
    }

    /**
     * One-day window; see getMessageCount for how the bounds are derived.
     */
    public HashMap<Date, Long> getMessageCountForADay() {
            return getMessageCount(1);
    }

    /**
     * One-day window; the result is the largest size the util reports for yesterday.
     */
    public HashMap<Date, Long> getMaximumMessageSizeForADay() {

        return getMaxMessageSize(1);
    }

    /**
     * Counts inbound bindings that carry a non-null all-in-one object id, keyed by the call time.
     */
    public HashMap<Date, Long> getICoCount() {

        final String SIGNATURE = "getICoCount()";
        log.entering(SIGNATURE);
        HashMap<Date, Long> iCoCount = new HashMap();
        Long countICos = new Long(0);
        try {
            LookupManager lm = LookupManager.getInstance();
            LinkedList<Binding> list = lm.getAllCPAObjects(CPAObjectType.BINDING);

            for (int i = 0; i < list.size(); i++) {
                // Each binding is cast to BindingImpl to reach getAllInOneObjectId, so the lookup
                // must hand back that implementation; a ClassCastException is not caught here.
                BindingImpl binding = (BindingImpl) list.get(i);
                // Both tests must hold: outbound bindings and inbound ones without the id are
                // skipped.
                if (binding.getDirection().equals(Direction.INBOUND))
                    if (binding.getAllInOneObjectId() != null)
                        countICos++;
            }
            iCoCount.put(new Date(), countICos);
            log.exiting(SIGNATURE);
        } catch (CPAException e) {
            log.error("Exception while retrieving ICO Counts : " + e);
            iCoCount.put(new Date(), countICos);
            log.exiting(SIGNATURE);
        }

        return iCoCount;
    }

    /**
     * Number of integration flow descriptions known to the lookup, keyed by the call time.
     */
    public HashMap<Date, Long> getIFlowCount() {

        final String SIGNATURE = "getIFlowCount()";
        log.entering(SIGNATURE);
        HashMap<Date, Long> iFlowCount = new HashMap();
        Long countIFlows = new Long(0);
        try {
            LookupManager lm = LookupManager.getInstance();
            LinkedList<IFlowDescription> list = lm.getAllCPAObjects(InternalCPAObjectType.IFLOW_DESCRIPTION);

            // A null or empty list keeps the count at zero instead of failing on size.
            if (list != null && list.size() > 0) {
                countIFlows = new Long(list.size());
            }
            iFlowCount.put(new Date(), countIFlows);
            log.exiting(SIGNATURE);
        } catch (CPAException e) {
            log.error("Exception while retrieving IFlow Counts : " + e);
            iFlowCount.put(new Date(), countIFlows);
            log.exiting(SIGNATURE);
        }

        return iFlowCount;
    }

    /**
     * Number of configured parties, keyed by the call time; the lookup result is cast to
     * LinkedList before taking its size.
     */
    public HashMap<Date, Long> getConfiguredParties() {

        final String SIGNATURE = "getConfiguredParties()";
        log.entering(SIGNATURE);
        HashMap<Date, Long> iCoCount = new HashMap();
        Long countParties = new Long(0);
        try {
            LookupManager lm = LookupManager.getInstance();
            LinkedList list = (LinkedList) lm.getAllCPAObjects(CPAObjectType.PARTY);
            // Unlike the iFlow method, a null list here is not guarded.
            countParties = new Long(list.size());
            iCoCount.put(new Date(), countParties);
        } catch (CPAException e) {
            log.error("Exception while retrieving Configured Parties : " + e);
            iCoCount.put(new Date(), countParties);
            log.exiting(SIGNATURE);
        }

        return iCoCount;
      
    }

    /**
     * Delegates with a one-day window, the same one the other ForADay methods use.
     */
    public HashMap<Date, Long> getBPMMessageCountForADay() {        
        return getBPMMessageCountForADay(1);
    }
    
    /**
     * Public variant taking the window length in days; with interval 7 the window runs from
     * midnight seven days ago to midnight today.
     */
    public HashMap<Date, Long> getBPMMessageCountForADay(int interval) {

        final String SIGNATURE = "getBPMMessageCountForADay(int interval)";
        log.entering(SIGNATURE);
        HashMap<Date, Long> messageCount = new HashMap();
        Long bpmMessageCount = new Long(0);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 00);
        cal.set(Calendar.MINUTE, 00);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 00);

        Timestamp toTime = new Timestamp(cal.getTimeInMillis());
        cal.add(Calendar.DATE, -interval);
        Timestamp fromTime = new Timestamp(cal.getTimeInMillis());

        try {
            // The util's process message count for the window; if it throws, zero is stored under
            // the same start key.
            bpmMessageCount = new Long(util.getBPMMessageCount(fromTime, toTime));
            messageCount.put(fromTime, bpmMessageCount);
            return messageCount;
        } catch (BaseRuntimeException e) {
            log.error("Exception while retriving BPM Message Count: " + e);
            messageCount.put(fromTime, bpmMessageCount);
        }

        log.exiting(SIGNATURE);

        return messageCount;

    }

}
