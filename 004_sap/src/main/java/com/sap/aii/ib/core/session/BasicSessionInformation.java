package com.sap.aii.ib.core.session;

import com.sap.aii.ib.core.filter.IFilterInformation;
import com.sap.aii.utilxi.core.strings.Language;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the user name, the two languages as internal codes and a map for per-session values; the
 * no-argument constructor leaves every field, including the session map, null.
 */
public class BasicSessionInformation implements ISessionInformation, Serializable {

	private static final long serialVersionUID = 42L;

	protected String userName;
	protected String userLanguage;
	protected String preferredContentLanguage;
	protected Map<Object, Object> sessionMap;
	protected IFilterInformation userFilterInformation;

	public BasicSessionInformation() {
	}

	/**
	 * @param aUserName
	 *            the userName
	 * @param aUserLanguage
	 *            the userLanguage - null is allowed!
	 * @param aPreferredContentLanguage
	 *            the preferredContentLanguage - null is allowed!
	 */
	public BasicSessionInformation(String aUserName,
			Language aUserLanguage, Language aPreferredContentLanguage) {
		super(); 
		userName = aUserName;
		// Only the internal code is stored, so the language is rebuilt on each getter call and a
		// null language stays null.
		userLanguage = (aUserLanguage == null) ? null : aUserLanguage
				.getInternalCode();
		preferredContentLanguage = (aPreferredContentLanguage == null) ? null
				: aPreferredContentLanguage.getInternalCode();

		// Each session gets its own empty map; callers get this same instance from getSessionMap
		// and may add to it.
		sessionMap = new HashMap<Object, Object>();

	}

	/**
	 * @param aUserName
	 *            the userName
	 * @param aUserLanguage
	 *            the userLanguage - null is allowed!
	 * @param aPreferredContentLanguage the preferredContentLanguage
	 * @param aUserFilterInforamtion the user filter information
	 * 
	 */
	public BasicSessionInformation(String aUserName,
			Language aUserLanguage, Language aPreferredContentLanguage,
			IFilterInformation aUserFilterInforamtion) {
		// Goes through the three-argument constructor so the session map is created before the
		// filter is set.
		this(aUserName, aUserLanguage, aPreferredContentLanguage);
		setUserFilterInformation( aUserFilterInforamtion );

	}

	/**
	 * Returns the userLanguage.
	 * 
	 * @return Language
	 */
	public Language getUserLanguage() {
		// Turns the stored internal code back into a Language; a null code gives null rather than
		// a lookup.
		return (userLanguage == null ? null : Language
				.getLanguageByInternalCode(userLanguage));
	}

	/**
	 * Returns the userName.
	 * 
	 * @return String
	 */
	public String getUserName() {
		if( userName == null ) {
			return null;
		}
		// The name is stored as given but always returned lower-cased in the default locale, so
		// two names differing only in case look the same to callers.
		return userName.toLowerCase(Locale.getDefault());
	}

	/**
	 * Returns the sessionMap.
	 * 
	 * @return Map
	 */
	public Map<Object, Object> getSessionMap() {
		// Returns the live map, not a copy, so changes by the caller are seen by the session.
		return sessionMap;
	}

	public Language getUserPreferredContentLanguage() {
		return (preferredContentLanguage == null ? null : Language
				.getLanguageByInternalCode(preferredContentLanguage));
	}

	/**
	 * Sets the preferredContentLanguage.
	 * 
	 * @param aPreferredContentLanguage
	 *            The preferredContentLanguage to set
	 */
	public void setUserPreferredContentLanguage(Language aPreferredContentLanguage) {
		// Same rule as the constructor: stored as internal code, null clears it.
		preferredContentLanguage = (aPreferredContentLanguage == null) ? null
				: aPreferredContentLanguage.getInternalCode();
	}
	 
	
	public void setUserFilterInformation(IFilterInformation aFilter) {
		userFilterInformation = aFilter;
	}

	public IFilterInformation getUserFilterInformation() {
		return userFilterInformation;
	}

}
