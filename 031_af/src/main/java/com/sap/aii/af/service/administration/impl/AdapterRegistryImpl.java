/*
 * Keeps the registry of running adapters, keyed by namespace and name, and connects each
 * registration to the CPA cache callbacks, the old MonitorManager API and the newer monitoring
 * manager. registerAdapter validates its input, sorts the supplied callbacks by interface into an
 * AdapterRegistration, hooks them into those services and only then stores the entry in the map.
 * unregisterAdapter undoes those hooks and always drops the map entry. Reads and writes of the map
 * go through synchronized instance methods. startService publishes the instance that getInstance
 * returns and stopService clears it, while getSupportedAdapters lists adapter types from CPA cache
 * metadata independently of the map.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.monitor.api.AdapterMonitor;
import com.sap.aii.af.monitor.api.AdapterStatus;
import com.sap.aii.af.monitor.api.AdapterStatusData;
import com.sap.aii.af.monitor.api.MonitorException;
import com.sap.aii.af.monitor.api.MonitorManager;
import com.sap.aii.af.monitor.api.Status;
import com.sap.aii.af.service.administration.api.AdapterAlreadyRegisteredException;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCallbackDuplicateException;
import com.sap.aii.af.service.administration.api.AdapterCallbackUnknownException;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdapterRegistry;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.impl.util.AdapterCapabilityUtil;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterRegistry;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.CallbackController;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Implements the Adapter Framework administration service, which is responsible for adapter
 * registration and adapter administration management.
 */
public class AdapterRegistryImpl
         implements
            AdapterRegistry,
            MonitoringAdapterRegistry,
            AdapterFrameworkService {

  private static final String VERSION_ID =
         "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/AdapterRegistryImpl.java#1 $";

  /**
   * Shared tracer for this class. Each public method brackets its work with entering and exiting,
   * and reports exceptions through throwing or catching together with its SIGNATURE constant.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The singleton instance
   */
  private static AdapterRegistryImpl INSTANCE;

  /**
   * A map of registered adapters, keyed by {@link Adapter} instances
   */
  private HashMap registeredAdapters_ = null;

  /**
   * The map starts empty for each instance. The static INSTANCE stays null until startService
   * publishes this object, so getInstance returns null before that and again after stopService.
   */
  public AdapterRegistryImpl() {
    registeredAdapters_ = new HashMap();
  }

  /**
   * {@inheritDoc}
   * <p>
   * This implementation verifies the consistency between the
   * {@link AdapterCapability#PUSH_CHANNEL_STATUS} and {@link ChannelStatusCallback} pair of values
   * provided in the call.
   * </p>
   */
  public synchronized void registerAdapter(
      String adapterNamespace,
      String adapterName,
      AdapterCapability[] capabilities,
      AdapterCallback[] callbacks)
          throws AdapterAlreadyRegisteredException, AdapterCapabilityMismatchException {

    // Method label passed to every trace call in this method, so entries, exits and exceptions in
    // the trace can be matched to it.
    final String SIGNATURE =
      "registerAdapter(String, String, AdapterCapability[], AdapterCallback[])";

    TRACE.entering(SIGNATURE, new Object[] {adapterNamespace, adapterName, callbacks});

    // Do some basic parameter checks.

    if (adapterNamespace == null || adapterNamespace.length() == 0) {
      // Null and empty names are rejected alike. String concatenation prints a null as the text
      // null, so the message shows which of the two cases occurred.
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterNamespace was " + adapterNamespace);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    if (adapterName == null || adapterName.length() == 0) {
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterName was " + adapterName);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // An empty callback array passes these checks and simply records no callbacks. Only the array
    // itself and its elements must be non-null.
    if (callbacks == null) {
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterCallback[] was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Unlike the callbacks, the capability array must be non-null even when nothing is supported.
    // The message names AdapterCapability.NONE as the value to pass in that case.
    if (capabilities == null) {
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterCapability[] was <null>. To specify that "
            + "the adapter does not support any capabilities, pass AdapterCapability.NONE instead.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Every element is checked before any registration work starts, so a null entry fails the call
    // without touching the CPA cache or monitoring.
    for (int i = 0; i < callbacks.length; i += 1) {
      if (callbacks[i] == null) {
        IllegalArgumentException e =
          new IllegalArgumentException("AdapterCallback[" + i + "] was <null>");
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }

    }

    // Adapter is the map key, so an adapter is identified by its namespace and name pair.
    // Registering the same pair twice is caught by the lookup below.
    Adapter adapter = new Adapter(adapterNamespace, adapterName);

    // Check if already registered

    AdapterRegistration adapterRegistration = getAdapterRegistration(adapter);

    // An existing registration is refused rather than replaced, so the entry already in the map
    // and its hooks stay untouched.
    if (adapterRegistration != null) {
      throw new AdapterAlreadyRegisteredException("The adapter "
          + adapter + " has already been registered");
    }
    else {
      // The new registration stays local to this branch. It is put into the map only after the
      // callback loop, the capability check and the monitoring hooks all succeed, so any exception
      // above leaves isAdapterRegistered false for this adapter.
      adapterRegistration = new AdapterRegistration(capabilities);

      // Process the provided callbacks
      for (int i = 0; i < callbacks.length; i += 1) {
        // The three instanceof tests below are independent. One object that implements several
        // callback interfaces is recorded under each of them, and it counts as recognized if any
        // test matched.
        boolean recognized = false;

        // Stored as given for now. If PUSH_CHANNEL_STATUS is among the capabilities, it is
        // replaced further down by a monitoring listener.
        if (callbacks[i] instanceof ChannelStatusCallback) {
          recognized = true;
          // At most one callback per type is accepted. A second instance, even of the same class,
          // raises the duplicate exception naming both objects.
          if (adapterRegistration.getStatusCallback() != null) {
            AdapterCallbackDuplicateException e =
              new AdapterCallbackDuplicateException(
                "Multiple ChannelStatusCallback instances were provided. Conflicting instances: "
                  + callbacks[i] + ", " + adapterRegistration.getStatusCallback());
            TRACE.throwing(SIGNATURE, e);
            throw e;
          }
          adapterRegistration.setStatusCallback((ChannelStatusCallback)callbacks[i]);
        }

        if (callbacks[i] instanceof ChannelLifecycleCallback) {
          recognized = true;

          // The proxy field doubles as the marker that a lifecycle callback was already seen
          // earlier in this loop.
          if (adapterRegistration.getLifecycleCallbackProxy() != null) {
            AdapterCallbackDuplicateException e =
              new AdapterCallbackDuplicateException(
                "Multiple ChannelLifecycleCallback instances were provided. Conflicting instances: "
                  + callbacks[i] + ", " + adapterRegistration.getLifecycleCallbackProxy());
            TRACE.throwing(SIGNATURE, e);
            throw e;
          }

          // Wrap the callback with a CPA cache callback object
          ChannelLifecycleCallbackProxy cpaCallback =
            new ChannelLifecycleCallbackProxy((ChannelLifecycleCallback)callbacks[i]);

          // Save it
          adapterRegistration.setLifecycleCallbackProxy(cpaCallback);

          // Register with the CPA cache
          try {
            // The CPA cache sees the proxy, not the adapter's own callback. It is registered here
            // under this adapter name and namespace and also with the update callback manager
            // below, and unregisterAdapter removes it from both. A CPAException from either call
            // is rethrown as an unchecked AdminRuntimeException.
            CallbackController.registerCallback(adapterName, adapterNamespace, cpaCallback);
          }
          catch (CPAException ce) {
            TRACE.catching(SIGNATURE, ce);
            AdminRuntimeException ae =
              new AdminRuntimeException("Failed to register with CPA Cache", ce);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
          }
          // Register with the CPA cache's update callback
          try {
            UpdateCallbackManager.getInstance().registerCallback(cpaCallback);
          }
          catch (CPAException ce) {
            TRACE.catching(SIGNATURE, ce);
            AdminRuntimeException ae =
              new AdminRuntimeException("Failed to register with CPA Cache update callback", ce);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
          }
        }

        // Stored as supplied, with no wrapping and no registration with another service, unlike
        // the lifecycle callback.
        if (callbacks[i] instanceof LocalizationCallback) {
          recognized = true;
          if (adapterRegistration.getLocalizationCallback() != null) {
            AdapterCallbackDuplicateException e =
              new AdapterCallbackDuplicateException(
                "Multiple LocalizationCallback instances were provided. Conflicting instances: "
                  + callbacks[i] + ", "
                  + adapterRegistration.getLocalizationCallback());
            TRACE.throwing(SIGNATURE, e);
            throw e;
          }
          adapterRegistration.setLocalizationCallback((LocalizationCallback)callbacks[i]);
        }

        // Reached when none of the three interface tests matched. The exception names the
        // callback's class.
        if (!recognized) {

          AdapterCallbackUnknownException e =
            new AdapterCallbackUnknownException(
              "The callback implemented by the class "
                + callbacks[i].getClass().getName()
                + " is not recognized as a known callback type");
          TRACE.throwing(SIGNATURE, e);
          throw e;
        }

      } // end for each callback

      // Runs after the loop, once the status callback slot holds whatever ChannelStatusCallback
      // the adapter supplied (or null). It also runs before any monitoring registration, so a
      // capability mismatch reported here stops the call before the old or new monitoring is
      // touched.
      AdapterCapabilityUtil.checkInverseCapabilityConsistency(
        capabilities,
        AdapterCapability.PUSH_CHANNEL_STATUS,
        adapterRegistration.getStatusCallback(),
        ChannelStatusCallback.class);

      // Register with the old monitoring manager.
      registerWithOldMonitoring(adapter);

      // Handle capabilities.

      // PUSH_CHANNEL_STATUS
      if (AdapterCapabilityUtil.hasCapability(capabilities, AdapterCapability.PUSH_CHANNEL_STATUS)) {
        // Translate calls from the new monitoring "framework" to this callback.
        MonitoringStatusListenerImpl statusListener = new MonitoringStatusListenerImpl(adapter);
        // This replaces any ChannelStatusCallback the adapter passed. With PUSH_CHANNEL_STATUS the
        // stored status callback is therefore always this listener, which unregisterAdapter later
        // detects by its type.
        adapterRegistration.setStatusCallback(statusListener);
        // Make it start listening for new-monitoring events.
        MonitoringManagerImpl.getInstance().registerListener(statusListener);
      }
      else if (adapterRegistration.getStatusCallback() == null) {
        // If the adapter did not provide a status callback interface,
        // provide it with a NOP implementation.
        adapterRegistration.setStatusCallback(new NullChannelStatusCallbackImpl());
      }

      // PUSH_PROCESS_STATUS
      if (AdapterCapabilityUtil.hasCapability(capabilities, AdapterCapability.PUSH_PROCESS_STATUS)) {
        // When both capabilities are present, one listener serves both roles, and the cast relies
        // on the listener stored just above. unregisterAdapter compares the two references so that
        // this shared listener is not unregistered twice.
        if (AdapterCapabilityUtil
            .hasCapability(capabilities, AdapterCapability.PUSH_CHANNEL_STATUS)) {
          // The status listener set above also serves as the process status callback.
          adapterRegistration.setProcessStatusCallback(
            (ProcessStatusCallback)adapterRegistration.getStatusCallback());
        }
        else {
          // Implement the callback by proxying the call to the new monitoring
          // "framework".
          MonitoringStatusListenerImpl processStatusListener =
            new MonitoringStatusListenerImpl(adapter);
          // Without PUSH_CHANNEL_STATUS a separate listener is created. The adapter then holds
          // either a NullChannelStatusCallbackImpl or its own status callback, plus this process
          // listener.
          adapterRegistration.setProcessStatusCallback(processStatusListener);

          // Make it start listening for new-monitoring events.
          MonitoringManagerImpl.getInstance().registerListener(processStatusListener);
          // It is unregistered again in unregisterAdapter
        }
      }

      // Now we officially register the adapter
      registeredAdapters_.put(adapter, adapterRegistration);

      TRACE.exiting(SIGNATURE);
    } // end if: adapter has been registered
  }

  /**
   * {@inheritDoc}
   * @throws AdapterNotRegisteredException
   * @throws AdminRuntimeException
   */
  public synchronized void unregisterAdapter(String adapterNamespace, String adapterName)
          throws AdapterNotRegisteredException {

    final String SIGNATURE = "unregisterAdapter(String adapterNamespace, String adapterName)";

    TRACE.entering(SIGNATURE, new Object[] {adapterNamespace, adapterName});

    // Do some basic parameter checks.

    if (adapterNamespace == null || adapterNamespace.length() == 0) {
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterNamespace was " + adapterNamespace);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    if (adapterName == null || adapterName.length() == 0) {
      IllegalArgumentException e =
        new IllegalArgumentException("AdapterName was " + adapterName);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // A fresh Adapter built from the same pair finds the entry created by registerAdapter, because
    // HashMap lookup goes by key equality.
    Adapter adapter = new Adapter(adapterNamespace, adapterName);

    // Check if already registered

    if (!registeredAdapters_.containsKey(adapter)) {
      AdapterNotRegisteredException e =
        new AdapterNotRegisteredException("The adapter " + adapter + " is not registered");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Old-monitoring removal comes first and only logs a warning on failure, so it never blocks
    // the remaining steps.
    unregisterFromOldMonitoring(adapter);

    AdapterRegistration registration = getAdapterRegistration(adapter);

    // The outer finally removes the map entry whatever happens in the cleanup steps. After this
    // call the adapter counts as unregistered, even if one of those steps threw an
    // AdminRuntimeException.
    try {

      // If applicable, unregister from the CPA cache data update callback.
      // This is done before removing the adapter from the registeredAdapters_ map.
      if (registration.getLifecycleCallbackProxy() != null) {
        ChannelLifecycleCallbackProxy proxy = registration.getLifecycleCallbackProxy();
        try {
          // Removal uses the same name, namespace and proxy object that registerAdapter passed
          // when it registered the callback.
          CallbackController.removeCallback(adapterName, adapterNamespace, proxy);
        }
        catch (CPAException e) {
          TRACE.catching(SIGNATURE, e);
          AdminRuntimeException ae =
            new AdminRuntimeException("Failed to unregister from CPA Cache CallbackController", e);
          TRACE.throwing(SIGNATURE, ae);
          throw ae;
        }
        finally {
          // This finally removes the proxy from the update callback manager even when
          // CallbackController removal failed. If both fail, the exception thrown here replaces
          // the one from the catch above.
          try {
            UpdateCallbackManager.getInstance().removeCallback(proxy);
          }
          catch (CPACallbackException e) {
            TRACE.catching(SIGNATURE, e);
            AdminRuntimeException ae =
              new AdminRuntimeException(
                "Failed to unregister from CPA Cache UpdateCallbackManager",
                e);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
          }
        }
      }

      // If the adapter was registered as listening for new monitoring, stop that and
      // unregister from the monitoring manager.

      if (registration.getStatusCallback() instanceof MonitoringStatusListenerImpl) {
        MonitoringStatusListenerImpl statusListener =
          (MonitoringStatusListenerImpl)registration.getStatusCallback();
        // unregister is called on the listener before the listener is removed from the monitoring
        // manager. The finally makes the manager removal happen even if unregister throws.
        try {
          statusListener.unregister();
        }
        finally {
          MonitoringManagerImpl.getInstance().unregisterListener(statusListener);
        }
      }
      // The reference comparison skips the process listener when it is the same object as the
      // status listener. That is the case when both PUSH capabilities were registered, and the
      // object was already handled above.
      if (registration.getProcessStatusCallback() instanceof MonitoringStatusListenerImpl
          && registration.getStatusCallback() != registration.getProcessStatusCallback()) {
        MonitoringStatusListenerImpl statusListener =
          (MonitoringStatusListenerImpl)registration.getProcessStatusCallback();
        try {
          statusListener.unregister();
        }
        finally {
          MonitoringManagerImpl.getInstance().unregisterListener(statusListener);
        }
      }
    }
    finally {
      registeredAdapters_.remove(adapter);
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the registration information for a registered adapter.
   *
   * @param adapter The {@link Adapter} object
   * @return The adapter registration structure, or <code>null</code> if the adapter has not been
   *         registered.
   */
  public synchronized AdapterRegistration getAdapterRegistration(Adapter adapter) {

    // Returns null for unknown adapters. It locks the same instance monitor as register and
    // unregister, so the lookup never runs in the middle of either call on this instance.
    AdapterRegistration value = (AdapterRegistration)registeredAdapters_.get(adapter);
    return value;
  }

  /**
   * 
   * @return An array of all registered adapters.
   */
  public synchronized Adapter[] getRegistetredAdapters() {
    // Copies the keys into a new array under the lock, so callers get a snapshot that later
    // registrations do not change. The order follows the HashMap and is unspecified, and an empty
    // registry yields an empty array.
    return (Adapter[])registeredAdapters_.keySet().toArray(new Adapter[0]);
  }

  /**
   * {@inheritDoc}
   */
  public Adapter[] getSupportedAdapters() throws AdminRuntimeException {

    final String SIGNATURE = "getSupportedAdapters()";

    TRACE.entering(SIGNATURE);

    // Read the cached adaptertype meta data objects and put the lot in a sorted set

    TreeSet result = new TreeSet();
    // The TreeSet orders the result by the natural ordering of Adapter and merges metadata entries
    // with the same namespace and type into one element. This method is not synchronized and never
    // reads registeredAdapters_, so it lists every adapter type known to the CPA cache, registered
    // or not.
    try {
      // The cast assumes the LookupManager singleton is an AbstractLookupManager, through which
      // getAllCPAObjects is called.
      LinkedList cpaObjects =
        ((AbstractLookupManager)LookupManager.getInstance())
          .getAllCPAObjects(CPAObjectType.ADAPTERTYPE_METADATA);

      for (Iterator iter = cpaObjects.iterator(); iter.hasNext();) {
        AdapterTypeMetaData adapterMetadata = (AdapterTypeMetaData)iter.next();

        // The metadata's adapter type becomes the Adapter name. For example, metadata with type
        // HTTP in the system namespace yields the same key that the PCK filter below compares
        // against.
        result.add(
          new Adapter(
            adapterMetadata.getAdapterNamespace(),
            adapterMetadata.getAdapterType()));

      } // end foreach adapter metadata object
    }
    catch (CPAException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Failed to read adapter metadata from CPA cache: " + e);
      AdminRuntimeException ex =
        new AdminRuntimeException("Failed to read adapter metadata from CPA cache", e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }

    // Special case - if the cache type is not PCK, remove the HTTP and IDoc adapters from the list

    if (!isPCK()) {
      // Removal matches by the TreeSet ordering, so only entries whose namespace and name equal
      // these pairs are dropped. A pair that is absent is simply ignored.
      result.remove(new Adapter("http://sap.com/xi/XI/System", "HTTP"));
      result.remove(new Adapter("http://sap.com/xi/XI/System", "IDoc"));
    }

    TRACE.exiting(SIGNATURE);

    return (Adapter[])result.toArray(new Adapter[0]);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAdapterRegistered(Adapter adapter) {

    final String SIGNATURE = "isAdapterRegistered(Adapter)";

    TRACE.entering(SIGNATURE, new Object[] {adapter});

    // Delegates to the synchronized lookup, so the answer reflects the map at that instant and may
    // change as soon as the lock is released.
    boolean result = getAdapterRegistration(adapter) != null;

    TRACE.exiting(SIGNATURE, new Boolean(result));

    return result;
  }

  /**
   * @return The singleton instance of this class
   */
  public static synchronized AdapterRegistryImpl getInstance() {
    // Callers receive null before startService has run or after stopService, and must handle that
    // case.
    final String SIGNATURE = "getInstance()";

    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, INSTANCE);
    return INSTANCE;
  }

  /**
   * Registers with the old <code>com.sap.aii.af.monitor.api.MonitorManager</code> API.<BR/>
   * Old-style client API monitoring will always return that the status of the queried
   * adapter is "unknown".
   */
  private void registerWithOldMonitoring(Adapter adapter) {
    final String SIGNATURE = "registerWithOldMonitoring(Adapter)";
    TRACE.entering(SIGNATURE, new Object[] {adapter});
    // Each registration installs a stub AdapterMonitor in the old API. Any MonitorException from
    // registerClient is reported as AdapterAlreadyRegisteredException. Because registerAdapter
    // calls this before storing its entry, such a failure leaves the adapter out of the map.
    try {
      MonitorManager.getInstance().registerClient(
        adapter.getAdapterName(),
        adapter.getAdapterNamespace(),
        new AdapterMonitorStub(adapter));
    }
    catch (MonitorException e) {
      TRACE.catching(SIGNATURE, e);
      AdapterAlreadyRegisteredException ee =
        new AdapterAlreadyRegisteredException(
          "The "
            + adapter
            + " adapter is already registered with the com.sap.aii.af.monitor.api.MonitorManager API");
      TRACE.throwing(SIGNATURE, ee);
      throw ee;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Removes the registration from the old <code>com.sap.aii.af.monitor.api.MonitorManager</code>
   * API.
   * 
   * @param adapter
   */
  private void unregisterFromOldMonitoring(Adapter adapter) {
    final String SIGNATURE = "unregisterFromOldMonitoring(Adapter)";
    TRACE.entering(SIGNATURE, new Object[] {adapter});
    try {
      // Called by unregisterAdapter before the CPA and monitoring cleanup. A failure here is
      // traced as a warning and swallowed so that the cleanup still runs.
      MonitorManager.getInstance().deregisterClient(
        adapter.getAdapterName(),
        adapter.getAdapterNamespace());
    }
    catch (MonitorException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE
        .warningT(
          SIGNATURE,
          "De-registration from com.sap.aii.af.monitor.api.MonitorManager API failed: "
            + e.toString());
    }
    TRACE.exiting(SIGNATURE);

  }

  /**
   * 
   * @return <code>true</code> if the current CPA cache type is the PCK one
   */
  private boolean isPCK() {
    // Compared by reference against the CacheType.PCK constant. getSupportedAdapters uses the
    // result to decide whether to drop the HTTP and IDoc entries.
    return CacheManager.getInstance().getCacheType() == CacheType.PCK;
  }

  /**
   * Local implementation of old client API monitoring: Return a status of
   * "Unknown" for all queries, with a note that adapter monitoring has moved.
   */
  private static class AdapterMonitorStub
           implements
              AdapterMonitor {

    /**
     * Only the adapter name is read from this field, to fill in the moved-monitoring message.
     */
    private Adapter adapter_;

    public AdapterMonitorStub(Adapter adapter) {
      adapter_ = adapter;
    }

    public AdapterStatus getStatus() {
      // Each call builds a fresh AdapterStatus with a single entry whose status is always
      // Status.Unknown. The heading and message are localized in English regardless of the caller,
      // with the adapter name substituted into the ADAPTER_MONITORING_MOVED text.
      return new AdapterStatus(new AdapterStatusData[] {new AdapterStatusData(
        LocalizationUtil.localizeString("NOTE", Locale.ENGLISH),
        Status.Unknown,
        LocalizationUtil.formatMessage(
          LocalizationUtil.localizeString("ADAPTER_MONITORING_MOVED", Locale.ENGLISH),
          new Object[] {adapter_.getAdapterName()},
          Locale.ENGLISH))});
    }
  }

  public void startService(ApplicationServiceContext serviceContext) {
    final String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] {serviceContext});
    // When the runtime class is AdapterRegistryImpl, this is the same lock that the static
    // synchronized getInstance uses, so start, stop and getInstance see a consistent INSTANCE. A
    // second start without a stop in between throws IllegalStateException.
    synchronized (getClass()) {
      if (INSTANCE != null) {
        throw new IllegalStateException("AdapterRegistryImpl already started");
      }

      INSTANCE = this;
    }
    TRACE.exiting(SIGNATURE);
  }

  public void stopService() {
    final String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);
    synchronized (getClass()) {
      // Stopping twice, or stopping before a start, throws. The registered adapters map is not
      // cleared here, so its entries stay with this object after INSTANCE is cleared.
      if (INSTANCE == null) {
        throw new IllegalStateException("No AdapterRegistryImpl instance running");
      }
      INSTANCE = null;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * {@inheritDoc}
   * 
   */
  public String getServiceName() {
    return "Adapter Registry";
  }
}
