package com.sap.aii.af.service.cpa.impl.callback;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AlertConsumer;
import com.sap.aii.af.service.cpa.AlertRuleCallbackInterface;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectCallbackInterface;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The CallbackManager class is used by adapter framework components to dispatch events on changes
 * of CPA objects to registered callback handlers. Callback handlers become registered at the
 * CallbackManager by calling registerCallback. <br>
 */
public class CallbackManager {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/callback/CallbackManager.java#1 $";

	/** Trace */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Singleton */
	private static CallbackManager singleton = null;

	/**
	 * Data structure to register all callbacks. The key of this map is composed of the values AdapterType and
	 * AdapterTypeNamespace, whereas the value is composed of a collection of all registered
	 * callbacks (i.e. implementations of the interface CallbackInterface).
	 * 
	 * @see com.sap.aii.af.service.cpa.CallbackInterface
	 */

	private HashMap<String, LinkedList<CallbackInterface>> registeredCallbacks = null;
	
	/**
	 * List of all registered metadata callbacks.
	 */
	private static List<MetaDataCallbackInterface> metadataCallbacks = null; 

	/**
	 * List of all registered alert rule callbacks.
	 */
	private static List<AlertRuleCallbackInterface> alertRuleCallbacks = null;
	private CallbackContainer container;

	/**
	 * Callback type codes. The channel dispatch handles all three, while the metadata and alert
	 * rule dispatch act only on ADD and REMOVE.
	 */
	public static final int ADD = 1;
	public static final int MODIFY = 2;
	public static final int REMOVE = 3;

	/** Private default constructor */
	private CallbackManager() {
		final String SIGNATURE = "CallbackManager()";
		TRACE.entering(SIGNATURE);
		container = new CallbackContainer();
		registeredCallbacks = new HashMap<String, LinkedList<CallbackInterface>>();
		metadataCallbacks = new LinkedList<MetaDataCallbackInterface>();
		alertRuleCallbacks = new LinkedList<AlertRuleCallbackInterface>(); 
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get singleton instance
	 * 
	 * @return the only available instance of this class
	 */
	public static synchronized CallbackManager getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		if (singleton == null) {
			singleton = new CallbackManager();
		}
		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}

	/** Clears the metadata and alert rule callbacks; the singleton itself is kept. */
	public static synchronized void destroy() {
		final String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);
		TRACE.debugT(SIGNATURE, "Keeping the CallbackManager singleton during service restart to save the registered "
				+ "CallbackInterface implementations.");
		synchronized (metadataCallbacks) {
			metadataCallbacks.clear();
		}
		alertRuleCallbacks.clear();
		TRACE.exiting(SIGNATURE);
	}

	// Public Classic Callbacks
	/**
	 * Register callback for a specific adapter type and namespace combination.
	 * <p>
	 * This callback method is used for Classic Adapter mode. The callback
	 * methods will be invoked if channels for the adapter type and namespace
	 * combination are added/removed/modified.
	 * <p>
	 * Wildcard "*" can be used for adapter type or adapter type namespace if one wants to register
	 * for a callback if an arbitrary value is entered as adapter type and/or namespace in the CPA
	 * cache.
	 * 
	 * @param adapterType
	 *            Adapter for which a CallbackInterface implementation
	 *            should be registered.
	 * @param adapterNamespace
	 *            Namespace for which a CallbackInterface implementation
	 *            should be registered.
	 * @param callbackInterface
	 *            Corresponding implementation of the CallbackInterface.
	 * 
	 * @throws CPACallbackException
	 *             Registration failed
	 */
	public void registerCallback(String adapterType, String adapterNamespace, CallbackInterface callbackInterface)
			throws CPACallbackException {
		final String SIGNATURE = "registerCallback(String, String, CallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, callbackInterface });

		// Registration is stored under the combined schema key, so wildcard "*" registrations land
		// under their own key. They are reached by the four lookups in performChannelCallback.
		String adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey(adapterType, adapterNamespace);

		// The same callback may be added more than once for a key. It is then invoked once per
		// entry.
		synchronized (registeredCallbacks) {
			LinkedList<CallbackInterface> callbacks = getRegisteredCallbacks(adapterTypeCacheKey);

			if (callbacks != null) {
				callbacks.add(callbackInterface);
			} else {
				callbacks = new LinkedList<CallbackInterface>();
				callbacks.add(callbackInterface);
				registeredCallbacks.put(adapterTypeCacheKey, callbacks);
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Remove a specific callback for the adapter type, namespace combination from callback list.
	 * <p>
	 * This callback method is used for Classic Adapter mode. The callback
	 * methods will be invoked if channels for the adapter type and namespace
	 * combination are added/removed/modified.
	 * <p>
	 * Wildcard "*" can be used for adapter type or adapter type namespace if one wants to register
	 * for a callback if an arbitrary value is entered as adapter type and/or namespace in the CPA
	 * cache.
	 * 
	 * @param adapterType
	 *            Adapter for which a CallbackInterface implementation
	 *            should be removed
	 * @param adapterNamespace
	 *            Namespace for which a CallbackInterface implementation
	 *            should be removed.
	 * @param callbackInterface
	 *            Corresponding implementation of the CallbackInterface.
	 * 
	 * @throws CPACallbackException
	 *             Removal failed
	 */
	public void removeCallback(String adapterType, String adapterNamespace, CallbackInterface callbackInterface)
			throws CPACallbackException {
		final String SIGNATURE = "removeCallback(String, String, CallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace, callbackInterface });

		String adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey(adapterType, adapterNamespace);

		synchronized (registeredCallbacks) {
			LinkedList<CallbackInterface> callbacks = getRegisteredCallbacks(adapterTypeCacheKey);

			if (callbacks == null) {
				String error = "Could not remove callback, because no callback methods are registered for the "
						+ "given adapter type " + adapterTypeCacheKey;
				throw new CPACallbackException(error);
			}

			// LinkedList.remove drops only the first matching entry, so a callback registered
			// twice needs two removals.
			if (callbacks.contains(callbackInterface) == false) {
				String error = "Could not remove callback, because it is not registered for the given adapter type "
						+ adapterTypeCacheKey;
				throw new CPACallbackException(error);
			}

			callbacks.remove(callbackInterface);

			// Empty lists are removed so that callbackExists reports false for the key.
			if (callbacks.size() == 0) {
				registeredCallbacks.remove(adapterTypeCacheKey);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get registered callbacks for the passed adapter type/adapter namespace combination.
	 * 
	 * @param adapterTypeCacheKey
	 *            Adapter type/adapter namespace combination
	 * 
	 * @return Collection with all registered callback interfaces for the
	 *         passed adapter specification, <code>null</code> if no callback methods are registered for
	 *         adapter and namespace combination
	 */
	public LinkedList<CallbackInterface> getRegisteredCallbacks(String adapterTypeCacheKey) {
		LinkedList<CallbackInterface> callbacks = null;

		// The returned list is the live stored list, not a copy. Callers iterating it outside this
		// lock can race with register and remove.
		synchronized (registeredCallbacks) {
			if (callbackExists(adapterTypeCacheKey))
				callbacks = registeredCallbacks.get(adapterTypeCacheKey);
		}
		return callbacks;
	}

	/** Check if callback for given adapter type and namespace combination exists. */
	public boolean callbackExists(String adapterTypeCacheKey) {
		final String SIGNATURE = "callbackExists(String)";
		TRACE.entering(SIGNATURE, new Object[] { adapterTypeCacheKey });
		boolean exists = registeredCallbacks.containsKey(adapterTypeCacheKey);
		TRACE.exiting(SIGNATURE, new Boolean(exists));
		return exists;
	}

	/** Check if the given callback is registered for the given adapter type and namespace combination. */
	public boolean callbackExists(String adapterTypeCacheKey, CallbackInterface callbackInterface)
			throws CPACallbackException {
		final String SIGNATURE = "callbackExists(String, CallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[] { adapterTypeCacheKey, callbackInterface });

		boolean exists = false;

		if (callbackExists(adapterTypeCacheKey)) {
			LinkedList callbacks = registeredCallbacks.get(adapterTypeCacheKey);

			if (callbacks.contains(callbackInterface)) {
				exists = true;
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(exists));
		return exists;
	}

	/**
	 * Register an interface for callback invocation if alerts are added or removed
	 * 
	 * @param arci
	 *            the interface containing the callback methods
	 */
	public void registerAlertRuleCallbacks(AlertRuleCallbackInterface arci) {
		final String SIGNATURE = "registerAlertRuleCallbacks(AlertRuleCallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[]{ arci });
		
		synchronized (alertRuleCallbacks) {
			// Unlike metadata callbacks, an alert rule callback is kept at most once, as judged by
			// equals.
			if ( !alertRuleCallbacks.contains( arci )) {
				alertRuleCallbacks.add( arci );	
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Remove the callback interface
	 * 
	 * @param arci
	 *            the callback interface
	 */
	public void removeAlertRuleCallbacks(AlertRuleCallbackInterface arci) {
		final String SIGNATURE = "removeAlertRuleCallbacks(AlertRuleCallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[]{ arci });
		
		synchronized (alertRuleCallbacks) {
			// Removing an unregistered callback is silently ignored.
			alertRuleCallbacks.remove( arci );
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/** If callback exists for a channel, the callback methods will be invoked. */
	public void performChannelCallback(Object cpaObject, int callbackType) {
		final String SIGNATURE = "performChannelCallback(Object, int)";
		TRACE.entering(SIGNATURE, new Object[] { cpaObject, new Integer(callbackType) });

		// A non-Channel or null object returns here, so the null check below always passes.
		if (cpaObject instanceof Channel == false) {
			TRACE.exiting(SIGNATURE);
			return;
		}

		if (cpaObject != null) {
			String adapterType = ((Channel) cpaObject).getAdapterType();
			String adapterNamespace = ((Channel) cpaObject).getAdapterNamespace();

			// Callback for specific adapter type/adapter namespace combination
			String adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey(adapterType, adapterNamespace);
			executeCallbackForAdapterKey(adapterTypeCacheKey, cpaObject, callbackType);

			// Callback for arbitrary adapter type/specific adapter namespace
			// combination
			adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey("*", adapterNamespace);
			executeCallbackForAdapterKey(adapterTypeCacheKey, cpaObject, callbackType);

			// Callback for specific adapter type/arbitrary adapter namespace
			// combination
			adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey(adapterType, "*");
			executeCallbackForAdapterKey(adapterTypeCacheKey, cpaObject, callbackType);

			// Callback for arbitrary adapter type/arbitrary adapter namespace
			// combination
			adapterTypeCacheKey = SQLUtil.getAdapterTypeSchemaKey("*", "*");
			executeCallbackForAdapterKey(adapterTypeCacheKey, cpaObject, callbackType);

		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Receiver will be notified if a Channel is changed/added/removed.
	 * 
	 * @param adapterKey
	 *            Adapter Key
	 * @param cpaObject
	 *            Channel object
	 * @param callbackType
	 *            type of callback(add/modify/remove)
	 */
	private void executeCallbackForAdapterKey(String adapterKey, Object cpaObject, int callbackType) {
		final String SIGNATURE = "executeCallbackForAdapterKey(String, Object, int)";
		TRACE.entering(SIGNATURE, new Object[] { adapterKey, cpaObject, new Integer(callbackType) });

		// The list is looked up and copied under one lock, so the callbacks run on a snapshot.
		LinkedList callbacks;
		synchronized (registeredCallbacks) {
			callbacks = getRegisteredCallbacks(adapterKey);
			if (callbacks != null) {
				callbacks = new LinkedList(callbacks);
			}
		}

		if (callbacks != null) {

			Iterator iter = callbacks.iterator();

			while (iter.hasNext()) {
				CallbackInterface callbackInterface = (CallbackInterface) iter.next();

				// Each callback failure is traced and swallowed, so one failing callback never
				// stops the rest. A callbackType other than ADD, MODIFY or REMOVE invokes nothing
				// but still traces success.
				try {
					if (callbackType == ADD) {
						TRACE.debugT(SIGNATURE, "Trying to invoke callback method channelAdded.");
						callbackInterface.channelAdded((Channel) cpaObject);
					} else if (callbackType == MODIFY) {
						TRACE.debugT(SIGNATURE, "Trying to invoke callback method channelUpdated.");
						callbackInterface.channelUpdated((Channel) cpaObject);
					} else if (callbackType == REMOVE) {
						TRACE.debugT(SIGNATURE, "Trying to invoke callback method channelRemoved.");
						callbackInterface.channelRemoved((Channel) cpaObject);
					}

					TRACE.debugT(SIGNATURE, "Callback method returned successfully.");
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					String error = "Callback method failed. Reason: " + ex.getMessage();
					TRACE.warningT(SIGNATURE, error);
				}

			}
		} else {
			TRACE.debugT(SIGNATURE, "No callback methods registered for adapter type {0}.",
					new Object[] { adapterKey });
		}
		TRACE.exiting(SIGNATURE);
	}

	// Metadata Callbacks

	/**
	 * Register a metadata callback.
	 * <p>
	 * This callback method is used for Agentless Adapter mode. The callback
	 * methods will be invoked if AdapterTypeMetaData instances are added/removed.
	 * <p>
	 * 
	 * @param metadataCallback
	 *            Corresponding implementation of the MetaDataCallbackInterface.
	 * 
	 * @throws CPACallbackException
	 *             Registration failed
	 */
	public void registerMetadataCallback(MetaDataCallbackInterface metadataCallback) throws CPACallbackException {
		final String SIGNATURE = "registerMetadataCallback(MetaDataCallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[] { metadataCallback });

		if (metadataCallback == null) {
			CPACallbackException e = new CPACallbackException("Parameter metadataCallback was <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		synchronized (metadataCallbacks) {
			// Duplicates are not checked, so registering twice means two invocations per event.
			metadataCallbacks.add(metadataCallback);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Remove a metadata callback.
	 * <p>
	 * This callback method is used for Agentless Adapter mode. The callback
	 * methods will be invoked if AdapterTypeMetaData instances are added/removed.
	 * <p>
	 * 
	 * @param metadataCallback
	 *            Corresponding implementation of the MetaDataCallbackInterface.
	 * 
	 * @throws CPACallbackException
	 *             the given callback was <code>null</code>
	 */
	public void removeMetadataCallback(MetaDataCallbackInterface metadataCallback) throws CPACallbackException {
		final String SIGNATURE = "removeMetadataCallback(MetaDataCallbackInterface)";
		TRACE.entering(SIGNATURE, new Object[] { metadataCallback });

		if (metadataCallback == null) {
			CPACallbackException e = new CPACallbackException("Parameter metadataCallback was <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		synchronized (metadataCallbacks) {
			// Removes only one entry even if the callback was added more than once.
			if (metadataCallbacks.contains(metadataCallback)) {
				metadataCallbacks.remove(metadataCallback);
			} else {
				String debug = "The given MetaDataCallbackInterface implementation is not registered. No need to remove.";
				TRACE.debugT(SIGNATURE, debug);
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	
	

	/**
	 * Invoke 'metadataAdded' or 'beforeMetadataRemove' callback method of all
	 * registered callbacks.
	 * 
	 * @param metadata
	 *            AdapterTypeMetaData instance.
	 * @param callbackType
	 *            type of callback (add/remove).
	 */
	public void performMetadataCallback(AdapterTypeMetaData metadata, int callbackType) {
		final String SIGNATURE = "performMetadataCallback(AdapterTypeMetaData, int)";
		TRACE.entering(SIGNATURE, new Object[] { metadata, new Integer(callbackType) });

		// Iterates over a copy taken under the metadataCallbacks lock. Exceptions from one callback are caught so
		// the others still run. MODIFY and other types do nothing.
		Iterator<MetaDataCallbackInterface> iter;
		synchronized (metadataCallbacks) {
			iter = new LinkedList<MetaDataCallbackInterface>(metadataCallbacks).iterator();
		}

		while (iter.hasNext()) {
			MetaDataCallbackInterface metadataCallback = iter.next();

			try {
				if (callbackType == ADD) {
					TRACE.debugT(SIGNATURE, "Trying to invoke callback method channelAdded.");
					metadataCallback.metadataAdded(metadata);
				} else if (callbackType == REMOVE) {
					TRACE.debugT(SIGNATURE, "Trying to invoke callback method channelRemoved.");
					metadataCallback.beforeMetadataRemove(metadata);
				}

				TRACE.debugT(SIGNATURE, "Metadata callback method returned successfully.");
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Metadata callback method did not succeed. Reason: " + ex;
				TRACE.errorT(SIGNATURE, error);
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	// Party Callback

	public void registerForPartyEvent(String partyName, CPAObjectCallbackInterface callbackInterface)
			throws CPAException {
		// Party lookup by name uses the "ALTERNATIVE" cache region key, formatted as PARTY ":P="
		// name ";". The container is keyed by the party's object id, so a name must resolve in the
		// cache at registration time.
		String cacheSearchKey = CPAObjectType.PARTY.toString() + ":P=" + partyName + ";";
		Party party = (Party) CacheManager.getInstance().getCacheItemDataFromRegion(
				"ALTERNATIVE", cacheSearchKey);
		if (party == null)
			throw new CPAException("PartyName do not exist " + partyName);

		container.registerForPartEvent(party.getObjectId(), callbackInterface);
	}

	public void unregisterForPartyEvent(String partyName, CPAObjectCallbackInterface callbackInterface)
			throws CPAException {
		String cacheSearchKey = CPAObjectType.PARTY.toString() + ":P=" + partyName + ";";
		Party party = (Party) CacheManager.getInstance().getCacheItemDataFromRegion("ALTERNATIVE",
				cacheSearchKey);
		if (party == null)
			throw new CPAException("PartyName do not exist " + partyName);

		container.unregisterForPartEvent(party.getObjectId(), callbackInterface);
	}

	public void performPartyEventNotification(String partyId, int callbackType) throws CPAObjectNotFoundException,
			CPAException {
		container.performPartyEventNotification(partyId, callbackType);
	}

	/**
	 * Perform party callback if PartyIdentifier added to a party
	 * Perform party callback if Party refresh/added/removed 
	 * */
	public void checkAndPerformPartyNotification(CPAObject cpaObject, int callbackType)
			throws CPAObjectNotFoundException, CPAException {

		// A PARTY change notifies by its own id. A PARTY_IDENTIFIER change notifies the owning
		// party's handlers, resolved by name through the cache. Other object types are ignored.
		if (cpaObject.getObjectName().equals(CPAObjectType.PARTY.toString())) {
			performPartyEventNotification(cpaObject.getObjectId(), callbackType);
		} else if (cpaObject.getObjectName().equals(CPAObjectType.PARTY_IDENTIFIER.toString())) {
			String partyName = ((PartyIdentifier) cpaObject).getParty();
			String cacheSearchKey = CPAObjectType.PARTY.toString() + ":P=" + partyName + ";";
			Party party = (Party) CacheManager.getInstance().getCacheItemDataFromRegion(
					"ALTERNATIVE", cacheSearchKey);
			// An unknown party is ignored here, whereas registration throws in that case.
			if (party == null)
				return; // party not found in the cache
			performPartyEventNotification(party.getObjectId(), callbackType);
		}
	}

	/**
	 * Perform  the callback
	 * @param alertConsumer type used and created in the Alerting service
	 * @param callbackType to enter the correct callback method, add or remove
	 */
	public void performAlertRuleCallback(AlertConsumer alertConsumer,
			int callbackType) throws CPAObjectNotFoundException, CPAException {
		
		if( alertConsumer == null) {
			return;
		}
		// Unlike the channel and metadata dispatch, exceptions from an alert rule callback are not
		// caught. They abort the remaining callbacks and propagate to the caller. Iteration runs
		// over a copy taken under the list lock.
		List<AlertRuleCallbackInterface> callbacks;
		synchronized (alertRuleCallbacks) {
			callbacks = new LinkedList<AlertRuleCallbackInterface>(alertRuleCallbacks);
		}
		if( callbackType == ADD) {
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext();) {              
				AlertRuleCallbackInterface arc = (AlertRuleCallbackInterface) iterator.next();
				arc.alertRuleAdded( alertConsumer );
			}
			
		} else if( callbackType == REMOVE) {
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext();) {              
				AlertRuleCallbackInterface arc = (AlertRuleCallbackInterface) iterator.next();
				arc.alertRuleRemoved( alertConsumer );
			}			
		}
		
	}
}
