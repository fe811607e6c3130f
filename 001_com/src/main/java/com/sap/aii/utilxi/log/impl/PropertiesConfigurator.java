/*
 * Builds the logging setup from Properties. init picks a source named by system properties: a
 * file, the system properties themselves, or a bundled default or simple resource. configure then
 * creates handlers from log.handler.* entries and attaches handlers and levels to loggers from
 * log.logger.* entries. Handlers are processed before loggers, so a logger entry can name a
 * handler defined in the same Properties. clearAll, resetAll, configure and init are synchronized
 * on the class, and the configuration file location is resolved once and then cached.
 */
package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.api.SimpleLog;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Configure the logging facility from a Properties file.
 * <p>
 * All common settings and optional handler/logger settings are stored with
 * a preselected prefix:
 * <ul>
 * <li> log.internalDebug = {true|false }
 * <li> log.internalInfo = {true|false }
 * <li> log.initialConfiguration = {none|system|default|simple|file,default|file,simple}
 * </ul>
 * Should the file be used and should the default configuration be written
 * if the file was not found:
 * <ul>
 * <li> log.useDefaultFile = {true|false}
 * <li> log.createDefaultFile = {true|false}
 * </ul>
 *
 * <p>
 * There are two different prefixes for handler and logger definitions:
 * <ul>
 * <li>log.handler.XXXX = YYYYY args
 * <li>log.logger.XXXX = YYYYY [args]
 * </ul>
 * Handler names without a '.' define handlers, everything else defines
 * handler properties.
 *
 */
public class PropertiesConfigurator
{
    
    /**
     * A relative name, so the local file is resolved against the process working directory.
     */
    private static final String CONFIG_FILE = "log.properties";
    /**
     * Name of the system property, or of its jnlp.-prefixed form, that gives the directory of the
     * fallback configuration file.
     */
    private static final String SYSTEM_DIR = "sys.global.dir";
    
    public static final String PROP_INTERNAL_DEBUG = "log.internalDebug";
    public static final String PROP_INTERNAL_INFO = "log.internalInfo";
    public static final String PROP_STACKTRACE_MODE = "log.stacktraceMode";
    public static final String PROP_USE_FILE = "log.useDefaultFile";
    public static final String PROP_CREATE_FILE = "log.createDefaultFile";
    public static final String PROP_INITIAL_CONFIG = "log.initialConfiguration";

    private static final String CONFIG_MODE_NONE = "none";
    private static final String CONFIG_MODE_FILE = "file";
    private static final String CONFIG_MODE_SYSTEM = "system";
    private static final String CONFIG_MODE_DEFAULT = "default";
    private static final String CONFIG_MODE_SIMPLE = "simple";
    /**
     * Default mode list: try the configuration file first, then fall back to the bundled default
     * configuration.
     */
    private static final String DEFAULT_CONFIGURATION = CONFIG_MODE_FILE + "," + CONFIG_MODE_DEFAULT;

    
    // clear all loggers and handlers - needed for reconfigure
    
    public static synchronized void clearAll()
    {
        // Resets each logger registered in LoggerImpl.categoryMap to no handlers and no level of
        // its own.
        LoggerImpl l;
        for (Iterator i = LoggerImpl.categoryMap.keySet().iterator(); i.hasNext();)
        {
            l = LoggerImpl.categoryMap.get(i.next());
            l.removeAllHandlers();
            l.setLevel(null);
        }
    }
    
    // reset all loggers and handlers to configuration files
    
    public static synchronized void resetAll()
    {
        // Clearing first is needed because configure only sets levels and adds handlers; it never
        // removes earlier ones.
        clearAll();
        init();
    }
    
    // returns default handler and logger configuration
    
    public static Properties getDefaultConfiguration()
    {
        return readInternalProperties(CONFIG_MODE_DEFAULT);
    }
    
    // returns simple handler and logger configuration
    
    public static Properties getSimpleConfiguration(Level level)
    {
        // A null level means ERROR. The chosen level's name replaces log.handler.RootConsole.level
        // in the loaded resource, so getSimpleConfiguration(Level.DEBUG) sets that key to DEBUG's
        // name.
        Properties props = readInternalProperties(CONFIG_MODE_SIMPLE);
        if (level == null)
            level = Level.ERROR;
        props.setProperty("log.handler.RootConsole.level", level.getName());
        return props;
    }
    
    // get subproperties
    
    private static Properties getSubProperties(Properties prop, String prefix)
    {
        // Copies the entries whose key starts with prefix into a new Properties, with the prefix
        // removed. For example, prefix "log.handler." turns "log.handler.File.level" into
        // "File.level", and a key equal to the prefix becomes the empty key. The source Properties
        // is not changed.
        Properties newProp = new Properties();
        int len = prefix.length();
        for (Enumeration e = prop.propertyNames(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            if (name.startsWith(prefix))
            {
                String value = prop.getProperty(name);
                name = name.length() > len ? name.substring(len) : "";
                newProp.setProperty(name, value);
            }
        }
        return newProp;
    }
    
    // read default configuration
    
    private static Properties readInternalProperties(String name)
    {
        Properties props = new Properties();
        ClassLoader loader = Logger.class.getClassLoader();
        try
        {
            // Reads com/sap/aii/utilxi/log/impl/<name>.properties through the class loader of
            // Logger; a missing resource or a read error ends in the catch below.
            InputStream in = loader.getResourceAsStream("com/sap/aii/utilxi/log/impl/" + name + ".properties");
            props.load(in);
            in.close();
        }
        catch (Exception e)
        {
            // Errors are only logged, so callers receive whatever was loaded, possibly an empty
            // Properties.
            SimpleLog.error("error reading internal file " + name + ".properties", e);
        }
        return props;
    }
    
    // get configuration file
    
    private static File configurationFile = null;
    
    /**
     * Returns the logging properties file.
     * @return Logging configuration file:<p>
     *  either 'log.properties' in the current directory or,
     *  if that is not readable and the system property <i>sys.global.dir</i>
     *  is specified, '[sys.global.dir]/log.properties'.
     */
    public static File getConfigurationFile()
    {
        // Resolved on the first call and kept in a static field. Later changes to sys.global.dir
        // or to which file is readable do not change the returned File, even across resetAll.
        if (configurationFile == null)
            configurationFile = initConfigurationFile();
        return configurationFile;
    }
    
    private static File initConfigurationFile()
    {
        // The local file wins when it is readable. Otherwise the system file is used whenever
        // sys.global.dir is set, even if that file is not readable either; with no system
        // directory, the unreadable local file is returned.
        File file = getLocalConfigurationFile();
        
        if (!IOUtil.isFileReadable(file))
        {
            File systemFile = getSystemConfigurationFile();
            if (systemFile != null)
                file = systemFile;
        }
        
        return file;
    }
    
    
    public static File getLocalConfigurationFile()
    {
        return new File(CONFIG_FILE);
    }
    
    
    public static File getSystemConfigurationFile()
    {
        // getSystemProperty checks jnlp.sys.global.dir before sys.global.dir.
        String systemDir = getSystemProperty(SYSTEM_DIR, null);
        return systemDir != null ? new File(systemDir, CONFIG_FILE) : null;
    }
    
    //-----------------------------------------------------------------------
    
    // main configure method
    
    public static synchronized void configure(Properties props)
    {
        
        // internal debug/info
        String value = props.getProperty(PROP_INTERNAL_DEBUG);
        // Boolean.valueOf treats only "true", in any case, as true, so any other value that is
        // present switches the internal flag off; an absent key leaves the flag unchanged.
        if (value != null)
            setInternalDebug(Boolean.valueOf(value).booleanValue());
        
        value = props.getProperty(PROP_INTERNAL_INFO);
        if (value != null)
            setInternalInfo(Boolean.valueOf(value).booleanValue());
        
        // handler configuration
        Properties handlerProp = getSubProperties(props, "log.handler.");
        // Names arrive in no particular order, which is harmless: each definition reads its own
        // dotted sub-properties directly, and this loop skips dotted entries.
        Enumeration e = handlerProp.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            value = handlerProp.getProperty(name);
            SimpleLog.debug("configure Handler: " + name + "=" + value);
            
            // only handler defs have no points in their name
            if (!StringUtil.contains(name, '.'))
            {
                // handler stays null when the value is empty or the class name is not recognised
                // or cannot be built; a null handler gets no level or format applied.
                Handler handler = null;
                // Tokens are split on spaces and commas, so "FileHandler app.log, append" and
                // "FileHandler app.log append" are equivalent.
                StringTokenizer tok = new StringTokenizer(value, " ,");
                if (tok.hasMoreTokens())
                {
                    String handlerClass = tok.nextToken();
                    if (handlerClass.equals("ConsoleHandler"))
                    {
                        // An "async" token anywhere after the class name, in any case, wraps an
                        // unnamed ConsoleHandler in an AsyncHandler that carries the configured
                        // name.
                        boolean async = false;
                        while (tok.hasMoreTokens())
                        {
                            String flag = tok.nextToken();
                            if (flag.equalsIgnoreCase("async"))
                                async = true;
                        }
                        if (async)
                        {
                            handler = new AsyncHandler(name);
                            ((AsyncHandler)handler).addHandler(new ConsoleHandler());
                        }
                        else
                        {
                            handler = new ConsoleHandler(name);
                        }
                        SimpleLog.debug("   new ConsoleHandler \"" + name + "\" async=" + async);
                    }
                    else if (handlerClass.equals("MemoryHandler"))
                    {
                        // A missing or unparsable size falls back to 100.
                        int size = tok.hasMoreTokens() ? HelperFunctions.parseIntDefault(tok.nextToken(), 100) : 100;
                        // The MemoryHandler keyword builds the same MemLogHandler as the branch
                        // below and also logs an info notice asking for the new name.
                        handler = new MemLogHandler(name, size);
                        SimpleLog.info(">>> MemoryHandler has been replaced by MemLogHandler! " +
                            "Please change your configuration properties. <<<");
                        SimpleLog.debug("   new MemLogHandler \"" + name + "\" size=" + size);
                    }
                    else if (handlerClass.equals("MemLogHandler"))
                    {
                        // Example: "MemLogHandler 500" keeps 500 records, while a bare
                        // "MemLogHandler" keeps 100.
                        int size = tok.hasMoreTokens() ? HelperFunctions.parseIntDefault(tok.nextToken(), 100) : 100;
                        handler = new MemLogHandler(name, size);
                        SimpleLog.debug("   new MemLogHandler \"" + name + "\" size=" + size);
                    }
                    else if (handlerClass.equals("FileHandler"))
                    {
                        // The first token after the class name is always taken as the file name,
                        // so "FileHandler append" writes to a file named append. Later tokens are
                        // flags; with no tokens at all the file is log.txt with append off.
                        String file = "log.txt";
                        boolean append = false;
                        boolean async = false;
                        if (tok.hasMoreTokens())
                            file = tok.nextToken();
                        while (tok.hasMoreTokens())
                        {
                            String flag = tok.nextToken();
                            if (flag.equalsIgnoreCase("append"))
                                append = true;
                            else if (flag.equalsIgnoreCase("async"))
                                async = true;
                        }
                        // An IOException from creating the FileHandler is only logged.
                        try
                        {
                            if (async)
                            {
                                handler = new AsyncHandler(name);
                                ((AsyncHandler)handler).addHandler(new FileHandler((String)null, file, append));
                            }
                            else
                            {
                                handler = new FileHandler(name, file, append);
                            }
                            SimpleLog.debug("   new FileHandler \"" + name + "\" file=" + file + " append=" + append + " async=" + async);
                        }
                        catch (IOException ex)
                        {
                            SimpleLog.error("cannot create FileHandler \"" + name + "\" file=" + file, ex);
                        }
                    }
                    else
                    {
                        try
                        {
                            // Any other value is loaded as a fully qualified class name. It must
                            // be a Handler with a public constructor taking the handler name; a
                            // missing class, a missing constructor, a failed cast or a constructor
                            // exception is logged and leaves handler null.
                            Class c = Class.forName(handlerClass);
                            try
                            {
                                Constructor constr = c.getConstructor(new Class[] { String.class });
                                handler = (Handler) constr.newInstance(new Object[] { name });
                            }
                            catch (NoSuchMethodException ex)
                            {
                                SimpleLog.error("Handler class \"" + handlerClass + "\" has no (String) constructor.", ex);
                            }
                        }
                        catch (ClassNotFoundException ex)
                        {
                            SimpleLog.error("Handler \"" + handlerClass + "\" not found.", ex);
                        }
                        catch (Exception ex)
                        {
                            SimpleLog.error("Exception while creating Handler \"" + handlerClass + "\".", ex);
                        }
                    }
                }
                // Only dotted entries of the form <name>.<key> reach the handler; level and format
                // are applied, and other keys are ignored.
                if ((handler != null) && (name != null))
                {
                    Properties subProp = getSubProperties(handlerProp, name + ".");
                    for (Enumeration e2 = subProp.propertyNames(); e2.hasMoreElements();)
                    {
                        String n = (String) e2.nextElement();
                        String v = subProp.getProperty(n);
                        if (n.equals("level"))
                        {
                            handler.setLevel(Level.getLevel(v));
                        }
                        else if (n.equals("format"))
                        {
                            // SIMPLE and DEFAULT select the built-in formatters; any other value
                            // is used as a PatternFormatter pattern, such as "%d %t %l %m".
                            if (v.equals("SIMPLE"))
                                handler.setFormatter(new SimpleFormatter());
                            else if (v.equals("DEFAULT"))
                                handler.setFormatter(new DefaultFormatter());
                            else
                                handler.setFormatter(new PatternFormatter(v));
                        }
                    }
                }
            }
        }
        
        
        // Logger configuration
        
        String levelName;
        Level level;
        String t;
        Handler h;
        LoggerImpl logger;
        
        // Each log.logger.<name> entry gets its logger from AIILogFactoryImpl; the value is a
        // level followed by handler names, such as "DEBUG, RootConsole".
        Properties logProp = getSubProperties(props, "log.logger.");
        e = logProp.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            value = logProp.getProperty(name);
            SimpleLog.debug("configure Logger: " + name + "=" + value);
            logger = (LoggerImpl) AIILogFactoryImpl.getInstance().getLogger(name);
            
            StringTokenizer tok = new StringTokenizer(value, " ,");
            if (tok.hasMoreTokens())
            {
                // The first token is always read as the level. An unknown level is logged, leaves
                // the logger's level unchanged, and is not tried again as a handler name.
                levelName = tok.nextToken();
                level = Level.getLevel(levelName);
                if (level == null)
                    SimpleLog.error("unknown Level \"" + levelName + "\" in configuration");
                else
                {
                    logger.setLevel(level);
                    SimpleLog.debug("   setLevel=" + logger.getLevel());
                }
            }
            
            // The remaining tokens name handlers looked up through Handler.getHandler; an unknown
            // name is logged and skipped while the other names are still attached.
            while (tok.hasMoreTokens())
            {
                t = tok.nextToken();
                h = Handler.getHandler(t);
                if (h != null)
                {
                    logger.addHandler(h);
                    SimpleLog.debug("   addHandler=" + t);
                }
                else
                    SimpleLog.error("Handler \"" + t + "\" not found");
            }
            
        }
        
    }
    
    private static String getSystemProperty(String name, String defaultValue)
    {
        // use JNLP properties in Webstart mode
        String value = System.getProperty("jnlp." + name);
        // The jnlp.-prefixed name wins. The plain lookup is wrapped, so any exception it throws,
        // such as a SecurityException, yields the default.
        if (value == null)
        {
            try
            {
                value = System.getProperty(name);
            }
            catch (Exception e)
            {
                /* ignore */
            }
        }
        return value != null ? value : defaultValue;
    }
    
    private static boolean getSystemPropertyBoolean(String name, boolean defaultValue)
    {
        // An absent property gives defaultValue; a present one is true only for "true" in any
        // case.
        String value = getSystemProperty(name, null);
        if (value != null)
        {
            return Boolean.valueOf(value).booleanValue();
        }
        else
        {
            return defaultValue;
        }
    }
    
    // initial configure
    
    static synchronized void init()
    {
        InputStream in;
        // Reading the file is on by default; writing a default file when it is missing is off by
        // default.
        boolean useDefaultFile = getSystemPropertyBoolean(PROP_USE_FILE, true);
        boolean createDefaultFile = getSystemPropertyBoolean(PROP_CREATE_FILE, false);
        boolean fileNotFound = false;
        
        // Modes are comma-separated and tried in order; with the property unset, the list is
        // "file,default".
        String mode = getSystemProperty(PROP_INITIAL_CONFIG, DEFAULT_CONFIGURATION);
        
        StringTokenizer tokenizer = new StringTokenizer(mode, ",");
        Properties props = new Properties();
        
        // Each mode except file ends the loop, so later tokens are ignored. file moves on to the
        // next token only when file use is off, the file is unreadable, or loading throws.
        // Example: "file,simple" with no readable file logs that, sets fileNotFound, and loads the
        // simple configuration.
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken().trim();
            
            if (token.equalsIgnoreCase(CONFIG_MODE_NONE))
            {
                // none leaves props empty, so configure adds no handlers and configures no
                // loggers.
                break;
            }
            else if (token.equalsIgnoreCase(CONFIG_MODE_SYSTEM))
            {
                SimpleLog.info("using system properties for log configuration");
                // All system properties are copied; configure reads only the log.* keys among
                // them.
                props.putAll(System.getProperties());
                break;
            }
            else if (token.equalsIgnoreCase(CONFIG_MODE_DEFAULT))
            {
                SimpleLog.info("using default log configuration");
                props.putAll(getDefaultConfiguration());
                break;
            }
            else if (token.equalsIgnoreCase(CONFIG_MODE_SIMPLE))
            {
                SimpleLog.info("using simple log configuration");
                props.putAll(getSimpleConfiguration(null));
                break;
            }
            else if (token.equalsIgnoreCase(CONFIG_MODE_FILE))
            {
                try
                {
                    // With useDefaultFile false, the file token loads nothing and does not set
                    // fileNotFound, so no file is written afterwards.
                    if (useDefaultFile)
                    {
                        File file = getConfigurationFile();
                        if (IOUtil.isFileReadable(file))
                        {
                            in = new FileInputStream(file);
                            SimpleLog.info("reading log configuration from \"" + IOUtil.getFileName(file) + "\"");
                            props.load(in);
                            in.close();
                            break;
                        }
                        else
                        {
                            SimpleLog.info("log configuration file \"" + IOUtil.getFileName(file) + "\" could not be read");
                            fileNotFound = true;
                        }
                    }
                }
                catch (Exception ex)
                {
                    // fall through to the next configuration mode
                    SimpleLog.error("error during log configuration", ex);
                }
            }
            else
            {
                // An unknown mode stops the loop, keeping whatever earlier modes loaded, possibly
                // nothing.
                SimpleLog.error("error during log configuration - unknown mode: " + token);
                break;
            }
        }
        
        // configure runs even when props is empty, as after none, after an unknown first token, or
        // after file alone with no readable file.
        configure(props);
        
        // Written only when the file was missing and creation is enabled; the file then receives
        // the fallback configuration just applied, for example the bundled default for
        // "file,default".
        if ((fileNotFound) && (createDefaultFile))
            writeDefaultPropertiesFile(props);
    }
    
    // writes the given properties to the configuration file
    
    public static boolean writeDefaultPropertiesFile(Properties props)
    {
        // Writes to the cached configuration file, which may be the sys.global.dir file, and
        // replaces any existing content; any failure is logged and reported as false.
        File file = getConfigurationFile();
        try
        {
            OutputStream out = new FileOutputStream(file);
            props.store(out, "Logging Properties");
            out.close();
            return true;
        }
        catch (Exception e)
        {
            SimpleLog.error("failed writing default properties: " + IOUtil.getFileName(file), e);
            return false;
        }
    }
    
    //---------------------------------------------------------------------
    
    public static void setInternalDebug(boolean x)
    {
        SimpleLog.setDebug(x);
    }
    
    public static void setInternalInfo(boolean x)
    {
        SimpleLog.setInfo(x);
    }
}
