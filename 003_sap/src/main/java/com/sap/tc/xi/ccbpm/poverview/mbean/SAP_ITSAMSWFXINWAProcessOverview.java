/*
 * Declares the operations a process-overview component offers: reading identity, ownership and
 * status attributes, querying process and message data, and starting, stopping or changing its
 * state. Most attributes can only be read; the owner name, owner contact and enabled default also
 * have setters. The Retrieve operations take either a process filter or a single process id and
 * return composite result objects, and three of them also take an int instance argument.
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

public interface SAP_ITSAMSWFXINWAProcessOverview {

    public String getSystemCreationClassName();

    public String getSystemName();

    public String getCreationClassName();

    public String getName();

    public String getPrimaryOwnerName();

    public void setPrimaryOwnerName(String primaryOwnerName);

    public String getPrimaryOwnerContact();

    public void setPrimaryOwnerContact(String primaryOwnerContact);

    public String getStartMode();

    public boolean getStarted();

    public short getEnabledState();

    public String getOtherEnabledState();

    public short getRequestedState();

    public short getEnabledDefault();

    public void setEnabledDefault(short value);

    public Date getTimeOfLastStateChange();

    public Date getInstallDate();

    public String getStatus();

    public short[] getOperationalStatus();

    public String[] getStatusDescriptions();

    public String getCaption();

    public String getDescription();

    public String getElementName();

    /**
     * Fixed short values of the same type as the enabled state, requested state and enabled
     * default attributes.
     */
    public static final short ENABLEDSTATE = 5;
    public static final short REQUESTEDSTATE = 5;
    public static final short ENABLEDDEFAULT = 2;

    public SAP_ITSAMSWFXINWAProcessList RetrieveProcessList(SAP_ITSAMSWFXINWAProcessFilter processFilter);

    public SAP_ITSAMSWFXINWAProcessDetails RetrieveProcessDetails(String pid);

    /**
     * Uses the same filter type as RetrieveProcessList, plus an int instance argument.
     */
    public SAP_ITSAMSWFXINWAMsgFigures RetrieveMessageFigures(SAP_ITSAMSWFXINWAProcessFilter processFilter, int Instance);

    public SAP_ITSAMSWFXINWAProcessTypeMessageList RetrieveMessages(SAP_ITSAMSWFXINWAProcessFilter processFilter, int Instance);

    public SAP_ITSAMSWFXINWAMsgPkgFigures RetrieveMsgPkgFigures(SAP_ITSAMSWFXINWAProcessFilter processFilter, int Instance);

    public void StartService();

    public void StopService();

    /**
     * Takes the requested state as a short, matching the constants above, together with a Date,
     * and returns a JMX ObjectName.
     */
    public ObjectName RequestStateChange(short requestedState, Date timeoutPeriod);

}
