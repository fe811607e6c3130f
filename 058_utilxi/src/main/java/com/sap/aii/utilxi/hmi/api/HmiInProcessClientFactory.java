package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;

/**
 * The factory for creating an in process client
 */
public interface HmiInProcessClientFactory {
	
	/**
	 * @param aRequiresSession whether a session is required
	 * @param aServiceId uri of requested webservice
	 * @param aUser username
	 * @param aPassword password
	 * @param aLanguage language
	 * @param aApplCompLevel application component level
	 * @return the created client
	 * @throws HmiCoreException
	 */
	public HmiClientAdapter createClient(boolean aRequiresSession,
									     UriElement aServiceId,
										 String aUser,
										 String aPassword,
										 Language aLanguage,
										 ApplCompLevel aApplCompLevel)
	    throws HmiCoreException;

}
