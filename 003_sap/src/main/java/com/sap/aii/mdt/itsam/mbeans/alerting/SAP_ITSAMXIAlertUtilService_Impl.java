/*
 * Implements the alert util service interface as a managed object. Descriptive getters return
 * null, false or the interface constants, while the setters, StartService and StopService do
 * nothing and RequestStateChange returns null. The two alert log methods each create a new
 * SAP_ITSAMXIAlertUtilService_DevImpl per call and return its result unchanged.
 */
package com.sap.aii.mdt.itsam.mbeans.alerting;

import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogList;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIAlertUtilService_Impl implements SAP_ITSAMXIAlertUtilService {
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
		return;
	}

	public String getPrimaryOwnerContact() {
		return null;
	}

	public void setPrimaryOwnerContact(String PrimaryOwnerContact) {
		return;
	}

	public String getStartMode() {
		return null;
	}

	public boolean getStarted() {
		return false;
	}

	/**
	 * Returns the interface constant 5. getRequestedState also returns 5 and getEnabledDefault
	 * returns 2, and the setter changes none of them.
	 */
	public short getEnabledState() {
		return ENABLEDSTATE;
	}

	public String getOtherEnabledState() {
		return null;
	}

	public short getRequestedState() {
		return REQUESTEDSTATE;
	}

	public short getEnabledDefault() {
		return ENABLEDDEFAULT;
	}

	public void setEnabledDefault(short EnabledDefault) {
		return;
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

	public void StartService() {
		return;
	}

	public void StopService() {
		return;
	}

	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
		return null;
	}

	public SAP_ITSAMXIAlertLogList RetrieveLocalAlertLogs(Date olderThan, long maximumAlertLogEntries) {
		// A fresh helper per call is enough because the helper keeps no instance fields, only a
		// static tracer.
		SAP_ITSAMXIAlertUtilService_DevImpl devlImplementation = new SAP_ITSAMXIAlertUtilService_DevImpl();
		return devlImplementation.RetrieveLocalAlertLogs(olderThan, maximumAlertLogEntries);
	}
	
	/**
	 * Delegates the cross-node query. Exceptions thrown inside the helper's try block are caught
	 * and traced there rather than reaching this caller.
	 */
	public SAP_ITSAMXIAlertLogList RetrieveAlertLogs(Date olderThan, long maximumAlertLogEntries) {
		SAP_ITSAMXIAlertUtilService_DevImpl devlImplementation = new SAP_ITSAMXIAlertUtilService_DevImpl();
		return devlImplementation.RetrieveAlertLogs(olderThan, maximumAlertLogEntries);
	}

}
