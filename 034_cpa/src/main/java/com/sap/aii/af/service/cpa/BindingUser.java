package com.sap.aii.af.service.cpa;

/**
 * Links a user name to a binding through getBindingId.
 */
public interface BindingUser extends CPAObject {
    /**
     * Returns the ID of the binding that this user is associated with.
     *
     * @return the ID of the binding that this user is associated with
     */
    public String getBindingId();

    /**
     * Returns the name of the user.
     *
     * @return the user name
     */
    public String getUserName();

}
