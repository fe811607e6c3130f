/*
 * Cached agreement that adds optional server and client Configuration objects, each with its own
 * boolean flag, to the party, service and interface fields of its base class.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class P2PAgreement extends RD_ID_SA_RA_CommonParts_CacheObject{
	Configuration serverConfiguration;
	Configuration clientConfiguration;
	/**
	 * Passes all seven arguments unchanged to the base constructor; both configurations start
	 * null.
	 */
	public P2PAgreement(String objectId, String fromParty, String fromService,
				String toParty, String toService, String interf,
				String interfNs) {
			super(objectId, fromParty, fromService, toParty, toService, interf, interfNs);
		}
	
	/**
	 * The flags are independent of the configuration references: setting a configuration does not
	 * set its flag, so callers must keep each pair in step. Both flags start false.
	 */
	boolean hasServerConfiguration=false;
	boolean hasClientConfiguration=false;
	public Configuration getClientConfiguration() {
		return clientConfiguration;
	}
	public void setClientConfiguration(Configuration clientConfiguration) {
		this.clientConfiguration = clientConfiguration;
	}
	public Configuration getServerConfiguration() {
		return serverConfiguration;
	}
	public void setServerConfiguration(Configuration serverConfiguration) {
		this.serverConfiguration = serverConfiguration;
	}
	public boolean isHasClientConfiguration() {
		return hasClientConfiguration;
	}
	public void setHasClientConfiguration(boolean hasClientConfiguration) {
		this.hasClientConfiguration = hasClientConfiguration;
	}
	public boolean isHasServerConfiguration() {
		return hasServerConfiguration;
	}
	public void setHasServerConfiguration(boolean hasServerConfiguration) {
		this.hasServerConfiguration = hasServerConfiguration;
	}
}
