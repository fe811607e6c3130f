package com.sap.aii.af.service.cpa;

/**
 * This interface is used to hold the scope of the configuration rule which will be used for Dynamic Configuration.
 * 
 */
public interface ConfigurationScope extends CPAObject {

    /**
     * Returns a String representation of the configuration rule of the associated configuration scope.
     * @return A String representation of the configuration rule.
     */
    public String getConfigurationRuleId();

    /**
     * Returns the type of the configuration scope.
     * @return The type of the configuration scope.
     */
    public ConfigurationScopeType getConfigurationScopeType();

    /**
     * Returns a String representation of the scope value 1
     * @return A String representation of the scope value 1
     */
    public String getConfigurationScopeValue1();

    /**
     * Returns a String representation of the scope value 2
     * @return A String representation of the scope value 2
     */
    public String getConfigurationScopeValue2();

    /**
     * Tells whether the scope values refer to an interface or to an ICO. Nested in the interface,
     * so implicitly public and static.
     */
    enum ConfigurationScopeType {
        INTERFACE,
        ICO
    }
}
