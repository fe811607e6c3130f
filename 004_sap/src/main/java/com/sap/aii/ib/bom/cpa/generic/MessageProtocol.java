package com.sap.aii.ib.bom.cpa.generic;

import com.sap.aii.utilxi.cpa.generic.ModuleConfigItem;
import com.sap.aii.utilxi.cpa.generic.PipelineConfigStep;

import java.util.ArrayList;
import java.util.List;

/**
	<p>The class MessageProtocol stores the message protocol data of the Generic Adapter.</p>
	<p>{@link MessageProtocol} is an extension of {@link Protocol} holding
	   a list of {@link PipelineConfigStep} objects and a list of {@link ModuleConfigItem} objects.
	</p>
*/
public final class MessageProtocol extends Protocol {
	

	/** The serial version uid. */
	private static final long serialVersionUID = 1;

 	/** <p> The pipeline configuration of the protocol.</p> */
    private List<PipelineConfigStep> pipelineConfig = new ArrayList<PipelineConfigStep>();
    /** <p> The module configuration of the protocol.</p> */
    private List<ModuleConfigItem> moduleConfig = new ArrayList<ModuleConfigItem>();

    /** <p> Constructor.</p> */
    public MessageProtocol() {}

	// get ----------------------------------------------------------------------------------------------------
    /** <p> Gets the pipeline configuration of the protocol.</p> */
    public List<PipelineConfigStep> getPipelineConfig(){
        // Live list. Changes are visible to every holder of this protocol.
        return this.pipelineConfig;
    }

    /** <p> Gets the module configuration of the protocol.</p> */
    public List<ModuleConfigItem> getModuleConfig(){
        return this.moduleConfig;
    }


	// set ----------------------------------------------------------------------------------------------------
    /**
     * <p> Adds a step in the pipeline configuration of the protocol.</p> 
     * 
     * @param aPipelineConfigItem a pipeline configuration item
     */
    void addPipelineConfigItem(PipelineConfigStep aPipelineConfigItem){
        // Package-private, so only this package fills the configuration. Steps keep the order in
        // which they are added.
        this.pipelineConfig.add(aPipelineConfigItem);
    }

    /**
     * <p> Adds a module in the module configuration of the protocol.</p> 
     * 
     * @param aModuleConfigItem a module configuration item
     */
    void addModuleConfigItem(ModuleConfigItem aModuleConfigItem){
        this.moduleConfig.add(aModuleConfigItem);
    }
}
