package com.sap.aii.af.service.cpa;

/**
 * This interface is used to hold the values of the properties defined in the condition fragments
 * which will be used for Dynamic Configuration.
 * 
 */
public interface ConfigurationProperty extends CPAObject {

    /**
     * Returns a String representation of the configuration rule of the associated configuration scope.
     * @return A String representation of the configuration rule.
     */
    public String getConfigurationRuleId();

    /**
     * Returns a String representation of the configuration property name.
     * @return A String representation of the configuration property name.
     */
    public String getConfigurationPropertyName();

    /**
     * Returns the configuration property value.
     * @return The configuration property value.
     */
    public String getConfigurationPropertyValue();

}
