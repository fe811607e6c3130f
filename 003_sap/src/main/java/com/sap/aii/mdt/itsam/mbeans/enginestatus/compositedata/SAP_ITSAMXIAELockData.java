package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * Lock structure.
 */
public class SAP_ITSAMXIAELockData implements java.io.Serializable {
    private String LockName = null;
    private String LockDirection = null;
    private String User = null;
    /**
     * The Date is stored and returned by reference, so changes to it by a caller alter this
     * object.
     */
    private java.util.Date TimeCreated = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName  = null;
	
    /**
     * Constructor.
     */
    public SAP_ITSAMXIAELockData() {
    }

    /**
     * Constructor.
     */
    public SAP_ITSAMXIAELockData(String MethodParametersId, String Caption, String Description, String ElementName) {
        // Arguments are stored unchecked; the lock fields stay null.
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /**
      * Returns the LockName field
      */
    public  String getLockName() {
        return this.LockName;
    }

    /**
     * Set the LockName field
     */
    public void setLockName(String LockName) {
        this.LockName = LockName;
    }

    /**
      * Returns the LockDirection field
      */
    public  String getLockDirection() {
        return this.LockDirection;
    }

    /**
     * Set the LockDirection field
     */
    public void setLockDirection(String LockDirection) {
        this.LockDirection = LockDirection;
    }

    /**
      * Returns the User field
      */
    public  String getUser() {
        return this.User;
    }

    /**
     * Set the User field
     */
    public void setUser(String User) {
        this.User = User;
    }

    /**
      * Returns the TimeCreated field
      */
    public  java.util.Date getTimeCreated() {
        return this.TimeCreated;
    }

     /**
     * Set the TimeCreated field
     */
    public void setTimeCreated(java.util.Date TimeCreated) {
        this.TimeCreated = TimeCreated;
    }

    /**
     * Returns the MethodParametersId field
     */
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }

    /**
     * Returns the Caption field
     */
    public String getCaption() {
        return Caption;
    }

    /**
     * Returns the Description field
     */
    public String getDescription() {
        return Description;
    }

    /**
     * Returns the ElementName field
     */
    public String getElementName() {
        return ElementName;
    }
}
