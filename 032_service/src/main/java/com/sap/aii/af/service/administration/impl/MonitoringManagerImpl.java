/*
 * Fans out channel and process status reports from adapters to a list of MonitoringStatusListener
 * instances kept in one lazily created shared instance. Every report overload funnels into one of
 * three full-signature methods: channel status by direction, channel status by channel array, or
 * process status. Each of those first uses checkAdapterRegistration to confirm that
 * AdapterRegistryImpl knows the adapter with the matching capability. It then takes a copied array
 * of listeners from getListeners and calls each in turn, logging and skipping any listener that
 * throws a RuntimeException. Listeners are added and removed under a lock on the list, and equal
 * listeners cannot be registered twice.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerListener;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringStatusListener;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextNativePayload;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.cpa.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Monitoring manager implementation, which locally registers MonitoringStatusListener instances for
 * which state changes are propagated. All state update methods in this class will call the
 * {@link MonitoringStatusListener} methods of the same signature for all registered listeners.
 * </p>
 * <p>
 * MonitoringManagerImpl is a singleton, use {@link #getInstance()} to get the instance running in
 * the same class loader.
 * </p>
 */
public class MonitoringManagerImpl implements MonitoringManager, MonitoringManagerListener {
  /**
   * Used only as the identifier handed to the Trace instance below.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/MonitoringManagerImpl.java#1 $";

  /** Reference to trace instance. */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Created lazily by getInstance and never reset, so all callers of getInstance share this one
   * object and its listener list.
   */
  private static MonitoringManagerImpl INSTANCE;

  /**
   * Raw list of MonitoringStatusListener objects; every read and write synchronizes on the list
   * object itself, so registration, removal and the copying in getListeners never interleave.
   */
  private List listeners_ = new ArrayList();


  /**
   * Private, so instances come only from getInstance.
   */
  private MonitoringManagerImpl() {
  }


  public static synchronized MonitoringManagerImpl getInstance() {
    final String SIGNATURE = "getInstance()";

    TRACE.entering(SIGNATURE);
    // The method is synchronized on the class, so two concurrent first calls cannot both see null
    // and create two instances with separate listener lists.
    if (INSTANCE == null) {
      INSTANCE = new MonitoringManagerImpl();
    }
    TRACE.exiting(SIGNATURE, INSTANCE);

    return INSTANCE;
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerListener#registerListener(MonitoringStatusListener)
   */
  public void registerListener(final MonitoringStatusListener listener)
      throws AdminRuntimeException {

    // Null is rejected before the lock is taken, so null never enters the list and every stored
    // listener can be called without a null check.
    if (listener == null) {
      throw new IllegalArgumentException("MonitoringStatusListener must not be null");
    }
    synchronized (listeners_) {
      // contains compares with equals, so a listener equal to one already registered is refused
      // just like the same object; a second entry would make it receive every report twice.
      if (listeners_.contains(listener)) {
        throw new AdminRuntimeException("Listener already registered");
      }

      listeners_.add(listener);
    }
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerListener#unregisterListener(MonitoringStatusListener)
   */
  public void unregisterListener(final MonitoringStatusListener listener)
      throws AdminRuntimeException {

    if (listener == null) {
      // Same null rule as registerListener, checked before the lock is taken.
      throw new IllegalArgumentException("MonitoringStatusListener must not be null");
    }
    synchronized (listeners_) {
      // remove drops the first equal element and returns false if there is none; because
      // registerListener admits no duplicates, one call removes the listener completely.
      if (!listeners_.remove(listener)) {
        throw new AdminRuntimeException("Listener not registered");
      }
    }
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, ChannelDirection, ChannelState, String)
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ChannelState state, final String details) {

    // Delegates with an empty parameter array, so the details text reaches listeners as the
    // message with no parameters.
    this.reportChannelStatus(adapterNamespace, adapterName, direction, state, details,
        new Object[0]);
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, Channel, ChannelState, String)
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final Channel channel, final ChannelState state, final String details) {

    // Wraps the single channel in a one-element array, adds an empty parameter array and goes
    // through the Channel[] variant, so the same registration check and notification apply; a call
    // with channel c ends up as channels {c} and messageParams {}.
    this.reportChannelStatus(adapterNamespace, adapterName, new Channel[] {
        channel
    }, state, details, new Object[0]);
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, Channel[], ChannelState, String)
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final Channel[] channels, final ChannelState state, final String details) {

    // Only adds the empty parameter array; the channel array is passed on unchanged.
    this.reportChannelStatus(adapterNamespace, adapterName, channels, state, details,
        new Object[0]);
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, ChannelDirection, ChannelState, String, Object[])
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ChannelState state, final String message,
      final Object[] messageParams) {

    final String SIGNATURE = "reportChannelStatus(String, String, ChannelDirection, "
        + "State, String, Object[])";
    // The guard avoids building the argument array for the entry trace when path tracing is off.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {
          adapterName, adapterNamespace, direction, state, message, messageParams
      });
    }

    // The capability check runs before any listener is called, so an adapter lacking
    // PUSH_CHANNEL_STATUS reaches no listener, and the exception is not caught in this method.
    checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_CHANNEL_STATUS);

    // Iterates over a copy, so listeners registered or removed during the loop affect only later
    // reports, and listener code runs without holding the list lock.
    final MonitoringStatusListener[] listeners = getListeners();

    for (int ii = 0; ii < listeners.length; ii++) {
      // Each listener call is wrapped separately: a RuntimeException from one is traced, the loop
      // continues with the next, and the caller never sees it. Errors and other throwables are not
      // caught here.
      try {
        listeners[ii].reportChannelStatus(adapterNamespace, adapterName, direction, state, message,
            messageParams);
      } catch (RuntimeException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Caught runtime exception while notifying MonitoringStatusListener "
            + listeners[ii] + " of state change: " + e.toString());
      }
    }

    // Exit is traced only on the normal path; a failed registration check leaves the method
    // without it.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting("reportChannelStatus(String, String, ChannelDirection, State, String, "
          + "Object[])");
    }
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, Channel, ChannelState, String, Object[])
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final Channel channel, final ChannelState state, final String message,
      final Object[] messageParams) {

    // Same one-element wrapping as the five-argument Channel overload, but keeps the caller's
    // message parameters.
    this.reportChannelStatus(adapterNamespace, adapterName, new Channel[] {
        channel
    }, state, message, messageParams);
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportChannelStatus(String,
   *      String, Channel[], ChannelState, String, Object[])
   */
  public void reportChannelStatus(final String adapterNamespace, final String adapterName,
      final Channel[] channels, final ChannelState state, final String message,
      final Object[] messageParams) {

    final String SIGNATURE = "reportChannelStatus(String, String, Channel[], State, String, "
        + "Object[])";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {
          adapterName, adapterNamespace, channels, state, message, messageParams
      });
    }

    // Same gate as the direction-based variant: registration and PUSH_CHANNEL_STATUS are checked
    // before any listener sees the report.
    checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_CHANNEL_STATUS);

    final MonitoringStatusListener[] listeners = getListeners();

    for (int ii = 0; ii < listeners.length; ii++) {
      try {
        // Every listener receives the same channel array object, exactly as the caller passed it.
        listeners[ii].reportChannelStatus(adapterNamespace, adapterName, channels, state, message,
            messageParams);
      } catch (RuntimeException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Caught runtime exception while notifying MonitoringStatusListener "
            + listeners[ii] + " of state change: " + e.toString());
      }
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting("reportChannelStatus(String, String, Channel[], State, String, Object[])");
    }
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportProcessStatus(String,
   *      String, ChannelDirection, ProcessState, String)
   */
  public void reportProcessStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ProcessState state, final String message)
      throws AdapterNotRegisteredException, AdapterCapabilityMismatchException {

    // Supplies both defaults: an empty parameter array and a fresh NullProcessContext, so
    // listeners get a non-null context whose getters all return null.
    reportProcessStatus(adapterNamespace, adapterName, direction, state, message, new Object[0],
        new NullProcessContext());
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportProcessStatus(String,
   *      String, ChannelDirection, ProcessState, String, ProcessContext)
   */
  public void reportProcessStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ProcessState state, final String message,
      final ProcessContext context) throws AdapterNotRegisteredException,
      AdapterCapabilityMismatchException {

    // Only the empty parameter array is added; the caller's context is passed through as given.
    reportProcessStatus(adapterNamespace, adapterName, direction, state, message, new Object[0],
        context);
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportProcessStatus(String,
   *      String, ChannelDirection, ProcessState, String, Object[])
   */
  public void reportProcessStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ProcessState state, final String message,
      final Object[] messageParams) throws AdapterNotRegisteredException,
      AdapterCapabilityMismatchException {

    // Adds a NullProcessContext as the default context and keeps the caller's parameters; a null
    // parameter array is replaced later by the full method.
    reportProcessStatus(adapterNamespace, adapterName, direction, state, message, messageParams,
        new NullProcessContext());
  }


  /**
   * @see com.sap.aii.af.service.administration.api.monitoring.MonitoringManager#reportProcessStatus(String,
   *      String, ChannelDirection, ProcessState, String, Object[], ProcessContext)
   */
  public void reportProcessStatus(final String adapterNamespace, final String adapterName,
      final ChannelDirection direction, final ProcessState state, final String message,
      final Object[] messageParams, final ProcessContext context) {

    final String SIGNATURE = "reportProcessStatus(String, String, ChannelDirection, "
        + "ProcessState, String, Object[], ProcessContext)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {
          adapterNamespace, adapterName, direction, state, message, messageParams, context
      });
    }

    final Object[] msgParams;

    // A null messageParams becomes an empty array, so listeners never receive null parameters from
    // this method; the entry trace above still records the original value.
    if (messageParams == null) {
      msgParams = new Object[0];
    } else {
      msgParams = messageParams;
    }

    // Process reports require PUSH_PROCESS_STATUS rather than PUSH_CHANNEL_STATUS, so an adapter
    // may be allowed one kind of report and refused the other.
    checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_PROCESS_STATUS);

    final MonitoringStatusListener[] listeners = getListeners();

    for (int ii = 0; ii < listeners.length; ii++) {
      try {
        // Message and context are passed unchanged; only the parameter array was normalized.
        listeners[ii].reportProcessStatus(adapterNamespace, adapterName, direction, state, message,
            msgParams, context);
      } catch (RuntimeException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Caught runtime exception while notifying MonitoringStatusListener "
            + listeners[ii] + " of state change: " + e.toString());
      }
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE
          .exiting("reportProcessStatus(String, String, ChannelDirection, ProcessState, String, "
              + "Object[], ProcessContext)");
    }
  }


  /**
   * Convenience implementation to use if no process context information is available.
   */
  private class NullProcessContext extends ProcessContextNativePayload {

    /**
     * As a non-static inner class, each instance holds a reference to the enclosing manager; the
     * defaulting overloads create a new one on every call.
     */
    public NullProcessContext() {
      super();
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextNativePayload#getNativePayloadId()
     */
    public String getNativePayloadId() {
      // All ten getters return null, so this context carries no payload, channel or message
      // metadata.
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextNativePayload#getNativePayloadName()
     */
    public String getNativePayloadName() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextNativePayload#getChannel()
     */
    public Channel getChannel() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getMessageId()
     */
    public String getMessageId() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getSenderParty()
     */
    public String getSenderParty() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getSenderService()
     */
    public String getSenderService() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getReceiverParty()
     */
    public String getReceiverParty() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getReceiverService()
     */
    public String getReceiverService() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getInterface()
     */
    public String getInterface() {
      return null;
    }


    /**
     * @see com.sap.aii.af.service.administration.api.monitoring.ProcessContextMessageMetaData#getInterfaceNamespace()
     */
    public String getInterfaceNamespace() {
      return null;
    }
  }


  /**
   * Gets the listeners registered with the object in a thread-safe way.
   * 
   * @return a copy of the listener array, created in a thread-safe manner
   */
  private MonitoringStatusListener[] getListeners() {
    final MonitoringStatusListener[] listeners;
    synchronized (listeners_) {
      // toArray with a zero-length typed array returns a new array of the exact size, so callers
      // get their own array that later list changes do not touch. An empty list gives an empty
      // array, and the report loops then notify nobody.
      listeners = (MonitoringStatusListener[]) listeners_.toArray(new MonitoringStatusListener[0]);
    }
    return listeners;
  }


  /**
   * Checks if the adapter is registered with the capability.
   * 
   * @param adapterName the adapter name
   * @param adapterNamespace the adapter namespace
   * @param capability the capability in question
   * @throws AdapterNotRegisteredException if the adapter base pair has not been registered in the
   *           {@link AdapterRegistry}
   * @throws AdapterCapabilityMismatchException if the adapter base pair has been registered in the
   *           {@link AdapterRegistry}, but not with the specified capability
   */
  private void checkAdapterRegistration(final String adapterName, final String adapterNamespace,
      final AdapterCapability capability) {

    final String SIGNATURE = "checkAdapterRegistration(String, String, AdapterCapability)";

    TRACE.entering(SIGNATURE, new Object[] {
        adapterName, adapterNamespace, capability
    });

    // The adapter key is built namespace first, and the lookup goes to the AdapterRegistryImpl
    // singleton.
    final Adapter adapter = new Adapter(adapterNamespace, adapterName);

    final AdapterRegistration registration = AdapterRegistryImpl.getInstance()
        .getAdapterRegistration(adapter);

    // A null registration means the namespace and name pair is unknown. This check comes first, so
    // an unregistered adapter always gets AdapterNotRegisteredException and never the capability
    // error.
    if (registration == null) {
      // The report overloads declare this exception and the capability exception, but this method
      // throws both without declaring them, so both must be unchecked exception types.
      final AdapterNotRegisteredException e = new AdapterNotRegisteredException("The adapter "
          + adapter + " needs to be registered with the AdapterRegistry before reporting "
          + "state changes");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // A registered adapter must also hold the specific capability the caller asked for, for
    // example PUSH_PROCESS_STATUS for process reports.
    if (!registration.hasCapability(capability)) {
      final AdapterCapabilityMismatchException e = new AdapterCapabilityMismatchException("The "
          + "adapter " + adapter + " needs to be registered with the capability " + capability
          + " before reporting state changes");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // Reached only when both checks pass; on failure the throw is traced instead.
    TRACE.exiting(SIGNATURE);
  }
}
