/*
 * Links an object id to a profile, with the profile's type and name, the assignment's type and
 * name, and two runtime flags. The Profile reference and the profileType and profileName strings
 * are set separately and are not kept in step with each other.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class Assignment {

    private Profile profile = null;
    private String objId = null; 
    private String profileType = null;
    private String profileName = null;
    private String assgmType = null;
    private String assgmName = null;
    
    /**
     * Both runtime flags default to false until they are set.
     */
    private boolean existInRuntime;
    
    private boolean profileExistsInRuntime;
    
    
    public String getAssgmName() {
        return assgmName;
    }
    public void setAssgmName(String assgmName) {
        this.assgmName = assgmName;
    }
    public String getAssgmType() {
        return assgmType;
    }
    public void setAssgmType(String assgmType) {
        this.assgmType = assgmType;
    }
    public boolean isExistInRuntime() {
        return existInRuntime;
    }
    public void setExistInRuntime(boolean isExistInRuntime) {
        this.existInRuntime = isExistInRuntime;
    }
    public String getObjId() {
        return objId;
    }
    public void setObjId(String objId) {
        this.objId = objId;
    }
    public Profile getProfile() {
        return profile;
    }
    public void setProfile(Profile profile) {
        this.profile = profile;
    }
    public boolean isProfileExistsInRuntime() {
        return profileExistsInRuntime;
    }
    public void setProfileExistsInRuntime(boolean profileExistsInRuntime) {
        this.profileExistsInRuntime = profileExistsInRuntime;
    }
    public String getProfileName() {
        return profileName;
    }
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
    public String getProfileType() {
        return profileType;
    }
    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }
    
    /**
     * objId starts as null and must be set before this call. Because trim drops leading and
     * trailing whitespace, an id of three spaces counts as empty, while " a " does not.
     */
    public boolean isEmpty(){
        // an assignment with a blank object id counts as empty
        return objId.trim().equals("");
    }
}
