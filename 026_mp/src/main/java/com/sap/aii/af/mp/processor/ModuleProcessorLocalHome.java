package com.sap.aii.af.mp.processor;

/**
 * Local Home interface for EJB
 */
public interface ModuleProcessorLocalHome extends javax.ejb.EJBLocalHome {

	/**
	 * Create the EJB instance 
     * @return an instance of the Module Processor instance
     * @exception javax.ejb.CreateException 
	 */
	public ModuleProcessorLocal create() throws javax.ejb.CreateException;
	
}
