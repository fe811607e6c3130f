/*
 * Declares the management contract for the adapter engine's status. It has attributes describing
 * the service and its state, plus operations that query backlogs, locks, cluster nodes,
 * connections, queues, messaging details, event handlers, technical properties and CPA objects,
 * and that start, stop or change the state of the service. The queue and messaging-detail queries
 * return list objects that carry their data array alongside an operation result. No method
 * declares a checked exception. The three short constants, each equal to the value in its tag, are
 * interface fields and so are implicitly static and final.
 */
package com.sap.aii.mdt.itsam.mbeans.enginestatus.mbeans;

import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEBacklogList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectDetails;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectOvList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectTypes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAECPAObjectsFilter;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEClusterNodes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEConnectionsServicesList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineMonitorFilter;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEEngineStatusOperationResult;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEKeyValueListForAllNodes;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAELockList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEMessagingDetailsList;
import com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata.SAP_ITSAMXIAEQueueList;

import java.util.Date;

import javax.management.ObjectName;

/**
 * Management interface exposing status and monitoring operations of the adapter engine.
 */
public interface SAP_ITSAMXIAEEngineStatusProvider {

    /**
     * @MdtCimDefaultValue value = "5"
     */
    public static final short                         ENABLEDSTATE    = 5;

    /**
     * @MdtCimDefaultValue value = "5"
     */
    public static final short                         REQUESTEDSTATE  = 5;

    /**
     * @MdtCimDefaultValue value = "2"
     */
    public static final short                         ENABLEDDEFAULT  = 2;

    public String                                     getSystemCreationClassName();

    public String                                     getSystemName();

    public String                                     getCreationClassName();

    public String                                     getName();

    public String                                     getPrimaryOwnerName();

    /**
     * Only three attributes can be written through this interface: this one, the owner contact and
     * the enabled default. All the others have getters alone.
     */
    public void setPrimaryOwnerName(String primaryOwnerName);

    public String                                     getPrimaryOwnerContact();

    public void setPrimaryOwnerContact(String primaryOwnerContact);

    public String                                     getStartMode();

    public boolean getStarted();

    public short getEnabledState();

    public String                                     getOtherEnabledState();

    public short getRequestedState();

    public short getEnabledDefault();

    public void setEnabledDefault(short enabledDefault);

    public Date                                       getTimeOfLastStateChange();

    public Date                                       getInstallDate();

    public String                                     getStatus();

    public short[]                     getOperationalStatus();

    public String[]                    getStatusDescriptions();

    public String                                     getCaption();

    public String                                     getDescription();

    public String                                     getElementName();

    public SAP_ITSAMXIAEBacklogList RetrieveReceiverComponents(String componentName);

    public SAP_ITSAMXIAEBacklogList RetrieveSenderComponents(String componentName);

    public SAP_ITSAMXIAEBacklogList RetrieveAllComponents(String componentName);

    public SAP_ITSAMXIAEBacklogList FilterComponents(String filterString);

    /**
     * EnableMonitor and DisableMonitor both take an array of filters and report their outcome
     * through an operation result rather than a declared exception.
     */
    public SAP_ITSAMXIAEEngineStatusOperationResult EnableMonitor(SAP_ITSAMXIAEEngineMonitorFilter monitorFilter[]);

    public SAP_ITSAMXIAEEngineStatusOperationResult DisableMonitor(SAP_ITSAMXIAEEngineMonitorFilter monitorFilter[]);

    public SAP_ITSAMXIAELockList RetrieveLocks();

    public SAP_ITSAMXIAEEngineStatusOperationResult DeleteLock(String engineId);

    public SAP_ITSAMXIAEClusterNodes RetrieveClusterNodes();

    /**
     * Server nodes are passed as a long here and in the lookups that follow, whereas
     * SAP_ITSAMXIAEMessagingDetails stores its node as a String.
     */
    public SAP_ITSAMXIAEConnectionsServicesList RetrieveConnectionsServices(
        int detailLevel, long serverNode);

    public SAP_ITSAMXIAEQueueList RetrieveQueues(long serverNode);

    public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveMessagingDetailsOverview(long serverNode, boolean returnLocks, String filterString);

    /**
     * Four differently named methods fetch messaging details: by message ID, by server node, by
     * both, or with no argument. All four return the same list type.
     */
    public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithMessageID(String messageId);

    public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithServerNode(long serverNode);

    public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithServerMsgID(long serverNode, String messageId);

    public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetails();

    public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveEventHandlers(long serverNode);

    public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveTechnicalProperties(long serverNode);

    /**
     * Takes no argument and returns nothing; like every method here, it declares no checked
     * exception.
     */
    public void StartService();

    public void StopService();

    /**
     * Takes the requested state as a short, the same type as REQUESTEDSTATE, and a timeout given
     * as a Date. It returns a JMX ObjectName rather than an operation result.
     */
    public ObjectName RequestStateChange(short requestedState, Date timeoutPeriod);

    public SAP_ITSAMXIAECPAObjectTypes RetrieveCPAObjectTypes();

    /**
     * Returns an overview list for a filter object, whereas RetrieveCPAObjectDetails below
     * addresses a single object by a type string and an ID string.
     */
    public SAP_ITSAMXIAECPAObjectOvList RetrieveCPAObjects(SAP_ITSAMXIAECPAObjectsFilter objectFilters);

    public SAP_ITSAMXIAECPAObjectDetails RetrieveCPAObjectDetails(String objectType, String objectId);

}
