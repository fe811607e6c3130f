package com.sap.aii.af.service.cpa;

/**
 * Interface for a module sequence.
 */
public interface ModuleSequence extends CPAObject
{
    /**
     * Returns the channel id to which this module sequence belongs to.
     *
     * @return the channel id to which this module sequence belongs to
     */
    public String getChannelId();

    /**
     * Returns the position of this module.
     *
     * @return the position of this module
     */
    public int getPosition();

    /**
     * Returns the module name
     *
     * @return the module name
     */
    public String getModuleName();

    /**
     * Returns the module type
     *
     * @return the module type
     */
    public String getModuleType();

    /**
     * Returns the module namespace
     *
     * @return the module namespace
     */
    public String getModuleNamespace();
}
