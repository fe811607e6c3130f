/*
 * Builds JNDI contexts and reads security.properties for the security code, depending on a static
 * run mode. In CLIENT mode getInitialContext() loads the file and passes its connection keys to
 * the new InitialContext; in any other mode it uses the default InitialContext. getProperties()
 * and getContextProperties() load the same file whatever the mode, and the latter also adds the
 * JNDI keys.
 */
package com.sap.aii.security;

import com.sap.aii.security.lib.Mode;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class StartMode {
  
  /**
   * Logging Location
   */
  private static final Location LOCATION = Location.getLocation(StartMode.class);
  private static final Category CATEGORY = Categories.SECURITY_ROOT;

  /**
   * Static and shared by every caller; the constructor overwrites it, so creating any StartMode
   * switches the mode for all users of this class.
   */
  public static Mode mode = Mode.SERVER; // default

  public final static String PROPERTY_FILE_NAME="security.properties";
  private static final String JNDI_LOOKUP_NAME_TRANSACTION_SERVICE = "ts";

  public StartMode(Mode mode) {
    this.mode = mode;
  }

  public static synchronized InitialContext getInitialContext() throws NamingException {
    final String METHOD = "getInitialContext()";  

    InitialContext initialContext = null;
    // mode is dereferenced here, so a null mode set through the constructor makes this call throw
    // NullPointerException.
    if (mode.equals(Mode.CLIENT)) {
      Properties properties = new Properties();
      try {
        // The name is relative, so FileInputStream resolves it against the JVM's working
        // directory; a missing or unreadable file is logged and turned into a NamingException that
        // names the file.
        properties.load(new FileInputStream(PROPERTY_FILE_NAME));
        // The file's plain keys are copied to the standard JNDI keys; a key missing from the
        // file is skipped.
        if (properties.getProperty("INITIAL_CONTEXT_FACTORY") != null) properties.put(Context.INITIAL_CONTEXT_FACTORY, 
            properties.getProperty("INITIAL_CONTEXT_FACTORY"));
        if (properties.getProperty("SECURITY_PRINCIPAL") != null) properties.put(Context.SECURITY_PRINCIPAL, 
            properties.getProperty("SECURITY_PRINCIPAL"));
        if (properties.getProperty("SECURITY_CREDENTIALS") != null) properties.put(Context.SECURITY_CREDENTIALS, 
            properties.getProperty("SECURITY_CREDENTIALS"));
        if (properties.getProperty("PROVIDER_URL") != null) properties.put(Context.PROVIDER_URL, 
            properties.getProperty("PROVIDER_URL"));
      } catch (IOException e) {
        CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getInitialContext()", 
          "IOException. The property file {0} was not found.", new Object[]{PROPERTY_FILE_NAME}, e);
        throw new NamingException("IOException in Method: " + METHOD + ". The property file " 
            + PROPERTY_FILE_NAME + " was not found.");
      }
      // The file's own plain keys stay in the environment next to the standard ones copied above.
      initialContext = new InitialContext(properties);
    } else {
      // Server mode uses the default JNDI environment of the running process.
      initialContext = new InitialContext();
    }
    return initialContext;
  }

  /**
   * Method getProperties returns the properties.
   * @return Properties
   */
  public static Properties getProperties() throws IOException {
    final String METHOD = "getProperties()";  
    Properties properties = new Properties();
    try {
      // Same file and lookup as getInitialContext(), but returned as loaded, with no JNDI keys
      // added and whatever the mode.
      properties.load(new FileInputStream(PROPERTY_FILE_NAME));
    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getProperties()", 
        "IOException. The property file {0} was not found.", new Object[]{PROPERTY_FILE_NAME}, e);
      throw new IOException("IOException in Method: " + METHOD + ". The property file " 
        + PROPERTY_FILE_NAME + " was not found.");
    }
    return properties;
  }

  /**
   * Method getContextProperties returns the context properties.
   * @return Properties
   */
  public static Properties getContextProperties() throws IOException {
    final String METHOD = "getContextProperties()";  
    Properties properties = new Properties();
    try {
      // This repeats the client branch of getInitialContext() but returns the properties instead
      // of a context; a key missing from the file is skipped.
      properties.load(new FileInputStream(PROPERTY_FILE_NAME));
      if (properties.getProperty("INITIAL_CONTEXT_FACTORY") != null) properties.put(Context.INITIAL_CONTEXT_FACTORY, 
          properties.getProperty("INITIAL_CONTEXT_FACTORY"));
      if (properties.getProperty("SECURITY_PRINCIPAL") != null) properties.put(Context.SECURITY_PRINCIPAL, 
          properties.getProperty("SECURITY_PRINCIPAL"));
      if (properties.getProperty("SECURITY_CREDENTIALS") != null) properties.put(Context.SECURITY_CREDENTIALS, 
          properties.getProperty("SECURITY_CREDENTIALS"));
      if (properties.getProperty("PROVIDER_URL") != null) properties.put(Context.PROVIDER_URL, 
          properties.getProperty("PROVIDER_URL"));
    } catch (IOException e) {
      CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "StartMode.getContextProperties()", 
          "IOException. The property file {0} was not found.", new Object[]{PROPERTY_FILE_NAME}, e);
      // As in the other loaders, the original IOException goes only to the log; the new exception
      // carries just a message naming the method and file.
      throw new IOException("IOException in Method: " + METHOD + ". The property file " 
          + PROPERTY_FILE_NAME + " was not found.");
    }
    return properties;
  }

}
