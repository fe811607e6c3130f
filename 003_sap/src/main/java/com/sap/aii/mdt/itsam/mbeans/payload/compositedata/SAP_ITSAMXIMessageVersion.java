/*
 * Records one version of a message: a version string, an int version type, a maximum version
 * string, timestamps for the version and its execution, the protocol used and an execution status,
 * with four descriptive fields set only by the constructor. No method compares Version with
 * MaxVersion or orders the two timestamps; each field is stored as given.
 */
package com.sap.aii.mdt.itsam.mbeans.payload.compositedata;

import java.util.Date;

public class SAP_ITSAMXIMessageVersion {

    private String Version = null;

    /**
     * Starts at 0, so getVersionType returns 0 both before any setVersionType call and after
     * setVersionType(0).
     */
    private int VersionType = 0;
    
    /**
     * MaxVersion is a String like Version, so comparing the two as strings is textual unless they
     * are parsed first; for example "10" sorts before "9".
     */
    private String MaxVersion = null; 

    // Timestamp of this version
    private Date VersionTimestamp = null;

    // Timestamp of when this version was executed
    private Date ExecutionTimestamp = null;

    // Protocol used for a particular version
    private String Protocol = null; 

    // status of execution of version
    private String Status = null;
    
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMXIMessageVersion() {
    }
    
    public SAP_ITSAMXIMessageVersion(String methodParametersId, String caption, String description, String elementName) {
        
        this.MethodParametersId = methodParametersId;
        this.Caption = caption;
        this.Description = description;
        this.ElementName = elementName;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public int getVersionType() {
        return VersionType;
    }

    public void setVersionType(int versionType) {
        VersionType = versionType;
    }

    public String getMaxVersion() {
        return MaxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        MaxVersion = maxVersion;
    }

    public Date getVersionTimestamp() {
        return VersionTimestamp;
    }

    public void setVersionTimestamp(Date versionTimestamp) {
        VersionTimestamp = versionTimestamp;
    }

    public Date getExecutionTimestamp() {
        return ExecutionTimestamp;
    }

    /**
     * Stores the Date reference itself; changing that Date later also changes ExecutionTimestamp.
     */
    public void setExecutionTimestamp(Date timestamp) {
        ExecutionTimestamp = timestamp;
    }

    public String getProtocol() {
        return Protocol;
    }

    public void setProtocol(String protocol) {
        Protocol = protocol;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getMethodParametersId() {
        return MethodParametersId;
    }
    public String getCaption() {
        return Caption;
    }
    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }
}
