package com.sap.aii.utilxi.web.htmlb;

/**
 * Holds constants for Component-IDs and Page-IDs like
 * tables or buttons.
 * 
 * Do not hold IDs for combo-box IDs or textfield-IDs here,
 * as they are better to get a virtual HTMLB Control approach
 */
public class IPageIds
{
	
	/**
	 * The short values of these ids become parts of the rendered HTML, so changing them changes
	 * the page's request parameters.
	 */
	public static final String requestId	   = "FIELD_REQUEST_ID";
	public static final String searchButton    = "searchButton";
	public static final String upToField       = "upToField";
	public static final String upToButton      = "upToButton";
	public static final String lastUpdateField = "lstUpdteFld";
	public static final String hitListTableVMC = "hLT";
	public static final String detailTableVMC = "dT";
	public static final String dirListBox = "dirListBox";
}
