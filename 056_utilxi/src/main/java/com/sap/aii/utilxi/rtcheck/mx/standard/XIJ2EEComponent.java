package com.sap.aii.utilxi.rtcheck.mx.standard;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.mx.XIJ2EEComponentBuilder;
import com.sap.jmx.monitoring.api.VersionInfo;

/**
 *  Connects to the Agent implementation. <br>
 *  The reason why the instantiating class needs to implement MBean is because of 
 *  the requirement that the set of attributes which are made available publicly on the MBean 
 *  must be explicitly declared. By using a particular naming convention on the interface 
 *  we can guarantee that the correct attributes are presented and that internal 
 *  attributes remain hidden.
 */
public class XIJ2EEComponent extends BaseManagedResource implements
        XIJ2EEComponentMBean {

    /**
     * The description of the resource.
     * Contains a description of the basic functions and tasks performed by the 
     * XIJ2EEComponent for XI.
     */
    private String description = new String();

    /**
     * The name of the resource.
     * 
     */
    private String name = new String();

    /**
     * The version of the resource.
     * @see VersionInfo
     */
    private VersionInfo versionInfo;

    /**
     * The XIJ2EEComponentBuilder instance. (Builder design pattern)
     */
    private XIJ2EEComponentBuilder _builder;

    /**
     * Holds the summary from the last getMonitoringRecords call; the count getters read this and
     * return 0 until it is set.
     */
    ErrorSummary summary = null;

    /**
     * The logger instance for this class.
     */
    private static final Logger _log = Logger
            .getLogger(XIJ2EEComponent.class.getName());

    // attributs

    /**
     * Get the description of the resource.
     * 
     * @return the description of the resource
     * 
     * @see  XIJ2EEComponentMBean#getDescription
     * 
     */
    public String getDescription() {
        return (description);
    }

    /**
     * Get the name of the resource.
     * 
     * @return the name of the resource
     * 
     * @see     XIJ2EEComponentMBean#getName
     *  
     */
    public String getName() {
        return (name);
    }

    /**
     * Get the version of the XIJ2EEComponent.
     * 
     * @return      version information of the resource
     * 
     * @see         XIJ2EEComponentMBean#getVersionInfo
     * 
     */
    public VersionInfo getVersionInfo() {
        return (versionInfo);
    }

    // Operations

    /**
     * Get the number of the current different N records in the protocol.
     * E.g., three different error types
     * 
     * @return the number of different record types
     * 
     * @see    XIJ2EEComponentMBean#getMonitoringRecordsCount()
     * @see ErrorSummary#size()
     * 
     */
    public int getMonitoringRecordsCount() {
        String methodName = "getMonitoringRecordsCount()";
        //  get the entering call into log
        _log.entering(methodName);

        // now the real code
        int size = 0;
        // 如果已经设定过了，则生成summary的内容
        if (getErrorSummary() != null) {
            size = getErrorSummary().size();
        }
        //  get the exiting call into log
        _log.exiting(methodName + ", returning " + String.valueOf(size));

        return size;
    }

    /**
     * Get the total number-sum of errors.
     * 
     * E.g., 3 (test) + 0 (unknown) + 1 (undetermined) + 1 (undelivered) = 5 .
     * 
     * @return total sum of errors stored in the protocol. 
     * 
     * @see    XIJ2EEComponentMBean#getTotalOfErrors
     * @see    ErrorSummary#getTotal
     * 
     */
    public int getTotalOfErrors() {
        String methodName = "getTotalOfErrors()";
        //  get the entering call into log.
        _log.entering(methodName);
        int total = 0;
        // 如果已经设定过了，则生成summary的内容
        if (getErrorSummary() != null) {
            total = getErrorSummary().getTotal();
        }
        //  get the exiting call into log.
        _log.exiting(methodName + ", returning " + String.valueOf(total));
        return total;
    }

    /**
     * Get the number of monitoring records that match the IVBL triple.
     * 
     * NOTE: only handles the first 3 levels
     * @param messageType
     * @param messageSubtype
     * @param messageSubsubtype
     * 
     * @return    requested number of monitoring records
     * 
     * @see   XIJ2EEComponentMBean#getMonitoringRecordsCount
     * 
     */
    public int getMonitoringRecordsCount(String messageType,
            String messageSubtype, String messageSubsubtype) {

        if (getErrorSummary() == null) {
            // no errors, by definition...
            return 0;
        }
        // 这里不用考虑，此方法不用刻意去别人的使用情况
        // geting the error summary
        return getErrorSummary().getCount(messageType, messageSubtype,
                messageSubsubtype);
    }

    /**
     * Get the MonitoringRecordsArray.
     * 
     * Routes calls to FetchRecords method from XIJ2EEComponentBuilder instance.
     * 
     * @return  the monitoring records entries
     * @see     XIJ2EEComponentMBean#getMonitoringRecords
     *@see XIJ2EEComponentBuilder#fetchMonitoringRecords
     * 	record转化为一个ErrorSummary
     * 二维数组
     * 	ErrorSummary 可以被转化为一个传统的2维数组
     */
    public String[][] getMonitoringRecords() {
        ErrorSummary summary = null;
        // Each component instance uses the builder that was set on it.
        if (_builder != null) {
            // ask the builder for the error summary of the Service Provider
            summary = _builder.fetchErrorSummary();
        }
        if (summary == null) {
            // could not ask builder (fetch..). so we should try if we can get
            // the data from _here_.

            // now, to the contents of the call
            MonitoringRecord[] monitoringRecordsArray = null;
            //每个监控记录都用一个 monitoring record来表现
            // now we ask the builder
            if (_builder != null) {
                monitoringRecordsArray = _builder.fetchMonitoringRecords();
            }
            // A missing builder or a null record array is treated as an empty set of records,
            // giving an empty summary.
            if (_builder == null || monitoringRecordsArray == null) {
                // builder could not fetch anything => set defaults
                monitoringRecordsArray = new MonitoringRecord[0];
            }
            // build a summary from the records
            ErrorSummary summary2 = new ErrorSummary();
            // 将 monitoring record 数组转换为一个 ErrorSummary
            summary2.setFromMRArray(monitoringRecordsArray);
            // now we set the summary with the calculation of summary2
            summary = summary2;
        }

        // now, we add the summary
        summary.setEntry("errors", "summary", "total", summary.getTotal());

        // store it locally
        setErrorSummary(summary);

        // and return it as string array
        // 将error summary  转化为一个 二维数组
        return summary.asStringArray();
    }

    // end of operations

    /**
     * Set the description of the resource.
     * 
     * @param    newDescription		new description of the resource
     * 
     * @pre none
     * @post the description of the resource is set
     * 
     * @see  XIJ2EEComponentMBean#setDescription
     * 
     */
    public void setDescription(String newDescription) {
        description = newDescription;
    }

    /**
     * Set the name of the resource.
     * 
     * @param newName		new name of the resource
     * 
     * @pre none
     * @post the ID of the resource name changed
     * 
     * @see	XIJ2EEComponentMBean#setName
     * 
     */
    public void setName(String newName) {
        name = newName;
    }

    /**
     * Set the XIJ2EEComponentBuilder instance.
     * 
     * @param    newBuilder The new XIJ2EEComponentBuilder for this managed resource
     * 
     * @pre none
     * 
     * @see XIJ2EEComponentBuilder
     * 
     */
    public void setBuilder(XIJ2EEComponentBuilder newBuilder) {
        //  instance variable _builder of this managed resource
        _builder = newBuilder;
        // Fails on null after the field has already been set.
        _log.debug(newBuilder.toString());
    }

    /**
     * Set the version of the resource.
     * 
     * @param    newVersionInfo	recent version information
     * 
     * @pre none
     * @post the version of the resource
     */
    public void setVersionInfo(VersionInfo newVersionInfo) {
        versionInfo = newVersionInfo;
    }

    //*******************************
    // XIJ2EEComponent specific methods

    public ErrorSummary getErrorSummary() {
        return summary;
    }

    public void setErrorSummary(ErrorSummary summary) {
        this.summary = summary;
    }
}
