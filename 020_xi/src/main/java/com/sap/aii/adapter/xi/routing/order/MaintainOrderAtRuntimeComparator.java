/*
 * Orders interface determinations by sequence number for runtime ordering, and throws whenever two
 * of them cannot be placed strictly one before the other. compare handles the case where both
 * carry a positive number of their own. Otherwise compareWithInterfaceCollection replaces each
 * non-positive number by the range of sequence numbers of the Interface objects looked up through
 * LookupManager for that determination. A determination sorts first only if its number or whole
 * range lies entirely below the other's. Equal numbers and overlapping ranges end in a
 * RuntimeException after a fatal trace, which aborts any sort using this comparator.
 */
package com.sap.aii.adapter.xi.routing.order;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;

import java.util.Collection;
import java.util.Comparator;

public class MaintainOrderAtRuntimeComparator implements
		Comparator<InterfaceDetermination> {
	private static final String VERSION_ID = "$Id: "
			+ "//tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/order/MaintainOrderAtRuntimeComparator.java#1"
			+ " $";
	/**
	 * Shared by all instances and keyed by VERSION_ID; every failure path in this class writes a
	 * fatal trace through it before throwing.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	public int compare(InterfaceDetermination o1,
			InterfaceDetermination o2) {
		final String SIGNATURE = "compare(InterfaceDetermination o1, InterfaceDetermination o2)";
		// Positive numbers on both sides are compared as plain integers, e.g. 2 against 5 gives
		// -1. Two determinations with the same number, e.g. 3 and 3, cannot be ordered and raise
		// an exception instead of returning 0.
		if (o1.getSequenceNumber() > 0 && o2.getSequenceNumber() > 0) {
			if (o1.getSequenceNumber() < o2.getSequenceNumber()) {
				return -1;
			} else if (o1.getSequenceNumber() == o2.getSequenceNumber()) {
				TRACE
						.fatalT(
								SIGNATURE,
								"There are Interface Determinations with the sequence number {0} for one single receiver",
								new Object[] { o1.getSequenceNumber() });
				throw TRACE
						.throwing(
								SIGNATURE,
								new RuntimeException(
										"There are Interface Determinations with the sequence number "
												+ o1.getSequenceNumber()
												+ "for one single receiver"));
			} else {
				if (o1.getSequenceNumber() > o2.getSequenceNumber()) {
					return 1;
				} else {
					TRACE
							.fatalT(
									SIGNATURE,
									"Comparision of interface determination sequence numbers for ordering after maintain order at runtime split failed.");
					throw TRACE
							.throwing(
									SIGNATURE,
									new RuntimeException(
											"Comparision of interface determination sequence numbers for ordering after maintain order at runtime split failed."));
				}
			}
		} else {
			// At least one side has no positive number of its own, so the interfaces behind it
			// decide the order.
			return compareWithInterfaceCollection(o1, o2);
		}
	}

	private int compareWithInterfaceCollection(
			InterfaceDetermination o1, InterfaceDetermination o2) {
		final String SIGNATURE = "compareWithInterfaceCollection(InterfaceDetermination o1, InterfaceDetermination o2)";

		// Each branch treats a positive number as a one-point range and a non-positive one as the
		// range from lowest to highest interface number. Example: o1 with interfaces 1 and 2
		// against o2 with number 5 gives 2 < 5, so -1. Interfaces 3 and 6 against 5 fit neither
		// test and fall through to the exception.
		if (o1.getSequenceNumber() <= 0 && o2.getSequenceNumber() <= 0) {
			Collection<Interface> o1Interfaces = lookupInterfaces(o1);
			Collection<Interface> o2Interfaces = lookupInterfaces(o2);
			if (pickHighestSequenceNumber(o1Interfaces) < pickLowestSequenceNumber(o2Interfaces)) {
				return -1;
			} else if (pickLowestSequenceNumber(o1Interfaces) > pickHighestSequenceNumber(o2Interfaces)) {
				return 1;
			}
		} else if (o1.getSequenceNumber() <= 0 && o2.getSequenceNumber() > 0) {
			Collection<Interface> o1Interfaces = lookupInterfaces(o1);
			if (pickHighestSequenceNumber(o1Interfaces) < o2
					.getSequenceNumber()) {
				return -1;
			} else if (pickLowestSequenceNumber(o1Interfaces) > o2
					.getSequenceNumber()) {
				return 1;
			}
		} else if (o1.getSequenceNumber() > 0 && o2.getSequenceNumber() <= 0) {
			Collection<Interface> o2Interfaces = lookupInterfaces(o2);
			if (o1.getSequenceNumber() < pickLowestSequenceNumber(o2Interfaces)) {
				return -1;
			} else if (o1.getSequenceNumber() > pickHighestSequenceNumber(o2Interfaces)) {
				return 1;
			}
		}
		
		// overlapping sequence number ranges cannot be ordered
		TRACE
				.fatalT(
						SIGNATURE,
						"Comparision of interface determination sequence numbers for ordering after maintain order at runtime split failed.");
		throw TRACE
				.throwing(
						SIGNATURE,
						new RuntimeException(
								"Comparision of interface determination sequence numbers for ordering after maintain order at runtime split failed."));
	}

	/**
	 * Looks up the Interface objects by the partial key of all-in-one object id and object id. A
	 * CPAException becomes an unchecked RuntimeException so it can leave compare, which declares
	 * no checked exceptions.
	 */
	private Collection<Interface> lookupInterfaces(
			InterfaceDetermination o1) {
		final String SIGNATURE = "lookupInterfaces(InterfaceDetermination o1)";
		Collection<Interface> o1Interfaces;
		try {
			o1Interfaces = LookupManager
					.getInstance()
					.getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE,
							new Object[] { o1.getAllInOneObjectId() , o1.getObjectId() });
		} catch (CPAException e) {
			TRACE
					.fatalT(
							SIGNATURE,
							"Lookup of interface objects failed when ordering interface determinations in an multi-mapping scenario.");
			throw TRACE
					.throwing(
							SIGNATURE,
							new RuntimeException(
									"Lookup of interface objects failed when ordering interface determinations in an multi-mapping scenario."));
		}
		return o1Interfaces;
	}

	/**
	 * Returns Integer.MIN_VALUE for an empty collection, so a "highest below" test on an empty
	 * side succeeds against any bound above that value.
	 */
	private int pickHighestSequenceNumber(Collection<Interface> intfCollection) {
		int highestSequenceNumber = Integer.MIN_VALUE;

		for (Interface intf : intfCollection) {
			if (intf.getSequenceNumber() > highestSequenceNumber) {
				highestSequenceNumber = intf.getSequenceNumber();
			}
		}
		return highestSequenceNumber;
	}

	/**
	 * Returns Integer.MAX_VALUE for an empty collection, the counterpart sentinel to
	 * pickHighestSequenceNumber.
	 */
	private int pickLowestSequenceNumber(Collection<Interface> intfCollection) {
		int lowestSequenceNumber = Integer.MAX_VALUE;

		for (Interface intf : intfCollection) {
			if (intf.getSequenceNumber() < lowestSequenceNumber) {
				lowestSequenceNumber = intf.getSequenceNumber();
			}
		}
		return lowestSequenceNumber;
	}

}
