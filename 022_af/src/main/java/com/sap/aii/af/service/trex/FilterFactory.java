package com.sap.aii.af.service.trex;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.trex.impl.DefaultFilterManager;

/**
 * This class acts as a factory for message filters. Currently it
 * provides one predefined filter manager, defined by the
 * default constant.<br>
 *
 * A new filter manager can be created with the following steps:
 *<ol>
 *<li>
 *Implement the interface FilterManager. This as well as all classes
 *that are registered as template, filter or handler must still
 *not depend on classes that were modified. Use interfaces instead.
 *</li>
 *<li>
 * Add the constant of your new filter manager (for example: public static final String My =
 * "my filter manager";)
 *</li>
 *<li>
 * Modify the factory method getInstance() to return an object of you new
 * filter manager. Do not modify the other parts of the factory
 * (standard, default).
 *</li>
 *</ol>
 */
public class FilterFactory {

    /**
     * Version text used only to build the trace location.
     */
    static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/trex/FilterFactory.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The name of the default filter manager.
     */
    public static final String DEFAULT_FILTER_MANAGER = "Default";

    /**
     * Returns a filter manager depending on the name passed in.
     *
     * @param name the name of the filter manager to get.
     * @return The requested filter manager.
     */

    public static FilterManager getInstance(String name) {

        String SIGNATURE = "FilterFactory: getInstance( String )";
        TRACE.debugT(SIGNATURE, "Entered with Filter-Manager: {0}.",
                     new Object[]{name});

        // Name matching is exact and case sensitive; only "Default" yields a manager, and each
        // call returns a new one.
        if (DEFAULT_FILTER_MANAGER.equals(name)) {
            return new DefaultFilterManager();
        }
        // Any other name, including null, gives null, so callers must check the result.
        return null;
    }

    /**
     * The filter manager names
     * @return The known filter manager names as a String.
     */
    public String toString() {
        // Lists the names that getInstance accepts; update it together with getInstance.
        return "Supported FilterManagers: " + DEFAULT_FILTER_MANAGER;
    }

}
