/*
 * Cached service holding party, service name, type, logical system, DDID and a third-party flag,
 * all fixed at construction with no setters. Both constructors parse the technical-system string
 * with TechnicalSystem and keep only its system id and client, not the string itself.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.cpa.TechnicalSystem;

public class Service extends CacheObject{
	private String party;
	private String service;
	private String serviceType;
	private boolean isThirdParty;
	private String logicalSystem;
	private String technicalSystemId;
	private String technicalSystemClient;
	private String DDID;

	public Service(String objectId,String party,String service,String serviceType,boolean isthirdparty,
			String logicalSystem,String technicalSystem,String DDID) {
		super(objectId);
		this.party=party;
		this.service=service;
		this.serviceType=serviceType;
		this.isThirdParty=isthirdparty;
		this.logicalSystem=logicalSystem;
		// Splitting the technical system here lets getTechnicalSystemId and
		// getTechnicalSystemClient return the two parts without parsing again.
		TechnicalSystem t = new TechnicalSystem(technicalSystem);
		this.technicalSystemId=t.getSystemId();
		this.technicalSystemClient=t.getClient();
		this.DDID=DDID;
	}
	
	/**
	 * Same as the first constructor but without a third-party argument, so isThirdParty keeps its
	 * default of false.
	 */
	public Service(String objectId,String party,String service,String serviceType,
			String logicalSystem,String technicalSystem,String DDID) {
		super(objectId);
		this.party=party;
		this.service=service;
		this.serviceType=serviceType;
		this.logicalSystem=logicalSystem;
		TechnicalSystem t = new TechnicalSystem(technicalSystem);
		this.technicalSystemId=t.getSystemId();
		this.technicalSystemClient=t.getClient();
		this.DDID=DDID;
	}
	
	public String getParty() {
		return party;
	}

	public String getService() {
		return service;
	}

	public String getServiceType() {
		return serviceType;
	}


	/**
	 * @return Returns the isThirdParty.
	 */
	public boolean isThirdParty() {
		return isThirdParty;
	}

	/**
	 * @return Returns the DDID.
	 */
	public String getDDID() {
		return DDID;
	}

	/**
	 * @return Returns the logicalSystem.
	 */
	public String getLogicalSystem() {
		return logicalSystem;
	}

	/**
	 * @return Returns the technicalSystemClient.
	 */
	public String getTechnicalSystemClient() {
		return technicalSystemClient;
	}

	public String getTechnicalSystemId() {
		return technicalSystemId;
	}

}
