/*
 * Gives split interfaces of an interface determination by zero-based index. The constructor
 * fetches every interface for the determination through an InterfaceLookup, sorts them by
 * interface position and keeps that list. Each later getSplitInterfaceByIndex call reads only that
 * stored list, so later configuration changes are not seen by an existing instance. Any lookup
 * failure is wrapped in a MappingException, so a failed lookup makes construction fail.
 */
package com.sap.aii.adapter.xi.mapping;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.mapping.MappingException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBasedInterfaceCorrelator {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/mapping/IndexBasedInterfaceCorrelator.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private InterfaceLookup interfaceLookup = null;
    private InterfaceDetermination interfaceDetermination = null;
    /**
     * Filled once by the constructor and sorted ascending by interface position;
     * getSplitInterfaceByIndex only reads it.
     */
    private List<Interface> orderedListOfInterfaces = null;

    public IndexBasedInterfaceCorrelator(
            InterfaceDetermination pInterfaceDetermination)
            throws MappingException {
        // Uses the lookup backed by LookupManager.
        this(pInterfaceDetermination, new CPAInterfaceLookup());
    }

    /**
     * Lets another InterfaceLookup be supplied. Both fields must be set before the list is built,
     * because the retrieval reads them.
     */
    protected IndexBasedInterfaceCorrelator(
            InterfaceDetermination pInterfaceDetermination,
            InterfaceLookup pInterfaceLookup) throws MappingException {
        this.interfaceDetermination = pInterfaceDetermination;
        this.interfaceLookup = pInterfaceLookup;
        this.orderedListOfInterfaces = retrieveOrderedListOfSplitInterfaces();
    }

    public Interface getSplitInterfaceByIndex(int pIndex)
            throws MappingException {
        String SIGNATURE = "getSplitInterfaceByIndex(int)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(pIndex) });
        }
        // Valid indexes run from 0 to size minus 1. With three interfaces, 0, 1 and 2 succeed and
        // 3 or -1 throws.
        if ((pIndex < 0) || (pIndex >= this.orderedListOfInterfaces.size())) {
            TRACE.errorT(
                    SIGNATURE,
                    "Index value of {0} not covered by ordered list of interfaces with length {1}",
                    new Object[] { Integer.valueOf(pIndex),
                            Integer.valueOf(this.orderedListOfInterfaces
                                    .size()) });
            throw TRACE.throwing(SIGNATURE,
                    new MappingException(
                            "Requested index value not covered by interface configuration"));
        }
        // The index selects a slot in the sorted list, not a position value. Positions 1, 5 and 9
        // are reached with indexes 0, 1 and 2.
        Interface requestedInterface = this.orderedListOfInterfaces
                .get(pIndex);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            return TRACE.exiting(SIGNATURE, requestedInterface);
        }
        return requestedInterface;
    }

    private List<Interface> retrieveOrderedListOfSplitInterfaces()
            throws MappingException {
        String SIGNATURE = "retrieveOrderedListOfSplitInterfaces()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        // Copies the lookup result into an ArrayList so it can be sorted without touching the
        // collection the lookup returned.
        List<Interface> orderedListOfInterfaces = new ArrayList(
                lookupInterfacesForInterfaceDetermination());
        // Collections.sort is stable, so interfaces with equal positions keep the order the lookup
        // gave. Positions 2, 0, 1 become 0, 1, 2.
        Collections.sort(orderedListOfInterfaces,
                new Comparator<Interface>() {
                    public int compare(Interface pInterface1, Interface pInterface2) {
                        return Integer
                                .valueOf(pInterface1.getInterfacePosition())
                                .compareTo(Integer.valueOf(pInterface2
                                        .getInterfacePosition()));
                    }
                });
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            return (List) TRACE.exiting(SIGNATURE, orderedListOfInterfaces);
        }
        return orderedListOfInterfaces;
    }

    private Collection<Interface> lookupInterfacesForInterfaceDetermination()
            throws MappingException {
        String SIGNATURE = "lookupInterfacesForInterfaceDetermination()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        Collection<Interface> splitInterfaces = null;
        try {
            // Catches any exception from the lookup, logs the determination's object id and
            // rethrows it wrapped with the cause kept.
            splitInterfaces = this.interfaceLookup
                    .lookupInterfaces(this.interfaceDetermination);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(
                    SIGNATURE,
                    "Failed to lookup interface objects for interface determination "
                            + this.interfaceDetermination.getObjectId(), ex);
            throw new MappingException(
                    "Unable to retrieve split interfaces.", ex);
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            return (Collection) TRACE.exiting(SIGNATURE, splitInterfaces);
        }
        return splitInterfaces;
    }

    static class CPAInterfaceLookup implements
            IndexBasedInterfaceCorrelator.InterfaceLookup {
        public Collection<Interface> lookupInterfaces(
                InterfaceDetermination pInterfaceDetermination)
                throws Exception {
            // Queries interface objects by a partial key made of the determination's all-in-one
            // object id followed by its own object id.
            return LookupManager
                    .getInstance()
                    .getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE,
                            new Object[] {
                                    pInterfaceDetermination
                                            .getAllInOneObjectId(),
                                    pInterfaceDetermination.getObjectId() });
        }
    }

    /**
     * Lets the constructor take another source of interfaces in place of the CPA lookup.
     */
    static abstract interface InterfaceLookup {
        public abstract Collection<Interface> lookupInterfaces(
                InterfaceDetermination interfaceDetermination)
                throws Exception;
    }

}
