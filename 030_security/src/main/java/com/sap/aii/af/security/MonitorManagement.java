/*
 * Serves as the monitoring management plug-in that reports archiving and inspection state of the
 * security service as JMX values. The two archiving methods read the archive session rows through
 * a new ArchiveDataBaseManager on each call and look only at the first row; getArchivingState also
 * browses the JMS error queue. The permission, S/MIME and WS-Security methods fetch an Inspection
 * from the MonitorFactory singleton and copy its timestamps and counters into a ConfigurationList.
 * Each of these five reporting methods logs any exception and rethrows it wrapped in an
 * MBeanException.
 */
package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.archiving.ArchiveDataBaseManager;
import com.sap.aii.af.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.af.security.impl.archiving.JMSArchiveMessage;
import com.sap.aii.af.security.impl.archiving.JMSMessageProperties;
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

/**
 * Holds no instance fields; every call rebuilds its answer from the database, the JMS error queue
 * or the monitor factory.
 */
public class MonitorManagement implements Monitor, Serializable
{
  /** the location of this monitor management class */
  static final Location LOCATION = Location.getLocation(
      MonitorManagement.class);

	/** the category of this monitor management class */
	static final Category CATEGORY = Categories.SECURITY_ROOT;	 

  /**
   * returns the current archiving state.
   * @return the archiving state as a message
   */
  public String getArchivingState() throws MBeanException
  {
  	// METHOD names the method both in log entries and in the text of the MBeanException.
  	final String METHOD = "MonitorManagement: getArchivingState()";
  	// Returned unchanged when the session rows are missing or empty; those cases are only logged,
  	// never thrown.
  	String state = "Undefined state";
  	try
    {
    	ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
  		ArchiveSessionObject[] aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject();
    	
      // A null array and a zero-length array both mean no archiving settings, and both leave an
      // error entry naming the XI_SEC_ARCH table.
      if ( aArchiveSessionObject == null )
      {
         LOCATION.errorT(CATEGORY, METHOD, "Archiving-Settings are not initialized --> Please check database table XI_SEC_ARCH.");
      }
      else if ( aArchiveSessionObject.length <= 0 )
      {
         LOCATION.errorT(CATEGORY, METHOD, "Archiving-Settings are empty --> Please check database table XI_SEC_ARCH.");
      }

      //check if there are some messages on the error queue:
      else
      {
        // A null result and an empty array are handled alike below: both mean nothing is waiting
        // on the error queue.
        JMSMessageProperties[] jmsMessageProperties =  JMSArchiveMessage.browseJMSErrorQueue();
        if (  jmsMessageProperties == null )
        {
          // Archiving counts as started once the first session's start timestamp lies before the
          // current time; a start one hour ago reports running OK, a start tomorrow reports NOT
          // activated.
          if ( aArchiveSessionObject[0].getStartTimestamp().before( new Timestamp(System.currentTimeMillis() )))
          {
            state = "Archiving service is running OK";
          }
          else
          {
            state = "Archiving is NOT activated!";
          }
        }
        else if ( jmsMessageProperties.length == 0 )
        {
          if ( aArchiveSessionObject[0].getStartTimestamp().before( new Timestamp(System.currentTimeMillis() )))
          {
            state = "Archiving service is running OK";
          }
          else
          {
            state = "Archiving is NOT activated!";
          }
        }
        else if ( aArchiveSessionObject[0].getStartTimestamp().before( new Timestamp(System.currentTimeMillis() )))
        {
          // Reached only when messages are waiting and archiving has started; if it has not
          // started, the NOT activated text wins even with queued messages.
          state = "There are some messages on the error queue!";
        }
        else
        {
          state = "Archiving is NOT activated!";
        }
      }

      return state;
    }
  	catch (Exception e)
  	{
  		CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement.MonitorManagement: " + METHOD,
                             "Exception.", new Object[]{}, e);
  		// The MBeanException carries the cause together with its localized message and toString,
  		// so the JMX client sees the reason without the server log.
  		throw new MBeanException(e, "Exception in Method: " + METHOD + ". Thrown by a general exception related to differend reasond. " 
                                    + "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString());
  	}
  }
  
  /**
   * returns the current archiving configuration
   * @return the current archive configuration
   */
  public ConfigurationList getArchivingConfiguration() throws MBeanException
  {
    final String METHOD = "MonitorManagement: getArchivingConfiguration()";
    // Returned empty when no session rows exist, so the caller gets an empty list rather than an
    // exception.
    ConfigurationList cList = new ConfigurationList();
    
    try
    {
      // A fresh manager per call, so each request rereads the current rows.
      ArchiveDataBaseManager archiveDataBaseManager = new ArchiveDataBaseManager();
  		ArchiveSessionObject[] aArchiveSessionObject = archiveDataBaseManager.readArchiveSessionObject();
    	
      if ( aArchiveSessionObject == null )
      {
         LOCATION.errorT(CATEGORY, METHOD, "Archiving-Settings are not initialized --> Please check database table XI_SEC_ARCH.");
      }
      else if ( aArchiveSessionObject.length <= 0 )
      {
         LOCATION.errorT(CATEGORY, METHOD, "Archiving-Settings are empty --> Please check database table XI_SEC_ARCH.");
      }
      else
      {
        // Only the first session row is reported; its timestamps are shown through toString and
        // the interval as a decimal string.
        cList.setConfigurationParameter("Start archiving",       aArchiveSessionObject[0].getStartTimestamp().toString());
        cList.setConfigurationParameter("Next archiving session",aArchiveSessionObject[0].getNextSessionTimestamp().toString());
        cList.setConfigurationParameter("Archiving interval",    Integer.toString(aArchiveSessionObject[0].getArchivingInterval()));
        cList.setConfigurationParameter("Archiving interval type", aArchiveSessionObject[0].getArchivingIntervalType());
      }
    	
      return cList;
    }
    catch (Exception e)
    {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement.MonitorManagement: " + METHOD,
          "Exception.", new Object[] {}, e);
      throw new MBeanException(e, "Exception in Method: " + METHOD
          + ". Thrown by a general exception related to differend reasond. "
          + "Message: " + e.getLocalizedMessage() + "; To-String: "
          + e.toString());
    }
  }
  
  /**
	* Returns the current Inspection of the permission service.
   *      
   * @return the current inspection of permission service
	*/
  public ConfigurationList getPermission()
	throws MBeanException
  {
	  final String METHOD = "MonitorManagement: getPermission()";
	    ConfigurationList cList = new ConfigurationList();
	    
	    try
	    {
	      MonitorFactory monitorFactory = MonitorFactory.getInstance();
	      // Selects the permission counters; getSMIME and getWSSecurity differ only in the key
	      // passed here and in the label texts.
	      Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);
	    	
	      // An inspection still in its initial state yields an empty list instead of timestamps
	      // and counters.
	      if ( inspection.initial() )
	      {
	      }
	      else
	      {
	        cList.setConfigurationParameter("First processed timestamp",       inspection.getFirstProcessingTimestamp().toString());
	        cList.setConfigurationParameter("Last processed timestamp",        inspection.getLastProcessingTimestamp().toString());
	        // The positive counter is shown as passed permission accesses and the negative counter
	        // as permission exceptions.
	        cList.setConfigurationParameter("Number of passed permission access",       Integer.toString(inspection.getPosCounter()));
	        cList.setConfigurationParameter("Number of permission exceptions",    Integer.toString(inspection.getNegCounter()));
	      }
	    	
	      return cList;
	    }
	    catch (Exception e)
	    {
	      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement.MonitorManagement: " + METHOD,
	          "Exception.", new Object[] {}, e);
	      throw new MBeanException(e, "Exception in Method: " + METHOD
	          + ". Thrown by a general exception related to differend reasond. "
	          + "Message: " + e.getLocalizedMessage() + "; To-String: "
	          + e.toString());
	    }
  }
  
  /**
	* Returns the current Inspection for the SMIME service of the security service.
   *      
   * @return the current inspection of the SMIME service
	*/
  public ConfigurationList getSMIME()
	throws MBeanException

  {
	  final String METHOD = "MonitorManagement: getSMIME()";
	    ConfigurationList cList = new ConfigurationList();
	    
	    try
	    {
	      MonitorFactory monitorFactory = MonitorFactory.getInstance();
	      // Same steps as getPermission, with the S/MIME key choosing which counters are read.
	      Inspection inspection = monitorFactory.getInspection(MonitorFactory.SMIME);
	    	
	      if ( inspection.initial() )
	      {
	      }
	      else
	      {
	        // The same four values as in getPermission, labelled as successfully processed
	        // messages and processing exceptions.
	        cList.setConfigurationParameter("First processed timestamp",       inspection.getFirstProcessingTimestamp().toString());
	        cList.setConfigurationParameter("Last processed timestamp",        inspection.getLastProcessingTimestamp().toString());
	        cList.setConfigurationParameter("Number of positiv processed messages",       Integer.toString(inspection.getPosCounter()));
	        cList.setConfigurationParameter("Number of processing exceptions",    Integer.toString(inspection.getNegCounter()));
	      }
	    	
	      return cList;
	    }
	    catch (Exception e)
	    {
	      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement.MonitorManagement: " + METHOD,
	          "Exception.", new Object[] {}, e);
	      throw new MBeanException(e, "Exception in Method: " + METHOD
	          + ". Thrown by a general exception related to differend reasond. "
	          + "Message: " + e.getLocalizedMessage() + "; To-String: "
	          + e.toString());
	    }
  }
  
  /**
	* Returns the current Inspection of the WS Security service.
   *      
   * @return the current inspection of WS Security service 
	*/
  public ConfigurationList getWSSecurity()
	throws MBeanException
	
  {
	  final String METHOD = "MonitorManagement: getWSSecurity()";
	    ConfigurationList cList = new ConfigurationList();
	    
	    try
	    {
	      MonitorFactory monitorFactory = MonitorFactory.getInstance();
	      // Same steps as getPermission, with the WS-Security key choosing which counters are
	      // read.
	      Inspection inspection = monitorFactory.getInspection(MonitorFactory.WS_SECURITY);
	    	
	      if ( inspection.initial() )
	      {
	      }
	      else
	      {
	        // Labels match getSMIME, so the two lists can be compared entry by entry.
	        cList.setConfigurationParameter("First processed timestamp",       inspection.getFirstProcessingTimestamp().toString());
	        cList.setConfigurationParameter("Last processed timestamp",        inspection.getLastProcessingTimestamp().toString());
	        cList.setConfigurationParameter("Number of positiv processed messages",       Integer.toString(inspection.getPosCounter()));
	        cList.setConfigurationParameter("Number of processing exceptions",    Integer.toString(inspection.getNegCounter()));
	      }
	    	
	      return cList;
	    }
	    catch (Exception e)
	    {
	      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "MonitorManagement.MonitorManagement: " + METHOD,
	          "Exception.", new Object[] {}, e);
	      throw new MBeanException(e, "Exception in Method: " + METHOD
	          + ". Thrown by a general exception related to differend reasond. "
	          + "Message: " + e.getLocalizedMessage() + "; To-String: "
	          + e.toString());
	    }
  }
  
  /* (non-Javadoc)
   * @see com.sap.engine.frame.state.ManagementInterface#registerManagementListener(com.sap.engine.frame.state.ManagementListener)
   */
  public void registerManagementListener(ManagementListener managementListener)
  {
    
  }

}
