/*
 * Wraps a password string with an optional secure storage id and an encryption type label, which
 * start as null and "" until their setters run. Equality and hashing look only at the password,
 * which is kept non-null so that they and isInitial can dereference it directly.
 */
package com.sap.aii.utilxi.cpa.generic;

import java.io.Serializable;

public final class PasswordValue implements Serializable 
{
    private static final long serialVersionUID = 420L;
    
    public static final String ENCRYPTION_TYPE_HARD_WIRED = "hw";
    public static final String ENCRYPTION_TYPE_SEC_STORE = "secStore";
    public static final String ENCRYPTION_TYPE_PLAIN = "plain";
    
    private String password;
    private String secStoreId;
    private String encryptionType;
    
    /**
     * Represents the password value in the configuration.
     */
    public PasswordValue(String aPassword){
        password = ""; 
        secStoreId = null;
        encryptionType = "";
        
        setPassword(aPassword);
    }
    
    /**
     * Returns the password as stored in this object; never null.
     */
    public String getPassword() {            
        return password;
    }

    public String getSecStoreId() {
        return secStoreId;
    }

    public String getEncryptionType(){
        return encryptionType;
    }
    
    public void setPassword(String aPassword) {
        // A null argument is stored as "", so new PasswordValue(null) is equal to new
        // PasswordValue("") and reports isInitial() as true.
        if (aPassword != null) {
        	password = aPassword;
        } else {
        	password = "";
        }            
    }

    public void setSecStoreId(String aSecStoreId) {
        secStoreId = aSecStoreId;
    }

    public void setEncryptionType(String anEncryptionType){
        encryptionType = anEncryptionType;
    }
    
    public int hashCode() 
    {
        // Derived from the password alone, so it stays consistent with equals.
        return password.hashCode();
    }
    
    public boolean equals(Object obj) 
    {
    	if (obj instanceof PasswordValue)
        {
    		PasswordValue passwordValue = (PasswordValue) obj;
            // secStoreId and encryptionType are ignored, so values that differ only in those
            // compare equal.
            return password.equals(passwordValue.password);
        }
        else
        {
            return false;
        }
    }

    /**
     * Returns true if and only if the password is an empty string.
     * 
     */
    public boolean isInitial() 
    {
        return password.equals("");
    }
}
