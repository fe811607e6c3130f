package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.JavaCIMObject;

/**
 * Class SldRepresentation represents an entity's SLD representation,
 * i.e., the entity with properties read from the SLD, together with
 * its registration status.
 * 
 * @see WbemRep
 * @see	    com.sap.aii.utilxi.sld.DirectSldProxy
 */
public class SldRepresentation {
	
	/**
	 * Starts as a fresh status with UNKNOWN, so setStatus works without first calling
	 * setRegistrationStatus.
	 */
	private RegistrationStatus regStatus = new RegistrationStatus();
	private JavaCIMObject cimObject = null;
	private WbemRep wbemRep = null;

	/**
	 * The simple constructor. The CIM object and wbemRep are null
	 * until set by a client.
	 * 
	 * @see #setWbemRep(WbemRep)
	 * @see #setCimObject(JavaCIMObject)
	 */
	public SldRepresentation() {
		super();
	}
	
	/**
	 * Gets the registration status.
	 * 
	 * @return the regStatus of the SldRepresentation. If regStatus.status
	 *   	   contains UNKNOWN, the status has not been set.
	 *         
	 * @see #isSoundAndComplete()
	 * @see #setRegistrationStatus(RegistrationStatus)
	 */
	public RegistrationStatus getRegistrationStatus() {
		return this.regStatus;
	}

	/**
	 * Sets a new registration status.
	 *   
	 * @param newRegStatus is the new registration status to be set.
	 * 
	 * @see #getRegistrationStatus()
	 * @see #isSoundAndComplete()
	 */
	public void setRegistrationStatus(RegistrationStatus newRegStatus) {
		// null is accepted; after that isSoundAndComplete() returns false, but setStatus(String)
		// throws a NullPointerException.
		regStatus = newRegStatus;
	}

	/**
	 * Gets whether the present object is completely registered in the SLD.
	 * If the registration status is null, false is returned.
	 * 
	 * @return true, if the status is COMPLETELY_REGISTERED, false otherwise.
	 *         
	 * @see #getRegistrationStatus()
	 */
	public boolean isSoundAndComplete() {
		// A null status object counts as not registered.
		if(regStatus == null) return false;
		// Equality is checked on the status string, so a null status string inside the status
		// object throws here.
		return regStatus.getStatus().equals(RegistrationStatus.COMPLETELY_REGISTERED);
	}

	/**
	 * Gets the representative cim object in the SldRepresentation.
	 * 
	 * @return the cim object. This may be null.
	 * 
	 * @see SldRepresentation#setCimObject(JavaCIMObject)
	 */
	public JavaCIMObject getCimObject() {
		return cimObject;
	}

	/**
	 * Sets the CimObject to a new value.
	 * The CimObject may be null.
	 * 
	 * @param aCimObject is the LCR JavaCIMObject to be set.
	 * 
	 * @see #getCimObject()
	 * @see com.sap.lcr.api.sapmodel.JavaCIMObject
	 */
	public void setCimObject(JavaCIMObject aCimObject) {
		this.cimObject = aCimObject;
	}

	/**
	 * Sets the status in the registration status. This is a short form
	 * for getRegistrationStatus().setStatus(..).
	 * 
	 * @param aStatus is the status to be set.
	 * 
	 * @see #getRegistrationStatus()
	 * @see #setRegistrationStatus(RegistrationStatus)
	 * @see #isSoundAndComplete()
	 */
	public void setStatus(String aStatus) {
		// Changes the shared status object in place, so anyone holding it from
		// getRegistrationStatus() sees the new value.
		getRegistrationStatus().setStatus(aStatus);
	}

	/**
	 * Sets whether the object is registered in SLD.
     * 
     * @param isRegistered is the registration status to be set; true
     *        is assigned status COMPLETELY_REGISTERED, false NOT_REGISTERED.
     *
	 * @see #setStatus(String)
	 * @see #isSoundAndComplete()
     * @see RegistrationStatus#COMPLETELY_REGISTERED
     * @see RegistrationStatus#NOT_REGISTERED
     */
	public void setRegistered(boolean isRegistered) {
		// Only the two end states are set here; PARTLY_REGISTERED and NO_ASSOC_APP_SYS must be set
		// through setStatus.
		if(isRegistered)
			setStatus(RegistrationStatus.COMPLETELY_REGISTERED);
		else
			setStatus(RegistrationStatus.NOT_REGISTERED);
	}

	/**
	 * Gets the wbemRep in this Representation.
	 *   
	 * @return the WbemRep field stored in the object.
	 * 
	 * @see #setWbemRep(WbemRep)
	 */
	protected WbemRep getWbemRep() {
		return wbemRep;
	}

	/**
	 * Sets the wbemRep in this Representation.
	 *   
	 * @param aWbemRep is the WbemRep field stored in the object.
	 * 
	 * @see #getWbemRep()
	 */
	protected void setWbemRep(WbemRep aWbemRep) {
		wbemRep = aWbemRep;
	}
}
