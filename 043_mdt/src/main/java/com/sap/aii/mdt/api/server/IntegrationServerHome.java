package com.sap.aii.mdt.api.server;

import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;

/**
 * Integration Server monitoring methods
 */
public interface IntegrationServerHome extends com.sap.aii.mdt.api.server.MessageMonitoringHome{
  
  /**
   * creates an IntegrationServer remote interface.
   * @param  clientLocale, the locale set by the client
   * @param  clientTimeZone, the time zone set by the client
   * @param  sapUserHandle A handle to the EJBObject that represents the user in 
   *                       SAP systems
   * @param  csiUserHandle A second user handle
   * @param  instNumber 
   * @return create EJB-Object
   * @exception javax.ejb.CreateException throws exception in case of problems 
   *            when creating the object
   * @exception java.rmi.RemoteException for communication errors/exception.
   */
  public abstract com.sap.aii.mdt.api.server.MessageMonitoring
  	     create (Locale clientLocale,
             TimeZone clientTimeZone,
             javax.ejb.Handle sapUserHandle,
             javax.ejb.Handle csiUserHandle,
             String instNumber) 
  	 throws CreateException, java.rmi.RemoteException;

}
