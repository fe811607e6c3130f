/*
 * Serializable holder for one module parameter: module namespace, parameter name and value. The
 * no-argument constructor starts all three as empty strings. The other constructor and the setters
 * store values as given, without checks.
 */
package com.sap.aii.utilxi.cpa.generic;

import java.io.Serializable;

public class ModuleConfigItem implements Serializable
{
         private static final long serialVersionUID = 42;

	private String moduleNs;
	private	String paramName;
	private String paramValue;


	public ModuleConfigItem()
	{
		moduleNs = "";
		paramName = "";
		paramValue = "";
	}


	public ModuleConfigItem(String aModuleNs, String aParamName, String aParamValue)
	{
		moduleNs = aModuleNs;
		paramName = aParamName;
		paramValue = aParamValue;
	}


	/**
	 * Replaces all three fields in one call, so an existing item can be refilled.
	 */
	public void setModuleConfigItem(String aModuleNs, String aParamName, String aParamValue)
	{
		this.moduleNs = aModuleNs;
		this.paramName = aParamName;
		this.paramValue = aParamValue;
	}


	public String getModuleNs()
	{
		return moduleNs;
	}

	public String getParamName()
	{
		return paramName;
	}

	public String getParamValue()
	{
		return paramValue;
	}


	public void setModuleNs(String aModuleNs)
	{
		moduleNs = aModuleNs;
	}

	public void setParamName(String aParamName)
	{
		paramName = aParamName;
	}

	public void setParamValue(String aParamValue)
	{
		paramValue = aParamValue;
	}

}
