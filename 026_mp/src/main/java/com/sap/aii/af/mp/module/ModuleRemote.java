package com.sap.aii.af.mp.module;

/**
 * Remote EJB view of a module, so its calls may also fail with RemoteException.
 */
public interface ModuleRemote extends javax.ejb.EJBObject{

	/**
	 * The Remote interface of a Module.
	 * 
	 * @param context
	 *            context of the module call
	 * @param legacyInputData
	 * 		      data to be processed by the Module
	 * @return the data produced by the Module
	 */
	public ModuleData process(ModuleContext context, ModuleData legacyInputData)
		throws ModuleException, java.rmi.RemoteException;
    
}
