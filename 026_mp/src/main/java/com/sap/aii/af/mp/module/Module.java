package com.sap.aii.af.mp.module;

/**
 * Contract for a module called as a plain class; the type constants tell a local bean, a remote
 * bean and a plain class apart.
 */
public interface Module {

	public static final char MODULE_TYPE_LOCALBEAN = 'L';
	public static final char MODULE_TYPE_REMOTEBEAN = 'R';
	public static final char MODULE_TYPE_CLASS = 'C';

	/**
	 * The main entry point to the Module.
	 * 
	 * @param pContext
	 *            context of the module call
	 * @param inputModuleData
	 * 		      data to be processed by the Module, holding a principal data
	 * 			  attribute and zero or more supplemental data attributes
	 * @return the data produced by the Module
	 */
	public ModuleData process (ModuleContext pContext, ModuleData inputModuleData)
		throws ModuleException;

}
