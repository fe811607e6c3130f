/*
 * Release numbers as integers, with -1 meaning unknown.
 */
package com.sap.aii.ib.core.abapcache;

public interface IVersion {

	/**
	 * Unknown version
	 */
	public static final int UNKNOWN_VERSION = -1;
	
	/**
	 * Every release constant below lies between MINVERSION and MAXVERSION, and UNKNOWN_VERSION is
	 * below both.
	 */
	public static final int MINVERSION = 0;
	public static final int VERSION_640 = 640;
	public static final int VERSION_700 = 700;
	public static final int VERSION_701 = 701;
	public static final int VERSION_710 = 710;
	public static final int VERSION_711 = 711;
	public static final int VERSION_720 = 720;
	public static final int VERSION_730 = 730;
	public static final int VERSION_731 = 731; 
	public static final int MAXVERSION = 999999999;
}
