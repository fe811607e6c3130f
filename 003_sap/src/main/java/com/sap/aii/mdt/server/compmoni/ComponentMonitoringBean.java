package com.sap.aii.mdt.server.compmoni;

import com.sap.aii.af.lib.sld.SLDException;
import com.sap.aii.rwb.core.XIDomain;
import com.sap.aii.rwb.core.XIRTCComponent;
import com.sap.aii.utilxi.sld.XIAdapterFramework;

/**
 * The component monitoring of this adapter engine: the runtime components of its domain, as the
 * landscape agent builds them.
 */
public class ComponentMonitoringBean {

	/**
	 * @return the landscape directory's name of this adapter engine, or null if it cannot be read
	 */
	public String getMyAFName() {
		try {
			return ComponentMonitoringUtils.createThisAF().getSldInstanceName();
		} catch (SLDException e) {
			// A landscape directory failure comes back as null, so callers must check the name.
			return null;
		}
	}

	/**
	 * @param name the landscape directory's name of a runtime component
	 * @return that component of this engine's domain, or null if the domain has none of that name
	 *         or cannot be read
	 */
	public XIRTCComponent getPIComponent(String name) {
		try {
			XIAdapterFramework af = ComponentMonitoringUtils.createThisAF();
			// A null domain from af.getDomain() throws here and is caught below, so it also ends
			// in null.
			XIDomain domain = ComponentMonitoringUtils.getRWBDomain(af.getDomain().getSldInstanceName());
			if (domain != null) {
				for (Object c : domain.getAllSubSystems()) {
					// The names match case-insensitively. A null name matches nothing, and
					// subsystems that are not runtime components are skipped.
					if (c instanceof XIRTCComponent && name != null && name.equalsIgnoreCase(((XIRTCComponent) c).getSldInstanceName())) {
						return (XIRTCComponent) c;
					}
				}
			}
		} catch (Exception e) {
			// no domain: no component
		}
		return null;
	}
}
