package com.sap.aii.af.mp.module;

/**
 * Local EJB view of a module; calls stay in the same container.
 */
public interface ModuleLocal extends javax.ejb.EJBLocalObject {

	/**
	 * The Local interface of a Module.
	 * 
	 * @param context
	 *            context of the module call
	 * @param legacyInputData
	 * 		      data to be processed by the Module
	 * @return the data produced by the Module
	 */
    public ModuleData process(ModuleContext context, ModuleData legacyInputData)
        throws ModuleException;
	
}
