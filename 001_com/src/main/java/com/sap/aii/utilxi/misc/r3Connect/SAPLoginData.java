package com.sap.aii.utilxi.misc.r3Connect;

import java.io.Serializable;

/**
 * <code>SAPLoginData</code> contains the login data for a connection 
 * with an R/3 system.
 * 
 */
public class SAPLoginData implements Serializable {

    private static final long serialVersionUID = 42L;
    
    private String user;
    private String password;
    private String lang;
    
    
    /**
     * Constructor for the <code>SAPLoginData</code> class. 
     * @param user The user's system name
     * @param password The users secret password
     * @param lang The language
     */
    public SAPLoginData(String user, String password, String lang) {
        // No null checks; SAPConnection calls getLanguage().toString(), so a null language fails
        // on connect.
        this.user = user;
        this.password = password;
        this.lang = lang;
    }

    
    
    /**
     * Constructor for the <code>SAPLoginData</code> class,
     * language set to EN
     * @param user The user's system name
     * @param password The users secret password
     */
    public SAPLoginData(String user, String password) {
        // Two-argument form, used by SAPConnection with a masked password taken from a client.
        this(user, password, "EN");
    }
    
    
    
    /**
     * Getter method for the user name.
     * @return The user name
     */
    public String getUser() {
        return user;
    }


    /**
     * Getter method for the users secret password.
     * Secret - no release for other classes
     * @return The password
     */
    public String getPassword() {
        // Public, because the connections that log on with it live in other packages.
        return password;
    }


    /**
     * Getter method for the language string.
     * @return The language
     */
    public String getLanguage() {
        return lang;
    }
}
