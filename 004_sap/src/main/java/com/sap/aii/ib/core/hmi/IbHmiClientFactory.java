package com.sap.aii.ib.core.hmi;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.hmi.api.HmiClient;
import com.sap.aii.utilxi.hmi.api.HmiClientFactory;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.IHmiConfiguration;
import com.sap.aii.utilxi.hmi.api.IHmiHttpURLConnectionFactory;
import com.sap.aii.utilxi.hmi.api.JdkHttpURLConnectionFactory;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.util.Locale;

public class IbHmiClientFactory {

  private static final Logger sLogger
    = Logger.getLogger(IbHmiClientFactory.class.getName());

  
  /**
   * Container for constants related to target container of a service. 
   */
  public interface TargetContainerIds {
    /** Target = EJB-container */
    String Ejb  = "ejb";
    /** Target = WEB-container */
    String Web  = "web";
    /** Target = any|don't care */
    String Any  = "any";
  }


  /**
   * Container for abstract identifiers of SAP XI target applications.
   */
  public interface TargetApplicationIds  {
    /** This value shall be used when the Repository server is demanded. */
    public String Rep = "REPOSITORY";

    /** This value shall be used when the Directory server is demanded. */
    public String Dir = "DIRECTORY";

    /** This value shall be used when the Runtime server is demanded. */
    public String Run = "RUNTIME";

    /** This value shall be used when the own server is demanded. */
    public String Self = "self";
  }


  /**
   * Created lazily on first use and replaced by setHttpURLConnectionFactory. Access is not
   * synchronized.
   */
  private static IHmiHttpURLConnectionFactory sHttpURLConnectionFactory;
  private static IHmiHttpURLConnectionFactory getHttpURLConnectionFactory() {
    // Falls back to the JDK-based factory when nothing was set before the first client factory is
    // built.
    if (sHttpURLConnectionFactory == null) {
      sHttpURLConnectionFactory = JdkHttpURLConnectionFactory.getInstance();
      sLogger.debug("Set IB http URL connection factory to instance of default class "
                    + sHttpURLConnectionFactory.getClass().getName());
    }
    return sHttpURLConnectionFactory;
  }

  /** Previously set http URL connection factory will be overwritten. */
  public static void setHttpURLConnectionFactory (IHmiHttpURLConnectionFactory aHttpURLConnectionFactory) {
    // A null argument resets to the JDK default, so the field is never left null by this setter.
    sHttpURLConnectionFactory = (aHttpURLConnectionFactory != null)? aHttpURLConnectionFactory : JdkHttpURLConnectionFactory.getInstance();
    // Drops the cached singleton so the next getInstance builds a client factory with the new
    // connection factory. Clients created earlier keep the old one.
    sSingletonNotUsingInProcessClients = null;
    sLogger.debug("IB http URL connection factory successfully set to instance of class " + sHttpURLConnectionFactory.getClass().getName() + ". This will be effective in new HMI client factories.");
  }
  
  
  /**
   * This field is public and mutable. A value assigned here directly before first use suppresses
   * loading of the default implementation.
   */
  public static IHmiConfiguration sHmiConfiguration = null;

  /**
   * Synchronized and re-checked so that concurrent first callers instantiate the configuration
   * class only once.
   */
  private static synchronized void createHmiConfiguration() {
    if (sHmiConfiguration != null) return;

    String prefix = "HMI configuration: ";
    // DEFAULT implementation for IB:
    String className = "com.sap.aii.ib.server.hmi.IbHmiConfigurationImpl";

    // try to load the configuration class and instantiate it
    try {
      sLogger.debug(prefix + "Loading class \"" + className + "\" ...");
      // The class is loaded reflectively by name, so it must be on the classpath at runtime. It
      // must also have a public no-argument constructor for newInstance below.
      Class implClass = Class.forName(className);
      sLogger.debug(prefix + "Loading class \"" + className + "\" ... DONE.");

      sLogger.debug(prefix + "Creating instance ...");
      IHmiConfiguration hmiConfiguration = (IHmiConfiguration) implClass.newInstance();
      sLogger.debug(prefix + "Creating instance ... DONE.");
      // Assigned only after construction succeeds, so a failed attempt leaves the field null and
      // the next call retries.
      sHmiConfiguration = hmiConfiguration;
      sLogger.info(prefix + "Instance " + sHmiConfiguration + " will be used.");
    } catch (Exception e) {
      String msg = prefix + "Error instantiating the implementation (instance of " + className + ").";
      sLogger.error(msg, e);
      // Any loading, access or cast failure becomes an unchecked exception for every caller of
      // getHmiConfiguration.
      throw new BaseRuntimeException(msg, e);
    }
  }

  public static IHmiConfiguration getHmiConfiguration() {
    // This unsynchronized pre-check avoids taking the lock once the configuration exists. The
    // synchronized method checks again.
    if (sHmiConfiguration == null) {
      createHmiConfiguration();
    }
    return sHmiConfiguration;
  }

  // Singleton
  private static IbHmiClientFactory sSingletonNotUsingInProcessClients;
  private        HmiClientFactory iHmiClientFactory;

  private IbHmiClientFactory(HmiClientFactory aHmiClientFactory) {
    iHmiClientFactory = aHmiClientFactory;
  }

  /**
   * Lazy and unsynchronized, so concurrent first calls may each build a factory; the last
   * assignment wins.
   */
  public static IbHmiClientFactory getInstance() {

    // Not using in-process clients:
    if (sSingletonNotUsingInProcessClients == null) {

      // Evaluation order matters: a missing default configuration class throws here before any
      // singleton is stored.
      HmiClientFactory hmiClientFactory = HmiClientFactory.createInstance(getHttpURLConnectionFactory(), getHmiConfiguration());

      sSingletonNotUsingInProcessClients = new IbHmiClientFactory(hmiClientFactory);
    }
    return sSingletonNotUsingInProcessClients;
  }


  /** Informs the factory about the destruction of the client. */
  public void destroyClient(HmiClient aClient) throws HmiCoreException {
    iHmiClientFactory.destroyClient(aClient);
  }

  /**
   * Indicates whether a connection to an application is configured or not.
   * Outside the CE usage type this is always the case.
   */
  public static boolean isConnectionToApplicationConfigured(String aApplication)  {
    // Outside the CE usage type every application counts as configured, and no properties are
    // read.
    if (!AIIProperties.isCeUsageType()) return true;
    final String[] connectParameterArray = {"name", "httpport"};
    // The key is built from the lower-cased application id, using the English locale so the result
    // does not depend on the default locale. For example "REPOSITORY" gives
    // "com.sap.aii.connect.repository.name" and "...repository.httpport". A null id throws
    // NullPointerException.
    final String base = "com.sap.aii.connect." + aApplication.toLowerCase(Locale.ENGLISH) + ".";
    AIIProperties properties = AIIProperties.getInstance();
    for (int i=0; i<connectParameterArray.length; i++) {
      String param = base + connectParameterArray[i];
      // One non-empty parameter among name and httpport is enough to count as configured.
      if (properties.getProperty(param)!=null && !properties.getProperty(param).equals("")) {
        return true;
      }
    }
    return false;
  }


  public HmiClient createClientAtApplication(final UriElement aServiceId, final boolean aServiceRequiresSession,
      final String aTargetApplicationId, final String aTargetContainerId) throws HmiCoreException {

		// "self" is resolved to this server's own application id, so createClient never receives
		// the "self" identifier.
		final String lTargetApplicationId = (TargetApplicationIds.Self.equals(aTargetApplicationId)) ?
				ApplicationComponent.getApplicationId() : aTargetApplicationId;
      final String lServerLogicalSystemName = lTargetApplicationId;

      // The check applies only when this server is the Repository. It receives the resolved id,
      // so "self" is checked under the property keys of this server's own application id.
      if (TargetApplicationIds.Rep.equals(ApplicationComponent.getApplicationId()) && !isConnectionToApplicationConfigured(lTargetApplicationId)) {
        throw HmiCoreException.newUsageTypeError(lServerLogicalSystemName);
      }

    // Web service clients are not supported here
    if (ApplicationComponent.getTechnicalRoleId().equals("J2EE_WSCLIENT")) {
      throw new UnsupportedOperationException();
    }

    String lUserId;
    String lPassword;
    Language lLanguage;

      // Every client created here authenticates as the configured service user in that user's
      // language.
      lUserId = ApplicationComponent.getUserIdOfServiceUser();
      lPassword = ApplicationComponent.getPasswordOfServiceUser();
      lLanguage = ApplicationComponent.getLanguageOfServiceUser();
      sLogger.debug("Request NOT as Java EE WSC Client ==> using service user (" + lUserId + ", " + lLanguage);

    final HmiClient lHmiClient =
      createClient(aTargetContainerId,
    		  			lServerLogicalSystemName, lTargetApplicationId/* never the "self" identifier */, aServiceRequiresSession, aServiceId, lUserId, lPassword, lLanguage);

    return lHmiClient;
  }

  /** Creates a new <code>HmiClient</code>.
   *
   * @param aTargetContainerId Container on target server side, e.g. {@link TargetContainerIds#Ejb},
   *                           {@link TargetContainerIds#Web} or {@link TargetContainerIds#Any}.
   * @param aServerLogicalSystemName Logical system name of the target server.
   * @param aServerApplicationId Application on target server side,
   *                             e.g. {@link TargetApplicationIds#Rep}, {@link TargetApplicationIds#Dir}, {@link TargetApplicationIds#Run}
   * @param aRequiresHttpSession <code>true</code>, if it is required.
   * @param aServiceId Id of the service.
   * @param aUser User name.
   * @param aPassword Password.
   * @param aLanguage Request language.
   * @return A new <code>HmiClient</code>.
   * @throws HmiCoreException
   */
  private HmiClient createClient(final String aTargetContainerId, final String aServerLogicalSystemName,
                                 final String aServerApplicationId,
                                 final boolean aRequiresHttpSession,
                                 final UriElement aServiceId, final String aUser, final String aPassword, final Language aLanguage) throws HmiCoreException {

    // The application component level of this server is passed along with each client request.
    final ApplCompLevel lLevel = ApplicationComponent.getLevel();
    return iHmiClientFactory.createClient(aTargetContainerId, aServerLogicalSystemName, aServerApplicationId, aRequiresHttpSession, aServiceId, aUser, aPassword, aLanguage, lLevel);
  }

}
