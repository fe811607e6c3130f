/*
 * Identifies the integration directory subsystem to the UniqueJavaSubSystem machinery by supplying
 * its CIM class name and its application id.
 */
package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.cim.CIMClassname;
import com.sap.lcr.api.cimclient.CIMNames;

import java.util.Locale;

public class XIIntegrationDirectory extends UniqueJavaSubSystem
{
	/** Application Id. */
	public final static String APP_ID = 
								"DIRECTORY".toLowerCase(Locale.ENGLISH);

	public XIIntegrationDirectory()
	{
		super();
	}

	/** @see com.sap.lcr.api.cim.CIMObject#getCIMClassname() */
	@Override
	public CIMClassname getCIMClassname()
	{
		return CIMNames.C_SAP_XIIntegrationDirectory;
	}

	/** Returns the application id. */
	@Override
	public String getApplicationId()
	{
		// Yields "directory"; lowercasing with the ENGLISH locale keeps the id the same whatever
		// the default locale is.
		return APP_ID;
	}
}
