package com.sap.aii.ib.bom.cpa;

import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;

import java.util.List;
import java.util.Set;

/**
 * Interface for the channel document. Does not extend BOM objects to reduce the library dependencies.
 */
public interface ChannelDocIface {

    /**
     * Gets flag which determine if channel modules should be surpressed after modification of a channel
     * 
     * @return the svalue
     */
    boolean surpressModEvents();

    /**
     * Sets flag which determine if channel modules should be surpressed after modification of a channel
     * 
     * @param pSurpress -
     */
    void setSurpressModEvents(boolean pSurpress);

    /**
     * @return a list containing the sequence of module namespaces to be called for this channel. This is an order preserving list and can be iterated start to end in that order to get the real module
     *         sequence.
     */
    List<PipelineConfigStep> getPipelineConfigSteps();

    /**
     * Gets the module namespaces for which configuration items are defined
     * 
     * @return a set with module namespaces
     */
    Set<String> getAllModuleNs();

    /**
     * Gets the list of ModuleConfigItem instances for the given module namespace.
     * <p>
     * If this list is empty, empty list is returned.
     * <p>
     * Note that modifying the returned list may have no effect on the module configuration. You have to set the modified list again using one of the setConfigFor* methods after modification.
     * 
     * @param strModuleNs of module to get configuration for.
     * @return list of module configuration items with current values from server or default values if not set.
     */
    List<ModuleConfigItem> getConfigItemsForModule(String strModuleNs);

    /**
     * Gets all module configuration items for all modules.
     * 
     * @return list of the module configuration items of all modules.
     */
    List<ModuleConfigItem> getAllConfigItems();

}
