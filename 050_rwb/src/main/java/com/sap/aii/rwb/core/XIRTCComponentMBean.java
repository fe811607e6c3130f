package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;

import java.util.Collection;
import java.util.Locale;

public interface XIRTCComponentMBean extends XILandscapeComponentMBean {

	/**
	 * Type name passed to the component constructor to label instances of this kind.
	 */
	String TYPE_STRING = "XIRTCComponent";

	String getHost();

	String getPort();

	String getContextRoot();

	String getSecureHost();

	String getSecurePort();

	String getSecureContextRoot();

	/**
	 * 
	 * indicates if the XI Java RTC like the default trace, the JNDI RTC , or
	 * the like is available .
	 * <br>
	 * <br>
	 * 
	 * @return true or false
	 */
	boolean isAvailable();

	/**
	 * 
	 * gets the status as defined in
	 * com.sap.aii.utilxi.rtcheck.base.TestResult
	 * <br>
	 * <br>
	 * 
	 * @return status as defined in
	 *         com.sap.aii.utilxi.rtcheck.base.TestResult
	 */
	int getStatus();

	/**
	 * 
	 * gets the statusText.
	 * 
	 * @return statusText
	 */
	String getStatusText();

	/**
	 * 
	 * pings the XI RTC like the default trace, the JNDI RTC, or the like .
	 * <br>
	 * <br>
	 * 
	 * @param locale
	 * @return response localized message data (also)
	 *         <br>
	 *         message key [surrounded by double dollar signs]
	 *         <br>
	 *         SAP Library: [com.sap.aii.rwb.core.XIRTCComponent.ping ] Ping
	 *         {@link com.sap.aii.rwb.exceptions.OperationFailedException
	 *         RTCheckException} [[XIRuntimeException]]
	 *         <br>
	 *         <br>
	 * 
	 * @throws OperationFailedException
	 */
	PingResponse ping(Locale locale) throws OperationFailedException;

	/**
	 * Runs the remote self test through a fresh connection and returns its result; the reported
	 * status is left unchanged.
	 */
	TestResult selftest(Locale locale) throws OperationFailedException;

	/**
	 * Returns the cached config parameters and does not contact the server.
	 */
	Settings getSettings() throws OperationFailedException;

	/**
	 * 
	 * this method returns the settings(config parameters)
	 * of this component.
	 * <br>
	 * <br>
	 * 
	 * @param locale
	 * @param category
	 * @return
	 * @throws OperationFailedException
	 */
	Settings getSettingsByCategory(Locale locale, String category) throws OperationFailedException;

	/**
	 * get the different categories for which component
	 * settings are available.
	 * <br>
	 * <br>
	 * 
	 * @return a collection of settings categories
	 * @throws OperationFailedException
	 */
	Collection getSettingCategories() throws OperationFailedException;
}
