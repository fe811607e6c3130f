/*
 * Wraps a function template from the JCO repository; getFunction wraps whatever JCO.Function the
 * template returns in a fresh Function.
 */
package com.sap.mdi.jco6;

import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoFunctionTemplate;
import com.sap.mw.jco.IFunctionTemplate;

/**
 * Implementation of {@link JcoFunctionTemplate } with JCO 6.
 * 
 * @see com.sap.mdi.jco.JcoFunctionTemplate
 */
public class FunctionTemplate implements JcoFunctionTemplate
{
	IFunctionTemplate template = null;
	public FunctionTemplate(IFunctionTemplate template)
	{
		this.template = template;
	}
	public JcoFunction getFunction()
	{
		return new Function(template.getFunction());
	}
}
