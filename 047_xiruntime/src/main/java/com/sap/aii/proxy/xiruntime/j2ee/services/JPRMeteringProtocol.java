package com.sap.aii.proxy.xiruntime.j2ee.services;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.engine.interfaces.connector.ComponentExecutionContext;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.services.licensing.LicensingRuntimeInterface;
import com.sap.tc.logging.Location;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Locale;

/**
 * Helper class gathering information used in the metering
 * protocol of the JPR.<br/>
 * The component executing the JPR (client or connector) set needed 
 * information via component specific setter-methods and 
 * afterwards calls the various getters to put the data into the 
 * metering protocol.
 *
 */

public class JPRMeteringProtocol {

  /**
   * Eager singleton; it must be created before TRACE, because TRACE takes its name from this
   * instance's class.
   */
  private final static JPRMeteringProtocol JPR_METERING_PROTOCOL = new JPRMeteringProtocol();
      
  /**
   * The trace for this class. 
   */  
  private final static Trace TRACE = new Trace(JPR_METERING_PROTOCOL.getClass().getName());

  // used to query the installation number and system id
  // ==> used in getCompany() and getSystem()
  // set & removed via setter-methods
  //
  private LicensingRuntimeInterface licensingRuntimeInterface;

  // used to query the callerApp
  // ==> used in getAppName() 
  // set & removed via setter-methods
  // ==> optional
  //
  private ComponentExecutionContext componentExecutionContext;

  // caches the company and the system id once they have been queried
  //
  private HashMap<String, String> cache = new HashMap<String, String>(); 

  private static final Location LOC = Location.getLocation(JPRMeteringProtocol.class);
    
  /*
   * Singleton - nobody may create a new instance
   */
  private JPRMeteringProtocol() { 
  }
    
  public static JPRMeteringProtocol getInstance() {
    return JPR_METERING_PROTOCOL;
  }

  /**
   * Returns the type of the application for accounting issues.
   *
   * @return String The application type "SJ".
   */
  public String getAppType() {   
    return "SJ";
  }

  /**
   * Return the name of the XI component.<br/>
   * The XI proxy is not a component in this sense so this method always 
   * returns the empty string.
   *
   * @return String is always the empty string. 
   */
  public String getComponent() {  
    return "";   
  }

  /**
   * Returns the application name taken from the registered component
   * execution context. If no context is registered, the empty String 
   * is returned.
   *
   * @return String is the empty string if no context is registered or
   *         it delivers no name. Otherwise the application name of the
   *         context.
   */
  public String getAppName() {
    // A missing context and a context that reports no name both become "".
    String appName = (null == componentExecutionContext) 
                     ? ""
                     : componentExecutionContext.getApplicationName();
                     
    if (null == appName) {
      appName = "";
    }

    return appName;
  }

	
  /**
   * Returns the installation number, of the company which owns the 
   * Application Server instance from which the connector is used.
   *
   * @return String  The installation number of the company, which owns the
   *                 Application Server instance from which the connector is used.
   */
  public String getCompany() {
    // Once cached, the value is kept even after the licensing interface is replaced or removed. An
    // empty string found before an interface is registered is cached too.
    String company = cache.get("CallingCompany");
    if(company != null) {
      return company;
    }
    
    company = (null == licensingRuntimeInterface) ? 
               "" :
              licensingRuntimeInterface.getInstNo();

    if (null == company) {
	  company = "";
    }

    cache.put("CallingCompany", company);

    return company;                
  }

  /**
   * Returns the system ID of the server, from which the connector is used.
   *
   * @return The system ID of the Application Server Instance as a String.
   */
  public String getSystem() {
    String sys = cache.get("CallingSys");
    if(sys != null) {
      return sys;
    }
    
    // Same caching rule as getCompany: a first call without an interface fixes "" for good.
    sys = (null == licensingRuntimeInterface) ? 
          "" : 
          licensingRuntimeInterface.getSystemId();

    if (null == sys) {
	  sys = "";
    }

    cache.put("CallingSys", sys);

    return sys;                     
  }

  /**
   * Returns the user code of the user under whose context the application
   * is currently executed.
   *
   * @return String The Base64 encoded SHA-1 hash of the upper case caller
   *         name or <code>null</code> if the user is not known. This is
   *         the case if no user was authenticated.
   * @throws UnsupportedEncodingException if UTF-8 is not supported
   * @throws NoSuchAlgorithmException if algorithm SHA-1 is not available
   */
  public String getUserCode() throws UnsupportedEncodingException, 
                                     NoSuchAlgorithmException {
    
    // the caller name is hashed with SHA-1 and encoded with Base64
    Principal principal = SecurityThreadContext.getCallerPrincipal();
    // Returns null when there is no caller principal or it has no name.
    String usrCode = null;
    
    if(principal != null){
      usrCode = principal.getName();
      if(usrCode != null){
        // The name is upper-cased with an English locale before hashing so the code does not
        // depend on case or default locale. The result is Base64 of the 20-byte SHA-1 digest,
        // always 28 characters.
        usrCode = usrCode.toUpperCase(Locale.ENGLISH);
        byte[] usrCodeAsBytes = null;
        byte[] digest = null;
        usrCodeAsBytes = usrCode.getBytes("UTF-8");

        MessageDigest md = MessageDigest.getInstance("SHA-1");
        md.update(usrCodeAsBytes);
        digest = md.digest();
        usrCode = Base64.encode(digest);
      }
    }

    return usrCode;
  }


  /**
   * Called by the XI proxy before the first metering call
   * to register data about the calling context needed for Metering.<br/>
   * <b>WARNING</b>: This interface must not be used by applications i.e. it
   * must only be used by the XI proxy.
   *
   * @param    lri The LicensingRuntimeInterface to be used.
   */
  public void setLicensingInterface(LicensingRuntimeInterface lri) {
  	licensingRuntimeInterface = lri;
  }

  /**
   * Removes the registered LicensingRuntimeInterface.
   */
  public void removeLicensingInterface() {
  	licensingRuntimeInterface = null;
  }

  /**
   * Called by the XI proxy before the first metering call
   * to register data about the calling context needed for Metering.<br/>
   * <b>WARNING</b>: This interface must not be used by applications i.e. it
   * must only be used by the XI proxy.
   *
   * @param    cec The ComponentExecutionContext to be used.
   */
  public void setAppContextInterface(ComponentExecutionContext cec) {
  	componentExecutionContext = cec;
  }

  /**
   * Removes the registered ComponentExecutionContext.
   */
  public void removeAppContextInterface() {
  	componentExecutionContext = null;
  }
}
