/*
 * Obtains a KeyStoreManager from the XI security service found through JNDI, and in system level
 * mode first makes sure the XiSecurityRuntimePermission holds. getKeyStoreManager does the lookup
 * under a swapped context class loader. It then passes the requested mode straight through, or,
 * for SYSTEM_LEVEL, runs checkPermission and asks for SYSTEM_LEVEL_FULL. checkPermission grants
 * the runtime permission to the given protection domains, remembering successful grants in a
 * static set shared by all instances. It then checks the component that follows the adapter
 * framework service domain. Exceptions raised during a call reach the caller as a
 * KeyStoreException, and check outcomes are counted in a monitoring inspection.
 */
package com.sap.aii.af.service.resource;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.security.PermissionManager;
import com.sap.aii.security.SecurityContextImpl;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.PermissionMode;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;

import java.security.AccessControlException;
import java.security.KeyStoreException;
import java.util.HashSet;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Gives access to the KeyStoreManager of the XI security service.
 * In system level mode the XiSecurityRuntimePermission is checked first.
 */

public class SAPSecurityResources {

  /**
   * Version string handed to the Trace constructor below.
   */
  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/resource/SAPSecurityResources.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Category passed to every errorT call in this class.
   */
  static final Category CATEGORY = PublicCategories.SERVICES_ROOT;

  /**
   * Protection domains for which the runtime permission has already been granted.
   */
  public static Set grantedPermissionSet = null;

  /**
   * Constant AF Service Location.
   */
  private static final String ADAPTER_FRAMEWORK_SERVICE_DOMAIN = "service:com.sap.aii.af.svc";

  /**
   * Permission mode of the last getKeyStoreManager call.
   */
  private PermissionMode permissionMode = null;

  /**
   * Line separator placed between the two parts of the toString output.
   */
  private static final String CRLF = "\r\n";

  /**
   * Hidden constructor.
   * 
   */
  private SAPSecurityResources() {

    super();
    // This is what allocates the shared set that checkPermission reads and adds to.
    setPermissionSet();
    
  }

  /**
   * Returns a new instance on each call; instances share only the static granted set, while the
   * permission mode reported by toString belongs to each instance.
   */
  public static SAPSecurityResources getInstance() {
    return new SAPSecurityResources();
  }
  
  /**
   * Define which runtime permissions are already granted to the AF service (e.g. to avoid multiple calls to the security PM).
   * 
   */
  private synchronized void setPermissionSet() {
    // Only the first instance allocates the set; later instances reuse it, so granted domains
    // build up across all of them.
    if (grantedPermissionSet == null) {
      grantedPermissionSet = new HashSet();
    }
    
  }

  /**
   * Passes no protection domains, so in system level mode nothing is granted beforehand and only
   * the component check runs.
   */
  public KeyStoreManager getKeyStoreManager(PermissionMode permissionMode)
    throws KeyStoreException {
    return getKeyStoreManager( permissionMode, null );
  }
  
  /**
   * aPROTECTION_DOMAIN may be null and is only used in SYSTEM_LEVEL mode, where its entries are
   * handed to checkPermission for granting.
   */
  public KeyStoreManager getKeyStoreManager(
    PermissionMode permissionMode,
    String[] aPROTECTION_DOMAIN)
    throws KeyStoreException {

    final String SIGNATURE =
      "SAPSecurityResources: getKeyStoreManager( PermissionMode, String[] )";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      TRACE.debugT(
        SIGNATURE,
        "PermissionMode: {0}; protection domains: {1}.",
        new Object[] { permissionMode, aPROTECTION_DOMAIN });
    }
    KeyStoreManager keyStoreManager = null;
    // Stored before anything can fail, so toString reports the last requested mode even after an
    // exception.
    this.permissionMode = permissionMode;
    try {
      SecurityContext securityContext = null;
      Object object = null;
      // Saved so the finally block can restore the thread's own loader whatever the lookup
      // outcome.
      ClassLoader old_context_classloader =
        Thread.currentThread().getContextClassLoader();

      try {
        // Look up the security service with the security library's class loader
        Thread.currentThread().setContextClassLoader(
          SecurityContextImpl.class.getClassLoader());
        // If the lookup returns an object of another type, the cast below fails and the error
        // reports that object's class name.
        object =
          (new InitialContext()).lookup("com.sap.aii.sec.svc");
        securityContext = (SecurityContext) object;
        if (securityContext == null) {
          TRACE.errorT(
            SIGNATURE,
            CATEGORY,
            "The com.sap.aii.security.api.SecurityContext == NULL.",
            new Object[] {});
          // This exception is not a ClassCastException, so after the finally block it reaches the
          // outer catch for Exception and is wrapped in a second KeyStoreException.
          KeyStoreException ex =
            new KeyStoreException(
              "KeyStoreException in Method: "
                + SIGNATURE
                + ". The com.sap.aii.security.api.SecurityContext == NULL.");
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
        TRACE.debugT(
          SIGNATURE,
          "Entered with SecurityContext Class: {0}; permission mode: {1}.",
          new Object[] {
            securityContext.getClass().getName(),
            this.permissionMode });
      } catch (ClassCastException e) {
        TRACE.catching(SIGNATURE, e);
        String objectName = null;
        if (object != null) {
          objectName = object.getClass().getName();
        }
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "A class cast exception is encountered, couldn't instantiate the "
            + "com.sap.aii.security.api.SecurityContext. Object was: {0}; Message: {1}; To-String: {2}.",
          new Object[] {
            objectName,
            e.getLocalizedMessage(),
            e.toString()});
        KeyStoreException ex =
          new KeyStoreException(
            "ClassCastException in Method: "
              + SIGNATURE
              + ". A class cast exception is encountered, couldn't instantiate the "
              + "com.sap.aii.security.api.SecurityContext. Object was: "
              + objectName
              + "; Message: "
              + e.getLocalizedMessage()
              + "; To-String: "
              + e.toString());
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      } finally {
        // Restore the correct Thread class loader
        Thread.currentThread().setContextClassLoader(old_context_classloader);
      }
      // The constant is on the left, so a null mode falls to the else branch instead of throwing
      // here.
      if ((PermissionMode.SYSTEM_LEVEL).equals(this.permissionMode)) {
        // System level mode requires the XiSecurityRuntimePermission.
        TRACE.debugT(
          SIGNATURE,
          "Check XiSecurityRuntimePermission.",
          new Object[0]);
        // Its boolean result is ignored: a denial arrives as an AccessControlException, which the
        // outer catch for Exception turns into a KeyStoreException.
        checkPermission(aPROTECTION_DOMAIN);
        TRACE.debugT(
          SIGNATURE,
          "XiSecurityRuntimePermission check passed.",
          new Object[0]);
        // Once the check passes, the SYSTEM_LEVEL request is widened to the security library's
        // SYSTEM_LEVEL_FULL mode.
        keyStoreManager =
          securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
      } else {
        keyStoreManager = securityContext.getKeyStoreManager(this.permissionMode);
      }
      TRACE.debugT(
        SIGNATURE,
        "Instantiated KeyStoreManager; permission mode: {0}.",
        new Object[] { this.permissionMode });
      return keyStoreManager;

    } catch (NamingException e) {
      // Lookup failures land here, and the naming explanation is carried into the message.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(
        SIGNATURE,
        CATEGORY,
        "A naming exception is encountered, couldn't instantiate the "
          + "com.sap.aii.security.api.SecurityContext. Message: {0}. Explanation: {1}. To-String: {2}.",
        new Object[] {
          e.getLocalizedMessage(),
          e.getExplanation(),
          e.toString()});
      KeyStoreException ex =
        new KeyStoreException(
          "NamingException in Method: "
            + SIGNATURE
            + ". A naming exception is encountered, couldn't instantiate the "
            + "com.sap.aii.security.api.SecurityContext. Message: "
            + e.getLocalizedMessage()
            + ". Explanation: "
            + e.getExplanation()
            + ". To-String: "
            + e.toString());
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    } catch (Exception e) {
      // Catches anything else, including AccessControlException from checkPermission, so callers
      // only need to handle KeyStoreException.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(
        SIGNATURE,
        CATEGORY,
        "An exception is encountered, couldn't instantiate the "
          + "com.sap.aii.security.lib.KeyStoreManager. Message: {0}. To-String: {1}.",
        new Object[] { e.getLocalizedMessage(), e.toString()});
      KeyStoreException ex =
        new KeyStoreException(
          "Exception in Method: "
            + SIGNATURE
            + ". An exception is encountered, couldn't instantiate the "
            + "com.sap.aii.security.lib.KeyStoreManager. Message: "
            + e.getLocalizedMessage()
            + ". To-String: "
            + e.toString());
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
  }

  /**
   * Grants first, then checks; it returns true or throws AccessControlException and never returns
   * false.
   */
  private boolean checkPermission(String[] aPROTECTION_DOMAIN)
    throws AccessControlException {

    final String SIGNATURE = "checkPermission( String[] )";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      TRACE.debugT(SIGNATURE, "Protection domains: {0}.", new Object[] { aPROTECTION_DOMAIN});
    }
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    // Inspection whose positive and negative counters record the outcome of this check.
    Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);
    
    try {
      
      com.sap.aii.security.PermissionManager permissionManager =
        new com.sap.aii.security.PermissionManager();
      if (permissionManager == null) {
        inspection.addNegCounter(1);
        TRACE.errorT(
          SIGNATURE,
          CATEGORY,
          "The com.sap.aii.af.security.PermissionManager == NULL.",
          new Object[] {});
        AccessControlException ex =
          new AccessControlException(
            "AccessControlException in Method: "
              + SIGNATURE
              + ". The com.sap.aii.af.security.PermissionManager == NULL.");
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      
      // Avoid multiple calls to grantPermission ...
      if (aPROTECTION_DOMAIN != null) {
        for (int i = 0; i < aPROTECTION_DOMAIN.length; i++) {
          
          // A domain is added only when its grant succeeds, so a refused domain is tried again on
          // the next call; a domain listed twice is granted once if the first grant succeeds.
          if (!SAPSecurityResources.grantedPermissionSet.contains(aPROTECTION_DOMAIN[i])) {
            boolean isPermissionGrated = permissionManager.grantPermissionSystemLevel(
              aPROTECTION_DOMAIN[i],
              "java.lang.RuntimePermission",
              "XiSecurityRuntimePermission",
              null);
            TRACE.debugT(
              SIGNATURE,
              "Permission granted {0} for protection domain: {1}.",
              new Object[] { Boolean.toString(isPermissionGrated), aPROTECTION_DOMAIN[i]});
            if (isPermissionGrated) {
              SAPSecurityResources.grantedPermissionSet.add(aPROTECTION_DOMAIN[i]);
            }
          }
        }
      }
      
      // Component names from the permission manager; a null result counts as success without any
      // check.
      String[] aComponents = permissionManager.getComponents();
      
      // Without component names (= protection domains) there is nothing to check.
      if (aComponents == null) {
        inspection.addPosCounter(1);
        return true;
      }
      
      boolean hasPermission = false;
      
      // Check the component that follows the AF service domain
      int domainPosition = 0;
      // domainPosition ends one past the matching index. For example, with components {a,
      // service:com.sap.aii.af.svc, b} the match is at 1, so domainPosition is 2 and b is checked.
      // With no match it ends at the array length.
      for (int i = 0; i < aComponents.length; i++) {
        domainPosition = i + 1;
        if (SAPSecurityResources.ADAPTER_FRAMEWORK_SERVICE_DOMAIN.equals(aComponents[i])) {
          break;
        }
      }
      
      // No component follows the AF service domain, so there is nothing to check.
      if (domainPosition >= aComponents.length) {
        // Reached when the AF service domain is last or missing, or when the array is empty
        // (domainPosition 0 equals length 0).
        inspection.addPosCounter(1);
        return true;
      }
      
      // Only the one component right after the AF service domain is checked.
      hasPermission = permissionManager.checkPermissionViaComponentName(
        aComponents[domainPosition],
        true);
      
      if (!hasPermission) {
        inspection.addNegCounter(1);
        throw new AccessControlException(
          "AccessControlException in Method: "
            + SIGNATURE
            + ". This exception is thrown by the AccessController to indicate that a requested access (to a critical system resource such "
            + "as the file system or the network) is denied. The reason to deny access can vary. For example, the requested permission might "
            + "be of an incorrect type, contain an invalid value, or request access that is not allowed according to the security policy. Such "
            + "information should be given whenever possible at the time the exception is thrown. Please check that your Code has the runtime permission: "
            + "XiSecurityRuntimePermission. Corresponding protection domain: "
            + aComponents[domainPosition]
            + ". Please grant permission.");
      }

    } catch (com.sap.aii.security.lib.exception.SecurityException e) {
      // Security library failures from granting, listing or checking are counted as negative and
      // rethrown as AccessControlException.
      inspection.addNegCounter(1);
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(
        SIGNATURE,
        CATEGORY,
        "An access control exception is encountered. Message: {0}. To-String: {1}.",
        new Object[] { e.getLocalizedMessage(), e.toString()});
      AccessControlException ex =
        new AccessControlException(
          "SecurityException in Method: "
            + SIGNATURE
            + ". An access control exception is encountered. Message: "
            + e.getLocalizedMessage()
            + ". To-String: "
            + e.toString());
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
    // Success is counted only here and on the paths with no component to check, so at most once per call.
    inspection.addPosCounter(1);
    return true;
  }

  /**
   * Produces string representation of this object.
   */
  public String toString() {

    // Shows the mode from this instance's last getKeyStoreManager call (null before any call) and
    // the shared set of granted domains.
    return "The KeyStoreManager run's under permission mode: "
      + permissionMode
      + CRLF
      + "Granted permission's: "
      + SAPSecurityResources.grantedPermissionSet
      + ".";
  }
}
