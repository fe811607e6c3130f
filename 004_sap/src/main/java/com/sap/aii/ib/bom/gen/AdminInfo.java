package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.login.SessionInformation;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Administrative information for XiObject containing information about modification and generic owner of an Object.<br>
 * <b>Note:</b> Owner should not be used for authorisation in the business logic. Therefore <code>bo</code> should not grant
 * permissions depending on the value of owner.<br>
 * 
 */
public class AdminInfo 
    implements Serializable{

    private static final long serialVersionUID = 42l;
	
	/** generic owner of an object
	 */ 
	private String owner;

	/** modify user */
	private String modifyUser;
	/** modify date */
	private Timestamp modifyDate;
	
	/**
	 * default constructor
	 */
	public AdminInfo() {
		// Null arguments mean the current time and the session user.
		setModification(null, null);
		// A new object is owned by the user who created it.
		owner = getModifyUser();
	}
	
	public final void setModification(String user, Timestamp time) {
		if (time == null) {
			time = new Timestamp(System.currentTimeMillis());
		}
		if (user == null) {
            
            // modification by user
            user = SessionInformation.getInstance().getUserName();

		}
		// The session may return no user name; an empty string keeps toLowerCase from failing.
		if (user == null) {
			user = "";
		}
		// User names are stored in lower case under the default locale, so "Admin" and "admin"
		// compare equal. The result can differ between locales.
		modifyUser = user.toLowerCase(Locale.getDefault());
		modifyDate = time;		
	}
	
	/** sets owner of an object.
	 * @param owner new owner. If null, the owner becomes <code>null</code>.
	 */ 
	public void setOwner(String owner) {
		// Owner is lower-cased the same way as modifyUser, so the two can be compared directly.
		this.owner = owner == null ? null : owner.toLowerCase(Locale.getDefault());
	}
	
	/**
	 * Provides the generic owner of the object
	 * 
	 * @return generic owner of an object or <code>null</code>
	 */
	public String getOwner() {
		return owner;
	}
	
	/**
	 * Provides information about the user who last modified the object
	 * 
	 * @return user name of the last modifying user
	 */
	public final String getModifyUser() {
		return modifyUser;
	}
	
	/**
	 * Provides information about the day and time the object was last modified
	 * 
	 * @return date the object was last modified
	 */
	public Timestamp getModifyDate() {
		return modifyDate;
	}

}
