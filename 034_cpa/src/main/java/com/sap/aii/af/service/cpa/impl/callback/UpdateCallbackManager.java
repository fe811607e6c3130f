package com.sap.aii.af.service.cpa.impl.callback;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A class to manage registered update callbacks. The static method getInstance returns a singleton to which classes can
 * register update callbacks or remove them. Callers of the performCallbacks method passes what type of callback should
 * be performed to this class. After that, the manager iterates over all registered update callbacks and executes the
 * related callback method.
 * <p>
 * 
 */

public class UpdateCallbackManager
{

   //    /////////////////////////////////////////////////////////////////////////
   //    Static final fields
   //    /////////////////////////////////////////////////////////////////////////

   private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/callback/UpdateCallbackManager.java#1 $";

   /**
    * The trace is keyed by the version id string, so trace output from this class is labelled with
    * that id.
    */
   private final static Trace TRACE = new Trace(VERSION_ID);

   //    /////////////////////////////////////////////////////////////////////////
   //    Static fields
   //    /////////////////////////////////////////////////////////////////////////


   private static UpdateCallbackManager instance = null;

   //    /////////////////////////////////////////////////////////////////////////
   //    Non-static fields
   //    /////////////////////////////////////////////////////////////////////////

   private LinkedList<UpdateCallback> registeredCallbacks = null;

   //    /////////////////////////////////////////////////////////////////////////
   //    Constants
   //    /////////////////////////////////////////////////////////////////////////

   /**
    * mark the start of a cache update action, i.e. that all changes made in the database shall be transfered to the
    * cache
    */
   public final static int START = 1; // $JL-CONST00002$

   /**
    * mark the end of a cache update action
    */
   public final static int END = 2; // $JL-CONST00002$

   //    /////////////////////////////////////////////////////////////////////////
   //    Static methods
   //    /////////////////////////////////////////////////////////////////////////

   /**
    * This method is used by the implemented singleton design pattern to return the only instance of this class. It
    * instantiates it when needed and returns the cached instance otherwise.
    * <p>
    * 
    * @return the only instance of this singleton
    */
   public static synchronized UpdateCallbackManager getInstance()
   {
      final String SIGNATURE = "getInstance()";
      TRACE.entering(SIGNATURE);

      // Lazy creation under the class lock; destroy uses the same lock, so a caller never sees a
      // half-reset singleton.
      if (instance == null) {
         instance = new UpdateCallbackManager();
      }

      TRACE.exiting(SIGNATURE, instance);
      return instance;
   }

   /**
    * Discards the singleton instance, so that the next call of getInstance creates a new one.
    */
   public static synchronized void destroy()
   {
      final String SIGNATURE = "destroy()";
      TRACE.entering(SIGNATURE);
      // Registered callbacks are dropped with the old instance; the next getInstance starts with
      // an empty list, and holders of the old reference keep using the old list.
      instance = null;
      TRACE.exiting(SIGNATURE);
   }

   //    /////////////////////////////////////////////////////////////////////////
   //    Non-final methods
   //    /////////////////////////////////////////////////////////////////////////

   /**
    * Standard constructor.
    */
   private UpdateCallbackManager()
   {
      final String SIGNATURE = "UpdateCallbackManager()";
      TRACE.entering(SIGNATURE);

      // Insertion order of this list is the order in which performCallback invokes the callbacks.
      registeredCallbacks = new LinkedList<UpdateCallback>();

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Method to register an UpdateCallback object.
    * <p>
    * 
    * @param callback the given UpdateCallback object
    * @exception CPACallbackException is thrown if the callback object is <code>null</code> or if the UpdateCallback is
    *            already registered
    */
   public void registerCallback(UpdateCallback callback) throws CPACallbackException
   {
      final String SIGNATURE = "registerCallback(UpdateCallback callback)";
      TRACE.entering(SIGNATURE, new Object[]
         { callback });

      // A null callback is rejected before taking the list lock, so contains never runs with null.
      if (callback == null) {
         CPACallbackException e = new CPACallbackException("Parameter UpdateCallback was <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      // Check and add happen under one lock so two threads cannot both register the same callback;
      // duplicates are judged by equals.
      synchronized (registeredCallbacks) {
         if (registeredCallbacks.contains(callback)) {
            CPACallbackException e = new CPACallbackException("This UpdateCallback is already registered: "
                     + callback.getClass().getName());
            TRACE.throwing(SIGNATURE, e);
            throw e;
         } else {
            registeredCallbacks.add(callback);
         }
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Method to remove a registered callback object.
    * <p>
    * 
    * @param callback the given UpdateCallback object
    * @exception CPACallbackException is thrown if the callback object is <code>null</code> or if the UpdateCallback is
    *            not registered
    */
   public void removeCallback(UpdateCallback callback) throws CPACallbackException
   {
      final String SIGNATURE = "removeCallback(UpdateCallback callback)";
      TRACE.entering(SIGNATURE, new Object[]
         { callback });

      if (callback == null) {
         CPACallbackException e = new CPACallbackException("Parameter UpdateCallback was <null>");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }

      // Check and remove share one lock, so a callback cannot be removed twice; a second removal
      // fails with an exception instead of silently doing nothing.
      synchronized (registeredCallbacks) {
         if (!registeredCallbacks.contains(callback)) {
            CPACallbackException e = new CPACallbackException("This UpdateCallback is not registered: "
                     + callback.getClass().getName());
            TRACE.throwing(SIGNATURE, e);
            throw e;
         } else {
            registeredCallbacks.remove(callback);
         }
      }

      TRACE.exiting(SIGNATURE);
   }

   /**
    * Perform the given kind of callback on all registered callback objects. If one of the callback methods fails, the
    * whole method will fail. The CPA service does not know if the failing callback method already changed data stored
    * elsewhere and thus does not try to revert the performed callback actions.
    * <p>
    * 
    * @param callbackType the type of callback to perform
    * @exception CPAException is thrown if one or more callback method(s) did not succeed
    */
   public void performCallback(int callbackType) throws CPAException
   {
      final String SIGNATURE = "performCallback(int callbackType)";
      TRACE.entering(SIGNATURE, new Object[]
         { new Integer(callbackType) });

      // Local-only variant; no cluster broadcast is sent.
      performCallback(callbackType, false);

      TRACE.exiting(SIGNATURE);

   }

   /**
    * Perform the given kind of callback on all registered callback objects. If one of the callback methods fails, the
    * whole method will fail. The CPA service does not know if the failing callback method already changed data stored
    * elsewhere and thus does not try to revert the performed callback actions. If the clusterWide parameter is true,
    * an update event is broadcast to the cluster before the local callbacks are performed.
    * <p>
    * 
    * @param callbackType the type of callback to perform
    * @param clusterWide true, if a cluster wide performCallback shall be done, false, if it shall be performed only on
    *           local node.
    * @exception CPAException is thrown if one or more callback method(s) did not succeed
    */
   public void performCallback(int callbackType, boolean clusterWide) throws CPAException
   {
      final String SIGNATURE = "performCallback(int callbackType, boolean clusterWide)";
      TRACE.entering(SIGNATURE, new Object[]
         { new Integer(callbackType), new Boolean(clusterWide) });

      // The broadcast is sent before any local callback runs, so other nodes are signalled even if
      // a local callback then fails.
      if (clusterWide) {
         // signal the nodes in the cluster to call perform callback locally
         StartupManager.getClusterController().broadcastUpdateEvent(callbackType);
      }

      // The list lock is held for the whole loop, so a callback that registers or removes a
      // callback from another thread waits until all callbacks have run; from the same thread it
      // would modify the list mid-iteration.
      synchronized (registeredCallbacks) {
         ListIterator iter = registeredCallbacks.listIterator();
         while (iter.hasNext()) {

            UpdateCallback callback = (UpdateCallback) iter.next();
            TRACE.debugT(SIGNATURE, "Processing UpdateCallback {0}...", new Object[]
               { callback.getClass().getName() });

            try {
               // Only START and END are valid; any other value fails on the first callback, and
               // with an empty list it passes with no error at all.
               switch (callbackType) {
                  case START:
                     TRACE.debugT(SIGNATURE, "Trying to invoke callback method updateStart.");
                     callback.updateStart();
                     break;
                  case END:
                     TRACE.debugT(SIGNATURE, "Trying to invoke callback method updateEnd.");
                     callback.updateEnd();
                     break;
                  default:
                     String text = "Unknown CallbackType: " + callbackType;
                     TRACE.errorT(SIGNATURE, text);
                     CPACallbackException e = new CPACallbackException(text);
                     TRACE.throwing(SIGNATURE, e);
                     throw e;
               }

               TRACE.debugT(SIGNATURE, "UpdateCallback method returned successfully.");

            } catch (CPAException e) {
               TRACE.catching(SIGNATURE, e);
               TRACE.throwing(SIGNATURE, e);
               throw e;

            } catch (Exception e) {

               TRACE.catching(SIGNATURE, e);
               // exception occured
               String error = "Callback method did not succeed. Reason: " + e;
               TRACE.errorT(SIGNATURE, error);
               // Any other exception is wrapped so callers only have to handle CPAException; later
               // callbacks are skipped.
               CPAException cpaEx = new CPAException(error, e);
               // The trace records the original exception, while the wrapping CPAException is what
               // is thrown.
               TRACE.throwing(SIGNATURE, e);
               throw cpaEx;
            }
         }
      }

      TRACE.exiting(SIGNATURE);
   }
}
