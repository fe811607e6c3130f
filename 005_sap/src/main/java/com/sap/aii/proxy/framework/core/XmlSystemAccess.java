package com.sap.aii.proxy.framework.core;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class provides access to the proxy framework configuration
 * (properties, exchange profile sections, registry and logging files)
 * and some methods to handle the version
 */
public final class XmlSystemAccess {

  private static final String STARS_STRING  = "*********************************************************************************************"; //$NON-NLS-1$
  private static final String JPF_SOURCE_INFO                      = "$Id: //tc/aii.base/NW720_01_REL/src/_tc~aii~proxy_rt/java/api/com/sap/aii/proxy/framework/core/XmlSystemAccess.java#1 $"; //$NON-NLS-1$
  private static final String JPF_SOURCE_TIME                      = "$DateTime: 2009/08/17 15:50:31 $"; //$NON-NLS-1$
  private static final String JPF_VERSION                          = "2.0"; //$NON-NLS-1$
  private static final String JPF_SAP_SYSTEM_DIR                   = "com.sap.systemdir"; //$NON-NLS-1$
  private static final String JPF_DBC_PROPS_FILENAME               = "dbconnect.properties"; //$NON-NLS-1$
  private static final String JPF_TECHNICAL_ID_FILENAME            = "technicalID.properties"; //$NON-NLS-1$
  private static final String JPF_TECHNICAL_ID_KEY                 = "SAPTechnicalSystemIdentification"; //$NON-NLS-1$
  private static final String JPF_TECHNICAL_SYSTEM_ID_KEY          = "com.sap.aii.proxy.framework.technicalSystemId"; //$NON-NLS-1$
  private static final String JPF_HOSTNAME_KEY                     = "com.sap.aii.proxy.framework.hostname"; //$NON-NLS-1$
  private static final String JPF_CONNECTION_NAME_KEY              = "com.sap.aii.proxy.framework.connection.name"; //$NON-NLS-1$
  private static final String JPF_CONNECTION_NAME                  = "JPR"; //$NON-NLS-1$
  private static final String JPF_CONNECTION_TIMEOUT_KEY           = "com.sap.aii.proxy.framework.connection.timeoutInMSec"; //$NON-NLS-1$
  private static final long JPF_CONNECTION_TIMEOUT                = 1000 * 30; // 30 seconds
  private static final String JPF_SERVER_DEFAULT_HOST              = "localhost"; //$NON-NLS-1$
  private static final String JPF_SERVER_PORT                      = "1080"; //$NON-NLS-1$
  private static final String JPF_SERVICE_NAME                     = "/sap/xi/engine?type=entry"; //$NON-NLS-1$     
  private static final String JPF_SERVER_URL_KEY                   = "com.sap.aii.proxy.framework.serverURL"; //$NON-NLS-1$
  private static final String JPF_SERVER_URL                       = "http://" + JPF_SERVER_DEFAULT_HOST + ':' + JPF_SERVER_PORT + JPF_SERVICE_NAME; //$NON-NLS-1$
  private static final String JPF_PROP_FILENAME_KEY                = "com.sap.aii.proxy.framework.propertiesFilename"; //$NON-NLS-1$
  private static final String JPF_PROP_FILENAME                    = "jpf.properties"; //$NON-NLS-1$
  private static final String JPF_REGISTRY_FILENAME_KEY            = "com.sap.aii.proxy.framework.registryFilename"; //$NON-NLS-1$
  private static final String JPF_REGISTRY_FILENAME                = "jpf.registry"; //$NON-NLS-1$
  private static final String JPF_LOG_PROPS_FILENAME_KEY           = "com.sap.aii.proxy.framework.loggingPropertiesFilename"; //$NON-NLS-1$
  private static final String JPF_LOG_PROPS_FILENAME               = "logging.properties"; //$NON-NLS-1$
  private static final String JPF_SERVICE_USER_NAME_FOR_LCR_KEY    = "com.sap.aii.proxy.framework.lcrUsername"; //$NON-NLS-1$
  private static final String JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY= "com.sap.aii.proxy.framework.lcrPassword"; //$NON-NLS-1$
  // keys and values from the AP Exchange Profile
  // - AII Proxy Framework
  private static final String EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK              = "ApplicationSystem.JavaProxyFramework"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_SECTION_NAME_LOGGING                          = "Logging"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM               = "ApplicationSystem"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS                      = "Connections"; //$NON-NLS-1$
  // - ApplicationSystem
  private static final String EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY                         = "com.sap.aii.applicationsystem.serviceuser.name"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY                     = "com.sap.aii.applicationsystem.serviceuser.pwd"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY                     = "com.sap.aii.applicationsystem.serviceuser.language"; //$NON-NLS-1$
  // - Connections
  private static final String EXCHANGE_PROFILE_LCR_HOST_KEY                                  = "com.sap.aii.connect.landscape.name"; //$NON-NLS-1$       
  private static final String EXCHANGE_PROFILE_LCR_PORT_KEY                                  = "com.sap.aii.connect.landscape.httpport"; //$NON-NLS-1$
  private static final String EXCHANGE_PROFILE_IS_CLIENT_ID                                  = "com.sap.aii.connect.integrationserver.r3.client"; //$NON-NLS-1$
  /** the file separator */
  private static final String fileSeparator                        = System.getProperty( "file.separator" ); //$NON-NLS-1$
  /** the path separator */
  private static final String pathSeparator                        = System.getProperty( "path.separator" ); //$NON-NLS-1$
  /** the working directory of the JVM */
  private static final String workDirectory                        = System.getProperty( "user.dir" ); //$NON-NLS-1$
  /** the user's home directory */
  private static final String homeDirectory                        = System.getProperty( "user.home" ); //$NON-NLS-1$
  /** the classpath of the JVM */
  private static final String javaClassPath                        = System.getProperty( "java.class.path" ); //$NON-NLS-1$
  // Exchange Profile content
  private static ArrayList    exchangeProfileContent               = null ;
  private static String       exchangeProfileClient                = null ;
  private static String       exchangeProfileHostname              = null ;
  private static String       exchangeProfileSystemNumber          = null ;
  private static String       exchangeProfileUser                  = null ;
  private static String       exchangeProfilePassword              = null ;
  private static String       exchangeProfileLanguage              = null ;
  private static String       exchangeProfileServiceUserName       = null ;
  private static String       exchangeProfileServiceUserPassword   = null ;
  private static String       exchangeProfileServiceUserLanguage   = null ;
  private static String       technicalSystemId                    = null ;
  private static String       businessSystemName                   = null ;
  private static String       serviceUserNameForLCR                = null ;
  private static String       serviceUserPasswordForLCR            = null ;
  private static String       integrationServerHostAndPort         = null ;
  private static String       integrationServerClientId            = null ;
  private static String       messagingConnectionName              = null ;
  private static long         messagingTimeoutInMSec               = 0L ;
  // Messages
  private static final Location    loc                       = Location.getLocation( XmlSystemAccess.class.getName() ) ;

/** the (current) registry file used by the framework */  
  private static String            registryFilename          = JPF_REGISTRY_FILENAME ;
  private static File              registryFile              = null ;
  private static long              registryFileLastModified  = 0 ;
  private static boolean           loggingInitialized        = false ;
  private static File              propertiesFile            = null ;
  private static long              propertiesFileLastModified= 0 ;
  private static Properties        properties                = null ;
  private static Object            lock                      = new Object() ;
  private static boolean           isJ2EE                    = false ; // indicates if we run in the J2EE engine

/**
 * Returns a File instance of a File in the local work directory
 * @param filename
 * @return java.io.File
 */
  private final static File getFileInWorkDirectory( String filename )
  {
    String fullName = workDirectory + fileSeparator + filename ;
    File file = new File( fullName ) ;
    return( file.exists() ? file : null ) ;
  }

/**
 * Returns a File instance of a File within the classpath
 * @param filename
 * @return java.io.File
 */
  private final static File getFileInClassPath( String filename )
  {
    final String _methodName = "getFileInClassPath(...)" ; //$NON-NLS-1$
    StringTokenizer tokenizer = new StringTokenizer( javaClassPath, pathSeparator ) ;
    String          pathname = null ;
    File            file = null ;
    String          fullname = null ;
    String          name = null ;
    String          dirName = null ;
    if ( loc.beLogged( Severity.DEBUG ) ){
      loc.logT( Severity.DEBUG, _methodName, "Searching file {0}", new Object[] { filename } ); //$NON-NLS-1$
      System.out.println(  "Searching file " + filename ); //$NON-NLS-1$
    }

    // Classpath entries that are files (jars) often share one directory; the table only keeps the
    // "in directory" trace from repeating for the same parent, while the lookup below still runs
    // for every entry.
    Hashtable dirsChecked = new Hashtable(); // memorize all directories already checked
    while ( tokenizer.hasMoreTokens() )
    {
      pathname = tokenizer.nextToken();
      file = new File( pathname );
      if( file.isDirectory() )
      {
        fullname = pathname + fileSeparator + filename;
        if ( loc.beLogged( Severity.DEBUG ) ){
          loc.logT( Severity.DEBUG, _methodName, "... in directory {0}", new Object[] { pathname } ); //$NON-NLS-1$
          System.out.println(  "... in directory " + pathname ); //$NON-NLS-1$
        }
        file = new File( fullname );
        if ( file.exists() )
        {
          if ( loc.beLogged( Severity.DEBUG ) ){
            loc.logT( Severity.DEBUG, _methodName, "File {0} found in {1}", new Object[] { filename, pathname }  ); //$NON-NLS-1$
            System.out.println(  "File " + fullname + " found in " + pathname ); //$NON-NLS-1$ //$NON-NLS-2$
          }
          return file;
        }
      } else {
        // if the filepath is not a directory, maybe it is the file we are searching?
        dirName = file.getParent();
        if( !dirsChecked.containsKey(dirName) )
        {
          dirsChecked.put(dirName, dirName);
          if ( loc.beLogged( Severity.DEBUG ) ){
            loc.logT( Severity.DEBUG, _methodName, "... in directory {0}", new Object[] { dirName } ); //$NON-NLS-1$
            System.out.println(  "... in directory " + dirName ); //$NON-NLS-1$
          }
        }        
        name = file.getName();
        // An entry naming the wanted file itself is returned as is, with no existence check.
        if( name.equals(filename) )// this is it!!!
        {
          if ( loc.beLogged( Severity.DEBUG ) ){
            loc.logT( Severity.DEBUG, _methodName, "File {0} found in {1}", new Object[] { filename, dirName }  ); //$NON-NLS-1$
            System.out.println(  "File " + filename + " found in " + dirName ); //$NON-NLS-1$ //$NON-NLS-2$
          }
          return file;
        } else {
          // in case we did not pass the directory but the full pathname too...
          fullname = dirName + fileSeparator + filename;
          file = new File( fullname );
          if ( file.exists() )
          {
            if ( loc.beLogged( Severity.DEBUG ) ){
              loc.logT( Severity.DEBUG, _methodName, "File {0} found in {1}", new Object[] { filename, dirName }  ); //$NON-NLS-1$
              System.out.println(  "File " + fullname + " found in " + dirName ); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return file;
          }        
        }
      }
    }
    if ( loc.beLogged( Severity.WARNING ) ) {
      loc.logT( Severity.WARNING, _methodName, "File {0} not found in classpath", new Object[] { filename } ) ; //$NON-NLS-1$
    }
    return null ;
  }

/**
 * Creates a file in the local work directory
 * @param filename
 * @return java.io.File
 */
  private final static File createFileInWorkDirectory( String filename )
  {
    final String _methodName = "createFileInWorkDirectory(...)" ; //$NON-NLS-1$
    String fullName = workDirectory + fileSeparator + filename ;
    File file = new File( fullName ) ;
    try {
      if ( file.createNewFile() ) {
        if ( loc.beLogged( Severity.INFO ) ) {
          loc.logT( Severity.INFO, _methodName, "File {0} created", new Object[] { fullName } ) ; //$NON-NLS-1$
        }
      } else {
        if ( loc.beLogged( Severity.INFO ) ) {
          loc.logT( Severity.INFO, _methodName, "File {0} already exists", new Object[] { fullName } ) ; //$NON-NLS-1$
        }
      }
    } catch ( IOException e ) {
      if ( loc.beLogged( Severity.ERROR ) ) {
        loc.logT( Severity.ERROR, _methodName, "Error creating file {0}. Exception: ", new Object[] { fullName, e.getMessage() } ) ; //$NON-NLS-1$
      }
    }
    // file is built from new File(...) and is never null here, so this message is not reached; on
    // a failed create the returned File may not exist on disk.
    if ( file == null ) {
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "Could not create file {0} in work directory", new Object[] { filename } ) ; //$NON-NLS-1$
      }
    }
    return file ;
  }

/**
 * Creates a file within the classpath
 * @param filename
 * @return java.io.File
 */
  private final static File createFileInClassPath( String filename )
  {
    final String _methodName = "createFileInClassPath(...)" ; //$NON-NLS-1$
    StringTokenizer tokenizer = new StringTokenizer( javaClassPath, pathSeparator ) ;
    String          pathname = null ;
    String          fullname = null ;
    File            file = null ;

    while ( tokenizer.hasMoreTokens() )
    {
      pathname = tokenizer.nextToken();
      file = new File( pathname );
      // Only directory entries are tried; the first directory where createNewFile succeeds or
      // finds the file already there ends the loop.
      if( file.isDirectory() )
      {
        fullname = pathname + fileSeparator + filename;
        file = new File( fullname );
        try {
          if ( file.createNewFile() ) {
            if ( loc.beLogged( Severity.INFO ) ) {
              loc.logT( Severity.INFO, _methodName, "File {0} created", new Object[] { fullname } ) ; //$NON-NLS-1$
            }
          } else {
            if ( loc.beLogged( Severity.INFO ) ) {
              loc.logT( Severity.INFO, _methodName, "File {0} already exists", new Object[] { fullname } ) ; //$NON-NLS-1$
            }
          }
          break ; // in case of success, we break off the loop
        } catch ( IOException e ) {
          if ( loc.beLogged( Severity.ERROR ) ) {
            loc.logT( Severity.ERROR, _methodName, "Error creating file {0}. Exception: ", new Object[] { fullname, e.getMessage() } ) ; //$NON-NLS-1$
          }
        }
      }
    }
    // If no classpath entry is a directory, the last entry tried (for example a jar) is returned
    // rather than null, so callers cannot rely on null to detect failure.
    if ( file == null ) {
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "Could not create file {0} in classpath", new Object[] { filename } ) ; //$NON-NLS-1$
      }
    }
    return file ;
  }

/**
 * Returns the version ID string of this package
 * @return java.lang.String
 */
  static String getVersion() {
    return( JPF_VERSION ) ;
  }


/**
 * Initializes the logging framework from a properties file; if none is found,
 * one is created in the work directory from the Logging section of the exchange profile
 * @return boolean  
 */
  static final boolean initLogging() {
    // loggingInitialized is set before the work is done, so a second call, or a recursive one
    // through getProperty, returns at once; it is reset only when writing a fresh file fails.
    if ( loggingInitialized ) {
      return true ;
    }
    final String _methodName = "initLogging()" ;  //$NON-NLS-1$
    boolean newFile = false;  
    loggingInitialized = true ;

    // This reads the framework properties, which may load the exchange profile, before logging is
    // configured, so trace output from that load goes to the default logging setup.
    String loggingPropFilename = getProperty( JPF_LOG_PROPS_FILENAME_KEY, JPF_LOG_PROPS_FILENAME ) ;
    File loggingPropFile = getPropertyFile( loggingPropFilename ) ;
    if ( loggingPropFile == null ) {
      loggingPropFile = createFileInWorkDirectory( loggingPropFilename ) ;
      // A fresh file is filled only when the Logging section has entries; if it has none the empty
      // created file is still used to configure logging below.
      Properties props = loadProfileProperties( EXCHANGE_PROFILE_SECTION_NAME_LOGGING ) ;
      if ( loggingPropFile != null && props != null ) {
        try {
          loggingPropFile.createNewFile() ;
          FileWriter       fw = new FileWriter( loggingPropFile ) ;
          fw.write( "#Created by Java Proxy Framework" + '\n' ) ; //$NON-NLS-1$
          fw.write( "#" + ( new Date() ).toString() + '\n' ) ;  //$NON-NLS-1$
          // The trailing "#" comments out the first line that Properties.list writes, keeping the
          // written file loadable as properties.
          fw.write( "#" ) ; //$NON-NLS-1$
          PrintWriter pw = new PrintWriter( fw ) ;
          props.list( pw ) ;
          pw.close() ;
          fw.close() ;
          newFile = true ;
        }
        catch( IOException e ) {
          loggingInitialized = false ;
        }
      }
    }
    if ( loggingPropFile!=null && loggingPropFile.exists() ) {
      // Log file directories must exist before configure(), since the configurator opens the log
      // files named in the properties.
      checkLoggingDirectories(loggingPropFile); // ensure that all directories we may write to do exist
      PropertiesConfigurator propertiesConfigurator = new PropertiesConfigurator( loggingPropFile ) ;
      propertiesConfigurator.configure() ;
      if ( loc.beLogged( Severity.INFO ) ) {
        loc.logT( Severity.INFO, _methodName, "Java Proxy Framework"  ) ;  //$NON-NLS-1$
        loc.logT( Severity.INFO, _methodName, "Source info {0} {1}", new Object[] {
          JPF_SOURCE_INFO,
          JPF_SOURCE_TIME  } ); //$NON-NLS-1$
        loc.logT( Severity.INFO, _methodName, "Initialized logging, properties loaded from file {0}", new Object[] { loggingPropFile.getPath() } ) ;  //$NON-NLS-1$
        if ( newFile ) {
          loc.logT( Severity.INFO, _methodName, "Fresh properties file created"  ) ; //$NON-NLS-1$
        }
      }
    }            
    return loggingInitialized ;
  }

/**
 * Checks the existence of all directories that we want to create log files in
 * @param loggingPropFile
 */
  private static void checkLoggingDirectories( File loggingPropFile ){
    if ( loggingPropFile == null ){
      return;
    }
    try {
      Properties        properties = new Properties();
      properties.load( new FileInputStream( loggingPropFile ) );
      String            key = null;
      String            filename = null;
      Enumeration       enumer = properties.keys();
      File              file = null;
      File              parent = null;
      while ( enumer.hasMoreElements() ){
        key = (String)enumer.nextElement();
        // Only keys starting with "log" and containing ".pattern" after the first character are
        // taken as log file paths; their parent directories are created, and a failed mkdirs is
        // ignored.
        if (    key.startsWith("log") //$NON-NLS-1$
             && key.indexOf(".pattern")>0 ){  //$NON-NLS-1$
          filename = properties.getProperty( key );
          file = new File( filename );
          parent = file.getParentFile();
          if ( parent != null && !parent.exists() ){
            parent.mkdirs();
          }
        }
      }
    } catch( IOException ioe ){}
  }


/**
 * Returns the current properties as retrieved from the exchange profile
 * merged with properties initialized from file (if found there).
 * @returns java.util.Properties
 */
  static synchronized Properties getProperties() {
    // A reload also clears every derived value cached from the old properties, so the lazy getters
    // recompute them. The service user name, password and language caches are not cleared here and
    // keep their first values.
    if ( (properties == null) || isPropertiesModified() ) { 
      properties          = loadProperties() ;
      technicalSystemId   = null ;
      businessSystemName  = null ;
      serviceUserNameForLCR = null ;
      serviceUserPasswordForLCR = null ;
      integrationServerHostAndPort = null ;
      integrationServerClientId = null ;
      messagingConnectionName = null ;
      messagingTimeoutInMSec = 0L ;
    }
    return( properties ) ;
  }


/**
 * Returns the property from the internal properties object
 * @param key
 * @return java.lang.String
 */
  static String getProperty( String key ) {
    return( getProperty( key, null ) ) ;
  }


/**
 * Returns the property from the internal properties object
 * @param key
 * @param defaultValue
 * @return java.lang.String
 */
  static String getProperty( String key, String defaultValue ) {
    if ( key == null ) {
      return null ;
    }
 
    final String _methodName = "getProperty(...)" ; //$NON-NLS-1$ 
    // A JVM system property with the same key always overrides the exchange profile and the
    // properties file, and is read on every call.
    String prop = System.getProperty( key ) ; 

    // keys specified as System property must be filtered first 
    if ( prop != null ) {
      return prop ;
    }
    // This call may reload the properties when the file's timestamp has advanced.
    properties = getProperties() ;
    // normal procedure
    if ( properties == null ) {
      return( defaultValue ) ;
    }
    // With no default given, a missing key yields null.
    if ( defaultValue == null ) {
      return( properties.getProperty( key ) ) ;
    }
    return( properties.getProperty( key, defaultValue ) ) ;
  }


/**
 * Returns the current properties as retrieved from
 * the exchange profile and a properties file
 * @returns java.util.Properties
 */
  private static Properties loadProperties() {
// get ApplicationSystem section
    Properties props = loadProfileProperties( EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM );
    if ( props == null ) {
      props = new Properties() ;
    }
// check for JavaProxyFramework section properties
    Properties jpfProps = loadProfileProperties( EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK );
    if ( jpfProps != null ) {
      props.putAll( jpfProps ) ;  // merge the properties
    }
// check whether additional properties are stored in a file
    String jpfPropFilename = System.getProperty( JPF_PROP_FILENAME_KEY, JPF_PROP_FILENAME ) ;
    propertiesFile = getPropertyFile( jpfPropFilename ) ;
    if ( propertiesFile == null ) {
      // When the file is not found in the work directory, the directory named by the
      // com.sap.systemdir system property is tried next.
      String pathname = System.getProperty( JPF_SAP_SYSTEM_DIR ) ;
      if ( pathname != null ) {
        jpfPropFilename = pathname + fileSeparator + jpfPropFilename ; 
        propertiesFile = getPropertyFile( jpfPropFilename ) ;
      }
    }
    // The timestamp recorded here is what isPropertiesModified compares against; 0 when no file
    // was found, so creating one later is not detected.
    propertiesFileLastModified = (propertiesFile == null) ? 0 : propertiesFile.lastModified() ;
    jpfProps = loadPropertiesFromFile( jpfPropFilename ) ;
    if ( (jpfProps != null) && ! jpfProps.isEmpty() ) {
      props.putAll( jpfProps ) ;  // merge the properties
    }
    return( props ) ;
  }

  /**
  * Returns the entries of the given section of the cached exchange profile content,
  * or null if the section has no entries.
  * @param sectionName
  * @return java.util.Properties
  */
  static synchronized Properties loadProfileProperties(String sectionName) {
    final String _methodName = "loadProfileProperties()";  //$NON-NLS-1$
        // The content list is only ever created empty here, so every section lookup returns null
        // unless the list is filled elsewhere.
        if ( exchangeProfileContent == null ) {
      if ( exchangeProfileContent == null ) {
        exchangeProfileContent = new ArrayList();
      }
      
    }
    Properties props = null ;
    if ( ( exchangeProfileContent != null ) && ! exchangeProfileContent.isEmpty() ) {
      Iterator iterator = exchangeProfileContent.iterator() ;
      String[] entry ;
      while ( iterator.hasNext() ) {
        entry = (String[])iterator.next() ;
        // Each entry is an array of section name, key, value. Entries with an empty key are
        // skipped, and a later entry with the same key replaces an earlier one.
        if ( entry[0].equals( sectionName )) {
          if ( entry[1].length() > 0 ) {
            if ( props == null )
              props = new Properties();
            props.put( entry[1], entry[2] ) ;
          }
        }
      }
    }
    return( props ) ;
  }


/**
 * Creates a Properties object from a specified properties file
 * @param filename
 * @return java.util.Properties
 */
  private static Properties loadPropertiesFromFile( String filename ) {
    final String _methodName = "loadPropertiesFromFile(...)" ;  //$NON-NLS-1$
    File propertyFile = getPropertyFile( filename ) ;
    if ( propertyFile == null ) {
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "Could not find property file {0}", new Object[] { filename } ) ;
      }
      return null ;
    }
    try {
      Properties properties = new Properties() ;
      properties.load( new FileInputStream( propertyFile ) ) ;
      return( properties ) ;
    }
    catch ( IOException e ) {
      if ( loc.beLogged( Severity.ERROR ) ) {
        loc.logT( Severity.ERROR, _methodName, "Error reading property file {0}", new Object[] { propertyFile.getPath() } ) ;
      }
      return null ;
    }
  }


/**
 * Returns the file specified
 * @param filename
 * @return java.io.File
 */
  private static File getPropertyFile( String filename ) {
    if ( ( filename == null ) || ( filename.length() == 0 ) ) {
      return null ;
    }
    File propertyFile = null ;
    // A name containing the file separator is used as a path as given; a plain name is looked up
    // only in the JVM work directory.
    if ( filename.indexOf( fileSeparator ) >= 0 ) {
      propertyFile = new File( filename ) ;
      if ( ! propertyFile.exists() ) {
        propertyFile = null ;
      }
    } else {
      propertyFile = getFileInWorkDirectory( filename ) ;
    }
    return( propertyFile ) ;
  }


/**
 * Returns the name of the messaging connection as retrieved from the 
 * properties.
 * If none is given, it returns the default (=JPR)
 * @returns String name of the connection
 */
  static final String getMessagingConnectionName() {
    // The cached name is kept until the properties file's timestamp advances.
    if ( ( messagingConnectionName != null ) && ! isPropertiesModified() ) {
      return messagingConnectionName ;
    }
    final String _methodName = "getMessagingConnectionName()" ;  //$NON-NLS-1$
    messagingConnectionName = getProperty( JPF_CONNECTION_NAME_KEY ) ;
    if ( messagingConnectionName != null ) {
      if ( loc.beLogged( Severity.INFO ) ) {
        loc.logT( Severity.INFO, _methodName, "Messaging connection name {0} found in properties", new Object[] { messagingConnectionName } ) ;
      }
    } else {
      messagingConnectionName = JPF_CONNECTION_NAME ;  // returns default
      if ( loc.beLogged( Severity.INFO ) ) {
        loc.logT( Severity.INFO, _methodName, "Using default messaging connection name {0}", new Object[] { messagingConnectionName } ) ;
      }
    }
    return( messagingConnectionName ) ;
  }

/**
 * Returns the messaging connection's timeout in milliseconds
 * It could get retrieved from a property given in the properties list
 * If none is given, it returns the default (=30sec)
 * @returns long timeout in milliseconds
 */
  static final long getMessagingTimeout() {
    // Zero marks "not yet read", so a configured timeout of 0 falls back to the 30 second default.
    // A non-numeric value throws NumberFormatException.
    if ( ( messagingTimeoutInMSec != 0L ) && ! isPropertiesModified() ) {
      return messagingTimeoutInMSec ;
    }
    final String _methodName = "getMessagingTimeout()" ;  //$NON-NLS-1$
    String timeout = getProperty( JPF_CONNECTION_TIMEOUT_KEY ) ;
    messagingTimeoutInMSec = (timeout == null ) ? 0L : Long.parseLong( timeout ) ;
    if ( messagingTimeoutInMSec != 0L ) {
      if ( loc.beLogged( Severity.INFO ) ) {
        loc.logT( Severity.INFO, _methodName, "Messaging connection timeout {0} found in properties", new Object[] { Long.toString( messagingTimeoutInMSec ) } ) ;
      }
    } else {
      messagingTimeoutInMSec = JPF_CONNECTION_TIMEOUT ;  // returns default
      if ( loc.beLogged( Severity.INFO ) ) {
        loc.logT( Severity.INFO, _methodName, "Using default messaging connection timeout {0}", new Object[] { Long.toString( messagingTimeoutInMSec ) } ) ;
      }
    }
    return( messagingTimeoutInMSec ) ;
  }


/**
 * Returns the technical System ID of this system, built from the
 * properties or read from the technical ID properties file.
 * @returns java.lang.String
 */
  static String getTechnicalSystemId() {
    // Read from the file, an absent key caches null, so the file is read again on the next call.
    if ( ( technicalSystemId != null ) && ! isPropertiesModified() ) {
      return technicalSystemId ;
    }
    final String _methodName = "getTechnicalSystemId()"; //$NON-NLS-1$
    Properties props ;
    String pathname ;
    String technicalId = getProperty( JPF_TECHNICAL_SYSTEM_ID_KEY ) ;  // look in properties
    String hostname = getProperty( JPF_HOSTNAME_KEY ) ;
    // Only when both the ID and the hostname are set is the ID built from them, e.g. "ABC" and
    // "host1" give "ABC.System.host1". Otherwise the technical ID file in the work directory, then
    // in the com.sap.systemdir directory, is used.
    if ( (technicalId == null) || (technicalId.length()<=0) ||  (hostname == null)|| (hostname.length()<=0) ) {
      String filename = JPF_TECHNICAL_ID_FILENAME ;
      props = loadPropertiesFromFile( filename ) ;
      if ( props == null ) {
        pathname = System.getProperty( JPF_SAP_SYSTEM_DIR ) ;
        if ( pathname != null ) {
          filename = pathname + fileSeparator + filename ; 
          props = loadPropertiesFromFile( filename ) ;
        }
        // Neither file is readable: null is returned and nothing is cached.
        if ( props == null ) {
          return null ;
        }
      }
      technicalSystemId = props.getProperty( JPF_TECHNICAL_ID_KEY ) ;
      if ( loc.beLogged( Severity.DEBUG ) ) {
        loc.logT( Severity.DEBUG, _methodName, "Technical System Id {0} retrieved from file {1}", new Object[] { technicalSystemId, filename } ) ;
      }
    } else {
      StringBuffer buffer = new StringBuffer();
      buffer.append( technicalId );
      buffer.append( ".System." ); //$NON-NLS-1$
      buffer.append( hostname );
      technicalSystemId = new String( buffer );
      if ( loc.beLogged( Severity.DEBUG ) ) {
        loc.logT( Severity.DEBUG, _methodName, "Technical System Id {0} retrieved from properties", new Object[] { technicalSystemId } ) ;
      }
    }
    return( technicalSystemId ) ;
  }


/***
 * Returns the host and port of the configured Landscape Directory platform
 * @return host and port of Landscape Directory in the format &lt;hostname&gt;:&lt;portnumber&gt; 
 */
  static String getLandscapeDirectoryHostAndPort() {
    final String _methodName = "getLandscapeDirectoryHostAndPort()"; //$NON-NLS-1$
    Properties props = loadProfileProperties( EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS );
    // The credential check only decides the trace level and text; the host and port lookup below
    // runs either way.
    if ( exchangeProfileClient   == null
       ||exchangeProfileUser     == null
       ||exchangeProfilePassword == null
       ||exchangeProfileLanguage == null
       ||exchangeProfileHostname == null
       ||exchangeProfileSystemNumber == null
         ){
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "Exchange Profile could not be loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}",
          new Object[] {
            (exchangeProfileClient   ==null ? "<null>" : exchangeProfileClient)   //$NON-NLS-1$
           ,(exchangeProfileUser     ==null ? "<null>" : exchangeProfileUser)     //$NON-NLS-1$
           ,(exchangeProfilePassword ==null ? "<null>" :       //$NON-NLS-1$
              ((exchangeProfilePassword.length()<=STARS_STRING.length())
              ? STARS_STRING.substring(0, exchangeProfilePassword.length())
              : "***" ) )       //$NON-NLS-1$
           ,(exchangeProfileLanguage ==null ? "<null>" : exchangeProfileLanguage) //$NON-NLS-1$
           ,(exchangeProfileHostname ==null ? "<null>" : exchangeProfileHostname) //$NON-NLS-1$
           ,(exchangeProfileSystemNumber ==null ? "<null>" : exchangeProfileSystemNumber) //$NON-NLS-1$
        }
        ) ;
      }
    } else {
      if ( loc.beLogged( Severity.DEBUG ) ) {
        loc.logT( Severity.DEBUG, _methodName, "Exchange Profile was loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}",
          new Object[] {
            (exchangeProfileClient   ==null ? "<null>" : exchangeProfileClient)   //$NON-NLS-1$
           ,(exchangeProfileUser     ==null ? "<null>" : exchangeProfileUser)     //$NON-NLS-1$
           ,(exchangeProfilePassword ==null ? "<null>" :       //$NON-NLS-1$
              ((exchangeProfilePassword.length()<=STARS_STRING.length())
              ? STARS_STRING.substring(0, exchangeProfilePassword.length())
              : "***" ) )       //$NON-NLS-1$
           ,(exchangeProfileLanguage ==null ? "<null>" : exchangeProfileLanguage) //$NON-NLS-1$
           ,(exchangeProfileHostname ==null ? "<null>" : exchangeProfileHostname) //$NON-NLS-1$
           ,(exchangeProfileSystemNumber ==null ? "<null>" : exchangeProfileSystemNumber) //$NON-NLS-1$
        }
        ) ;
      }
    }
    // Both host and port must be present in the Connections section; either missing gives null,
    // and e.g. host "lcrhost" with port "50000" gives "lcrhost:50000".
    String hostname = (props==null ? null : props.getProperty( EXCHANGE_PROFILE_LCR_HOST_KEY ) );
    if ( hostname == null ) {
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "No Exchange Profile entry found for Landscape Directory host", null ) ;
      }
      return null ;
    }
    String portnumber = (props==null ? null : props.getProperty( EXCHANGE_PROFILE_LCR_PORT_KEY ) );
    if ( portnumber == null ) {
      if ( loc.beLogged( Severity.WARNING ) ) {
        loc.logT( Severity.WARNING, _methodName, "No Exchange Profile entry found for Landscape Directory port", null ) ;
      }
      return null ;
    }
    String hostAndPort = new String( hostname + ":" + portnumber ) ;
    if ( loc.beLogged( Severity.DEBUG ) ) {
      loc.logT( Severity.DEBUG, _methodName, "LCR host and port {0} retrieved from Exchange Profile", new Object[] { hostAndPort } ) ;
    }
    return hostAndPort ;
  }


/**
 * Returns the service user name from the properties.
 */
  static final synchronized String getServiceUserName() {
    // Cached once and never reset by a properties reload; a null value is looked up again on every
    // call.
    if ( exchangeProfileServiceUserName == null ) {
      exchangeProfileServiceUserName = getProperty( EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY ) ;
    }
    return( exchangeProfileServiceUserName ) ;
  }


/**
 * Returns the service user password from the properties.
 */
  static final synchronized String getServiceUserPassword() {
    if ( exchangeProfileServiceUserPassword == null ) {
      exchangeProfileServiceUserPassword = getProperty( EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY ) ;
    }
    return( exchangeProfileServiceUserPassword ) ;
  }


/**
 * Returns the service user language from the properties.
 */
  static final synchronized String getServiceUserLanguage() {
    if ( exchangeProfileServiceUserLanguage == null ) {
      exchangeProfileServiceUserLanguage = getProperty( EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY ) ;
    }
    return( exchangeProfileServiceUserLanguage ) ;
  }


/**
 * Returns the service user name for communication with LCR.
 * If it is not specified in the properties
 * list, then the general service user name is used
 */
  static final synchronized String getServiceUserNameForLCR() {  
    // The LCR-specific property wins; without it the general service user name is used, and the
    // result is cached until the properties are reloaded.
    if ( serviceUserNameForLCR == null ) {
      serviceUserNameForLCR = getProperty( JPF_SERVICE_USER_NAME_FOR_LCR_KEY ) ;
      if ( serviceUserNameForLCR == null ) {
        serviceUserNameForLCR = getServiceUserName() ;
      }
    }
    return( serviceUserNameForLCR ) ;
  }


/**
 * Returns the service user password for communication with LCR.
 * If it is not specified in the properties
 * list, then the general service user password is used
 */
  static final synchronized String getServiceUserPasswordForLCR() {
    // Same fallback as for the name: without the LCR-specific password the general service user
    // password is used.
    if ( serviceUserPasswordForLCR == null ) {
      serviceUserPasswordForLCR = getProperty( JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY ) ;
      if ( serviceUserPasswordForLCR == null ) {
        serviceUserPasswordForLCR = getServiceUserPassword() ;
      }
    }
    return( serviceUserPasswordForLCR ) ;
  }


/**
 * Returns the registry file (if found) or creates a new one in the default work directory
 * @return java.io.File registry file
 */
  static synchronized File getRegistryFile() {
    // The File is resolved once and kept; later calls only refresh the recorded timestamp. Each
    // call therefore resets what isRegistryModified compares against.
    if ( registryFile == null ) {
      registryFile = getFileInWorkDirectory( registryFilename ) ;
      if ( registryFile == null ) {
        registryFile = createFileInWorkDirectory( registryFilename ) ;
      }
    }
    // lastModified is 0 when the file does not exist.
    registryFileLastModified = (registryFile == null) ? 0 : registryFile.lastModified() ;
    return( registryFile ) ;
  }

/**
 * Returns true if the proxy runtime runs inside the J2EE engine
 * @return boolean
 */
  final static boolean isJ2EE() {
    return( isJ2EE );
  }

/**
 * Marks the proxy runtime as running inside the J2EE engine.
 */
  public final static void setJ2EE() {
    isJ2EE = true ;
  }


/**
 * Returns the content of the registry file
 * Loads the current version of the registry file from the file system,
 * creating an empty file in the work directory if none exists.
 * @return Properties      proxy-specific registry data, or null if there is no registry file
 */
  final static Properties getRegistry() {
    final String _methodName = "getRegistry(...)"; //$NON-NLS-1$

    Properties registry = null ;

    // registry is always null here, so the file is read on every call and nothing is cached
    // between calls.
    if ( registry == null ) {
      File registryFile = getRegistryFile() ;
      if ( registryFile == null ) {
        if ( loc.beLogged( Severity.ERROR ) ) {
          loc.logT( Severity.ERROR, _methodName, "No registry file specified"  ) ;
        }
        return null ;
      }
      if ( loc.beLogged( Severity.DEBUG ) ) {
        loc.logT( Severity.DEBUG, _methodName, "Reloading registry file {0}", new Object[] { registryFile.getPath() }  ) ;
      }
      registry = new Properties() ;
      try {
        // An unreadable file is logged and an empty Properties object is returned instead of null.
        FileInputStream registryStream = new FileInputStream( registryFile ) ;
        try {
          registry.load( registryStream ) ;
        } finally {
          registryStream.close() ;
        }
      } catch( IOException e ) {
        if ( loc.beLogged( Severity.ERROR ) ) {
          loc.logT( Severity.ERROR, _methodName, "Registry file {0} not found", new Object[] { registryFile.getPath() }  ) ;
        }
      }
    }
    return registry ;
  }


/**
 * Returns true if the registry file has changed since last reading
 * @return boolean 
 */
  final static boolean isRegistryModified() {
    // Before getRegistryFile has been called this is false.
    if ( registryFile == null ) {
      return false ;
    }
    return registryFile.lastModified() > registryFileLastModified ;
  }


/**
 * Returns true if the properties file has changed since last reading
 * @return boolean 
 */
  final static boolean isPropertiesModified() {
    // Only a timestamp that moves forward counts as a change; before the properties are first
    // loaded, or with no file, this is false.
    if ( propertiesFile == null ) {
      return false ;
    }
    return ( propertiesFile.lastModified() > propertiesFileLastModified );
  }


/**
 * Returns a new String holding a well-formed URL for the JPR server
 * @param url
 * @return java.lang.String
 */
  static String checkURL( String url ) {
    int index = url.indexOf( ":" ) ;
    if ( index <= 0 ) {
      return( JPF_SERVER_URL ) ;
    }
    StringBuffer buffer = new StringBuffer( url.substring( 0, index + 1 ) ) ;
    url = url.substring( index + 1 ) ;
    buffer.append( "//" ) ;  //$NON-NLS-1$
    if ( url.startsWith( "//" ) ) {  //$NON-NLS-1$
      url = url.substring( 2 ) ;
    }
    index = url.indexOf( ":" ) ;
    if ( index < 0 ) {
      index = url.indexOf( "/" ) ;
      if ( index < 0 ) {
        buffer.append( url ) ;
        buffer.append( ":" ) ;  //$NON-NLS-1$
        buffer.append( JPF_SERVER_PORT ) ;
        buffer.append( JPF_SERVICE_NAME ) ;
        return( new String( buffer ) ) ;
      }
      if ( index == 0 ) {
        buffer.append( JPF_SERVER_DEFAULT_HOST ) ;
      } else {
        buffer.append( url.substring( 0, index ) ) ;
      }
      buffer.append( ":" ) ;  //$NON-NLS-1$
      buffer.append( JPF_SERVER_PORT ) ;
      url = url.substring( index ) ;
      if ( url.length() <= 1 ) {
        buffer.append( JPF_SERVICE_NAME ) ;
        return( new String( buffer ) ) ;
      }
      buffer.append( url ) ;
      return( new String( buffer ) ) ;
    }
    else {
      if ( index == 0 ) {
        buffer.append( JPF_SERVER_DEFAULT_HOST ) ;
      }
      buffer.append( url.substring( 0, index + 1 ) ) ;
      if ( url.length() <= index + 1 ) {
        buffer.append( JPF_SERVER_PORT ) ;
        buffer.append( JPF_SERVICE_NAME ) ;
        return( new String( buffer ) ) ;
      }
      url = url.substring( index + 1 ) ;
      index = url.indexOf( "/" ) ;
      if ( index < 0 ) {
        buffer.append( url ) ;
        buffer.append( JPF_SERVICE_NAME ) ;
        return( new String( buffer ) ) ;
      }
      if ( index == 0 ) {
        buffer.append( JPF_SERVER_PORT ) ;
      }
      buffer.append( url.substring( 0, index + 1 ) ) ;
      if ( url.length() < index + 1 ) {
        buffer.append( JPF_SERVICE_NAME ) ;
        return( new String( buffer ) ) ;
      }
      url = url.substring( index + 1 ) ;
      if ( url.length() == 0 ) {
        buffer.append( JPF_SERVICE_NAME.substring( 1 ) ) ;
        return( new String( buffer ) ) ;
      }
      buffer.append( url ) ;
      return( new String( buffer ) ) ;
    }
  }

}
