/*
 * Keeps an ordered list of Filter objects and decides whether a given object passes them.
 * filter(Object) evaluates the filters in insertion order: the first inclusive filter that matches
 * accepts the object, the first exclusive filter that does not match rejects it, and when no
 * filter decides the result is false. An empty list accepts everything. Filters come from the
 * array constructor or addFilter, and reset empties the list so it can be filled again.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Filter;
import com.sap.aii.af.service.trex.FilterManager;
import com.sap.aii.af.service.trex.TrexException;

import java.util.Vector;

/**
 * A default implementation of the <CODE>FilterManager</CODE>
 * interface
 */
public class DefaultFilterManager implements FilterManager { 

    //~ Static fields/initializers -----------------------------------------------------

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/DefaultFilterManager.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Created by both constructors, so it is non-null after construction; its order is the order
     * in which filter(Object) consults the filters.
     */
    private Vector vFilter = null;

    //~ Constructors -------------------------------------------------------------------

    /**
     * Constructs a filter manager.
     */
    public DefaultFilterManager() {
        final String SIGNATURE = "DefaultFilterManager()";        
        TRACE.debugT(SIGNATURE, "DefaultFilterManager.", new Object[]{});
        // do only create DS
        vFilter = new Vector();
    }

    /**
     * Copies the array's references in order; unlike addFilter, this loop does not skip null
     * elements, and toString prints such entries as "NULL".
     */
    public DefaultFilterManager(Filter[] aFilter) {
        final String SIGNATURE = "DefaultFilterManager( Filter[] )";
        TRACE.debugT(SIGNATURE, "Filter - begin:", new Object[]{});
        vFilter = new Vector();
        if (aFilter != null) {
            for (int i = 0; i < aFilter.length; i++) {
                vFilter.add(aFilter[i]);
                TRACE.debugT(SIGNATURE, "Filter[" + Integer.toString(i) + "]: {0}.", new Object[]{aFilter[i]});
            }
        }
        TRACE.debugT(SIGNATURE, "Filter - end:", new Object[]{});
    }

    //~ Methods ------------------------------------------------------------------------

    /**
     * Adds a filter to the filter manager.
     *
     * @param filter the filter.
     */
    public void addFilter(Filter filter) {
        final String SIGNATURE = "DefaultFilterManager: addFilter( Filter )";
        TRACE.debugT(SIGNATURE, "Filter: {0}.", new Object[]{filter});
        // A null filter is ignored, so filters added this way are never null.
        if (filter != null) {
            vFilter.add(filter);
        }
    }

    /**
     * Filters an object against the added filters.
     *
     * @param objectToFilter
     *        the object to filter
     * @return boolean
     *         indicates whether the object must be included or excluded
     */
    public boolean filter(Object objectToFilter) throws TrexException {
        final String SIGNATURE = "DefaultFilterManager: filter( Object )";        
        TRACE.entering(SIGNATURE);
        
        // The debug check avoids building the argument array when debug tracing is off.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	        TRACE.debugT(SIGNATURE, "FilterManager begin with Object: {0}.", new Object[]{objectToFilter});
        }
        // With no filters the object is accepted at once.
        if (vFilter.size() == 0) {
            return true;
        }
        
        // For example, with [exclusive F1, inclusive F2]: if F1 does not match, the result is
        // false at once; if F1 matches, F2 is tried, and if it matches, the result is true.
        for (int i = 0; i < vFilter.size(); i++) {
            Filter filter = (Filter) vFilter.elementAt(i);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
    	        TRACE.debugT(SIGNATURE, "Filter[" + Integer.toString(i) + "]: {0}.", new Object[]{filter});
            }
            Filter.FilterType filterType = filter.getFilterType();
            // A matching exclusive filter or a non-matching inclusive filter decides nothing, and
            // the loop moves on to the next filter.
            if (filter.filter(objectToFilter)) {
                if (filterType.equals(Filter.FilterType.Inclusive)) {
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "FilterManager end. Return-Value: {0}; Object included because of filter: {1}", new Object[]{new Boolean(true).toString(), filter});
                    }
                    TRACE.exiting(SIGNATURE);
                    return true;
                }
            } else {
                if (filterType.equals(Filter.FilterType.Exclusive)) {
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "FilterManager end. Return-Value: {0}; Object excluded because of filter: {1}", new Object[]{new Boolean(false).toString(), filter});
                    }
                    TRACE.exiting(SIGNATURE);
                    return false;
                }
            }
        }
        // Reached only when every filter was passed without a decision; the object is then
        // excluded.
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "FilterManager end. No filter explicitely included or excluded. Return-Value: {0}.", new Object[]{new Boolean(false).toString()});
        }
        TRACE.exiting(SIGNATURE);
        return false;
    }

    /**
     * Resets the filter manager.
     */
    public void reset() {
        // Clears the existing Vector rather than dropping it, so addFilter keeps working after a
        // reset.
        final String SIGNATURE = "DefaultFilterManager: reset()";
        TRACE.debugT(SIGNATURE, "Filter - reset.", new Object[]{});
        vFilter.clear();
    }

    public String toString() {
        String filterString = null;
        if ( vFilter == null) {
            filterString = "The Default-Filter-Manager is in initial state!"; 
        } else {
            filterString = "Begin: \r\n";
            for ( int i=0; i< vFilter.size(); i++ ) {
                Filter filter = (Filter) vFilter.elementAt(i);
                if (filter != null) {
                    filterString += filter.toString() + "\r\n";
                } else {
                    filterString += "NULL" + "\r\n";
                }
            }
            filterString += "End:";
        }
        return "Added Filter: " + filterString;
    }

}
