/*
 * Reads error-label and group resource bundles and turns them into lookup maps keyed by numeric
 * error ID or by group key, and maps ABAP exception names to error IDs. Every public bundle reader
 * goes through getResourceBundle, which yields null for a missing bundle, so the reader returns an
 * empty map instead of failing. Group-to-ID lists always come from the default locale, while
 * label, description and group texts use the caller's locale. The exception mapping is loaded once
 * from a properties file next to the class and kept in a static field shared by all later calls.
 */
package com.sap.aii.utilxi.misc.statdetail;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class StatusDetails {

	public static final String ABAP_STATUS_GROUP = "ABAP_Runtime";
	
	/**
	 * Group values list error IDs separated by single spaces; two spaces in a row yield an empty
	 * token, which fails to parse and is traced and skipped.
	 */
	private static final String PROPERTIES_SEPARATOR = " ";

	private static final String ERRORID_BUNDLE = "com.sap.aii.utilxi.misc.statdetail.rb_errorlabels";
	private static final String ERRORID_DESC_BUNDLE = "com.sap.aii.utilxi.misc.statdetail.rb_errorlabels_desc";
	private static final String GROUPSERRORLABLES_BUNDLE = "com.sap.aii.utilxi.misc.statdetail.rb_grouperrorlabels"; 
	private static final String GROUPSTEXT_BUNDLE = "com.sap.aii.utilxi.misc.statdetail.rb_grouptext"; 

	private static final Location TRACE = Location.getLocation(StatusDetails.class);
	/**
	 * Set on the first call that finds errorCodesToLabels.properties; null until then.
	 */
	private static Properties abapMappingProps; 
	
	/**
	 * @param locale
	 * @return HashMap<Integer, String> --> Key Error Id, value error label text
	 */
	public static HashMap<Integer, String> getAllErrorIdText(Locale locale) {
		HashMap<Integer, String> result = new HashMap<Integer, String>();
		ResourceBundle rb = getResourceBundle(ERRORID_BUNDLE, locale);
		if (rb != null) {
			Enumeration<String> idKeys = rb.getKeys();		
			while (idKeys.hasMoreElements()) {
				String idStr = idKeys.nextElement();
				String labelText = rb.getString(idStr);
				// Keys must be decimal integers; a non-numeric key is not caught here and ends the
				// call with NumberFormatException.
				Integer labelId = Integer.parseInt(idStr);
				result.put(labelId, labelText);
			}
		}
		return result;
	}

	/**
	 * @param locale
	 * @return HashMap<Integer, String> --> Key Error Id, value error description
	 */
	public static HashMap<Integer, String> getAllErrorIdDesc(Locale locale) {
		HashMap<Integer, String> result = new HashMap<Integer, String>();
		ResourceBundle rb = getResourceBundle(ERRORID_DESC_BUNDLE, locale);
		if (rb != null) {
			Enumeration<String> idKeys = rb.getKeys();		
			while (idKeys.hasMoreElements()) {
				String idStr = idKeys.nextElement();
				String labelText = rb.getString(idStr);
				// As in getAllErrorIdText, a non-numeric key throws NumberFormatException to the
				// caller.
				Integer labelId = Integer.parseInt(idStr);
				result.put(labelId, labelText);
			}
		}
		return result;
	}
	
	/**
	 * @return	HashMap<String, List<Integer>> --> Key group, value error Ids of the group
	 */
	public static HashMap<String, List<Integer>> getAllGroupIdErrorId() {
		final String SIGNATURE = "getAllGroupIdErrorId() : HashMap<String, List<Integer>>";
		HashMap<String, List<Integer>> result = new HashMap<String, List<Integer>>();
		// groups and errors are mapped to current SAP Java locale
		ResourceBundle rb = getResourceBundle(GROUPSERRORLABLES_BUNDLE, Locale.getDefault());
		if (rb != null) {
			Enumeration<String> keys = rb.getKeys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = rb.getString(key);
				// For example a value "12 15" gives the list [12, 15]; a group whose tokens all
				// fail to parse still gets an empty list.
				String[] errorIds = value.split(PROPERTIES_SEPARATOR);
				List<Integer> errorIdsList = new ArrayList<Integer>();
				for (String errorId : errorIds) {
					try {
						Integer iErrorId = Integer.parseInt(errorId);
						errorIdsList.add(iErrorId);
					} catch (NumberFormatException nfe) {
						TRACE.traceThrowableT(Severity.ERROR, SIGNATURE, "Group: " + key + "Error Id:"
								+ errorId, nfe);
					}
				}
				result.put(key, errorIdsList);
			}
		}
		return result;
	}

	/**
	 * @param locale
	 * @return	HashMap<String, String> --> Key group, value group text
	 */
	public static HashMap<String, String> getAllGroupIdText(Locale locale) {
		HashMap<String, String> result = new HashMap<String, String>();
		ResourceBundle rb = getResourceBundle(GROUPSTEXT_BUNDLE, locale);
		if (rb != null) {
			Enumeration<String> keys = rb.getKeys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				String value = rb.getString(key);
				result.put(key, value);
			}
		}
		return result;
	}

	
	/**
	 * @param locale
	 * @return	HashMap<Integer, String> --> Key Error Id, value groups Text
	 */
	public static HashMap<Integer, String> getAllErrorIdGroupText(Locale locale) {
		final String SIGNATURE = "getAllErrorIdGroupText(Locale locale) : HashMap<Integer, String>";
		HashMap<Integer, String> result = new HashMap<Integer, String>();
		ResourceBundle rbText = getResourceBundle(GROUPSTEXT_BUNDLE, locale);
		// groups and errors are mapped to current SAP Java locale
		ResourceBundle rbIds = getResourceBundle(GROUPSERRORLABLES_BUNDLE, Locale.getDefault());
		if (rbText != null && rbIds != null) {
			Enumeration<String> keys = rbIds.getKeys();
			while (keys.hasMoreElements()) {
				String groupKey = keys.nextElement();
				// Every group key in the IDs bundle needs a text in GROUPSTEXT_BUNDLE, since
				// ResourceBundle.getString throws MissingResourceException for an absent key.
				String value = rbText.getString(groupKey);
				String strErrorIds = rbIds.getString(groupKey);
				String[] errorIds = strErrorIds.split(PROPERTIES_SEPARATOR);
				for (String errorId : errorIds) {
					try {
						Integer iErrorId = Integer.parseInt(errorId);
						// An ID listed in several groups keeps the text of whichever group the
						// enumeration visits last. Example: group G1 with IDs "12 15" and text
						// "Mapping" maps both 12 and 15 to "Mapping".
						result.put(iErrorId, value);
					} catch (NumberFormatException nfe) {
						TRACE.traceThrowableT(Severity.ERROR, SIGNATURE, "Group: " + groupKey + "Error Id:"
								+ errorId, nfe);
					}
				}
			}
		}
		return result;
	}

	private static ResourceBundle getResourceBundle(String name, Locale locale) {
		ResourceBundle rb = null;
		try {
			rb = ResourceBundle.getBundle(name, locale, StatusDetails.class.getClassLoader());
		}
		catch (RuntimeException re) {
			//do nothing - RB not found
		}
		return rb;
	}

	/**
	 * @param Exception
	 * @return int, abap errorId
	 */
	public static int getErrorLabelOutOfABAPException(String Exception) {
		final String SIGNATURE = "getErrorLabelOutOfABAPException(String Exception) : String";
		int result = 0;
		// If the file is absent, the field stays null and the next call tries to load it again.
		if (abapMappingProps == null) {
			try {
				InputStream MyInputStream = StatusDetails.class.getResourceAsStream("errorCodesToLabels.properties");
				if (MyInputStream != null) {
					abapMappingProps = new Properties();
					abapMappingProps.load(MyInputStream);
					MyInputStream.close();
				} else {
					TRACE.errorT(SIGNATURE, "errorCodesToLabels.properties not available");
				}
			} catch (IOException e) {
				TRACE.traceThrowableT(Severity.ERROR, SIGNATURE, "errorCodesToLabels.properties", e);
			}
		}
		if (abapMappingProps != null) {
			// Keys are exception names; values must be integer error IDs.
			String exceptionProp = abapMappingProps.getProperty(Exception);
			if (exceptionProp != null) {
				try {
					result = Integer.parseInt(exceptionProp);
				} catch (NumberFormatException nfe) {
					TRACE.traceThrowableT(Severity.ERROR, SIGNATURE, "Illegal value " + exceptionProp + " for errorCode "
							+ Exception + "in errorCodesToLabels.properties", nfe);
				}
			} else {
				TRACE.errorT("ABAP error code " + Exception + "is not available in errorCodesToLabels.properties");
			}
		}
		// Zero is returned when the file is unavailable, the name is not mapped, or the mapped
		// value is not an integer.
		return result;
	}
}
