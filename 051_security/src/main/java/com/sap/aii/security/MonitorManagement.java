/*
 * Answers monitoring queries by reading live data on every call and keeping no state between
 * calls. The archiving state and configuration come from the first row returned by a new
 * ArchiveDataBaseManager, and the state also depends on a browse of the JMS error queue. The
 * permission, Web Service Security and SMIME statistics come from Inspection objects taken from
 * the MonitorFactory instance. Each getter logs any exception at error severity and rethrows it
 * wrapped in an MBeanException, so a caller gets either a result or that wrapped cause.
 */
package com.sap.aii.security;

import com.sap.aii.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.security.impl.archiving.JMSArchiveMessage;
import com.sap.aii.security.impl.archiving.JMSMessageProperties;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.state.ManagementListener;
import com.sap.jmx.monitoring.api.ConfigurationList;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.management.MBeanException;

public class MonitorManagement implements Monitor, Serializable {

	  /**
	   * Shared by every method for debug traces and, together with CATEGORY, for error logging.
	   */
	  static final Location LOCATION = Location.getLocation(MonitorManagement.class);
	  /** Category for logging */
	  private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/* (non-Javadoc)
	 * @see com.sap.engine.frame.state.ManagementInterface#registerManagementListener(com.sap.engine.frame.state.ManagementListener)
	 */
	public void registerManagementListener(ManagementListener listener) {
	}

	public String getArchivingState() throws MBeanException {
		
		final String METHOD = "MonitorManagement: getArchivingState()";
		// Returned unchanged when the session read yields null or an empty array; those two cases
		// only write a debug trace.
		String state = "Undefined state";
		try {
			ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
			ArchiveSessionObject[] aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject(); 
			if (aArchiveSessionObject == null) {
				LOCATION.debugT(CATEGORY,METHOD,"Archiving-Settings are not initialized --> Please check database table XI_SEC_ARCH."); 
			} else if (aArchiveSessionObject.length <= 0) {
				LOCATION.debugT(CATEGORY,METHOD,"Archiving-Settings are empty --> Please check database table XI_SEC_ARCH."); 
			} else {
				// The error queue is browsed only once at least one session row exists, and only
				// the first row is ever looked at.
				JMSMessageProperties[] jmsMessageProperties = JMSArchiveMessage.browseJMSErrorQueue();
				if (jmsMessageProperties == null) {
					// With no queued messages, a null result and an empty array are treated alike.
					// The state depends on whether the first session's start timestamp is strictly
					// before now. For example, a start one hour ago gives "running OK", while a
					// start tomorrow gives "NOT activated".
					if (aArchiveSessionObject[0].getStartTimestamp().before(new Timestamp(System.currentTimeMillis()))) {
						state = "Archiving service is running OK";
					} else {
						state = "Archiving is NOT activated!";
					}
				} else if (jmsMessageProperties.length == 0) {
					if (aArchiveSessionObject[0].getStartTimestamp().before(new Timestamp(System.currentTimeMillis()))) {
						state = "Archiving service is running OK";
					} else {
						state = "Archiving is NOT activated!";
					}
				} else if (aArchiveSessionObject[0].getStartTimestamp().before(new Timestamp(System.currentTimeMillis()))) {
					state = "There are some messages on the error queue!";
				} else {
					state = "Archiving is NOT activated!";
				}
			}
			return state;
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement."+METHOD, "Exception.", new Object[]{}, e);
			// Keeps the original exception as the cause and copies its message and toString into
			// the text for the JMX client.
			throw new MBeanException(e, "Exception in Method: "+METHOD+". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
		}
	}

	public ConfigurationList getArchivingConfiguration() throws MBeanException {
		
		final String METHOD = "MonitorManagement: getArchivingConfiguration()";
		// Created before the read, so an empty list rather than null comes back when no session
		// row exists.
		ConfigurationList cList = new ConfigurationList();
		try {
			ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
			ArchiveSessionObject[] aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject(); 
			if (aArchiveSessionObject == null) {
				LOCATION.debugT(CATEGORY,METHOD,"Archiving-Settings are not initialized --> Please check database table XI_SEC_ARCH."); 
			} else if (aArchiveSessionObject.length <= 0) {
				LOCATION.debugT(CATEGORY,METHOD,"Archiving-Settings are empty --> Please check database table XI_SEC_ARCH."); 
			} else {
				// Only the first session row is published, and any further rows are ignored. A
				// null timestamp here would throw a NullPointerException, which surfaces as an
				// MBeanException.
				cList.setConfigurationParameter("Start archiving", aArchiveSessionObject[0].getStartTimestamp().toString());
				cList.setConfigurationParameter("Next archiving session", aArchiveSessionObject[0].getNextSessionTimestamp().toString());
				// The interval is stored as an int and published as its decimal string, for
				// example 24 becomes "24".
				cList.setConfigurationParameter("Archiving interval", Integer.toString(aArchiveSessionObject[0].getArchivingInterval()));
				cList.setConfigurationParameter("Archiving interval type", aArchiveSessionObject[0].getArchivingIntervalType());
			}
			return cList;
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement."+METHOD, "Exception.", new Object[]{}, e);
			throw new MBeanException(e, "Exception in Method: "+METHOD+". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
		}

	}

	public ConfigurationList getPermission() throws MBeanException {
		
		final String METHOD = "MonitorManagement: getSMIME()";
		ConfigurationList cList = new ConfigurationList();
		try {
			MonitorFactory monitorFactory = MonitorFactory.getInstance();
			// If the inspection is still initial, no values are added and an empty list is
			// returned.
			Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);
			if(!inspection.initial()) {
				cList.setConfigurationParameter("First processed timestamp", inspection.getFirstProcessingTimestamp().toString());
				cList.setConfigurationParameter("Last processed timestamp", inspection.getLastProcessingTimestamp().toString());
				// The positive and negative counters map to passed permission accesses and
				// permission exceptions respectively.
				cList.setConfigurationParameter("Number of passed permission access", Integer.toString(inspection.getPosCounter()));
				cList.setConfigurationParameter("Number of permission exceptions", Integer.toString(inspection.getNegCounter()));
			}
			return cList;
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement."+METHOD, "Exception.", new Object[]{}, e);
			throw new MBeanException(e, "Exception in Method: "+METHOD+". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
		}
		
	}

	public ConfigurationList getWSSecurity() throws MBeanException {
		
		final String METHOD = "MonitorManagement: getWSSecurity()";
		ConfigurationList cList = new ConfigurationList();
		try {
			MonitorFactory monitorFactory = MonitorFactory.getInstance();
			// Uses the same four keys and the same empty-when-initial rule as the SMIME
			// statistics, drawn from the WS_SECURITY inspection.
			Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);			if(!inspection.initial()) {
				cList.setConfigurationParameter("First processed timestamp", inspection.getFirstProcessingTimestamp().toString());
				cList.setConfigurationParameter("Last processed timestamp", inspection.getLastProcessingTimestamp().toString());
				cList.setConfigurationParameter("Number of positiv processed messages", Integer.toString(inspection.getPosCounter()));
				cList.setConfigurationParameter("Number of processing exceptions", Integer.toString(inspection.getNegCounter()));
			}
			return cList;
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement."+METHOD, "Exception.", new Object[]{}, e);
			throw new MBeanException(e, "Exception in Method: "+METHOD+". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
		}
		
	}

	public ConfigurationList getSMIME() throws MBeanException {
		
		final String METHOD = "MonitorManagement: getSMIME()";
		ConfigurationList cList = new ConfigurationList();
		try {
			MonitorFactory monitorFactory = MonitorFactory.getInstance();
			// Fetched anew on each call, so the figures reflect the factory's current counters at
			// the moment of the query.
			Inspection inspection = monitorFactory.getInspection(MonitorFactory.SMIME);
			if(!inspection.initial()) {
				cList.setConfigurationParameter("First processed timestamp", inspection.getFirstProcessingTimestamp().toString());
				cList.setConfigurationParameter("Last processed timestamp", inspection.getLastProcessingTimestamp().toString());
				cList.setConfigurationParameter("Number of positiv processed messages", Integer.toString(inspection.getPosCounter()));
				cList.setConfigurationParameter("Number of processing exceptions", Integer.toString(inspection.getNegCounter()));
			}
			return cList;
		} catch (Exception e) {
			CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement."+METHOD, "Exception.", new Object[]{}, e);
			throw new MBeanException(e, "Exception in Method: "+METHOD+". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
		}
		
	}

}
