package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Language;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Client factory in one of two modes fixed at construction: single-target, which keeps a
 * SingleTargetConfiguration and no IHmiConfiguration, or multi-target, which keeps an
 * IHmiConfiguration and no SingleTargetConfiguration. Each createClient overload accepts only one
 * mode and throws a programming-model violation in the other.
 */
public class HmiClientFactory
{
  private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());
  private static final String sHmiInProcessClientFactoryImplClassName = 
                                     "com.sap.aii.ib.server.hmi.HmiInProcessClientFactoryImpl";
  /**
   * Shared by all factory instances and filled on first use. There is no synchronization, so two
   * threads racing past the null check can each create an instance; the last assignment wins.
   */
  private static HmiInProcessClientFactory sHmiInProcessClientFactory = null;

  /**
   * Loads the in-process implementation by name through reflection. If that class is absent,
   * cannot be instantiated or is not a HmiInProcessClientFactory, an unchecked RuntimeException is
   * thrown instead of a HmiCoreException, and nothing is cached, so the next call tries again.
   */
  private HmiInProcessClientFactory getHmiInProcessClientFactory()
  {
    if (sHmiInProcessClientFactory == null) {
      try {
        Class lClass = Class.forName(sHmiInProcessClientFactoryImplClassName);
        Object lObject = lClass.newInstance();
        sHmiInProcessClientFactory = (HmiInProcessClientFactory) lObject;
      }
      catch (Exception e) {
        throw new RuntimeException("Could not find class or create instance or downcast" +
                                   " in-process client factory!", e);
      }
    }
    return sHmiInProcessClientFactory;
  }



  private IHmiConfiguration iHmiConfiguration;
  private IHmiConfiguration getHmiConfiguration()
  {
    return iHmiConfiguration;
  }

  private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;
  private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory()
  {
    return iHttpURLConnectionFactory;
  }

  private SingleTargetConfiguration iSingleTargetConfiguration;
  private SingleTargetConfiguration getSingleTargetConfiguration()
  {
    return iSingleTargetConfiguration;
  }
  /**
   * The mode flag is derived from whether iSingleTargetConfiguration is non-null. Each constructor
   * sets exactly one of the two configuration fields, which keeps this test reliable.
   */
  private boolean isSingleTarget()
  {
    return (iSingleTargetConfiguration != null);
  }

  /**
   * Instances will be of type "single-target", i.e. client factories that always create clients 
   * with the SAME target server. This is suited for partner-based scenarios (i.e. access via 
   * communication channel), but not intended for service-registry-based scenarios.
   */
  private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, 
                           String aServerLogicalSystemName, 
                           String aServerApplicationId, 
                           String aServerApplicationContextRoot)
  {
    iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    iHmiConfiguration = null;
    iSingleTargetConfiguration = new SingleTargetConfiguration(aServerLogicalSystemName, 
                                                               aServerApplicationId, 
                                                               aServerApplicationContextRoot);
  }
  
  /**
   * Instances will be of type "multi-target", i.e. client factories that utilize partner identifiers 
   * and service identifiers to create a client with the desired target. This is suitable for service-
   * registry-based-scenarios (i.e. no partner is involved).
   */
  private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, 
                           IHmiConfiguration aHmiConfiguration)
  {
    iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    iHmiConfiguration = aHmiConfiguration;
    iSingleTargetConfiguration = null;
  }


  /**
   * Creates an instance of a single-target client factory, i.e. a client factory that always 
   * creates clients with the SAME target. 
   * 
   * Interface "IHmiHttpURLConnectionFactory" offers services to compensate architectural 
   * and philosophical differences between different Java EE implementations when it comes 
   * to writing client code that sends HTTP requests and receives HTTP responses. This 
   * factory (and derived HMI client factories and HMI client instances) will use the 
   * passed instance of this interface to access methods of the Java EE server where 
   * intended for JDK methods.
   * 
   * @param aHttpURLConnectionFactory Instance of a class implementing interface 
   * "IHmiHttpURLConnectionFactory".
   * @param aServerLogicalSystemName Logical system name of the target.
   * @param aServerApplicationId Application instance identifier of the target.
   * @param aServerApplicationContextRoot Context root of the HMI target (as it is installed under 
   * Web AS Java). In the following, you find typical examples for the context root for both cases of 
   * a service <i>AddressManagement</i> that is embedded in the enterprise application 
   * <i>InboundUtilities</i> for a small number of target architectures.
   * <ul>
   *   <li>InboundUtilities.ear|ejbs_AddressManagement.jar|InboundUtilitiesBean
   *      Value of context root: <i>&quot;ejb:/AddressManagement&quot;</i></li>
   *   <li>InboundUtilities.ear|addressmngt_war.war|addressmngt_war
   *      Value of context root: <i>&quot;addressmngt_war:/AddressManagement&quot;</i></li>
   * </ul>
   * @return An HMI client factory that always creates clients with the same target.
   * @see #createClient(String, boolean, UriElement, String, String, Language, ApplCompLevel)
   */
  public static HmiClientFactory createInstance(
                                   IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, 
                                   String aServerLogicalSystemName, 
                                   String aServerApplicationId, 
                                   String aServerApplicationContextRoot)
  {
    return new HmiClientFactory(aHttpURLConnectionFactory, 
                                aServerLogicalSystemName, 
                                aServerApplicationId, 
                                aServerApplicationContextRoot);
  }

  /**
   * Same as {@link #createInstance(IHmiHttpURLConnectionFactory, String, String, String)}, but uses 
   * the default HTTP URL connection factory that is based on the standard JDK HTTP servlet URL 
   * connection.
   * 
   * @return An HMI client factory that always creates clients with the same target.
   * @see #createInstance(IHmiHttpURLConnectionFactory, String, String, String)
   */
  public static HmiClientFactory createInstance(
                                   String aServerLogicalSystemName, 
                                   String aServerApplicationId, 
                                   String aServerApplicationContextRoot)
  {
    // The single-target and multi-target overloads without a connection factory both fall back to
    // the shared JDK-based connection factory.
    return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), 
                                aServerLogicalSystemName, 
                                aServerApplicationId, 
                                aServerApplicationContextRoot);
  }


  /**
   * Creates an instance of a multi-target client factory, i.e. a client factory that creates 
   * clients with the desired target as determined by the client parameters passed when 
   * creating the client.
   * 
   * @param aHmiConfiguration An instance of an HMI configuration that is passed to the 
   * factory when creating the factory.
   * @return An HMI client factory that derived clients that target HMI services with 
   * respect to different partners, i.e. HMI services which are accessed via AII channels 
   * of a certain partner (party).
   * @see #createClient(String, String, String, boolean, UriElement, String, String, Language, ApplCompLevel)
   * @see #createInstance(String, String, String)
   */
  public static HmiClientFactory createInstance(IHmiConfiguration aHmiConfiguration)
  {
    return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aHmiConfiguration);
  }

  /**
   * Same as {@link #createInstance(IHmiConfiguration)} with the possibility to use a customer-
   * specific HTTP URL connection factory based on a certain Java EE server.
   * 
   * @param aHttpURLConnectionFactory Instance of a class implementing interface 
   * "IHmiHttpURLConnectionFactory".
   * @param aHmiConfiguration An instance of an HMI configuration.
   * @return An HMI client factory that creates clients to other HMI servers with respect to 
   * different partners, i.e. HMI services which are accessed via AII channels of a certain 
   * partner (party).
   * @see #createClient(String, String, String, boolean, UriElement, String, String, Language, ApplCompLevel)
   */
  public static HmiClientFactory createInstance(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, 
                                                IHmiConfiguration aHmiConfiguration)
  {
    return new HmiClientFactory(aHttpURLConnectionFactory, aHmiConfiguration);
  }
  

  /**
   * Tells factory that client is not needed anymore. Session-based clients inform 
   * their server before their resources are freed.
   * 
   * @param aClient HMI client to be destroyed.
   * @throws HmiCoreException Thrown in case of an underlying exception.
   */
  public void destroyClient(HmiClient aClient) throws HmiCoreException
  {
    // The cast assumes every HmiClient passed here came from this factory or one like it. Any
    // other implementation fails with ClassCastException, and a null client fails with
    // NullPointerException.
    HmiClientAdapter lClient = (HmiClientAdapter) aClient;
    // The server is notified before resources are freed, because a session-based client may still
    // need its resources to send that notice. If the notice throws, freeResources is skipped.
    if(lClient.getRequiresSession())
    {
      lClient.informServerOfClientDestruction();
    }
    lClient.freeResources();
  }
  

  /**
   * Works in either mode and uses neither the URL derivation nor the connection factory. The
   * target ids are set on the client after creation, but always before allocateResources.
   */
  public HmiClient createInProcessClient(boolean aRequiresHttpSession,
                                         UriElement aServiceId,
                                         String aServerLogicalSystemName,
                                         String aServerApplicationId,
                                         String aUser,
                                         String aPassword,
                                         Language aLanguage,
                                         ApplCompLevel aClientLevel) throws HmiCoreException
  {
    HmiClientAdapter lClient = getHmiInProcessClientFactory().createClient(
                                   aRequiresHttpSession, aServiceId, 
                                   aUser, aPassword, 
                                   aLanguage, aClientLevel); 
    // These setters run before allocateResources, which may depend on them.
    lClient.setServerLogicalSystemName(aServerLogicalSystemName);
    lClient.setServerApplicationId(aServerApplicationId);
    lClient.allocateResources();
    return lClient;
  } 


  /**
   * Creates an HMI client to a service exposed by an HMI server at the given servlet URL.
   * 
   * @param aHttpRequestMethod Either "POST" or "GET". Use of HTTP GET not recommended! 
   * This caters to the usage of generic HTTP servers like IIS or Apache Tomcat whose servlets 
   * or ASP scripts only respond to HTTP GET requests. Use of HTTP GET has runtime 
   * restrictions (e.g. for long Base64-parameters). And you must provide 
   * an additional "Content-Type" header manually. For that write 
   * <br><i>&quot;&lt;Method&gt;&quot;.Http</i>.setHeaders(new HttpHeaders(
   * <br><i>      &quot;Content-Type&quot;, &quot;text/xml; charset=&quot;utf-8&quot;</i>));
   * <br>on the client instance.
   * @param aServletUrl URL of an HMI (Web) servlet that works in tandem with the desired 
   * HMI service. Only server to be called at least once in order to query 
   * service meta data. Should point to the remote HMI router servlet of the service.
   * @param aRequiresHttpSession Creates a session-based client.
   * @param aServiceId Service to be called.
   * @param aUser SAP user name for HTTP basic authentication; username and 
   * password can be null in case of cookie-based authentication or no 
   * authentication at all. Note: user
   * name minus password overridden by cookie-based authentication.
   * @param aPassword SAP user password for HTTP basic authentication; 
   * username and password can be null in case of cookie-based authentication 
   * or no authentication at all.
   * @param aLanguage Language different from English, e.g. "DE".
   * @param aLevel Level of client to be created.
   * 
   * @return An HMI client instance tied to the server.
   * @see #destroyClient(HmiClient)
   * @see #createClient(String, boolean, UriElement, String, String, Language, ApplCompLevel)
   */
  public HmiClient createClient(String aHttpRequestMethod, 
                                URL aServletUrl,
                                boolean aRequiresHttpSession,
                                UriElement aServiceId,
                                String aUser,
                                String aPassword,
                                Language aLanguage,
                                ApplCompLevel aLevel) throws HmiCoreException
  {
    // The caller supplies the URL and the method directly. Because no mode check is made, this
    // overload works for both single-target and multi-target factories.
    HmiClientAdapter lClient = new HmiHttpClientImpl(
                                        getHttpURLConnectionFactory(),
                                        aHttpRequestMethod,
                                        aServletUrl,
                                        aRequiresHttpSession,
                                        aServiceId,
                                        aUser, aPassword,
                                        aLanguage, aLevel);
    lClient.allocateResources();
    return lClient;
  }


  //////////////////////////////////////////////////////
  // Convenience methods for the single-target client factory.
  //////////////////////////////////////////////////////

  private void checkContainer(String aTargetContainer) throws HmiCoreException
  {
    // Accepts only the exact lowercase values "ejb", "web" or "any". Null or any other spelling is
    // logged and rejected before a URL is built.
    if(     "ejb".equals(aTargetContainer) 
         || "web".equals(aTargetContainer) 
         || "any".equals(aTargetContainer) )
    {
      // fine
    }
    else
    {
      String lMsg = "Invalid target container \"" + aTargetContainer + "\" " +
                    "(valid values are \"ejb\", \"web\", \"any\"). " +
                    "Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(
                                getClass().getName(), "createClient", lMsg);
    }
  }
  
  /**
   * @param aTargetContainer Initially one out of "ejb", "web" or "any". Possible 
   * values depend on the particular configuration of the HMI server.
   * @throws HmiCoreException 
   */
  private URL deriveServletInternalClientUrl(String aTargetContainer,
                                             String aServiceId) 
                           throws HmiCoreException
  {
    checkContainer(aTargetContainer);

    try
    {
      //
      // [1] The part before the "/" path.
      //
      String lUrlContextRoot = iSingleTargetConfiguration.iServerApplicationContextRoot;  
      //
      // [2] The part after the "/" path. 
      //
      String lUrlPath = 
               ("/" + aServiceId.toLowerCase() + "/int" + '?' +
               "container" + "=" + aTargetContainer);
      //
      // [3] Assemble remaining part of URL.
      //
      String lUrlAsString = lUrlContextRoot + lUrlPath;
      // A malformed URL is reported as a configuration error on "ServletUrl". The original
      // exception is reduced to its message text.
      URL lUrl = new URL(lUrlAsString);
      return lUrl;

    }
    catch(MalformedURLException e)
    {
      throw HmiCoreException.newConfigurationError(
                               "ServletUrl",
                               "Malformed URL exception, message: " + e.getMessage());
    }
  }


  //////////////////////////////////////////////////////
  // Convenience methods for the multi-target client factory.
  //////////////////////////////////////////////////////

  /**
   * @param aTargetContainer Initially one out of "ejb", "web" or "any". Possible 
   * values depend on the particular configuration of the HMI server.
   * @throws HmiCoreException 
   */
  private URL deriveServletInternalClientUrl(String aTargetContainer,
                                             String aServerLogicalSystemName,
                                             String aServerApplicationId, 
                                             String aServiceId) 
                           throws HmiCoreException
  {
    checkContainer(aTargetContainer);

    try
    {
      //
      // [1] The part before the "/" path.
      //
      String lSai = aServerApplicationId;
      String lSlsn = aServerLogicalSystemName;
      String lUrlProtocol = getHmiConfiguration().getServletUrlProtocol(lSai, lSlsn);  
      String lUrlHost = getHmiConfiguration().getServletUrlHost(lSai, lSlsn);
      int lUrlPort = getHmiConfiguration().getServletUrlPort(lSai, lSlsn);
      String lUrlContextRoot = getHmiConfiguration().getServletUrlContextRoot(lSai, lSlsn);
      //
      // [2] The part after the "/" path. 
      //
      String lQueryString = getHmiConfiguration().getServletUrlInternalClientQueryString(lSai, lSlsn);
      String lUrlPath = (getHmiConfiguration().getServletPath(aServiceId) +
                         getHmiConfiguration().getServletUrlInternalClientPath(lSai, lSlsn) +
                         '?' + "container" + "=" + aTargetContainer +
                         (lQueryString == null ? "" : ('&' + lQueryString))
                        );
      //
      // [3] Assemble remaining part of URL.
      //
      URL lUrl = new URL(lUrlProtocol, lUrlHost, lUrlPort, lUrlContextRoot + lUrlPath);
      return lUrl;

    }
    catch(MalformedURLException e)
    {
      throw HmiCoreException.newConfigurationError(
                               "ServletUrl",
                               "Malformed URL exception, message: " + e.getMessage());
    }
  }

  /**
   * @param aTargetContainerId Initially one out of "ejb", "web" or "any". Possible 
   * values depend on the particular configuration of the HMI server.
   * @throws HmiCoreException 
   */
  public HmiClient createClient(
           String aTargetContainerId,
           boolean aRequiresHttpSession,
           UriElement aServiceId,
           String aUser, 
           String aPassword, 
           Language aLanguage, 
           ApplCompLevel aLevel)
        throws HmiCoreException
  {
    // This overload is valid only for single-target factories, because its target comes from the
    // factory.
    if(isSingleTarget() == false)
    {
      String lMsg = "Factory is not \"single-target\". " +
                    "Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(
                                getClass().getName(),
                                "createClient", 
                                lMsg);
    }

    // Single-target clients always use POST. Only multi-target clients read the method from the
    // configuration.
    String lHttpRequestMethod = "POST";
    // Throws NullPointerException if aServiceId is null.
    URL lServletUrl = deriveServletInternalClientUrl(aTargetContainerId, aServiceId.toString());
    //
    // For single-target factories, target server logical system and application ids
    // are provided via factory, not via parameters to this method.
    //
    String lSai = iSingleTargetConfiguration.iServerApplicationId;
    String lSlsn = iSingleTargetConfiguration.iServerLogicalSystemName;

    HmiClientAdapter lClient = new HmiHttpClientImpl (
                                        getHttpURLConnectionFactory(),
                                        lHttpRequestMethod,
                                        lServletUrl,
                                        aRequiresHttpSession,
                                        aServiceId,
                                        aUser, aPassword,
                                        aLanguage, aLevel);
    //
    // Some infrastructure components are not set via constructor, but rather 
    // serve as service parameters for internal clients in particular cases.
    //
    lClient.setServerLogicalSystemName(lSlsn);
    lClient.setServerApplicationId(lSai);
    //
    lClient.allocateResources();

    return lClient;
  }


  /**
   * @param aTargetContainerId Initially one out of "ejb", "web" or "any". Possible 
   * values depend on the particular configuration of the HMI server.
   * @throws HmiCoreException 
   */
  public HmiClient createClient(
           String aTargetContainerId,
           String aServerLogicalSystemName,
           String aServerApplicationId, 
           boolean aRequiresHttpSession,
           UriElement aServiceId,
           String aUser, 
           String aPassword, 
           Language aLanguage, 
           ApplCompLevel aLevel)
       throws HmiCoreException
  {
    // This overload is valid only for multi-target factories, because its target comes from the
    // parameters.
    if(isSingleTarget())
    {
      String lMsg = "Factory is not \"multi-target\". " +
                    "Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(
                                getClass().getName(),
                                "createClient", 
                                lMsg);
    }

    String lHttpRequestMethod = getHmiConfiguration().getHttpRequestMethod(
                                        aServerApplicationId, aServerLogicalSystemName);
    URL lServletUrl = deriveServletInternalClientUrl(
                           aTargetContainerId, 
                           aServerLogicalSystemName,
                           aServerApplicationId,
                           aServiceId.toString());

    HmiClientAdapter lClient = new HmiHttpClientImpl(
                                        getHttpURLConnectionFactory(),
                                        lHttpRequestMethod,
                                        lServletUrl,
                                        aRequiresHttpSession,
                                        aServiceId,
                                        aUser, aPassword,
                                        aLanguage, aLevel);
    //
    // Some infrastructure components are not set via constructor, but rather 
    // serve as service parameters for internal clients in particular cases.
    //
    lClient.setServerLogicalSystemName(aServerLogicalSystemName);
    lClient.setServerApplicationId(aServerApplicationId);
    //
    lClient.allocateResources();

    return lClient;
  }

  

  ///////////////////////////////////////////////////
  // Inner class in case of single-target factories.
  ///////////////////////////////////////////////////

  private static class SingleTargetConfiguration
  {
    String iServerLogicalSystemName;
    String iServerApplicationId;
    String iServerApplicationContextRoot;


    public SingleTargetConfiguration(
                    String aServerLogicalSystemName, 
                    String aServerApplicationId, 
                    String aServerApplicationContextRoot)
    {
      super();
      iServerLogicalSystemName = aServerLogicalSystemName;
      iServerApplicationId = aServerApplicationId;
      iServerApplicationContextRoot = aServerApplicationContextRoot;
    }
    
  } // End: inner class

  

    /**
     *  Constants that define the different kinds of containers that can be targeted by a client.
     */
    public interface TargetContainerIds
    {
      /**
       * These values must stay identical to the strings accepted by checkContainer.
       */
      public static String Any = "any";
      public static String Ejb = "ejb";
      public static String Web = "web";
    } // End: interface
    
} // End: class
