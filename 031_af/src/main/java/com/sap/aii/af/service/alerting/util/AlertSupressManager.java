package com.sap.aii.af.service.alerting.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.alerting.AlertSuppressInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The AlertSupressManager class keeps track of recently raised alerts so that
 * duplicates within the suppress interval can be suppressed.
 */
public class AlertSupressManager {

	/**
	 * Version information
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/alerting/util/AlertSupressManager.java#1 $";

	/**
	 * alerting logger
	 */
	static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 *  HashMap that is used to store suppression objects until alert messages are published. 
	 *  
	 */
	private static final HashMap<AlertSuppressInfo,Date> suppressInfoMap = new HashMap<AlertSuppressInfo,Date>();
	
	/**
	 *  Alerting default suppress interval. 
	 *  
	 */
	private static final long DEFAULT_SUPPRESS_INTERVAL = 60000L; 
	
	/**
	 *  Alerting current suppress interval. 
	 *  
	 */
	private static long supressInterval = DEFAULT_SUPPRESS_INTERVAL;
	
	
	/**
	 *  Defines default size of cache for storing suppression relevant objects. 
	 */
	private static final long DEFAULT_SUPPRESS_CACHE_SIZE = 20000L; 

	/**
	 *  Defines real size of cache for storing suppression relevant objects. 
	 */
	private static long suppressCacheSize = DEFAULT_SUPPRESS_CACHE_SIZE;
	
	/**
	 * Checks the presence of alert message to be suppressed and the suppress
	 * interval.
	 * @param supprInfo Alert suppression relevant infos.   
	 * @return if alert should be suppressed or not. 
	 */
	public static boolean checkSuppressNeeded(AlertSuppressInfo supprInfo) {
		// Suppression is keyed by AlertSuppressInfo equality, so two alerts count as duplicates
		// exactly when equals and hashCode treat them as equal. This check never records anything;
		// only setAlertSuppressInfo adds entries.
		String SIGNATURE = "checkSuppressNeeded(AlertSuppressInfo)";
		TRACE.entering(SIGNATURE);
		//if suppressInterval is not specified, no alert messages will be suppressed.
		if(supressInterval == 0){
			TRACE.debugT(SIGNATURE,"Alert supressInterval is 0. Suppress is disabled. Returning false.");
			return TRACE.exiting(SIGNATURE,false);
		}
		boolean result = false;
		// The map is a plain HashMap shared by every caller, so every read and write locks on the
		// map itself.
		synchronized (suppressInfoMap) {
			if (suppressInfoMap.containsKey(supprInfo)) {
				Date alertSuppressTime = suppressInfoMap.get(supprInfo);
				//duplicate alert message or not 

				long diff = calculateElapsedTime(alertSuppressTime);
				// The stored time is the error creation time of the alert last recorded under this
				// key. With the default 60000 ms, an entry stored 59999 ms ago suppresses and one
				// stored 60000 ms ago does not.
				if (diff < supressInterval) {
					result = true;
				} else {
					result = false;
					//no need to put in hashMap here because we put it on the triggering side
				}

			} else {
				result = false;
			}
		}
		return TRACE.exiting(SIGNATURE, result);

	}

    /**
     * Returns the default alert suppress interval in msec.
     * @return default alert suppress interval in msecs
     */
    public static long getDefaultSuppressInterval() { 
    	return DEFAULT_SUPPRESS_INTERVAL;
    }

    /**
     * Returns the default size of cache strored temporary information related to suppressed alerts.
     * @return default size of the suppression cache
     */
    public static long getDefaultSuppressCacheSize() { 
    	return DEFAULT_SUPPRESS_CACHE_SIZE;
    }

	
	/**
	 * Stores alert related information for future suppression.
	 *  
	 * @param supprInfo alert related information.    
	 */
	public static void setAlertSuppressInfo(AlertSuppressInfo supprInfo) {
		String SIGNATURE = "setAlertSuppressInfo(AlertSuppressInfo supprInfo)";
	
		if (supprInfo != null) {

			synchronized (suppressInfoMap) {
			   
				//we check if the cache is full. If it is, we delete old entries (soooo old!).
				if(suppressInfoMap.size() > suppressCacheSize){
					deleteOldAlerts();
					//if it is still too full, we erase the oldest ones until it holds at most 90% of the cache size. 
					if(suppressInfoMap.size() > Math.round(suppressCacheSize*0.9)){
						TRACE.infoT(SIGNATURE,"cache for alerts to be suppressed is full more than 90%, delete the oldest alerts");
					}
					while(suppressInfoMap.size() > Math.round(suppressCacheSize*0.9)){
						Set<Map.Entry<AlertSuppressInfo,Date>> entrySet = suppressInfoMap.entrySet();
						//we'll find the oldest entry in the map and erase it.
						long oldestDate = System.currentTimeMillis();
						AlertSuppressInfo oldestEntryKey = null;
						//the keyset and values need to be read together, so we iterate over the entries set
						for (Map.Entry<AlertSuppressInfo,Date> entry : entrySet) {
							Date entryDate = entry.getValue();
							if(entryDate.getTime() < oldestDate){
								oldestEntryKey = entry.getKey();
								oldestDate = entryDate.getTime();
							}
		        	     }
						//this may happen only if the map becomes empty
						if(oldestEntryKey == null){
							break;
						}
						suppressInfoMap.remove(oldestEntryKey);		
					}
				}
				// The timestamp comes from the alert's error creation time, not from the clock. An
				// existing equal key is overwritten, which restarts its suppression window.
				suppressInfoMap.put(supprInfo, new Date(supprInfo.getErrorCreateTime()));
			}
		}

	}
	
	/**
	 * Configures the interval time for alert suppression in milliseconds. If time before alert in cache
	 *  is bigger than value, the alert will be published and removed from cache.
	 *  
	 * @param supressInt
	 */
	public static void setSupressInterval(long supressInt){
		//give the new value to the real attribute used  
		supressInterval = supressInt;
	}

	/**
	 * Configures the size of the auxiliary cache used for storing suppression relevant objects. 
	 * As default value for this max size the DEFAULT_SUPPRESS_CACHE_SIZE is used. The cache is 
	 * responsible for storing supression relevant information during the time interval specified by the 
	 * alert supppression interval.
	 *  
	 * @param cacheSize
	 */
	public static void setSupressCacheSize(long cacheSize){
		
		// Zero and negative sizes are rejected and the current size stays in force, whether that
		// is the default or an earlier value. The interval setter has no such check.
		if(cacheSize>0){
			//assign the real attribute only if this parameter has valid value
			suppressCacheSize = cacheSize; 
		} else {
			//the value is invalid and the current size is kept
			TRACE.errorT("setSupressCacheSize(long cacheSize)","property alerting.suppressCacheSize has invalid value: using default " + cacheSize);
		}

	}
		
	
	/**
	 * Method for calculating the intercall time in msec.
	 * @param alertSendDate the time for first appearance of an alert
	 * @return elaped time 
	 */
	private static long calculateElapsedTime(Date alertSendDate){		
		// The result can be negative if the stored date lies in the future.
		long intervalMiliSeconds = (System.currentTimeMillis() - alertSendDate.getTime());
		
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)){
			TRACE.debugT("calculateElapsedTime(Date)","calculated elapsed time: "+intervalMiliSeconds);
		}
		return intervalMiliSeconds;
	}
	
	/**
	 * Deletes the elements of the map when they exceeds the suppress interval
	 */
	private static void deleteOldAlerts(){		
		String SIGNATURE = "deleteOldAlerts()";
		TRACE.infoT(SIGNATURE,"Deleting alert messages exceed the suppressInterval");
		Set<Map.Entry<AlertSuppressInfo,Date>> entrySet = suppressInfoMap.entrySet();
		//the keyset and values need to be read together, so we iterate over the entries set
		for (Iterator<Map.Entry<AlertSuppressInfo,Date>> iterator = entrySet.iterator(); iterator.hasNext();){
			Map.Entry<AlertSuppressInfo,Date> entry = iterator.next();
			// Strictly greater than, so an entry exactly one interval old survives this pass.
			// Removal goes through the iterator to avoid a ConcurrentModificationException. The
			// caller already holds the map lock.
			if(calculateElapsedTime(entry.getValue()) > supressInterval){
				iterator.remove();
			}
		}

	}
}
