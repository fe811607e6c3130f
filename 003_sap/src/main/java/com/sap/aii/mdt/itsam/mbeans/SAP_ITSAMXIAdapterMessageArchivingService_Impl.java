/*
 * Exposes message archiving job management as a managed service. Every job method passes its
 * arguments unchanged to the one MessageArchivingUtil held by the instance and returns that result
 * as is. The descriptive getters return null, false or the interface constants. The setters,
 * StartService and StopService return without doing anything.
 */
package com.sap.aii.mdt.itsam.mbeans;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAFSchedulerJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJob;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobLog;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobParameterDescription;

import java.util.Date;

import javax.management.ObjectName;

public class SAP_ITSAMXIAdapterMessageArchivingService_Impl implements SAP_ITSAMXIAdapterMessageArchivingService {
	/**
	 * Created with each service object and shared by all the job operations below. It is
	 * package-private, so same-package code can reach it.
	 */
	MessageArchivingUtil msgUtil = new MessageArchivingUtil();

	private String SystemCreationClassName = null;
	private String SystemName = null;
	private String CreationClassName = null;
	private String Name = null;
	private String PrimaryOwnerName = null;
	private String PrimaryOwnerContact = null;
	private String StartMode = null;
	private boolean Started = false;
	private short EnabledState = 0;
	private String OtherEnabledState;
	private short RequestedState = 0;
	private short EnabledDefault = 0;
	private Date TimeOfLastStateChange;
	private Date InstallDate;
	private String Status;
	private short[] OperationalStatus;
	private String[] StatusDescriptions;
	private String Caption;
	private String Description;
	private String ElementName;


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
	 * Returns the interface constant 5 whatever the EnabledState field holds. getRequestedState
	 * and getEnabledDefault likewise return 5 and 2.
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

	/**
	 * Has no effect, so getEnabledDefault keeps returning the constant 2 after this call.
	 */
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

	/**
	 * localeString is forwarded untouched, and no locale handling is done in this class.
	 */
	public SAP_ITSAMXIAdapterJobList retrieveAllJobs(String localeString){
		return msgUtil.retrieveAllJobs(localeString);
	}

	public SAP_ITSAMXIAFSchedulerJobList getAFJobs(){
		return msgUtil.getAFJobs();
	}

	public SAP_ITSAMXIAdapterJobList createJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString){
		return msgUtil.createJob(adapterJob, localeString);
	}
	
	public SAP_ITSAMXIAdapterJobList editJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString){
		return msgUtil.editJob(adapterJob, localeString);
	}

	public SAP_ITSAMXIAdapterJobList deleteJob(SAP_ITSAMXIAdapterJob adapterJob, String localeString){
		return msgUtil.deleteJob(adapterJob, localeString);
	}

	/**
	 * The interface names these parameters jobId, endDate and maximumJobLogEntries. They are
	 * passed on positionally in the same order.
	 */
	public SAP_ITSAMXIAdapterJobLog retireveJobLogs(String jobsID, Date olderThan,
			int maximumNumberOfLogEntries, String localeString){
		return msgUtil.retireveJobLogs(jobsID, olderThan, maximumNumberOfLogEntries, localeString);
	}

	public SAP_ITSAMXIAdapterJobList executeJob(String jobID, String localeString){
		return msgUtil.executeJob(jobID, localeString);
	}

	/**
	 * The interface calls the first argument AdapterName. Here it is named jobType and handed on
	 * as the first argument.
	 */
	public SAP_ITSAMXIAdapterJobParameterDescription[] retrieveSupportedJobParameter(String jobType, String localeString){
		return msgUtil.retrieveSupportedJobParameter(jobType, localeString);
	}

	public void StartService() {
		return;
	}

	public void StopService() {
		return;
	}

	/**
	 * Ignores both arguments and always returns null, so callers get no object name for a state
	 * change.
	 */
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod) {
		return null;
	}


}
