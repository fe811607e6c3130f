/*
 * Resolves and caches the proxy runtime's configuration. It merges two exchange-profile sections
 * with a local properties file, and JVM system properties override all of them. It also keeps a
 * persistent cache, a registry and an acknowledgement table as properties files, either in an xi
 * directory under sys.global.dir or, failing that, in the working directory. Every file access
 * that takes a lock brackets it with lockLogical and unlockLogical, which get a locking service
 * through JNDI on first use and carry on unlocked when the service reports no owner. Values
 * derived from the configuration sit in static fields and are recomputed once the properties
 * file's modification time moves past the time recorded when the file was last located.
 * getStatusData gathers messaging, locking, file and version facts into rows for display.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.adapter.xi.ms.ISAccess;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.SimpleEnigma;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.PropertiesConfigurator;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Holds only static state and methods, so all callers in one class loader share one configuration,
 * one locking handle and one set of resolved file paths.
 */
final public class XmlSystemAccess 
{
  // Request/response filenames read from the properties file
  public static String requestFilename = null;
  /**
   * This field and requestFilename are assigned only in loadProperties, when the properties file
   * yields at least one entry. A missing key sets them to null, while an empty file leaves their
   * previous values in place.
   */
  public static String responseFilename = null;

  // System properties
  final static String fileSeparator = System.getProperty("file.separator");
  final static String pathSeparator = System.getProperty("path.separator");
  final static String workDirectory = System.getProperty("user.dir");
  final static String homeDirectory = System.getProperty("user.home");
  final static String javaClassPath = System.getProperty("java.class.path");
  /**
   * sys.global.dir decides the XI directory in the static initializer at the end of the class;
   * when it is unset or names a missing path, files fall back to workDirectory.
   */
  final static String sysGlobalDir  = System.getProperty("sys.global.dir");
     
  /**
   * Set once by the static initializer to sys.global.dir plus xi. It stays null when that base is
   * missing or the subdirectory cannot be made, and null sends every lookup and creation to
   * workDirectory instead.
   */
  static String xiDirectory = null; // top directory for XI configuration files
    
  // Resource keys, values, namespace, version
  private final static String JPR_KEY = "JPR";
  private final static String JPR_NAME = "SAP XI Java Proxy Runtime";
  private final static String JPR_NAMESPACE = "http://sap.com/xi/XI/System";
  private final static String JPR_VERSION = "3.0";
  private final static String JPR_VERSION_SP = "3.0.12";
  private final static String JPR_SOURCE_INFO = "$Id: //tc/xi/NW04S_19_REL/src/_proxy/java/com/sap/aii/proxy/xiruntime/core/XmlSystemAccess.java#1 $";
  private final static String JPR_SOURCE_TIME = "$DateTime: 2009/03/11 11:01:19 $";

  // Property keys, defaults, error messages
  private final static String JPR_ENIGMA_PWD   = "<cache-encryption-password>";  // for cache props
  private final static String JPR_LOCKING_NAMESPACE  = "JPR";
  private final static String JPR_LOCKING_DESCRIPTION= "SAP XI Java Proxy Runtime";
  /**
   * Wait limit handed to every lock call: 600000 ms, which is ten minutes.
   */
  private final static int JPR_LOCK_TIMEOUT_IN_MSEC = 600000;  
  
  private final static String JPR_TECHNICAL_ID_FILENAME= "technicalID.properties";
  private final static String JPR_TECHNICAL_ID_KEY     = "SAPTechnicalSystemIdentification";
  private final static String JPR_TECHNICAL_SYSTEM_ID_KEY = "com.sap.aii.proxy.xiruntime.technicalSystemId";
  private final static String JPR_HOSTNAME_KEY         = "com.sap.aii.proxy.xiruntime.hostname";
  private final static String JPR_CONNECTION_NAME_KEY  = "com.sap.aii.proxy.xiruntime.connection.name";
  private final static String JPR_CONNECTION_NAME      = JPR_KEY;
  private final static String JPR_CONNECTION_TIMEOUT_KEY= "com.sap.aii.proxy.xiruntime.connection.timeoutInMSec";
  /**
   * Fallback used by getMessagingTimeout when the timeout property is absent or zero; 5000000 ms
   * is roughly 83 minutes.
   */
  private final static long   JPR_CONNECTION_TIMEOUT   = 5000000;
  private final static String JPR_SERVER_DEFAULT_HOST  = "localhost";
  private final static String JPR_SERVER_PORT          = "1080";
  private final static String JPR_SERVICE_NAME         = "/sap/xi/engine?type=entry";
  private final static String JPR_SERVER_URL_KEY       = "com.sap.aii.proxy.xiruntime.serverURL";
  private final static String JPR_SERVER_URL           = "http://" + JPR_SERVER_DEFAULT_HOST + ":" + JPR_SERVER_PORT + JPR_SERVICE_NAME;
  private final static String JPR_PROP_FILENAME_KEY    = "com.sap.aii.proxy.xiruntime.propertiesFilename";
  /**
   * getJPFPropertiesFile reads this key from JVM system properties only, since the file it names
   * is the one being located.
   */
  private final static String JPR_PROP_FILENAME        = "jpf.properties";
  private final static String JPR_CACHE_FILENAME_KEY   = "com.sap.aii.proxy.xiruntime.cacheFilename";
  private final static String JPR_CACHE_FILENAME       = "jpf.cache";
  private final static String JPR_REGISTRY_FILENAME_KEY="com.sap.aii.proxy.xiruntime.registryFilename";
  private final static String JPR_REGISTRY_FILENAME    = "jpf.registry";
  private final static String JPR_ACK_TABLE_FILENAME_KEY ="com.sap.aii.proxy.xiruntime.ackTableFilename";
  private final static String JPR_ACK_TABLE_FILENAME    = "jpf.ackTable";
  private final static String JPR_LOG_PROPS_FILENAME_KEY ="com.sap.aii.proxy.xiruntime.loggingPropertiesFilename";
  private final static String JPR_LOG_PROPS_FILENAME     = "logging.properties";
  private final static String JPR_REQUEST_FILENAME_KEY ="com.sap.aii.proxy.xiruntime.requestFilename";
  private final static String JPR_REQUEST_FILENAME    = "jpf_request.txt";
  private final static String JPR_RESPONSE_FILENAME_KEY ="com.sap.aii.proxy.xiruntime.responseFilename";
  private final static String JPR_RESPONSE_FILENAME    = "jpf_response.txt";
  private final static String JPR_WITH_JARM_FLAG_KEY   = "com.sap.aii.proxy.xiruntime.withJARM";
  private final static String JPR_WITH_JARM_FLAG       = "false";
  private final static String JPR_MAX_ACK_TABLE_SIZE_KEY = "com.sap.aii.proxy.xiruntime.maxAckTableSize";
  private final static String JPR_MAX_ACK_TABLE_SIZE   = "10000";
  private final static String JPR_MAX_ACK_LIFETIME_KEY = "com.sap.aii.proxy.xiruntime.maxAckLifetime";
  /**
   * Ack entries older than this many hours are dropped by cleanAckTable, but only once the table
   * exceeds the size limit above.
   */
  private final static String JPR_MAX_ACK_LIFETIME     = "24"; // in hours

  /**
   * Separates a registered ack value from the hour stamp that registerAck appends, as in
   * abc@277777. Readers split at the last occurrence, so a value may itself contain '@'.
   */
  private final static char JPR_TIMESTAMP_SEPARATOR    = '@';

  // Exchange Profile section names
  private final static String EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM      = "ApplicationSystem";
  /**
   * loadProperties reads the ApplicationSystem section first and lets this framework section
   * override it key by key.
   */
  private final static String EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK     = "ApplicationSystem.JavaProxyFramework";
  private final static String EXCHANGE_PROFILE_SECTION_NAME_LOGGING                 = "Logging";
  
  // Default logging values
  public final static String JPR_LOGGING_CATEGORY_NAME  = "/Applications/ExchangeInfrastructure";
  /**
   * Category messages are composed as prolog, message, an optional hint and an epilog; Location
   * trace messages carry only the bare message.
   */
  public final static String JPR_LOGGING_PROLOG         = "SAP XI Java Proxy Runtime: ";
  public final static String JPR_LOGGING_HINT_APP       = " Please check deployed application sap.com/com.sap.xi.proxyserver.";
  public final static String JPR_LOGGING_HINT_MS        = " Please check J2EE service Adapter Framework Messaging and its trace in log destination service_com.sap.aii.af.ms_MStrc.";
  public final static String JPR_LOGGING_HINT_LOCK      = " Please check J2EE service Locking Adapter and its trace in log destination service_applocking_trc.";
  public final static String JPR_LOGGING_EPILOG_LIB     = " See also trace file in log destination library_com.sap.aii.proxy.xiruntime_JPRTrace.";
  public final static String JPR_LOGGING_EPILOG_APP     = " See also trace file in log destination application_sap.com/com.sap.xi.proxyserver_ProxyServerTrace.";

  // Loggers used by most methods
  private final static Location loc = 
    Location.getLocation(XmlSystemAccess.class.getName());
  /**
   * cat receives operator-facing errors under the exchange infrastructure category, while loc
   * receives detailed trace. Both are checked with beLogged before any message text is built.
   */
  private final static Category cat = 
    Category.getCategory(Category.getRoot(), JPR_LOGGING_CATEGORY_NAME);
   
  // Names for JARM monitoring
  private final static String cmpName = "JPRSys";
  /**
   * Yields the request name XI:JPRSys, which getStatusData passes to getRequestMonitor for the
   * JARM row.
   */
  private final static String reqName = "XI:" + cmpName;
  private final static String userName = JPR_KEY;
  
  // Cache file
  private static String cacheFilename = JPR_CACHE_FILENAME;
  /**
   * Resolved lazily by getCacheFile and reset to null by clearProperties, so a changed cache
   * filename property takes effect on the next access. cacheFilename holds the name used for
   * locking and log text.
   */
  private static File   cacheFile     = null;

  // Registry file
  private static String registryFilename = JPR_REGISTRY_FILENAME;
  private static File   registryFile     = null;
  /**
   * lastModified of the registry file as of the most recent getRegistryFile call;
   * isRegistryModified compares against it.
   */
  private static long   registryFileLastModified = 0;
  
  // Table file
  private static String tableFilename = JPR_ACK_TABLE_FILENAME;
  private static File   tableFile     = null;
  private static long   tableFileLastModified = 0;

  // Properties file
  private static File jpfPropertiesFile = null;
  /**
   * Set together with jpfPropertiesFile by getJPFPropertiesFile. isPropertiesModified reports true
   * once the file's time moves past this value, and that answer triggers the reloads throughout
   * the class.
   */
  private static long propertiesFileLastModified = 0;
  /**
   * Merged configuration from the profile sections and the properties file. It is null until the
   * first getProperties call and is replaced wholesale on each reload.
   */
  private static Properties properties = null;
  
  private static boolean loggingInitialized = false;
  
  /**
   * Three states: null means not yet read, so getRequestMonitor looks the flag up from the loaded
   * properties; TRUE or FALSE is reused until the properties file changes.
   */
  private static Boolean withJARMFlag    = null;

  private static Object lock = new Object();
  /**
   * Created on first use by encrypt or decrypt; the one instance serves both directions.
   */
  private static SimpleEnigma simpleEnigma = null;
  /**
   * Obtained once through JNDI in lockLogical. It stays null if that lookup fails, and
   * unlockLogical and getStatusData treat null as locking unavailable.
   */
  private static LogicalLocking logicalLocking = null;
  /**
   * Set only by setJ2EE. It switches initLogging to engine-configured logging instead of a local
   * logging properties file.
   */
  private static boolean isJ2EE = false;

  // Cached configuration data
  private static String technicalSystemId = null;
  private static String messagingConnectionName = null;
  private static String maxAckTableSizeString = null;
  private static String maxAckLifetimeString = null;
  /**
   * 0 marks the value as unresolved; after a successful getMessagingTimeout call it holds a
   * non-zero value.
   */
  private static long   messagingTimeoutInMSec = 0;


  /**
   * Drops values derived from the previous configuration so their getters recompute them;
   * getProperties calls it right after a reload. Registry and table file paths are not touched
   * here. The ack size and lifetime strings refresh themselves in cleanAckTable.
   */
  private final static synchronized void clearProperties()
  {
    technicalSystemId = null;
    messagingConnectionName = null;
    messagingTimeoutInMSec = 0;
    cacheFile = null;
    // Make sure flag is recalculated
    withJARMFlag = null;
  }

  /**
   * This method and getFileInWorkDirectory only probe: they return a File when it already exists
   * and null otherwise, creating nothing.
   */
  protected final static File getFileInXIDirectory(String filename)
  {
    String fullName = xiDirectory + fileSeparator + filename;
    File file = new File(fullName);
    if ( !file.exists() ) file = null;
    return file;
  }

  private final static File getFileInWorkDirectory(String filename)
  {
    String fullName = workDirectory + fileSeparator + filename;
    File file = new File(fullName);
    if ( !file.exists() ) file = null;
    return file;
  }

  /**
   * Creates the file in the XI directory and reports a null result as an error to both trace and
   * category, whereas createFileInWorkDirectory only writes a trace warning.
   */
  private final static File createFileInXIDirectory(String filename)
  {
    final String _methodName = "createFileInXIDirectory(...)";
    // createFile returns null only for a null or empty name, so that is the only case the check
    // below reports.
    File file = createFile(xiDirectory, filename);
    if ( file == null )
    {
      String msg = "Could not create file " + filename + " in XI directory " + xiDirectory;
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, msg);
      }
      if ( cat.beLogged(Severity.ERROR) )
      {
        String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_EPILOG_LIB;
        cat.logT(Severity.ERROR, loc, _methodName, cmsg);
      }
    }
    return file;
  }

  private final static File createFileInWorkDirectory(String filename)
  {
    final String _methodName = "createFileInWorkDirectory(...)";
    File file = createFile(workDirectory, filename);
    if ( file == null )
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, 
          "Could not create file {0} in work directory", new Object[] {filename});
      }
    }
    return file;
  }

  /**
   * Leaves a short text file named oldName_was_moved.txt in dir, stating that the file was
   * relocated to newPath. It is called after a successful rename into the XI directory. Example:
   * moving jpf.cache out of the work directory leaves jpf.cache_was_moved.txt there.
   */
  private final static File createNotificationFile(String dir, String oldName, String newPath)
  {
    final String _methodName = "createNotificationFile(...)";
    String filename = oldName + "_was_moved.txt";
    File file = createFile(dir, filename);
    if ( file == null )
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, 
          "Could not create notification file {0} in {1}", new Object[] {filename, dir});
      }      
    }
    else
    {
      if ( loc.beLogged(Severity.INFO) )
      {
        loc.logT(Severity.INFO, _methodName, 
          "Created file {0}", new Object[] {file.getPath()});
      }      
      // The exclusive lock is on the notification file's own name. That name differs from the lock
      // on the moved file, which the callers still hold at this point.
      if ( lockLogical(filename, true) )
      {
        try
        {
          FileWriter fw = new FileWriter(file);
          fw.write( "File " + oldName + " was moved to " + newPath + " by Java Proxy Runtime.\r\n");
          fw.write( "Please use file at new location.\r\n");
          fw.write( "This file can be deleted.\r\n");
          fw.close();
        }
        catch(IOException e)
        {
          if ( loc.beLogged(Severity.WARNING) )
          {
            loc.logT(Severity.WARNING, _methodName, 
              "IOException writing to notification file {0}: {1}", 
              new Object[] {file.getPath(), e.getMessage()});
          }      
        }
        unlockLogical(filename, true);
      }
    }
    return file;
  }

  /**
   * Makes an empty file at pathName plus fileName while holding an exclusive lock on the bare file
   * name. The returned File is non-null for any non-empty name: when the file was just created,
   * when it already existed, when creation threw, and when the lock was refused. Only a null or
   * empty name yields null.
   */
  private final static File createFile(String pathName, String fileName)
  {
    final String _methodName = "createFile(...)";
    if ( (fileName == null) || (fileName.length() == 0) )
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, "No file name");
      }      
      return null;
    }
    String fullName = pathName + fileSeparator + fileName;
    File file = new File(fullName);
    if ( lockLogical(fileName, true) )
    {
      try
      {
        // createNewFile returns false for an existing file, so a file already in place is never
        // truncated.
        if ( file.createNewFile() )
        {
          if ( loc.beLogged(Severity.INFO) )
          {
            loc.logT(Severity.INFO, _methodName, "File {0} created", new Object[] {fullName});
          }
        }
        else
        {
          if ( loc.beLogged(Severity.INFO) )
          {
            loc.logT(Severity.INFO, _methodName, "File {0} already exists", new Object[] {fullName});
          }
        }
      }
      catch(IOException e)
      {
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, 
            "Error creating file {0}. Exception: ", new Object[] {fullName, e.getMessage()});
        }
      }
      unlockLogical(fileName, true);
    }
    return file;
  }

  public static String getJPRKey()
  {
    return JPR_KEY;
  }

  public static String getJPRName()
  {
    return JPR_NAME;
  }

  public static String getJPRNamespace()
  {
    return JPR_NAMESPACE;
  }

  static String getVersion()
  {
    return JPR_VERSION;
  }

  public static String getVersionSP()
  {
    return JPR_VERSION_SP;
  }
  
  /**
   * Returns at once while loggingInitialized is set and the properties file is unmodified. Inside
   * the J2EE engine it writes only a banner, because categories and locations are configured
   * there. Standalone, it applies a logging properties file located like any other configuration
   * file. It returns true on every path.
   */
  final public static boolean initLogging()
  {
    final String _methodName = "initLogging()";

    if ( loggingInitialized && !isPropertiesModified() )
    {
      return true;
    }
    
    // Check if logging can be done
    if ( isJ2EE() )
    {
      // Log into categories/locations configured in J2EE Engine
      if ( cat.beLogged(Severity.INFO) )
      {
        String msg = JPR_NAME + " " + JPR_VERSION_SP + " " + JPR_SOURCE_TIME;
        cat.logT(Severity.INFO, loc, _methodName, msg);
      }
      if ( loc.beLogged(Severity.INFO) )
      {
        loc.logT(Severity.INFO, _methodName, JPR_NAME + " " + JPR_VERSION_SP);
        loc.logT(Severity.INFO, _methodName, "Source info {0} {1}", 
        new Object[] {JPR_SOURCE_INFO, JPR_SOURCE_TIME}  );
        loc.logT(Severity.INFO, _methodName, "Initialized logging on J2EE Engine", null);
      }
      loggingInitialized = true;
      return true;
    } 

    // No J2EE: Initialize logging, load properties if applicable (only once)
    boolean newFile = false; // no creation of log properties file in local env
    File loggingPropFile = null;
    // Set before configuring, so a missing logging file still counts as initialized and is not
    // looked for again until the properties file changes.
    loggingInitialized = true;

    // Get logging properties file and initialize if exists
    String loggingPropFilename = getProperty(JPR_LOG_PROPS_FILENAME_KEY, JPR_LOG_PROPS_FILENAME);
    loggingPropFile = getPropertyFile(loggingPropFilename);
    if ( (loggingPropFile != null) && loggingPropFile.exists() )
    {
      // Make sure directories exist before accessing LogManager
      checkLoggingDirectories(loggingPropFile);
      PropertiesConfigurator propertiesConfigurator = new PropertiesConfigurator(loggingPropFile);
      propertiesConfigurator.configure();
      propertiesConfigurator.setPeriodicity(1);
      if ( loc.beLogged(Severity.INFO) )
      {
        loc.logT(Severity.INFO, _methodName, JPR_NAME);
        loc.logT(Severity.INFO, _methodName, "Source info {0} {1}", 
        new Object[] {JPR_SOURCE_INFO, JPR_SOURCE_TIME}  );
        loc.logT(Severity.INFO, _methodName, "Initialized logging, properties loaded from file {0}", 
        new Object[] {loggingPropFile.getPath()});
        if ( newFile )
        {
          loc.logT(Severity.INFO, _methodName, "Fresh properties file created");
        }
      }
    }
      
    return loggingInitialized;
  }
 
  /**
   * Renders the full stack trace into one string and logs it as a single ERROR trace entry under
   * the caller's method name. Nothing is logged when ERROR is disabled for loc.
   */
  public final static void logStackTrace(Exception e, String methodName) 
  {
    StringWriter sw = new StringWriter();
    e.printStackTrace(new PrintWriter(sw));
    if ( loc.beLogged(Severity.ERROR) )
    {
      loc.logT(Severity.ERROR, methodName, sw.toString());
    }
  }
  
  /**
   * Reads the logging properties file separately from the configurator. For every key that starts
   * with log and contains .pattern, it treats the value as a file path and creates any missing
   * parent directories. Example: log1.pattern=./logs/jpr.trc makes ./logs. A bare name such as
   * jpr.trc has no parent and needs nothing, and read errors are swallowed so logging setup goes
   * on.
   */
  private static void checkLoggingDirectories(File loggingPropFile)
  {
    if ( loggingPropFile == null )
    {
      return;
    }
    try
    {
      Properties properties = new Properties();
      properties.load(new FileInputStream(loggingPropFile));
      Enumeration enumeration = properties.keys();
      while ( enumeration.hasMoreElements() )
      {
        String key = (String)enumeration.nextElement();
        if ( key.startsWith("log") && (key.indexOf(".pattern") > 0) )
        {
          String filename = properties.getProperty(key);
          File file = new File(filename);
          File parent = file.getParentFile();
          if ( (parent != null) && !parent.exists() )
          {
            parent.mkdirs();
          }
        }
      }
    }
    catch(IOException e)
    {
      // Ignored
    }
    return;
  }
  
  /**
   * Reads one key from the cache file, which is loaded afresh on each call without a lock. With
   * decrypt set, the stored Base64 text is turned back into plain text. Returns null when the key
   * is null, no cache file is available or the key is absent, and each miss is logged as a
   * warning.
   */
  static String getCachedProperty(String key, boolean decrypt)
  {
    if ( key == null ) return null;

    final String _methodName = "getCachedProperty(...)";
    String property = null;
    
    Properties cache = getCache();
    if ( cache != null )
    {
      property = cache.getProperty(key);
      if ( property != null )
      {
        if ( loc.beLogged(Severity.INFO) )
        {
          loc.logT(Severity.INFO, _methodName, 
            "Property {0}={1} retrieved from persistent cache {2}", 
            new Object[] {key, property, cacheFilename});
        }
        if ( decrypt )
        {
          property = decrypt(property);
        }
      }
      else
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Property {0} not found in persistent cache {1}", 
            new Object[] {key, cacheFilename});
        }
      }
    }
    else
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, 
          "Persistent cache {0} not found", 
          new Object[] {cacheFilename});
      }
    }
    
    return property;
  }

  /**
   * A read-modify-write of the cache file under an exclusive lock: it loads the file, changes one
   * key and rewrites the whole file only if something changed. A null value removes the key. The
   * result is the previous value in plain form, or null when there was none, the key is null, the
   * cache is missing or the lock was refused; in the last case nothing is written.
   */
  static String cacheProperty(String key, String value, boolean encrypt)
  {
    if ( key == null ) return null;

    final String _methodName = "cacheProperty(...)";
    String oldValue = null;

    if ( lockLogical(cacheFilename, true) )
    {
      Properties cache = getCache();
      if ( cache != null )
      {
        boolean changed = false;
        if ( value == null )
        {
          oldValue = (String)cache.remove(key);
          changed = oldValue != null;
        }
        else
        {
          if ( encrypt )
          {
            value = encrypt(value);
          }
          oldValue = (String)cache.setProperty(key, value);
          // Example without encryption: changing key a from x to y rewrites the file, while
          // setting x again when it already holds x leaves the file alone.
          changed = (oldValue == null) || !oldValue.equals(value);
          if ( encrypt )
          {
            // Decrypted after the comparison, so the comparison used stored forms while the caller
            // gets plain text back.
            oldValue = decrypt(oldValue);
          }
        }
        if ( changed )
        {
          // setCache rewrites the whole file, and the info message is logged only if that write
          // succeeded.
          if ( setCache(cache) && loc.beLogged(Severity.INFO) )
          {
            if ( value == null )
            {
              loc.logT(Severity.INFO, _methodName, 
                "Property {0} removed from persistent cache {1}", 
                new Object[] {key, cacheFilename});
            }
            else
            {
              loc.logT(Severity.INFO, _methodName, 
                "Property {0}={1} stored in persistent cache {2}", 
                new Object[] {key, value, cacheFilename});
            }
          }
        }
      }
      else
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Persistent cache {0} not found", 
            new Object[] {cacheFilename});
        }
      }
      unlockLogical(cacheFilename, true);
    }

    return oldValue;
  }

  /**
   * Turns the string into bytes with the platform default charset, runs them through
   * SimpleEnigma.crypt and returns Base64 text that fits in a properties value. Null passes
   * through as null.
   */
  private final static String encrypt(String input)
  {
    if ( input == null ) return null;

    String result = input;

    if ( simpleEnigma == null )
    {
      simpleEnigma = new SimpleEnigma(JPR_ENIGMA_PWD);
    }
    byte[] in = input.getBytes();
    byte[] out = simpleEnigma.crypt(in);
    result = Binary.toBase64String(out);

    return result;
  }
  
  /**
   * Reverses encrypt: it decodes the Base64 text, applies the same crypt call and builds a String
   * with the default charset. When Binary raises UnsupportedEncodingException, the input is logged
   * and returned unchanged.
   */
  private final static String decrypt(String input)
  {
    if ( input == null ) return null;

    final String _methodName = "decrypt(...)";
    String result = input;

    if ( simpleEnigma == null )
    {
      simpleEnigma = new SimpleEnigma(JPR_ENIGMA_PWD);
    }
    try
    {
      byte[] in = (new Binary(input, "BASE64")).toByteArray();
      byte[] out = simpleEnigma.crypt(in);
      result = new String(out);
    }
    catch(UnsupportedEncodingException e)
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, 
          "Cannot decode {0} as Base64 string - not decrypted. Exception: {1}", 
          new Object[] {input, e.getMessage()});
      }
    }

    return result;
  }
  
  /**
   * Synchronized, so only one thread reloads at a time. A reload happens on the first call, or
   * when isPropertiesModified sees a newer properties file. It runs in this order: clearProfile,
   * then loadProperties, then both clearProperties calls. The local clearProperties resets the
   * values cached in this class so their getters recompute them from the new set.
   */
  static synchronized Properties getProperties()
  {
    if ( (properties == null) || isPropertiesModified() )
    {

      // Remove old profile properties after profile lookup
      XmlLandscapeAccess.clearProfile();

      // Load new properties from profile and files
      properties = loadProperties();

      // Clear cache for all properties depending on JPR or XML.L properties
      clearProperties();
      XmlLandscapeAccess.clearProperties();

    }
    return properties;
  }

  static String getProperty(String key)
  {
    return getProperty(key, null);
  }
  
  /**
   * Resolves a key in this order: JVM system property, then the merged configuration (reloaded if
   * the file changed), then defaultValue. A system property with the same key therefore hides a
   * file or profile entry. A null key returns null even when a default is given.
   */
  static String getProperty(String key, String defaultValue)
  {
    if ( key == null ) return null;
    
    // Try to look up in System properties
    final String _methodName = "getProperty(...)";
    String prop = null;
    prop = System.getProperty(key);
    if ( prop != null ) return prop;
    // Otherwise search in loaded properties
    properties = getProperties();
    if ( properties == null ) return defaultValue;
    if ( defaultValue == null )
    {
      return properties.getProperty(key);
    }
    return properties.getProperty(key, defaultValue);
  }

  /**
   * Builds the merged configuration in three layers, each overriding the one before: the
   * ApplicationSystem profile section, the JavaProxyFramework section, then the local properties
   * file. Missing layers are skipped, so the result is never null but may be empty. Through
   * getJPFPropertiesFile it also records the timestamp that isPropertiesModified compares against.
   */
  private final static Properties loadProperties()
  {
    final String _methodName = "loadProperties(...)";
    if ( loc.beLogged(Severity.DEBUG) )
    {
      loc.logT(Severity.DEBUG, _methodName, "Entering", null);
    }

    Properties props = null;

    // Load properties from exchange profile
    props = XmlLandscapeAccess.loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM);
    // An absent ApplicationSystem section still yields an empty Properties, so the later layers
    // can always be merged into it.
    if ( props == null )
    {
      props = new Properties();
    }
    // Overwrite with properties from framework
    Properties jpfProps = 
        XmlLandscapeAccess.loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK);
    if ( jpfProps != null )
    {
      props.putAll(jpfProps);
    }

    // If there is a properties file, load it overwriting previous ones
    String jpfPropsFilename = null;
    
    // Calculate filenames for request and response
    File jpfPropsFile = getJPFPropertiesFile();
    jpfPropsFilename = (jpfPropsFile == null) ? null : jpfPropsFile.getPath();
    jpfProps = loadPropertiesFromFile(jpfPropsFilename);
    // An empty or unreadable file adds nothing and leaves requestFilename and responseFilename as
    // they were.
    if ( (jpfProps != null) && !jpfProps.isEmpty() )
    {
      props.putAll(jpfProps);
      requestFilename = jpfProps.getProperty(JPR_REQUEST_FILENAME_KEY);
      responseFilename = jpfProps.getProperty(JPR_RESPONSE_FILENAME_KEY);
    }
    
    if ( loc.beLogged(Severity.DEBUG) )
    {
      String text = (props == null) ? "<null>" : "properties";
      loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    
    return props;
  }

  /**
   * Locates jpf.properties, or the name given in the system property, through getPropertyFile.
   * When none exists it creates an empty one in the XI directory or, without one, the work
   * directory. Every call refreshes propertiesFileLastModified, so a call here counts as having
   * seen the file's current state.
   */
  private final static File getJPFPropertiesFile()
  {
    String jpfPropertiesFilename = System.getProperty(JPR_PROP_FILENAME_KEY, JPR_PROP_FILENAME);

    jpfPropertiesFile = getPropertyFile(jpfPropertiesFilename);
    if ( jpfPropertiesFile == null )
    {
      if ( xiDirectory != null )
      {
        jpfPropertiesFile = createFileInXIDirectory(jpfPropertiesFilename);
      }
      else
      {
        jpfPropertiesFile = createFileInWorkDirectory(jpfPropertiesFilename);
      }
    }
    // Set to 0 when no file could be found or created; isPropertiesModified then returns false
    // because it has no file to compare.
    propertiesFileLastModified = (jpfPropertiesFile == null) ? 0 : jpfPropertiesFile.lastModified();

    return jpfPropertiesFile;
  }
  
  /**
   * Loads a properties file under a shared lock on the given name. Returns null when the lock is
   * refused, getPropertyFile finds no file, or reading fails; an existing empty file yields an
   * empty object. A name containing the separator is used as a path, so callers may pass a bare
   * name or a full path.
   */
  static Properties loadPropertiesFromFile(String filename)
  {
    final String _methodName = "loadPropertiesFromFile(...)";
    if ( loc.beLogged(Severity.DEBUG) )
    {
        loc.logT(Severity.DEBUG, _methodName, "Entering with filename {0}", new Object[] {filename});
    }
    
    Properties properties = null;
    
    // Lock the file
    if ( lockLogical(filename, false) )
    {

      // Try finding property file
      File propertyFile = getPropertyFile(filename);
      if ( propertyFile == null )
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Could not find property file {0}", 
            new Object[] {filename});
        }
      } // endif ( propertyFile == null )
      else
      {
        properties = new Properties();
        try
        {
          properties.load(new FileInputStream(propertyFile));
        }
        catch(IOException e)
        {
          if ( loc.beLogged(Severity.ERROR) )
          {
            loc.logT(Severity.ERROR, _methodName, 
              "Error reading property file {0}", 
              new Object[] {propertyFile.getPath()});
          }
          properties = null;
        }
      }
      
      // Unlock the file
      unlockLogical(filename, false);
    }

    if ( loc.beLogged(Severity.DEBUG) )
    {
        String text = (properties == null) ? "<null>" : "properties";
        loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    return properties;
  }

  /** Loads the file into the given properties and closes the file. */
  private static void load(Properties properties, File file) throws IOException
  {
    FileInputStream in = new FileInputStream(file);
    try
    {
      properties.load(in);
    }
    finally
    {
      in.close();
    }
  }

  /**
   * Resolves a configuration file name. A name containing the file separator is taken as a path as
   * given. A bare name is searched in the XI directory, then in the work directory. A hit in the
   * work directory is moved into the XI directory under an exclusive lock, leaving a notification
   * file behind. Returns null for a null or empty name or when nothing exists, and never creates
   * the file itself.
   */
  private final static File getPropertyFile(String filename)
  {
    final String _methodName = "getPropertyFile(...)";
    File propertyFile = null;

    if ( loc.beLogged(Severity.DEBUG) )
    {
        loc.logT(Severity.DEBUG, _methodName, "Entering with filename {0}", 
          new Object[] { filename });
    }

    if ( (filename != null) && (filename.length() > 0) )
    {
  
      // For simplification, filename w/o '/' is first looked for in XI directory 
      // and if that fails, in current work directory
      if ( filename.indexOf(fileSeparator) >= 0 )
      {
        propertyFile = new File(filename);
        if ( !propertyFile.exists() )
        {
          propertyFile = null;
        }
      }
      else
      {
        propertyFile = getFileInXIDirectory(filename);
        if ( propertyFile == null )
        {
          propertyFile = getFileInWorkDirectory(filename);
          if ( (propertyFile != null) && (xiDirectory != null) )
          {
            String fullName = xiDirectory + fileSeparator + filename;
            if ( lockLogical(filename, true) )
            {
              File newFile = new File(fullName);
              // When renameTo returns false, the work-directory file keeps being used and no
              // notification file is written.
              if ( propertyFile.renameTo(newFile) )
              {
                propertyFile = newFile;
                createNotificationFile(workDirectory, filename, fullName);
              }
              unlockLogical(filename, true);
            }
          }
        }
      }
      
    } // endif filename != null
    
    if ( loc.beLogged(Severity.DEBUG) )
    {
        String text = (propertyFile == null) ? "<null>" : propertyFile.getPath();
        loc.logT(Severity.DEBUG, _methodName, "Exiting with {0}", new Object[] {text});
    }
    
    return propertyFile;
  }
  
  /**
   * Cached until the properties file changes. A configured name is used as given, even an empty
   * one, since only null falls back to the default JPR.
   */
  final static String getMessagingConnectionName()
  {
    if ( (messagingConnectionName != null) && !isPropertiesModified() ) return messagingConnectionName;
    final String _methodName = "getMessagingConnectionName()";
    messagingConnectionName = getProperty(JPR_CONNECTION_NAME_KEY);
    if ( messagingConnectionName != null )
    {
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Messaging connection name {0} found in properties", new Object[] {messagingConnectionName});
      }
    }
    else
    {
      // Otherwise, take JPR as default 
      messagingConnectionName = JPR_CONNECTION_NAME;
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Using default messaging connection name {0}", new Object[] {messagingConnectionName});
      }
    }
    return messagingConnectionName;
  }

  /**
   * Follows the same caching pattern, with 0 as the unset marker. A missing property or the value
   * 0 gives the default 5000000. A non-numeric value makes Long.parseLong throw
   * NumberFormatException to the caller. Example: a setting of 30000 is returned without another
   * lookup until the file changes.
   */
  final static long getMessagingTimeout()
  {
    if ( (messagingTimeoutInMSec != 0) && !isPropertiesModified() ) return messagingTimeoutInMSec;
    final String _methodName = "getMessagingTimeout()";
    String timeout = getProperty(JPR_CONNECTION_TIMEOUT_KEY);
    messagingTimeoutInMSec = (timeout == null) ? 0 : Long.parseLong(timeout);
    if ( messagingTimeoutInMSec != 0 )
    {
      if ( loc.beLogged(Severity.INFO) )
      {
        loc.logT(Severity.INFO, _methodName, 
          "Messaging connection timeout {0} found in properties", 
          new Object[] {Long.toString(messagingTimeoutInMSec)});
      }
    }
    else
    {
      // Otherwise, take default 
      messagingTimeoutInMSec = JPR_CONNECTION_TIMEOUT;
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Using default messaging connection timeout {0}", 
          new Object[] {Long.toString(messagingTimeoutInMSec)});
      }
    }
    return messagingTimeoutInMSec;
  }

  /**
   * Cached until the properties file changes. When both the technical id and hostname properties
   * are non-empty, it returns id.SystemHome.host; for example, ABC and host01 give
   * ABC.SystemHome.host01. Otherwise it reads JPR_TECHNICAL_ID_KEY from technicalID.properties.
   */
  static String getTechnicalSystemId()
  {

    if ( (technicalSystemId != null) && !isPropertiesModified() ) return technicalSystemId;

    final String _methodName = "getTechnicalSystemId()";
    String filename = null;
    String technicalId = getProperty(JPR_TECHNICAL_SYSTEM_ID_KEY);
    String hostname = getProperty(JPR_HOSTNAME_KEY);
    // Empty strings count as missing. If either part is missing, the file route is used even when
    // the other part is set.
    if ( (technicalId == null) || (technicalId.length() <= 0) || 
         (hostname == null) || (hostname.length() <= 0) )
    {
      filename = JPR_TECHNICAL_ID_FILENAME;
      Properties props = loadPropertiesFromFile(filename);
      // Returns before assigning, so nothing is cached and the file is tried again on the next
      // call.
      if ( props == null ) return null;
      technicalSystemId = props.getProperty(JPR_TECHNICAL_ID_KEY);
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Technical System Id {0} retrieved from file {1}", 
          new Object[] {technicalSystemId, filename});
      }
    }
    else
    {
      StringBuffer buffer = new StringBuffer();
      buffer.append(technicalId);
      buffer.append(".SystemHome.");
      buffer.append(hostname);
      technicalSystemId = new String(buffer);
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Technical System Id {0} retrieved from properties", 
          new Object[] {technicalSystemId});
      }
    }
    return technicalSystemId;
  }

  /**
   * Returns the value registered for key with its hour suffix removed, reading the table file
   * under a shared lock. Example: a stored msg-42@277777 returns msg-42. Returns null for a null
   * key, a missing entry or a missing table. If the shared lock is refused the table comes back
   * empty, so that case also reads as not found.
   */
  public static String lookupAck(String key)
  {
    if ( key == null ) return null;

    final String _methodName = "lookupAck(...)";
    String value = null;

    Properties table = getAckTable(true);
    if ( table != null )
    {
      value = table.getProperty(key);
      if ( value != null )
      {
        // Remove embedded timestamp at end of value
        int index = value.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
        if ( index >= 0 )
        {
          value = value.substring(0, index);
        }
        if ( loc.beLogged(Severity.DEBUG) )
        {
          loc.logT(Severity.DEBUG, _methodName, 
            "Entry {0}={1} retrieved from table {2}", 
            new Object[] {key, value, tableFilename});
        }
      }
      else
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Entry {0} not found in table {1}", 
            new Object[] {key, tableFilename});
        }
      }
    }
    else
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, 
          "Table {0} not found", 
          new Object[] {tableFilename});
      }
    }

    return value;
  }
  
  /**
   * Stores key=value@currentHour under an exclusive lock, after cleanAckTable prunes stale entries
   * if the table is over its size limit. The table is read with getAckTable(false) because this
   * method already holds the exclusive lock. success is set as soon as the table is loaded, and
   * the setAckTable result only controls the debug message. It is false for a null key or value, a
   * missing table or a refused lock.
   */
  public static boolean registerAck(String key, String value)
  {
    if ( key == null ) return false;

    // Value cannot be null here
    final String _methodName = "registerAck(...)";
    if ( value == null )
    {
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, "No value given for key {0}", 
          new Object[] {key});
      }
      return false;
    }

    boolean success = false;
    // The single exclusive lock covers the read, prune, modify and rewrite, so two registrations
    // cannot overwrite each other's changes to the file.
    if ( lockLogical(tableFilename, true) )
    {

      Properties table = getAckTable(false);
      if ( table != null )
      {
        // Keep some consistency in table by removing too old unconfirmed entries before storing a new one
        cleanAckTable(table);

        // Append timestamp in hours as "@xyz" to value
        String newValue = value + JPR_TIMESTAMP_SEPARATOR;
        // Example: at 1,000,000,000,000 ms since the epoch the hour stamp is 277777, so value abc
        // is stored as abc@277777.
        newValue = newValue + getTimestampOfValue(null);
        String oldValue = (String)table.setProperty(key, newValue);
        // Registering the same value again within the same hour yields an identical string and
        // leaves the file untouched.
        boolean changed = (oldValue == null) || !oldValue.equals(newValue);
        if ( changed )
        {
          if ( setAckTable(table) && loc.beLogged(Severity.DEBUG) )
          {
            loc.logT(Severity.DEBUG, _methodName, 
              "Entry {0}={1} stored in table {2}", 
              new Object[] {key, newValue, tableFilename});
          }
        }
        success = true;
      }
      else
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Table {0} not found", 
            new Object[] {tableFilename});
        }
      }

      unlockLogical(tableFilename, true);
    }
    
    return success;
  }

  /**
   * Removes an entry under an exclusive lock. With a null value the key is removed whatever it
   * holds. Otherwise it is removed only when the stored value, minus its hour suffix, equals
   * value. Example: a stored abc@277777 is removed for value abc but kept for value abd. Returns
   * true whenever the table could be loaded, including when nothing matched.
   */
  public static boolean unregisterAck(String key, String value)
  {
    if ( key == null ) return false;

    final String _methodName = "unregisterAck(...)";
    boolean success = false;

    if ( lockLogical(tableFilename, true) )
    {

      Properties table = getAckTable(false);
      if ( table != null )
      {
        String oldValue = null;
        boolean changed = false;
        if ( value == null )
        {
          // Unconditionally remove entry from table
          oldValue = (String)table.remove(key);
          changed = oldValue != null;
        }
        else
        {
          // Only remove entry if value matches value registered earlier
          oldValue = (String)table.getProperty(key);
          if ( oldValue != null )
          {
            // Remove embedded timestamp at end of value
            int index = oldValue.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
            if ( index >= 0 )
            {
              oldValue = oldValue.substring(0, index);
            }
            if ( oldValue.equals(value) )
            {
              table.remove(key);
              changed = true;
            }
          }
          else
          {
            if ( loc.beLogged(Severity.WARNING) )
            {
              loc.logT(Severity.WARNING, _methodName, 
                "Entry {0}={1} not found in table {2}", 
                new Object[] {key, value, tableFilename});
            }
          }
        }
        if ( changed )
        {
          if ( setAckTable(table) && loc.beLogged(Severity.DEBUG) )
          {
            String msgPar = (value == null) ? key : key + "=" + value;
            loc.logT(Severity.DEBUG, _methodName, 
              "Entry {0} removed from table {1}", 
              new Object[] {msgPar, tableFilename});
          }
        }
        success = true;
      }
      else
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Table {0} not found", 
            new Object[] {tableFilename});
        }
      }

      unlockLogical(tableFilename, true);
    }
    
    return success;
  }
  
  /**
   * Prunes by age, and only when the table holds more entries than the configured maximum (default
   * 10000). Entries whose hour stamp is below the current hour minus the lifetime (default 24
   * hours) are removed in place. An entry without a stamp reads as hour 0 and is removed whenever
   * pruning runs. Younger entries stay, so the table may remain above the limit.
   */
  private final static void cleanAckTable(Properties table)
  {
    if ( table == null ) return;
    final String _methodName = "cleanAckTable";

    // First check if size constraint has been reached
    boolean isPropertiesModified = isPropertiesModified();
    if ( (maxAckTableSizeString == null) || isPropertiesModified )
    {
      maxAckTableSizeString = 
        getProperty(JPR_MAX_ACK_TABLE_SIZE_KEY, JPR_MAX_ACK_TABLE_SIZE);
    }

    int maxSize = 0;
    if ( maxAckTableSizeString != null )
    {
      try
      {
        maxSize = Integer.parseInt(maxAckTableSizeString);
      }
      catch(NumberFormatException nfe)
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Cannot parse max ack table size string {0}", 
            new Object[] {maxAckTableSizeString});
          loc.logT(Severity.WARNING, _methodName, 
            "Using default {0}", new Object[] {JPR_MAX_ACK_TABLE_SIZE});
        }
        // The default replaces the cached string, so the bad value is not parsed again until the
        // properties file changes.
        maxAckTableSizeString = JPR_MAX_ACK_TABLE_SIZE;
        maxSize = Integer.parseInt(maxAckTableSizeString);
      }
    }
    int size = table.size();
    // Example: with the default limit 10000, a table of 10000 entries is left alone and pruning
    // starts at 10001.
    if ( size <= maxSize )
    {
      // Keep size below limit: no cleanup necessary 
      return;
    }

    // OK, size is too large - clean up as a function of age now 
    if ( (maxAckLifetimeString == null) || isPropertiesModified )
    {
      maxAckLifetimeString = 
        getProperty(JPR_MAX_ACK_LIFETIME_KEY, JPR_MAX_ACK_LIFETIME);
    }

    int maxLifetime = 0;
    if ( maxAckLifetimeString != null )
    {
      try
      {
        maxLifetime = Integer.parseInt(maxAckLifetimeString);
      }
      catch(NumberFormatException nfe)
      {
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "Cannot parse max ack lifetime string {0}", 
            new Object[] {maxAckLifetimeString});
          loc.logT(Severity.WARNING, _methodName, 
            "Using default {0}", new Object[] {JPR_MAX_ACK_LIFETIME});
        }
        maxAckLifetimeString = JPR_MAX_ACK_LIFETIME;
        maxLifetime = Integer.parseInt(maxAckLifetimeString);
      }
    }
    // Example: with the current hour 277777 and a lifetime of 24, minTimestamp is 277753. An entry
    // stamped 277750 is removed and one stamped 277760 stays.
    long minTimestamp = getTimestampOfValue(null) - maxLifetime;
    if ( loc.beLogged(Severity.DEBUG) )
    {
      loc.logT(Severity.DEBUG, _methodName, 
        "Cleaning up ack table entries older than {0} hours (Timestamp {1})", 
        new Object[] {maxAckLifetimeString, String.valueOf(minTimestamp)});
    }

    Set set = table.entrySet();
    Iterator iter = set.iterator();
    int count = 0;
    while ( iter.hasNext() )
    {
      Map.Entry entry = (Map.Entry)iter.next();
      String value = (String)entry.getValue();
      long timestamp = getTimestampOfValue(value);
      if ( timestamp < minTimestamp )
      {
        if ( loc.beLogged(Severity.DEBUG) )
        {
          String key = (String)entry.getKey();
          loc.logT(Severity.DEBUG, _methodName, 
            "Removed ack entry {0}={1}", 
            new Object[] {key, value});
        }
        // Removal goes through the iterator, because removing from the table directly while
        // iterating would make the fail-fast iterator throw ConcurrentModificationException.
        iter.remove();
        count++;
      }
    }
    if ( loc.beLogged(Severity.INFO) )
    {
      loc.logT(Severity.INFO, _methodName, 
        "Cleaned up {0} ack table entries", new Object[] {String.valueOf(count)});
    }
    
    return;
  }

  /**
   * With null, returns the current time in whole hours since the epoch, truncated by integer
   * division by 3600000. Otherwise it parses the text after the last '@'. A value with no '@', or
   * with '@' as its last character, yields 0.
   */
  private final static long getTimestampOfValue(String value)
  {
    long timestamp = 0;
    if ( value == null )
    {
      // Current time in hours
      long millis = System.currentTimeMillis();
      timestamp = millis/3600000; // Rounding effects
    }
    else
    {
      int index = value.lastIndexOf(JPR_TIMESTAMP_SEPARATOR);
      if ( (index >= 0) && (index < value.length()-1) )
      {
        String ts = value.substring(index+1);
        timestamp = Integer.parseInt(ts);
      }
    }
    return timestamp;
  }

  /**
   * Resolves the cache file once per configuration generation; clearProperties resets cacheFile,
   * so a changed cache filename applies after a reload. The search and move follow
   * getPropertyFile, and when nothing is found an empty file is created in the XI directory or,
   * without one, in the work directory. It is synchronized so that concurrent callers do not
   * resolve or move the file twice.
   */
  synchronized static File getCacheFile()
  {
    if ( cacheFile == null )
    {
      cacheFilename = getProperty(JPR_CACHE_FILENAME_KEY, JPR_CACHE_FILENAME);

      cacheFile = getFileInXIDirectory(cacheFilename);
      if ( cacheFile == null )
      {
        cacheFile = getFileInWorkDirectory(cacheFilename);
        if ( (cacheFile != null) && (xiDirectory != null) )
        {
          String fullName = xiDirectory + fileSeparator + cacheFilename;
          if ( lockLogical(cacheFilename, true) )
          {
            File newFile = new File(fullName);
            if ( cacheFile.renameTo(newFile) )
            {
              cacheFile = newFile;
              createNotificationFile(workDirectory, cacheFilename, fullName);
            }
            unlockLogical(cacheFilename, true);
          }
        }
      }
      if ( cacheFile == null  )
      {
        if ( xiDirectory != null )
        {
          cacheFile = createFileInXIDirectory(cacheFilename);
        }
        else
        {
          cacheFile = createFileInWorkDirectory(cacheFilename);
        }
      }
    }
    return cacheFile;
  }

  /**
   * Follows the same resolve, move and create sequence as getCacheFile, but nothing resets
   * registryFile, so the path is resolved once. Each call refreshes registryFileLastModified, so
   * right after a call isRegistryModified reports false until the file changes again.
   */
  synchronized static File getRegistryFile()
  {
    if ( registryFile == null )
    {
      registryFilename = getProperty(JPR_REGISTRY_FILENAME_KEY, JPR_REGISTRY_FILENAME);

      registryFile = getFileInXIDirectory(registryFilename);
      if ( registryFile == null )
      {
        registryFile = getFileInWorkDirectory(registryFilename);
        if ( (registryFile != null) && (xiDirectory != null) )
        {
          String fullName = xiDirectory + fileSeparator + registryFilename;
          File newFile = new File(fullName); 
          if ( lockLogical(registryFilename, true) )
          {
            if ( registryFile.renameTo(newFile) )
            {
              registryFile = newFile;
              createNotificationFile(workDirectory, registryFilename, fullName);
            }
            unlockLogical(registryFilename, true);
          }
        }
      }
      if ( registryFile == null  )
      {
        if ( xiDirectory != null )
        {
          registryFile = createFileInXIDirectory(registryFilename);
        }
        else
        {
          registryFile = createFileInWorkDirectory(registryFilename);
        }
      }
    }
    registryFileLastModified = (registryFile == null) ? 0 : registryFile.lastModified();
    
    return registryFile;
  }

  /**
   * Follows the same sequence for the ack table, resolving the path once and refreshing its
   * timestamp on each call. getAckTable and setAckTable both call this synchronized method before
   * touching the file.
   */
  synchronized static File getTableFile()
  {
    if ( tableFile == null )
    {
      tableFilename = getProperty(JPR_ACK_TABLE_FILENAME_KEY, JPR_ACK_TABLE_FILENAME);

      tableFile = getFileInXIDirectory(tableFilename);
      if ( tableFile == null )
      {
        tableFile = getFileInWorkDirectory(tableFilename);
        if ( (tableFile != null) && (xiDirectory != null) )
        {
          String fullName = xiDirectory + fileSeparator + tableFilename;
          File newFile = new File(fullName); 
          if ( lockLogical(tableFilename, true) )
          {
            if ( tableFile.renameTo(newFile) )
            {
              tableFile = newFile;
              createNotificationFile(workDirectory, tableFilename, fullName);
            }
            unlockLogical(tableFilename, true);
          }
        }
      }
      if ( tableFile == null  )
      {
        if ( xiDirectory != null )
        {
          tableFile = createFileInXIDirectory(tableFilename);
        }
        else
        {
          tableFile = createFileInWorkDirectory(tableFilename);
        }
      }
    }
    tableFileLastModified = (tableFile == null) ? 0 : tableFile.lastModified();
    
    return tableFile;
  }

  public final static boolean isJ2EE()
  {
    return isJ2EE;
  }

  /**
   * A one-way switch that nothing resets. initLogging checks the flag, so logging set up before
   * this call takes the standalone path.
   */
  public final static void setJ2EE()
  {
    isJ2EE = true;
  }

  /**
   * Loads the cache file afresh on every call, without a lock. Returns null only when no cache
   * file can be resolved. On a read error it logs and returns the Properties object as far as it
   * was filled.
   */
  final static Properties getCache()
  {
    final String _methodName = "getCache(...)";
    Properties cache  = null;

    File cacheFile = getCacheFile();
    if ( cacheFile == null )
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, "No cache file specified");
      }
    }
    else
    {
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, "Loading cache file {0}", 
          new Object[] { cacheFile.getPath()} );
      }
      cache  = new Properties();
      try
      {
        load(cache, cacheFile);
      }
      catch(IOException e)
      {
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, "Error loading cache file {0}", 
            new Object[] { cacheFile.getPath()} );
        }
      }
    }
      
    return cache;
  }

  /**
   * Overwrites the whole cache file with the given properties plus a header comment; a null
   * argument leaves the file empty. It takes no lock itself, so a caller that modifies the cache
   * holds the exclusive lock, as cacheProperty does.
   */
  final static boolean setCache(Properties properties)
  {
    final String _methodName = "setCache(...)";
    boolean written = false;
    
    File cacheFile = getCacheFile();
    if ( cacheFile == null )
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, "No cache file specified");
      }      
      return false;
    }
    
    try
    {
      FileOutputStream fos = new FileOutputStream(cacheFile);
      int count = 0;
      if ( properties != null )
      {
        String header = "Written by Java Proxy Runtime";
        properties.store(fos, header);
        count = properties.size();
      }
      fos.close();
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, "{0} properties cached in file {1}", 
          new Object[] {Integer.toString(count), cacheFile.getPath()});
      }
      written = true;
    }
    catch(IOException e)
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, "Error writing properties to cache file {0}", 
          new Object[] { cacheFile.getPath()});
      }
    }
      
    return written;
  }

  /**
   * Reads the registry afresh on every call under a shared lock. If the lock is refused it returns
   * an empty Properties rather than null; null means no registry file could be resolved.
   */
  final static Properties getRegistry()
  {
    final String _methodName = "getRegistry(...)";
    Properties registry  = null;

    // Reload registry on each request
    if ( registry == null )
    {
      File registryFile = getRegistryFile();
      if ( registryFile == null )
      {
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, "No registry file specified");
        }      
        return null;
      }
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Reloading registry file {0}", new Object[] { registryFile.getPath()} );
      }
      registry = new Properties();
      if ( lockLogical(registryFilename, false) )
      {
        try
        {
          load(registry, registryFile);
        }
        catch(IOException e)
        {
          if ( loc.beLogged(Severity.ERROR) )
          {
            loc.logT(Severity.ERROR, _methodName, 
              "Registry file {0} not found", new Object[] { registryFile.getPath()} );
          }
        }
        unlockLogical(registryFilename, false);
      }
      
    }
      
    return registry;
  }

  /**
   * Loads the ack table afresh on each call. With lock true it takes and releases a shared lock
   * itself; callers already holding the exclusive lock pass false. A refused shared lock yields an
   * empty table, and null is returned only when no table file exists.
   */
  final static Properties getAckTable(boolean lock)
  {
    final String _methodName = "getAckTable(...)";
    Properties table  = null;

    // Reload table on each request
    if ( table == null )
    {
      File tableFile = getTableFile();
      if ( tableFile == null )
      {
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, "No table file specified");
        }      
        return null;
      }
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "Reloading table file {0}", new Object[] { tableFile.getPath()} );
      }
      table = new Properties();
      boolean goAhead = true;
      if ( lock )
      { 
        if ( !lockLogical(tableFilename, false) )
        {
          goAhead = false;
        }
      }
      if ( goAhead )
      {
        try
        {
          load(table, tableFile);
        }
        catch(IOException e)
        {
          if ( loc.beLogged(Severity.ERROR) )
          {
            loc.logT(Severity.ERROR, _methodName, 
              "Table file {0} not found", new Object[] { tableFile.getPath()} );
          }
        }
        if ( lock )
        { 
          unlockLogical(tableFilename, false);
        }
      }
      
    }
      
    return table;
  }

  /**
   * Rewrites the whole table file and takes no lock itself, so callers hold the exclusive lock on
   * tableFilename, as registerAck and unregisterAck do.
   */
  final static boolean setAckTable(Properties properties)
  {
    final String _methodName = "setAckTable(...)";
    boolean written = false;
    
    File tableFile = getTableFile();
    if ( tableFile == null )
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, "No table file specified");
      }      
      return false;
    }
    
    try
    {
      FileOutputStream fos = new FileOutputStream(tableFile);
      int count = 0;
      if ( properties != null )
      {
        String header = "Written by Java Proxy Runtime";
        properties.store(fos, header);
        count = properties.size();
      }
      fos.close();
      if ( loc.beLogged(Severity.DEBUG) )
      {
        loc.logT(Severity.DEBUG, _methodName, 
          "{0} entries stored in table {1}", 
          new Object[] {Integer.toString(count), tableFile.getPath()});
      }
      written = true;
    }
    catch(IOException e)
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, 
          "Error writing entries to table {0}", 
          new Object[] { tableFile.getPath()});
      }
    }
      
    return written;
  }

  /**
   * Returns false until getRegistryFile has resolved the file. After that it is true when the
   * file's time is newer than the one recorded at the last getRegistryFile call.
   */
  final static boolean isRegistryModified()
  {
    if ( registryFile == null ) return false;
    return registryFile.lastModified() > registryFileLastModified;
  }

  /**
   * Drives every reload in this class. On first use it locates the file, which also records its
   * time, so that first answer is false. Later calls compare the file's current lastModified with
   * the time recorded when the file was last located. Returns false when no properties file exists
   * or can be created.
   */
  final static boolean isPropertiesModified()
  {
    if ( jpfPropertiesFile == null ) 
    {
      jpfPropertiesFile = getJPFPropertiesFile();
      if ( jpfPropertiesFile == null )
      {
        return false;
      }
    }
    return jpfPropertiesFile.lastModified() > propertiesFileLastModified;
  }

  static String checkURL(String url)
  {
    int index = url.indexOf(":");
    if ( index <= 0 )
    {
      url = JPR_SERVER_URL.toLowerCase();
      return url;
    }
    // Keeps the scheme with its colon, such as http:, and always writes // after it, whether or
    // not the input had it.
    StringBuffer buffer = new StringBuffer(url.substring(0, index+1));
    url = url.substring(index+1);
    
    // protocol
    buffer.append("//");
    
    // Check host
    if ( url.startsWith("//") ) url = url.substring(2);
    index = url.indexOf(":");
    
    // No colon after the scheme means no port, so the default port is inserted between the host
    // and the path.
    if ( index < 0 )
    {
      index = url.indexOf("/");
      if ( index < 0 )
      {
        // Assume no host, only port, no path
        buffer.append(url);
        buffer.append(":");
        buffer.append(JPR_SERVER_PORT);
        buffer.append(JPR_SERVICE_NAME);
        return new String(buffer);
      }
      else
      {
        // Catch special case "/..."
        if ( index == 0 )
        {
          buffer.append(JPR_SERVER_DEFAULT_HOST);
        }
        else
        {
          buffer.append(url.substring(0, index));
        }
      }
      
      // Add default port
      buffer.append(":");
      buffer.append(JPR_SERVER_PORT);

      // Check path/query
      url = url.substring(index);
      // A remaining path of a bare "/" counts as empty and is replaced by the default service
      // path.
      if ( url.length() <= 1 )
      {
        buffer.append(JPR_SERVICE_NAME);
        return new String(buffer);
      }
      else
      {
        buffer.append(url);
        return new String(buffer);
      }   
    } // if ( index < 0 )
    
    // Catch special case ":..."
    if ( index == 0 )
    {
      buffer.append(JPR_SERVER_DEFAULT_HOST);
    }

    buffer.append(url.substring(0, index+1));

    if ( url.length() <= index+1 )
    {
      // Add port and service name to bare host url
      buffer.append(JPR_SERVER_PORT);
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }

    // Get port
    url = url.substring(index+1);
    index = url.indexOf("/");
    if ( index < 0 )
    {
      // No path or query
      buffer.append(url);
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }
    
    // Handle special case ":/..."
    if ( index == 0 )
    {
      buffer.append(JPR_SERVER_PORT);
    }

    // Check for path/query
    buffer.append(url.substring(0, index+1));

    if ( url.length() < index+1 )
    {
      buffer.append(JPR_SERVICE_NAME);
      return new String(buffer);
    }

    // Append path/query
    url = url.substring(index+1);
    if ( url.length() == 0 )
    {
      // The slash is already in the buffer, so the service path is added without its own leading
      // slash.
      buffer.append(JPR_SERVICE_NAME.substring(1));
      return new String(buffer);
    }
    else
    {
      buffer.append(url);
      return new String(buffer);
    }   
  }
 
  /**
   * Takes a logical lock in namespace JPR on objectName: exclusive ('E') for writers and shared
   * ('S') for readers, waiting up to the lock timeout. The locking handle comes from a JNDI lookup
   * on the first call; if that fails it returns false, and later calls try again. If a lock
   * attempt throws and no current owner is found, it returns true and file access goes on
   * unlocked. A true result is paired with unlockLogical using the same name and mode.
   */
  public static boolean lockLogical(String objectName, boolean isExclusive)
  {
    final String _methodName = "lockLogical";

    // Initialize instance only once
    if ( logicalLocking == null )
    {
        // The context class loader is switched to this class's loader for the JNDI lookup and
        // restored in finally, so the calling thread keeps its own loader even when the lookup
        // fails.
        ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(XmlSystemAccess.class.getClassLoader());
          Context initialContext = new InitialContext();
          String llfName = "LogicalLockingFactory";
          LogicalLockingFactory llf = (LogicalLockingFactory)initialContext.lookup(llfName);
          logicalLocking = llf.createLogicalLocking(JPR_LOCKING_NAMESPACE, JPR_LOCKING_DESCRIPTION);
        }
        catch(Exception e)
        {
          String msg = "Error creating LogicalLocking for " + JPR_LOCKING_NAMESPACE 
                     + ". Exception: " + e.getMessage();
          if ( loc.beLogged(Severity.ERROR) )
          {
            loc.logT(Severity.ERROR, _methodName, msg);
            logStackTrace(e, _methodName);
          }
          if ( cat.beLogged(Severity.ERROR) )
          {
            String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
            cat.logT(Severity.ERROR, loc, _methodName, cmsg);
          }
          return false;
        }
        finally
        {
          Thread.currentThread().setContextClassLoader(oldLoader);
        }
        if ( loc.beLogged(Severity.INFO) )
        {
          loc.logT(Severity.INFO, _methodName, "Initialized LogicalLocking for namespace {0}", 
          new Object[] { JPR_LOCKING_NAMESPACE});
        }
    }

    // Now handle locking
    try
    {
      // Lock and unlock apply the same shortening through checkLockName, so a matching pair still
      // refers to one lock.
      String objName = checkLockName(objectName);
      char mode = isExclusive ? 'E' : 'S';
      logicalLocking.lock((byte) 2, JPR_LOCKING_NAMESPACE, objName, 
         mode, JPR_LOCK_TIMEOUT_IN_MSEC);
      if ( loc.beLogged(Severity.DEBUG) )
      {
          String type = isExclusive ? "write" : "read";
          String owner = logicalLocking.getCurrentOwner((byte) 2);
          loc.logT(Severity.DEBUG, _methodName, "Locked {0} for {1}, owner = {2}", 
            new Object[] {objName, type, owner});
      }
      return true;
    }
    catch(Exception e)
    {
      String owner = null;
      try
      {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch(Exception e2)
      {
        // No need to handle this - owner == null 
      }
      // An empty owner string counts the same as null.
      if ( (owner == null) || (owner.length() <= 0) )
      {
        // No owner means locking service not available. In this case, continue without locking to allow
        // file usage when deploying JPR in a J2EE environment without service LockingAdapter
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "No owner for LogicalLocking. Ignoring lock request.", null);  
        }
        return true;
      }
      else
      {
        // Locking service available and returns exception: Report an error
        String msg = "Error setting LogicalLocking for " + JPR_LOCKING_NAMESPACE 
                   + ", " + objectName + ". Exception: " + e.getMessage();
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, msg);
          logStackTrace(e, _methodName);
        }
        if ( cat.beLogged(Severity.ERROR) )
        {
          String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
          cat.logT(Severity.ERROR, loc, _methodName, cmsg);
        }
      }
    }
      
    return false;
  }

  /**
   * Releases a lock taken by lockLogical, and the name and isExclusive must match that call.
   * Returns false without trying when no locking handle exists. Like lockLogical, it treats a
   * failure with no current owner as success.
   */
  public static boolean unlockLogical(String objectName, boolean isExclusive)
  {
    final String _methodName = "unlockLogical";

    if ( logicalLocking == null )
    {
      if ( loc.beLogged(Severity.ERROR) )
      {
        loc.logT(Severity.ERROR, _methodName, 
          "No LogicalLocking for namespace {0}", 
          new Object[] { JPR_LOCKING_NAMESPACE});
      }
      return false;
    }

    try
    {
      String objName = checkLockName(objectName);
      char mode = isExclusive ? 'E' : 'S';
      logicalLocking.unlock((byte) 2, JPR_LOCKING_NAMESPACE, objName, mode);
      if ( loc.beLogged(Severity.DEBUG) )
      {
          String type = isExclusive ? "write" : "read";
          String owner = logicalLocking.getCurrentOwner((byte) 2);
          loc.logT(Severity.DEBUG, _methodName, "Unlocked {0} for {1}, owner = {2}", 
            new Object[] {objName, type, owner});
      }
      return true;
    }
    catch(Exception e)
    {
      String owner = null;
      try
      {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch(Exception e2)
      {
        // No need to handle this - owner == null 
      }
      if ( (owner == null) || (owner.length() <= 0) )
      {
        // No owner means locking service not available. In this case, continue without locking to allow
        // file usage when deploying JPR in a J2EE environment without service LockingAdapter
        if ( loc.beLogged(Severity.WARNING) )
        {
          loc.logT(Severity.WARNING, _methodName, 
            "No owner for LogicalLocking. Ignoring lock request.", null);  
        }
        return true;
      }
      else
      {
        // Locking service available and returns exception: Report an error
        String msg = "Error releasing LogicalLocking for " + JPR_LOCKING_NAMESPACE 
                   + ", " + objectName + ". Exception: " + e.getMessage();
        if ( loc.beLogged(Severity.ERROR) )
        {
          loc.logT(Severity.ERROR, _methodName, msg);
          logStackTrace(e, _methodName);
        }
        if ( cat.beLogged(Severity.ERROR) )
        {
          String cmsg = JPR_LOGGING_PROLOG + msg + JPR_LOGGING_HINT_LOCK + JPR_LOGGING_EPILOG_LIB;
          cat.logT(Severity.ERROR, loc, _methodName, cmsg);
        }
      }
    }
      
    return false;
  }

  /**
   * Limits lock names: a name longer than 150 characters is cut to its first 149 characters and a
   * warning is logged; shorter names pass unchanged.
   */
  private static String checkLockName(String objectName)
  {
    final String _methodName = "checkLockName";
    String objName = objectName;
    if ( objectName.length() > 150 )
    {
      objName = objectName.substring(0, 149);
      if ( loc.beLogged(Severity.WARNING) )
      {
        loc.logT(Severity.WARNING, _methodName, "LogicalLocking name {0} truncated to {1}", 
          new Object[] { objectName, objName});
      }
    }
    
    return objName;
  }


  /**
   * Returns a request monitor only when withJARM is true in the loaded configuration (default
   * false), and null otherwise. The flag comes from the properties already in memory and never
   * triggers a load, so before the first getProperties call no monitor is returned. The flag is
   * read again when the properties file changes. Boolean.valueOf accepts true in any letter case.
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

  /**
   * Builds status rows in a fixed order: landscape, messaging, locking, properties file, registry,
   * cache, JARM and version. The messaging and locking rows get colors set here; the rest of the
   * rows built here use STATUS_NONE as plain information. The messaging row makes a real
   * connection attempt, and the file rows read each file.
   */
  public final static StatusData[] getStatusData()
  {
    final String _methodName = "getStatusData()";

    // Sized for exactly the eight rows filled below.
    StatusData[] statusData = new StatusData[8];
    int count = 0;

    String text = null;
    int status = StatusData.STATUS_NONE;
    
    // Tests and status of XML.L
    statusData[count] = XmlLandscapeAccess.getStatus();
    count++;

    // Test messaging connection
    String connectionName = getMessagingConnectionName();
    Connection connection = null;
    text = "Connection name = " + connectionName;
    try
    {
      connection = XmlOutboundMS.createMSConnection(connectionName);
    }
    catch(XmlOutboundException e)
    {
      text = text + "\nCould not create Connection. Exception: " + e.getMessage();
    }
    // Green when a connection was created and red otherwise. An unknown integration server URL or
    // client id then sets yellow, which replaces either color.
    status = connection == null? StatusData.STATUS_RED : StatusData.STATUS_GREEN;

    // Timeouts, IS hostname and client name
    long timeOut = getMessagingTimeout();
    text = text + "\nTime out = " + Long.toString(timeOut) +" msec";
    String url = ISAccess.getIntegrationServerURL();
    String clientId = ISAccess.getISClientId();
    if ( url == null )
    {
      url = "<unknown>";
      status = StatusData.STATUS_YELLOW;
    }
    if ( clientId == null )
    {
      clientId = "<unknown>";
      status = StatusData.STATUS_YELLOW;
    }
    text = text + "\nIS URL = " + url;
    text = text + "\nIS client = " + clientId;
    statusData[count] = new StatusData("Messaging System", status, text);
    count++;

    // Logical locking
    status = StatusData.STATUS_NONE;
    // Red means no locking handle exists, either because lockLogical has not run yet or because
    // its JNDI lookup failed.
    if ( logicalLocking == null )
    {
      status = StatusData.STATUS_RED;
      text = "not available (see JPR trace)";
    }
    else
    {
      String owner = null;
      try
      {
        owner = logicalLocking.getCurrentOwner((byte) 2);
      }
      catch(Exception e2)
      {
        logStackTrace(e2, _methodName);
      }
      try
      {
        status = StatusData.STATUS_GREEN;
        text = "Namespace = " + JPR_LOCKING_NAMESPACE;
        if ( owner != null )
        {
          text = text + "\nOwner = " + owner;
        }
      }
      catch(Exception e)
      {
        status = StatusData.STATUS_YELLOW;
        text = "Exception: " + e.getMessage() + " (see JPR trace)"; 
        logStackTrace(e, _methodName);
      }
    }
    statusData[count] = new StatusData("Logical locking", status, text);
    count++;

    // Properties
    status = StatusData.STATUS_NONE;
    // getJPFPropertiesFile also refreshes the recorded modification time of the properties file.
    File file = getJPFPropertiesFile();
    text = (file == null) ? "none" : file.getPath();
    if ( file != null )
    {
      Properties props = loadPropertiesFromFile(file.getPath());
      if ( props != null )
      {
        text = text + " with " + props.size() + " entries";
        if ( props.size() > 0 )
        {
          Set entrySet = props.entrySet();
          Iterator iter = entrySet.iterator();
          while ( iter.hasNext() )
          {
            Map.Entry entry = (Map.Entry)iter.next();
            text = text + "\n" + (String)entry.getKey() + " = " + (String)entry.getValue();
          }
        }
      }
    }
    statusData[count] = new StatusData("Properties", status, text);
    count++;

    // Registry
    status = StatusData.STATUS_NONE;
    file = getRegistryFile();
    text = (file == null) ? "none" : file.getPath();
    if ( file != null )
    {
      Properties props = getRegistry();
      if ( props != null )
      {
        text = text + " with " + props.size() + " entries";
        if ( props.size() > 0 )
        {
          // Link to the servlet listing the registry contents
          String hostAndPort = XmlLandscapeAccess.getOwnHostAndPort();
          // The link to the listing servlet is added only when the registry is non-empty and the
          // host and port reported by XmlLandscapeAccess.getOwnHostAndPort are non-empty.
          if ( (hostAndPort != null) && (hostAndPort.length() > 0) )
          {
            text = text + "\n<a href=\"/ProxyServer/listAll\" target=\"_new\">Click here to list the contents";
          }
        }
      }
    }
    statusData[count] = new StatusData("Registry", status, text);
    count++;

    // Cache
    status = StatusData.STATUS_NONE;
    file = getCacheFile();
    text = (file == null) ? "none" : file.getPath();
    if ( file != null )
    {
      Properties props = getCache();
      if ( props != null )
      {
        text = text + " with " + props.size() + " entries";
        if ( props.size() > 0 )
        {
          Set entrySet = props.entrySet();
          Iterator iter = entrySet.iterator();
          while ( iter.hasNext() )
          {
            Map.Entry entry = (Map.Entry)iter.next();
            text = text + "\n" + (String)entry.getKey() + " = " + (String)entry.getValue();
          }
        }
      }
    }
    statusData[count] = new StatusData("Cache", status, text);
    count++;

    // JARM
    status = StatusData.STATUS_NONE;
    // Uses the same flag as request monitoring, so the row reads on only when withJARM is true in
    // the loaded properties.
    text = (getRequestMonitor(JPR_KEY, reqName) == null) ? "off" : "on";
    statusData[count] = new StatusData("JARM", status, text);
    count++;

    // Version
    status = StatusData.STATUS_NONE;
    text = JPR_VERSION_SP + " from " + JPR_SOURCE_TIME + "\n" + JPR_SOURCE_INFO;
    statusData[count] = new StatusData("Version", status, text);
    count++;

    return statusData;
  }

  /**
   * One row of the status display: a section name, one of the four STATUS_ constants and free text
   * whose lines are separated by newline characters. The fields are set only in the constructor.
   */
  public static class StatusData
  {
    /**
     * 0 carries no color; 1 to 3 stand for red, yellow and green.
     */
    public final static int STATUS_NONE   = 0;
    public final static int STATUS_RED    = 1;
    public final static int STATUS_YELLOW = 2;
    public final static int STATUS_GREEN  = 3;
    
    private String name = null;
    private int status = 0;
    private String text = null;
    
    public StatusData(String name, int status, String text)
    {
      this.name = name;
      this.status = status;
      this.text = text;
    }
    
    public String getName()
    {
      return name;
    }
    
    public int getStatus()
    {
      return status;
    }
    
    public String getText()
    {
      return text;
    }

  }
  
  // Init
  static { 
    // Runs at class load, before any configuration lookup. When sys.global.dir names an existing
    // directory, xi beneath it becomes the XI directory and is created if missing. A failed mkdir
    // leaves xiDirectory null, so every file falls back to the working directory. mkdir creates
    // only the last level, and the parent has just been checked to exist.
    if ( (sysGlobalDir != null) && (sysGlobalDir.length() > 0) )
    {
      File file = new File(sysGlobalDir);
      if ( file.exists() )
      {
        xiDirectory = sysGlobalDir + fileSeparator + "xi";
        file = new File(xiDirectory);
        if ( !file.exists() )
        {
          if ( !file.mkdir() )
          {
            xiDirectory = null;
          }
        }
      }
    }
  }

}
