/*
 * Declares the management contract for the adapter service: read-only identity and status
 * attributes, a few settable owner and default-state attributes, two queries that return adapter
 * monitoring snapshots as arrays of composite data, and start, stop and state-change operations.
 */
package com.sap.aii.mdt.itsam.mbeans.jprmonitor.mbeans;

import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIAdapterProcessData;
import com.sap.aii.mdt.itsam.mbeans.jprmonitor.compositedata.SAP_ITSAMXIClusterNodeStatus;

import java.util.Date;

import javax.management.ObjectName;

public interface SAP_ITSAMXIAdapterService {

		  /**
		   * Fixed values that the implementation returns from getEnabledState, getRequestedState
		   * and getEnabledDefault.
		   */
		  public static final short ENABLEDSTATE = 5;
		  public static final short REQUESTEDSTATE = 5;
		  public static final short ENABLEDDEFAULT = 2;


		  

		  String getSystemCreationClassName();

		  String getSystemName();

		  String getCreationClassName();

		  String getName();

		  String getPrimaryOwnerName();

		  void setPrimaryOwnerName(String primaryOwnerName);

		  String getPrimaryOwnerContact();

		  void setPrimaryOwnerContact(String primaryOwnerContact);

		  String getStartMode();

		  boolean getStarted();

		  short getEnabledState();

		  String getOtherEnabledState();

		  short getRequestedState();

		  short getEnabledDefault();

		  void setEnabledDefault(short enabledDefault);

		  Date getTimeOfLastStateChange();

		  Date getInstallDate();
		  
		  String getStatus();

		  short[] getOperationalStatus();

		  String[] getStatusDescriptions();

		  String getCaption();

		  String getDescription();

		  String getElementName();

		  /**
		   * Returns one status entry per cluster node, each holding its clients and their adapter
		   * status data.
		   */
		  SAP_ITSAMXIClusterNodeStatus[] retrieveAllAdapters();
		  
		  /**
		   * Returns one entry per supported adapter, with per-node processing data for those that
		   * are registered.
		   */
		  SAP_ITSAMXIAdapterProcessData[] retrieveAdapterAdminData();
		  
		  void StartService();
		  
		  void StopService();

		  ObjectName RequestStateChange(short requestedState, Date timeoutPeriod);
		  
		  




    }
