/*
 * Answers engine-status monitoring requests by forwarding each one to a new
 * SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl helper and returning that helper's result unchanged.
 * Every forwarding method builds its own helper instance, so this class holds no helper between
 * calls and no call depends on an earlier one. Arguments such as filters, lock names, server node
 * numbers, message IDs and CPA object keys go to the helper unchanged and in the same order. The
 * attribute getters, setters and lifecycle methods take no part in the forwarding path and do not
 * call the helper.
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
import com.sap.aii.mdt.itsam.mbeans.enginestatus.util.SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl;

public class SAP_ITSAMXIAEEngineStatusProvider_Impl implements SAP_ITSAMXIAEEngineStatusProvider{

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

	public short getEnabledState() {

		return 5;
	}

	public String getOtherEnabledState() {

		return null;
	}

	public short getRequestedState() {

		return 5;
	}

	public short getEnabledDefault() {

		return 2;
	}

	public void setEnabledDefault(short EnabledDefault) {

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

	public SAP_ITSAMXIAEBacklogList RetrieveReceiverComponents(String Filter) {
		return null;
	}

	public SAP_ITSAMXIAEBacklogList RetrieveSenderComponents(String Filter) {
		return null;
	}

	public SAP_ITSAMXIAEBacklogList RetrieveAllComponents(String Filter) {
		// The helper is created here and dropped after this call, so nothing this class holds
		// links one component query to the next; the Filter string is handed over unchanged.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveAllComponents(Filter);
	}

	public SAP_ITSAMXIAEBacklogList FilterComponents(String ComponentName) {
		return null;
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult EnableMonitor(SAP_ITSAMXIAEEngineMonitorFilter[] MonitorFilter) {
		// Enabling and disabling take the same filter array type and use separate helper
		// instances, so the class keeps no record of which monitors are on between the two calls.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.EnableMonitor(MonitorFilter);
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult DisableMonitor(SAP_ITSAMXIAEEngineMonitorFilter[] MonitorFilter) {
		// The operation result comes straight from the helper, so its success flag and message are
		// set there, not here.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.DisableMonitor(MonitorFilter);
	}

	public SAP_ITSAMXIAELockList RetrieveLocks() {
		// The lock list comes straight from the helper's RetrieveLocks, and DeleteLock below names
		// one of its locks for removal.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveLocks();
	}

	public SAP_ITSAMXIAEEngineStatusOperationResult DeleteLock(String LockName) {
		// LockName is passed through as given; how an unknown or empty name is handled depends
		// entirely on the helper.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.DeleteLock(LockName);
	}

	public SAP_ITSAMXIAEClusterNodes RetrieveClusterNodes() {
		// The returned node list is where the long server node values accepted by the
		// node-specific methods below can come from.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveClusterNodes();
	}

	public SAP_ITSAMXIAEConnectionsServicesList RetrieveConnectionsServices(int Criteria, long SelectedServerNode) {
		// Criteria and SelectedServerNode are forwarded in the same order the caller gave them,
		// with no range check here.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveConnectionsServices(Criteria, SelectedServerNode);
	}

	public SAP_ITSAMXIAEQueueList RetrieveQueues(long SelectedServerNode) {
		// The server node number is forwarded unchanged, so the queue list reflects whatever node
		// the caller selected.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveQueues(SelectedServerNode);
	}

	public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveMessagingDetailsOverview(long SelectedServerNode, boolean IsAll, String MessageID) {
		return null;
	}

	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithMessageID(String MessageID) {
		// This maps onto the helper overload RetrieveMessageDetails that takes a message ID, whose
		// name differs from this method's.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveMessageDetails(MessageID);
	}

	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithServerNode(long ServerNode) {
		return null;
	}

	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetailsWithServerMsgID(long ServerNode, String MessageID) {
		return null;
	}

	public SAP_ITSAMXIAEMessagingDetailsList RetrieveMessagingDetails() {
		// The no-argument form maps onto the helper's RetrieveMessageDetails overload without a
		// message ID, unlike the message-ID variant above.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveMessageDetails();
	}

	public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveEventHandlers(long SelectedServerNode) {
		// Event handlers are read for the selected node and returned in the key-value-per-node
		// shape the interface expects.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveEventHandlers(SelectedServerNode);
	}

	public SAP_ITSAMXIAEKeyValueListForAllNodes RetrieveTechnicalProperties(long SelectedServerNode) {
		// Technical properties use the same per-node key-value shape and the same pass-through of
		// SelectedServerNode as the event handler query.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveTechnicalProperties(SelectedServerNode);
	}

	public void StartService(){


	}
	
	public void StopService(){


	}
	
	public javax.management.ObjectName RequestStateChange(short RequestedState,java.util.Date TimeoutPeriod){
		return null;
	}

	public SAP_ITSAMXIAECPAObjectTypes RetrieveCPAObjectTypes() {
		// The object types returned here can serve as the objectTypeString argument of
		// RetrieveCPAObjectDetails below.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveCPAObjectTypes();
	}

	public SAP_ITSAMXIAECPAObjectOvList RetrieveCPAObjects(SAP_ITSAMXIAECPAObjectsFilter filter) {
		// The filter object goes to the helper as the same reference, so any narrowing of the CPA
		// object list happens there.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveCPAObjects(filter);
	}

	public SAP_ITSAMXIAECPAObjectDetails RetrieveCPAObjectDetails(String objectID, String objectTypeString) {
		// objectID and objectTypeString keep their order when forwarded, so swapping them at a
		// call site would query the wrong object.
		SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl devlImplementation = new SAP_ITSAMXIAEEngineStatusProvider_Impl_Devl();
		return devlImplementation.RetrieveCPAObjectDetails(objectID, objectTypeString);
	}

}
