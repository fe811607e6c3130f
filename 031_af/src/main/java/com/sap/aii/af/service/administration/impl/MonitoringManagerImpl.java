package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterCapabilityMismatchException;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;

import java.util.ArrayList;
import java.util.List;

/**
 * Class <code>MonitoringManagerImpl</code> implements a monitoring manager 
 * administration interface. It is used for pushing channel and process status
 * information to the registered listeners.
 * 
 */
public class MonitoringManagerImpl implements MonitoringManager {

	/** store version id **/
	private final static String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/MonitoringManagerImpl.java#1 $";
	/** create trace instance for this class */
	private final static Trace TRACE = new Trace(VERSION_ID);
	/* singleton instance */
	private static MonitoringManagerImpl INSTANCE;

	/** listener list */
	private List listeners_ = new ArrayList();


	/**
	 * Getter for singleton instance
	 * @return MonitoringManagerImpl instance
	 */
	public static synchronized MonitoringManagerImpl getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		
		// Lazy singleton creation; the synchronized getter keeps two threads from building
		// separate instances and listener lists.
		if (INSTANCE == null) {
			INSTANCE = new MonitoringManagerImpl();
		}
		
		TRACE.exiting(SIGNATURE, INSTANCE);
		return INSTANCE;
	}
	

	/**
	 * Construct a monitoring manager instance
	 */
	private MonitoringManagerImpl() {
		
	}
	
	
	/**
	 * Registers specified <code>listener</code> for receiving status notifications.
	 * 
	 * @param listener listener to register
	 * @exception AdminRuntimeException thrown if <code>listener</code> is already registered.
	 */
	public void registerListener(MonitoringStatusListener listener) throws AdminRuntimeException {
		// Null is rejected up front so the list never holds null and notification loops need no
		// null check.
		if (listener == null) {
			throw new IllegalArgumentException("MonitoringStatusListener must not be null");
		}
		
		// All access to listeners_ locks the list itself, which getListeners also relies on.
		synchronized (listeners_) {
			// Duplicates are refused, so each listener gets each report once; contains uses
			// equals.
			if (listeners_.contains(listener)) {
				throw new AdminRuntimeException("Listener already registered");
			}
			
			listeners_.add(listener);
		}
	}

	
	/**
	 * Unregisters specified <code>listener</code> from receiving status notifications.
	 * 
	 * @param listener listener to unregister
	 * @exception AdminRuntimeException thrown if <code>listener</code> is not registered.
	 */
	public void unregisterListener(MonitoringStatusListener listener) throws AdminRuntimeException {
		if (listener == null) {
			throw new IllegalArgumentException("MonitoringStatusListener must not be null");
		}
		
		synchronized (listeners_) {
			// remove reports whether the listener was present, so one call both removes and
			// detects an unknown listener.
			if (!listeners_.remove(listener)) {
				throw new AdminRuntimeException("Listener not registered");
			}
		}
	}
	

	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param direction channel direction
	 * @param state channel state
	 * @param message message associated with channel status
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		ChannelDirection direction,
		ChannelState state,
		String message)
	{
		// Delegates with an empty parameter array so listeners never receive null messageParams.
		reportChannelStatus(adapterNamespace, adapterName, direction, state, message, new Object[] {});
	}


	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param channel channel whose status is reported
	 * @param state channel state
	 * @param message message associated with channel status
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		Channel channel,
		ChannelState state,
		String message)
	{
		// The single channel is wrapped in a one-element array and routed through the Channel[]
		// overload.
		reportChannelStatus(adapterNamespace, adapterName, new Channel[] { channel }, state, message, new Object[] {});
	}


	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param channels channels whose status is reported
	 * @param state channel state
	 * @param message message associated with channel status
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		Channel[] channels,
		ChannelState state,
		String message)
	{
		reportChannelStatus(adapterNamespace, adapterName, channels, state, message, new Object[] {});
	}


	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param direction channel direction
	 * @param state channel state
	 * @param message message associated with channel status
	 * @param messageParams message parameters
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		ChannelDirection direction,
		ChannelState state,
		String message,
		Object[] messageParams)
	{
		final String SIGNATURE = "reportChannelStatus(String, String, ChannelDirection, State, String, Object[])";
		TRACE.entering(SIGNATURE, new Object[] { adapterName, adapterNamespace, direction, state, message, messageParams });

		// Throws AdapterNotRegisteredException or AdapterCapabilityMismatchException before any
		// listener is called, so an adapter without PUSH_CHANNEL_STATUS reaches no listener.
		checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_CHANNEL_STATUS);

		// retrieve current listeners
		MonitoringStatusListener[] listeners = getListeners();

		// Listeners are called on a snapshot, so a listener may register or unregister during the
		// callback without a ConcurrentModificationException or deadlock on listeners_.
		for (int ii=0; ii<listeners.length; ii++) {
			try {
				listeners[ii].reportChannelStatus(adapterNamespace, adapterName, direction, state, message, messageParams); 
			}
			catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
					"Caught runtime exception while notifying MonitoringStatusListener " + listeners[ii] + " of state change: " + e.toString());
			}
		}

		TRACE.exiting(SIGNATURE);
	}


	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param channel channel whose status is reported
	 * @param state channel state
	 * @param message message associated with channel status
	 * @param messageParams message parameters
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		Channel channel,
		ChannelState state,
		String message,
		Object[] messageParams)
	{
		reportChannelStatus(adapterNamespace, adapterName, new Channel[] {channel}, state, message, messageParams);
	}
	

	/**
	 * Reports the channel status for the specified channels. The message provided must be
	 * localized default Locale. If a customer message exists, then it will be displayed in the 
	 * Channel Status, and it must be localized for the default Locale. The AdapterRegistry does
	 * not perform any localization.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param channels channels whose status is reported
	 * @param state channel state
	 * @param message message associated with channel status
	 * @param messageParams message parameters
	 */
	public void reportChannelStatus(
		String adapterNamespace,
		String adapterName,
		Channel[] channels,
		ChannelState state,
		String message,
		Object[] messageParams)
	{
		final String SIGNATURE = "reportChannelStatus(String, String, Channel[], State, String, Object[])";
		TRACE.entering(SIGNATURE, new Object[] { adapterName, adapterNamespace, channels, state, message, messageParams });

		// Same registration and capability check as the direction overload.
		checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_CHANNEL_STATUS);

		// retrieve current listeners
		MonitoringStatusListener[] listeners = getListeners();

		for (int ii=0; ii<listeners.length; ii++) {
			try {
				listeners[ii].reportChannelStatus(adapterNamespace, adapterName, channels, state, message, messageParams); 
			}
			catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
					"Caught runtime exception while notifying MonitoringStatusListener " + listeners[ii] + " of state change: " + e.toString());
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	

	/**
	 * Reports the current state of the adapter. A message is provided in order to be able
	 * to provide more information than what can be interpreted from the current state.
	 * <p>
	 * <b>Note:</b> 
	 * This method is used only for report state without providing the context information.
	 * </p>
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param direction channel direction
	 * @param state current adapter state
	 * @param message message to be reported
	 * @exception AdapterNotRegisteredException thrown when the adapter is not registered
	 * @exception AdapterCapabilityMismatchException thrown when the adapter does not have the proper capability
	 * @see AdapterCapability
	 */
	public void reportProcessStatus(
		String adapterNamespace,
		String adapterName,
		ChannelDirection direction,
		com.sap.aii.af.service.administration.api.monitoring.ProcessState state,
		String message) 
	throws AdapterNotRegisteredException, AdapterCapabilityMismatchException
	{
		// Callers without context get a NullProcessContext, so listeners receive a non-null
		// context whose getters all return null.
		reportProcessStatus(adapterNamespace, adapterName, direction, state, message, new Object[] {}, new NullProcessContext());
	}
	

	/**
	 * Reports the current state of the adapter. A message is provided
	 * in order to be able to provide more information than what can
	 * be interpreted from the current state.
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param direction channel direction
	 * @param state current adapter state
	 * @param message message to be reported
	 * @param context adapter context information
	 * @exception AdapterNotRegisteredException thrown when the adapter is not registered
	 * @exception AdapterCapabilityMismatchException thrown when the adapter does not have the proper capability
	 */
	public void reportProcessStatus(
			String adapterNamespace,
			String adapterName,
			ChannelDirection direction,
			com.sap.aii.af.service.administration.api.monitoring.ProcessState state,
			String message,
			ProcessContext context) 
			throws AdapterNotRegisteredException, AdapterCapabilityMismatchException
	{
		reportProcessStatus(adapterNamespace, adapterName, direction, state, message, new Object[] {}, context);
	}


	/**
	 * Reports the current state of the adapter. A message is provided in order to be able
	 * to provide more information than what can be interpreted from the current state.
	 * <p>
	 * <b>Note:</b> 
	 * This method is used only for report state without providing the context information.
	 * </p>
	 * 
	 * @param adapterNamespace adapter's namespace
	 * @param adapterName adapter's name
	 * @param direction channel direction
	 * @param state current adapter state
	 * @param message message to be reported
	 * @param messageParams message parameters
	 * @exception AdapterNotRegisteredException thrown when the adapter is not registered
	 * @exception AdapterCapabilityMismatchException thrown when the adapter does not have the proper capability
	 * @see AdapterCapability
	 */
	public void reportProcessStatus(
		String adapterNamespace,
		String adapterName,
		ChannelDirection direction,
		com.sap.aii.af.service.administration.api.monitoring.ProcessState state,
		String message,
		Object[] messageParams) 
		throws AdapterNotRegisteredException, AdapterCapabilityMismatchException
	{
		reportProcessStatus(adapterNamespace, adapterName, direction, state, message, messageParams, new NullProcessContext());
	}


	/**
	  * Reports the current state of the adapter. A message is provided
	  * in order to be able to provide more information than what can
	  * be interpreted from the current state.
	  * 
	  * @param adapterNamespace adapter's namespace
	  * @param adapterName adapter's name
	  * @param direction channel direction
	  * @param state current adapter state
	  * @param message message to be reported
	  * @param messageParams message parameters
	  * @param context adapter context information
	  */
	public void reportProcessStatus(
		String adapterNamespace,
		String adapterName,
		ChannelDirection direction,
		com.sap.aii.af.service.administration.api.monitoring.ProcessState state,
		String message,
		Object[] messageParams,
		ProcessContext context)
	{
		final String SIGNATURE = "reportProcessStatus(String, String, ChannelDirection, ProcessState, String, Object[], ProcessContext)";
		TRACE.entering(SIGNATURE, new Object[] { adapterNamespace, adapterName, direction, state, message, messageParams, context });

		// Process status needs PUSH_PROCESS_STATUS, a different capability from channel status.
		checkAdapterRegistration(adapterName, adapterNamespace, AdapterCapability.PUSH_PROCESS_STATUS);

		// retrieve current listeners
		MonitoringStatusListener[] listeners = getListeners();

		// Same snapshot-and-isolate loop as for channel status: one failing listener does not stop
		// the rest.
		for (int ii=0; ii<listeners.length; ii++) {
			try {
				listeners[ii].reportProcessStatus(adapterNamespace, adapterName, direction, state, message, messageParams, context); 
			}
			catch (RuntimeException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
					"Caught runtime exception while notifying MonitoringStatusListener " + listeners[ii] + " of state change: " + e.toString());
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * Adapter context information not being used. 
	 */
	private class NullProcessContext extends ProcessContext {

		public Channel getChannel() {
			return null;
		}

		public String getMessageId() {
			return null;
		}

		public String getSenderParty() {
			return null;
		}

		public String getSenderService() {
			return null;
		}

		public String getReceiverParty() {
			return null;
		}

		public String getReceiverService() {
			return null;
		}

		public String getInterface() {
			return null;
		}

		public String getInterfaceNamespace() {
			return null;
		}
		
	}
	

	/*
	The next listener notification code uses the synch-listeners-while-copying pattern.
	*/
	
	private MonitoringStatusListener[] getListeners() {
		// The lock is held only while copying, so listener callbacks run without it and cannot
		// block register or unregister.
		MonitoringStatusListener[] listeners;

		synchronized (listeners_) {
			// With no listeners this returns an empty array, and the report loops do nothing.
			listeners = (MonitoringStatusListener[])
			listeners_.toArray(new MonitoringStatusListener[0]);
		}

		return listeners;
	}


	/**
	 * Throws the runtime exceptions AdapterNotRegisteredException or
	 * AdapterCapabilityMismatchException; it returns normally only for a registered adapter that
	 * has the capability.
	 */
	private void checkAdapterRegistration(String adapterName, String adapterNamespace, AdapterCapability capability) {
		final String SIGNATURE = "checkAdapterRegistration(String, String, AdapterCapability)";
		TRACE.entering(SIGNATURE, new Object[] { adapterName, adapterNamespace, capability });
		
		// get adapter information
		Adapter adapter = new Adapter(adapterNamespace, adapterName);
		// The lookup uses a new Adapter built from namespace and name, so it relies on Adapter's
		// equality over those two values.
		AdapterRegistration registration = AdapterRegistryImpl.getInstance().getAdapterRegistration(adapter);
		
		if (registration == null) {
			AdapterNotRegisteredException e = new AdapterNotRegisteredException(
					"The adapter " + adapter + " needs to be registered with the AdapterRegistry before reporting state changes");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		
		// check capability
		if (!registration.hasCapability(capability)) {
			AdapterCapabilityMismatchException e = new AdapterCapabilityMismatchException(
					"The adapter " + adapter + " needs to be registered with the capability " + capability + " before reporting state changes");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		TRACE.exiting(SIGNATURE);
	}
}
