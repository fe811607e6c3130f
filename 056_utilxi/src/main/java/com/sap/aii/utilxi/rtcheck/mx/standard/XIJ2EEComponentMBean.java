package com.sap.aii.utilxi.rtcheck.mx.standard;

import com.sap.jmx.monitoring.api.VersionInfo;

/**
 *  The management interface of the XIJ2EEComponent,
 *  which consists of attributes and operations.
 */
public interface XIJ2EEComponentMBean {

    /**
     * Get the description of the resource.
     * 
     * @return Description of the resource
     * 
     * @see XIJ2EEComponent#getDescription        <br>
     */
    public String getDescription();

    /**
     * Set the description of the managed resource.
     * 
     * @param    newDescription	new description of the resource
     * 
     * @see     XIJ2EEComponent#setDescription
     */
    public void setDescription(String newDescription);

    /**
     * Get the name of the resource.
     * 
     * @return Name of the resource
     * 
     * @see XIJ2EEComponent#getName
     */
    public String getName();

    /**
     * Set the name of the managed resource.
     * 
     * @param    newName new name of the resource
     * 
     * @see XIJ2EEComponent#setName
     */
    public void setName(String newName);

    /**
     * Get the version information of the resource.
     * 
     * @return   Version of the resource
     * 
     * @see    XIJ2EEComponent#getVersionInfo
     */
    public VersionInfo getVersionInfo();

    // Operations

    /**
     * Get the MonitoringRecordsArray.
     * 
     * @return    MonitoringRecords array for this resource
     * 
     * @see    XIJ2EEComponent#getMonitoringRecords
     */
    public String[][] getMonitoringRecords();

    /**
     * Get the number of the current different protocol entries.
     * 
     * @return MonitoringRecords stored in the resource at this time
     * 
     * @see    XIJ2EEComponent#getMonitoringRecordsCount()
     */
    public int getMonitoringRecordsCount();

    /**
     * Get the number of the current different protocol entries which match the IVBL triple.
     * 
     * @return MonitoringRecords for the given subtypes
     * 
     * @see    XIJ2EEComponent#getMonitoringRecordsCount(String, String, String)
     */
    public int getMonitoringRecordsCount(String messageType,
            String messageSubtype, String messageSubsubtype);

    /**
     * Get the total sum of colleted errors.
     * 
     * Take all errors into account. E.g. 3 (test) + 0 (unknown) + 1 (undetermined) + 1 (undelivered) = 5
     * @return the total sum of errors stored in the protocol. 
     * 
     * @see    XIJ2EEComponent#getTotalOfErrors
     */
    public int getTotalOfErrors();

}
