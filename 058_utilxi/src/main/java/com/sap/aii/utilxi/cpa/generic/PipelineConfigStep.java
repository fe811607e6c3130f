/*
 * Serializable, cloneable description of one step in a module pipeline: its position, module name,
 * a one-character module type and an implementation namespace. Without arguments it starts at
 * position -1, with empty strings and a blank type.
 */
package com.sap.aii.utilxi.cpa.generic;

import java.io.Serializable;

public class PipelineConfigStep implements Serializable, Cloneable
{
         private static final long serialVersionUID = 42;

	private int position;

	private String moduleName;

	private char moduleType;

	private String moduleNs;		// implementation namespace


	// member constructor

	public PipelineConfigStep()
	{
		position = (-1);
		moduleName = "";
		moduleType = ' ';
		moduleNs = "";
	}


	public PipelineConfigStep(int aPosition, String aModuleName, char aModuleType, String aModuleNs)
	{
		position = aPosition;
		moduleName = aModuleName;
		moduleType = aModuleType;
		moduleNs = aModuleNs;
	}


	public void setPipelineConfigStep(int aPosition, String aModuleName, char aModuleType, String aModuleNs)
	{
		this.position = aPosition;
		this.moduleName = aModuleName;
		this.moduleType = aModuleType;
		this.moduleNs = aModuleNs;
	}


	/**
	 * Builds the copy with the four-argument constructor instead of super.clone(), so no
	 * CloneNotSupportedException can arise. The strings are shared, which is harmless because
	 * String is immutable.
	 */
	public Object clone()
	{
		PipelineConfigStep pcs = new PipelineConfigStep(position, moduleName, moduleType, moduleNs);
		return pcs;
	}


	// accessor methods

	public int getPosition()
	{
		return position;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public char getModuleType()
	{
		return moduleType;
	}

	public String getModuleNs()
	{
		return moduleNs;
	}


	// mutator methods

	public void setPosition(int aPosition)
	{
		position = aPosition;
	}

	public void setModuleName(String aModuleName)
	{
		moduleName = aModuleName;
	}

	public void setModuleType(char aModuleType)
	{
		moduleType = aModuleType;
	}

	public void setModuleNs(String aModuleNs)
	{
		moduleNs = aModuleNs;
	}

}
