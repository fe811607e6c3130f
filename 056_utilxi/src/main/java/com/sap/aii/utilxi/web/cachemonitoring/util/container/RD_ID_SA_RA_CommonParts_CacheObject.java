package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Shared base for objects keyed by sender party and service, receiver party and service, and
 * interface with namespace.
 */
public abstract class RD_ID_SA_RA_CommonParts_CacheObject extends CacheObject{
	protected String fromParty;
	protected String fromService;
	protected String toParty;
	protected String toService;
	protected String interf;
	protected String interfNs;
	
	
	
	/**
	 * Any argument may be null, since nothing checks them.
	 */
	public RD_ID_SA_RA_CommonParts_CacheObject(String objectId, String fromParty, String fromService,
			String toParty, String toService, String interf, String interfNs) {
		super(objectId);
		this.fromParty = fromParty;
		this.fromService = fromService;
		this.toParty = toParty;
		this.toService = toService;
		this.interf = interf;
		this.interfNs = interfNs;
	}
	/**
	 * Returns the same field as getInterf. Both getter pairs stay in sync because each pair reads
	 * a single field.
	 */
	public String getInterface() {
		return interf;
	}
	public String getInterfaceNs() {
		return interfNs;
	}
	public String getFromParty() {
		return fromParty;
	}
	public String getFromService() {
		return fromService;
	}
	public String getToParty() {
		return toParty;
	}
	public String getToService() {
		return toService;
	}
	/**
	 * @return Returns the interf.
	 */
	public String getInterf() {
		return interf;
	}
	/**
	 * @return Returns the interfNs.
	 */
	public String getInterfNs() {
		return interfNs;
	}
	/**
	 * @param value The fromParty to set.
	 */
	public void setFromParty(String value) {
		fromParty = value;
	}
	/**
	 * @param value The fromService to set.
	 */
	public void setFromService(String value) {
		fromService = value;
	}
	/**
	 * @param value The interf to set.
	 */
	public void setInterf(String value) {
		interf = value;
	}
	/**
	 * @param value The interfNs to set.
	 */
	public void setInterfNs(String value) {
		interfNs = value;
	}
	/**
	 * @param value The toParty to set.
	 */
	public void setToParty(String value) {
		toParty = value;
	}
	/**
	 * @param value The toService to set.
	 */
	public void setToService(String value) {
		toService = value;
	}
	 
	
}
