package com.sap.aii.utilxi.sld;

import com.sap.lcr.api.sapmodel.SAP_BCApplicationServer;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BCMessageServer;
import com.sap.lcr.api.sapmodel.SAP_BCSystem;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;

/**
 * Class SldRepOfIS represents the SLD contents of an Integration Server
 * instance. SLD contents contains types SAP_BusinessSystem, SAP_BCSystem,
 * SAP_BCMessageServer, SAP_BCClient and SAP_BCApplicationServer.
 * 
 * @see SldProxy
 */
public class SldRepOfIS extends SldRepresentation {
	
	private SAP_BusinessSystem businessSystem = null;
	private SAP_BCSystem applicationSystem = null;
	private SAP_BCMessageServer msgServer = null;
	/**
	 * The array is stored by reference and may be null; changes the caller makes later are visible
	 * through getAppServers().
	 */
	private SAP_BCApplicationServer[] appServers = null;
	/**
	 * The central application server is held separately and is not looked up in appServers.
	 */
	private SAP_BCApplicationServer centralAppServer = null;
	private SAP_BCClient client = null;
	
	/**
	 * Gets the SAP_BusinessSystem object in the SldRepOfIS object.
	 * 
	 * @return the SAP_BusinessSystem object contained in the class.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BusinessSystem
	 * @see #setBusinessSystem(SAP_BusinessSystem)
	 */
	protected SAP_BusinessSystem getBusinessSystem() {
		return this.businessSystem;
	}
	
	/**
	 * Sets the businessSystem to be contained in the SldRepOfIS object.
	 * The businessSystem may be null.
	 * 
	 * @param businessSystem is the SAP_BusinessSystem object for the 
	 * 		instance.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BusinessSystem
	 * @see #getBusinessSystem()
	 */
	protected void setBusinessSystem(SAP_BusinessSystem businessSystem) {
		this.businessSystem = businessSystem;
	}

	/**
	 * Gets the SAP_BCSystem object in the SldRepOfIS object.
	 * 
	 * @return the SAP_BCSystem object contained in the class.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCSystem
	 */
	protected SAP_BCSystem getApplicationSystem() {
		return this.applicationSystem;
	}
	
	/**
	 * Sets the applicationSystem in the SldRepOfIS object.
	 * The application system may be null.
	 * 
	 * @param system is the SAP_BCSystem object for the new application system.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCSystem
	 * @see #getApplicationSystem()
	 */
	protected void setApplicationSystem(SAP_BCSystem system) {
		this.applicationSystem = system;
	}

	/**
	 * Gets the SAP_BCClient object in the SldRepOfIS object.
	 * 
	 * @return the SAP_BCClient object contained in the class.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCClient
	 * @see #setClient(SAP_BCClient)
	 */
	public SAP_BCClient getClient() {
		return this.client;
	}
	
	/**
	 * Sets the client in the SldRepOfIS object.
	 * The client may be null.
	 * 
	 * @param client is the SAP_BCClient object to be set.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCClient
	 * @see #getClient()
	 */
	public void setClient(SAP_BCClient client) {
		this.client = client;
	}

	/**
	 * Gets the array of SAP_BCApplicationServer representations.
	 * The array may be null if it has not been set.
	 * 
	 * @return the array of SAP_BCApplicationServers contained
	 * 		   in the instance.
	 * 
	 * @see #setAppServers(SAP_BCApplicationServer[])
	 * @see com.sap.lcr.api.sapmodel.SAP_BCApplicationServer
	 */
	public SAP_BCApplicationServer[] getAppServers() {
		return appServers;
	}

	/**
	 * Gets the SAP_BCMessageServer contained in the SldRepOfIS.
	 * 
	 * @return the SAP_BCMessageServer that is contained in the
	 * 		   SldRepOfIS, null if not set.
	 * 
	 * @see #setMsgServer(SAP_BCMessageServer)
	 * @see com.sap.lcr.api.sapmodel.SAP_BCMessageServer
	 */
	public SAP_BCMessageServer getMsgServer() {
		return msgServer;
	}

	/**
	 * Sets array of application servers to be contained in the
	 * SldRepOfIS.
	 * The array may be null.
	 * CAUTION: The array is not copied.
	 * 
	 * @param appServersRep is the array of SAP_BCApplicationServer
	 * 		objects to be set in the SldRepOfIS.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCApplicationServer
	 * @see #getAppServers()
	 */
	public void setAppServers(SAP_BCApplicationServer[] appServersRep) {
		// The array is not copied, so the caller and this object share it.
		this.appServers = appServersRep;
	}

	/**
	 * Sets the SAP_BCMessageServer to be contained in this
	 * SldRepOfIS.
	 * aMsgServer may be null.
	 * CAUTION: aMsgServer is not copied.
	 * 
	 * @param aMsgServer is the SAP_BCMessageServer to be set.
	 * 
	 * @see #getMsgServer()
	 * @see com.sap.lcr.api.sapmodel.SAP_BCMessageServer
	 */
	public void setMsgServer(SAP_BCMessageServer aMsgServer) {
		// Stored by reference, not copied; null is allowed.
		msgServer = aMsgServer;
	}
	
	/**
	 * Sets the central application server to be contained in this
	 * SldRepOfIS.
	 * centralServerRep may be null.
	 * 
	 * @param centralServerRep is the central server 
	 * 		SAP_BCApplicationServer instance that is set in this
	 * 		SldRepOfIS.
	 * 
	 * @see com.sap.lcr.api.sapmodel.SAP_BCApplicationServer
	 * @see #getCentralAppServer()
	 */
	public void setCentralAppServer( SAP_BCApplicationServer centralServerRep) {
		centralAppServer = centralServerRep;
	}

	/**
	 * Gets the SAP_BCApplicationServer representation for the
	 * central application server.
	 * 
	 * @return the central application server, or null if not set.
	 * 
	 * @see #setCentralAppServer(SAP_BCApplicationServer)
	 * @see com.sap.lcr.api.sapmodel.SAP_BCApplicationServer
	 */
	public SAP_BCApplicationServer getCentralAppServer() {
		return centralAppServer;
	}
}
