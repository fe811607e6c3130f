package com.sap.aii.mdt.server.compmoni;

import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.rwb.agent.client.EJBAgent;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XIAdapterFramework;

/**
 * Helpers of the component monitoring: this adapter engine as the landscape directory describes
 * it, its installation type and the monitoring model of its domain.
 */
public final class ComponentMonitoringUtils {

	private ComponentMonitoringUtils() {
	}

	/**
	 * @return this adapter framework, created from the AII properties (its domain read from the
	 *         landscape directory)
	 * @throws SLDException if it cannot be created
	 */
	public static XIAdapterFramework createThisAF() throws SLDException {
		try {
			// Any failure of the factory, checked or not, is wrapped in SLDException with the
			// cause kept.
			return (XIAdapterFramework) new SubSystemFactory().createXISubSystemFromAiiProps(XIAdapterFramework.APP_ID, true);
		} catch (Exception e) {
			throw new SLDException("Failed to create the adapter framework of this engine: " + e.getMessage(), e);
		}
	}

	/**
	 * @param af an adapter framework
	 * @return its installation type: CE or AEX by the usage type of this installation, central when
	 *         it shares the integration server's system
	 */
	public static InstallationType getInstallationType(XIAdapterFramework af) {
		UsageType usage = AIIProperties.getPIUsageType();
		// CE is decided before the central flag is read, so a CE engine is never CAE or DAE.
		if (usage == UsageType.CE) {
			return InstallationType.CE;
		}
		// A null framework counts as decentral.
		boolean central = af != null && af.isCentral();
		if (usage == UsageType.AEX) {
			return central ? InstallationType.AEX_CAE : InstallationType.AEX_DAE;
		}
		// Any usage type other than CE and AEX falls to the full-PI types.
		return central ? InstallationType.CAE : InstallationType.DAE;
	}

	/**
	 * @param domainName the landscape directory's name of a domain
	 * @return the monitoring model of that domain, as the landscape agent builds it
	 * @throws Exception if the agent cannot build it
	 */
	public static XIDomain getRWBDomain(String domainName) throws Exception {
		// A new agent is built and initialised on every call; init must run before getXIDomain,
		// and nothing is cached.
		EJBAgent agent = new EJBAgent();
		agent.init();
		return agent.getXIDomain(domainName);
	}
}
