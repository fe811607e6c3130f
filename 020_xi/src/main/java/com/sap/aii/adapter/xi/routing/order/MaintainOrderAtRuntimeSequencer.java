/*
 * Decides whether a fixed set of interface determinations qualifies for keeping their order at
 * runtime, and if so sorts them and marks messages for in-order delivery. The decision is made
 * once, on the first isActive call. It requires every determination, or every interface behind a
 * multi-mapping determination, to carry a positive sequence number.
 * getOrderedInterfaceDeterminationList sorts a copy with MaintainOrderAtRuntimeComparator, and
 * applySerializationToMessage turns ExactlyOnce messages into ExactlyOnceInOrder ones under this
 * instance's sequence id. Both public operations throw a RuntimeException when the set does not
 * qualify.
 */
package com.sap.aii.adapter.xi.routing.order;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaintainOrderAtRuntimeSequencer {
	private static final String VERSION_ID = "$Id: "
			+ "//tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/order/MaintainOrderAtRuntimeSequencer.java#1"
			+ " $";
	private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Stored by reference as passed in. The activation result is cached, so later changes to this
     * collection do not change isActive but do change the ordered list.
     */
    private final Collection<InterfaceDetermination> interfaceDetermination; 
    private boolean isActive;
    /**
     * Stays false until isActive has computed the result once; from then on the cached value is
     * returned without a new lookup.
     */
    private boolean isActiveCalculated = false;
    /**
     * Static, so it is built once when the class loads and reads the adapter properties only at
     * that time.
     */
    private static final SequenceIdGenerator sequenceIdGenerator = new SequenceIdGenerator();
    /**
     * Generated once per sequencer, so every message serialized through the same instance shares
     * one sequence id.
     */
    private final String sequenceId = sequenceIdGenerator.generate();

    public MaintainOrderAtRuntimeSequencer(Collection<InterfaceDetermination> interfaceDetermination) {
		this.interfaceDetermination = interfaceDetermination;
	}

	public boolean isActive() {
		if (!isActiveCalculated) {
			isActive = calculateActivation(interfaceDetermination);
			isActiveCalculated = true;
		}
		return isActive;
	}

	private boolean calculateActivation(
			Collection<InterfaceDetermination> interfaceDeterminationCollection) {
		boolean isMaintainOrderAtRuntime = false;
		// Any determination that fails the check sets the result to false and stops the loop. One
		// non-positive number, e.g. numbers 1, 0, 2, therefore makes the whole set inactive.
		if (interfaceDeterminationCollection.size() > 1) {
			for (InterfaceDetermination interfaceDetermination : interfaceDeterminationCollection) {
				if (interfaceDetermination.getMappingRequired() != InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
					if (interfaceDetermination.getSequenceNumber() > 0) {
						isMaintainOrderAtRuntime = true;
					} else { 
						isMaintainOrderAtRuntime = false;
						break; 
					}
				} else {
					isMaintainOrderAtRuntime = calculateActivationForMultiMapping(interfaceDetermination);
					if (!isMaintainOrderAtRuntime){
						break;
					}
				}
			}
		} else if (interfaceDeterminationCollection.size() == 1) {
			InterfaceDetermination interfaceDetermination = interfaceDeterminationCollection
					.iterator().next();
			if (interfaceDetermination.getMappingRequired() == InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
				isMaintainOrderAtRuntime = calculateActivationForMultiMapping(interfaceDetermination);
			} 
		}
		return isMaintainOrderAtRuntime;
	}
	
	private boolean calculateActivationForMultiMapping(
			InterfaceDetermination interfaceDetermination) {
		boolean isMaintainOrderAtRuntime = false;
		// A failed lookup counts as inactive rather than as an error. An empty interface
		// collection also leaves the result false, because the loop never runs.
		try {
			Collection<Interface> interfaceCollection = LookupManager
					.getInstance()
					.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE,
							new Object[] {interfaceDetermination.getAllInOneObjectId() , interfaceDetermination.getObjectId() });
			for (Interface intf : interfaceCollection) {
				if (intf.getSequenceNumber() > 0) {
					isMaintainOrderAtRuntime = true;
				} else { 
					isMaintainOrderAtRuntime = false;
					break; 
				}
			}
		} catch (CPAException e) {
			isMaintainOrderAtRuntime = false; 
		} 
		return isMaintainOrderAtRuntime;
	}	

	public List<InterfaceDetermination> getOrderedInterfaceDeterminationList() {
		final String SIGNATURE = "getOrderedInterfaceDeterminationList()";
		if (isActive()) {
			return orderInterfaceDeterminationCollection(interfaceDetermination);
		} else {
			TRACE
					.fatalT(
							SIGNATURE,
							"Maintain order at runtime feature is not active for the given interface determination configuration or the interface determination configuration is inconsistent. As a result interface determinations cannot be ordered");
			throw new RuntimeException(
							"Maintain order at runtime feature is not active for the given interface determination configuration"
							+ "or the interface determination configuration is inconsistent. As a result interface determinations cannot be ordered");
		}
	}

	private List<InterfaceDetermination> orderInterfaceDeterminationCollection(
			Collection<InterfaceDetermination> interfaceDeterminationCollection) {
		final String SIGNATURE = "orderInterfaceDeterminationCollection(Collection<InterfaceDetermination> interfaceDeterminationCollection)";
		TRACE.entering(SIGNATURE);
		// Sorting a new list leaves the stored collection untouched. Collections.sort is stable,
		// and any exception from the comparator propagates to the caller.
		List<InterfaceDetermination> orderedInterfaceDeterminationList = new ArrayList<>();
		orderedInterfaceDeterminationList.addAll(interfaceDeterminationCollection);
		Comparator<InterfaceDetermination> comparator = new MaintainOrderAtRuntimeComparator();
		Collections.sort(orderedInterfaceDeterminationList, comparator);
		return TRACE.exiting(SIGNATURE, orderedInterfaceDeterminationList); 
	}


	public void applySerializationToMessage(XIMessage message) throws InvalidParamException{
		final String SIGNATURE = "applySerializationToMessage(XIMessage message)";
		if (isActive()) {
			// Only ExactlyOnce is rewritten. An ExactlyOnceInOrder message without its own
			// sequence number passes unchanged, one with a positive number is rejected, and other
			// delivery semantics are left as they are.
			DeliverySemantics deliverySemantics = message.getDeliverySemantics();
			//if QoS is EO -> change QoS to EOIO on original message
			if (deliverySemantics.equals(DeliverySemantics.ExactlyOnce)){
				message.setSequenceId(sequenceId);
				message.setDeliverySemantics(DeliverySemantics.ExactlyOnceInOrder);
			} else if (deliverySemantics
                    .equals(DeliverySemantics.ExactlyOnceInOrder)) {
				if (message.getSequenceNumber() > 0) {
					TRACE
							.fatalT(
									SIGNATURE,
									"Maintain order at runtime for EOIO message with predefined sequence number not allowed");
					throw TRACE.throwing(SIGNATURE, new RuntimeException(
							"Maintain order at runtime for EOIO message with predefined sequence number not allowed"));
				}
			}
		} else {
			TRACE
					.fatalT(
							SIGNATURE,
							"Maintain order at runtime feature is not active for the given interface determination configuration or the interface determination configuration is inconsistent. As a result no serialization can be set to a message");
			throw new RuntimeException(
							"Maintain order at runtime feature is not active for the given interface determination configuration"
							+ "or the interface determination configuration is inconsistent.  As a result no serialization can be set to a message");
		}
	} 
}
