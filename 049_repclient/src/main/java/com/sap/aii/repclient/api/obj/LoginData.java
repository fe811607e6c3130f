package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.Language;

/**
 * LoginData contains the user information as well as the
 * language under which the data of the repository objects are returned.
 */
public class LoginData {
	
	private String user;
	private String password;
	private Language lang;
	
	/**
	 * Defaults to false in the three-argument constructor.
	 */
	private boolean changelistContext;
	
	/**
	 * Create a LoginData instance. The loginLang specifies the language under
     * which the service repository objects are returned. If there is no
     * translation available for the given language, the default language
     * of the object will be returned.
	 * 
	 * @param user
	 * @param password
	 * @param loginLang
	 */
	public LoginData(String user, String password, Language loginLang){
		// Delegates with changelistContext false.
		this(user, password, loginLang, false);
	}

    /**
     * Create a LoginData instance. The loginLang specifies the language under
     * which the service repository objects are returned. If there is no
     * translation available for the given language, the default language
     * of the object will be returned.
     * 
     * @param user
     * @param password
     * @param loginLang
     * @param changelistContext
     */	
	public LoginData(String user, String password, Language loginLang, boolean changelistContext){
		// The values are stored as given, without checks, so null user, password or language are
		// accepted.
		this.user=user;
		this.password=password;
		this.lang=loginLang;
		this.changelistContext=changelistContext;
	}
	
	
	/**
	 * Get the user information.
	 * 
	 * @return username
	 */
	public String getUser(){
		return user;
	} 
	 
	
	/**
	 * Get the password information.
	 * 
	 * @return password
	 */
	public String getPassword(){
		// The password is kept in plain text for the lifetime of this object.
		return password;
	}
	
	/**
	 * Get the login language. 
	 * <br>The loginLang specifies the language under which the service repository objects are returned. If there is no
     * translation available for the given language, the default language
     * of the object will be returned.
	 * 
	 * @return {@link com.sap.aii.util.misc.api.Language} object
	 */
	public Language getLoginLanguage(){
		return lang;
	}
	
	
	/**
	 * Check the boolean flag for working in changelist context or not?
	 * 
	 * @return boolean changelist context or not
	 */
	public boolean isChangelistContext(){
		return changelistContext;
	}

}
