package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.api.SimpleLog;
import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.misc.api.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Configurator for the log utility. The configuration can be done with the help
 * of a properties file.
 * <p>
 * For example, a typical configuration could look like this:<br>
 * 
 * <pre>
 * #
 * # Logging Properties
 * #
 * 
 * log.handler.RootConsole=ConsoleHandler
 * log.handler.RootConsole.level=INFO
 * log.handler.RootConsole.format=SIMPLE
 * 
 * log.handler.RootFile=FileHandler mylog.txt append
 * log.handler.RootFile.level=ALL
 * log.handler.RootFile.format={logger} {sequence}: {message}
 * 
 * log.logger.com.sap.foo=INFO
 * log.logger.com.sap.bar=WARNING
 * log.logger.com.sap.bar.Wombat=DEBUG, RootFile
 * </pre>
 * 
 * </p>
 * <p>
 * PropertiesConfigurator is able to provide a default configuration in case
 * there is no properties file available. The modes of configuration are
 * given as a comma separated list in the system property
 * 
 * <pre>
 *  -Dlog.initialConfiguration=xxx,xxx
 * </pre>
 * 
 * with one mode for each xxx. In case no value is set, "file,default" will be
 * used. The modes are tried in the given order; the first mode that provides a
 * configuration is accepted and the following modes are ignored.
 * 
 * <ul>
 * <li>none No configuration; ends the list of modes.
 * <li>file The configuration is read from the file "log.properties" in the
 * current directory or, if that cannot be read, in the directory given by the
 * system property "com.sap.systemdir". If the file cannot be read, the next
 * mode is tried.
 * <li>system The configuration is taken from the system properties.
 * <li>default The internal default configuration.
 * <li>simple The internal simple configuration with level ERROR.
 * </ul>
 * Any unknown mode ends the list of modes.
 */
public class PropertiesConfigurator
{
  private static final String CONFIG_FILE = "log.properties";
  private static final String SYSTEM_DIR = "com.sap.systemdir";

  // special properties:
  public static final String PROP_INTERNAL_DEBUG   = "log.internalDebug";
  public static final String PROP_INTERNAL_INFO    = "log.internalInfo";
  public static final String PROP_STACKTRACE_MODE  = "log.stacktraceMode";
  public static final String PROP_USE_FILE         = "log.useDefaultFile";
  public static final String PROP_CREATE_FILE      = "log.createDefaultFile";
  public static final String PROP_INITIAL_CONFIG   = "log.initialConfiguration";

  // Modes of configuration:
  private static final String CONFIG_MODE_NONE     = "none";    // no configuration
  private static final String CONFIG_MODE_FILE     = "file";    // configuration from file
  private static final String CONFIG_MODE_SYSTEM   = "system";  // configuration from system-properties
  private static final String CONFIG_MODE_DEFAULT  = "default"; // default configuration
  private static final String CONFIG_MODE_SIMPLE   = "simple";  // simple configuration with level ERROR

  // default list of configuration modes
  private static final String DEFAULT_CONFIGURATION = CONFIG_MODE_FILE + "," + CONFIG_MODE_DEFAULT;


  /**
   * Clears all Handlers and resets Levels of the complete logger hierachy.
   */
  public static void clearAll ()
  {
    // Walks every logger known to LoggerImpl.categoryMap; a null level lets the logger take its
    // level from its parent again.
    Iterator i = LoggerImpl.categoryMap.keySet().iterator();
    while (i.hasNext()) {
      LoggerImpl l = (LoggerImpl)LoggerImpl.categoryMap.get((String)i.next());
      l.removeAllHandlers();
      l.setLevel(null);
    }
  }

  /**
   * Clears all Handlers, resets Levels and reads the configuration from properties.
   */
  public static void resetAll ()
  {
    // Order matters: handlers and levels are cleared first so that init() rebuilds the whole
    // configuration rather than adding to the old one.
    clearAll();
    init();
  }


  /**
   * Default configuration.
   */
  public static Properties getDefaultConfiguration()
  {
    return readInternalProperties("default");
  }


  /**
   * Simple configuration.
   * RootConsole has sepecified level (ERROR by default).
   */
  public static Properties getSimpleConfiguration(Level level)
  {
    // An empty Properties is returned, and the handler level below is still set, when the internal
    // file cannot be read.
    Properties props = readInternalProperties("simple");
    if (level == null) {
      level = Level.ERROR;
    }
    props.setProperty("log.handler.RootConsole.level", level.getName());
    return props;
  }


  /**
   * Returns all properties from the prop object with names starting with the prefix.
   * The prefix is removed from the property names in the return object.
   */
  private static Properties getSubProperties (Properties prop, String prefix)
  {
    Properties newProp = new Properties();
    int len = prefix.length();
    for (Enumeration e = prop.propertyNames(); e.hasMoreElements(); ) {
      String name  = (String)e.nextElement();
      if (name.startsWith(prefix)) {
        String value = prop.getProperty(name);
        // A name equal to the prefix becomes the empty key, e.g. "log.handler." gives "".
        name = (name.length() > len) ? name.substring(len) : "";
        newProp.setProperty(name, value);
      }
    }
    return newProp;
  }


  /**
   * Reads properties from a properties file in the current package.
   */
  private static Properties readInternalProperties (String name)
  {
    Properties props = new Properties();
    ClassLoader loader = Logger.class.getClassLoader();
    try {
      // Resolved through the class loader of Logger, so the file must sit in this package on that
      // loader's path. Any failure, including a missing resource, is logged and an empty or
      // partial Properties is returned.
      InputStream in = loader.getResourceAsStream("com/sap/aii/util/log/impl/"+name+".properties");
      props.load(in);
      in.close();
    }
    catch (Exception e) {
      SimpleLog.error("error reading internal file "+name+".properties" + " ("+e.getClass().getName()+": "+e.getMessage()+")");
    }
    return props;
  }


  /*
   * Configuration source is either a local or a system file.
   */
  private static File configurationFile = null;

  public static File getConfigurationFile()
  {
    // Resolved once and cached: later changes to the current directory or to com.sap.systemdir are
    // not seen. Reading and writing both go to this one file.
    if (configurationFile == null) {
      configurationFile = initConfigurationFile();
    }
    return configurationFile;
  }

  private static File initConfigurationFile()
  {
    // local file first:
    File file = getLocalConfigurationFile();
    // The local file is kept when neither it nor the system file can be read, so a missing file is
    // later reported and written under the local name.
    if (! IOUtil.isFileReadable(file)) {
      File systemFile = getSystemConfigurationFile();
      if (systemFile != null) {
        file = systemFile; // fallback to system file
      }
    }
    return file;
  }

  public static File getLocalConfigurationFile()
  {
    return new File(CONFIG_FILE);
  }

  public static File getSystemConfigurationFile()
  {
    String systemDir = getSystemProperty(SYSTEM_DIR, null);
    return (systemDir != null) ? new File(systemDir, CONFIG_FILE) : null;
  }


  // --------------------------------------------------------------------------


  /**
   * Configurates the logger.
   */
  public static void configure (Properties props)
  {
    // Applied first so that the debug output of the handler and logger setup below already follows
    // these flags.
    String value = props.getProperty(PROP_INTERNAL_DEBUG);
    if (value != null) {
      setInternalDebug(Boolean.valueOf(value).booleanValue());
    }

    value = props.getProperty(PROP_INTERNAL_INFO);
    if (value != null) {
      setInternalInfo(Boolean.valueOf(value).booleanValue());
    }

    // SPECIAL PROPERTY for LogUtil:
    value = props.getProperty(PROP_STACKTRACE_MODE);
    if (value != null) {
      // Unknown values leave the stacktrace mode unchanged.
      if (value.equals("always"))  LogUtil.setStacktraceMode(0);
      if (value.equals("never"))   LogUtil.setStacktraceMode(2);
      if (value.equals("runtime")) LogUtil.setStacktraceMode(1);
    }

    // --------
    // prepare for constructing Handlers

    Properties handlerProp = getSubProperties(props, "log.handler.");

    // Handlers are built before loggers because loggers find them by name through
    // Handler.getHandler. The order in which handlers are visited is not defined.
    for (Enumeration e = handlerProp.propertyNames(); e.hasMoreElements(); ) {
      String name  = (String)e.nextElement();
      value = handlerProp.getProperty(name);

      SimpleLog.debug("configure Handler: "+name+"="+value);

      // Handler configuration (not containing '.'):
      if (! StringUtil.contains(name, '.')) {

        Handler handler = null;
        try {
          // Tokens are separated by blanks or commas; the first token is the handler type and the
          // rest are its arguments or flags.
          StringTokenizer tok = new StringTokenizer(value," ,");

          if (tok.hasMoreTokens()) {
            String handlerClass = tok.nextToken();

            // ConsoleHandler
            if (handlerClass.equals("ConsoleHandler")) {
              boolean async = false;
              while (tok.hasMoreTokens()) {
                String flag = tok.nextToken();
                if (flag.equalsIgnoreCase("async")) async = true;
              }
              if (async) {
                // With async the named handler is the AsyncHandler, and the console handler inside
                // it has no name.
                handler = new AsyncHandler(name);
                ((AsyncHandler)handler).addHandler(new ConsoleHandler());
              }
              else {
                handler = new ConsoleHandler(name);
              }
              SimpleLog.debug("   new ConsoleHandler \""+name+"\" async="+async);
            }
            // MemoryHandler (out of date)
            else if (handlerClass.equals("MemoryHandler")) {  // obsolete!!!
              // A missing or unparsable size falls back to 100.
              int size = tok.hasMoreTokens() ? Util.parseIntDefault(tok.nextToken(), 100) : 100;
              handler = new MemLogHandler(name, size);
              SimpleLog.info(">>> MemoryHandler has been replaced by MemLogHandler! Please change your configuration properties. <<<");
              SimpleLog.debug("   new MemLogHandler \""+name+"\" size="+size);
            }
            // MemLogHandler
            else if (handlerClass.equals("MemLogHandler")) {
              int size = tok.hasMoreTokens() ? Util.parseIntDefault(tok.nextToken(), 100) : 100;
              handler = new MemLogHandler(name, size);
              SimpleLog.debug("   new MemLogHandler \""+name+"\" size="+size);
            }
            // SocketHandler
            else if (handlerClass.equals("SocketHandler")) {
              String host = tok.nextToken();
              // A port that cannot be parsed also falls back to 100. A missing host or port token
              // is logged below, and this handler is not created.
              int port = Util.parseIntDefault(tok.nextToken(), 100);
              try {
                handler = new SocketHandler(name, host, port);
                SimpleLog.debug("   new SocketHandler \""+name+"\" host="+host+" port="+port);
              }
              catch (IOException ex) {
                SimpleLog.error("cannot create SocketHandler \""+name+"\" host="+host+" port="+port, ex);
              }
            }
            // FileHandler
            else if (handlerClass.equals("FileHandler")) {
              // Without a file token "log.txt" is used. Flags may come in any order and are not
              // case sensitive.
              String file = "log.txt";
              boolean append = false;
              boolean async = false;
              if (tok.hasMoreTokens()) {
                file = tok.nextToken();
              }
              while (tok.hasMoreTokens()) {
                String flag = tok.nextToken();
                if (flag.equalsIgnoreCase("append")) {
                  append = true;
                }
                else if (flag.equalsIgnoreCase("async")) {
                  async = true;
                }
              }
              try {
                if (async) {
                  // The inner FileHandler has no name, so only the AsyncHandler can be found by
                  // name.
                  handler = new AsyncHandler(name);
                  ((AsyncHandler)handler).addHandler(new FileHandler(null, file, append));
                }
                else {
                  handler = new FileHandler(name, file, append);
                }
                SimpleLog.debug("   new FileHandler \""+name+"\" file="+file+" append="+append+" async="+async);
              }
              catch (IOException ex) {
                SimpleLog.error("cannot create FileHandler \""+name+"\" file="+file, ex);
              }
            }
            // class
            else {
              try {
                Class c = Class.forName(handlerClass);
                try {
                  // Custom handler classes must have a public constructor taking the handler name
                  // as a String.
                  Constructor constr = c.getConstructor(new Class[]{ String.class });
                  handler = (Handler)constr.newInstance(new Object[]{ name });
                }
                catch (NoSuchMethodException ex) {
                  SimpleLog.error("Handler class \""+handlerClass+"\" has no (String) constructor.");
                }
              }
              catch (ClassNotFoundException ex) {
                SimpleLog.error("Handler \""+handlerClass+"\" not found.");
              }
              catch (Exception ex) {
                SimpleLog.error("Exception while creating Handler \""+handlerClass+"\".", ex);
              }
            }
          }
        }
        catch (NoSuchElementException ex) {
          SimpleLog.error("incomplete configuration of Handler \""+name+"\": "+value);
        }

        // now configure Handler:
        if (handler != null && name != null) {
          // A level that Level.getLevel cannot resolve is passed on as it is; other sub-property
          // names are ignored.
          Properties subProp = getSubProperties(handlerProp, name+".");
          for (Enumeration e2 = subProp.propertyNames(); e2.hasMoreElements(); ) {
            String n = (String)e2.nextElement();
            String v = subProp.getProperty(n);
            if (n.equals("level")) {
              handler.setLevel(Level.getLevel(v));
            }
            else if (n.equals("format")) {
              // "SIMPLE" and "DEFAULT" are matched case sensitively; any other value is used as a
              // PatternFormatter pattern.
              if      (v.equals("SIMPLE"))  handler.setFormatter(new SimpleFormatter());
              else if (v.equals("DEFAULT")) handler.setFormatter(new DefaultFormatter());
              else {
                handler.setFormatter(new PatternFormatter(v));
              }
            }
          } // sub properties
        }

      } // Handler
    } // Handler properties

    // --------
    // configure loggers

    Properties logProp = getSubProperties(props, "log.logger.");
    for (Enumeration e = logProp.propertyNames(); e.hasMoreElements(); ) {
      String name  = (String)e.nextElement();
      value = logProp.getProperty(name);

      SimpleLog.debug("configure Logger: "+name+"="+value);

      // The logger is created when it does not exist yet. The value is a level followed by handler
      // names, e.g. "DEBUG, RootFile".
      LoggerImpl logger = (LoggerImpl)AIILogFactoryImpl.getInstance().getLogger(name);
      StringTokenizer tok = new StringTokenizer(value," ,");
      if (tok.hasMoreTokens()) {
        String levelName = tok.nextToken();
        Level level = Level.getLevel(levelName);
        if (level == null) {
          SimpleLog.error("unknown Level \""+levelName+"\" in configuration");
        }
        else {
          // An unknown level is logged and skipped, and the handlers listed after it are still
          // added.
          logger.setLevel(level);
          SimpleLog.debug("   setLevel="+logger.getLevel());
        }
      }

      while (tok.hasMoreTokens()) {
        String t = tok.nextToken();
        Handler h = Handler.getHandler(t);
        if (h != null) {
          logger.addHandler(h);
          SimpleLog.debug("   addHandler="+t);
        }
        else {
          SimpleLog.error("Handler \""+t+"\" not found");
        }
      }
    }
  }


  // --------------------------------------------------------------------------



  /**
   * returns the value of a system property.
   * A property prefixed with "jnlp." takes precedence.
   */
  private static String getSystemProperty(String name, String defaultValue)
  {
    // The "jnlp."-prefixed name is checked first and outside the try, so only the lookup of the
    // plain name is guarded.
    String value = System.getProperty("jnlp." + name);
    if (value == null) {
      try {
        value = System.getProperty(name);
      }
      catch (Exception e) {
        // may happen for security reason (trusted application)
        // internal messages should not be used here...
      }
    }
    return ((value != null) ? value : defaultValue);
  }

  /**
   * returns value of boolean system property.
   */
  private static boolean getSystemPropertyBoolean(String name, boolean defaultValue)
  {
    String value = getSystemProperty(name, null);
    if (value != null) return Boolean.valueOf(value).booleanValue();
    return defaultValue;
  }



  /**
   * Initializes the whole logging-configuration.
   * The configuration modes are read from the system property
   * "log.initialConfiguration".
   */
  static void init()
  {
    boolean useDefaultFile   = getSystemPropertyBoolean(PROP_USE_FILE, true);
    boolean createDefaultFile= getSystemPropertyBoolean(PROP_CREATE_FILE, false);
    boolean fileNotFound = false;

    // ---- how to configure?
    String mode = getSystemProperty(PROP_INITIAL_CONFIG, DEFAULT_CONFIGURATION); // lookup in system properties

    // Modes are tried in order; each mode either ends the chain or, for file only, goes on to the
    // next mode.
    StringTokenizer tokenizer = new StringTokenizer(mode, ",");
    Properties props = new Properties();

    chain:

    while (tokenizer.hasMoreTokens()) {

      String    token = tokenizer.nextToken().trim();

      if      (token.equalsIgnoreCase(CONFIG_MODE_NONE)) {
        // no defaults
        break chain;
      }
      else if (token.equalsIgnoreCase(CONFIG_MODE_SYSTEM)) {
        // get properties from system (properties)
        SimpleLog.info("using system properties for log configuration");
        // Every system property is copied, but configure only acts on names that start with the
        // "log." keys.
        props.putAll( System.getProperties() );
        break chain;
      }
      else if (token.equalsIgnoreCase(CONFIG_MODE_DEFAULT)) {
        // uses internal default configuration
        SimpleLog.info("using default log configuration");
        props.putAll( getDefaultConfiguration() );
        break chain;
      }
      else if (token.equalsIgnoreCase(CONFIG_MODE_SIMPLE)) {
        // uses internal simple configuration with level ERROR
        SimpleLog.info("using simple log configuration");
        props.putAll( getSimpleConfiguration(null) );
        break chain;
      }
      else if (token.equalsIgnoreCase(CONFIG_MODE_FILE)) {
        // get configuration from file
        try {
          // With log.useDefaultFile=false the file mode is skipped and does not count as a missing
          // file.
          if (! useDefaultFile) continue chain; // file disabled, try next mode
          
          File file = getConfigurationFile();
          if (! IOUtil.isFileReadable(file)) { // FILE NOT FOUND
            SimpleLog.info("log configuration file "+"\""+IOUtil.getFileName(file)+"\" could not be read");
            fileNotFound = true;
            continue chain;
          }
          InputStream in = new FileInputStream(file);
          SimpleLog.info("reading log configuration from "+"\""+IOUtil.getFileName(file)+"\"");
          // A file that was read ends the chain even when it holds no log settings.
          props.load(in);
          in.close();
        }
        catch(Exception ex) {
          SimpleLog.error("error during log configuration", ex);
          continue chain;
        }
        // no more fallbacks, file must be changed
        break chain;
      }
      else {
        SimpleLog.error("error during log configuration - unknown mode: "+token);
        break chain;
      }

    } // while chain

    // check props and configure logging:
    configure( props );

    // if file could not be read:
    if (fileNotFound && createDefaultFile) {
      // write properties:
      writeDefaultPropertiesFile( props );
    }

  }


  // ===========================================================================

  /**
   * Writes properties into a properties file on disk. With this the current
   * setting of the configuration will be saved to disk.
   * 
   * @param props The Properties-object that should be stored.
   * @return true on success otherwise false.
   * 
   */
  public static boolean writeDefaultPropertiesFile(Properties props)
  {
    File file = getConfigurationFile();

    try {
      // The stream is not closed when store fails.
      OutputStream out = new FileOutputStream(file);
      props.store(out, "Logging Properties");
      out.close();
      return true;
    }
    catch (Exception e) {
      SimpleLog.error("failed writing default properties: " + IOUtil.getFileName(file));
      return false;
    }

  }

  /**
   * Sets the debug-flag of the internal <b>SimpleLog</b>
   * 
   * @param x true to turn debug on or otherwise false.
   */
  public static void setInternalDebug(boolean x)
  {
    SimpleLog.setDebug(x);
  }

  /**
   * Sets the info-flag of the internal <b>SimpleLog</b>
   * 
   * @param x true to turn info on or otherwise false.
   */
  public static void setInternalInfo(boolean x)
  {
    SimpleLog.setInfo(x);
  }
}
