/*
 * Provides a ClusterController for J2SE in which every operation only traces entry, a warning and
 * exit, with no cluster messaging, locking or caching. The query methods answer with fixed values:
 * checkLock, both blockAndSetLock overloads, the one-argument blockForLockRelease and
 * checkAndSetLocalLock give false; communicateCPACacheEvent and the two-argument
 * blockForLockRelease give true; communicateCPAObjectQueryEvent gives null. No state is kept
 * between calls, so methods can be called in any order and none needs another to run first. When
 * UpdateCallbackManager.performCallback broadcasts an update through this class, nothing reaches
 * other nodes and only the local callbacks run.
 */
package com.sap.aii.af.service.cpa.impl.cluster;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;

/**
 * Cluster controller implementation for J2SE. The methods are not implemented and only trace a warning.
 * <p>
 * 
 */
public class ClusterControllerImpl implements ClusterController
{

   //    /////////////////////////////////////////////////////////////////////////
   //    Static final fields
   //    /////////////////////////////////////////////////////////////////////////

   private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cluster/ClusterControllerImpl.java#1 $";

   /**
    * One Trace shared by every method, built from VERSION_ID; each method wraps its warning in a
    * matching entering and exiting call on it.
    */
   private final static Trace TRACE = new Trace(VERSION_ID);

   /**
    * Standard constructor.
    */
   public ClusterControllerImpl()
   {
      // The constructor sets up no fields, so every instance behaves the same.
      final String SIGNATURE = "ClusterControllerImpl()";
      TRACE.entering(SIGNATURE);

      TRACE.exiting(SIGNATURE);
   }

   /**
    * The eventType is not checked, so any value, including unknown ones, is traced and ignored,
    * and the declared CPAClusterException is never thrown.
    */
   public void broadcastCPAObjectCacheEvent(CPAObject cpaObject, int eventType) throws CPAClusterException
   {
      final String SIGNATURE = "broadcastCPAObjectCacheEvent(CPAObject, int)";
      TRACE.entering(SIGNATURE, new Object[]
         { cpaObject, new Integer(eventType) });
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   public void communicateCPAObjectCacheEvent(CPAObject fetchOb, int eventType, CacheDBAccess cacheDBAccess)
                                                                                                            throws CPAClusterException
   {
      // Only fetchOb and eventType go into the entry trace; cacheDBAccess is neither traced nor
      // used.
      final String SIGNATURE = "communicateCPAObjectCacheEvent(CPAObject, int)";
      TRACE.entering(SIGNATURE, new Object[]
         { fetchOb, new Integer(eventType) });
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Not implemented for J2SE, always returns <code>null</code>.
    */
   public String communicateCPAObjectQueryEvent(int nodeId, String id, CPAObjectType<CPAObject> objectType)
                                                                                                           throws CPAClusterException
   {
      final String SIGNATURE = "communicateCPAObjectQueryEvent(int, String, CPAObjectType<CPAObject>)";
      TRACE.entering(SIGNATURE, new Object[]
         { new Integer(nodeId), id, objectType });

      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);

      // Callers get null in place of a response from the other node and must cope with it.
      return null;
   }

   public void broadcastUpdateEvent(int callbackType) throws CPAClusterException
   {
      // The callbackType is not traced, so the trace does not show whether START or END was
      // broadcast.
      final String SIGNATURE = "broadcastUpdateEvent()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   public void broadcastFullRefreshEvent() throws CPAClusterException
   {
      final String SIGNATURE = "broadcastFullRefreshEvent()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Not implemented for J2SE, always returns false.
    */
   public boolean checkLock(String lockArgument)
   {
      final String SIGNATURE = "checkLock(String)";
      TRACE.entering(SIGNATURE);
      // False tells the caller that the cluster does not hold the lock, whatever lockArgument is
      // passed.
      boolean ret = false;
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE, new Boolean(ret));
      return ret;
   }

   /**
    * Delegates to {@link #blockAndSetLock(String, long)} without a practical timeout.
    */
   @Deprecated
   public boolean blockAndSetLock(String lockArgument)
   {
      // Long.MAX_VALUE stands for an unbounded wait, but the overload ignores its timeout, so this
      // returns false at once without blocking.
      return blockAndSetLock(lockArgument, Long.MAX_VALUE);
   }

   /**
    * Not implemented for J2SE, always returns false.
    */
   public boolean blockAndSetLock(String lockArgument, long timeout)
   {
      final String SIGNATURE = "blockAndSetLock(String)";
      TRACE.entering(SIGNATURE);
      // False is returned without waiting, whatever the timeout, so the caller always sees the
      // lock as not acquired.
      boolean ret = false;
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE, new Boolean(ret));
      return ret;
   }

   public void setSharedLock(String lockArgument)
   {
      final String SIGNATURE = "setSharedLock(String)";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   public void releaseSharedLock(String lockArgument)
   {
      final String SIGNATURE = "releaseSharedLock(String)";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }
   
   @Deprecated
   public boolean blockForLockRelease(String lockArgument)
   {
      final String SIGNATURE = "blockForLockRelease(String)";
      TRACE.entering(SIGNATURE);
      // This deprecated overload returns false, unlike the timed overload, which returns true.
      boolean ret = false;
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE, new Boolean(ret));
      return ret;
   }

   public void releaseLock(String lockArgument)
   {
      final String SIGNATURE = "releaseLock(String)";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   public void cleanup()
   {
      final String SIGNATURE = "cleanup()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   /**
    * Not implemented for J2SE, always returns true.
    */
   public boolean communicateCPACacheEvent(int nodeId, int action, CPAObject val) throws CPAClusterException
   {
      // The nodeId, action and val are ignored and not traced.
      final String SIGNATURE = "communicateSynchronousCPACAcheEvent()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
      // True reports the communication as succeeded although nothing was sent.
      return true;
   }

   /**
    * Not implemented for J2SE, always returns true.
    */
   public boolean blockForLockRelease(String lockArgument, long timeout)
   {
      // The timeout is unused.
      final String SIGNATURE = "blockForLockRelease()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
      // True is returned at once, so the caller goes on as if the lock had been released.
      return true;
   }

   public void communicateDeltaRefreshEvent() throws CPAClusterException
   {
      final String SIGNATURE = "communicateDeltaRefreshEvent()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }

   /**
    * This method is not declared by ClusterController, so it can only be called through a
    * reference of this class type.
    */
   public void communicateDummyDeltaEvent() throws CPAClusterException
   {
      final String SIGNATURE = "communicateDummyDeltaEvent()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for J2SE.");
      TRACE.exiting(SIGNATURE);
   }
   

   /**
    * Not implemented, always returns false.
    */
   public boolean checkAndSetLocalLock()
   {
      final String SIGNATURE = "checkAndSetLocalLock()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for this method.");
      TRACE.exiting(SIGNATURE);
      // False reports the local lock as not acquired, so every attempt fails the same way.
      return false;
   }

   public void queueRefresh(int event)
   {
      final String SIGNATURE = "queueRefresh(int event)";
      // The event is dropped rather than queued, so nothing is processed later.
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for this method.");
      TRACE.exiting(SIGNATURE);
   }

   public void releaseLocalLock()
   {
      final String SIGNATURE = "releaseLocalLock()";
      TRACE.entering(SIGNATURE);
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for this method.");
      TRACE.exiting(SIGNATURE);
   }

   public void updateCache(int event) throws CPAException
   {
      final String SIGNATURE = "updateCache(int)";
      TRACE.entering(SIGNATURE);
      // The event is not applied and no CPAException is thrown, so the cache is left as it was.
      TRACE.warningT(SIGNATURE, "ClusterController not implemented for this method.");
      TRACE.exiting(SIGNATURE);      
      
   }
   
}
