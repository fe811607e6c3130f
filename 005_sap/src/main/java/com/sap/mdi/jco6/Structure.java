package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoStructure;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoStructure } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoStructure
 */
public class Structure extends Record implements JcoStructure
{
	/**
	 * A structure is a record, so all Record accessors apply.
	 */
	public Structure(JCO.Structure structure)
	{
		super(structure);
	}
}
