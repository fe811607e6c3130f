package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoParameterList;
import com.sap.mw.jco.JCO;

/**
 * Implementation of {@link JcoParameterList } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoParameterList
 */
public class ParameterList extends Record implements JcoParameterList
{
	/**
	 * A JCO parameter list is handled like a record, so all Record accessors apply.
	 */
	public ParameterList(JCO.ParameterList parameterList)
	{
		super(parameterList);
	}
}
