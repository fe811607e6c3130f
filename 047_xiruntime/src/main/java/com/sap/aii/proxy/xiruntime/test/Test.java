package com.sap.aii.proxy.xiruntime.test;

/**
 * Class Test
 * 
 * @generated
 */
public class Test
{

	public static final String PARTY = "JPR30_Selftest";

	public static final String AGENCY = "";

	public static final String SCHEME = "";

	public static final String SERVICE = "JPR30_Selftest";

	public static final String IF_NAME = "JPRTestOutSync";

	public static final String IF_NAMESPACE = "http://sap.com/aii/proxy/xiruntime/test";

}
