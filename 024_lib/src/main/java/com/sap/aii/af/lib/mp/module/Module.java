package com.sap.aii.af.lib.mp.module;

/**
 * Defines the interface of a Module which can be invoked by the ModuleProcessor.
 * @see com.sap.aii.af.lib.mp.module.ModuleLocal
 * @see com.sap.aii.af.lib.mp.module.ModuleRemote
 */
public interface Module {
	/**
	 * Module type Local ejb.
	 */
	public final static char MODULE_TYPE_LOCALBEAN = 'L';

	/**
	 * Module type Remote ejb.
	 */
	public final static char MODULE_TYPE_REMOTEBEAN = 'R';

	/**
	 * Module type.java class.
	 */
	public final static char MODULE_TYPE_CLASS = 'C';

	/**
	 * Defines the processing-method for the module.
	 * @param ctx ModuleContext contain the meta data.
	 * @param data ModuleData contain the data.
	 * @throws com.sap.aii.af.lib.mp.module.ModuleException - if an error occurs.
	 * @return Module Data
	 */
	public ModuleData process(ModuleContext ctx, ModuleData data) throws ModuleException;

}
