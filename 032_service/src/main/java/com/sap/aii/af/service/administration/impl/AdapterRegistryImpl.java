/*
 * Keeps the set of adapters registered at runtime and the callbacks each adapter supplied, keyed
 * by namespace and name. registerAdapter checks its arguments and sorts each callback into a slot
 * of an AdapterRegistration by its interface. It hooks lifecycle callbacks into the CPA cache and
 * adds monitoring status listeners when the adapter's capabilities ask for them. unregisterAdapter
 * undoes those hooks and drops the entry even if undoing one fails. startService and stopService
 * set and clear the static instance that getInstance returns, so that instance exists only between
 * those two calls.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdapterAlreadyRegisteredException;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCallbackDuplicateException;
import com.sap.aii.af.service.administration.api.AdapterCallbackUnknownException;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdapterRegistry;
import com.sap.aii.af.service.administration.api.AdapterRegistryExt;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.i18n.LocalizationCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelPauseCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.NativePayloadAccessCallback;
import com.sap.aii.af.service.administration.api.monitoring.message.MessageMonitoringCallBack;
import com.sap.aii.af.service.administration.impl.util.AdapterCapabilityUtil;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterRegistry;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CallbackController;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

/**
 * Serves four roles from one object: adapter-facing registration, the extended registry view, the
 * monitoring lookup of registrations, and a framework service that the container starts and stops.
 */
public class AdapterRegistryImpl
  implements AdapterRegistry, 
  AdapterRegistryExt, 
  MonitoringAdapterRegistry, 
  AdapterFrameworkService
{
  /**
   * This class is an implementation of the AdapterRegistry interface.
   */
	
  private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/AdapterRegistryImpl.java#1 $";

  /**
   * The tracer is built from the file identifier above, and every method in the class writes its
   * entry, exit and error records through it.
   */
  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Set only by startService and cleared only by stopService, both under a lock on the class, so
   * it is null before the first start and after a stop.
   */
  private static AdapterRegistryImpl INSTANCE; // singleton instance
  
  /**
   * Raw map from Adapter to AdapterRegistration; lookups build a fresh Adapter from namespace and
   * name, so they depend on Adapter comparing by value.
   */
  private HashMap registeredAdapters_;

  /**
   * Creates an empty registry; it is reachable through getInstance only after startService has
   * stored it.
   */
  public AdapterRegistryImpl()
  {
	this.registeredAdapters_ = new HashMap();
  }

  /**
   * Synchronized on the instance, so a registration cannot interleave with another registration,
   * an unregistration or a map read through the synchronized getters.
   */
  public synchronized void registerAdapter(String adapterNamespace, String adapterName, AdapterCapability[] capabilities, AdapterCallback[] callbacks)
    throws AdapterAlreadyRegisteredException, AdapterCapabilityMismatchException
  {
	final String SIGNATURE = "registerAdapter(String adapterNamespace, String adapterName, AdapterCapability[], AdapterCallback[])";
	if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
	  TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName, capabilities, callbacks});
	}
	
	// Check parameters
	if (adapterNamespace == null || adapterNamespace.length() == 0) {
	  // Empty and null are rejected alike, because the pair of namespace and name is the registry
	  // key.
	  String errorStr = "adapterNamespace parameter is null or empty string";
	  TRACE.errorT(SIGNATURE, errorStr);
	  IllegalArgumentException e = new IllegalArgumentException(errorStr);
	  TRACE.throwing(SIGNATURE, e);
	  throw e;
	}

	if (adapterName == null || adapterName.length() == 0) {
	  String errorStr = "adapterName parameter is null or empty string";
	  TRACE.errorT(SIGNATURE, errorStr);
	  IllegalArgumentException e = new IllegalArgumentException(errorStr);
	  TRACE.throwing(SIGNATURE, e);
	  throw e;
	}
	
	// An empty array passes this check; it yields a registration with no adapter-supplied
	// callbacks, and the status slot is filled further down.
	if (callbacks == null) {
	  String errorStr = "callbacks parameter is null";
	  TRACE.errorT(SIGNATURE, errorStr);
	  IllegalArgumentException e = new IllegalArgumentException(errorStr);
	  TRACE.throwing(SIGNATURE, e);
	  throw e;
	}

	// Unlike callbacks, capabilities may not be null; an adapter with no capabilities is expected
	// to pass the explicit NONE value.
	if (capabilities == null) {
	  String errorStr = "capabilities parameter is null. To specify that the adapter does not support any capabilities, pass AdapterCapability.NONE instead.";
	  TRACE.errorT(SIGNATURE, errorStr);
	  IllegalArgumentException e = new IllegalArgumentException(errorStr);
	  TRACE.throwing(SIGNATURE, e);
	  throw e;
	}
	
	// All elements are checked before any is used, so a null in a later position fails before any
	// CPA registration happens.
	for (int i = 0; i < callbacks.length; i++) {
	  if (callbacks[i] == null) {
	    String errorStr = "callbacks[" + i + "] is null";
	    TRACE.errorT(SIGNATURE, errorStr);
	    IllegalArgumentException e = new IllegalArgumentException(errorStr);
	    TRACE.throwing(SIGNATURE, e);
	    throw e;
	  }
	}

	// The lookup key is built before the duplicate check, so the same key object both tests and,
	// at the end, stores the entry.
	Adapter adapter = new Adapter(adapterNamespace, adapterName);

	// A second registration of the same namespace and name fails here; the earlier registration
	// stays untouched.
	if (isAdapterRegistered(adapter)) {
	  String errorStr = new StringBuffer().append("The adapter ").append(adapter).append(" has already been registered").toString();
	  TRACE.errorT(SIGNATURE, errorStr);
	  AdapterAlreadyRegisteredException e = new AdapterAlreadyRegisteredException(errorStr);
	  TRACE.throwing(SIGNATURE, e);
	  throw e;
	}
	
	// The registration starts with only the capabilities; the loop below fills in one callback
	// slot per interface.
	AdapterRegistration adapterRegistration = new AdapterRegistration(capabilities);
	
	// Assign each provided callback to the registration by its type
    boolean recognizedCallback;
	// The type checks below are separate ifs, not else-ifs, so one object that implements, say,
	// both ChannelStatusCallback and ChannelPauseCallback fills both slots. A second object of a
	// type whose slot is already filled throws the duplicate exception.
	for (int callback = 0; callback < callbacks.length; callback++) {
	  
	  // Reset for each element, so every element must match at least one known interface on its
	  // own.
	  recognizedCallback = false;
	  
	  // ChannelStatusCallback
	  if (callbacks[callback] instanceof ChannelStatusCallback) {
	    recognizedCallback = true; // the callback is a known type
	    if (adapterRegistration.getStatusCallback() != null) {
	      String errorStr = new StringBuffer().append("Multiple ChannelStatusCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getStatusCallback()).toString();
	      TRACE.errorT(SIGNATURE, errorStr);
	      AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
	      TRACE.throwing(SIGNATURE, e);
	      throw e;
	    } else {
	      adapterRegistration.setStatusCallback((ChannelStatusCallback)callbacks[callback]);
	    }
	  }
	  
	  // ChannelLifecycleCallback
	  if (callbacks[callback] instanceof ChannelLifecycleCallback) {
	    recognizedCallback = true; // the callback is a known type
	    if (adapterRegistration.getLifecycleCallbackProxy() != null) {
	      String errorStr = new StringBuffer().append("Multiple ChannelLifecycleCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getLifecycleCallbackProxy()).toString();
	      TRACE.errorT(SIGNATURE, errorStr);
	      AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
	      TRACE.throwing(SIGNATURE, e);
	      throw e;
	    } else {
	      // The adapter's lifecycle callback is wrapped in a proxy, and it is the proxy, not the
	      // adapter's object, that the CPA cache components receive and that unregisterAdapter
	      // later removes.
	      ChannelLifecycleCallbackProxy cpaCallback = new ChannelLifecycleCallbackProxy((ChannelLifecycleCallback)callbacks[callback]);
	      adapterRegistration.setLifecycleCallbackProxy(cpaCallback);
	      
	      // Register with the relevant modules of the CPA Cache
	      
	      // Cache notification system
	      try {
	        // Registers the proxy for cache notifications about this adapter's name and namespace;
	        // a CPAException becomes an unchecked AdminRuntimeException.
	        CallbackController.registerCallback(adapterName, adapterNamespace, cpaCallback);
	      } catch (CPAException e) {
	        TRACE.catching(SIGNATURE, e);
	        String errorStr = "Failed to register the ChannelLifecycleCallbackProxy with the CPA Cache CallbackController";
	        String errorTraceStr = new StringBuffer().append(errorStr).append(": ").append(e).toString();
	        TRACE.errorT(SIGNATURE, errorTraceStr);
	        AdminRuntimeException ae = new AdminRuntimeException(errorStr, e);
	        TRACE.throwing(SIGNATURE, ae);
	        throw ae;
	      }
	      
	      // Cache refresh
	      try {
            // Also registers the same proxy for cache refresh events, with the same conversion of
            // failures to AdminRuntimeException.
            UpdateCallbackManager.getInstance().registerCallback(cpaCallback);
          } catch (CPAException e) {
           TRACE.catching(SIGNATURE, e);
           String errorStr = "Failed to register the ChannelLifecycleCallbackProxy with the CPA Cache UpdateCallbackManager";
           String errorTraceStr = new StringBuffer().append(errorStr).append(": ").append(e).toString();
           TRACE.errorT(SIGNATURE, errorTraceStr);
           AdminRuntimeException ae = new AdminRuntimeException(errorStr, e);
           TRACE.throwing(SIGNATURE, ae);
           throw ae;
          }
	    }
	  }
	  
	  // LocalizationCallback
	  if (callbacks[callback] instanceof LocalizationCallback) {
        recognizedCallback = true; // the callback is a known type
        if (adapterRegistration.getLocalizationCallback() != null) {
          String errorStr = new StringBuffer().append("Multiple LocalizationCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getLocalizationCallback()).toString();
          TRACE.errorT(SIGNATURE, errorStr);
          AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        } else {
          adapterRegistration.setLocalizationCallback((LocalizationCallback)callbacks[callback]);
        }
      }
	  
	  // ChannelSelfTestCallback
	  if (callbacks[callback] instanceof ChannelSelfTestCallback) {
        recognizedCallback = true; // the callback is a known type
        if (adapterRegistration.getChannelSelfTestCallback() != null) {
          String errorStr = new StringBuffer().append("Multiple ChannelSelfTestCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getChannelSelfTestCallback()).toString();
          TRACE.errorT(SIGNATURE, errorStr);
          AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        } else {
          adapterRegistration.setChannelSelfTestCallback((ChannelSelfTestCallback)callbacks[callback]);
        }
      }
	  
	  // NativePayloadAccessCallback
	  if (callbacks[callback] instanceof NativePayloadAccessCallback) {
        recognizedCallback = true; // the callback is a known type
        if (adapterRegistration.getNativePayloadAccessCallback() != null) {
          String errorStr = new StringBuffer().append("Multiple NativePayloadAccessCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getNativePayloadAccessCallback()).toString();
          TRACE.errorT(SIGNATURE, errorStr);
          AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        } else {
          adapterRegistration.setNativePayloadAccessCallback((NativePayloadAccessCallback)callbacks[callback]);
        }
      }
	  
	  // ChannelPauseCallback
	  if (callbacks[callback] instanceof ChannelPauseCallback) {
        recognizedCallback = true; // the callback is a known type
        if (adapterRegistration.getChannelPauseCallback() != null) {
          String errorStr = new StringBuffer().append("Multiple ChannelPauseCallback instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getChannelPauseCallback()).toString();
          TRACE.errorT(SIGNATURE, errorStr);
          AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        } else {
          adapterRegistration.setChannelPauseCallback((ChannelPauseCallback)callbacks[callback]);
        }
      }
	  
	  // MessageMonitoringCallback
	  if (callbacks[callback] instanceof MessageMonitoringCallBack) {
        recognizedCallback = true; // the callback is a known type
        if (adapterRegistration.getMessageMonitoringCallback() != null) {
          String errorStr = new StringBuffer().append("Multiple MessageMonitoringCallBack instances were provided. Conflicting instances: ").append(callbacks[callback]).append(", ").append(adapterRegistration.getMessageMonitoringCallback()).toString();
          TRACE.errorT(SIGNATURE, errorStr);
          AdapterCallbackDuplicateException e = new AdapterCallbackDuplicateException(errorStr);
          TRACE.throwing(SIGNATURE, e);
          throw e;
        } else {
          adapterRegistration.setMessageMonitoringCallback((MessageMonitoringCallBack)callbacks[callback]);
        }
      }
      
      // Reached when none of the seven instanceof checks matched, for example a class that
      // implements only the base AdapterCallback interface.
      if (!recognizedCallback) {
        String errorStr = new StringBuffer().append("The callback implemented by the class ").append(callbacks[callback].getClass().getName()).append(" is not recognized as a known callback type").toString();
        TRACE.errorT(SIGNATURE, errorStr);
        AdapterCallbackUnknownException e = new AdapterCallbackUnknownException(errorStr);
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }
	}
	
	// Check that all capabilities are supported by the corresponding callbacks
	AdapterCapabilityUtil.checkInverseCapabilityConsistency(
	    capabilities, 
	    AdapterCapability.PUSH_CHANNEL_STATUS, 
	    adapterRegistration.getStatusCallback(), 
	    ChannelStatusCallback.class);
	
	// With the push channel status capability, the status slot is replaced by an internal listener
	// for this adapter, even if the adapter supplied its own status callback, and the listener is
	// added to the monitoring manager.
	if (AdapterCapabilityUtil.hasCapability(capabilities, AdapterCapability.PUSH_CHANNEL_STATUS)) {
	  MonitoringStatusListenerImpl statusListener = new MonitoringStatusListenerImpl(adapter);
	  adapterRegistration.setStatusCallback(statusListener);
	  MonitoringManagerImpl.getInstance().registerListener(statusListener);
    } else if (adapterRegistration.getStatusCallback() == null) {
      adapterRegistration.setStatusCallback(new NullChannelStatusCallbackImpl());
    }
	
	// Process status is served by an internal listener only when the adapter declares the push
	// process status capability; otherwise the process status slot is left as the registration was
	// built.
	if (AdapterCapabilityUtil.hasCapability(capabilities, AdapterCapability.PUSH_PROCESS_STATUS)) {
	  if (AdapterCapabilityUtil.hasCapability(capabilities, AdapterCapability.PUSH_CHANNEL_STATUS)) {
	    // With both push capabilities, the channel status listener created above is reused through
	    // the cast, so only one listener is registered with the monitoring manager.
	    // unregisterAdapter relies on this identity to release it only once.
	    adapterRegistration.setProcessStatusCallback((ProcessStatusCallback)adapterRegistration.getStatusCallback());
      } else {
        // With only process status push, a separate listener is created and registered, and
        // unregisterAdapter releases it separately.
        MonitoringStatusListenerImpl statusListener = new MonitoringStatusListenerImpl(adapter);
        adapterRegistration.setProcessStatusCallback(statusListener);
        MonitoringManagerImpl.getInstance().registerListener(statusListener);
      }
    }
	
	// The entry is stored only after every check and hook above has succeeded, so an exception
	// earlier leaves the map without this adapter.
	this.registeredAdapters_.put(adapter, adapterRegistration);
	// The registration summary is traced only at debug level, since it walks every slot of the
	// registration.
	if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	  TRACE.debugT(SIGNATURE, "Adapter {0} successfully registered to the AdapterRegistry. Registration summary follows...", new Object[]{adapter});
	  adapterRegistration.traceSummaryOnDebug(TRACE, SIGNATURE);
	}
	
	TRACE.exiting(SIGNATURE);
  }

  /**
   * Reverses registerAdapter under the same instance lock: it releases the CPA proxy and internal
   * status listeners, then removes the map entry.
   */
  public synchronized void unregisterAdapter(String adapterNamespace, String adapterName)
    throws AdapterNotRegisteredException
  {
	final String SIGNATURE = "unregisterAdapter(String adapterNamespace, String adapterName)";
    TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName});
    
    if (adapterNamespace == null || adapterNamespace.length() == 0) {
      String errorStr = "adapterNamespace parameter is null or empty string";
      TRACE.errorT(SIGNATURE, errorStr);
      IllegalArgumentException e = new IllegalArgumentException(errorStr);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    if (adapterName == null || adapterName.length() == 0) {
      String errorStr = "adapterName parameter is null or empty string";
      TRACE.errorT(SIGNATURE, errorStr);
      IllegalArgumentException e = new IllegalArgumentException(errorStr);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    // Built the same way as in registerAdapter, so an adapter is found by equal namespace and
    // name, not by the object used at registration.
    Adapter adapter = new Adapter(adapterNamespace, adapterName);
    
    if (registeredAdapters_.containsKey(adapter)) {
      // The registration is read through the synchronized getter, which re-enters the lock this
      // method already holds.
      AdapterRegistration callbacks = getAdapterRegistration(adapter);
      
      try {
        
        // Unregister with the CPA cache
        if (callbacks.getLifecycleCallbackProxy() != null) {
          ChannelLifecycleCallbackProxy proxy = callbacks.getLifecycleCallbackProxy();
          
          // Unregister from the notification system
          try {
            // Removal from notifications is attempted first; the finally block below still removes
            // the proxy from cache refresh when this step throws.
            CallbackController.removeCallback(adapterName, adapterNamespace, proxy);
          } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            String errorStr = "Failed to unregister the ChannelLifecycleCallbackProxy from the CPA Cache CallbackController";
            String errorTraceStr = new StringBuffer().append(errorStr).append(": ").append(e).toString();
            TRACE.errorT(SIGNATURE, errorTraceStr);
            AdminRuntimeException ae = new AdminRuntimeException(errorStr, e);
            TRACE.throwing(SIGNATURE, ae);
            throw ae;
          } finally {
            // Unregister from the cache
            try {
              // Runs whether or not the notification removal succeeded, so the proxy is not left
              // registered for cache refresh.
              UpdateCallbackManager.getInstance().removeCallback(proxy);
            } catch (CPACallbackException e) {
              TRACE.catching(SIGNATURE, e);
              String errorStr = "Failed to unregister the ChannelLifecycleCallbackProxy from the CPA Cache UpdateCallbackManager";
              String errorTraceStr = new StringBuffer().append(errorStr).append(": ").append(e).toString();
              TRACE.errorT(SIGNATURE, errorTraceStr);
              AdminRuntimeException ae = new AdminRuntimeException(errorStr, e);
              TRACE.throwing(SIGNATURE, ae);
              throw ae;
            }
          }
        }
        
        // Unregister the status listener, if it is the internal implementation
        if (callbacks.getStatusCallback() instanceof MonitoringStatusListenerImpl) {
          // Only listeners created by registerAdapter are released here; a null-object callback or
          // an adapter-supplied callback needs no release.
          MonitoringStatusListenerImpl statusListener = (MonitoringStatusListenerImpl)callbacks.getStatusCallback();
          try {
            // The listener's own unregister runs first, and the finally makes sure it is removed
            // from the monitoring manager even if that call throws.
            statusListener.unregister();
          } finally {
            MonitoringManagerImpl.getInstance().unregisterListener(statusListener);
          }
        }
        
        // For ProcessStatus callback, if it is different from the channel status callback
        if (callbacks.getProcessStatusCallback() instanceof MonitoringStatusListenerImpl &&
            callbacks.getStatusCallback() != callbacks.getProcessStatusCallback()) {
          // Handles the separate process status listener created when only process status push was
          // declared; the identity test above skips the shared case, which was already released.
          MonitoringStatusListenerImpl statusListener = (MonitoringStatusListenerImpl)callbacks.getProcessStatusCallback();
          try {
            statusListener.unregister();
          } finally {
            MonitoringManagerImpl.getInstance().unregisterListener(statusListener);
          }
        }

      } finally {
        // The entry is removed in a finally block, so a failure in any release step above still
        // leaves the adapter unregistered and free to register again.
        registeredAdapters_.remove(adapter);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, "Adapter {0} successfully removed from the AdapterRegistry.", new Object[]{adapter});
        }
      }
      
      TRACE.exiting(SIGNATURE);
    } else {
      // Unknown adapters are reported by a checked exception, while empty or null arguments are
      // reported as IllegalArgumentException above.
      String errorStr = new StringBuffer().append("The adapter ").append(adapter).append(" is not registered").toString();
      AdapterNotRegisteredException e = new AdapterNotRegisteredException(errorStr);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
  }
	
  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized AdapterRegistration getAdapterRegistration(Adapter adapter)
  {
    // Returns null for an adapter that is not registered and logs that case only at info level, so
    // callers must handle the null.
    final String SIGNATURE = "getAdapterRegistration(Adapter)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {adapter});
    }
    
    // The map holds only AdapterRegistration values, put by registerAdapter, so the cast cannot
    // fail.
    AdapterRegistration value = (AdapterRegistration)this.registeredAdapters_.get(adapter);
    
    if (value == null && TRACE.beLogged(Trace.SEVERITY_INFO)) {
      TRACE.infoT(SIGNATURE, "Adapter {0} is not registered", new Object[]{adapter});
    }

    TRACE.exiting(SIGNATURE, value);
    return value;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized Adapter[] getRegistetredAdapters()
  {
    final String SIGNATURE = "getRegistetredAdapters()";
    TRACE.entering(SIGNATURE);

    // Copies the keys into a new array under the lock, so callers get a snapshot that later
    // registrations do not change.
    Adapter[] registeredAdaptersArray = (Adapter[])this.registeredAdapters_.keySet().toArray(new Adapter[0]);

    return TRACE.exiting(SIGNATURE, registeredAdaptersArray);
  }

  /**
   * Lists adapter types that the CPA cache has metadata for, whether or not they are registered
   * here; it reads no registry state and so takes no lock.
   */
  public Adapter[] getSupportedAdapters() throws AdminRuntimeException {
    final String SIGNATURE = "getSupportedAdapters()";
    TRACE.entering(SIGNATURE);
    
    // A TreeSet removes duplicate namespace and type pairs from the metadata and returns them
    // sorted, which requires Adapter to be comparable.
    TreeSet result = new TreeSet();
    try
    {
      // Each metadata object contributes the pair of its namespace and adapter type; a
      // CPAException is turned into AdminRuntimeException.
      LinkedList cpaObjects = LookupManager.getInstance().getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);
      Iterator iter = cpaObjects.iterator();
      while (iter.hasNext()) {
    	 AdapterTypeMetaData adapterMetadata = (AdapterTypeMetaData)iter.next();
         result.add(new Adapter(adapterMetadata.getAdapterNamespace(), adapterMetadata.getAdapterType()));
      }
    } catch (CPAException e) {
      TRACE.catching(SIGNATURE, e);
      String errorStr = "Failed to read adapter metadata from CPA cache";
      String errorTraceStr = new StringBuffer().append(errorStr).append(": ").append(e).toString();
      TRACE.errorT(SIGNATURE, errorTraceStr);
      AdminRuntimeException ex = new AdminRuntimeException(errorStr, e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }

    // When the cache type is not PCK, three adapter types of the system namespace are taken out of
    // the result; in a PCK cache they are kept.
    if (!isPCK()) {
      result.remove(new Adapter("http://sap.com/xi/XI/System", "HTTP"));
      result.remove(new Adapter("http://sap.com/xi/XI/System", "IDoc"));
      result.remove(new Adapter("http://sap.com/xi/XI/System", "XI"));
    }
    
    // An empty metadata list gives an empty array, not null.
    Adapter[] resultArray = (Adapter[])result.toArray(new Adapter[0]);
    return TRACE.exiting(SIGNATURE, resultArray);    
  }

  /**
   * True only when the map holds a non-null registration for an equal Adapter; registerAdapter
   * calls it while holding the instance lock.
   */
  public boolean isAdapterRegistered(Adapter adapter)
  {
    final String SIGNATURE = "isAdapterRegistered(Adapter)";
    TRACE.entering(SIGNATURE, new Object[]{adapter});

    // The map never stores null values, so a get that returns non-null is the same as a key being
    // present.
    boolean result = this.registeredAdapters_.get(adapter) != null;

    return TRACE.exiting(SIGNATURE, Boolean.valueOf(result)).booleanValue();
  }

  /**
   * Gets the (only instance of) the AdapterRegistry.
   */
  public synchronized static AdapterRegistryImpl getInstance()
  {
    // Static synchronized, so it waits for the class lock and cannot return while startService or
    // stopService is changing the instance.
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);

    // Returns null if the service has not been started or has been stopped.
    return TRACE.exiting(SIGNATURE, INSTANCE);
  }
  
  /**
   * Checks if the CPA cache is of the PCK type.
   */
  private boolean isPCK() {
    // The PCK cache type decides whether getSupportedAdapters keeps the three system adapters.
    return CacheManager.getInstance().getCacheType() == CacheType.PCK;
  }

  @Override
  public void startService(ApplicationServiceContext serviceContext)
  {
    final String SIGNATURE = "startService(ApplicationServiceContext)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {serviceContext});
    }
    // The check and assignment happen under a lock on the runtime class, so two concurrent starts
    // cannot both succeed; a second start throws.
    synchronized(this.getClass()) {
      if (INSTANCE != null) {
        throw new IllegalStateException("AdapterRegistryImpl already started");
      } else {
        INSTANCE = this;
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  @Override
  public void stopService()
  {
    final String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);
    
    // Stopping clears only the static reference; the map of this object is not cleared, and a stop
    // without a running instance throws.
    synchronized(this.getClass()) {
      if (INSTANCE == null) {
        throw new IllegalStateException("No AdapterRegistryImpl instance running");
      } else {
        INSTANCE = null;
      }
    }

    TRACE.exiting(SIGNATURE);    
  }

  @Override
  public String getServiceName()
  {
    // Fixed display name that the framework uses for this service.
    return "Adapter Registry";
  }
}
