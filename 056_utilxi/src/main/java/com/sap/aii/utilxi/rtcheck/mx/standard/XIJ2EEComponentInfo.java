package com.sap.aii.utilxi.rtcheck.mx.standard;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.jmx.monitoring.api.VersionInfo;

/**
 * Static information/metadata about the resource.
 */
public class XIJ2EEComponentInfo {

    /**
     * The logger instance for this class.
     *
     */
    private static final Logger _log = Logger
            .getLogger(XIJ2EEComponentInfo.class.getName());

    /**
     * Resource Name
     */
    private String name;

    /**
     * Resource description
     */
    private String description;

    /**
     * Resource version
     */
    private VersionInfo versionInfo;

    /**
       Constructor
         
       @param         newName name of the resource
       @param         newDescription description of the resource
       @param         newVersionInfo version of the resource
       
     */
    public XIJ2EEComponentInfo(String newName, String newDescription,
            VersionInfo newVersionInfo) {
        super();
        name = newName;
        description = newDescription;
        versionInfo = newVersionInfo;
    }

    /**
       Returns Resource Name.
       
       @return        name of the resource
       @pre $none
       @post $none
     */
    public String getName() {
        _log.debug(name);
        return name;
    }

    /**
     * Sets resource name.
     * 
     * @param newName new name of the resource
     * 
     * @pre $none
     * 
     * @post The resource name is set
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Returns the description of the resource.
     * 
     * @return  the description of the resource
     * 
     * @pre $none
     * 
     * @post $none
     */
    public String getDescription() {
        _log.debug(description);
        return description;
    }

    /**
     * Sets the description of the resource.
     * 
     * @param    newDescription  new description of the resource
     * 
     * @pre $none
     * 
     * @post The description of the resource is set
     */
    public void setDescription(String newDescription) {
        description = newDescription;
    }

    /**
     * Set the version of the resource.
     * 
     * @param    newVersionInfo  recent version information
     * 
     * @pre $none
     * 
     * @post The version information is set to corresponding
     */
    public void setVersionInfo(VersionInfo newVersionInfo) {
        versionInfo = newVersionInfo;
    }

    /**
     * Get the version  information of the resource.
     * 
     * @return   the version information
     * 
     * @pre $none
     * 
     * @post $none
     */
    public VersionInfo getVersionInfo() {
        // String.valueOf is used so that a null version can be logged.
        _log.debug(String.valueOf(versionInfo));
        return versionInfo;
    }
}
