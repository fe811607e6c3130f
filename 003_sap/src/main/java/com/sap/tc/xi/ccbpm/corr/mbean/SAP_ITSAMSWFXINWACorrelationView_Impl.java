/*
 * Supplies fixed answers for every method of the correlation view interface. Getters return null,
 * false, 5 or the ENABLEDDEFAULT constant. Setters and the start and stop operations do nothing,
 * and both retrieval queries and RequestStateChange return null. The development implementation
 * extends this class and overrides only the two retrieval queries to return real data.
 */
package com.sap.tc.xi.ccbpm.corr.mbean;

import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrInstList;
import com.sap.tc.xi.ccbpm.corr.compositedata.SAP_ITSAMSWFXINWACorrKeyList;

import java.util.Date;

import javax.management.ObjectName;

/**
 * This class defines the base implementation of the management interface. All methods are empty.
 * @see SAP_ITSAMSWFXINWACorrelationView
 */
public class SAP_ITSAMSWFXINWACorrelationView_Impl implements SAP_ITSAMSWFXINWACorrelationView
 {

    private String SystemCreationClassName = null;
    private String SystemName = null;
    private String CreationClassName = null;
    private String Name = null;
    private String PrimaryOwnerName = null;
    private String PrimaryOwnerContact = null;
    private String StartMode = null;
    private boolean Started = false;
    private short EnabledState = 0;
    private String OtherEnabledState = null;
    private short RequestedState = 0;
    private short EnabledDefault = 0;
    private java.util.Date TimeOfLastStateChange = null;
    private java.util.Date InstallDate = null;
    private String Status = null;
    private short[] OperationalStatus = null;
    private String[] StatusDescriptions = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public String getSystemCreationClassName() {
        return null;
    }

    public String getSystemName() {
        return null;
    }

    public String getCreationClassName() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getPrimaryOwnerName() {
        return null;
    }

    /**
     * Ignores its argument, so getPrimaryOwnerName keeps returning null afterwards.
     */
    public void setPrimaryOwnerName(String PrimaryOwnerName) {
        ;
    }

    public String getPrimaryOwnerContact() {
        return null;
    }

    public void setPrimaryOwnerContact(String PrimaryOwnerContact) {
        ;
    }

    public String getStartMode() {
        return null;
    }

    public boolean getStarted() {
        return false;
    }

    /**
     * Always 5, the same value as the interface constant ENABLEDSTATE.
     */
    public short getEnabledState() {
        return 5;
    }

    public String getOtherEnabledState() {
        return null;
    }

    /**
     * Always 5, equal to REQUESTEDSTATE; RequestStateChange does not alter it.
     */
    public short getRequestedState() {
        return 5;
    }

    public short getEnabledDefault() {
        return SAP_ITSAMSWFXINWACorrelationView.ENABLEDDEFAULT;
    }

    /**
     * Discards the value, so getEnabledDefault stays at ENABLEDDEFAULT, which is 2.
     */
    public void setEnabledDefault(short EnabledDefault) {
        ;
    }

    public java.util.Date getTimeOfLastStateChange() {
        return null;
    }

    public java.util.Date getInstallDate() {
        return null;
    }

    public String getStatus() {
        return null;
    }

    public short[] getOperationalStatus() {
        return null;
    }

    public String[] getStatusDescriptions() {
        return null;
    }

    public String getCaption() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getElementName() {
        return null;
    }

    /**
     * Returns null, so a caller using this class directly gets no list and no OperationInfo at
     * all; the development subclass overrides this with the RFC-backed query.
     */
    public SAP_ITSAMSWFXINWACorrInstList RetrieveCorrelationInstances(String processInstanceID,
                                                                      String stepID) {
        return null;
    }

    /**
     * Also returns null here; the development subclass overrides it.
     */
    public SAP_ITSAMSWFXINWACorrKeyList RetrieveCorrInstKeyFields(String processInstanceID,
                                                                  String correlationInstanceID,
                                                                  String stepID) {
        return null;
    }

    /**
     * Neither StartService nor StopService changes getStarted, which stays false.
     */
    public void StartService() {
        ;
    }

    public void StopService() {
        ;
    }

    /**
     * Ignores both arguments and returns null without changing any state.
     */
    public javax.management.ObjectName RequestStateChange(short RequestedState,
                                                          java.util.Date TimeoutPeriod) {
        return null;
    }

}
