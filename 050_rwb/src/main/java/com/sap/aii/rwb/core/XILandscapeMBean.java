package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;

import java.util.Locale;

import javax.management.ObjectName;

/**
 * This remote interface extends the XIComponentMBean. One representation of the
 * business system-related information of a landscape is defined by its real
 * hardware and software components. In the architecture model, the primary
 * reference point is that of the landscape.
 * The XILandscapeMBean defines the additional properties of this component
 * above and beyond those of the XIComponent. The string constant TYPE_STRING contains
 * the type name (<code>XILandscape</code>) for objects of this class.
 * 
 * 
 *  
 */
public interface XILandscapeMBean extends XIComponentMBean
{

    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XILandscape";
    /**
     * Returns the names of all XIDomains in this Landscape.
     *
     * @return an array of the names of the XIDomains
     */
    ObjectName[] getXiDomainNames();

    /**
     * Refreshes the configuration parameters gathered from the central
     * components.
     *
     * @param locale The language to be used if the External Name of a parameter
     *     fails to be retrieved
     */
    public void refreshConfigParameters(Locale locale)
        throws OperationFailedException;
}
