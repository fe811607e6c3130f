package com.sap.aii.mdt.server.compmoni;

import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XIAdapterFramework;

/**
 * This adapter engine and its domain as the landscape directory and the runtime workbench's
 * landscape agent describe them.
 */
public class ComponentMonitoringUtils
{
	/**
	 * @return this adapter engine, created from its properties (aii.properties / exchange profile)
	 */
	public static XIAdapterFramework createThisAF() throws Exception
	{
		return (XIAdapterFramework) new SubSystemFactory().createXISubSystemFromAiiProps("AF", true);
	}

	/**
	 * @return the runtime workbench's model of the domain of that name, read by the landscape agent
	 */
	public static XIDomain getRWBDomain(String domainName) throws BuildLandscapeException
	{
		return new EJBAgent().getXIDomain(domainName);
	}
}
