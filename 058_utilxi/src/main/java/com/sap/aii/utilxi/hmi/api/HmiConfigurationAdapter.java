/*
 * Partial IHmiConfiguration: subclasses must supply host, port and context root for a server
 * application id and logical system name. Protocol, paths, query string and request method have
 * defaults that subclasses may override. HmiClientFactory's multi-target path builds the servlet
 * URL from these, e.g. http, then "/" plus the lower-cased service id, "/int" and
 * "?container=...".
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Sub-classable default-implementation of the HMI configuration interface.
 *
 */
public abstract class HmiConfigurationAdapter implements IHmiConfiguration
{

	public abstract String getServletUrlHost(String aServerApplicationId,
			String aServerLogicalSystemName) throws HmiCoreException;

	public abstract int getServletUrlPort(String aServerApplicationId,
			String aServerLogicalSystemName) throws HmiCoreException;

	public abstract String getServletUrlContextRoot(String aServerApplicationId,
			String aServerLogicalSystemName) throws HmiCoreException;

	// @DEFAULT
	public String getServletUrlProtocol(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException
	{
		return "http";
	}

	// @DEFAULTS
	public String getServletPath(String aServiceId)
	{
		// Lower-cases the service id, so "Foo" maps to "/foo"; a null id throws
		// NullPointerException.
		return "/" + aServiceId.toLowerCase();
	}

	public String getServletUrlInternalClientPath(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException
	{
		return "/int";
	}

	public String getServletUrlInternalClientQueryString(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException
	{
		// null means no extra query; the factory appends "&" and this string only when it is
		// non-null.
		return null;
	}

	// @DEFAULT
	public String getHttpRequestMethod(String aServerApplicationId, String aServerLogicalSystemName)
			throws HmiCoreException
	{
		return "POST";
	}

	private static String toLowerCase(String aString)
	{
		return aString == null ? null : aString.toLowerCase();
	}

   //----------------------------------------------------------------------------------
   // class generated methods
   //----------------------------------------------------------------------------------
	
	static Class classHmiConfigurationAdapter;
	private static final Logger sLogger;
	
	/**
	 * Resolves this class by name to derive the logger name; loadClass turns
	 * ClassNotFoundException into NoClassDefFoundError.
	 */
	static
	{
		Class tmpClass;
		
		if (classHmiConfigurationAdapter != null)
		{
			tmpClass = classHmiConfigurationAdapter;
		}
		else
		{
			tmpClass = classHmiConfigurationAdapter = loadClass("com.sap.aii.utilxi.hmi.api.HmiConfigurationAdapter");
		}
		
		sLogger = Logger.getLogger(tmpClass.getName());
	}
	
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
