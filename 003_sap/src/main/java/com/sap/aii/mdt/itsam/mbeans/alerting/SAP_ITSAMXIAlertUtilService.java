package com.sap.aii.mdt.itsam.mbeans.alerting;

import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogList;

import java.util.Date;

import javax.management.ObjectName;

/**
 * Management interface for the alert utility service, exposing alert processing logs for one node
 * or merged across nodes.
 */
public interface SAP_ITSAMXIAlertUtilService {
	
	/**
	 * These are the fixed state values that the implementation reports.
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
	
	
	public void StartService();
	
	
	public void StopService();
	
	
	/**
	 *
	 *
	 * @param		RequestedState	short
	 *
	 * @param		TimeoutPeriod	Date
	 *
	 */
	public ObjectName RequestStateChange(short RequestedState, Date TimeoutPeriod);
	
	
	/**
	 *
	 *
	 * @param		olderThan	Date
	 *
	 * @param		maximumAlertLogEntries	long
	 *
	 */
	public SAP_ITSAMXIAlertLogList RetrieveLocalAlertLogs(Date olderThan, long maximumAlertLogEntries);
	
	
	/**
	 *
	 *
	 * @param		olderThan	Date
	 *
	 * @param		maximumAlertLogEntries	long
	 *
	 */
	public SAP_ITSAMXIAlertLogList RetrieveAlertLogs(Date olderThan, long maximumAlertLogEntries);
	
}
