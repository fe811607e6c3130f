package com.sap.aii.af.service.sld;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.aii.utilxi.sld.JavaSubSystem;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.TechnicalSystem;
import com.sap.aii.utilxi.sld.XIAdapterFramework;
import com.sap.aii.utilxi.sld.XIAdapterService;
import com.sap.aii.utilxi.sld.XIEntityInSld;
import com.sap.aii.utilxi.sld.XIIntegrationDirectory;
import com.sap.aii.utilxi.sld.XIIntegrationServer;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;
import com.sap.aii.utilxi.sld.XISubSystem;

/**
 * Helper class for interaction with SLD, XI configstore, and exchange
 * profile(EP) for Adapter Framework Web services. This class
 * provides static convenience methods to free the Adapter Framework programmer from the
 * burden of API access complexity.
 */
public class SLDAccess {

  /**
   * Identifies this file to the tracer; the shared trace instance below is built from it.
   */
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/sld/SLDAccess.java#1 $";

  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Constant to identify the Adapter Framework system in the SLD.
   */
  public static final String SLD_INSTANCE_AFW = "AFW";

  /**
   * Constant to identify the J2EE Engine Directory system in the SLD.
   */
  public static final String SLD_INSTANCE_DIR = "DIR";

  /**
   * Constant to identify the Integration Server in the SLD.
   */
  public static final String SLD_INSTANCE_IS = "IS";

  /**
   * Chech if ExchangeProfile is initialized. 
   */
  private static boolean epInitialized = false; 
  
  /**
   * Exchange Profile section names 
   */
  private static String[] epSections = 
  {"RuntimeWorkbench", "Connections", "IntegrationBuilder.Directory",
    "IntegrationBuilder.Repository", "IntegrationBuilder",
    "IntegrationServer", "AdapterFramework", "default"};

  /**
   * Method to initialize the ExchangeProfile. The initialization is done
   * only once. <br>
   * You don't need to call this method directly. It is anticipated to call 
   * other methods of this class, that need access to the configstore.
   * 
   * @exception SLDException
   *                In case of errors. 
   */
  public static synchronized void initializeEP() throws SLDException {
    String SIGNATURE = "initializeEP()";
    TRACE.entering(SIGNATURE);
    
    // Check if we already initialized
    if (epInitialized) {
      return;
    }
    
    try {
      long startTime = System.currentTimeMillis();
      PropertySource source = new ExchangeProfileR3PropertySource(epSections);
      // This is installed as the process-wide property source, so every later lookup through the
      // factory reads the exchange profile.
      PropertySourceFactory.setPropertySource(source);

      TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_SLD,
      "ExchangeProfile properties successfully initialized in {0} milliseconds.", 
      new Object[] {new Long(System.currentTimeMillis() - startTime)});
      
      // Stays false when initialization fails, so the next caller tries again.
      epInitialized = true; 
    } catch (Exception ex) {
      String error = "Could not initialize ExchangeProfile properties, due to: " + ex.getMessage();
      TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_SLD, error);
      new SLDException(error, ex); 
    }

    TRACE.exiting(SIGNATURE);
    return;
  }
  
  /**
   * Method to launch the synchronization of properties for ExchangeProfile.
   * Errors are only traced.
   */
  public static synchronized void syncExchangeProfile() {
    String SIGNATURE = "syncExchangeProfile()";
    TRACE.entering(SIGNATURE);

    long startTime = System.currentTimeMillis();
    try {
      // Ensures the property source exists before syncing. Any failure here or in sync is only
      // traced and never reaches the caller.
      initializeEP(); 
      AIIProperties.getInstance().sync();
      TRACE.infoT(SIGNATURE, PublicCategories.SERVICE_SLD,
      "ExchangeProfile synced in {0} milliseconds.", 
      new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      TRACE.warningT(SIGNATURE, PublicCategories.SERVICE_SLD,
      "Failed to sync ExchangeProfile, " + "due to {0}", new Object[] {ex
      .getMessage()});
    }

    TRACE.exiting(SIGNATURE);
    return; 
  }

  /**
   * Method to register the Adapter Framework with its host and port
   * information in the System Landscape Directory(SLD).
   * 
   * @param hostName
   *            Hostname of the actual Adapter Framework.
   * @param httpPort
   *            Http port of the Adapter Framework.
   * @param httpsPort
   *            Https port of the Adapter Framework.
   * @exception SLDException
   *                In case of errors.
   */
  public static void registerAFW(String hostName,
  String httpPort, String httpsPort) throws SLDException {
    String SIGNATURE = "registerAFW(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] {hostName, httpPort, httpsPort});
    
    // Every public accessor calls this first so that the property-based lookups below have a
    // property source.
    initializeEP(); 

    try {
      TRACE.infoT(SIGNATURE, "Trying to register AdapterFramework to SLD.");    
      
      long startTime = System.currentTimeMillis();

      // Host and ports are taken as strings and passed on unchanged.
      XIEntityInSld af = (XIEntityInSld) 
      SubSystemFactory.instance().createAfFromAiiProps(hostName,
      httpPort, httpsPort);
      af.registerWithSld();
      
      TRACE.infoT(SIGNATURE,
      "AdapterFramework successfully registered at SLD in {0} milliseconds.", 
      new Object[] {new Long(System.currentTimeMillis() - startTime)});      
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not register AdapterFramework to SLD, due to: "
      + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      // Every failure, including class-cast failures, is wrapped in SLDException with the original
      // as cause.
      throw sldex;
    }

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Method to register an Adapter Type with the Adapter Framework. "Adapter
   * Type" is the identification for an adapter module inside the Adapter
   * Framework. Three parameters are needed for a specific Adapter Type in the
   * SLD:
   * <ul>
   * <li>An ASCII String name that is the identification of the Adapter Type.
   * Can be arbitrarily chosen. No references to fixed codes in the SLD.</li>
   * <li>A URI to define a namespace for the specific Adapter Type. No
   * references to fixed URIs in the SLD.</li>
   * <li>Context to identify the adapter service of the Adapter Type via an URI
   * path.
   * </ul>
   * The service URL is built from the URL prefix of the Adapter Framework
   * and the given path.
   * 
   * @param adapterTypeName
   *             Name of the Adapter Type, to be registered in the SLD.
   * 
   * @param adapterServiceNamespace
   *             Namespace for the Adapter Type, if it's ever necessary in the
   *             SLD.
   * @param adapterServicePath
   *             Path to the Adapter Type's service as an URI Path Context.
   *             Hostname and port are not needed.
   * @exception SLDException In case of errors.
   */
  public static void registerAdapterType(final String adapterTypeName,
  final String adapterServiceNamespace, final String adapterServicePath)
  throws SLDException {
    String SIGNATURE = "registerAdapterType(String, Sring, String)";
    TRACE.entering(SIGNATURE, new Object[] {adapterTypeName,
    adapterServiceNamespace, adapterServicePath});
    
    initializeEP(); 

    try {
      TRACE.infoT(SIGNATURE, "Trying to register AdapterType "
      + adapterTypeName + "/" + adapterServiceNamespace + "/"
      + adapterServicePath + " to SLD.");    

      long startTime = System.currentTimeMillis();
      
      // Find the adapter framework, this adapter service belongs to. 
      String afwInstanceName = "AF";  
      JavaSubSystem app = (JavaSubSystem) SubSystemFactory.instance().
          createXISubSystemFromAiiProps(afwInstanceName);
      
      XIAdapterFramework af = (XIAdapterFramework) app; 
      ((XIEntityInSld) af).syncFromSld();  
      XIAdapterService as = new XIAdapterService(af, adapterTypeName, app
      .getUrlPrefix()
      + "/" + adapterServicePath);
      ((XIEntityInSld) as).registerWithSld();
      
      TRACE.infoT(SIGNATURE,
      "AdapterType successfully registered at SLD in {0} milliseconds.", 
      new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not register AdapterType to SLD, due to: "
      + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Method to register the services path of the cache up date service
   * with the Adapter Framework. The cache update service is registered
   * in the SLD as remote admin service "CacheRefresh" of the Adapter Framework.
   *
   * @exception SLDException
   *                In case of errors.
   */
  public static void registerCacheUpdateTriggerURL() throws SLDException {
    String SIGNATURE = "registerCacheUpdateTriggerURL()";
    TRACE.entering(SIGNATURE);
    
    initializeEP(); 

    try {
      TRACE.infoT(SIGNATURE, 
      "Trying to register the cache update trigger URL to SLD.");

      long startTime = System.currentTimeMillis();
      
      // Find the adapter framework, this adapter service belongs to. 
      String afwInstanceName = "AF";  
      JavaSubSystem app = (JavaSubSystem) SubSystemFactory.instance().
          createXISubSystemFromAiiProps(afwInstanceName);

      XIAdapterFramework af = (XIAdapterFramework) app; 
      ((XIEntityInSld) af).syncFromSld();  
      // Always registered under the fixed name "CacheRefresh". The URL is the framework's URL
      // prefix followed by "/CPACache/invalidate".
      XIRemoteAdminService as = new XIRemoteAdminService(af,
        "CacheRefresh",  app.getUrlPrefix() + "/CPACache/invalidate");
      ((XIEntityInSld) as).registerWithSld();
      
      TRACE.infoT(SIGNATURE,
      "Cache update trigger URL successfully registered at SLD in {0} milliseconds.", 
      new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not register cache update trigger URL" +
      "to SLD, due to: " + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }
    TRACE.exiting(SIGNATURE);
    
    return; 
  }

  /**
   * Reads the logon client, logon language, XI Message URL and SAP System
   * name of the local Integration Server, using the SLD.
   * 
   * @return The logon client, logon language and
   *         the XI Message URL for the local Integration Server.
   */
  public static ISData getISData() throws SLDException {
    // Defaults to reading the values from the SLD. If that read fails, the method falls back to
    // values built from the technical host.
    return getISData(true); 
  }
  
  /**
   * Reads the logon client, logon language, XI Message URL and SAP System
   * name of the local Integration Server.
   * 
   * @param sync Set the flag to false to bypass reading the values from the SLD.
   * @return The logon client, logon language and
   *         the XI Message URL for the local Integration Server.
   */
  public static ISData getISData(boolean sync) throws SLDException {
    String SIGNATURE = "getISData()";
    TRACE.entering(SIGNATURE);
    
    initializeEP(); 

    ISData isData = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the ISData from SLD and EP.");

      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF");
      XIIntegrationServer is = af.getDomain().getIntegrationServer();
      
     String ISUrl = null;
     String ISSecureUrl = null;
     String ISSystemId = null;
      // A failure during the SLD read is only traced. It clears sync so that the fallback block
      // below fills all three values instead.
      if (sync) {
        try {
          is.syncFromSld();  
          ISUrl = is.getMsgUrl();
          ISSecureUrl = is.getSecureMsgUrl();
          ISSystemId = is.getSAPSystemName();
        } catch (Exception e) {      
          TRACE.infoT(SIGNATURE, "Falling back to use the default XI connection values");
          sync = false;
        }
      } 
      
      if (!sync) { 
        // Build the URLs from the technical host of the Integration Server
        // and use a fixed system id.
        TechnicalSystem sys = is.getTechnicalHost();
        String hostname = sys.getHttpHostName();
          
        ISUrl = hostname != null ? 
          "http://" + hostname + ":" + sys.getHttpPort() + "/sap/xi/engine?type=entry" : null; 

        ISSecureUrl = hostname != null ? 
          "https://" + hostname + ":" + sys.getHttpsPort() + "/sap/xi/engine?type=entry" : null; 

        // In this path the system id is always the fixed value "loc", not the real system name.
        ISSystemId = "loc"; 
      }
      // Language and client are always read from the integration server object, whichever path
      // filled the URLs. A null locale gives a null language.
      String ISLogonLanguage = is.getLocale() != null ? is.getLocale().getLanguage() : null;
      String ISLogonClient = is.getClientNo();

      isData = new ISData(ISUrl, ISSecureUrl, ISLogonLanguage, ISLogonClient, ISSystemId);

      TRACE.infoT(SIGNATURE, "ISData successfully read from SLD and EP in {0} milliseconds.",
    	  new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to read ISData from SLD and EP. Reason: " + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    TRACE.exiting(SIGNATURE, isData);
    return isData;
  }

  /**
   * Reads the configuration information for the Directory Cache Refresh URL via
   * SLD.
   * 
   * @return The Directory Cache Refresh URL as string.
   */
  public static String getDirectoryCacheRefreshURL() throws SLDException {
    String SIGNATURE = "getDirectoryCacheRefreshURL()";
    TRACE.entering(SIGNATURE);
    
    initializeEP();

    String cacheUpdateUrl = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the Directory Cache Refresh URL from SLD.");
      
      long startTime = System.currentTimeMillis();
      // Unlike getISData and the service-user readers, this lookup passes true as the second
      // argument.
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF", true);
      XIIntegrationDirectory dir = af.getDomain().getDirectory();

      // The Mode placeholder in angle brackets is kept literally in the string; callers must
      // replace it. The URL ends with "&consumer=" followed by the framework's SLD instance name.
      cacheUpdateUrl = "http://" + ((XISubSystem)dir).getHostName() + ":"
          + ((XISubSystem)dir).getHttpPort() + "/" + ((XISubSystem)dir).getContextRoot() + "/"
          + "hmi_cache_refresh_service/ext?method=CacheRefresh&mode=<Mode>" //don't localize
          + "&consumer=" + af.getSldInstanceName(); //don't localize

      TRACE.infoT(SIGNATURE, "Directory Cache Refresh URL successfully read from SLD in {0} milliseconds.",
    		  new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not read Directory Cache Refresh URL from SLD, due to: "
          + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    TRACE.exiting(SIGNATURE, cacheUpdateUrl);
    return cacheUpdateUrl;
  }

  /**
   * Reads the configuration information for the secure Directory Cache Refresh
   * URL via SLD.
   * 
   * @return The Secure Directory Cache Refresh URL as string.
   */
  public static String getSecureDirectoryCacheRefreshURL() throws SLDException {
    String SIGNATURE = "getSecureDirectoryCacheRefreshURL()";
    TRACE.entering(SIGNATURE);

    initializeEP();
    
    String cacheUpdateUrl = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the secure Directory Cache Refresh URL from SLD.");
      
      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF", true);
      XIIntegrationDirectory dir = af.getDomain().getDirectory();

      // Same layout as the plain URL, but using https and the directory's HTTPS port.
      cacheUpdateUrl = "https://" + ((XISubSystem)dir).getHostName() + ":"
          + ((XISubSystem)dir).getHttpsPort() + "/" + ((XISubSystem)dir).getContextRoot() + "/"
          + "hmi_cache_refresh_service/ext?method=CacheRefresh&mode=<Mode>" //don't localize
          + "&consumer=" + af.getSldInstanceName(); //don't localize

      TRACE.infoT(SIGNATURE, "Secure Directory Cache Refresh URL successfully read from SLD in {0} milliseconds.",
    		  new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not read Secure Directory Cache Refresh URL from SLD, due to: "
          + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    TRACE.exiting(SIGNATURE, cacheUpdateUrl);
    return cacheUpdateUrl;
  }

  /**
   * Reads the Adapter Framework ServiceUser Id from the Exchange Profile.
   * 
   * @return The Adapter Framework ServiceUser Id as string.
   */
  public static String getAFWServiceUserId() throws SLDException {
    String SIGNATURE = "getAFWServiceUserId()";
    TRACE.entering(SIGNATURE);

    initializeEP();

    String afwServiceUserId = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the AFW ServiceUser Id from EP.");

      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF");
      afwServiceUserId = af.getUserIdOfServiceUser();

      TRACE.infoT(SIGNATURE, "AFW ServiceUser Id successfully read from EP in {0} milliseconds.",
    		  new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not read AFW ServiceUser Id from EP, due to: "
          + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    TRACE.exiting(SIGNATURE, afwServiceUserId);
    return afwServiceUserId;
  }

  /**
   * Reads the Adapter Framework ServiceUser password from the Exchange Profile.
   * 
   * @return The Adapter Framework ServiceUser password.
   */
  public static String getAFWServiceUserPwd() throws SLDException {
    String SIGNATURE = "getAFWServiceUserPwd()";
    TRACE.entering(SIGNATURE);

    initializeEP();

    String afwServiceUserId = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the AFW ServiceUser password from EP.");
      
      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF");
      // The returned value is a password, despite the variable's name.
      afwServiceUserId = af.getPasswordOfServiceUser();

      TRACE.infoT(SIGNATURE, "AFW ServiceUser password successfully read from EP.");
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not read AFW ServiceUser password from EP, due to: "
          + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    // The password itself is not written to the trace.
    TRACE.exiting(SIGNATURE);
    return afwServiceUserId;
  }

  /**
   * Reads the SLD Instance Name of the given component from SLD.
   * 
   * @param component
   *            One of "AFW", "DIR" or "IS"
   * 
   * @return The name of the Java component in the SLD.
   */
  public static String getSLDInstanceName(String component) throws SLDException {
    String SIGNATURE = "getSLDInstanceName(String)";
    TRACE.entering(SIGNATURE, new Object[] {component});
    
    initializeEP(); 
    
    String sldInstanceName = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the SLD instance name for component {0}.", 
    		  new Object[] {component});      
      
      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF", true);
      // Only "AFW", "DIR" and "IS" are recognized. Any other value returns null without an error.
      // A null component throws a NullPointerException, which is wrapped in SLDException.
      if (component.equals(SLD_INSTANCE_AFW)) {
        sldInstanceName = af.getSldInstanceName();
      } else if (component.equals(SLD_INSTANCE_DIR)) {
        XIIntegrationDirectory dir = af.getDomain().getDirectory();
        // Only the directory branch syncs from the SLD before reading the name. The other two
        // branches use values already held locally.
        dir.syncFromSld(); 
        sldInstanceName = dir.getSldInstanceName();
      } else if (component.equals(SLD_INSTANCE_IS)) {
        XIIntegrationServer is = af.getDomain().getIntegrationServer();
        sldInstanceName = is.getSldInstanceName();
      }
      
      TRACE.infoT(SIGNATURE, "SLD instance name successfully read from SLD.");
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Could not read SLD instance name, due to: "
          + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }

    TRACE.exiting(SIGNATURE, sldInstanceName);
    return sldInstanceName;
  }  

  /**
   * Reads the Integration Server ServiceUser Id from default destination.
   * 
   * @return The Integration Server ServiceUser Id as string.
   */
  public static String getISServiceUserId() throws SLDException {
    String SIGNATURE = "getISServiceUserId()";
    TRACE.entering(SIGNATURE);
    
    initializeEP(); 
    
    String isServiceUserId = null;

    try {
      TRACE.infoT(SIGNATURE, "Trying to read the IS ServiceUser Id from EP.");
      
      long startTime = System.currentTimeMillis();
      XISubSystem af = SubSystemFactory.instance().createXISubSystemFromAiiProps("AF");
      // The user id comes from the integration server entity reached through the framework's
      // domain, not from the framework itself.
      XIIntegrationServer is = af.getDomain().getIntegrationServer();      
      isServiceUserId = is.getUserIdOfServiceUser();
      
      TRACE.infoT(SIGNATURE, "IS ServiceUser Id successfully read from EP in {0} milliseconds.",
    		  new Object[] {new Long(System.currentTimeMillis() - startTime)});
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = "Failed to read IS ServiceUser Id from EP. Reason: " + ex.getMessage();
      TRACE.warningT(SIGNATURE, error);
      SLDException sldex = new SLDException(error, ex);
      throw sldex;
    }
    
    TRACE.exiting(SIGNATURE, isServiceUserId);
    return isServiceUserId;
  }
}
