package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.PlainSettings;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.StructuredSettings;
import com.sap.aii.utilxi.sld.XIEntityInSld;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A landscape component is a component which has configuration parameters which can be obtained
 * from a remote host.
 * 
 */
public abstract class XILandscapeComponent extends XIComponent implements ConfigParametersIF, XILandscapeComponentMBean {

    /**
     * Base for components whose configuration is kept as StructuredSettings and mirrored into a
     * category map and category set.
     */
    private static final String DEFAULT_NAME = "XILandscapeComponentInstance";

    private static final Logger log = Logger.getLogger(XILandscapeComponent.class.getName());

    private static int counter = 0;

    /**
     * <code>true</code> if the landscape component could be contacted for getting its
     * configuration.
     */
    protected boolean available;

    /**
     * The current status of the landscape component. It mirrors available when result is
     * <code>OK</code> or <code>WARNING</code>. The advantage is that the whole information of the
     * status is retrieved as an atomic unit.
     */
    protected int status;
    
    private String statusText = "";

    /** The configuration parameters, if obtaining them was successful. */
    protected StructuredSettings configParameters;
    
    /** the recomputed Map of configParameters to be delivered without reference to StructuredSettings */
    private Map configParameterCategories;

    /** the recomputed list of categories */
    private Set categories;

    /** Default constructor for creating the instance. */
    protected XILandscapeComponent() {
    }

    /**
     * Create a new MBean for an XI component with a given name
     * @param name  the name for this MBean
     */
    public XILandscapeComponent(String name) {
        super(name);
    }


    /**
     * Create a new MBean for an XI component, specifying type and name.
     * @param name  the name of this MBean
     * @param type  the type of this MBean
     */
    public XILandscapeComponent(String name, String type) {
        super(name, type);
    }


    public String getAdminURL() {
        return ""; //$NON-NLS-1$
    }

    public String getSecureAdminURL() {
        return ""; //$NON-NLS-1$
    }

    public String getRootURL() {
        return ""; //$NON-NLS-1$
    }

    public String getSecureRootURL() {
        return ""; //$NON-NLS-1$
    }

    public Settings getConfigParameters() {
        return configParameters;
    }

	/**
	 * Returns an empty array, never null, before the first refresh.
	 */
	public String[] getConfigParameterCategories() {
		// this one may be provoked by an MBean client before refreshConfigParameters is called
		if (categories == null)
			return new String[0];

		return (String[]) categories.toArray(new String[categories.size()]);
	}

    public void refreshConfigParameters(Locale locale) throws OperationFailedException {
        String method = "refreshConfigParameters()";
        log.debug(method + ": entering"); //$NON-NLS-1$

        // The settings object is created once and kept, so later refreshes do not remove
        // categories added before.
        if (configParameters == null) {
            configParameters = new StructuredSettings();
        }
        buildConfigParameters();

        log.debug(method + ": exiting"); //$NON-NLS-1$
    }

    /**
     * Returns an empty array for an unknown category or before the first refresh.
     */
    public String[] getConfigParameterNames(String category) {

        if (configParameterCategories != null && configParameterCategories.containsKey(category)) {

            //build a deliverable list
    		Set keySet = ((Map) configParameterCategories.get(category)).keySet();
    		return (String[]) keySet.toArray(new String[keySet.size()]);

        } else {

            return new String[0];
        }

    }

    /**
     * Returns null both for an unknown category and for an unknown name.
     */
    public String getConfigParameter(String category, String name) {

        if (configParameterCategories != null && configParameterCategories.containsKey(category)) {

            return (String) ((Map) configParameterCategories.get(category)).get(name);
            
        } else {

            return null;
        }

    }

    /**
     * This method was provided for easy overriding by subclasses which have an integrated way to
     * call an underlying common "retrieval" method.
     * 
     * Use {@link #addConfigParameterCategory(String)} and
     * {@link #addConfigParameter(String, String, String)} for populating the list.
     * 
     */
    protected void addConfigParameters(Settings configParameters) {
        // Subclasses that use it must override; the base version always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Add a new category of configuration parameter to the <code>configParameters</code> list.
	 * <p>
	 * After adding this category, it can be retrieved by the {@link ConfigParametersIF} interface
	 * as a <code>Map<String,String></code> and in the naming order of the underlying {@link Settings}
	 * object.
	 * 
	 * @param category
	 *            The name of the new parameter category.
	 * 
	 * @return <code>true</code> if category did not already exist
	 * 
     * @see #addConfigParameter
     * @see #addConfigParameters
     */
    protected boolean addConfigParameterCategory(String category) {

        // buildConfigParameters is called here as well so categories is set before the check below
        // reads it.
        if (configParameters == null) {
            configParameters = new StructuredSettings();
            buildConfigParameters();
        }

        // Duplicate category names are rejected and leave the settings unchanged.
        if (categories.contains(category)) {
            return false;
        }

        PlainSettings catParameters = new PlainSettings();
        catParameters.setCategory(category);
        configParameters.addSettings(catParameters);

        // Rebuilt after every change so the map and category set match the settings.
        buildConfigParameters();
        return true;
    }

    /**
     * Add a new configuration parameter to a category of the <code>configParameters</code> list.
     * <p>
     * After adding this parameter, it can be retrieved by the {@link ConfigParametersIF} interface
     * as a <code>Map<String,String></code> and in the naming order of the underlying {@link Settings}
     * object.
     * 
     * @param category
     *            The name of the category containing the parameter.
     * @param name
     *            The name of the parameter.
     * @param value
     *            The value of the parameter.
     * 
     * @return <code>true</code> if everything worked, esp if the category already exists.
     * 
     * @see #addConfigParameterCategory
     * @see #addConfigParameters
     */
	protected boolean addConfigParameter(String category, String name, String value) {

        // Fails until a category has been added or parameters refreshed. The category must already
        // exist, or false is returned.
        if (configParameters == null) {
            return false;
        }

        if (!categories.contains(category)) {
            return false;
        }

        PlainSettings settings = (PlainSettings) configParameters.getSubSettings(category);

        // Assumes the sub-settings for a known category are PlainSettings, as created by
        // addConfigParameterCategory.
        settings.set(name, value);

        buildConfigParameters();
        return true;
    }

    /**
     * Internal method to recompute the parameters settings from the {@link StructuredSettings}
     * instance to the category list and parameter <code>Map</code>s for the delivery by
     * {@link ConfigParametersIF}.
     * 
     */
    protected void buildConfigParameters() {
        // configParameters must be non-null here, or this throws NullPointerException. The
        // category set is the map's own key set.
        configParameterCategories = configParameters.asMap();
        categories = configParameterCategories.keySet();
    }

    /**
     * Does nothing currently
     * 
     * @param sldRep
     */
    protected void copyProperties(XIEntityInSld sldRep) {
        // no properties to copy from sld to this
    }

}
