package com.sap.aii.af.service.cpa.impl.cluster;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;

/**
 * This interface contains the methods for actions related to the cluster, such as distributing cache events and
 * handling cluster locks.
 * <p>
 * 
 */
public interface ClusterController
{
   /**
    * constant to identify an add cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_ADD = 1; // $JL-CONST00002$

   /**
    * constant to identify a modify cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_MODIFY = 2; // $JL-CONST00002$

   /**
    * constant to identify a remove cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_REMOVE = 3; // $JL-CONST00002$

   /**
    * constant to identify a refresh cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_FULL_REFRESH = 4; // $JL-CONST00002$

   /**
    * constant to identify an update start cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_UPDATE_START = 5; // $JL-CONST00002$

   /**
    * constant to identify an update end cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_UPDATE_END = 6; // $JL-CONST00002$

   /**
    * constant to identify a local cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_LOCAL_DB_SYNC = 7; // $JL-CONST00002$

   /**
    * constant to identify synchronous local cache event.
    */
   public final static int CLUSTER_GET_ALL_CPA_OBJECTS_ON_NODE_CACHE_NOTIFY = 9; // $JL-CONST00002$

   /**
    * constant to identify synchronous local cache event.
    */
   public final static int CLUSTER_GET_ALL_CPA_OBJECTS_ON_NODE_CACHE = 8; // $JL-CONST00002$

   /**
    * constant to identify a local cache object event.
    */
   public final static int CLUSTER_CACHE_OBJECT_EVENT_LOCAL_DB_SYNC = 10; // $JL-CONST00002$

   /**
    * constant to identify a local cache object event.
    */
   public final static int CLUSTER_CACHE_OBJECT_EVENT_LOCAL_REMOVE = 11; // $JL-CONST00002$

   /**
    * constant to identify a local cache object event.
    */
   public final static int CLUSTER_GET_CPA_OBJECT_ON_NODE = 12; // $JL-CONST00002$

   /**
    * constant to identify a delta refresh cache event.
    */
   public final static int CLUSTER_CACHE_EVENT_DELTA_REFRESH = 13; // $JL-CONST00002$

   
   /**
    * Database initialization lock argument
    */
   public final static String LOCK_AGR_INITDB = "DB";
   
   /**
    * Cache update lock argument
    */
   public final static String LOCK_AGR_CACHEUPDATE = "CU";
   
   /**
    * Global mutex lock argument   
    */
   public final static String LOCK_AGR_GLOBALMUTEX = "GM";
   
   /**
    * Broadcasts a cache event for the given CPA object to all nodes of the cluster.
    * 
    * @param cpaObjecttoBeNotified the cpa object related to this event.
    * @param eventType the type of the event.
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public void broadcastCPAObjectCacheEvent(CPAObject cpaObjecttoBeNotified, int eventType) throws CPAClusterException;

   /**
    * Communicates a cache event for the given CPA object to the nodes of the cluster.
    * 
    * @param fetchOb the cpa object that contains the data of the object that was added/modified.
    * @param eventType one of the CLUSTER_CACHE_EVENT_* constants
    * @param cacheDBAccess the cache database access object
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public void communicateCPAObjectCacheEvent(CPAObject fetchOb, int eventType, CacheDBAccess cacheDBAccess)
            throws CPAClusterException;

   /**
    * Queries another node of the cluster for a CPA object.
    * 
    * @param nodeId Id of the node which has the object
    * @param id Id of the object
    * @param objectType object type in the cpa
    * @return the response received from the other node
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public String communicateCPAObjectQueryEvent(int nodeId, String id, CPAObjectType<CPAObject> objectType)
            throws CPAClusterException;

   /**
    * This method broadcasts a full refresh event to all nodes in the cluster. The full refresh is used if the exact
    * object that needs a cache update cannot be determined.
    * <p>
    * 
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public void broadcastFullRefreshEvent() throws CPAClusterException;

   /**
    * Broadcasts an update event to all nodes of the cluster, so that they perform the update callbacks locally.
    * 
    * @param callbackType the type of callback to perform. Can be either UpdateStart or UpdateEnd
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public void broadcastUpdateEvent(int callbackType) throws CPAClusterException;

   /**
    * Checks for the presence of a cluster lock. Not to be used for DB locks but only for cache locks.
    * <p>
    * 
    * @param lockArgument the lock to check, e.g. {@link #LOCK_AGR_CACHEUPDATE}
    * @return true, if the cluster has the lock, false otherwise.
    */
   public boolean checkLock(String lockArgument);

   /**
    * Timeout-free form; the implementation shown delegates to the timed form with Long.MAX_VALUE.
    */
   @Deprecated
   public boolean blockAndSetLock(String lockArgument);

   /**
    * Blocks until the given lock can be set or the timeout is over, and sets it. Not to be used for DB locks but only
    * for cache locks.
    * <p>
    * 
    * @param lockArgument the value for which a lock is being set
    * @param timeout the time in millisecs for which the thread will be blocked waiting for the lock
    * @return boolean to denote successful acquisition of lock or not.
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public boolean blockAndSetLock(String lockArgument, long timeout) throws CPAClusterException;

   /**
    * Changes the given lock to a shared lock.
    * <p>
    * 
    * @param lockArgument the value for which an S lock is set
    */
   public void setSharedLock(String lockArgument);

   /**
    * Releases the shared lock on the given value.
    * <p>
    * 
    * @param lockArgument the value for which the shared lock is released
    */
   public void releaseSharedLock(String lockArgument);

   /**
    * Timeout-free form of blockForLockRelease.
    */
   @Deprecated
   public boolean blockForLockRelease(String lockArgument);

   /**
    * Releases the given lock.
    * <p>
    * 
    * @param lockArgument the lock which is released
    */
   public void releaseLock(String lockArgument);

   /**
    * Cleans up resources held by the cluster controller, such as locks that may have been left out.
    */
   public void cleanup();

   /**
    * Blocks until the given lock is released or the timeout is over.
    * 
    * @param lockArgument - any value for which the lock needs to be blocked
    * @param timeout - the time in millisecs for which the thread will be blocked waiting for the release of the lock
    * @return boolean - success of failure to get the lock
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public boolean blockForLockRelease(String lockArgument, long timeout) throws CPAClusterException;

   /**
    * Synchronously communicates a cache action for a CPA object to a node of the cluster.
    * 
    * @param nodeId the target node
    * @param action the cache action, e.g. add, modify or remove
    * @param val the CPA object concerned
    * @return true, if the communication succeeded
    * @exception CPAClusterException can throw exception relating to cluster control.
    */
   public boolean communicateCPACacheEvent(int nodeId, int action, CPAObject val) throws CPAClusterException;

   /**
    * Asks the nodes of the cluster to perform a delta refresh of their cache.
    */
   public void communicateDeltaRefreshEvent() throws CPAClusterException;

   /**
    * Acquires the local lock.
    * 
    * @return true, if the lock could be aquired, false otherwise.
    */
   public boolean checkAndSetLocalLock();
   
   /**
    * Queues the given refresh event so that it can be processed once the lock is released.
    * 
    * @param event the refresh event
    */
   public void queueRefresh(int event);
   
   /**
    * Releases the local lock.
    */
   public void releaseLocalLock();   
   
   /**
    * this is the main cache update call after the locks are obtained.
    */
   public void updateCache(int event) throws CPAException;
}
