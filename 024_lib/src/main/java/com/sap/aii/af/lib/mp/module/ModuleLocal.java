package com.sap.aii.af.lib.mp.module;

import javax.ejb.EJBLocalObject;

/**
 * Defines the component interface for a Local ejb Module.
 */
public interface ModuleLocal extends EJBLocalObject
{
	/* The module interacts with following tables 
	ModuleContext object retrieve meta date with ctx.getContextData(String key).
	ModuleData object retrieve payload with data.getPrincipalData()
	ModuleData object get access to supplemental data eneterd into data.setSupplementalData(String name, Object supplementalData).
	*/
	
	/**
	 * Processing-method call by the SAP-Application-Framework for the mpModule.
	 *
	 * @param ctx  ModuleContext bean-object.
	 * @param data ModuleData bean-object.
	 * @return the processed ModuleData object
	 * @throws ModuleException - if an error occurs.
	 */
	public ModuleData process(ModuleContext ctx, ModuleData data) throws ModuleException;
}
