package com.sap.aii.utilxi.rtcheck.registertest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This data object holds information related to the various exchange profile
 * type open sections.
 */
public class ExchangeProfileData implements Serializable {

	/**
	 * Exchange profile type values a caller can pass to setExchangeProfileType; this class never
	 * compares exchangeProfileType against them itself.
	 */
	public static final String EP_R3SYSTEM = "R3 System";
	public static final String EP_FILE = "File";

	private String exchangeProfileType = null;
	/**
	 * Keys are section names and each value is a TreeMap of that section's properties, so
	 * getOpenSections and getOpenSectionsAsCollection return names in the map's sorted order.
	 */
	private TreeMap openSectionsToPropertiesMap = new TreeMap(); // Contains open sections and their properties.		

	// The properties (system id, group, etc.) from each of the open 
	// sections.
	private String systemID = null;
	/**
	 * These current values are plain fields with no link to the section maps; filling them from a
	 * section is left to the caller.
	 */
	private String msHost = null;

	private String group = null;
	private String systemNr = null;

	private String user = null;
	private String asHost = null;
	private String client = null;
	private String gwHost = null;
	private String gwServ = null;
	private String tpName = null;
	private String urlString = null;
	private String language = null;

	/**
	 * The password is kept as a plain String and is serialized with the rest of the object.
	 */
	private String password = null;
	
	//This value is used in case of File Exchange profile type.
	private String filename = null;
    
	// Previously stored values of the properties above.
	private String storedSystemID = null;
	/**
	 * These stored values mirror only part of the current fields; gwHost, gwServ, tpName,
	 * urlString and filename have no stored counterpart.
	 */
	private String storedMsHost = null;

	private String storedGroup = null;
	private String storedSystemNr = null;

	private String storedUser = null;
	private String storedAsHost = null;
	private String storedClient = null;
	private String storedLanguage = null;
	
	private String storedPassword = null;

	/**
	 * Returns the names of all the open sections in the Exchange 
	 * Profile currently being processed by the API component.
	 */
	public String[] getOpenSections() {
		// Stays null when there are no open sections, so callers get null rather than an empty
		// array.
		String[] sectionNames = null;

		Set keySet = openSectionsToPropertiesMap.keySet();
		if (keySet.size() > 0) {
			// The array is sized from the key set, so the names come back in sorted order with no
			// spare slots.
			sectionNames = (String[]) keySet.toArray(new String[keySet.size()]);
		}
		return sectionNames;
	}
    
    /**
     * Unlike getOpenSections, this returns an empty list when there are no sections, never null.
     */
    public Collection getOpenSectionsAsCollection(){
        // The names are copied into a new list, so changing the list leaves the section map
        // unchanged.
        return new ArrayList(this.openSectionsToPropertiesMap.keySet());
    }

	/**
	 * Removes the section with the specified name from the list of 
	 * known open sections.
	 * 
	 * @param sectionName  The name of the section being removed.
	 * 
	 * @return  true  if the section was removed.
	 *          false if the section was not removed.
	 */
	public boolean removeOpenSection(String sectionName) {
		// Returns false when no section has that name; each section value is a non-null TreeMap,
		// so a found section always gives true.
		return (openSectionsToPropertiesMap.remove(sectionName) != null);
	}

	/**
	 * Adds a section for properties with the specified name.
	 * 
	 * @param sectionName  The name of the section being added.
	 * 
	 * @return  true  if the section was added.
	 *          false if the section was not added.
	 */
	public boolean addOpenSection(String sectionName) {
		boolean sectionAdded = false;

		// An existing section keeps its property map, so a repeated add never wipes its
		// properties.
		if (!openSectionsToPropertiesMap.containsKey(sectionName)) {
			openSectionsToPropertiesMap.put(sectionName, new TreeMap());
			sectionAdded = true;
		}
		return sectionAdded;
	}

	/**
	 * Returns a Map of the properties that are in the specified 
	 * section.
	 * 
	 * @param sectionName  The name of the section being processed.
	 * 
	 * @return  Map  A Map of the properties that are in the specified
	 *                section.
	 *               null if there is no section with the specified name.
	 */
	public Map getPropertiesForSection(String sectionName) {
		// The returned map is the live one, so changes to it change the stored section.
		return (Map) openSectionsToPropertiesMap.get(sectionName);
	}

	/**
	 * Returns the asHost.
	 * @return String
	 */
	public String getAsHost() {
		return asHost;
	}

	/**
	 * Returns the client.
	 * @return String
	 */
	public String getClient() {
		return client;
	}

	/**
	 * Returns the exchangeProfileType.
	 * @return String
	 */
	public String getExchangeProfileType() {
		return exchangeProfileType;
	}

	/**
	 * Returns the filename.
	 * @return String
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Returns the group.
	 * @return String
	 */
	public String getGroup() {
		return group;
	}

	/**
	 * Returns the gwHost.
	 * @return String
	 */
	public String getGwHost() {
		return gwHost;
	}

	/**
	 * Returns the gwServ.
	 * @return String
	 */
	public String getGwServ() {
		return gwServ;
	}

	/**
	 * Returns the language.
	 * @return String
	 */
	public String getLanguage() {
		return language;
	}

	/**
	 * Returns the msHost.
	 * @return String
	 */
	public String getMsHost() {
		return msHost;
	}

	/**
	 * Returns the openSectionsToPropertiesMap.
	 * @return TreeMap
	 */
	public TreeMap getOpenSectionsToPropertiesMap() {
		// Hands out the internal map, so callers can change the open sections directly.
		return openSectionsToPropertiesMap;
	}

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns the storedAsHost.
	 * @return String
	 */
	public String getStoredAsHost() {
		return storedAsHost;
	}

	/**
	 * Returns the storedClient.
	 * @return String
	 */
	public String getStoredClient() {
		return storedClient;
	}

	/**
	 * Returns the storedGroup.
	 * @return String
	 */
	public String getStoredGroup() {
		return storedGroup;
	}

	/**
	 * Returns the storedLanguage.
	 * @return String
	 */
	public String getStoredLanguage() {
		return storedLanguage;
	}

	/**
	 * Returns the storedMsHost.
	 * @return String
	 */
	public String getStoredMsHost() {
		return storedMsHost;
	}

	/**
	 * Returns the storedPassword.
	 * @return String
	 */
	public String getStoredPassword() {
		return storedPassword;
	}

	/**
	 * Returns the storedSystemID.
	 * @return String
	 */
	public String getStoredSystemID() {
		return storedSystemID;
	}

	/**
	 * Returns the storedSystemNr.
	 * @return String
	 */
	public String getStoredSystemNr() {
		return storedSystemNr;
	}

	/**
	 * Returns the storedUser.
	 * @return String
	 */
	public String getStoredUser() {
		return storedUser;
	}

	/**
	 * Returns the systemID.
	 * @return String
	 */
	public String getSystemID() {
		return systemID;
	}

	/**
	 * Returns the systemNr.
	 * @return String
	 */
	public String getSystemNr() {
		return systemNr;
	}

	/**
	 * Returns the tpName.
	 * @return String
	 */
	public String getTpName() {
		return tpName;
	}

	/**
	 * Returns the urlString.
	 * @return String
	 */
	public String getUrlString() {
		return urlString;
	}

	/**
	 * Returns the user.
	 * @return String
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the asHost.
	 * @param asHost The asHost to set
	 */
	public void setAsHost(String asHost) {
		this.asHost = asHost;
	}

	/**
	 * Sets the client.
	 * @param client The client to set
	 */
	public void setClient(String client) {
		this.client = client;
	}

	/**
	 * Sets the exchangeProfileType.
	 * @param exchangeProfileType The exchangeProfileType to set
	 */
	public void setExchangeProfileType(String exchangeProfileType) {
		this.exchangeProfileType = exchangeProfileType;
	}

	/**
	 * Sets the filename.
	 * @param filename The filename to set
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * Sets the group.
	 * @param group The group to set
	 */
	public void setGroup(String group) {
		this.group = group;
	}

	/**
	 * Sets the gwHost.
	 * @param gwHost The gwHost to set
	 */
	public void setGwHost(String gwHost) {
		this.gwHost = gwHost;
	}

	/**
	 * Sets the gwServ.
	 * @param gwServ The gwServ to set
	 */
	public void setGwServ(String gwServ) {
		this.gwServ = gwServ;
	}

	/**
	 * Sets the language.
	 * @param language The language to set
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * Sets the msHost.
	 * @param msHost The msHost to set
	 */
	public void setMsHost(String msHost) {
		this.msHost = msHost;
	}

	/**
	 * Sets the openSectionsToPropertiesMap.
	 * @param openSectionsToPropertiesMap The openSectionsToPropertiesMap to set
	 */
	public void setOpenSectionsToPropertiesMap(TreeMap openSectionsToPropertiesMap) {
		// Replaces the map by reference; the values should be TreeMaps of properties, because
		// getPropertiesForSection casts each one to Map.
		this.openSectionsToPropertiesMap = openSectionsToPropertiesMap;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Sets the storedAsHost.
	 * @param storedAsHost The storedAsHost to set
	 */
	public void setStoredAsHost(String storedAsHost) {
		this.storedAsHost = storedAsHost;
	}

	/**
	 * Sets the storedClient.
	 * @param storedClient The storedClient to set
	 */
	public void setStoredClient(String storedClient) {
		this.storedClient = storedClient;
	}

	/**
	 * Sets the storedGroup.
	 * @param storedGroup The storedGroup to set
	 */
	public void setStoredGroup(String storedGroup) {
		this.storedGroup = storedGroup;
	}

	/**
	 * Sets the storedLanguage.
	 * @param storedLanguage The storedLanguage to set
	 */
	public void setStoredLanguage(String storedLanguage) {
		this.storedLanguage = storedLanguage;
	}

	/**
	 * Sets the storedMsHost.
	 * @param storedMsHost The storedMsHost to set
	 */
	public void setStoredMsHost(String storedMsHost) {
		this.storedMsHost = storedMsHost;
	}

	/**
	 * Sets the storedPassword.
	 * @param storedPassword The storedPassword to set
	 */
	public void setStoredPassword(String storedPassword) {
		this.storedPassword = storedPassword;
	}

	/**
	 * Sets the storedSystemID.
	 * @param storedSystemID The storedSystemID to set
	 */
	public void setStoredSystemID(String storedSystemID) {
		this.storedSystemID = storedSystemID;
	}

	/**
	 * Sets the storedSystemNr.
	 * @param storedSystemNr The storedSystemNr to set
	 */
	public void setStoredSystemNr(String storedSystemNr) {
		this.storedSystemNr = storedSystemNr;
	}

	/**
	 * Sets the storedUser.
	 * @param storedUser The storedUser to set
	 */
	public void setStoredUser(String storedUser) {
		this.storedUser = storedUser;
	}

	/**
	 * Sets the systemID.
	 * @param systemID The systemID to set
	 */
	public void setSystemID(String systemID) {
		this.systemID = systemID;
	}

	/**
	 * Sets the systemNr.
	 * @param systemNr The systemNr to set
	 */
	public void setSystemNr(String systemNr) {
		this.systemNr = systemNr;
	}

	/**
	 * Sets the tpName.
	 * @param tpName The tpName to set
	 */
	public void setTpName(String tpName) {
		this.tpName = tpName;
	}

	/**
	 * Sets the urlString.
	 * @param urlString The urlString to set
	 */
	public void setUrlString(String urlString) {
		this.urlString = urlString;
	}

	/**
	 * Sets the user.
	 * @param user The user to set
	 */
	public void setUser(String user) {
		this.user = user;
	}

}
