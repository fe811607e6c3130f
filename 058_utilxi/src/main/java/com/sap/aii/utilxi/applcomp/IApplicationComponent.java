package com.sap.aii.utilxi.applcomp;

/**
 * This interface describes an XI application component.
 * Such a component is described by a type, id, etc. and provides access to its application component
 * level.
 */
public interface IApplicationComponent
{

  /**
   * This interface contains types of application components.
   */
  public interface TypeIds
  {
		// Unknown type.
    public static final String UNKNOWN_TYPE = "UNKNOWN_TYPE";

		// Known types.
    public static final String REPOSITORY_SERVER = "REPOSITORY_SERVER";
    /**
     * Type ids combine an application with a technical role, for example the repository running as
     * a web service client.
     */
    public static final String REPOSITORY_WSCLIENT = "REPOSITORY_WSCLIENT";
    public static final String REPOSITORY_TEST = "REPOSITORY_TEST";
    
    /**
     * Directory ids follow the same server, web service client and test pattern as the repository
     * ids above.
     */
    public static final String DIRECTORY_SERVER = "DIRECTORY_SERVER";
    public static final String DIRECTORY_WSCLIENT = "DIRECTORY_WSCLIENT";
    public static final String DIRECTORY_TEST = "DIRECTORY_TEST";
    
    /**
     * The runtime has only server and test variants, with no web service client type.
     */
    public static final String RUNTIME_SERVER = "RUNTIME_SERVER";
    public static final String RUNTIME_TEST = "RUNTIME_TEST";
    
    /**
     * This component is the central Runtime Workbench.
     */
    public static final String RWB_SERVER = "RWB_SERVER";
    
    /**
     * A single type with no client or test variant.
     */
    public static final String AF_SERVER = "AF_SERVER";
    
    /**
     * Types listed together, one server and one standalone.
     */
    public static final String SLD_SERVER = "SLD_SERVER";
    public static final String JCB_STANDALONE = "JCB_STANDALONE";
  }



  /**
   * This interface contains technical roles of application components.
   */
  public interface TechnicalRoleIds
  {
		// Unknown technical role.
    public static final String UNKNOWN_TECHNICAL_ROLE = "UNKNOWN_TECHNICAL_ROLE";

		// J2EE technical roles.
    public static final String J2EE_SERVER = "J2EE_SERVER";
    /**
     * Role for a component that connects to the server through web services rather than running
     * inside it.
     */
    public static final String J2EE_WSCLIENT = "J2EE_WSCLIENT";

    /**
     * Role for a component running outside a J2EE server.
     */
    public static final String STANDALONE = "STANDALONE";

    public static final String J2EE_TEST = "J2EE_TEST";
  }


  /**
   * This interface contains ids of applications.
   */
  public interface ApplicationIds
  {
		// Unknown application.
    public static final String UNKNOWN_APPLICATION = "UNKNOWN_APPLICATION";

    /**
     * Marks an application outside the set defined below, as distinct from an unknown one.
     */
    public static final String EXTERNAL_APPLICATION = "EXTERNAL_APPLICATION";

		// Defined applications.
    public static final String REPOSITORY = "REPOSITORY";
    public static final String DIRECTORY = "DIRECTORY";
    public static final String RUNTIME = "RUNTIME";

    /**
     * From here on the value is a short code that differs from the constant name, so compare
     * against the constant, not its name.
     */
    public static final String INTEGRATION_SERVER = "IS";
    public static final String RUNTIME_WORKBENCH = "RWB";
    public static final String ADAPTER_FRAMEWORK = "AF";
    public static final String ADAPTER_ENGINE = "ADP";

    /**
     * This is the proxy runtime component.
     */
    public static final String PROXY_RUNTIME = "PRT";
    /**
     * Short codes listed as they stand.
     */
    public static final String SLD = "SLD";
    public static final String JCB = "JCB";
    public static final String PCK = "PCK";
  }



  /**
   * This method returns the configurable application component level for the component.
   */
  public ApplCompLevel getLevel();

  /**
   * This method returns the type id of the component id.
   */
  public String getTypeId();

  /**
   * This method returns the application id of the component id.
   */
  public String getApplicationId();

  /**
   * This method returns the technical role id of the component id.
   */
  public String getTechnicalRoleId();


  /**
   * Gets the userID of the user used to make a logon to a web service or to a backend system.
   * @return userID of web service user or backend's initial connect
   */
  public String getUserIdOfServiceUser();
  /** 
   * Gets the password of the user used to make a logon to a web service or to a backend system.
   * @return password of web service user or backend's initial connect
   */
  public String getPasswordOfServiceUser();

  /**
   * Returns whether the component runs as web start client.
   */
  public boolean isRunningAsWebStartClient();
	
	/**
	 * The method returns the logical system name of the technical system this application component is running
	 * on.
	 */ 
   public String getLogicalSystemName();

} // IApplicationComponent
