package com.sap.tc.xi.ccbpm.corr.mbean;

import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyList;

import java.util.Date;

import javax.management.ObjectName;

/**
 * This interface defines the management interface for a XI CCBPM correlation view.
 * @see SAP_ITSAMSWFXINWACorrelationView_Impl
 */
public interface SAP_ITSAMSWFXINWACorrelationView
 {
   /**
    * ENABLEDSTATE and REQUESTEDSTATE share the value 5. The base implementation returns that
    * literal instead of the constant, so a change to either value must be made in both places.
    */
   public static final short ENABLEDSTATE = 5;
   public static final short REQUESTEDSTATE = 5;
   /**
    * Returned by getEnabledDefault in the base implementation. setEnabledDefault there ignores its
    * argument, so this value never changes at runtime.
    */
   public static final short ENABLEDDEFAULT = 2;

   public String getSystemCreationClassName();
   public String getSystemName();
   public String getCreationClassName();
   public String getName();
   public String getPrimaryOwnerName();
   public void setPrimaryOwnerName(String PrimaryOwnerName);
   public String getPrimaryOwnerContact();
   public void setPrimaryOwnerContact(String PrimaryOwnerContact);
   public String getStartMode();
   public boolean getStarted();
   public short getEnabledState();
   public String getOtherEnabledState();
   public short getRequestedState();
   public short getEnabledDefault();

    public void setEnabledDefault(short EnabledDefault);
    public java.util.Date getTimeOfLastStateChange();
    public java.util.Date getInstallDate();
    public String getStatus();
    public short[] getOperationalStatus();
    public String[] getStatusDescriptions();
    public String getCaption();
    public String getDescription();
    public String getElementName();

    /**
     * Retrieves the correlation instances of a process instance for a step.
     *
     * @param processInstanceID identifier of the requested process instance
     * @param stepID identifier of the step within the process
     * @return Composite data including the properties of the single correlation instances.
     */
    public SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String processInstanceID, String stepID);

    /**
     * Retrieves the key field values of one correlation instance within the scope of a step.
     *
     * @param processInstanceID identifier of the relevant process instance
     * @param correlationInstanceID identifier of the correlation instance
     * @param stepID identifier of the step within the process
     * @return Composite data including the key field values of the correlation instance.
     */
    public SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String processInstanceID, String correlationInstanceID, String stepID);

    /**
     * Start the service.
     */
    public void StartService();

    /**
     * Stop the service.
     */
    public void StopService();

    /**
     * RequestStateChange
     *
     * @return the ObjectName
     */
    public javax.management.ObjectName RequestStateChange(short RequestedState, java.util.Date TimeoutPeriod);

}
