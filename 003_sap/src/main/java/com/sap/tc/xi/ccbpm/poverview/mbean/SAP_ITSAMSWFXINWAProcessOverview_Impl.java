/*
 * Answers the process overview interface with fixed values and does no work of its own. Every
 * getter returns null, false or a constant short. The setters, StartService and StopService have
 * empty bodies. Each Retrieve method and RequestStateChange return null without reading their
 * arguments. No method touches the private fields, so call order never matters and repeated calls
 * give identical results.
 */
package com.sap.tc.xi.ccbpm.poverview.mbean;

import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAMsgFigures;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAMsgPkgFigures;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessDetails;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessFilter;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessList;
import com.sap.tc.xi.ccbpm.poverview.compositedata.SAP_ITSAMSWFXINWAProcessTypeMessageList;

import java.util.Date;

import javax.management.ObjectName;

/**
 * Callers reaching this class through SAP_ITSAMSWFXINWAProcessOverview get only these constant
 * answers, since no method here calls the RFC proxy or anything else.
 */
public class SAP_ITSAMSWFXINWAProcessOverview_Impl implements SAP_ITSAMSWFXINWAProcessOverview {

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
     * The argument is dropped, so a following getPrimaryOwnerName still returns null.
     */
    public void setPrimaryOwnerName(String PrimaryOwnerName) {

    }


    public String getPrimaryOwnerContact() {
        return null;
    }


    public void setPrimaryOwnerContact(String PrimaryOwnerContact) {

    }


    public String getStartMode() {
        return null;
    }


    public boolean getStarted() {
        return false;
    }


    /**
     * Fixed at 5 whatever RequestStateChange was given, so neither this value nor
     * getRequestedState changes at runtime.
     */
    public short getEnabledState() {
        return 5;
    }


    public String getOtherEnabledState() {
        return null;
    }


    public short getRequestedState() {
        return 5;
    }


    /**
     * Returns 2 even after setEnabledDefault, whose body ignores its argument.
     */
    public short getEnabledDefault() {
        return 2;
    }


    public void setEnabledDefault(short EnabledDefault) {

    }


    public Date getTimeOfLastStateChange() {
        return null;
    }


    public Date getInstallDate() {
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
     * Returns null for any filter, including a null one, so callers must handle a null list rather
     * than an empty one.
     */
    public SAP_ITSAMSWFXINWAProcessList RetrieveProcessList(SAP_ITSAMSWFXINWAProcessFilter processFilter) {
        return null;
    }


    public SAP_ITSAMSWFXINWAProcessDetails RetrieveProcessDetails(String task) {
        return null;
    }


    /**
     * Neither the filter nor messagesForLatencyCalculation is examined, so zero or negative counts
     * raise no error.
     */
    public SAP_ITSAMSWFXINWAMsgFigures RetrieveMessageFigures(SAP_ITSAMSWFXINWAProcessFilter processFilter, int messagesForLatencyCalculation) {
        return null;
    }


    public SAP_ITSAMSWFXINWAProcessTypeMessageList RetrieveMessages(SAP_ITSAMSWFXINWAProcessFilter processFilter, int maxRowCount) {
        return null;
    }


    public SAP_ITSAMSWFXINWAMsgPkgFigures RetrieveMsgPkgFigures(SAP_ITSAMSWFXINWAProcessFilter processFilter, int messagesForAvgCalculation) {
        return null;
    }


    public void StartService() {

    }


    public void StopService() {

    }


    /**
     * Returns null and records nothing, so getTimeOfLastStateChange stays null afterwards.
     */
    public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
        return null;
    }
    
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

    private Date TimeOfLastStateChange = null;

    private Date InstallDate = null;

    private String Status = null;

    private short[] OperationalStatus = null;

    private String[] StatusDescriptions = null;

    private String Caption = null;

    private String Description = null;

    private String ElementName = null;


}
