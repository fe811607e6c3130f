package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.adapter.xi.ms.ISAccess;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;
import com.sap.tc.logging.PropertiesConfigurator;
import com.sap.tc.logging.Severity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Class       :  XmlSystemAccess
 *
 * Service class to access system resources such as
 *   persisted properties and cache
 *   logging
*/
public final class XmlSystemAccess {
  // ============================
  // Constants
  // ============================

  public static String requestFilename = null;
  public static String responseFilename = null;

  static final String fileSeparator = java.lang.System.getProperty("file.separator");
  static final String pathSeparator = java.lang.System.getProperty("path.separator");
  static final String workDirectory = java.lang.System.getProperty("user.dir");
  static final String homeDirectory = java.lang.System.getProperty("user.home");
  static final String javaClassPath = java.lang.System.getProperty("java.class.path");
  static final String sysGlobalDir = java.lang.System.getProperty("sys.global.dir");
  static String xiDirectory = null;

  // Key and essential values of JPR
  private static final String JPR_KEY = "JPR";
  private static final String JPR_NAME = "SAP XI Java Proxy Runtime";
  private static final String JPR_NAMESPACE = "http://sap.com/xi/XI/System";
  private static final String JPR_VERSION = "7.0";
  private static final String JPR_VERSION_SP = JPR_VERSION + ".1";
  private static final String JPR_SOURCE_INFO = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/XmlSystemAccess.java#2 $";
  private static final String JPR_SOURCE_TIME = "$DateTime: 2012/04/18 00:46:55 $";
  private static final String JPR_ENIGMA_PWD = JPR_KEY + "_PWD";
  private static final String JPR_LOCKING_NAMESPACE = JPR_KEY;
  private static final String JPR_LOCKING_DESCRIPTION = JPR_NAME;

  /**
   * 10 * 60 * 1000 = 600,000 ms, i.e. 10 minutes of waiting for a logical lock.
   */
  private static final int JPR_LOCK_TIMEOUT_IN_MSEC = 10 * 60 * 1000;

  // Technical system Id
  private static final String JPR_TECHNICAL_ID_FILENAME = "technicalID.properties";
  private static final String JPR_TECHNICAL_ID_KEY = "SAPTechnicalSystemIdentification";
  private static final String JPR_TECHNICAL_SYSTEM_ID_KEY = "com.sap.aii.proxy.xiruntime.technicalSystemId";
  private static final String JPR_HOSTNAME_KEY = "com.sap.aii.proxy.xiruntime.hostname";

  // Messaging connection
  private static final String JPR_CONNECTION_NAME_KEY = "com.sap.aii.proxy.xiruntime.connection.name";
  private static final String JPR_CONNECTION_NAME = JPR_KEY;
  private static final String JPR_CONNECTION_TIMEOUT_KEY = "com.sap.aii.proxy.xiruntime.connection.timeoutInMSec";
  /**
   * 5,000,000 ms, about 83 minutes; used when no timeout property is set or it is 0.
   */
  private static final long JPR_CONNECTION_TIMEOUT = 5000000;

  // Messaging delegation
  private static final String JPR_SERVER_DEFAULT_HOST = "localhost";
  private static final String JPR_SERVER_PORT = "1080";
  private static final String JPR_SERVICE_NAME = "/sap/xi/engine?type=entry";
  private static final String JPR_SERVER_URL_KEY = "com.sap.aii.proxy.xiruntime.serverURL";
  private static final String JPR_SERVER_URL = "http://" + JPR_SERVER_DEFAULT_HOST + ":" + JPR_SERVER_PORT + JPR_SERVICE_NAME;

  // Persistence files
  private static final String JPR_PROP_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.propertiesFilename";
  private static final String JPR_PROP_FILENAME = "jpf.properties";
  private static final String JPR_CACHE_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.cacheFilename";
  private static final String JPR_CACHE_FILENAME = "jpf.cache";
  private static final String JPR_REGISTRY_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.registryFilename";
  private static final String JPR_REGISTRY_FILENAME = "jpf.registry";
  private static final String JPR_ACK_TABLE_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.ackTableFilename";
  private static final String JPR_ACK_TABLE_FILENAME = "jpf.ackTable";
  private static final String JPR_LOG_PROPS_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.loggingPropertiesFilename";
  private static final String JPR_LOG_PROPS_FILENAME = "logging.properties";
  private static final String JPR_REQUEST_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.requestFilename";
  private static final String JPR_REQUEST_FILENAME = "jpf_request.txt";
  private static final String JPR_RESPONSE_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.responseFilename";
  private static final String JPR_RESPONSE_FILENAME = "jpf_response.txt";

  // JARM flag
  private static final String JPR_WITH_JARM_FLAG_KEY = "com.sap.aii.proxy.xiruntime.withJARM";
  private static final String JPR_WITH_JARM_FLAG = "false";

  // Max ack table size
  private static final String JPR_MAX_ACK_TABLE_SIZE_KEY = "com.sap.aii.proxy.xiruntime.maxAckTableSize";
  private static final String JPR_MAX_ACK_TABLE_SIZE = "10000";

  // Max lifetime of ack table entries in hours (24 = 1 day)
  private static final String JPR_MAX_ACK_LIFETIME_KEY = "com.sap.aii.proxy.xiruntime.maxAckLifetime";
  private static final String JPR_MAX_ACK_LIFETIME = "24";

  // The separator char used in timestamp values
  private static final char JPR_TIMESTAMP_SEPARATOR = '@';

  // Fallback scenario flag; only the value false switches fallback off
  private static final String JPF_IS_ESI2XI = "com.sap.aii.proxy.xiruntime.isFallback";

  // Fallback bean JNDI names
  static final String JPR_FALLBACK_SYNC_BEAN = "com.sap.aii.proxy.xiruntime.fallback.syncBeanInJndiName";
  static final String JPR_FALLBACK_ASYNC_BEAN = "com.sap.aii.proxy.xiruntime.fallback.aSyncBeanInJndiName";

  public static String JNDI_NAME_ESP2XI_SUBCONTEXT = "sap.com/esp2xi";
  public static String JNDI_NAME_ESP2XI_PROCESSOR = JNDI_NAME_ESP2XI_SUBCONTEXT + "/ESP2XI_Processor";
  public static String JNDI_NAME_XI2ESP_PROCESSOR = "sap.com/xi2esp/ESP2XI_Processor";

  // Categories and sections in exchange profile
  private static final String EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM = "ApplicationSystem";
  private static final String EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK = EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM + ".JavaProxyFramework";
  private static final String EXCHANGE_PROFILE_SECTION_NAME_LOGGING = "Logging";

  // Name of the Java Proxy logging category
  public static final String JPR_LOGGING_CATEGORY_NAME = "/Applications/ExchangeInfrastructure";
  // Prolog and epilog for error messages in the J2EE default trace and category
  public static final String JPR_LOGGING_PROLOG = JPR_NAME + ": ";
  public static final String JPR_LOGGING_HINT_APP = " Please check deployed application sap.com/com.sap.xi.proxyserver.";
  public static final String JPR_LOGGING_HINT_MS = " Please check J2EE service Adapter Framework Messaging and its trace in log destination service_com.sap.aii.af.ms_MStrc.";
  public static final String JPR_LOGGING_HINT_LOCK = " Please check J2EE service Locking Adapter and its trace in log destination service_applocking_trc.";
  // Epilog for the Java Proxy trace
  public static final String JPR_LOGGING_EPILOG_LIB = " See also trace file in log destination library_com.sap.aii.proxy.xiruntime_JPRTrace.";
  public static final String JPR_LOGGING_EPILOG_APP = " See also trace file in log destination application_sap.com/com.sap.xi.proxyserver_ProxyServerTrace.";


  // Class and trace location and category instances
  private final static Location loc = Location.getLocation( XmlSystemAccess.class.getName() );
  private final static Category cat = Category.getCategory(Category.getRoot(),JPR_LOGGING_CATEGORY_NAME);

  // Info for J2EE lock objects
  private static final String cmpName = "JPRSys";
  private static final String reqName = "XI:JPRSys";
  private static final String userName = JPR_KEY;

  // ============================
  // Member variables
  // ============================

  private static String cacheFilename = JPR_CACHE_FILENAME;
  private static File cacheFile = null;
  private static String registryFilename = JPR_REGISTRY_FILENAME;
  private static File registryFile = null;
  private static long registryFileLastModified = 0;
  private static String tableFilename = JPR_ACK_TABLE_FILENAME;
  private static File tableFile = null;
  private static long tableFileLastModified = 0;
  private static GregorianCalendar calendar = new GregorianCalendar();
  private static File jpfPropertiesFile = null;
  private static long propertiesFileLastModified = 0;
  private static java.util.Properties properties = null;
  private static boolean loggingInitialized = false;
  private static Boolean withJARMFlag = null;
  private static Object lock = new Object();

  // Created lazily on the first lock request
  private static LogicalLocking logicalLocking = null;

  private static boolean isJ2EE         = false;

  private static String technicalSystemId = null;
  private static String messagingConnectionName = null;
  private static String maxAckTableSizeString = null;
  private static String maxAckLifetimeString = null;

  private static long messagingTimeoutInMSec = 0;

  // ===================================================
  // Initialization
  static {
    // We only use the xi reserved directory inside sys.global.dir if
    // sys.global.dir is set and the xi sub directory can be created (or it exists).
    // In all other cases we do not use it but use the fault tolerant behavior.
    if (sysGlobalDir != null && sysGlobalDir.length()>0) {
      File file = new java.io.File(sysGlobalDir);
      if (file.exists()) {
        //We do not use createFile because this could try to create xi and write a notification file,
        //which would fail because xi does not yet exist. We use fault tolerant behavior instead
        xiDirectory = sysGlobalDir + fileSeparator + "xi";
        file = new File(xiDirectory);
        // Creates only the single "xi" level; it does not create a missing sys.global.dir.
        if (!file.exists() && !file.mkdir()) {
          xiDirectory = null;
        }
      }
    }
  }

  // Cleanup of cached values after the properties have been reloaded
  private static final synchronized void clearProperties() {
    // These values are cached. After reloading the properties
    // they must be determined again.
    technicalSystemId = null;
    messagingConnectionName = null;
    messagingTimeoutInMSec = 0;
    // Forces getCacheFile to re-resolve, picking up a changed cache file name property.
    cacheFile = null;
    withJARMFlag = null;
  }

  // Get a file with this name inside XI directory if it exists, null if not
  protected static final File getFileInXIDirectory(String filename) {
    //Not reentrant, so no locking
    String fullName = xiDirectory + fileSeparator + filename;
    File file = new File(fullName);
    return (file.exists()) ? file : null;
  }

  // Get a file with this name inside work directory if it exists, null if not
  private static final File getFileInWorkDirectory(String filename) {
    //Not reentrant, so no locking
    String fullName = workDirectory + fileSeparator + filename;
    File file = new File(fullName);
    return (file.exists()) ? file : null;
  }
  // Create a file in XI directory.
  // No file name is not a fatal error.
  private static final File createFileInXIDirectory(String filename) {
    // BTW, we log an error if filename is empty although it's not a fatal error
    final String _methodName = "createFileInXIDirectory(...)";

    File file = createFile(xiDirectory, filename);
    if (file == null) {
      String msg =  "Could not create file " + filename + " in XI directory " + xiDirectory;
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if (cat.beLogged(Severity.ERROR)) {
        String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_EPILOG_LIB;
        cat.logT(Severity.ERROR, loc, _methodName, cmsg);
      }
    }
    return file;
  }
  // Create a file in work directory.
  // No file name is not a fatal error.
  private static final File createFileInWorkDirectory(String filename) {
    // BTW, we log an error if filename is empty although it's not a fatal error
    final String _methodName = "createFileInWorkDirectory(...)";

    File file = createFile(workDirectory, filename);
    if (file == null) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Could not create file {0} in work directory", new Object[] {filename});
      }
    }
    return file;
  }

  // Create notification file saying filename was moved to reserved directory
  // NOTE: This is not reentrant, so it has to be called in a lockLogical block
  //       for the file name in question.
  private static final File createNotificationFile( String dir, String oldName, String newPath  ) {
    final String _methodName = "createNotificationFile(...)";
    String filename = oldName + "_was_moved.txt";
    File file = createFile(dir, filename);
    if (file == null) {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Could not create notification file {0} in {1}", new Object[] {filename, dir});
      }
    }
    else {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "Created file {0}",new Object[] {file.getPath()});
      }
      // Separate lock on the notification name. The caller may already hold the lock for the moved
      // file.
      if (lockLogical(filename,true)) {
        try {
          // Write text into file
          java.io.FileWriter fw = new java.io.FileWriter(file);
          fw.write("File " + oldName + " was moved to " + newPath + " by Java Proxy Runtime.\r\n");
          fw.write("Please use file at new location.\r\nThis file can be deleted.\r\n");
          fw.close();
        }
        catch (IOException e) {
          if (loc.beLogged(Severity.WARNING)) {
            loc.logT(Severity.WARNING, _methodName, "IOException writing to notification file {0}: {1}", new Object[] {file.getPath(), e.getMessage()});
          }
        }
        unlockLogical(filename,true);
      }
    }
    return file;
  }

  // Create a file with this name in this directory
  // No file name is not a fatal error.
  // The method returns the File object even if we could not create the file.
  // The caller has to decide if resources are endangered if the file is missing.
  // NOTE: This is not reentrant, so the name of the file has to be locked.
  private static final File createFile(String pathName, String fileName) {
    // BTW, we log an error if filename is empty although it's not a fatal error
    final String _methodName = "createFile(...)";
    File file = null;

    // An empty or null name is the only case that returns null.
    if (fileName == null || fileName.length()==0)  {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "No file name");
      }
      return null;
    }

    String fullName = pathName + fileSeparator + fileName;
    file = new File(fullName);
    if (lockLogical(fileName,true)) {
      try {
        // createNewFile is atomic; false just means the file already existed, and the same File is
        // returned.
        if (file.createNewFile()) {
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "File {0} created",new Object[] {fullName});
          }
        }
        else {
          if (loc.beLogged(Severity.INFO)) {
            loc.logT(Severity.INFO, _methodName, "File {0} already exists",new Object[] {fullName});
          }
        }
      }
      catch (IOException e) {
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, "Error creating file {0}. Exception: ", new Object[] {fullName, e.getMessage()});
        }
      }
      unlockLogical(fileName,true); //finally
    }
    return file;
  }

  // ================
  // Public methods
  // ================
  /**
   * Get the key of the Java Proxy Runtime.
   *
   * @return key of the Java Proxy Runtime
  */
  public static String getJPRKey() {
    return JPR_KEY;
  }

  /**
   * Get the name of the Java Proxy Runtime.
   *
   * @return name of the Java Proxy Runtime
  */
  public static String getJPRName() {
    return JPR_NAME;
  }

  /**
   * Get the namespace of the Java Proxy Runtime.
   *
   * @return namespace of the Java Proxy Runtime
  */
  public static String getJPRNamespace() {
    return JPR_NAMESPACE;
  }

  /**
   * Get the version number of the Java Proxy Runtime.
   *
   * @return version number of the Java Proxy Runtime
  */
  static String getVersion() {
    return JPR_VERSION;
  }

  /**
   * Get the version number and SP of the Java Proxy Runtime.
   *
   * @return version number and SP of the Java Proxy Runtime
  */
  public static String getVersionSP() {
    return JPR_VERSION_SP;
  }

  // ============================
  // Service for logging
  // ============================

  /**
   * Initialize logging.
   *
   * On J2EE we leave initialization to the Engine.
   * On non-J2EE we configure the logging as follows:
   *
   *   The logging properties file name is taken from the property
   *   JPR_LOG_PROPS_FILENAME_KEY, with JPR_LOG_PROPS_FILENAME as a default.
   *   This path may be relative or absolute.
   *   If that file exists, the logging is configured from it
   *   and the start message is logged.
   *
   * @return true if successful, false if not
  */
  public final static boolean initLogging() {
    final String _methodName = "initLogging()";

    // Check if runtime properties have been changed.
    if (loggingInitialized && ! isPropertiesModified()) {
      return true;
    }

    if (isJ2EE()) {

      if (cat.beLogged(Severity.INFO)) {
        String msg = JPR_NAME + " " + JPR_VERSION_SP + " " + JPR_SOURCE_TIME;
        cat.logT(Severity.INFO,loc,_methodName,msg);
      }
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO,_methodName,JPR_NAME + " " + JPR_VERSION_SP);
        loc.logT(Severity.INFO,_methodName,"Source info {0} {1}", new Object[] {JPR_SOURCE_INFO, JPR_SOURCE_TIME});
        loc.logT(Severity.INFO,_methodName,"Initialized logging on J2EE Engine", null);
      }
      loggingInitialized = true;
    }
    else {
      boolean newFile = false;

      // Let's assume the logging works now so we get useful strings printed
      loggingInitialized = true;
      String loggingPropFilename = getProperty(JPR_LOG_PROPS_FILENAME_KEY, JPR_LOG_PROPS_FILENAME);
      File loggingPropFile = getPropertyFile(loggingPropFilename);
      if (loggingPropFile != null && loggingPropFile.exists()) {
        // Make sure directories needed by logging exist
        checkLoggingDirectories(loggingPropFile);
        PropertiesConfigurator propertiesConfigurator = new PropertiesConfigurator(loggingPropFile);
        propertiesConfigurator.configure();
        // Asks the configurator to re-check the properties file periodically.
        propertiesConfigurator.setPeriodicity(1);

        // Starting trace
        if (loc.beLogged(Severity.INFO)) {
          loc.logT(Severity.INFO, _methodName, JPR_NAME);
          loc.logT(Severity.INFO, _methodName, "Source info {0} {1}", new Object[] {JPR_SOURCE_INFO, JPR_SOURCE_TIME});
          loc.logT(Severity.INFO, _methodName, "Initialized logging, properties loaded from file {0}", new Object[] {loggingPropFile.getPath()});
          if (newFile) {
            loc.logT(Severity.INFO, _methodName, "Fresh properties file created");
          }
        } //beLogged
      }   //Not null
    }     //isJ2EE
    return loggingInitialized;
  } //initLogging()

  public static final void logStackTrace(Exception e, String methodName) {
    //Returned value of toString is not translatable, so this may be useful for debugging
    java.io.StringWriter sw = new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(sw));
    if (loc.beLogged(Severity.ERROR)) {
      loc.logT(Severity.ERROR,methodName,sw.toString());
    }
  } //logStackTrace()

  private static void checkLoggingDirectories(File loggingPropFile) {
    if (loggingPropFile == null) return;
    try {
      Properties properties = new Properties();
      properties.load(new FileInputStream(loggingPropFile));
      Enumeration enums = properties.keys();
      while (enums.hasMoreElements()) {
        //Check for possible patterns in filenames.
        String key = (String) enums.nextElement();
        // Only keys beginning with "log" that contain ".pattern" after the first character are
        // treated as log file paths.
        if (key.startsWith("log") && key.indexOf(".pattern") > 0) {
          String filename = properties.getProperty(key);
          File file = new File(filename);
          File parent = file.getParentFile();
          if (parent != null && !parent.exists()) {
            // The result of mkdirs is ignored; a failure shows up later when logging opens the
            // file.
            parent.mkdirs();
          }
        }
      }
    }
    catch (IOException e) {
      logStackTrace(e, "checkLoggingDirectories(...)");
    }
    return;
  }

  // ============================
  // Services for handling cache
  // ============================

  /**
   * Retrieve a persisted property value from the properties cache.
   *
   * If the property key is found in the cache, then the respective
   * property value is returned, otherwise null.
   *
   * @param key name of property to be retrieved from the cache
   * @param decrypt flag if the value of the property must be decrypted first
   * @return string value of property, null if property key not found
  */
  static String getCachedProperty(String key, boolean decrypt) {
    if (key == null) {
      return null;
    }
    String _methodName = "getCachedProperty(...)";
    String property = null;
    Properties cache = getCache();

    if (cache != null) {
      property = cache.getProperty(key);
      if (property != null) {
        if (loc.beLogged(Severity.INFO)) {
          // Encrypted values are masked in the trace.
          loc.logT(Severity.INFO, _methodName, "Property {0}={1} retrieved from persistent cache {2}", new Object[] {key, decrypt ? "********" : property, cacheFilename});
        }
        if (decrypt) {
          property = decrypt(property);
        }
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Property {0} not found in persistent cache {1}", new Object[] {key, cacheFilename});
      }
    }
    else if (loc.beLogged(Severity.WARNING)) {
      loc.logT(Severity.WARNING, _methodName, "Persistent cache {0} not found", new Object[] {cacheFilename});
    }
    return property;
  } //getCachedProperty

  /**
   * Cache a persisted property value.
   *
   * If a property with this key already exists, its value will be replaced
   * by the given value.
   * If the value if null, the property with this key will be removed.
   *
   * @param key name of the property to be cached
   * @param value string value of the property, null value will remove the key
   * @param encrypt flag if value should be stored encrypted
   * @return the old value if the key existed in the cache, null if not
  */
  static String cacheProperty(String key, String value, boolean encrypt) {
    if (key == null) {
      return null;
    }
    String _methodName = "cacheProperty(...)";
    String oldValue = null;

    // The exclusive lock spans read, change and write so that concurrent updates to the cache are
    // not lost.
    if (lockLogical(cacheFilename,true)) {

      Properties cache = getCache();

      if (cache != null) {
        boolean changed = false;
        if (value == null) {
          // A null value removes the key; the file is rewritten only if the key existed.
          oldValue = (String)cache.remove(key);
          changed = (oldValue != null);
        }
        else {
          if (encrypt) {
            value = encrypt(value);
          }
          oldValue = (String)cache.setProperty(key, value);
          // An identical value leaves the file untouched.
          changed = (oldValue == null || ! oldValue.equals(value));
          if (encrypt) {
            // The stored old value is decrypted so that the caller always receives plain text.
            oldValue = decrypt(oldValue);
          }
        }
        if (changed) {
          if (setCache(cache)) {
            if (loc.beLogged(Severity.INFO)) {
              if (value == null) {
                loc.logT(Severity.INFO, _methodName, "Property {0} removed from persistent cache {1}", new Object[] {key, cacheFilename});
              }
              else {
                loc.logT(Severity.INFO, _methodName, "Property {0}={1} stored in persistent cache {2}", new Object[] {key, encrypt ? "********" : value, cacheFilename});
              }
            }
          } // Cache modification not successful
        } // Cache not modified
      }   // No cache
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Persistent cache {0} not found", new Object[] {cacheFilename});
      }

      unlockLogical(cacheFilename,true); //finally
    }
    return oldValue;
  } //cacheProperty

  /**
   * Encrypt a string.
   *
   * Currently the input is returned unchanged.
   *
   * @param input plain text to be encrypted
   * @return cipher text
  */
  private static final String encrypt(String input) {
    if (input == null) {
      return null;
    }
    final String _methodName = "encrypt(...)";
    // Identity transform, so cached values are stored as plain text; decrypt matches it.
    String result = input;

    return result;
  } //encrypt

  /**
   * Decrypt a string.
   *
   * Currently the input is returned unchanged.
   *
   * @param input cipher text to be decrypted
   * @return plain text
  */
  private static final String decrypt(String input) {
    if (input == null) {
      return null;
    }
    final String _methodName = "decrypt(...)";
    String result = input;

    return result;
  } //decrypt

  // ============================
  // Services for handling JPF engine properties
  // ============================

  /**
   * Get all Java Proxy Runtime properties.
   *
   * @return the properties
  */
  static synchronized Properties getProperties() {
    // Reloads on the first call, and whenever the properties file's last-modified time is newer
    // than at the last load.
    if (properties == null || isPropertiesModified()) {
      // Reload the properties and reset all values derived from them
      XmlLandscapeAccess.clearProfile();
      properties = loadProperties();
      clearProperties();
      XmlLandscapeAccess.clearProperties();
    }
    return properties;
  } //getProperties

  /**
   * Get the value of the property with this name.
   *
   * Does not retrieve the cached properties for performance reasons.
   *
   * @param key key of engine property to be retrieved
   * @return string value of the property, null if not found
  */
  static String getProperty(String key) {
    return getProperty(key, (String)null);
  } //getProperty

  /**
   * Get the value of the property with this name.
   *
   * Does not retrieve the cached properties for performance reasons.
   *
   * @param key key of engine property to be retrieved
   * @param defaultValue default value in case no value can be found
   * @return value of the property, defaultValue if not found
  */
  static String getProperty(String key, String defaultValue) {
    if (key == null) {
      return null;
    }
    final String _methodName = "getProperty(...)";

    // Note that system properties cannot change runtime
    String prop = java.lang.System.getProperty(key);
    if (prop != null) {
      return prop;
    }

    // getProperties may reload from disk and reset the derived caches before the lookup.
    properties = getProperties();
    if (properties == null) {
      return defaultValue;
    }

    if (defaultValue == null) {
      return properties.getProperty(key);
    }
    else {
      return properties.getProperty(key, defaultValue);
    }
  } //getProperty

  /**
   * Load the Java Proxy Runtime properties as follows:
   *
   * Load the exchange profile sections for the application system
   * and the Java proxy framework.
   * Then load the optional properties file defined in JPR_PROP_FILENAME_KEY.
   * If JPR_PROP_FILENAME_KEY is not found, JPR_PROP_FILENAME is used
   * as a default.
   * This path may be relative or absolute.
   * Values from the file override the exchange profile values.
   *
   * @return the Properties instance
  */
  private static Properties loadProperties() {
    final String _methodName = "loadProperties(...)";

    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, _methodName, "Entering",null);
    }
    Properties props = null;
    Properties jpfProps = null;

    // Precedence, from lowest to highest: ApplicationSystem section, then the JavaProxyFramework
    // section, then the properties file. Later putAll calls overwrite earlier keys.
    props = XmlLandscapeAccess.loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM);

    if (props == null) {
      props = new Properties();
    }

    jpfProps = XmlLandscapeAccess.loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK);

    if (jpfProps != null) {
      props.putAll(jpfProps);
    }

    // Also records the file's modification time, which later calls to isPropertiesModified compare
    // against.
    File jpfPropsFile = getJPFPropertiesFile();
    String jpfPropsFilename = (jpfPropsFile == null) ? null : jpfPropsFile.getPath();
    jpfProps = loadPropertiesFromFile(jpfPropsFilename);
    if (jpfProps != null && !jpfProps.isEmpty()) {
      props.putAll(jpfProps);
      // The request and response file names come only from the file, and are updated only when the
      // file has entries.
      requestFilename = jpfProps.getProperty(JPR_REQUEST_FILENAME_KEY);
      responseFilename = jpfProps.getProperty(JPR_RESPONSE_FILENAME_KEY);
    }
    if (loc.beLogged(Severity.DEBUG)) {
      String text = (props == null) ? "<null>" : "properties";
      loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    return props;
  }

  private static File getJPFPropertiesFile() {
    // The properties file name comes only from a system property or the default. Reading it
    // through getProperty would recurse into loading the properties it names.
    String jpfPropertiesFilename = java.lang.System.getProperty(JPR_PROP_FILENAME_KEY,JPR_PROP_FILENAME);
    jpfPropertiesFile = getPropertyFile(jpfPropertiesFilename);
    if (jpfPropertiesFile == null) {
      if (xiDirectory != null) {
        jpfPropertiesFile = createFileInXIDirectory(jpfPropertiesFilename);
      }
      else {
        jpfPropertiesFile = createFileInWorkDirectory(jpfPropertiesFilename);
      }
    }
    // A missing file records 0, so any file that appears later will count as modified.
    propertiesFileLastModified = (jpfPropertiesFile == null) ? 0 : jpfPropertiesFile.lastModified();
    return jpfPropertiesFile;
  } // getJPFPropertiesFile()

  static Properties loadPropertiesFromFile(String filename) {
    final String _methodName = "loadPropertiesFromFile(...)";

    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, _methodName, "Entering with filename {0}", new Object[] {filename} );
    }

    Properties properties = null;
    // A shared lock on the file name keeps exclusive writers out while the file is being read.
    if (lockLogical(filename,false)) {
      File propertyFile = getPropertyFile(filename);
      if (propertyFile == null) {
        if (loc.beLogged(Severity.WARNING)) {
          loc.logT(Severity.WARNING, _methodName, "Could not find property file {0}",new Object[] {filename});
        }
      }
      else {
        // Create a new (empty) properties instance
        properties = new Properties();

        // Load the properties file if it exists
        try {
          load(properties, propertyFile);
        }
        catch (IOException e) {
          // If we get an io exception, it means the file exists but cannot be read
          // Then we pass null to the caller
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, "Error reading property file {0}",new Object[] {propertyFile.getPath()});
          }
          // null signals an unreadable file; an existing empty file gives an empty Properties.
          properties = null;
        }
      }
      unlockLogical(filename,false); //finally
    } //lock
    if (loc.beLogged(Severity.DEBUG)) {
      String text = (properties == null) ? "<null>" : "properties";
      loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    return properties;
  }

  /** Loads the file into the given properties and closes the file. */
  private static void load(Properties properties, File file) throws IOException {
    FileInputStream in = new FileInputStream(file);
    try {
      properties.load(in);
    }
    finally {
      in.close();
    }
  }

  /**
   * Get the properties file with this specified name.
   *
   * First we try the reserved directory, then the work directory.
   *
   * @param filename filename of the properties file
   * @return properties file, null if file cannot be found
  */
  private static File getPropertyFile(String filename) {
    final String _methodName = "getPropertyFile(...)";
    File propertyFile = null;

    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, _methodName, "Entering with filename {0}", new Object[] {filename} );
    }

    if (filename != null && filename.length()>0) {
      // Check if filename contains a path
      if (filename.indexOf(fileSeparator) >= 0) {
        // If yes, accept path if file exists
        propertyFile = new File(filename);
        if (!propertyFile.exists()) {
          propertyFile = null;
        }
      }
      else {
        // Plain names are looked up in the XI directory first, then in the work directory.
        propertyFile = getFileInXIDirectory(filename);
        if (propertyFile == null) {
          if ((propertyFile = getFileInWorkDirectory(filename)) != null) {
            // File exists in work directory. Move it to XI directory if possible
            if (xiDirectory != null) {
              String fullName = xiDirectory + fileSeparator + filename;
              if (lockLogical(filename,true)) {
                File newFile = new File(fullName);
                // A file found only in the work directory is moved to the XI directory, and a
                // "_was_moved.txt" note is left behind. If the rename fails, the work-directory
                // file is used where it is.
                if (propertyFile.renameTo(newFile)) {
                  propertyFile = newFile;
                  createNotificationFile(workDirectory, filename, fullName);
                }
                unlockLogical(filename,true); //finally
              }
            }//else no reserved directory
          }
        }
      }
    }

    if (loc.beLogged(Severity.DEBUG)) {
      String text = (propertyFile == null)? "<null>":propertyFile.getPath();
      loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    //Streams are closed by calling classes
    return propertyFile;
  } //getPropertyFile

  // ===================================================
  // Services for engine properties

  /**
   * Get the value of the key JPR_CONNECTION_NAME_KEY
   * in the properties or, if not found, the value of the
   * constant JPR_CONNECTION_NAME
   *
   * @return the messaging connection name
  */
  final static String getMessagingConnectionName() {
    // The cached value is used until the properties file has been modified
    if (messagingConnectionName != null && ! isPropertiesModified()) {
      return messagingConnectionName;
    }
    final String _methodName = "getMessagingConnectionName()";

    messagingConnectionName = getProperty(JPR_CONNECTION_NAME_KEY);
    if (messagingConnectionName != null) {
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Messaging connection name {0} found in properties", new Object[] { messagingConnectionName });
      }
    }
    else {
      messagingConnectionName = JPR_CONNECTION_NAME;
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Using default messaging connection name {0}", new Object[] { messagingConnectionName });
      }
    }
    return messagingConnectionName;
  }

  /**
   * Get the value of the key JPR_CONNECTION_TIMEOUT_KEY
   * in the properties or, if not found, the value of the
   * constant JPR_CONNECTION_TIMEOUT
   *
   * @return the messaging connection timeout
  */
  final static long getMessagingTimeout() {
    // The cached value is used until the properties file has been modified
    if (messagingTimeoutInMSec != 0 && ! isPropertiesModified()) {
      return messagingTimeoutInMSec;
    }
    final String _methodName = "getMessagingTimeout()";

    String timeout = getProperty(JPR_CONNECTION_TIMEOUT_KEY);
    // A configured value of 0 is treated as unset and replaced by the default below. A non-numeric
    // value raises NumberFormatException to the caller.
    messagingTimeoutInMSec = (timeout == null) ? 0 : Long.parseLong(timeout);
    if (messagingTimeoutInMSec != 0) {
      if (loc.beLogged(Severity.INFO)) {
        loc.logT(Severity.INFO, _methodName, "Messaging connection timeout {0} found in properties", new Object[] { Long.toString(messagingTimeoutInMSec) });
      }
    }
    else {
      messagingTimeoutInMSec = JPR_CONNECTION_TIMEOUT;
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Using default messaging connection timeout {0}", new Object[] { Long.toString(messagingTimeoutInMSec) });
      }
    }
    return messagingTimeoutInMSec;
  }

  static String getTechnicalSystemId() {

    // Note that checking is only done when properties have changed.
    if (technicalSystemId != null && ! isPropertiesModified()) {
      return technicalSystemId;
    }
    final String _methodName = "getTechnicalSystemId()";

    String technicalId = getProperty(JPR_TECHNICAL_SYSTEM_ID_KEY);
    String hostname = getProperty(JPR_HOSTNAME_KEY);
    String filename = JPR_TECHNICAL_ID_FILENAME;

    // The id-plus-hostname form is used only when both properties are non-empty; otherwise the
    // value comes from technicalID.properties.
    if (technicalId == null || technicalId.length()<=0 || hostname == null || hostname.length()<=0) {
      Properties props = loadPropertiesFromFile(filename);
      if (props == null) {
        // No valid properties file, no technicalSystemId
        return null;
      }
      // If the file lacks the key, technicalSystemId stays null and the lookup repeats on the next
      // call.
      technicalSystemId = props.getProperty(JPR_TECHNICAL_ID_KEY);
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Technical System Id {0} retrieved from file {1}", new Object[] {technicalSystemId, filename});
      }
    }
    else {
      // Builds "<id>.SystemHome.<hostname>"; for example, "ABC" and "h1" give "ABC.SystemHome.h1".
      StringBuffer buffer = new StringBuffer();
      buffer.append(technicalId);
      buffer.append(".SystemHome.");
      buffer.append(hostname);
      technicalSystemId = new String(buffer);
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Technical System Id {0} retrieved from properties", new Object[] {technicalSystemId});
      }
    }
    return technicalSystemId;
  } // getTechnicalSystemId

  // ===================================================
  // Services handling ack table

  /**
   * Look up a key in the ack table.
   *
   * If the key is found, its value without the timestamp is returned, null if not.
   *
   * @param key the key to be looked up
   * @return the value of the key without timestamp
  */
  public static String lookupAck(String key) {
    if (key == null) {
      return null;
    }
    String _methodName = "lookupAck(...)";
    String value = null;

    // locking=true because no lock is held by this caller; the read takes a shared lock for its
    // own duration only.
    Properties table = getAckTable(true);

    if (table != null) {
      value = table.getProperty(key);
      if (value != null) {
        // lastIndexOf keeps any '@' inside the stored value; only the final timestamp suffix is
        // cut off.
        int index = value.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
        if (index >= 0) {
          value = value.substring(0, index);
        }
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(Severity.DEBUG, _methodName, "Entry {0}={1} retrieved from table {2}", new Object[] {key, value, tableFilename});
        }
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Entry {0} not found in table {1}", new Object[] {key, tableFilename});
      }
    }
    else if (loc.beLogged(Severity.WARNING)) {
      loc.logT(Severity.WARNING, _methodName, "Table {0} not found", new Object[] {tableFilename});
    }
    return value;
  } //lookupAck


  /**
   * Register a key value pair into the ack table.
   *
   * The key is associated with the value (the correlation ID)
   * with an additional timestamp, so that later we can remove
   * old entries.
   * If the key was previously in the table, its entry is
   * replaced by the new value.
   * A null value is rejected.
   *
   * @param key the key to be registered
   * @param value the value of the key
   * @return true if the key is in the table after the call (i.e. has been added or replaced), false if not
  */
  public static boolean registerAck(String key, String value) {
    if (key == null)  {
      return false;
    }
    String _methodName = "registerAck(...)";
    if (value == null)  {
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "No value given for key {0}",new Object[] {key});
      }
      return false;
    }

    boolean success = false;

    // The exclusive lock covers the read-modify-write, so getAckTable is called with locking=false
    // to avoid taking a second, shared lock on the same name.
    if (lockLogical(tableFilename,true)) {

      Properties table = getAckTable(false);

      if (table != null) {
        // Delete table entries older than <maxAckLifetime> hours
        cleanAckTable(table);
        // Stored entry format is value@hours. For example, correlation ID "abc" registered at hour
        // 1000 is stored as "abc@1000".
        String newValue = value + JPR_TIMESTAMP_SEPARATOR + getTimestampOfValue(null);
        String oldValue = (String)table.setProperty(key, newValue);
        // The write is skipped only if the same value was registered again in the same hour.
        // Re-registering in a later hour rewrites the file with the fresh timestamp.
        boolean changed =  (oldValue == null || ! oldValue.equals(newValue));
        if (changed && setAckTable(table)) {
          if (loc.beLogged(Severity.DEBUG)) {
            loc.logT(Severity.DEBUG, _methodName, "Entry {0}={1} stored in table {2}", new Object[] {key, newValue, tableFilename});
          }
        }
        // Success means the key is in the in-memory table. The method reports true even when
        // setAckTable could not write the file.
        success = true;
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Table {0} not found", new Object[] {tableFilename});
      }
      unlockLogical(tableFilename,true); //finally
    }
    return success;
  } //registerAck

  /**
   * Remove a key and its value from the ack table.
   *
   * If the correlation ID has been given in the value parameter, then
   * we only remove the entry if that corrId is found in the table
   * entry for this key.
   * If we find that the entry for the key does not contain the correlation ID,
   * we assume this is a duplicate acknowledgment and the original ack response
   * needs a resend. In this case we must keep the correlation entry in the
   * ack table.
   * If the correlation ID has not been given, then we remove the entry for the
   * key from the table
   *
   * @param key key to be removed from the table
   * @param value correlation ID of the key, may be null (see method description)
   * @return true if the operation was changed or accepted, false if not
  */
  public static boolean unregisterAck(String key, String value) {
    if (key == null) {
      return false;
    }

    String _methodName = "unregisterAck(...)";
    boolean success = false;

    if (lockLogical(tableFilename,true)) {

      // Read without its own lock because the exclusive lock on the table name is already held
      // here.
      Properties table = getAckTable(false);

      if (table != null) {
        String oldValue = null;

        boolean changed = false;

        if (value == null) {
          // Without a correlation ID the key is removed unconditionally.
          oldValue = (String)table.remove(key);
          changed = (oldValue != null);
        }
        else {
          oldValue = table.getProperty(key);
          if (oldValue != null) {
            // Strips the "@hours" suffix before comparing, so the caller passes the bare
            // correlation ID.
            int index = oldValue.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
            if (index >= 0) {
              oldValue = oldValue.substring(0, index);
            }
            // A different correlation ID leaves the entry in place. That entry is what allows the
            // original ack response to be resent for a duplicate acknowledgment.
            if (oldValue.equals(value)) {
              table.remove(key);
              changed = true;
            }
          }
          else {
            if (loc.beLogged(Severity.WARNING)) {
              loc.logT(Severity.WARNING, _methodName, "Entry {0}={1} not found in table {2}", new Object[] {key, value, tableFilename});
            }
          }
        }

        if (changed && setAckTable(table)) {
          if (loc.beLogged(Severity.DEBUG)) {
            String msgPar = (value == null) ? key : key + "=" + value;
            loc.logT(Severity.DEBUG, _methodName, "Entry {0} removed from table {1}", new Object[] {msgPar, tableFilename});
          }
        }
        // True as long as the table could be read, even when the key was absent or the correlation
        // ID did not match.
        success = true;
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING, _methodName, "Table {0} not found", new Object[] {tableFilename});
      }
      unlockLogical(tableFilename,true); //finally
    }
    return success;
  } //unregisterAck

  /**
   * Remove entries with old timestamps from the table.
   *
   * Only done if the table holds more entries than the max table size.
   * The caller must hold the lock on the table file.
   *
   * @param table table from which we want to remove old entries
  */
  private static void cleanAckTable(Properties table) {

    if (table == null) {
      return;
    }
    String _methodName = "cleanAckTable";

    // We call isPropertiesModified(), so that we get updated values whith dynamic comfig
    boolean isPropertiesModified = isPropertiesModified();
    // If number of entries is lower or equal max size, we do nothing
    if (maxAckTableSizeString == null || isPropertiesModified) {
      maxAckTableSizeString=getProperty(JPR_MAX_ACK_TABLE_SIZE_KEY, JPR_MAX_ACK_TABLE_SIZE);
    }

    int maxSize = 0;
    if (maxAckTableSizeString != null) {
      try {
        maxSize = Integer.parseInt(maxAckTableSizeString);
      }
      catch (NumberFormatException e) {
        if (loc.beLogged(Severity.WARNING)) {
          loc.logT(Severity.WARNING, _methodName, "Cannot parse max ack table size string {0}", new Object[] {maxAckTableSizeString});
          loc.logT(Severity.WARNING, _methodName, "Using default {0}", new Object[] {JPR_MAX_ACK_TABLE_SIZE});
        }
        // On a parse failure the default string replaces the cached value, so the warning appears
        // once, not on every call.
        maxAckTableSizeString = JPR_MAX_ACK_TABLE_SIZE;
        maxSize = Integer.parseInt(maxAckTableSizeString);
      }
    }

    int size = table.size();
    // Cleaning is only a size guard. Below or at the limit (default 10000 entries) old entries are
    // kept regardless of age.
    if (size <= maxSize) {
      return;
    }

    // If lifetime has not been specified, we assume one day (24 hours)
    if (maxAckLifetimeString == null || isPropertiesModified) {
      maxAckLifetimeString=getProperty(JPR_MAX_ACK_LIFETIME_KEY, JPR_MAX_ACK_LIFETIME);
    }

    int maxLifetime = 0;
    if (maxAckLifetimeString != null) {
      try {
        maxLifetime = Integer.parseInt(maxAckLifetimeString);
      }
      catch (NumberFormatException e) {
        if (loc.beLogged(Severity.WARNING)) {
          loc.logT(Severity.WARNING, _methodName, "Cannot parse max ack lifetime string {0}", new Object[] {maxAckLifetimeString});
          loc.logT(Severity.WARNING, _methodName, "Using default {0}", new Object[] {JPR_MAX_ACK_LIFETIME});
        }
        maxAckLifetimeString = JPR_MAX_ACK_LIFETIME;
        maxLifetime = Integer.parseInt(maxAckLifetimeString);
      }
    }

    // Remove entries whose lifetime is larger than the given max
    long minTimestamp = getTimestampOfValue(null) - maxLifetime;
    if (loc.beLogged(Severity.DEBUG)) {
      loc.logT(Severity.DEBUG, _methodName, "Cleaning up ack table entries older than {0} hours (Timestamp {1})", new Object[] {maxAckLifetimeString, String.valueOf(minTimestamp)});
    }
    // Removal goes through the iterator; removing from the table directly while iterating would
    // throw ConcurrentModificationException.
    java.util.Set set = table.entrySet();
    java.util.Iterator iter = set.iterator();
    int count = 0;

    while (iter.hasNext()) {
      java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
      String value = (String)entry.getValue();
      long timestamp = getTimestampOfValue(value);
      if (timestamp < minTimestamp) {
        if (loc.beLogged(Severity.DEBUG)) {
          String key = (String)entry.getKey();
          loc.logT(Severity.DEBUG, _methodName, "Removed ack entry {0}={1}", new Object[] {key,value});
        }
        iter.remove();
        count++;
      }
    }
    if (loc.beLogged(Severity.INFO)) {
      loc.logT(Severity.INFO, _methodName, "Cleaned up {0} ack table entries", new Object[] {String.valueOf(count)});
    }

  } //cleanAckTable

  /**
   * Return the timestamp of ack table entry value.
   *
   * The timestamp is a longinteger value calculated as the
   * number of hours since midnight January 1, 1970
   *
   * @param value the timestamped string which is atable entry value, null for the current time
   * @return timestamp of the given value, 0 if none found
  */
  private static long getTimestampOfValue(String value) {
    // We use the current time of the system in milliseconds since the epoch (UTC).
    long timestamp = 0;
    if (value == null) {
      long millis = java.lang.System.currentTimeMillis();
      // Converts milliseconds since the epoch to whole hours, rounding down. For example,
      // 3,600,000,000 ms / 3,600,000 = 1000 hours. Ack timestamps and the lifetime limit both use
      // this hour unit.
      timestamp = millis / (1000 * 60 * 60);
    }
    else {
      int index = value.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
      // The timestamp is the text after the last '@', so a value that itself contains '@' keeps
      // its earlier separators. A trailing '@' with nothing after it, or no '@' at all, gives 0.
      if (index>=0 && index < value.length()-1) {
        String ts = value.substring(index+1);
        // A suffix that is not a decimal int raises NumberFormatException to the caller; it is not
        // caught here.
        timestamp = Integer.parseInt(ts);
      }
    }
    return timestamp;
  } //getTimestampOfValue

  // ============================
  // Services for handling cache
  // ============================

  /**
   * Get the XI cache file.
   *
   * First we try the reserved directory, then the work directory.
   * We create the cache file if it does not exist.
   *
   * @return properties file
  */
  static synchronized File getCacheFile() {
    // The cache file is resolved once and reused until clearProperties resets it; cacheFilename is
    // also updated here.
    if (cacheFile == null) {
      cacheFilename = getProperty(JPR_CACHE_FILENAME_KEY, JPR_CACHE_FILENAME);
      cacheFile = getFileInXIDirectory(cacheFilename);
      if (cacheFile == null) {
        if ((cacheFile = getFileInWorkDirectory(cacheFilename)) != null) {
          // File exists in work directory. Move it to XI directory if possible
          if (xiDirectory != null) {
            String fullName = xiDirectory + fileSeparator + cacheFilename;
            if (lockLogical(cacheFilename,true)) {
              File newFile = new File(fullName);
              if (cacheFile.renameTo(newFile)) {
                cacheFile = newFile;
                createNotificationFile(workDirectory, cacheFilename, fullName);
              }
              unlockLogical(cacheFilename,true); //finally
            }
          }//else no reserved directory
        }
      }
      // If file does not yet exist, create it in the XI directory if there is one,
      // otherwise in the work directory.
      if (cacheFile==null) {
        if (xiDirectory != null) {
          cacheFile = createFileInXIDirectory(cacheFilename);
        }
        else {
          cacheFile = createFileInWorkDirectory(cacheFilename);
        }
      }
    }
    return cacheFile;
  } //getCacheFile

  /**
   * Get the XI registry file.
   *
   * First we try the reserved directory, then the work directory.
   * We create the registry file if it does not exist.
   *
   * @return File
  */
  static synchronized File getRegistryFile() {
    if (registryFile == null) {
      registryFilename = getProperty(JPR_REGISTRY_FILENAME_KEY, JPR_REGISTRY_FILENAME);
      registryFile = getFileInXIDirectory(registryFilename);
      if (registryFile == null) {
        if ((registryFile = getFileInWorkDirectory(registryFilename)) != null) {
          // File exists in work directory. Move it to XI directory if possible
          if (xiDirectory != null) {
            String fullName = xiDirectory + fileSeparator + registryFilename;
            File newFile = new File(fullName);
            if (lockLogical(registryFilename,true)) {
              if (registryFile.renameTo(newFile)) {
                registryFile = newFile;
                createNotificationFile(workDirectory, registryFilename, fullName);
              }
              unlockLogical(registryFilename,true); //finally
            }
          }//else no reserved directory
        }
      }
      // If file does not yet exist, create it in the XI directory if there is one,
      // otherwise in the work directory.
      if (registryFile==null) {
        if (xiDirectory != null) {
          registryFile = createFileInXIDirectory(registryFilename);
        }
        else {
          registryFile = createFileInWorkDirectory(registryFilename);
        }
      }
    }
    // Refreshed on every call, so isRegistryModified compares against the time of the most recent
    // call, not of the last read.
    registryFileLastModified = (registryFile == null) ? 0 : registryFile.lastModified();
    return registryFile;
  } //getRegistryFile

  /**
   * Get the XI ack table file.
   *
   * First we try the reserved directory, then the work directory.
   * We create the table file if it does not exist.
   *
   * @return File
  */
  static synchronized File getTableFile() {
    if (tableFile == null) {
      tableFilename = getProperty(JPR_ACK_TABLE_FILENAME_KEY, JPR_ACK_TABLE_FILENAME);
      tableFile = getFileInXIDirectory(tableFilename);
      if (tableFile == null) {
        if ((tableFile = getFileInWorkDirectory(tableFilename)) != null) {
          // File exists in work directory. Move it to XI directory if possible
          if (xiDirectory != null) {
            String fullName = xiDirectory + fileSeparator + tableFilename;
            File newFile = new File(fullName);
            if (lockLogical(tableFilename,true)) {
              if (tableFile.renameTo(newFile)) {
                tableFile = newFile;
                createNotificationFile(workDirectory, tableFilename, fullName);
              }
              unlockLogical(tableFilename,true); //finally
            }
          }//else no reserved directory
        }
      }
      // If file does not yet exist, create it in the XI directory if there is one,
      // otherwise in the work directory.
      if (tableFile==null) {
        if (xiDirectory != null) {
          tableFile = createFileInXIDirectory(tableFilename);
        }
        else {
          tableFile = createFileInWorkDirectory(tableFilename);
        }
      }
    }
    // Refreshed on every call, in the same way as for the registry file.
    tableFileLastModified = (tableFile == null) ? 0 : tableFile.lastModified();
    return tableFile;
  } //getTableFile

  /**
   * Check if this is Java Proxy Runtime running on J2EE.
   *
   * @return true if on J2EE, false if not
  */

  public final static boolean isJ2EE() {
    return isJ2EE;
  } //isJ2EE

  /**
   * Flag this is Java Proxy Runtime running on J2EE.
   * This method will be called once when JPR is initialized
   * on J2EE.
  */

  public final static void setJ2EE() {
    isJ2EE = true;
  } //setJ2EE

  /**
   * Read the cache file and return as properties.
   * Makes sure we always get the right file.
   * The caller should make sure to keep a lock on
   * the file name for the time he keeps the returned value.
   *
   * @return Properties
  */
  final static Properties getCache() {
    final String _methodName = "getCache(...)";

    Properties cache = null;
    File cacheFile = getCacheFile();
    if (cacheFile == null) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "No cache file specified");
      }
    }
    else {
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Loading cache file {0}", new Object[] {cacheFile.getPath()});
      }
      cache = new Properties();
      try {
        // An existing file that cannot be read gives null, so no empty cache is written back over
        // it; a missing file gives an empty cache.
        load(cache, cacheFile);
      }
      catch (IOException e) {
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, "Error loading cache file {0}", new Object[] {cacheFile.getPath()});
        }
        if (cacheFile.exists()) {
          cache = null;
        }
      }
    }
    return cache;
  } //getCache

  /**
   * Set the contents of the properties in the persistent cache.
   * The caller must lock/unlock.
   *
   * @return status of operation
   *         true if successful, false if problem
  */
  final static boolean setCache(Properties properties) {
    final String _methodName = "setCache(...)";

    File cacheFile = getCacheFile();
    if (cacheFile == null) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "No cache file specified");
      }
      return false;
    }
    try {
      // Opening the stream truncates the file at once. Callers hold the exclusive lock so readers
      // do not see it half written.
      java.io.FileOutputStream fos = new java.io.FileOutputStream(cacheFile);
      int count = 0;
      // A null argument leaves an empty cache file.
      if (properties != null) {
        String header = "Written by Java Proxy Runtime";
        properties.store(fos, header);
        count = properties.size();
      }
      fos.close();
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "{0} properties cached in file {1}", new Object[] {Integer.toString(count), cacheFile.getPath()});
      }
    }
    catch (IOException e) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Error writing properties to cache file {0}", new Object[] {cacheFile.getPath()});
      }
      return false;
    }
    return true;
  } //setCache

  /**
   * Read the registry file and return as properties.
   * Makes sure we always get the right file.
   *
   * @return Properties
  */
  final static Properties getRegistry() {
    final String _methodName = "getRegistry(...)";

    Properties registry = null;
    if (registry == null) {
      File registryFile = getRegistryFile();
      if (registryFile == null) {
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, "No registry file specified");
        }
        return null;
      }
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Reloading registry file {0}", new Object[] {registryFile.getPath()});
      }
      registry = new Properties();
      // The registry is read under a shared lock. If no lock is obtained, an empty registry is
      // returned.
      if (lockLogical(registryFilename,false)) {
        try {
          load(registry, registryFile);
        }
        catch (IOException e) {
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, "Registry file {0} not found", new Object[] {registryFile.getPath()});
          }
        }
        unlockLogical(registryFilename,false); //finally
      }
    }
    return registry;
  } //getRegistry

  /**
   * Read the table file and return as properties.
   * Makes sure we always get the right file.
   *
   * @param locking flag if method does locking/unlocking
   * @return Properties
  */
  final static Properties getAckTable(boolean locking) {
    final String _methodName = "getAckTable(...)";

    Properties table = null;
    if (table == null) {
      File tableFile = getTableFile();
      if (tableFile == null) {
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR, _methodName, "No table file specified");
        }
        return null;
      }
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "Reloading table file {0}", new Object[] {tableFile.getPath()});
      }
      table = new Properties();
      // With locking=false the caller must already hold a lock on tableFilename.
      boolean goAhead = (!locking || lockLogical(tableFilename,false));
      if (goAhead) {
        try {
          // An existing file that cannot be read gives null, so no empty table is written back
          // over it; a missing file gives an empty table.
          load(table, tableFile);
        }
        catch (IOException e) {
          if (loc.beLogged(Severity.ERROR)) {
            loc.logT(Severity.ERROR, _methodName, "Table file {0} not found", new Object[] {tableFile.getPath()});
          }
          if (tableFile.exists()) {
            table = null;
          }
        }
        if (locking) {
          unlockLogical(tableFilename,false); //finally
        }
      }
    }
    return table;
  } //getAckTable

  /**
   * Set the contents of the properties in the persistent table.
   *
   * @param properties properties to be set
   *
   * @return status of operation
   *         true if successful, false if problem
  */
  final static boolean setAckTable(Properties properties) {
    final String _methodName = "setAckTable(...)";

    File tableFile = getTableFile();
    if (tableFile == null) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "No table file specified");
      }
      return false;
    }
    try {
      // Truncates the table file on open; callers hold the exclusive table lock.
      java.io.FileOutputStream fos = new java.io.FileOutputStream(tableFile);
      int count = 0;
      if (properties != null) {
        String header = "Written by Java Proxy Runtime";
        properties.store(fos, header);
        count = properties.size();
      }
      fos.close();
      if (loc.beLogged(Severity.DEBUG)) {
        loc.logT(Severity.DEBUG, _methodName, "{0} entries stored in table {1}", new Object[] {Integer.toString(count), tableFile.getPath()});
      }
    }
    catch (IOException e) {
      if (loc.beLogged(Severity.ERROR)) {
        loc.logT(Severity.ERROR, _methodName, "Error writing entries to table {0}", new Object[] {tableFile.getPath()});
      }
      return false;
    }
    return true;
  } //setAckTable

  /**
   * Check if the registry file has been modified since it has been read in.
   *
   * @return file has been modified since it had been read in
  */
  final static boolean isRegistryModified() {
    if (registryFile == null) {
      return false;
    }
    return (registryFile.lastModified() > registryFileLastModified);
  } //isRegistryModified

  /**
   * Check if the properties file has been modified since it had been read in.
   *
   * @return true if file has been modified since last loading it
  */
  final static boolean isPropertiesModified() {
    if (jpfPropertiesFile == null) {
      // Calling this also sets propertiesFileLastModified, so the first check after a lazy lookup
      // reports unmodified.
      jpfPropertiesFile = getJPFPropertiesFile();
      if (jpfPropertiesFile == null) {
        return false;
      }
    }
    // Strictly newer only; a write within the same timestamp granularity as the last load is not
    // detected.
    return (jpfPropertiesFile.lastModified() > propertiesFileLastModified);
  } //isPropertiesModified

  /**
   * Check an URL for completeness.
   *
   * Examples are:
   *   xihost.example:50100
   *   xihost.example:50100/sap/xi/engine?type=entry
   *   http://xihost.example:50100
   *   http://xihost.example:50100/sap/xi/engine?type=entry
   * You can replace http by https, but the program just
   * takes the input before ":" as it is.
   * In case of an incomplete URL we return a default.
   *
   * @param url URL to be checked
   * @return checked (in worst case) default value of URL
  */
  static String checkURL(String url) {

    StringBuffer buffer = null;

    // Look for protocol
    int index = url.indexOf(":");
    // Everything before the first ':' is taken as the protocol. A string with no ':' or one
    // starting with ':' gets the full default URL.
    if (index <= 0) {
      // No protocol, give up and return default
      // We assume there is no usable host, port or service part either
      return JPR_SERVER_URL;
    }

    // We buffer the protocol part
    buffer = new StringBuffer(url.substring(0,index+1));
    url = url.substring(index+1);

    // Append // if not there
    buffer.append("//");
    if (url.startsWith("//")) {
      url = url.substring(2);
    }

    // Look for port
    index = url.indexOf(":");

    // No second ':' means no port, so the default port 1080 is inserted.
    if (index < 0) {
      // No port, so it's host or host/service
      index = url.indexOf("/");
      if (index <0){
        // No /, so it's host without service, so we assume it's the host and add the default port and service
        buffer.append(url);
        buffer.append(":");
        buffer.append(JPR_SERVER_PORT);
        buffer.append(JPR_SERVICE_NAME);
        return new String(buffer);
      }
      // it's host/service

      // If / is at beginning of url, we take the default host
      if (index == 0) {
        buffer.append(JPR_SERVER_DEFAULT_HOST);
      }
      // Otherwise, we buffer the part between the beginning
      // and / which we assume the host
      else {
        buffer.append(url.substring(0, index));
      }
      buffer.append(":");
      buffer.append(JPR_SERVER_PORT);
      url = url.substring(index);
      // A bare "/" is replaced by the default service.
      if (url.length()<=1) {
        // host/ = host/service, so we add the default service
        buffer.append(JPR_SERVICE_NAME);
        return new String(buffer);
      }
      buffer.append(url);
      return new String(buffer);
    } //no port

    // If : is at beginning of url, we take the default host
    if (index == 0) {
      buffer.append(JPR_SERVER_DEFAULT_HOST);
    }
    // Then we buffer the part between the beginning
    // and : which we assume the host
    buffer.append(url.substring(0, index+1));
    // If url ends at : we assume we need the default port and service
    if (url.length()<=index+1) {
      buffer.append(JPR_SERVER_PORT);
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }
    url = url.substring(index + 1);

    // We have decoded host port, let's look for port service
    index = url.indexOf("/");

    if (index < 0) {
      // No /, so it's the port without service, so we add the default service
      buffer.append(url);
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }
    // it's port/service so it starts with /

    // If / is at beginning of url, we take the default port
    if (index == 0) {
      buffer.append(JPR_SERVER_PORT);
    }

    buffer.append(url.substring(0, index+1));
    // If url ends at /, we assume thhat's it
    if (url.length()<index+1) {
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }
    url = url.substring(index+1);

    // If service is empty, we assume we need the default service
    if (url.length()==0) {
      buffer.append(JPR_SERVICE_NAME.substring(1));
      return new String(buffer);
    }

    // Buffer the service part, we're finished
    buffer.append(url);
    return new String(buffer);
  } //checkURL

  // ============================
  // Services to lock files
  // ============================

  /**
   * Lock a logical object.
   *
   * @param objectName name of object to be locked
   * @param isExclusive flag if the (write) lock must be exclusive
   *
   * @return true if locking was successful, false if not
  */

  public static boolean lockLogical(String objectName, boolean isExclusive) {

    String _methodName = "lockLogical";

    // The LogicalLocking is created on first use. If the lookup fails the field stays null, so
    // every later call tries again.
    if (logicalLocking == null) {
      java.lang.ClassLoader oldLoader =  Thread.currentThread().getContextClassLoader();
      try {

        // Get the application classl loader in order to look up the factory
        Thread.currentThread().setContextClassLoader(XmlSystemAccess.class.getClassLoader());
        Context initialContext = new InitialContext();
        String llfName = "LogicalLockingFactory";
        com.sap.engine.services.applocking.LogicalLockingFactory llf = (com.sap.engine.services.applocking.LogicalLockingFactory)initialContext.lookup(llfName);
        logicalLocking = llf.createLogicalLocking(JPR_LOCKING_NAMESPACE, JPR_LOCKING_DESCRIPTION);
      }
      catch (Exception e) {
        String msg = "Error creating LogicalLocking for JPR. Exception: " + e.getMessage();
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR,_methodName, msg);
          logStackTrace(e, _methodName);
        }

        if (cat.beLogged(Severity.ERROR)) {
          String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
          cat.logT(Severity.ERROR,loc,_methodName,cmsg);
        }
        // Without a LogicalLocking the caller gets false and skips its locked block entirely.
        return false;
      }
      finally {

        // Make sure to set back the context class loader
        Thread.currentThread().setContextClassLoader(oldLoader);
      }
      if (loc.beLogged(Severity.INFO)) {
          loc.logT(Severity.INFO, _methodName, "Initialized LogicalLocking for namespace {0}", new Object[] {JPR_LOCKING_NAMESPACE});
      }
    }
    try {
      String objName = checkLockName(objectName);
      // 'E' requests an exclusive (write) lock and 'S' a shared (read) lock. A lock that cannot be
      // obtained waits up to JPR_LOCK_TIMEOUT_IN_MSEC.
      char mode = (isExclusive)? 'E': 'S';
      logicalLocking.lock((byte) 2,JPR_LOCKING_NAMESPACE, objName, mode, JPR_LOCK_TIMEOUT_IN_MSEC);
      if (loc.beLogged(Severity.DEBUG)) {
        String type = (isExclusive) ? "write":"read";
        String owner = logicalLocking.getCurrentOwner((byte) 2);
        loc.logT(Severity.DEBUG,_methodName,"Locked {0} for {1}, owner = {2}", new Object[] { objName, type, owner});
      }
      return true;
    }
    catch (Exception e) {
      // Without a current owner the lock request is ignored
      String owner = null;
      try {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch (Exception e1) {
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(Severity.DEBUG, _methodName, e1.getMessage());
          logStackTrace(e1, _methodName);
        }
      }
      // An exception with a current owner is a real locking failure and returns false.
      if (owner != null && owner.length()>0) {
        String msg = "Error setting LogicalLocking for JPR, " + objectName + ". Exception: " + e.getMessage();
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR,_methodName, msg);
          logStackTrace(e, _methodName);
        }
        if (cat.beLogged(Severity.ERROR)) {
          String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
          cat.logT(Severity.ERROR, loc, _methodName, cmsg);
        }
        return false;
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING,_methodName, "No owner for LogicalLocking. Ignoring lock request.", null);
      }

      // With no current owner the lock is treated as granted, so the caller proceeds without any
      // lock held.
      return true;
    }
  } //lockLogical

  /**
   * Unlock a logical object.
   *
   * @param objectName name of object to be unlocked
   * @param isExclusive flag if the (write) lock must be exclusive
   *
   * @return true if unlocking was successful, false if not
  */

  public static boolean unlockLogical(String objectName,boolean isExclusive) {

    String _methodName = "unlockLogical";

    // Unlocking before any lock was ever requested returns false, because the LogicalLocking is
    // only created in lockLogical.
    if (logicalLocking == null) {
      if (loc.beLogged(Severity.ERROR)) {

          loc.logT(Severity.ERROR,_methodName,"No LogicalLocking for namespace {0}", new Object[] {JPR_LOCKING_NAMESPACE});
      }
      return false;
    }

    try {
      String objName = checkLockName(objectName);
      char mode = (isExclusive)? 'E': 'S';
      logicalLocking.unlock((byte) 2,JPR_LOCKING_NAMESPACE, objName, mode);
      if (loc.beLogged(Severity.DEBUG)) {
        String type = (isExclusive) ? "write":"read";
        String owner = logicalLocking.getCurrentOwner((byte) 2);
        loc.logT(Severity.DEBUG,_methodName,"Unlocked {0} for {1}, owner = {2}", new Object[] { objName, type, owner});
      }
      return true;
    }
    catch (Exception e) {
      // Without a current owner the unlock request is ignored
      String owner = null;
      try {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch (Exception e1) {
        if (loc.beLogged(Severity.DEBUG)) {
          loc.logT(Severity.DEBUG, _methodName, e1.getMessage());
          logStackTrace(e1, _methodName);
        }
      }
      if (owner != null && owner.length()>0) {
        String msg = "Error releasing LogicalLocking for JPR, " + objectName + ". Exception: " + e.getMessage();
        if (loc.beLogged(Severity.ERROR)) {
          loc.logT(Severity.ERROR,_methodName, msg);
          logStackTrace(e, _methodName);
        }
        if (cat.beLogged(Severity.ERROR)) {
          String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
          cat.logT(Severity.ERROR,loc,_methodName,cmsg);
        }
        return false;
      }
      else if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING,_methodName, "No owner for LogicalLocking. Ignoring lock request.", null);
      }
      // As in lockLogical, a missing owner makes a failed unlock count as success.
      return true;
    }
  } //unlockLogical

  /**
   * Check to see if name is too long and if yes, truncate.
   * Avoids lock exception MaxNameLength.
   * @param objectName name of object to be checked
   * @return truncated object name
  */

  private static String checkLockName(String objectName) {
    final String _methodName = "checkLockName";
    String objName = objectName;
    // Names longer than 150 characters are cut to their first 149 characters. Two long names that
    // share those 149 characters therefore map to the same lock.
    if (objectName.length()>150) {
      objName = objectName.substring(0,149);
      if (loc.beLogged(Severity.WARNING)) {
        loc.logT(Severity.WARNING,_methodName, "LogicalLocking name {0} truncated to {1}", new Object[] {objectName,objName});
      }
    }
    return objName;
  }


  /**
   * Check if this Java Proxy Runtime is in fallback scenario.
   *
   * The property JPF_IS_ESI2XI controls this.
   * Only the value false (ignoring case) switches fallback off; default is true.
   *
   * @return true if fallback, false if not
  */
  public static boolean isFallbackScenario() {
    // Default is true
    boolean isFallback = true;

    // Any value other than "false", in any case, including a missing property, keeps fallback on.
    String flag = getProperty(JPF_IS_ESI2XI);

    // Fallback only if flag is unequal to false
    if (flag != null && flag.equalsIgnoreCase("false")) {
      isFallback =false;
    }

    return isFallback;
  } //isFallbackScenario()

  // ............................................................
  // Data class for status
  // ............................................................

  public static class StatusData implements java.io.Serializable {

    // Status constants
    public static final int STATUS_NONE   = 0;
    public static final int STATUS_RED    = 1;
    public static final int STATUS_YELLOW = 2;
    public static final int STATUS_GREEN  = 3;

    private String name;
    private int    status;
    private String text;

    public StatusData(String name, int status, String text) {
      this.name   = name;
      this.status = status;
      this.text   = text;
    }

    public String getName() {
      return name;
    }

    public int getStatus() {
      return status;
    }

    public String getText() {
      return text;
    }
  }

  // ............................................................
  // Status data getter
  // ............................................................

  public final static StatusData[] getStatusData() {
    final String _methodName = "getStatusData()";

    // Array with one entry per status section
    StatusData[] statusData = new StatusData[7];
    int count = 0;

    // --------------------------------------
    // Host landscape data
    // --------------------------------------

    String text = null;
    statusData[count] = XmlLandscapeAccess.getStatus();
    count++;

    // --------------------------------------
    // Connection
    // --------------------------------------
    String connectionName = getMessagingConnectionName();
    long timeOut = 0;
    Connection connection = null;
    text = "Connection name = " + connectionName;

    try {
      connection = XmlOutboundMS.createMSConnection(connectionName);
    }
    catch (XmlOutboundException e) {
      text += "\nCould not create Connection. Exception: " + e.getMessage();
    }
    // Red when no connection could be created. A missing URL or client ID then sets yellow, which
    // replaces red.
    int status = (connection == null) ? StatusData.STATUS_RED : StatusData.STATUS_GREEN;

    // The connection timeout value
    timeOut = getMessagingTimeout();
    text += "\nTime out = " + Long.toString(timeOut) + " msec";

    // The Integration Server URL
    String url = ISAccess.getIntegrationServerURL();
    String clientId = ISAccess.getISClientId();

    // If the data we need is missing we must switch to yellow
    if (url == null) {
      url = "<unknown>";
      status = StatusData.STATUS_YELLOW;
    }

    if (clientId == null) {
      clientId = "<unknown>";
      status = StatusData.STATUS_YELLOW;
    }
    text += "\nIS URL = " + url;
    text += "\nIS client = " + clientId;
    statusData[count] = new StatusData("Messaging System", status, text);
    count++;

    // --------------------------------------
    // Locking
    // --------------------------------------

    // Red if no LogicalLocking has been created yet
    int status1 = StatusData.STATUS_NONE;

    // Red until lockLogical has been called successfully at least once.
    if ( logicalLocking == null) {
      status1 = StatusData.STATUS_RED;
      text = "not available (see JPR trace)";
    }
    else {
      String owner = null;
      try {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch (Exception e) {
        logStackTrace(e, _methodName);
      }
      try {
        status1 = StatusData.STATUS_GREEN;
        text = "Namespace = " + JPR_LOCKING_NAMESPACE;
        if (owner != null) {
          text += "\nOwner = " + owner;
        }
      }
      catch (Exception e) {
        status1 = StatusData.STATUS_YELLOW;
        text = "Exception: " + e.getMessage() + " (see JPR trace)";
        logStackTrace(e, _methodName);
      }
    }
    statusData[count] = new StatusData("Logical locking", status1, text);
    count++;

    // --------------------------------------
    // Properties
    // --------------------------------------

    // The file found at the last property read is used, so its recorded modification time stays.
    File file = (jpfPropertiesFile != null) ? jpfPropertiesFile : getJPFPropertiesFile();
    text = (file == null) ? "none" : file.getPath();
    if (file != null) {
      // Reads the file by its full path, so the file shown is the one that is read.
      Properties props = loadPropertiesFromFile(file.getPath());
      if (props != null) {
        text += " with " + props.size() + " entries";
        if (props.size()>0) {
          java.util.Set entrySet = props.entrySet();
          java.util.Iterator iter = entrySet.iterator();
          // We do not sort for performance reasons
          while (iter.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
            text += "\n" + (String)entry.getKey() + " = " + (String)entry.getValue();
          }
        }
      }
    }
    statusData[count] = new StatusData("Properties", StatusData.STATUS_NONE, text);
    count++;

    // --------------------------------------
    // Registry
    // --------------------------------------

    file = getRegistryFile();
    text = (file == null) ? "none" : file.getPath();
    if (file != null) {
      Properties props = getRegistry();
      //Only registry, not sub services
      if (props != null) {
        text += " with " + props.size() + " entries";
        if (props.size()>0) {
          // Display this as URL to click on UI
          String hostAndPort = XmlLandscapeAccess.getOwnHostAndPort();
          if (hostAndPort != null && hostAndPort.length()>0) {
            // The link is shown only when the registry has entries and the own host and port are
            // known.
            text += "\n<a href=\"/ProxyServer/listAll\" target=\"_new\">Click here to list the contents";
          }
        }
      }
    }
    statusData[count] = new StatusData("Registry", StatusData.STATUS_NONE, text);
    count++;

    // --------------------------------------
    // Cache
    // --------------------------------------

    file = getCacheFile();
    text = (file == null) ? "none" : file.getPath();
    if (file != null) {
      Properties props = getCache();
      // Only cache, not sub services
      if (props != null) {
        text += " with " + props.size() + " entries";
        if (props.size()>0) {
          java.util.Set entrySet = props.entrySet();
          java.util.Iterator iter = entrySet.iterator();
          // We do not sort for performance reasons
          while (iter.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
            text += "\n" + (String)entry.getKey() + " = " + (String)entry.getValue();
          }
        }
      }
    }
    statusData[count] = new StatusData("Cache", StatusData.STATUS_NONE, text);
    count++;

    // --------------------------------------
    // Engine itself
    // --------------------------------------

    text = JPR_VERSION_SP + " from " + JPR_SOURCE_TIME + "\n" + JPR_SOURCE_INFO;
    statusData[count] = new StatusData("Version", StatusData.STATUS_NONE, text);
    count++;

    // Array with objects
    return statusData;

  } //getStatusData


  /**
   * Consults only properties that are already loaded and never triggers a load. A system property
   * for the flag is therefore not taken into account here. Returns null when the flag is off or
   * not yet known.
   */
  public static IMonitor getRequestMonitor(String userName, String reqName)
  {
    // Lookup in properties only when reloaded
    if ( (withJARMFlag == null) || isPropertiesModified() )
    {
      // Lookup in already loaded properties only
      if ( properties != null )
      { String withJARM = properties.getProperty(JPR_WITH_JARM_FLAG_KEY, JPR_WITH_JARM_FLAG);
        if ( withJARM != null )
        {
          withJARMFlag = Boolean.valueOf(withJARM);
        }
      }
    }
    if ( (withJARMFlag != null) && withJARMFlag )
    {
        return TaskMonitor.getRequestMonitor(userName, reqName);
    }
    return null;
  }
}
