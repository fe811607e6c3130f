package com.sap.aii.mdt.server.compmoni;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.rwb.core.XIAdapterFramework;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIIntegrationEngine;
import com.sap.aii.rwb.core.XIRTCComponent;

/**
 * The monitored components (adapter engines, integration engines) of this adapter engine's
 * domain.
 */
public class ComponentMonitoringBean
{
	private static final Trace TRACE = new Trace(ComponentMonitoringBean.class.getName());

	/**
	 * @return the SLD instance name of this adapter engine, or null if it cannot be created
	 */
	public String getMyAFName()
	{
		try
		{
			return ComponentMonitoringUtils.createThisAF().getSldInstanceName();
		}
		catch (Exception e)
		{
			TRACE.warningT("getMyAFName()", "This adapter engine cannot be read from the landscape: " + e);
			return null;
		}
	}

	/**
	 * @param name SLD instance name of a component
	 * @return the component of that name in this engine's domain, or null if the domain has none
	 *         or cannot be read
	 */
	public XIRTCComponent getPIComponent(String name)
	{
		if (name == null)
		{
			return null;
		}
		try
		{
			XIDomain domain = ComponentMonitoringUtils.getRWBDomain(ComponentMonitoringUtils.createThisAF().getDomain().getSldInstanceName());
			if (domain == null)
			{
				return null;
			}
			for (XIAdapterFramework af : domain.getXiAdapterEngines())
			{
				if (name.equalsIgnoreCase(af.getSldInstanceName()))
				{
					return af;
				}
			}
			for (XIIntegrationEngine ie : domain.getXiIntegrationEngines())
			{
				if (name.equalsIgnoreCase(ie.getSldInstanceName()))
				{
					return ie;
				}
			}
		}
		catch (Exception e)
		{
			TRACE.warningT("getPIComponent(String)", "The domain of this adapter engine cannot be read: " + e);
		}
		return null;
	}
}
