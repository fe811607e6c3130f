/*
 * String constants for component ids, grouped by page: main, visible boundary, directory listing,
 * assignment, long process and report.
 */
package com.sap.aii.utilxi.web.htmlb;

public class IPageIds {
	// Main Page
	public static final String requestId ="FIELD_REQUEST_ID";

	// VisibleBoundary
	public static final String searchButton = "searchButton";
	public static final String upToField = "upToField";
	public static final String upToButton = "upToButton";
	/**
	 * The value, not the constant name, is the id, so lastUpdateField stands for the string
	 * lstUpdteFld. Changing a value changes the id for every user of the constant.
	 */
	public static final String lastUpdateField = "lstUpdteFld";
	public static final String hitListTableVMC = "hLT";
	public static final String detailTableVMC = "dT";
	
	// Directory Listing Page
	public static final String dirListBox = "dirListBox";

	//Assignment Page ids
	public static final String assgnTableId = "assTbl";
	//Long Process Page 
	public static final String lpTableId = "lpTbl";
	//Report Page
	public static final String requestTableId ="requestTable";
	public static final String responceTableId = "responceTable";
	public static final String faultTableId = "faultTable";
	public static final String inIntTableId = "inIntTable";
	public static final String outIntTableId = "outIntTable";

}
