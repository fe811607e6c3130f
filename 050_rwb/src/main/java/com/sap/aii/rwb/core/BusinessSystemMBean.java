package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.NoSAPSystemException;

import javax.management.ObjectName;

/**
* This interface contains information about a business system:
* <ul>
*   <li>SAP system data (client, system name, hosts, system number),</li>
*   <li>roles,</li>
*   <li>XI version.</li>
* </ul>
*/
public interface BusinessSystemMBean extends XILandscapeComponentMBean
{
  /**
   * Type keys used in object names; XI_INTEGRATION_SERVER marks systems with the integration
   * server role.
   */
  final public static String TYPE_STRING = "BusinessSystem";
  final public static String XI_INTEGRATION_SERVER = "XIIntegrationServer";

  /**
  * Gets the names of the associated business systems.
  * @return The object names of the associated business systems.
  */
  public ObjectName[] getAssociatedBusinessSystemNames();


  /**
  * Gets the names of the receiver adapters.
  * @return The object names of the receiver adapters.
  */
  public ObjectName[] getReceiverAdapterNames();


  /**
  * Gets the names of the sender adapters.
  * @return The object names of the sender adapters.
  */
  public ObjectName[] getSenderAdapterNames();


  /**
  * Gets the name of the associated integration server.
  * @return The object name of the integration server.
  */
  public ObjectName getIntegrationServerName();


  /**
  * Gets the name of the associated integration engine.
  * @return The object name of the integration engine.
  */
  public ObjectName getIntegrationEngineName();


  /**
  * Gets the roles of this business system.
  * @return the roles
  */
  public String[] getRoles();

  /**
  * Gets the flag that indicates whether this business system has the role "XI Integration Server".
  * @return Returns flag that indicates that this business system has
  *         the role "XI Integration Server".
  */
  public boolean isIntegrationServer();

  /**
   * Path and query used to address the message entry of this system.
   */
  public String getURLPathPrefix();

  /**
  * Gets the XI version of the business system.
  * @return The XI version of the business system.
  */
  public String getXIVersion();

  /**
   * Returns flag that indicates whether this business system is actually
   * an SAP system, i.e. the technical model is of type ABAP.
   * @return TRUE, it's an SAP system, FALSE otherwise
   */
  public boolean isSAPSystem();

  /**
  * Gets the client of the business system.
  * @return The client of the business system.
  */
  public String getClient() throws NoSAPSystemException;


  /**
  * Gets the system name of the business system.
  * @return The name of the business system.
  */
  public String getSAPSystemName() throws NoSAPSystemException;


  /**
  * Gets the hostname of the message server of the business system.
  * @return The hostname of the message server of business system.
  */
  public String getMSHost() throws NoSAPSystemException;


  /**
  * Gets the hostnames of the application servers of the business system.
  * @return The hostnames of the application servers of business system.
  */
  public String[] getAppServerHosts() throws NoSAPSystemException;


  /**
  * Gets the system number of the system where the business system resides.
  * @return The system number.
  */
  public String getSystemNumber() throws NoSAPSystemException;


  /**
  * Gets the name of the application server where the business system is running.
  * @return The name of the application server.
  */
  public String getApplicationSystemName();


  /**
  * Gets the host name of the physical system where the business system is installed.
  * @return The host name of the system.
  */
  public String getHost();


  /**
  * Gets the associated technical system.
  * @return The name of the associated technical system.
  */
  public String getAssociatedSystem();

}
