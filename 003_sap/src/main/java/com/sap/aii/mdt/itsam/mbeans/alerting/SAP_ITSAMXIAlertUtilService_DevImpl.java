/*
 * Builds alert log lists for the management layer. RetrieveLocalAlertLogs reads the local
 * AlertProcessingLog and copies each entry's alert data into a new SAP_ITSAMXIAlertLogEntry.
 * RetrieveAlertLogs looks up the MBean server over JNDI and queries the alert util service MBeans
 * whose names carry the expected cluster keys. It invokes RetrieveLocalAlertLogs on each through
 * JMX and tags the returned entries with that name's node key. Finally it merges the entries,
 * sorts them newest first and trims them to the requested maximum.
 */
package com.sap.aii.mdt.itsam.mbeans.alerting;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.alert.service.api.log.AlertLogEntry;
import com.sap.aii.alert.service.api.log.AlertProcessingLog;
import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogEntry;
import com.sap.aii.mdt.itsam.mbeans.alerting.compositedata.SAP_ITSAMXIAlertLogList;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.sld.SldUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.naming.InitialContext;

public class SAP_ITSAMXIAlertUtilService_DevImpl {
	public static final String VERSION_ID ="$Id: //tc/xpi.rwb/NW750EXT_24_REL/src/_mdt_application_itsam_lib_module/libm/api/com/sap/aii/mdt/itsam/mbeans/alerting/SAP_ITSAMXIAlertUtilService_DevImpl.java#1 $"; 
	/**
	 * Tracer keyed by the version string, used for the debug, error and exit records in
	 * RetrieveAlertLogs.
	 */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID); 

	/**
	 * olderThan must not be null, because its getTime is read to build the Timestamp. The count
	 * and the timestamp are handed to the log, which chooses the entries.
	 */
	public SAP_ITSAMXIAlertLogList RetrieveLocalAlertLogs(Date olderThan, long maximumAlertLogEntries) {
		
		SAP_ITSAMXIAlertLogList result = new SAP_ITSAMXIAlertLogList();
		AlertProcessingLog alertLog = AlertProcessingLog.getInstance();
    	
		ArrayList<AlertLogEntry> alertLogEntries = alertLog.getLogEntries(maximumAlertLogEntries, new Timestamp(olderThan.getTime()));
    	
    	// A null list is replaced by an empty one, so the result then holds a zero-length array
    	// rather than null.
    	if (alertLogEntries == null) {
    		alertLogEntries = new ArrayList<AlertLogEntry>(1);
    	}
		
    	SAP_ITSAMXIAlertLogEntry[] logEntryArray = new SAP_ITSAMXIAlertLogEntry[alertLogEntries.size()];
    	int i = 0;
    	for ( Iterator<AlertLogEntry> iterator = alertLogEntries.iterator(); iterator.hasNext(); ) {
    		AlertLogEntry alertLogEntry = iterator.next();
    		
    		// Build the error params as "name=value" from the error param names and values
    		String[] errorParamNames  		= alertLogEntry.getAlertData().getErrorParamNames();
    		String[] errorParamValues 		= alertLogEntry.getAlertData().getErrorParamValues();
    		
    		// Each name is paired with the value at the same index, for example "code=42". This
    		// needs the values array to be at least as long as the names array; an alert without
    		// parameters (the engine's message alerts) has none.
    		String[] errorParams      = new String[errorParamNames == null ? 0 : errorParamNames.length];
    		for (int j=0; j < errorParams.length; ++j) 
    			errorParams[j] = StringUtil.asString(errorParamNames[j]) + "=" + StringUtil.asString(errorParamValues[j]);
    		
    		// The server node is left unset here. RetrieveAlertLogs adds it after the entries come
    		// back from each queried MBean.
    		logEntryArray[i] = new SAP_ITSAMXIAlertLogEntry();
    		logEntryArray[i].setAlertTime(alertLogEntry.getTime());
    		logEntryArray[i].setErrorText(alertLogEntry.getAlertData().getErrorText());
    		logEntryArray[i].setErrorParams(errorParams);
    		logEntryArray[i].setErrorCode(alertLogEntry.getAlertData().getErrorCode());
    		logEntryArray[i].setErrorCategory(alertLogEntry.getAlertData().getErrorCategory());
    		logEntryArray[i].setInterfaceName(alertLogEntry.getAlertData().getInterfaceName());
    		logEntryArray[i].setInterfaceNamespace(alertLogEntry.getAlertData().getInterfaceNamespace());
    		logEntryArray[i].setSenderComponent(alertLogEntry.getAlertData().getFromService());
    		logEntryArray[i].setSenderParty(alertLogEntry.getAlertData().getFromParty());
    		logEntryArray[i].setReceiverComponent(alertLogEntry.getAlertData().getToService());
    		logEntryArray[i].setReceiverParty(alertLogEntry.getAlertData().getToParty());
    		logEntryArray[i].setMessageId(alertLogEntry.getAlertData().getMessageId());
    		logEntryArray[i].setLogText(alertLogEntry.getText());
    		logEntryArray[i].setLogParams(alertLogEntry.getParams());
    		logEntryArray[i].setComponentName(alertLogEntry.getComponentName());
    		++i;
    	}
    	
    	result.setLogEntryList(logEntryArray);
  
    	return result;
	}
	
	public SAP_ITSAMXIAlertLogList RetrieveAlertLogs(Date olderThan, long maximumAlertLogEntries) {
		
		String SIGNATURE = "RetrieveAlertLogs(Date, long)"; 
		SAP_ITSAMXIAlertLogList result = null;
		// Saved so the finally block can put it back, whether the lookup and calls succeed or
		// throw.
		ClassLoader originalClassLoader = Thread.currentThread().getContextClassLoader();
		
		try {
			InitialContext initialContext = new InitialContext();
			MBeanServer mbs = (MBeanServer)initialContext.lookup("jmx");
			// Until the finally block runs, the thread's context class loader is the one that
			// loaded the wrapper class.
			Thread.currentThread().setContextClassLoader(SAP_ITSAMXIAlertUtilServiceWrapper.class.getClassLoader());
			Properties sysProperties = System.getProperties();
			String sysName = sysProperties.getProperty("SAPSYSTEMNAME");
			String dbHost = sysProperties.getProperty("j2ee.dbhost"); 
			// This is a pattern name. The leading "*" matches any domain, and the "*" in the key
			// list lets names carry further keys, such as the node key read below. The cluster
			// name joins SAPSYSTEMNAME, ".SystemHome." and the normalized j2ee.dbhost.
			String objStr =
				"*:*,SAP_ITSAMJ2eeCluster.CreationClassName=SAP_ITSAMXIAlertUtilService,SAP_ITSAMJ2eeCluster.Name=" +
				sysName+".SystemHome." + SldUtil.normalizeHostname(dbHost) +
				",SAP_ITSAMXIAlertUtilService.CreationClassName=SAP_ITSAMXIAlertUtilService,SAP_ITSAMXIAlertUtilService.Name=SAP_ITSAMXIAlertUtilService"+
				",SAP_ITSAMXIAlertUtilService.SystemCreationClassName=SAP_ITSAMXIAlertUtilService,SAP_ITSAMXIAlertUtilService.SystemName=SAP_ITSAMXIAlertUtilService"+
				",cimclass=SAP_ITSAMXIAlertUtilService,type=SAP_ITSAMJ2eeCluster.SAP_ITSAMXIAlertUtilService,version=3.0";
			TRACE.debugT(SIGNATURE, "Object name string: " + objStr);
			ObjectName objectName = new ObjectName(objStr);
			SAP_ITSAMXIAlertLogEntry[] allAlertLogEntries = null;
			// With a null query, every name matching the pattern is returned. An empty set leaves
			// allAlertLogEntries null, which becomes an empty array below.
			Set<ObjectName> objectNames = mbs.queryNames(objectName, null); 
			for (ObjectName on : objectNames) {
				String serverNode = on.getKeyProperty("SAP_J2EEClusterNode");
				String[] signature = {"java.util.Date","long"};
				Object[] params = new Object[2];
				params[0] = olderThan;
				// Boxed as Long to match the "long" entry of the signature array that selects the
				// remote operation.
				params[1] = new Long(maximumAlertLogEntries); 
				CompositeData cData = (CompositeData)mbs.invoke(on, "RetrieveLocalAlertLogs", params, signature);
				SAP_ITSAMXIAlertLogList alertLogsFromServerNode = SAP_ITSAMXIAlertUtilServiceWrapper.getSAP_ITSAMXIAlertLogListForCData(cData);
				if (alertLogsFromServerNode != null && alertLogsFromServerNode.getLogEntryList() != null && alertLogsFromServerNode.getLogEntryList().length > 0) {
					for (SAP_ITSAMXIAlertLogEntry entry : alertLogsFromServerNode.getLogEntryList()) {
						entry.setServerNode(serverNode);
					}
					if (allAlertLogEntries == null) {
						allAlertLogEntries = alertLogsFromServerNode.getLogEntryList();
					} else {
						// Concatenates the earlier entries and this node's entries in that order.
						// For 3 and 2 entries the new array has 5, with the new ones at indexes 3
						// and 4.
						SAP_ITSAMXIAlertLogEntry[] mergedArray = new SAP_ITSAMXIAlertLogEntry[allAlertLogEntries.length + alertLogsFromServerNode.getLogEntryList().length];
						System.arraycopy(allAlertLogEntries, 0 , mergedArray, 0, allAlertLogEntries.length);
						System.arraycopy(alertLogsFromServerNode.getLogEntryList(), 0 , mergedArray, allAlertLogEntries.length, alertLogsFromServerNode.getLogEntryList().length);
						allAlertLogEntries = mergedArray;
					}
				}
			}
			if (allAlertLogEntries == null) {
				allAlertLogEntries = new SAP_ITSAMXIAlertLogEntry[0];
			}
			// Newest entries first
			Arrays.sort(allAlertLogEntries, new Comparator<SAP_ITSAMXIAlertLogEntry>(){
				public int compare(SAP_ITSAMXIAlertLogEntry el1, SAP_ITSAMXIAlertLogEntry el2) {
					long el1Time = el1.getAlertTime();
					long el2Time = el2.getAlertTime();
					// Sorts descending by alert time. For times 200 and 100 this returns -1, so
					// the entry at 200 comes first; equal times give 0.
					return (el2Time < el1Time ? -1 : ((el2Time == el1Time) ? 0 : 1));
				}
			});
			
			// Trimming after the sort keeps the newest entries across all nodes. For example, two
			// nodes each returning 50 with a maximum of 50 give 100 entries, cut to the first 50.
			// The int cast fits because the maximum is below an int array length here.
			if (allAlertLogEntries.length > maximumAlertLogEntries) {
				allAlertLogEntries = Arrays.copyOf(allAlertLogEntries, (int)maximumAlertLogEntries);
			}
			result =  new SAP_ITSAMXIAlertLogList();
			result.setLogEntryList(allAlertLogEntries);
		} catch (Exception e) {
			TRACE.errorT(SIGNATURE, "Exception while retrieving the alert logs for all server nodes. Details: " + e.toString(), e);
		} finally {
			Thread.currentThread().setContextClassLoader(originalClassLoader);
		}
    	
    	return TRACE.exiting(SIGNATURE, result);
	}

}
