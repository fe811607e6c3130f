package com.sap.aii.ib.bom.docu;

import com.sap.guid.IGUID;

/**
 * Looks up DocuBase definitions by their GUID.
 */
public interface DocuBaseService
{
	/**
	 * Returns the DocuBase for a given id.
	 * 
	 * @param id				the GUID identifying the base
	 * @return					null if there is no base with the given id
	 */
	public DocuBase getDocuBase(IGUID id);

}
