package com.sap.aii.mdt.itsam.mbeans;

import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAFSchedulerJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJob;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobList;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobLog;
import com.sap.aii.mdt.itsam.mbeans.compositedata.SAP_ITSAMXIAdapterJobParameterDescription;

import java.util.Date;

import javax.management.ObjectName;

/**
 * Management interface for the message archiving service. The job operations take a locale string
 * that is used for the values they return.
 */
public interface SAP_ITSAMXIAdapterMessageArchivingService {
	
	/**
	 * These constants are the fixed values the implementation reports for the enabled, requested
	 * and default states.
	 */
	public static final short ENABLEDSTATE = 5;
	public static final short REQUESTEDSTATE = 5;
	public static final short ENABLEDDEFAULT = 2;
	/**
	 *
	 *
	 * @return		String
	 */
	public String getSystemCreationClassName();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getSystemName();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getCreationClassName();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getName();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getPrimaryOwnerName();
	
	
	/**
	 *
	 *
	 * @param		PrimaryOwnerName	String
	 *
	 */
	public void setPrimaryOwnerName(String PrimaryOwnerName);
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getPrimaryOwnerContact();
	
	
	/**
	 *
	 *
	 * @param		PrimaryOwnerContact	String
	 *
	 */
	public void setPrimaryOwnerContact(String PrimaryOwnerContact);
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getStartMode();
	
	
	/**
	 *
	 *
	 * @return		boolean
	 */
	public boolean getStarted();
	
	
	/**
	 *
	 *
	 * @return		short
	 */
	public short getEnabledState();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getOtherEnabledState();
	
	
	/**
	 *
	 *
	 * @return		short
	 */
	public short getRequestedState();
	
	
	/**
	 *
	 *
	 * @return		short
	 */
	public short getEnabledDefault();
	
	
	/**
	 *
	 *
	 * @param		EnabledDefault	short
	 *
	 */
	public void setEnabledDefault(short EnabledDefault);
	
	
	/**
	 *
	 *
	 * @return		Date
	 */
	public Date getTimeOfLastStateChange();
	
	
	/**
	 *
	 *
	 * @return		Date
	 */
	public Date getInstallDate();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getStatus();
	
	
	/**
	 *
	 *
	 * @return		short[] 
	 */
	public short[] getOperationalStatus();
	
	
	/**
	 *
	 *
	 * @return		String[] 
	 */
	public String[] getStatusDescriptions();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getCaption();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getDescription();
	
	
	/**
	 *
	 *
	 * @return		String
	 */
	public String getElementName();
	
	
	/**
	 * Retrieves all jobs from the underlying scheduler framework.
	 * @param localeString the locale to be used for the retrieved values
	 * @return the list of jobs
	 */
	public SAP_ITSAMXIAdapterJobList retrieveAllJobs(String localeString);
	
	/**
	 * Returns the scheduler's own job list, which is kept apart from the adapter job list returned
	 * by retrieveAllJobs.
	 */
	public SAP_ITSAMXIAFSchedulerJobList getAFJobs();
	
	/**
	 * Create, edit, delete and execute each return a job list rather than the single affected job.
	 */
	public SAP_ITSAMXIAdapterJobList createJob(SAP_ITSAMXIAdapterJob adapterJob, String locale);
	
	public SAP_ITSAMXIAdapterJobList editJob(SAP_ITSAMXIAdapterJob adapterJob, String locale);
	
	public SAP_ITSAMXIAdapterJobList deleteJob(SAP_ITSAMXIAdapterJob adapterJob, String locale);
	
	/**
	 * The method name is spelled "retireve" and must keep that spelling, because implementations
	 * and callers bind to this exact name.
	 */
	public SAP_ITSAMXIAdapterJobLog retireveJobLogs(String jobId, Date endDate, int maximumJobLogEntries, String locale); 
	
	public SAP_ITSAMXIAdapterJobList executeJob(String jobID, String locale); 
	
	/**
	 * The parameter is named AdapterName here but jobType in the implementation. Callers see only
	 * its position.
	 */
	public SAP_ITSAMXIAdapterJobParameterDescription[]  retrieveSupportedJobParameter(String AdapterName, String locale);
	
	public void StartService();
	
	public void StopService();
	
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);
	
}
