package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.rtcheck.base.Settings;

import java.util.Locale;

/**
 * This remote interface extends the XIComponentMBean. The Landscape Component
 * has some specific attributes compared to other XI components like some URLs
 * and config parameters. The string constant TYPE_STRING contains the type name (
 * <code>XILandscapeComponent</code>) for objects of this class.
 * 
 * 
 *  
 */
public interface XILandscapeComponentMBean extends XIComponentMBean
{

    /** Needed for the naming convention in subclasses */
    public static final String TYPE_STRING = "XILandscapeComponent";

    /**
     * @return admin URL
     */
    public String getAdminURL();

    /**
     * @return Secure admin URL
     */
    public String getSecureAdminURL();

    /**
     * @return Secure root URL
     */
    public String getSecureRootURL();

    /**
     * @return root URL
     */
    public String getRootURL();

    /**
     * @return Settings object containing a map of configuration parameters
     */
    public Settings getConfigParameters();

    /**
     * @return the categories of configuration parameters stored in the map
     */
    public String[] getConfigParameterCategories();

    /**
     * Refreshes the configuration parameters
     *
     * @param locale The language to be used if the External Name of a parameter
     *     fails to be retrieved
     */
    public void refreshConfigParameters(Locale locale)
        throws OperationFailedException;

    /**
     * 
     * @param category
     * @return all config parameters of a category
     */
    public String[] getConfigParameterNames(String category);

    /**
     * 
     * @param category
     * @param name
     * @return a config parameter by category and combined name
     */
    public String getConfigParameter(String category, String name);
}
