package com.sap.aii.af.service.cpa.impl.callback;

import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectCallbackInterface;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds the party event handlers, keyed by party object id.
 * The instance is kept in the CallbackManager singleton.
 */
public class CallbackContainer {
	
	/**
	 * Maps a party object id to its handler set. Each set is a TreeSet ordered by the comparator
	 * below, so duplicates are judged by that comparator and not by equals.
	 */
	Map<String,Set> callbackHandlersMap = new HashMap<String,Set>();
	
	
	synchronized void registerForPartEvent(String partyId,
			CPAObjectCallbackInterface callbackInterface) throws CPAException {

		Set handlerList = callbackHandlersMap.get(partyId);
		if(handlerList == null){
			// Ordering rule: handlers that implement Comparable use compareTo. Otherwise they use
			// identity, then toString. Two distinct handlers with equal toString count as one
			// entry.
			handlerList = new TreeSet<CPAObjectCallbackInterface>(
					new Comparator<CPAObjectCallbackInterface>() {
					public int compare(CPAObjectCallbackInterface o1, CPAObjectCallbackInterface o2) {
						if (o1 instanceof Comparable && o2 instanceof Comparable) {
							return ((Comparable) o1).compareTo(o2);
						}
						if (o1 == o2) {
							return 0;
						}
						return o1.toString().compareTo(o2.toString());
					}
				});
			callbackHandlersMap.put(partyId, handlerList);
		}
		// A duplicate registration for the same party throws instead of being ignored. The error
		// message resolves the party name when a lookup succeeds.
		if(handlerList.contains(callbackInterface))
			throw new CPAException("The Handler already registered for same Party "+getPartyNameForId(partyId));
		handlerList.add(callbackInterface);
	}

	synchronized void unregisterForPartEvent(String partyId,
			CPAObjectCallbackInterface callbackInterface) throws CPAException {

		Set handlerList = callbackHandlersMap.get(partyId);
		if(handlerList == null){
			throw new CPAException("No handlers registered for the party "+getPartyNameForId(partyId));
		}
		boolean removed = handlerList.remove(callbackInterface);
		if(removed == false){
			throw new CPAException("Handler not registered for the party "+getPartyNameForId(partyId));
		}
		// An empty set is dropped so that a later notification for this party takes the early
		// return.
		if(handlerList.size() == 0)
			callbackHandlersMap.remove(partyId);
		
	}

	/**
	 * Copies the handler set under the lock, then notifies outside it. Each handler gets the party freshly
	 * fetched from LookupManager, and callbackType is not passed on. A lookup failure propagates
	 * and stops the remaining handlers.
	 */
	void performPartyEventNotification(String partyId, int callbackType)
			throws CPAObjectNotFoundException, CPAException {

		List handlerList;
		synchronized (this) {
			Set handlerSet = callbackHandlersMap.get(partyId);
			if (handlerSet == null) {
				return; // No Handlers registered for this party
			}
			handlerList = new ArrayList(handlerSet);
		}

		Iterator iterator = handlerList.iterator();
		while (iterator.hasNext()) {
			CPAObjectCallbackInterface callbackIntf = (CPAObjectCallbackInterface) iterator.next();
			callbackIntf.objectRefreshed(LookupManager.getInstance()
					.getCPAObject(CPAObjectType.PARTY, partyId));
		}
	}

	/**
	 * Used only for error messages. It returns the party id itself when the lookup throws or
	 * yields no party.
	 */
	private String getPartyNameForId(String partyId) {
		String partyName = partyId;
		Party party = null;
		try {
			party = LookupManager.getInstance().getCPAObject(
					CPAObjectType.PARTY, partyId);
		} catch (CPAObjectNotFoundException e) {
			// fall back to the party id
		} catch (CPAException e) {
			// fall back to the party id
		}
		if (party != null) partyName = party.getParty();
		return partyName;		
	}
}
