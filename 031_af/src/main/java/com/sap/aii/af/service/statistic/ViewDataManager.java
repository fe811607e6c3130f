/*
 * Reads statistic rows for a chosen period, turns them into per-view data and message key lists,
 * and keeps the rows of the last load in instance fields. Each view-data method checks its inputs
 * first. It then either selects cache and accumulator rows through DataAccess, resolves their
 * hashes to attribute sets through ProfileHashCache and builds one XPIStatisticViewData row per
 * entry, or reuses the stored rows when the interval and profile hash still match. The rows are
 * projected onto the given view and grouped in a sorted map. The message key methods collect the
 * matching hashes for DataAccess, and processAction hands hashes and statuses to ProfileRuntime
 * together with the current user.
 */
package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.ProfileHashCache;
import com.sap.aii.af.service.statistic.impl.ProfileHashCacheObject;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.XPIStatisticViewData;
import com.sap.aii.security.lib.util.Hex;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * <p>Class for running the {@link IViewData} related select operations on statistic data.</p>
 *
 */
public class ViewDataManager
{
    /**
     * Tracing identity of this class. It is passed once to the Trace constructor below, and every
     * method reaches it through TRACE.
     */
    static final String VERSION_ID = "$Id"
            + ": //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ViewDataManager.java#1"
            + " $";

    /**
     * One static trace serves all instances. Each method passes its own SIGNATURE string, so the
     * entries of different methods can be told apart.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Rows built by the last reload, one XPIStatisticViewData per statistic entry. They are kept
     * for the whole profile, not for a single view. Every getIViewData variant replaces this list
     * on reload and reads it on reuse. The getMessageKeys variants read it when the interval and
     * profile hash still match. The list starts empty, but the hash field starts null, so the
     * first call of any view-data method always selects.
     */
    private List<XPIStatisticViewData> iProfileList = new ArrayList<XPIStatisticViewData>();

    /**
     * Hex form of the profile hash used for the last reload. Together with activeInterval it is
     * the key that decides whether iProfileList can be reused. Hex text is stored because
     * String.equals compares content, while two byte arrays holding the same bytes are not equal
     * under equals. Null means nothing has been loaded yet, which forces a reload.
     */
    private String iProfileHashAsHex = null;

    /**
     * Active interval of the last reload. It is compared with Interval.equals against the interval
     * of each new request, and any difference triggers a new select in the view-data methods.
     */
    private Interval activeInterval = null;

    /**
     * This is the list built by the last reload of getIViewDataWithMessageKeys. Only when it is the
     * same object as iProfileList do the cached rows carry message keys.
     */
    private List<XPIStatisticViewData> messageKeyProfileList = null;

    /*
     * Constructor's
     */
    private ViewDataManager()
    {
        // The constructor is private, so instances are created only through getInstance.
        super();
    }

    /**
     * Creates a new instance.
     * 
     * @return a new {@link ViewDataManager}
     */
    public static ViewDataManager getInstance()
    {
        // Each call returns a new object with its own empty row cache. Cached rows therefore help
        // only callers that keep the same instance and call it again.
        return new ViewDataManager();
    }

    /**
     * Get the data for a given IView in the selected UIPeriod, returns null if no data was found.
     * 
     * @param iView to get the data from
     * @param uIPeriod to select data for
     * @param reload to reload data or force reload of data
     * @return all {@link IViewData}'s for a given {@link IView} in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public IViewData[] getIViewDataWithMessageKeys(IView iView, UIPeriod uIPeriod, boolean reload) throws ViewException
    {
        // Works like the three-argument getIViewData, but gives each cache row a
        // status-to-message-key map. It walks the cache and accumulator arrays entry by entry,
        // looking up each hash, instead of grouping the entries by hash first. It returns null
        // when the view or period is null, the period has no active interval, the view has no
        // profile, or no row projects onto the view. Any failure in the try block ends as a
        // ViewException.
        String SIGNATURE = "ViewDataManager: getIViewDataWithMessageKeys( IView, UIPeriod, boolean )";

        TRACE.debugT(SIGNATURE, "Entered with IView: {0}; UIPeriod: {1} and reload: {2}.",
                new Object[] { iView, uIPeriod, new Boolean(reload).toString() });

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - IProfile available?
         */
        if (iView == null)
        {
            // Each guard ends through the trace exit call with null as the traced result, so
            // missing input gives the caller null rather than an exception.
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        // Without an active interval there are no begin and end timestamps to select with, so
        // nothing is loaded and nothing is reused.
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        // Check IProfile
        IProfile iProfile = iView.getIProfile();
        if (iProfile == null)
        {
            TRACE.debugT(SIGNATURE, "The IProfile is NULL.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        // Current profile hash in hex, compared below with the stored field. Both sides must be
        // hex text so that String.equals compares content and not array identity.
        String iProfileHashAsHex = Hex.encode(iView.getIProfile().getHash());

        IViewData[] aIViewData = null;
        // Sorted map keyed by IViewData with no comparator, so keys are ordered and matched by
        // IViewData.compareTo. Two projections that compare as 0 share one entry and are grouped.
        // Values hold the grouped clones and are cast back to IViewData when read. The result
        // array follows the key order.
        Map<IViewData, Object> iViewDataMap = new TreeMap<IViewData, Object>();

        try
        {
            /*
             * Select the statistic data again, unless the loaded data can be reused
             */
            if (reload == true
                    || iProfileList == null
                    || uIPeriod.getActiveInterval().equals(activeInterval) == false
                    || this.iProfileHashAsHex == null || this.iProfileHashAsHex.equals(iProfileHashAsHex) == false
                    || iProfileList != messageKeyProfileList)
            {
                // Reached when reload is asked for, nothing was loaded yet, the interval or
                // profile hash differs, or iProfileList is not the list this method built last.
                // That last test treats a list built by a getIViewData variant, whose rows have no
                // message keys, as stale here. Example: getIViewData followed by this method with
                // the same period and profile still reloads, while two calls of this method in a
                // row reuse the rows.
                iProfileList = new ArrayList<XPIStatisticViewData>();
                // Marking the new list as the message-key list keeps the identity test true on the
                // next call. It stays true only as long as no getIViewData variant replaces
                // iProfileList in between.
                messageKeyProfileList = iProfileList;
                // The profile hash and interval of this load become the cache key for the next
                // call.
                this.iProfileHashAsHex = iProfileHashAsHex;
                activeInterval = uIPeriod.getActiveInterval();

                DataAccess dataAccess = DataAccess.getDataAccess();

                long start = System.currentTimeMillis();

                // Cache rows for the active interval are selected together with their message
                // keys, so each row can carry them. The third argument is false here and in every
                // other cache select of this class.
                ProfileHashCacheObject[] statisticsCacheDataArray = dataAccess.selectProfileCacheWithMessageKeys(
                        uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp(), false);

                // Each select is timed with currentTimeMillis, and its duration in milliseconds is
                // traced at debug level. start is reset before the next step is timed.
                TRACE.debugT(SIGNATURE, "Cache End Time: "
                        + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();

                // Accumulator rows are selected by the type of the period as well as by the
                // interval bounds.
                ProfileHashCacheObject[] statisticsAccumulatorDataArray = dataAccess.selectProfileAccumulator(
                        uIPeriod.getIPeriod().getType(), uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp());

                TRACE.debugT(SIGNATURE, "Acc End Time: "
                        + (System.currentTimeMillis() - start));

                /*
                 * Merge values from cache and accumulator for visualization
                 */

                if (statisticsCacheDataArray != null || statisticsAccumulatorDataArray != null)
                {
                    start = System.currentTimeMillis();

                    // Each distinct hash is collected once, so the memory cache gets one request
                    // covering all of them. Example: cache hashes A, A, B and accumulator hashes
                    // B, C give the set {A, B, C} and one lookup for three hashes.
                    HashSet<String> usedHashData = new HashSet<String>();

                    if (statisticsCacheDataArray != null)
                    {
                        for (int i = 0; i < statisticsCacheDataArray.length; i++)
                        {
                            usedHashData.add(statisticsCacheDataArray[i].getHashInHex());
                        }
                    }
                    if (statisticsAccumulatorDataArray != null)
                    {
                        for (int i = 0; i < statisticsAccumulatorDataArray.length; i++)
                        {
                            usedHashData.add(statisticsAccumulatorDataArray[i].getHashInHex());
                        }
                    }

                    Map<String, ProfileHashObject> hashesMap = null;

                    if (usedHashData.isEmpty() == false)
                    {
                        // Get the hash objects from the memory cache
                        ProfileHashObject[] hashObjectsFromMemCache = ProfileHashCache.getInstance().getProfileHashObjects(
                                usedHashData.toArray(new String[usedHashData.size()]));
                                
                        // Hash objects are indexed by their hex form, so each entry finds its
                        // attribute set by the hex of its own hash. A hash the memory cache does
                        // not return gets no map entry, and entries with that hash build no row.
                        // If the whole lookup returns null, hashesMap stays null and no rows are
                        // built at all.
                        if (hashObjectsFromMemCache != null)
                        {
                            // A capacity of twice the object count keeps the map under the default
                            // 0.75 load factor limit, so filling it never resizes it. Example: 10
                            // objects ask for 20, which HashMap rounds up to a table of 32 with a
                            // threshold of 24.
                            hashesMap = new HashMap<String, ProfileHashObject>(hashObjectsFromMemCache.length * 2);
                            
                            for (ProfileHashObject profileHashObject : hashObjectsFromMemCache) 
                            {
                                hashesMap.put(profileHashObject.getHashInHex(), profileHashObject);
                            }
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Hash End Time: " + (System.currentTimeMillis() - start));

                    if (hashesMap != null)
                    {
                        if (statisticsCacheDataArray != null)
                        {

                            // One view-data row is built per cache entry, even when several
                            // entries share a hash. Each row carries its own status and counter,
                            // and rows are combined only later, by the view grouping.
                            for (int i = 0; i < statisticsCacheDataArray.length; i++)
                            {
                                String hashInHex = statisticsCacheDataArray[i].getHashInHex();

                                ProfileHashObject profileHash = hashesMap.get(hashInHex);
                                if (profileHash != null)
                                {
                                    // Only hash objects whose attribute namespace equals this
                                    // fixed namespace string produce rows. Any other hash object
                                    // is released with freeMemory and removed from hashesMap.
                                    // Later entries with the same hash then get null from the
                                    // lookup and are skipped at once.
                                    if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                    {
                                        
                                        IAttribute[] aIAttribute = profileHash.getIAttributes();
                                        
                                        // A hash object without attributes yields no row. Unlike
                                        // the namespace case, it stays in hashesMap, so later
                                        // entries with the same hash look it up again.
                                        if (aIAttribute != null)
                                        {
                                            // The row first receives every attribute name and
                                            // value of the hash object. It then receives the
                                            // entry's status with its counter as a Long, the raw
                                            // hash, the status-to-key map and the error label.
                                            XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                    iProfile);
                                            for (int k = 0; k < aIAttribute.length; k++)
                                            {
                                                xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                        aIAttribute[k].getIAttributeValue());
                                            }
                                            // Add the key Values
                                            xPIStatisticProfileData.putValueData(
                                                    statisticsCacheDataArray[i].getStatus(), new Long(
                                                            statisticsCacheDataArray[i].getCounter()));
                                            xPIStatisticProfileData.setHash(statisticsCacheDataArray[i].getHash());
                                            // Only this method attaches message keys, and only to
                                            // cache rows. Rows built from accumulator entries in
                                            // the second loop get none.
                                            xPIStatisticProfileData.setStatusMessageKeyMap(statisticsCacheDataArray[i].getStatus(), statisticsCacheDataArray[i].getMessageKey());
                                            xPIStatisticProfileData.setErrorLabelId(statisticsCacheDataArray[i].getErrorLabelId());
                                            // Every built row is cached, whether or not it
                                            // projects onto this view. A later call for another
                                            // view of the same profile and period can then reuse
                                            // the list without a select.
                                            iProfileList.add(xPIStatisticProfileData);

                                            // The view gets its own set of data
                                            IViewData iViewData = xPIStatisticProfileData.getIViewData(iView);

                                            /*
                                             * Store the added IViewDatainto the map 
                                             */
                                            if (iViewData != null)
                                            {
                                                // A projection that compares equal to an existing
                                                // key is merged into the stored clone through
                                                // groupDataValues. Rows whose projection is null
                                                // stay cached but add nothing to the result.
                                                if (iViewDataMap.containsKey(iViewData))
                                                {
                                                    IViewData _IViewData = (IViewData) iViewDataMap.get(iViewData);
                                                    _IViewData.groupDataValues(iViewData);
                                                }
                                                else
                                                {
                                                    // The first projection for a key is stored as a
                                                    // clone. Later merges therefore go into this copy
                                                    // and never into the object that getIViewData
                                                    // returned.
                                                    iViewDataMap.put(iViewData, iViewData.clone());
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        profileHash.freeMemory();
                                        hashesMap.remove(hashInHex);
                                    }
                                }
                            }
                        }

                        // Accumulator entries are built the same way against the same hashesMap.
                        // Hash objects that the cache pass released for their namespace are
                        // already gone, so accumulator entries with those hashes are skipped as
                        // well.
                        if (statisticsAccumulatorDataArray != null)
                        {

                            for (int i = 0; i < statisticsAccumulatorDataArray.length; i++)
                            {
                                String hashInHex = statisticsAccumulatorDataArray[i].getHashInHex();

                                ProfileHashObject profileHash = hashesMap.get(hashInHex);
                                if (profileHash != null)
                                {
                                    if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                    {
                                        IAttribute[] aIAttribute = profileHash.getIAttributes();
                                        if (aIAttribute != null)
                                        {
                                            XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                    iProfile);
                                            for (int k = 0; k < aIAttribute.length; k++)
                                            {
                                                xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                        aIAttribute[k].getIAttributeValue());
                                            }
                                            // Add the key Values
                                            xPIStatisticProfileData.putValueData(
                                                    statisticsAccumulatorDataArray[i].getStatus(), new Long(
                                                            statisticsAccumulatorDataArray[i].getCounter()));
                                            xPIStatisticProfileData.setHash(statisticsAccumulatorDataArray[i].getHash());
                                            xPIStatisticProfileData.setErrorLabelId(statisticsAccumulatorDataArray[i].getErrorLabelId());
                                            iProfileList.add(xPIStatisticProfileData);

                                            // The view gets its own set of data
                                            IViewData iViewData = xPIStatisticProfileData.getIViewData(iView);

                                            /*
                                             * Store the added IViewDatainto the map 
                                             */
                                            if (iViewData != null)
                                            {
                                                if (iViewDataMap.containsKey(iViewData))
                                                {
                                                    IViewData _IViewData = (IViewData) iViewDataMap.get(iViewData);
                                                    _IViewData.groupDataValues(iViewData);
                                                }
                                                else
                                                {
                                                    iViewDataMap.put(iViewData, iViewData.clone());
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        profileHash.freeMemory();
                                        hashesMap.remove(hashInHex);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                // Reuse the already loaded data
                Iterator iProfileDataIt = iProfileList.iterator();
                // The stored rows are projected onto the requested view again, because the cache
                // key holds only the interval and profile hash, not the view. Two views on the
                // same profile and period therefore share one select.
                while (iProfileDataIt.hasNext())
                {
                    XPIStatisticViewData _iProfileData = (XPIStatisticViewData) iProfileDataIt.next();
                    IViewData iViewData = _iProfileData.getIViewData(iView);
                    if (iViewData != null)
                    {
                        if (iViewDataMap.containsKey(iViewData))
                        {
                            IViewData _IViewData = (IViewData) iViewDataMap.get(iViewData);
                            _IViewData.groupDataValues(iViewData);
                        }
                        else
                        {
                            iViewDataMap.put(iViewData, iViewData.clone());
                        }
                    }
                }
            }

            /* 
            * Return NULL, if no view data exist and setup the result as array of IViewData
            */
            if (iViewDataMap.isEmpty())
            {
                // When nothing projects onto the view, the method returns null rather than an
                // empty array, so callers must test for null.
                return (IViewData[]) TRACE.exiting(SIGNATURE, null);
            }

            /*
            * Setup the result as array of IViewData
            */
            aIViewData = new IViewData[iViewDataMap.size()];
            // values().toArray() gives an Object[], and System.arraycopy checks the type of each
            // element while copying it into the IViewData[]. The copy keeps the TreeMap key order.
            System.arraycopy(iViewDataMap.values().toArray(), 0, aIViewData, 0, iViewDataMap.size());
        }
        catch (ProfileException e)
        {
            // A ProfileException and any other Exception are both traced, logged and rethrown as
            // ViewException with the original as cause. The ProfileException branch comes first,
            // so it gets its own message text.
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: "
                    + "thrown by any problem related to the IProfile - (IViewData): "
                    + "Message: {0}.", new Object[] { e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64)
                    .append("ProfileException in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by any problem related to the IProfile - (IViewData). ")
                    .append("Message: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: "
                    + "thrown by a general exception related to different reasons (IViewData). "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64)
                    .append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }

        // The exit is traced here only on the normal path. The catch blocks trace the throw
        // instead.
        TRACE.exiting(SIGNATURE);

        return aIViewData;
    }

    /**
     * Get the data for a given IView in the selected UIPeriod, returns null if no data was found.
     *
     * @param iView to get the data from
     * @param uIPeriod to select data for
     * @param reload to reload data or force reload of data
     * @return all {@link IViewData}'s for a given {@link IView} in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public IViewData[] getIViewData(IView iView, UIPeriod uIPeriod, boolean reload) throws ViewException
    {
        // Same inputs and result as getIViewDataWithMessageKeys, but the rows get no message keys.
        // The arrays are first grouped by hash, so each hash object is looked up once, used for
        // all of its entries and then released.
        String SIGNATURE = "ViewDataManager: getIViewData( IView, UIPeriod, boolean )";

        TRACE.entering(SIGNATURE, new Object[] { "Entered with IView: {0}; UIPeriod: {1} and reload: {2}.",
                new Object[] { iView, uIPeriod, new Boolean(reload).toString() } });

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - IProfile available?
         */
        if (iView == null)
        {
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        // Check IProfile
        IProfile iProfile = iView.getIProfile();
        if (iProfile == null)
        {
            TRACE.debugT(SIGNATURE, "The IProfile is NULL.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        String iProfileHashAsHex = Hex.encode(iView.getIProfile().getHash());

        IViewData[] aIViewData = null;
        Map<IViewData, Object> iViewDataMap = new TreeMap<IViewData, Object>();

        try
        {
            /*
             * Select the statistic data again, unless the loaded data can be reused
             */
            if (reload == true
                    || iProfileList == null
                    || uIPeriod.getActiveInterval().equals(activeInterval) == false
                    || this.iProfileHashAsHex == null || this.iProfileHashAsHex.equals(iProfileHashAsHex) == false)
            {
                // This reload test has no message-key clause, so rows built by
                // getIViewDataWithMessageKeys are reused here. Replacing the list also breaks that
                // method's identity test, so its next call reloads.
                iProfileList = new ArrayList<XPIStatisticViewData>();
                this.iProfileHashAsHex = iProfileHashAsHex;
                activeInterval = uIPeriod.getActiveInterval();

                DataAccess dataAccess = DataAccess.getDataAccess();

                long start = System.currentTimeMillis();

                // Plain cache select, without message keys, for the active interval.
                ProfileHashCacheObject[] statisticsCacheDataArray = dataAccess.selectProfileCache(
                        uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp(), false);

                TRACE.debugT(SIGNATURE, "Cache End Time: "
                        + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();

                ProfileHashCacheObject[] statisticsAccumulatorDataArray = dataAccess.selectProfileAccumulator(
                        uIPeriod.getIPeriod().getType(), uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp());

                TRACE.debugT(SIGNATURE, "Acc End Time: "
                        + (System.currentTimeMillis() - start));

                /*
                 * Merge values from cache and accumulator for visualization
                 */

                if (statisticsCacheDataArray != null || statisticsAccumulatorDataArray != null)
                {
                    start = System.currentTimeMillis();

                    // Every entry of both arrays is grouped under its hash in hex, cache entries
                    // before accumulator entries, so each hash object is handled once for all its
                    // rows. Example: cache A, A, B and accumulator B, C give A to [a1, a2], B to
                    // [b1, b2] and C to [c1].
                    HashMap<String, ArrayList<ProfileHashCacheObject>> dataEntriesPerHash = new HashMap<String, ArrayList<ProfileHashCacheObject>>();

                    if (statisticsCacheDataArray != null)
                    {
                        for (ProfileHashCacheObject dataEntry : statisticsCacheDataArray)
                        {
                            String hashInHex = dataEntry.getHashInHex();

                            ArrayList<ProfileHashCacheObject> dataEntriesForHash = dataEntriesPerHash.get(hashInHex);

                            if (dataEntriesForHash == null)
                            {
                                // Arrays.asList returns a fixed-size list, so it is wrapped in a
                                // new ArrayList. That lets the else branch add the next entry with
                                // the same hash.
                                dataEntriesPerHash.put(hashInHex,
                                        new ArrayList<ProfileHashCacheObject>(Arrays.asList(dataEntry)));
                            }
                            else
                            {
                                dataEntriesForHash.add(dataEntry);
                            }
                        }
                    }

                    if (statisticsAccumulatorDataArray != null)
                    {
                        for (ProfileHashCacheObject dataEntry : statisticsAccumulatorDataArray)
                        {
                            String hashInHex = dataEntry.getHashInHex();

                            ArrayList<ProfileHashCacheObject> dataEntriesForHash = dataEntriesPerHash.get(hashInHex);

                            if (dataEntriesForHash == null)
                            {
                                dataEntriesPerHash.put(hashInHex,
                                        new ArrayList<ProfileHashCacheObject>(Arrays.asList(dataEntry)));
                            }
                            else
                            {
                                dataEntriesForHash.add(dataEntry);
                            }
                        }
                    }

                    // The key set is a live view of the map. It serves as the list of distinct
                    // hashes for the memory cache lookup, and the map is only read after this
                    // point.
                    Set<String> usedHashData = dataEntriesPerHash.keySet();

                    Map<String, ProfileHashObject> hashesMap = null;

                    if (usedHashData.isEmpty() == false)
                    {
                        // Get the hash objects from the memory cache
                        ProfileHashObject[] hashObjectsFromMemCache = ProfileHashCache.getInstance().getProfileHashObjects(
                                usedHashData.toArray(new String[usedHashData.size()]));

                        if (hashObjectsFromMemCache != null)
                        {
                            hashesMap = new HashMap<String, ProfileHashObject>(hashObjectsFromMemCache.length * 2);

                            for (ProfileHashObject profileHashObject : hashObjectsFromMemCache)
                            {
                                hashesMap.put(profileHashObject.getHashInHex(), profileHashObject);
                            }
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Hash End Time: " + (System.currentTimeMillis() - start));

                    if (hashesMap != null)
                    {
                        // The loop walks the hash objects that were found, not the entries.
                        // Entries whose hash the memory cache did not return are therefore never
                        // turned into rows.
                        Iterator<String> iter = hashesMap.keySet().iterator();
                        String hashInHex;
                        ProfileHashObject profileHash;
                        while (iter.hasNext())
                        {
                            hashInHex = iter.next();

                            profileHash = hashesMap.get(hashInHex);
                            if (profileHash != null)
                            {
                                // Rows come only from hash objects with this namespace and a
                                // non-null attribute set. All other hash objects produce nothing
                                // but are still released below.
                                if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                {
                                    IAttribute[] aIAttribute = profileHash.getIAttributes();
                                    if (aIAttribute != null)
                                    {
                                        // This list holds the entries collected for the current
                                        // hash, cache entries first, and each one becomes its own
                                        // row.
                                        ArrayList<ProfileHashCacheObject> dataEntriesForCurrenthash = dataEntriesPerHash.get(hashInHex);

                                        // For each entry in cache
                                        for (ProfileHashCacheObject dataEntry : dataEntriesForCurrenthash)
                                        {
                                            XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                    iProfile);
                                            for (int k = 0; k < aIAttribute.length; k++)
                                            {
                                                xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                        aIAttribute[k].getIAttributeValue());
                                            }
                                            // Add the key Values
                                            xPIStatisticProfileData.putValueData(dataEntry.getStatus(),
                                                    new Long(dataEntry.getCounter()));
                                            xPIStatisticProfileData.setHash(dataEntry.getHash());
                                            xPIStatisticProfileData.setErrorLabelId(dataEntry.getErrorLabelId());

                                            iProfileList.add(xPIStatisticProfileData);

                                            // The view gets its own set of data
                                            IViewData iViewData = xPIStatisticProfileData.getIViewData(iView);

                                            /*
                                             * Store the added IViewDatainto the map 
                                             */
                                            if (iViewData != null)
                                            {
                                                if (iViewDataMap.containsKey(iViewData))
                                                {
                                                    IViewData _IViewData = (IViewData) iViewDataMap.get(iViewData);
                                                    _IViewData.groupDataValues(iViewData);
                                                }
                                                else
                                                {
                                                    iViewDataMap.put(iViewData, iViewData.clone());
                                                }
                                            }
                                        }
                                    }
                                }
                                // Each visited hash object is released and its key removed once
                                // its entries are processed, whatever its namespace.
                                // Iterator.remove is used because removing through the map during
                                // this loop would make the iterator throw
                                // ConcurrentModificationException.
                                profileHash.freeMemory();
                                iter.remove();
                            }
                            else
                            {
                                // Logged when a key maps to a null hash object. That key is not
                                // removed from the map.
                                TRACE.errorT(SIGNATURE, "No profile hash object found for " + hashInHex);
                            }
                        }
                    }
                }
            }
            else
            {
                // Reuse the already loaded data
                Iterator iProfileDataIt = iProfileList.iterator();
                // The same reuse as in getIViewDataWithMessageKeys. Rows from either load path are
                // projected onto this view.
                while (iProfileDataIt.hasNext())
                {
                    XPIStatisticViewData _iProfileData = (XPIStatisticViewData) iProfileDataIt.next();
                    IViewData iViewData = _iProfileData.getIViewData(iView);
                    if (iViewData != null)
                    {
                        if (iViewDataMap.containsKey(iViewData))
                        {
                            IViewData _IViewData = (IViewData) iViewDataMap.get(iViewData);
                            _IViewData.groupDataValues(iViewData);
                        }
                        else
                        {
                            iViewDataMap.put(iViewData, iViewData.clone());
                        }
                    }
                }
            }
            /* 
                    * Return NULL, if no view data exist and setup the result as array of IViewData
                    */
            if (iViewDataMap.isEmpty())
            {
                // The empty case traces a debug note and the exit separately, then returns null
                // instead of an empty array.
                TRACE.debugT(SIGNATURE, "The view data is empty.");

                TRACE.exiting(SIGNATURE);

                return null;
            }

            /*
                    * Setup the result as array of IViewData
                    */
            aIViewData = new IViewData[iViewDataMap.size()];
            System.arraycopy(iViewDataMap.values().toArray(), 0, aIViewData, 0, iViewDataMap.size());
        }
        catch (ProfileException e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: " + "thrown by any problem related to the IProfile - (IViewData): "
                    + "Message: {0}.", new Object[] { e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("ProfileException in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by any problem related to the IProfile - (IViewData). ")
                    .append("Message: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: " + "thrown by a general exception related to different reasons (IViewData). "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }

        TRACE.exiting(SIGNATURE);

        return aIViewData;
    }

    /**
     * Get the IViewData for a given IView in the selected UIPeriod, returns null if no data was found.
     * 
     * @param iView to get the data from
     * @param iViewData to reduce the selection for IViewData
     * @param uIPeriod to select data for
     * @param reload to reload data or force reload of data
     * @return all {@link IViewData}'s for a given {@link IView} in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public IViewData[] getIViewData(IView iView, IViewData iViewData, UIPeriod uIPeriod, boolean reload) throws ViewException
    {
        // Like the three-argument form, but only rows that compare as 0 with the given iViewData
        // reach the result. All rows are still cached, so later calls with another filter or none
        // can reuse them.
        String SIGNATURE = "ViewDataManager: getIViewData( IView, IViewData, UIPeriod, boolean )";

        TRACE.entering(SIGNATURE, new Object[] { "Entered with IView: {0}; IViewData: {1}; UIPeriod: {2} and reload: {3}.",
                new Object[] { iView, iViewData, uIPeriod, new Boolean(reload).toString() } });

        // A null filter falls back to the unfiltered form, which runs its own input checks and
        // cache handling.
        if (iViewData == null)
        {
            return getIViewData(iView, uIPeriod, reload);
        }

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - IProfile available?
         */
        if (iView == null)
        {
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        // Check IProfile
        IProfile iProfile = iView.getIProfile();
        if (iProfile == null)
        {
            TRACE.debugT(SIGNATURE, "The IProfile is NULL.", new Object[] { });

            return (IViewData[]) TRACE.exiting(SIGNATURE, null);
        }
        String iProfileHashAsHex = Hex.encode(iView.getIProfile().getHash());

        IViewData[] aIViewData = null;
        Map<IViewData, Object> iViewDataMap = new TreeMap<IViewData, Object>();

        try
        {
            /*
             * Select the statistic data again, unless the loaded data can be reused
             */
            if (reload == true
                    || iProfileList == null
                    || uIPeriod.getActiveInterval().equals(activeInterval) == false
                    || this.iProfileHashAsHex == null || this.iProfileHashAsHex.equals(iProfileHashAsHex) == false)
            {
                iProfileList = new ArrayList<XPIStatisticViewData>();
                this.iProfileHashAsHex = iProfileHashAsHex;
                activeInterval = uIPeriod.getActiveInterval();

                DataAccess dataAccess = DataAccess.getDataAccess();

                long start = System.currentTimeMillis();

                ProfileHashCacheObject[] statisticsCacheDataArray = dataAccess.selectProfileCache(
                        uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp(), false);

                TRACE.debugT(SIGNATURE, "Cache End Time: "
                        + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();

                ProfileHashCacheObject[] statisticsAccumulatorDataArray = dataAccess.selectProfileAccumulator(
                        uIPeriod.getIPeriod().getType(), uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp());

                TRACE.debugT(SIGNATURE, "Acc End Time: "
                        + (System.currentTimeMillis() - start));

                /*
                 * Merge values from cache and accumulator for visualization
                 */

                if (statisticsCacheDataArray != null || statisticsAccumulatorDataArray != null)
                {
                    start = System.currentTimeMillis();

                    HashMap<String, ArrayList<ProfileHashCacheObject>> dataEntriesPerHash = new HashMap<String, ArrayList<ProfileHashCacheObject>>();

                    if (statisticsCacheDataArray != null)
                    {
                        for (ProfileHashCacheObject dataEntry : statisticsCacheDataArray)
                        {
                            String hashInHex = dataEntry.getHashInHex();

                            ArrayList<ProfileHashCacheObject> dataEntriesForHash = dataEntriesPerHash.get(hashInHex);

                            if (dataEntriesForHash == null)
                            {
                                dataEntriesPerHash.put(hashInHex,
                                        new ArrayList<ProfileHashCacheObject>(Arrays.asList(dataEntry)));
                            }
                            else
                            {
                                dataEntriesForHash.add(dataEntry);
                            }
                        }
                    }

                    if (statisticsAccumulatorDataArray != null)
                    {
                        for (ProfileHashCacheObject dataEntry : statisticsAccumulatorDataArray)
                        {
                            String hashInHex = dataEntry.getHashInHex();

                            ArrayList<ProfileHashCacheObject> dataEntriesForHash = dataEntriesPerHash.get(hashInHex);

                            if (dataEntriesForHash == null)
                            {
                                dataEntriesPerHash.put(hashInHex,
                                        new ArrayList<ProfileHashCacheObject>(Arrays.asList(dataEntry)));
                            }
                            else
                            {
                                dataEntriesForHash.add(dataEntry);
                            }
                        }
                    }

                    Set<String> usedHashData = dataEntriesPerHash.keySet();

                    Map<String, ProfileHashObject> hashesMap = null;

                    if (usedHashData.isEmpty() == false)
                    {
                        // Get the hash objects from the memory cache
                        ProfileHashObject[] hashObjectsFromMemCache = ProfileHashCache.getInstance().getProfileHashObjects(
                                usedHashData.toArray(new String[usedHashData.size()]));

                        if (hashObjectsFromMemCache != null)
                        {
                            hashesMap = new HashMap<String, ProfileHashObject>(hashObjectsFromMemCache.length * 2);

                            for (ProfileHashObject profileHashObject : hashObjectsFromMemCache)
                            {
                                hashesMap.put(profileHashObject.getHashInHex(), profileHashObject);
                            }
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Hash End Time: " + (System.currentTimeMillis() - start));

                    if (hashesMap != null)
                    {
                        Iterator<String> iter = hashesMap.keySet().iterator();
                        String hashInHex;
                        ProfileHashObject profileHash;
                        while (iter.hasNext())
                        {
                            hashInHex = iter.next();

                            profileHash = hashesMap.get(hashInHex);
                            if (profileHash != null)
                            {
                                if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                {
                                    IAttribute[] aIAttribute = profileHash.getIAttributes();
                                    if (aIAttribute != null)
                                    {
                                        ArrayList<ProfileHashCacheObject> dataEntriesForCurrenthash = dataEntriesPerHash.get(hashInHex);

                                        // For each entry in cache
                                        for (ProfileHashCacheObject dataEntry : dataEntriesForCurrenthash)
                                        {
                                            XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                    iProfile);
                                            for (int k = 0; k < aIAttribute.length; k++)
                                            {
                                                xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                        aIAttribute[k].getIAttributeValue());
                                            }
                                            // Add the key Values
                                            xPIStatisticProfileData.putValueData(dataEntry.getStatus(),
                                                    new Long(dataEntry.getCounter()));
                                            xPIStatisticProfileData.setHash(dataEntry.getHash());
                                            xPIStatisticProfileData.setErrorLabelId(dataEntry.getErrorLabelId());

                                            iProfileList.add(xPIStatisticProfileData);

                                            // The view gets its own set of data
                                            if (iViewData.compareTo(xPIStatisticProfileData) == 0)
                                            {
                                                IViewData _iViewData = xPIStatisticProfileData.getIViewData(iView);

                                                /*
                                                 * Store the added IViewDatainto the map 
                                                 */
                                                if (_iViewData != null)
                                                {
                                                    if (iViewDataMap.containsKey(_iViewData))
                                                    {
                                                        IViewData _IViewData = (IViewData) iViewDataMap.get(_iViewData);
                                                        _IViewData.groupDataValues(_iViewData);
                                                    }
                                                    else
                                                    {
                                                        iViewDataMap.put(_iViewData, _iViewData.clone());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                profileHash.freeMemory();
                                iter.remove();
                            }
                            else
                            {
                                TRACE.errorT(SIGNATURE, "No profile hash object found for " + hashInHex);
                            }
                        }
                    }
                }
            }
            else
            {
                // Reuse the already loaded data
                Iterator iProfileDataIt = iProfileList.iterator();
                while (iProfileDataIt.hasNext())
                {
                    XPIStatisticViewData _iProfileData = (XPIStatisticViewData) iProfileDataIt.next();
                    // On reuse, the same compareTo filter runs over the stored rows. A different
                    // filter on the same period and profile therefore needs no new select.
                    if (iViewData.compareTo(_iProfileData) == 0)
                    {
                        IViewData _iViewData = _iProfileData.getIViewData(iView);
                        if (_iViewData != null)
                        {
                            if (iViewDataMap.containsKey(_iViewData))
                            {
                                IViewData _IViewData = (IViewData) iViewDataMap.get(_iViewData);
                                _IViewData.groupDataValues(_iViewData);
                            }
                            else
                            {
                                iViewDataMap.put(_iViewData, _iViewData.clone());
                            }
                        }
                    }
                }
            }
            /* 
            * Return NULL, if no view data exist and setup the result as array of IViewData
            */
            if (iViewDataMap.isEmpty())
            {
                TRACE.debugT(SIGNATURE, "The view data is empty.");

                TRACE.exiting(SIGNATURE);

                return null;
            }

            /*
            * Setup the result as array of IViewData
            */
            aIViewData = new IViewData[iViewDataMap.size()];
            System.arraycopy(iViewDataMap.values().toArray(), 0, aIViewData, 0, iViewDataMap.size());
        }
        catch (ViewException e)
        {
            // A ViewException is rethrown unchanged, and a ProfileException is wrapped with its
            // localized message; neither is logged here. Any other Exception is traced, logged and
            // wrapped.
            throw e;
        }
        catch (ProfileException e)
        {
            throw new ViewException(e.getLocalizedMessage(), e);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: " + "thrown by a general exception related to different reasons (IViewData). "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }

        TRACE.exiting(SIGNATURE);

        return aIViewData;
    }

    /**
     * <p>Get a maximum of {@code max} message key's from the {@link DataAccess} for an {@link UIPeriod} for a 
     * common expected status {@link IAttribute}[] and the given ordering criteria ascending or descending.</p>
     * <p>Get all message key's of kind {@link IViewData} in a {@link UIPeriod} of an {@link IView}.</p>
     * <p><b>Input-Variables (getMessageKeys( IView, IViewData, UIPeriod, IAttribute[], int, boolean ))</b><br>
     * - IView: The {@link IView} to which the {@link IViewData} belongs to.<br>
     * - IViewData: The {@link IViewData} to which the message keys have to be selected.<br>
     * - UIPeriod: {@link UIPeriod} in which the message keys have to be selected.<br>
     * - IAttribute[]: The {@link IAttribute} to use for the values of the status ask.<br>
     * - int: Maximum number of message keys to be selected.<br>
     * - boolean: The row order sequence ascending ({@code boolean} = {@code true}) or descending ({@code boolean} = {@code false}).<br></p>
     *
     * @param iView
     * @param iViewData
     * @param uIPeriod
     * @param aStatus
     * @param max
     * @param ascending
     * @return all {@link MessageKey}'s for a given {@link IView} in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public MessageKey[] getMessageKeys(IView iView, IViewData iViewData, UIPeriod uIPeriod, IAttribute[] aStatus, int max, boolean ascending)
            throws ViewException
    {
        // Collects the hashes of all rows that compare as 0 with iViewData. It then asks
        // DataAccess for at most max message keys having one of the given statuses, using the
        // interval bounds, the period's calling timestamp and the requested order. Null view, view
        // data, period or profile, no active interval, and a null or empty status array all give
        // null, as does finding no matching hash.
        String SIGNATURE = "ViewDataManager: getMessageKeys( IView, IViewData, UIPeriod, IAttribute[], int, boolean )";

        // The entry trace and its argument array are built only when debug tracing is enabled.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG) == true)
        {
            TRACE.entering(SIGNATURE, new Object[] { "Entered with IView: {0}; IViewData: {1}; UIPeriod: {2}; status: {3}; max: {4} and ascending: {5}.",
                    new Object[] { iView, iViewData, uIPeriod, aStatus, Integer.toString(max), Boolean.toString(ascending) } });
        }

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - IProfile available?
         */
        if (iView == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (iViewData == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        // An empty status array ends like a null one, before any select is made.
        if (aStatus.length == 0)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }

        // Check IProfile
        IProfile iProfile = iView.getIProfile();
        if (iProfile == null)
        {
            TRACE.debugT(SIGNATURE, "The IProfile is NULL.", new Object[] { });

            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }

        MessageKey[] aMessageKey = null;

        try
        {
            // One DataAccess instance serves both the row select and the final key select.
            DataAccess dataAccess = DataAccess.getDataAccess();

            /*
             * Collect the Hash's matching the IViewData
             */
            Map<String, byte[]> iViewDataHashMap = new HashMap<String, byte[]>();

            // Reuse needs stored rows, the same interval and the same profile hash; this method
            // takes no reload flag. messageKeyProfileList is not consulted, because only the
            // hashes of the rows are read here.
            if (iProfileList == null
                    || uIPeriod.getActiveInterval().equals(activeInterval) == false
                    || this.iProfileHashAsHex == null || iProfileHashAsHex.equals(Hex.encode(iProfile.getHash())) == false)
            {
                long start = System.currentTimeMillis();

                // On a miss, only cache rows are selected, without accumulator rows. The rows
                // built here are not stored, so iProfileList and the key fields keep whatever the
                // last view-data load left.
                ProfileHashCacheObject[] statisticsCacheDataArray = dataAccess.selectProfileCache(
                        uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp(), false);

                TRACE.debugT(SIGNATURE, "Cache End Time: "
                        + (System.currentTimeMillis() - start));

                if (statisticsCacheDataArray != null)
                {
                    start = System.currentTimeMillis();

                    HashSet<String> usedHashData = new HashSet<String>();

                    if (statisticsCacheDataArray != null)
                    {
                        for (int i = 0; i < statisticsCacheDataArray.length; i++)
                        {
                            usedHashData.add(statisticsCacheDataArray[i].getHashInHex());
                        }
                    }
                    Map<String, ProfileHashObject> hashesMap = null;

                    if (usedHashData.isEmpty() == false)
                    {
                        // Get the hash objects from the memory cache
                        ProfileHashObject[] hashObjectsFromMemCache = ProfileHashCache.getInstance().getProfileHashObjects(
                                usedHashData.toArray(new String[usedHashData.size()]));
                                
                        if (hashObjectsFromMemCache != null)
                        {
                            hashesMap = new HashMap<String, ProfileHashObject>(hashObjectsFromMemCache.length * 2);
                            
                            for (ProfileHashObject profileHashObject : hashObjectsFromMemCache) 
                            {
                                hashesMap.put(profileHashObject.getHashInHex(), profileHashObject);
                            }
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Hash End Time: " + (System.currentTimeMillis() - start));
                    
                    if (hashesMap != null)
                    {
                        for (int i = 0; i < statisticsCacheDataArray.length; i++)
                        {
                            String hashInHex = statisticsCacheDataArray[i].getHashInHex();

                            ProfileHashObject profileHash = hashesMap.get(hashInHex);
                            if (profileHash != null)
                            {
                                if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                {
                                    IAttribute[] aIAttribute = profileHash.getIAttributes();
                                    if (aIAttribute != null)
                                    {
                                        XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                iProfile);
                                        for (int k = 0; k < aIAttribute.length; k++)
                                        {
                                            xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                    aIAttribute[k].getIAttributeValue());
                                        }
                                        // Add the key Values
                                        xPIStatisticProfileData.putValueData(
                                                statisticsCacheDataArray[i].getStatus(), new Long(
                                                        statisticsCacheDataArray[i].getCounter()));
                                        xPIStatisticProfileData.setHash(statisticsCacheDataArray[i].getHash());

                                        // The view gets its own set of data
                                        if (iViewData.compareTo(xPIStatisticProfileData) == 0)
                                        {
                                            /* 
                                             * Store each Hash only once
                                             */
                                            if (iViewDataHashMap.containsKey(xPIStatisticProfileData.getHashInHex()) == false)
                                            {
                                                // Hex text is the key because byte[] uses identity
                                                // equals and hashCode, so keying by hex keeps a hash
                                                // shared by several rows only once. Example:
                                                // matching rows with hashes A, A, B leave two
                                                // entries, and two hashes go to the select.
                                                iViewDataHashMap.put(xPIStatisticProfileData.getHashInHex(),
                                                        xPIStatisticProfileData.getHash());
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    // A hash object outside the namespace is released and removed,
                                    // so later entries with the same hash find null and are
                                    // skipped. Hash objects inside the namespace are not released
                                    // in this method.
                                    profileHash.freeMemory();
                                    hashesMap.remove(hashInHex);
                                }

                            }
                        }
                    }
                }
            }
            else
            {
                // Reuse reads the rows of the last load, which may include accumulator rows, and
                // collects the hashes of the rows that match iViewData.
                Iterator iProfileDataIt = iProfileList.iterator();
                while (iProfileDataIt.hasNext())
                {
                    XPIStatisticViewData _iProfileData = (XPIStatisticViewData) iProfileDataIt.next();
                    if (iViewData.compareTo(_iProfileData) == 0)
                    {
                        /* 
                         * Store each Hash only once
                         */
                        if (iViewDataHashMap.containsKey(_iProfileData.getHashInHex()) == false)
                        {
                            iViewDataHashMap.put(_iProfileData.getHashInHex(), _iProfileData.getHash());
                        }
                    }
                }
            }
            /* 
            * Return NULL, if no view data exist
            */
            if (iViewDataHashMap.isEmpty())
            {
                TRACE.debugT(SIGNATURE, "The view data is empty.");

                // This return still passes through the finally block, which traces the exit.
                return null;
            }

            /*
             * Create the byte[][] with the hash's
             */
            Collection collection = iViewDataHashMap.values();

            // The map values become the byte[][] of hashes, in HashMap iteration order.
            byte[][] aHash = new byte[collection.size()][];

            System.arraycopy(collection.toArray(), 0, aHash, 0, collection.size());

            /*
             * Setup the status descriptions from IAttribute[] as String[]
             */
            String[] aStatusSt = new String[aStatus.length];

            for (int i = 0; i < aStatus.length; i++)
            {
                // Each status IAttribute contributes only its attribute name, which the key select
                // takes as status text. Example: two status attributes give a String[] holding
                // their two names.
                aStatusSt[i] = aStatus[i].getIAttributeName();
            }

            /*
             * Select the message key's
             */
            aMessageKey = dataAccess.selectMessageKeyFromProfileCache(uIPeriod.getActiveInterval().getBeginTimestamp(),
                    uIPeriod.getActiveInterval().getEndTimestamp(), uIPeriod.getCallingTimestamp(), aStatusSt, aHash, max,
                    ascending);

        }
        catch (ViewException e)
        {
            throw e;
        }
        catch (ProfileException e)
        {
            throw new ViewException(e.getLocalizedMessage(), e);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: " + "thrown by a general exception related to different reasons (IViewData). "
                    + "Failed to access the message key's. "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Failed to access the message key's. ")
                    .append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        finally
        {
            // The finally block traces the exit on every path out of the try, including the null
            // return above and each rethrow.
            TRACE.exiting(SIGNATURE);
        }
        return aMessageKey;
    }

    /**
     * Get a maximum of {@code max} message key's from the {@link DataAccess} for an {@link UIPeriod} for a 
     * common expected status and the given ordering criteria ascending or descending.
     * 
     * <p>Get all message key's of kind {@link IViewData} in a {@link UIPeriod} of an {@link IView}.</p>
     * 
     * <p><b>Input-Variables (getMessageKeys( IView, IViewData, UIPeriod, String[], int, boolean ))</b><br>
     * - IView: The {@link IView} to which the {@link IViewData} belongs to.<br>
     * - IViewData: The {@link IViewData} to which the message keys have to be selected.<br>
     * - UIPeriod: {@link UIPeriod} in which the message keys have to be selected.<br>
     * - String[]: The given status (ERROR...) to use for the status search.<br>
     * - int: Maximum number of message keys to be selected.<br>
     * - boolean: The row order sequence ascending ({@code boolean} = {@code true}) or descending ({@code boolean} = {@code false}).<br></p>
     *
     * @param iView
     * @param iViewData
     * @param uIPeriod
     * @param aStatus
     * @param max
     * @param ascending
     * @return all {@link MessageKey}'s for a given {@link IView} in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public MessageKey[] getMessageKeys(IView iView, IViewData iViewData, UIPeriod uIPeriod, String[] aStatus, int max, boolean ascending)
            throws ViewException
    {
        // Same flow as the IAttribute form, except that the status strings go to the key select
        // exactly as given.
        String SIGNATURE = "ViewDataManager: getMessageKeys( IView, IViewData, UIPeriod, String[], int, boolean )";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG) == true)
        {
            TRACE.entering(SIGNATURE, new Object[] { "Entered with IView: {0}; IViewData: {1}; UIPeriod: {2}; status: {3}; max: {4} and ascending: {5}.",
                    new Object[] { iView, iViewData, uIPeriod, aStatus, Integer.toString(max), Boolean.toString(ascending) } });
        }

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - IProfile available?
         */
        if (iView == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (iViewData == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus.length == 0)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }

        // Check IProfile
        IProfile iProfile = iView.getIProfile();
        if (iProfile == null)
        {
            TRACE.debugT(SIGNATURE, "The IProfile is NULL.", new Object[] { });

            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }

        MessageKey[] aMessageKey = null;

        try
        {
            DataAccess dataAccess = DataAccess.getDataAccess();

            /*
             * Collect the Hash's matching the IViewData
             */
            Map<String, byte[]> iViewDataHashMap = new HashMap<String, byte[]>();

            // The unqualified iProfileHashAsHex here is the field, because this method declares no
            // local of that name.
            if (iProfileList == null
                    || uIPeriod.getActiveInterval().equals(activeInterval) == false
                    || iProfileHashAsHex == null || iProfileHashAsHex.equals(Hex.encode(iProfile.getHash())) == false)
            {

                long start = System.currentTimeMillis();

                ProfileHashCacheObject[] statisticsCacheDataArray = dataAccess.selectProfileCache(
                        uIPeriod.getActiveInterval().getBeginTimestamp(),
                        uIPeriod.getActiveInterval().getEndTimestamp(), false);

                TRACE.debugT(SIGNATURE, "Cache End Time: "
                        + (System.currentTimeMillis() - start));

                if (statisticsCacheDataArray != null)
                {
                    start = System.currentTimeMillis();

                    HashSet<String> usedHashData = new HashSet<String>();

                    if (statisticsCacheDataArray != null)
                    {
                        for (int i = 0; i < statisticsCacheDataArray.length; i++)
                        {
                            usedHashData.add(statisticsCacheDataArray[i].getHashInHex());
                        }
                    }
                    Map<String, ProfileHashObject> hashesMap = null;

                    if (usedHashData.isEmpty() == false)
                    {
                        // Get the hash objects from the memory cache
                        ProfileHashObject[] hashObjectsFromMemCache = ProfileHashCache.getInstance().getProfileHashObjects(
                                usedHashData.toArray(new String[usedHashData.size()]));
                                
                        if (hashObjectsFromMemCache != null)
                        {
                            hashesMap = new HashMap<String, ProfileHashObject>(hashObjectsFromMemCache.length * 2);
                            
                            for (ProfileHashObject profileHashObject : hashObjectsFromMemCache) 
                            {
                                hashesMap.put(profileHashObject.getHashInHex(), profileHashObject);
                            }
                        }
                    }

                    TRACE.debugT(SIGNATURE, "Hash End Time: " + (System.currentTimeMillis() - start));

                    if (hashesMap != null)
                    {
                        for (int i = 0; i < statisticsCacheDataArray.length; i++)
                        {
                            String hashInHex = statisticsCacheDataArray[i].getHashInHex();

                            ProfileHashObject profileHash = hashesMap.get(hashInHex);
                            if (profileHash != null)
                            {
                                if ("http://sap.com/xi/XI/Message/30".equals(profileHash.getAttributesNamespace()))
                                {
                                    IAttribute[] aIAttribute = profileHash.getIAttributes();
                                    if (aIAttribute != null)
                                    {
                                        XPIStatisticViewData xPIStatisticProfileData = new XPIStatisticViewData(
                                                iProfile);
                                        for (int k = 0; k < aIAttribute.length; k++)
                                        {
                                            xPIStatisticProfileData.putData(aIAttribute[k].getIAttributeName(),
                                                    aIAttribute[k].getIAttributeValue());
                                        }
                                        // Add the key Values
                                        xPIStatisticProfileData.putValueData(
                                                statisticsCacheDataArray[i].getStatus(), new Long(
                                                        statisticsCacheDataArray[i].getCounter()));
                                        xPIStatisticProfileData.setHash(statisticsCacheDataArray[i].getHash());

                                        // The view gets its own set of data
                                        if (iViewData.compareTo(xPIStatisticProfileData) == 0)
                                        {
                                            /* 
                                             * Store each Hash only once
                                             */
                                            if (iViewDataHashMap.containsKey(xPIStatisticProfileData.getHashInHex()) == false)
                                            {
                                                iViewDataHashMap.put(xPIStatisticProfileData.getHashInHex(),
                                                        xPIStatisticProfileData.getHash());
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    profileHash.freeMemory();
                                    hashesMap.remove(hashInHex);
                                }

                            }
                        }
                    }
                }
            }
            else
            {
                Iterator iProfileDataIt = iProfileList.iterator();
                while (iProfileDataIt.hasNext())
                {
                    XPIStatisticViewData _iProfileData = (XPIStatisticViewData) iProfileDataIt.next();
                    if (iViewData.compareTo(_iProfileData) == 0)
                    {
                        /* 
                         * Store each Hash only once
                         */
                        if (iViewDataHashMap.containsKey(_iProfileData.getHashInHex()) == false)
                        {
                            iViewDataHashMap.put(_iProfileData.getHashInHex(), _iProfileData.getHash());
                        }
                    }
                }
            }
            /* 
            * Return NULL, if no view data exist
            */
            if (iViewDataHashMap.isEmpty())
            {
                TRACE.debugT(SIGNATURE, "The view data is empty.");

                return null;
            }

            /*
             * Create the byte[][] with the hash's
             */
            Collection collection = iViewDataHashMap.values();

            byte[][] aHash = new byte[collection.size()][];

            System.arraycopy(collection.toArray(), 0, aHash, 0, collection.size());

            /*
             * Select the message key's
             */
            aMessageKey = dataAccess.selectMessageKeyFromProfileCache(uIPeriod.getActiveInterval().getBeginTimestamp(),
                    uIPeriod.getActiveInterval().getEndTimestamp(), uIPeriod.getCallingTimestamp(), aStatus, aHash, max,
                    ascending);

        }
        catch (ViewException e)
        {
            throw e;
        }
        catch (ProfileException e)
        {
            throw new ViewException(e.getLocalizedMessage(), e);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: " + "thrown by a general exception related to different reasons (IViewData). "
                    + "Failed to access the message key's. "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Failed to access the message key's. ")
                    .append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        finally
        {
            TRACE.exiting(SIGNATURE);
        }
        return aMessageKey;
    }

    /**
     * Get a maximum of {@code max} message key's from the {@link DataAccess} for an {@link UIPeriod} for a 
     * common expected status and the given ordering criteria ascending or descending.
     * 
     * <p><b>Input-Variables (getMessageKeys( byte[][], UIPeriod, String[], int, boolean ))</b><br>
     * - byte[][]: {@link IViewData} hashes to reduce the selection.<br>
     * - UIPeriod: {@link UIPeriod} in which the message keys have to be selected.<br>
     * - String[]: The given status (ERROR...) to use for the status search.<br>
     * - int: Maximum number of message keys to be selected.<br>
     * - boolean: The row order sequence ascending ({@code boolean} = {@code true}) or descending ({@code boolean} = {@code false}).<br></p>
     *
     * @param viewDataHash byte[][]
     * @param uIPeriod UIPeriod
     * @param aStatus String[]
     * @param max int
     * @param ascending boolean
     * @return all {@link MessageKey}'s for the given hashes in an {@link UIPeriod}
     * @throws ViewException in any method, where this could be meaningful
     */
    public MessageKey[] getMessageKeys(byte[][] viewDataHash, UIPeriod uIPeriod, String[] aStatus, int max, boolean ascending) throws ViewException
    {
        // Skips all row handling: the hashes the caller supplies go straight to the key select,
        // together with the interval bounds and the period's calling timestamp. Only null values
        // and an empty status array stop the call; an empty hash array is passed on to the select.
        String SIGNATURE = "ViewDataManager: getMessageKeys( byte[], UIPeriod, String[], int, boolean )";

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG) == true)
        {
            TRACE.entering(SIGNATURE, new Object[] { "Entered with viewDataHashes: {0}; UIPeriod: {1}; status: {2}; max: {3} and ascending: {4}.",
                    new Object[] { viewDataHash, uIPeriod, aStatus, Integer.toString(max), Boolean.toString(ascending) } });
        }

        /*
         * Fast check
         * - NULL?
         * - Active interval available?
         * - Status available?
         */
        if (viewDataHash == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (uIPeriod.hasActiveInterval() == false)
        {
            TRACE.debugT(SIGNATURE, "The UIPeriod has NO active interval - nothing to select.", new Object[] { });

            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus.length == 0)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }

        MessageKey[] aMessageKey = null;

        try
        {
            DataAccess dataAccess = DataAccess.getDataAccess();

            aMessageKey = dataAccess.selectMessageKeyFromProfileCache(uIPeriod.getActiveInterval().getBeginTimestamp(),
                    uIPeriod.getActiveInterval().getEndTimestamp(), uIPeriod.getCallingTimestamp(), aStatus, viewDataHash, max,
                    ascending);

        }
        catch (ViewException e)
        {
            throw e;
        }
        catch (ProfileException e)
        {
            throw new ViewException(e.getLocalizedMessage(), e);
        }
        catch (Exception e)
        {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: " + "thrown by a general exception related to different reasons (IViewData). "
                    + "Failed to access the message key's. "
                    + "Message: {0}; To-String: {1}.", new Object[] { e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64).append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by a general exception related to different reasons ")
                    .append("(IViewData). ").append("Failed to access the message key's. ")
                    .append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        finally
        {
            TRACE.exiting(SIGNATURE);
        }
        return aMessageKey;
    }

    /**
     * <p>Get all hash's from {@link IViewData} packed into a byte[][][].</p>
     * <p>Return {@code null}, if the given array is {@code null}; an entry stays {@code null}, if the hash data 
     * of that IViewData are missing.</p>
     * 
     * @param iViewData {@link IViewData}
     * @return hash's in the order as in the array of IViewData
     */
    public static byte[][][] getHash(IViewData[] iViewData)
    {
        // Reads the collected hash list of each element, so every element must be an
        // XPIStatisticViewData or the cast throws ClassCastException. An element whose list is
        // null leaves its slot in the result null and logs a warning.
        String SIGNATURE = "ViewDataManager: getHash(IViewData[])";

        TRACE.entering(SIGNATURE);

        if (iViewData == null)
        {
            return (byte[][][]) TRACE.exiting(SIGNATURE, null);
        }
        byte[][][] result = new byte[iViewData.length][][];

        for (int i = 0; i < iViewData.length; i++)
        {
            IViewData currentIViewData = iViewData[i];

            XPIStatisticViewData xPIStatisticViewData = (XPIStatisticViewData) currentIViewData;
            @SuppressWarnings("unchecked")
            ArrayList<byte[]> currentIViewDataHashes = (ArrayList<byte[]>) xPIStatisticViewData.getHashes();

            if (currentIViewDataHashes != null)
            {
                // casheIndex counts only the kept hashes, so null or empty hashes are skipped. The
                // inner array is sized to the whole list, so its unfilled slots stay null at the
                // end. Example: the list [h1, null, h2] gives {h1, h2, null}.
                int casheIndex = 0;
                result[i] = new byte[currentIViewDataHashes.size()][];

                for (byte[] currentIViewDataHash : currentIViewDataHashes)
                {
                    if (currentIViewDataHash != null && currentIViewDataHash.length > 0)
                    {
                        result[i][casheIndex] = currentIViewDataHash;
                        casheIndex++;
                    }
                }

            }
            else
            {
                TRACE.warningT(SIGNATURE, "Missing data for the list with all hashes for current xPIStatisticViewData : "
                        + xPIStatisticViewData.toString());
            }
        }
        TRACE.exiting(SIGNATURE);

        return result;
    }
    
    /**
     * <p>Processes an action for the message key's selected by the given hashes and status within the 
     * active interval of the {@link UIPeriod}. The action is processed by the {@link ProfileRuntime} on behalf 
     * of the user logged in for the current thread, if one can be determined.</p>
     * <p>If {@code max} is &lt;= '0', it is reset to {@link Integer#MAX_VALUE}.</p>
     * 
     * @param period UIPeriod
     * @param callingTime Timestamp of the call
     * @param aHash byte[][]
     * @param aStatus String[]
     * @param action String
     * @param max int
     * @param ascending boolean
     * @return processed MessageKey's, or {@code null} if an input is missing
     * @throws ViewException in case the action processing fails
     */
    public MessageKey[] processAction(UIPeriod period, Timestamp callingTime, byte[][] aHash,  String[] aStatus, String action, int max, boolean ascending)
            throws ViewException
    {
        // The method name for tracing comes from LogUtil.currentMethod rather than from a fixed
        // string.
        String SIGNATURE = LogUtil.currentMethod();

        // The hashes are traced through Arrays.toString, which prints each inner byte array by its
        // identity string, not by its bytes.
        TRACE.entering(SIGNATURE, new Object[]{ period, callingTime, aHash != null ? Arrays.toString(aHash) : "null", aStatus, action, Integer.valueOf(max), Boolean.valueOf(ascending)} );

        /*
         * Fast check of
         * 	- the period
         * 	- the calling timestamp
         * 	- the status
         * 	- the hashes
         * 	- the action
         */
        if (period == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        // The interval and both of its timestamps are checked for null directly, because both
        // timestamps are read below to build the copies.
        if (period.getActiveInterval() == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (period.getActiveInterval().getBeginTimestamp() == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (period.getActiveInterval().getEndTimestamp() == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (callingTime == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aStatus.length == 0)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aHash == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (aHash.length == 0)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        if (action == null)
        {
            return (MessageKey[]) TRACE.exiting(SIGNATURE, null);
        }
        // A max of zero or below means no limit. Example: max = -5 becomes Integer.MAX_VALUE,
        // 2147483647.
        if (max <= 0)
        {
            max = Integer.MAX_VALUE;

            TRACE.debugT(SIGNATURE, "Reset max size to: {0}.",  new Object[]{ Integer.valueOf(max) });
        }
        Timestamp begin;
        Timestamp end;
        Timestamp callingTimestamp;

        MessageKey[] result = null;

        try
        {
            // The timestamps are copied into new Timestamp objects from their millisecond values,
            // so ProfileRuntime gets new objects rather than the interval's own. Any precision
            // below one millisecond is dropped in the copy.
            begin = new Timestamp(period.getActiveInterval().getBeginTimestamp().getTime());
            end = new Timestamp(period.getActiveInterval().getEndTimestamp().getTime());

    		callingTimestamp = new Timestamp(callingTime.getTime());

    		TRACE.debugT(SIGNATURE, "Entered with begin: {0}; end: {1} and calling timestamp: {2}."
                    ,  new Object[] { begin, end, callingTimestamp });

            // Failing to find the user does not stop the call. The exception is traced, user stays
            // null and the action is still processed.
            IUser user = null;
            
            try 
            {
                user = getCurrentUser();
            }
            catch (Exception e) 
            {
                TRACE.catching(SIGNATURE, e);
                
                TRACE.infoT(SIGNATURE, "Cannot determine user for current thread.");
            }

            ProfileRuntime profileRuntime = ProfileRuntime.getInstance();

            // Passes the copied timestamps, hashes, statuses, action, limit, order and user. The
            // two boolean flags in between are false and true on every call from here.
            result = profileRuntime.processAction(begin, end, callingTimestamp, aHash, aStatus, action, false,
                    true, max, ascending, user);
        }
        catch (ProfileException e)
        {
    		// Both handlers log the action name with the failure and rethrow it as ViewException
    		// carrying the original cause. A failure of the user lookup above never reaches them.
    		TRACE.catching(SIGNATURE, e);

    		TRACE.errorT(SIGNATURE, Categories.IPROFILE, "ProfileException: "
                    + "thrown by any problem related to the action: {0} processing. "
                    + "Message: {1}; To-String: {2}."
                    ,  new Object[] {  action, e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64)
                    .append("ProfileException in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by any problem related to the action: ").append(action).append(" processing. ")
                    .append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }
        catch (Exception e)
        {
    		TRACE.catching(SIGNATURE, e);

    		TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Exception: "
                    + "thrown by any problem related to the action: {0} processing. "
                    + "Message: {1}; To-String: {2}."
                    ,  new Object[] {  action, e.getLocalizedMessage(), e.toString() });

            ViewException ex = new ViewException(new StringBuilder(64)
                    .append("Exception in Method: ").append(SIGNATURE).append(". ")
                    .append("Thrown by any problem related to the action: ").append(action).append(" processing. ")
                    .append("Message: ").append(e.getLocalizedMessage())
                    .append("; To-String: ").append(e.toString()).toString(), e);

            TRACE.throwing(SIGNATURE, ex);

            throw ex;
        }

        TRACE.exiting(SIGNATURE);

        return result;
    }
    

    /**
     * Returns the status of the asynchronous processing jobs
     * @return status of asynchronous processing jobs
     */
    public AsyncProcessorJobStatus[] getStatusForAsyncProcessorJobs()
    {
        // Passes straight through to ProfileRuntime, with no input checks, no caching and no
        // wrapping of exceptions.
        final String SIGNATURE = LogUtil.currentMethod();

        TRACE.entering(SIGNATURE);
            
        ProfileRuntime profileRuntime = ProfileRuntime.getInstance();
        
        AsyncProcessorJobStatus[] result = profileRuntime.getStatusForAsyncProcessorJobs();
        
        TRACE.exiting(SIGNATURE);
        
        return result;        
    }

    private static IUser getCurrentUser()
    {
        // Asks the user management authenticator for the logged-in user. Any exception goes up to
        // processAction, which catches it and continues without a user.
        String SIGNATURE = "getCurrentUser()";

        TRACE.entering(SIGNATURE);

        IUser user = UMFactory.getAuthenticator().getLoggedInUser();

        TRACE.exiting(SIGNATURE, user);

        return user;
    }

    /**
     * To-String method for Tracing.
     */
    @Override
    public String toString()
    {
        // Reports the two cache key fields separated by CR LF. A null field prints as the text
        // null.
        return new StringBuilder(128).append("IProfile-Hash (Hex): ").append(iProfileHashAsHex).append("\r\n").append("Active interval: ").append(
                activeInterval).toString();
    }
}
