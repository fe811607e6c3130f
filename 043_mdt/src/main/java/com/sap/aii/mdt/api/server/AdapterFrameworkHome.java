package com.sap.aii.mdt.api.server;

import java.util.Locale;
import java.util.TimeZone;

import javax.ejb.CreateException;

/**
 * <code>AdapterFrameworkHome</code> is the Home interface of the <code>AdapterFramework</code> Bean.
 */
public interface AdapterFrameworkHome  extends com.sap.aii.mdt.api.server.MessageMonitoringHome  {
    

	/** Default object name used by the AdapterFramework */
	public final static String AF_OBJECTNAME = "type=XIAdapterFramework";
	
    /** Default Adapter Framework Runtime object name used by the WSAdapter */
    public final static String WS_RUNTIME_TYPE = "WSRuntime";
    
    /** Default Object Name  used by the WSRunTimeService*/
	public final static String WS_OBJECTNAME = "type=WSRuntime";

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
	         create(Locale clientLocale,
	         		TimeZone clientTimeZone)
	throws CreateException, java.rmi.RemoteException;

    /**
     * Creates an EJB-Object for the client's locale and time zone
     * together with the PW handle
     * @param clientLocale: client's locale
     * @param clientTimeZone: client's time zone
     * @param sapUserHandle: handle for SAP-user's password 
     * @param wsJmxConnector, object name defined e.g. by the WSRuntime Service
     * @param dbUrl, pass the DB URL that can be used by WSRuntime
     * @return create EJB-Object
     * @exception javax.ejb.CreateException throws exception in case of
     *            problems when creating the object
     * @exception java.rmi.RemoteException for communication errors/exception.
     */
	public abstract com.sap.aii.mdt.api.server.MessageMonitoring
	         create(Locale clientLocale,
	         		TimeZone clientTimeZone,
	         		javax.ejb.Handle sapUserHandle,
	         		javax.management.ObjectName wsJmxConnector,
	         		String dbUrl)
	  throws CreateException, java.rmi.RemoteException;

	
	/**
     * Creates an EJB-Object for the client's locale and time zone
     * together with the PW handle
     * @param clientLocale: client's locale
     * @param clientTimeZone: client's time zone
     * @param sapUserHandle: handle for SAP-user's password 
     * @param wsJmxConnector, object name defined e.g. by the WSRuntime Service
     * @param dbUrl, pass the DB URL that can be used by WSRuntime
     * @param dbConn, specify whether DB version should be used or not
     * @return create EJB-Object
     * @exception javax.ejb.CreateException throws exception in case of
     *            problems when creating the object
     * @exception java.rmi.RemoteException for communication errors/exception.
     */
	public abstract com.sap.aii.mdt.api.server.MessageMonitoring
         create(Locale clientLocale,
         		TimeZone clientTimeZone,
         		javax.ejb.Handle sapUserHandle,
         		javax.management.ObjectName wsJmxConnector,
         		String dbUrl,
				boolean dbConn)
	       throws javax.ejb.CreateException, java.rmi.RemoteException;

}
