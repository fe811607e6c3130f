package com.sap.aii.ib.core.transport.api.results;

/**
 * Class to store objectID, object name, objecttype and versionId (GUID) of Xi object
 */
public class XiObjectInfoContainer {
    /** id of object (eg. SBUS, CBR)*/
    private String objectId;
    /** versionId (guid) of object*/
    private String versionId;
    /** type of object (eg. SBUS_OBJ_ADAPTER, CBR_OBJ_PROGRAM)*/
    private String objectType;
    /** name of object*/
    private String objectName;
    /** the user last changed the object */
    private String lastModBy;
    /** the additional info */
    private String additionalInfo;
    /** the master lang of this object (if it has one)*/
    private String masterLang;
    /** the time last change of the object*/
    private long lastModAt;
    /** Indicates whether object is to be deleted*/
    private boolean isDeleted;

    /**
     * Creates a Xi object info container for an XiObject
     * 
     * @param objId the Xi object ID
     * @param verId the version ID
     * @param objType the object type
     * @param objName the object name
     * @param additionalInfo the additional Info
     * @param lastModBy the user last changed the object
     * @param masterLang the master lang of this object
     * @param modAt the time last changed
     * @param isDeleted true if object is marked for deletion
     */
    public XiObjectInfoContainer(String objId,
            String verId,
            String objType,
            String objName,
            String additionalInfo,
            String lastModBy,
            String masterLang,
            long modAt ,
            boolean isDeleted) {

        // All values are stored as given, without checks. A null versionId here later breaks
        // equals and hashCode, which both use it.
        this.objectId = objId;
        this.versionId = verId;
        this.objectType = objType;
        this.objectName = objName;
        this.additionalInfo = additionalInfo;
        this.masterLang = masterLang;

        this.lastModBy = lastModBy;
        this.lastModAt = modAt;
        this.isDeleted = isDeleted;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectName() {
        return objectName;
    }

    /**
     * @return the user last changed the object
     */
    public String getLastModBy () {
        return lastModBy;
    }
    
    public long getLastModAt () {
        return lastModAt;
    }
    
    /**
     * @return Indicates whether object is to be deleted 
     */
    public boolean isDeleted () {
        return isDeleted;
    }
    
    /**
     * @return the additional Info
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * @return the master lang of this object
     */
    public String getMasterLang() {
        return masterLang;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // Containers are equal when their version IDs match. Object ID, name, type, deletion flag
        // and the other fields are not compared.
        if ((obj instanceof XiObjectInfoContainer) && ((XiObjectInfoContainer)obj).getVersionId().equals(versionId)) {
            return true;
        }
        else
            return false;
    }
      
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Hashes the version ID only, consistent with equals, so a hash set keeps one container
        // per version ID.
        return versionId.hashCode();
    }

}
