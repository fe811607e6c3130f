package com.sap.aii.mdt.api.server;

import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;
import javax.ejb.Handle;
import javax.management.ObjectName;

/**
 * The home interface of the IntegrationEngine stateless EJB
 */
public interface IntegrationEngineHome extends com.sap.aii.mdt.api.server.MessageMonitoringHome{

  /**
   * Creates an EJB object
   * @param  clientLocale, the locale set by the client
   * @param  clientTimeZone, the time zone set by the client
   * @param  sapUserHandle, handle for SAP-user's password
   * @param  wsJmxConnector, jmx object name of the target
   * @param  instNumber, the instance number
   * @return create EJB-Object
   * @exception javax.ejb.CreateException throws exception in case of problems 
   *            when creating the object
   * @exception java.rmi.RemoteException for communication errors/exception.
   */
  public abstract com.sap.aii.mdt.api.server.MessageMonitoring
         create (Locale clientLocale,
                 TimeZone clientTimeZone,
                 Handle sapUserHandle,
                 ObjectName wsJmxConnector,
                 String instNumber)
  throws CreateException, java.rmi.RemoteException;
	
  /**
    * Creates an EJB-Object for the client's locale and time zone
    * @param clientLocale: client's locale
    * @param clientTimeZone: client's time zone
    * @return create EJB-Object
    * @exception javax.ejb.CreateException throws exception in case of problems
    *            when creating the object
    * @exception java.rmi.RemoteException for communication errors/exception.
    */
  public abstract com.sap.aii.mdt.api.server.MessageMonitoring
         create (Locale clientLocale,
                 TimeZone clientTimeZone)
  throws CreateException, java.rmi.RemoteException;
  
  /**
   * Creates an EJB-Object from the given connection data
   * @param  clientLocale, the locale set by the client
   * @param  clientTimeZone, the time zone set by the client
   * @param  wsJmxConnector The object name. 
   * @param  connectionData
   * @return create EJB-Object
   * @exception javax.ejb.CreateException throws exception in case of problems 
   *            when creating the object
   * @exception java.rmi.RemoteException for communication errors/exception.
   */
  public abstract com.sap.aii.mdt.api.server.MessageMonitoring
         create (Locale clientLocale,
                 TimeZone clientTimeZone,
                 ObjectName wsJmxConnector,
                 ConnectionData connectionData) 
  throws CreateException, java.rmi.RemoteException;

}
