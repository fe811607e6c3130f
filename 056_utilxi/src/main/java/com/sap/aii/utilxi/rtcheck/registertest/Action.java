/*
 * Defines a fixed set of action constants, each wrapping a display string. fromString turns raw
 * text into the matching constant by comparing it with each constant's string, and falls back to
 * UNKNOWN when nothing matches.
 */
package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * This class is used to store the action that should be executed by the RegisterTestServlet.
 */
public class Action {

	private String value;

	public static final Action READ_EXCHANGEPROFILE = new Action("ReadExchangeProfile");
	public static final Action SYNC_EXCHANGEPROFILE = new Action("SyncExchangeProfile");
	public static final Action INITIALIZE_EXCHANGEPROFILE = new Action("InitializeExchangeProfile");
	public static final Action REGISTER_APP_WITH_SLD = new Action("RegisterAppWithSLD");
	public static final Action GET_APP_DETAILS_FROM_SLD = new Action("GetApplicationDetailsFromSLD");
	public static final Action UPDATE_EXCHANGEPROFILE_CONNECTION_SETTINGS = new Action("UpdateExchangeProfileConnectionSettings");
	public static final Action UNKNOWN = new Action("Unknown");

	private Action(String actionString) {
		this.value = actionString;
	}

	public String toString() {
		return value;
	}
	
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (!(object instanceof Action)) {
			return false;
		}
		if ((object.toString() == null)) {
			return false;
		}

		return object.toString().equals(this.toString());
	}
	
	/**
	 * Overloads rather than overrides equals, so it is picked whenever the argument's static type
	 * is String; fromString relies on this to compare raw text. A null string gives false.
	 */
	public boolean equals(String string) {
		if (string == null) {
			return false;
		}

		return string.equals(this.toString());
	}
	
	/**
	 * Hashes the same string that equals compares, so equal actions always hash equally.
	 */
	public int hashCode() {
		return value.hashCode();
	}
	
	/**
	 * Converts a string to an action, if the string matches to an action.
	 * If the string does not match to an action, UNKNOWN is returned.
	 */
	public static Action fromString(String string) {
		// Tests run in declaration order with exact, case-sensitive matching; e.g.
		// "readexchangeprofile" or null matches nothing and yields UNKNOWN.
		if (READ_EXCHANGEPROFILE.equals(string)) {
			return READ_EXCHANGEPROFILE;
		}
		else if (SYNC_EXCHANGEPROFILE.equals(string)) {
			return SYNC_EXCHANGEPROFILE;
		}
		else if (INITIALIZE_EXCHANGEPROFILE.equals(string)) {
			return INITIALIZE_EXCHANGEPROFILE;
		}
		else if (REGISTER_APP_WITH_SLD.equals(string)) {
			return REGISTER_APP_WITH_SLD;
		}
		else if (GET_APP_DETAILS_FROM_SLD.equals(string)) {
			return GET_APP_DETAILS_FROM_SLD;
		}
		else if (UPDATE_EXCHANGEPROFILE_CONNECTION_SETTINGS.equals(string)) {
			return UPDATE_EXCHANGEPROFILE_CONNECTION_SETTINGS;
		}
		else {
			return UNKNOWN;
		}		
	}
}
