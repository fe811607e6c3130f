/*
 * Builds HmiClient instances for named repository services from a RepConnectionSettings object.
 * Each public getter passes a fixed service id to getHmiClient. getHmiClient takes the connection
 * factory from the settings and reads the base URL and language either from the HTTP destination
 * or from the settings. It takes user, password, timeouts and client release from the settings and
 * returns a client with its timeouts already applied.
 */
package com.sap.aii.repclient.connection;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiClientFactory;
import com.sap.aii.util.hmi.api.HmiDestinationServiceURLConnectionFactory;
import com.sap.aii.util.hmi.api.IHmiHttpURLConnectionFactory;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.Language;

import java.net.MalformedURLException;

public class HmiClFactory {
	/**
	 * These method name elements are built once, when the class loads, from fixed strings.
	 */
	public final static UriElement GOA_NAVI_METHOD = UriElement
			.getInstanceFromUriString("naviquery");
	public final static UriElement GOA_READ_METHOD = UriElement
			.getInstanceFromUriString("readobject");

	public final static UriElement SIF_INFO_MATCHING_METHOD = UriElement
			.getInstanceFromUriString("getMatchingSifs");

	/**
	 * This method creates all required HmiClient instances.
	 * @param serviceString
	 *            the HMI service id
	 * @return a HmiClient instance
	 * @throws BaseException 
	 * @throws MalformedURLException 
	 */
	public static HmiClient getHmiClient(String serviceString,
			RepConnectionSettings repConnectionSettings) 
			throws BaseException, MalformedURLException{
		
		// The settings return a destination-service factory when an HTTP destination name is set,
		// and an HTTPS factory otherwise, so this instance decides which branch below runs.
		IHmiHttpURLConnectionFactory connectionFactory = 
							repConnectionSettings.getHmiHttpUrlConnectionFactory();
		String repUrl;
		Language language;
		// In the destination branch the settings' own repository URL and language are not read,
		// but user, password, timeouts and release below still come from the settings.
		if (connectionFactory instanceof HmiDestinationServiceURLConnectionFactory) {
			HmiDestinationServiceURLConnectionFactory destinationService =
				(HmiDestinationServiceURLConnectionFactory)connectionFactory;
			// URL and language come from the HTTP destination
			repUrl = destinationService.getDestinationRootUrl().toString();
			language = destinationService.getLanguage();
		} else {
			// This branch covers every factory that is not a destination-service factory, which
			// with the current settings means no destination name was set.
			repUrl = repConnectionSettings.getRepositoryUrl();
			language = repConnectionSettings.getLanguage();				
		}
		String user = repConnectionSettings.getUser();
		String password = repConnectionSettings.getPassword();
		int connectionConnectTimeout = repConnectionSettings
				.getConnectionConnectTimeout();
		int connectionReadTimeout = repConnectionSettings.getConnectionReadTimeout();
		ApplCompLevel clientRelease = repConnectionSettings.getClientRelease();
		
		// A factory is created for each call, bound to the chosen connection factory and base URL,
		// with both proxy arguments left null.
		HmiClientFactory factory = HmiClientFactory.createInstance(
												connectionFactory,
												null, // without proxy
												null, // proxy user
												repUrl);

		// The service id is turned into a UriElement from a plain Unicode string, whereas the
		// method constants above are built from URI strings.
		UriElement service = UriElement.getInstanceFromUnicodeString(serviceString);
		HmiClient hmiClient = factory.createClient("any",
													false, // Not SSL
													service, user, password,
													language,
													clientRelease
													);
		
		// Timeouts are applied after creation because createClient takes none, so every request
		// made through this client uses them.
		hmiClient.setTimeoutValues(connectionConnectTimeout,
									connectionReadTimeout);

		return hmiClient;
	}
	
	public static HmiClient getApplCompClient(
			RepConnectionSettings repConnectionSettings
			)
			throws MalformedURLException, BaseException {
			// Each getter below differs only in the service id string, which is passed on
			// unchanged, including its case ("QUERY" and "READ" upper case, the others lower
			// case).
			return getHmiClient("applcomp", repConnectionSettings);
		}


	/**
	 * This method creates the query HmiClient instance.
	 * 
	 * @return HmiClient the HmiClient instance for the query service
	 */
	public static HmiClient getQueryClient(
			RepConnectionSettings repConnectionSettings)
			throws MalformedURLException, BaseException {
			return getHmiClient("QUERY", repConnectionSettings);
	}

	/**
	 * This method creates the read HmiClient instance.
	 * 
	 * @return HmiClient, the HmiClient instance for the read service
	 */
	public static HmiClient getReadClient(
			RepConnectionSettings repConnectionSettings)
			throws MalformedURLException, BaseException {
			return getHmiClient("READ", repConnectionSettings);
	}

	public static HmiClient getGoaClient(RepConnectionSettings repConnectionSettings) 
		throws MalformedURLException, BaseException{
		return getHmiClient("goa", repConnectionSettings);
	}
	
	public static HmiClient getSifInfoClient(RepConnectionSettings repConnectionSettings) 
	throws MalformedURLException, BaseException{
		return getHmiClient("interfaceinfo", repConnectionSettings);
	}

	
}
