package com.sap.aii.af.service.cpa;

/**
 * Interface for a module configuration.
 */
public interface ModuleConfig extends CPAObject
{
    /**
     * Returns the channel id to which this module configuration belongs to
     *
     * @return the channel id to which this module configuration belongs to
     */
    public String getChannelId();

    /**
     * Returns the module namespace
     *
     * @return the module namespace
     */
    public String getModuleNamespace();

    /**
     * Returns the module configuration parameter name.
     *
     * @return the module configuration parameter name.
     */
    public String getParameterName();

    /**
     * Returns the module configuration parameter value.
     *
     * @return the module configuration parameter value.
     */
    public String getParameterValue();
}
