/*
 * Builds HMI clients and releases them again, in one of two modes fixed at construction. A
 * single-target factory holds one server's logical system name, application id and context root. A
 * multi-target factory looks up protocol, host, port, paths and request method per target in an
 * IHmiConfiguration. HTTP clients get a servlet URL ending in "?container=" plus the target
 * container, are given the server names where known, and have allocateResources called before they
 * are returned. In-process clients come from an implementation class loaded by name on first use
 * and kept in a static field. destroyClient ends each client's life, notifying the server first
 * when the client uses a session.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Language;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Factory for creating HMI clients (in-process clients or http clients).
 * Explicit "destroyClient()" call required for freeing underlying resources!
 */
public class HmiClientFactory {
  
  private static final Logger sLogger = Logger.getLogger(HmiClientFactory.class.getName());
  private static final String sHmiInProcessClientFactoryImplClassName = "com.sap.aii.ib.server.hmi.HmiInProcessClientFactoryImpl"; 

  /**
   * The only values checkContainer accepts; any other container id is rejected before a URL is
   * built.
   */
  public interface TargetContainerIds {
    String Any = "any";
    String Ejb = "ejb";
    String Web = "web";
  }
  
  /**
   * Shared by all factory instances and filled lazily by getHmiInProcessClientFactory.
   */
  private static HmiInProcessClientFactory sHmiInProcessClientFactory;

  private HmiInProcessClientFactory getHmiInProcessClientFactory() {
    if (sHmiInProcessClientFactory == null) {
      try {
        // Loading by name means the class is resolved only when an in-process client is first
        // requested. Any failure to load, instantiate or cast becomes a RuntimeException with the
        // cause attached.
        Class lClass = Class.forName(sHmiInProcessClientFactoryImplClassName);  
        Object lObject = lClass.newInstance();
        sHmiInProcessClientFactory = (HmiInProcessClientFactory) lObject;
      }
      catch (Exception e) {
        throw new RuntimeException("Could not find class or create instance or downcast in-process client factory!", e);
      }
    }
    return sHmiInProcessClientFactory;
  }
  
  private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;
  /**
   * Null in single-target mode; only the multi-target paths read it.
   */
  private IHmiConfiguration iHmiConfiguration;

  private IHmiConfiguration getHmiConfiguration() {
     return iHmiConfiguration;
  }

  private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory() {
    return iHttpURLConnectionFactory;
  }
  
  // plain data holder for the target of a single-target factory
  private static class SingleTargetConfiguration {
    String iServerLogicalSystemName;
    String iServerApplicationId;
    String iServerApplicationContextRoot;
    public SingleTargetConfiguration(String aServerLogicalSystemName, String aServerApplicationId, String aServerApplicationContextRoot) {
      iServerLogicalSystemName = aServerLogicalSystemName;
      iServerApplicationId = aServerApplicationId;
      iServerApplicationContextRoot = aServerApplicationContextRoot;
    }

  }
  /**
   * Non-null exactly in single-target mode. isSingleTarget tests this, and the two target-specific
   * createClient methods refuse to run in the wrong mode.
   */
  private SingleTargetConfiguration iSingleTargetConfiguration;
  private SingleTargetConfiguration getSingleTargetConfiguration() {
     return iSingleTargetConfiguration;
  }
  
  private boolean isSingleTarget() {
    return iSingleTargetConfiguration != null;
  }
  
  // ctor for multi target factory
  private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, IHmiConfiguration aHmiConfiguration) {
    iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    iHmiConfiguration = aHmiConfiguration;
    iSingleTargetConfiguration = null;
  }

  // ctor for single target factory
  private HmiClientFactory(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aServerLogicalSystemName, String aServerApplicationId, String aServerApplicationContextRoot) {
    iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    iHmiConfiguration = null;  
    iSingleTargetConfiguration = new SingleTargetConfiguration(aServerLogicalSystemName, aServerApplicationId, aServerApplicationContextRoot);
  }
  
  /**
   * Create a single-target factory that hereby has no configuration.
   */
  public static HmiClientFactory createInstance(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aServerLogicalSystemName, String aServerApplicationId, String aServerApplicationContextRoot) {
    return new HmiClientFactory(aHttpURLConnectionFactory, aServerLogicalSystemName, aServerApplicationId, aServerApplicationContextRoot);
  }
  
  /**
   * Create a single-target factory that hereby has no configuration.
   */
  public static HmiClientFactory createInstance(String aServerLogicalSystemName, String aServerApplicationId, String aServerApplicationContextRoot) {
    // HTTP connections come from JdkHttpURLConnectionFactory.getInstance() instead of a
    // caller-supplied factory.
    return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aServerLogicalSystemName, aServerApplicationId, aServerApplicationContextRoot);
  }
  
  /**
   * Create a multi-target factory that hereby has a configuration.
   */
  public static HmiClientFactory createInstance(IHmiConfiguration aHmiConfiguration) {
    // HTTP connections come from JdkHttpURLConnectionFactory.getInstance() instead of a
    // caller-supplied factory.
    return new HmiClientFactory(JdkHttpURLConnectionFactory.getInstance(), aHmiConfiguration);
  }
  
  /**
   * Create a multi-target factory that hereby has a configuration.
   */
  public static HmiClientFactory createInstance(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, IHmiConfiguration aHmiConfiguration) {
    return new HmiClientFactory(aHttpURLConnectionFactory, aHmiConfiguration);
  }

  // works only for clients created by this instance
  public void destroyClient(HmiClient aClient) throws HmiCoreException {
    // Any client built by this class is an HmiClientAdapter; another HmiClient implementation
    // makes this cast throw ClassCastException.
    HmiClientAdapter lClient = (HmiClientAdapter) aClient;
    // Only session clients send the destruction request. If that request throws, the exception
    // propagates and freeResources is not reached.
    if (lClient.getRequiresSession()) {
      lClient.informServerOfClientDestruction();
    }
    lClient.freeResources();
  }
  
  public HmiClient createInProcessClient(
      boolean aRequiresHttpSession,
      UriElement aServiceId, 
      String aServerLogicalSystemName,
      String aServerApplicationId,
      String aUser, 
      String aPassword, 
      Language aLanguage,
      ApplCompLevel aClientLevel) throws HmiCoreException {
    
    // The in-process client is created without server names. They are set first, and only then are
    // resources allocated, so allocateResources sees a fully configured client.
    HmiClientAdapter lClient = getHmiInProcessClientFactory().createClient(aRequiresHttpSession, aServiceId, aUser, aPassword, aLanguage, aClientLevel);
    lClient.setServerLogicalSystemName(aServerLogicalSystemName);
    lClient.setServerApplicationId(aServerApplicationId);
    lClient.allocateResources();
    return lClient;
  }
  
  public HmiClient createClient(
      String aHttpRequestMethod, 
      URL aServletUrl,
      boolean aRequiresHttpSession,
      UriElement aServiceId, 
      String aUser, 
      String aPassword, 
      Language aLanguage,
      ApplCompLevel aLevel) throws HmiCoreException {

    // The caller supplies request method and URL directly. This path runs in either factory mode
    // and leaves the client's server names null.
    HmiClientAdapter lClient = 
      new HmiHttpClientImpl(
        getHttpURLConnectionFactory(),
        aHttpRequestMethod,
        aServletUrl,
        aRequiresHttpSession,
        aServiceId, 
        aUser, 
        aPassword, 
        aLanguage,
        aLevel);
        
    lClient.allocateResources();
    return lClient;
  }

  // only the target containers "ejb", "web" and "any" are accepted
  private void checkContainer(String aTargetContainer) throws HmiCoreException {
    // Calling equals on the constant means a null container simply fails the check and yields the
    // programming-model violation rather than a NullPointerException.
    if (!(  TargetContainerIds.Ejb.equals(aTargetContainer) 
        ||  TargetContainerIds.Web.equals(aTargetContainer)
        ||  TargetContainerIds.Any.equals(aTargetContainer))) {
      String lMsg = "Invalid target container \"" + aTargetContainer + "\" (valid values are \"ejb\", \"web\", \"any\"). Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);      
    }
  }
  
  // internal hard-coded URL format - works only for a single-target factory 
  private URL deriveServletInternalClientUrl(String aTargetContainer, String aServiceId) throws HmiCoreException {
    
    checkContainer(aTargetContainer);
    
    try {         
      String lUrlContextRoot = iSingleTargetConfiguration.iServerApplicationContextRoot;
      
      String lUrlPath =
        "/" + aServiceId.toLowerCase() + "/int" + "?" +
        "container" + "=" + aTargetContainer;     

      String lUrlAsString = lUrlContextRoot + lUrlPath;
      // A string without a known protocol makes new URL throw MalformedURLException, which is
      // reported below as a configuration error for "ServletUrl".
      URL lUrl = new URL(lUrlAsString);
      
      return lUrl;
    } catch (MalformedURLException e) {
      throw HmiCoreException.newConfigurationError("ServletUrl", "Malformed URL exception, message: " + e.getMessage());
    }
  }
  
  // internal hard-coded URL format - works only for a multi-target factory 
  private URL deriveServletInternalClientUrl(String aTargetContainer, String aServerLogicalSystemName, String aServerApplicationId, String aServiceId) throws HmiCoreException {
    
    checkContainer(aTargetContainer);
    
    try {

      String lSai = aServerApplicationId;
      String lSlsn = aServerLogicalSystemName;

      // Every URL part is looked up per application id and logical system name, in that argument
      // order.
      String lUrlProtocol = getHmiConfiguration().getServletUrlProtocol(lSai, lSlsn);
      String lUrlHost = getHmiConfiguration().getServletUrlHost(lSai, lSlsn);          
      int    lUrlPort = getHmiConfiguration().getServletUrlPort(lSai, lSlsn);                        
      String lUrlContextRoot = getHmiConfiguration().getServletUrlContextRoot(lSai, lSlsn);            
      String lQueryString = getHmiConfiguration().getServletUrlInternalClientQueryString(lSai, lSlsn);
      
      // The path joins the per-service servlet path and the internal-client path, then the
      // container parameter, and only if the configuration gives one, an extra query after '&'.
      // For example, container "ejb" and query "x=1" give "?container=ejb&x=1".
      String lUrlPath =
        getHmiConfiguration().getServletPath(aServiceId) +
        getHmiConfiguration().getServletUrlInternalClientPath(lSai, lSlsn) + "?" +
        "container" + "=" + aTargetContainer +
        (lQueryString == null ? "" : ("&" + lQueryString));
            
      // Context root and path together form the file part of the URL; protocol, host and port come
      // straight from the configuration.
      URL lUrl = new URL(lUrlProtocol, lUrlHost, lUrlPort, lUrlContextRoot + lUrlPath);
      
      return lUrl;
    } catch (MalformedURLException e) {
      throw HmiCoreException.newConfigurationError("ServletUrl", "Malformed URL exception, message: " + e.getMessage());
    }
  }
  
  // for single-target factories
  public HmiClient createClient(
      String aTargetContainerId,
      boolean aRequiresHttpSession,
      UriElement aServiceId, 
      String aUser, 
      String aPassword, 
      Language aLanguage,
      ApplCompLevel aLevel) throws HmiCoreException {

    // Using this variant on a multi-target factory is logged and raised as a programming-model
    // violation before any URL is built.
    if (!isSingleTarget()) {
      String lMsg = "Factory is not \"single-target\". Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
    }
        
    // Single-target clients always use POST; multi-target clients take the method from the
    // configuration.
    String lHttpRequestMethod = "POST";
    
    URL lServletUrl = deriveServletInternalClientUrl(aTargetContainerId, aServiceId.toString());

    String lSai = iSingleTargetConfiguration.iServerApplicationId;
    String lSlsn = iSingleTargetConfiguration.iServerLogicalSystemName;
    
    HmiClientAdapter lClient = 
      new HmiHttpClientImpl(
        getHttpURLConnectionFactory(),
        lHttpRequestMethod, 
        lServletUrl,
        aRequiresHttpSession,
        aServiceId, 
        aUser, 
        aPassword, 
        aLanguage,
        aLevel);
      
    // The server names come from the single-target configuration, not from the caller, and are set
    // before allocateResources.
    lClient.setServerLogicalSystemName(lSlsn);
    lClient.setServerApplicationId(lSai);

    lClient.allocateResources();
    return lClient;
  }

  // for multi-target factories
  public HmiClient createClient(
      String aTargetContainerId,
      String aServerLogicalSystemName,
      String aServerApplicationId,
      boolean aRequiresHttpSession,
      UriElement aServiceId,
      String aUser, 
      String aPassword, 
      Language aLanguage,
      ApplCompLevel aLevel) throws HmiCoreException {
    
    // The mirror check: a single-target factory has no configuration to look targets up in, so
    // this variant is refused there.
    if (isSingleTarget()) {
      String lMsg = "Factory is not \"multi-target\". Sorry, cannot derive URL => cannot create HMI client!";
      sLogger.log(Level.ERROR, lMsg);
      throw HmiCoreException.newProgrammingModelViolation(getClass().getName(), "createClient", lMsg);
    }

    // The configuration is asked with application id first, while deriveServletInternalClientUrl
    // takes logical system name first; the arguments are swapped accordingly.
    String lHttpRequestMethod = getHmiConfiguration().getHttpRequestMethod(aServerApplicationId, aServerLogicalSystemName);
    
    URL lServletUrl = deriveServletInternalClientUrl(aTargetContainerId, aServerLogicalSystemName, aServerApplicationId, aServiceId.toString());
    
    HmiClientAdapter lClient = 
      new HmiHttpClientImpl(
        getHttpURLConnectionFactory(),
        lHttpRequestMethod, 
        lServletUrl,
        aRequiresHttpSession,
        aServiceId, 
        aUser, 
        aPassword, 
        aLanguage,
        aLevel);
        
    // The caller's target names go onto the client so each of its requests carries them.
    lClient.setServerLogicalSystemName(aServerLogicalSystemName);
    lClient.setServerApplicationId(aServerApplicationId);

    lClient.allocateResources();
    return lClient;
  }

}
