/*
 * Holds one language's data element texts, built from a DD04T_TAB_A row in DDDataelement and read
 * back by its locale lookups; getters return the fields unchanged.
 */
package com.sap.mdi.ddtypes;

public class DDDataelementTexts {
	
	String ddtext = null;
	String reptext = null;
	String srctext_s = null;
	String srctext_m = null;
	String srctext_l = null;
	

	/**
	 * Parameter order matches the DDDataelement call: DDTEXT, REPTEXT, then SCRTEXT_S, SCRTEXT_M
	 * and SCRTEXT_L.
	 */
	public DDDataelementTexts(String ddtext, String reptext, String srctext_S, String srctext_M, String srctext_L) {
		this.ddtext = ddtext;
		this.reptext = reptext;
		this.srctext_s = srctext_S;
		this.srctext_m = srctext_M;
		this.srctext_l = srctext_L;
	}
	
	public String getShortDescription()
	{
		return this.ddtext;
	}
	
	public String getHeading()
	{
		return this.reptext;
	}
	
	public String getShortFieldLabel()
	{
		return this.srctext_s;
	}

	public String getMediumFieldLabel()
	{
		return this.srctext_m;
	}

	public String getLongFieldLabel()
	{
		return this.srctext_l;
	}
}
