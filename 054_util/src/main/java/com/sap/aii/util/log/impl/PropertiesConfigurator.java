/*
 * Loads the logging configuration and applies it to the loggers. init reads system properties to
 * choose a source, tries the listed sources in order until one supplies properties, and passes the
 * result to configure. configure first builds handlers from "log.handler." keys, including their
 * level and format. It then sets each logger's level and attaches handlers by name from
 * "log.logger." keys. The chosen configuration file is resolved once and cached in a static field
 * shared by init, getConfigurationFile and writeDefaultPropertiesFile.
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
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
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertiesConfigurator
{
    /**
     * Resolved relative to the working directory by getLocalConfigurationFile; as a fallback it is
     * looked for inside the directory named by the system property below.
     */
    private static final String CONFIG_FILE = "log.properties";
    private static final String SYSTEM_DIR = "com.sap.systemdir";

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
     * Default mode list for init: try the configuration file first, then fall back to the bundled
     * default properties.
     */
    private static final String DEFAULT_CONFIGURATION = CONFIG_MODE_FILE+","+CONFIG_MODE_DEFAULT;
    
    /**
     * Set by getConfigurationFile on its first call and never reset here, so later changes to the
     * working directory or system properties do not move it.
     */
    private static File configurationFile = null;

    public static void clearAll()
    {
        // Goes over every logger in LoggerImpl.categoryMap, detaching all its handlers and setting
        // its level to null.
        for (Iterator i=LoggerImpl.categoryMap.keySet().iterator(); i.hasNext();)
        {
            LoggerImpl l = (LoggerImpl)LoggerImpl.categoryMap.get((String)i.next());
            l.removeAllHandlers();
            l.setLevel(null);
        }
    }

    public static void resetAll()
    {
        // Loggers are cleared before init reads the configuration again, so handlers attached
        // under the old configuration are not kept next to the new ones.
        clearAll();
        init();
    }

    public static Properties getDefaultConfiguration()
    {
        return readInternalProperties(CONFIG_MODE_DEFAULT);
    }
    
    public static Properties getSimpleConfiguration(Level level)
    {
    	// Loads the bundled simple configuration and overrides the level of the handler named
    	// RootConsole; a null level becomes ERROR.
    	Properties props = readInternalProperties(CONFIG_MODE_SIMPLE);
    	if (level == null) level = Level.ERROR;
    	props.setProperty("log.handler.RootConsole.level", level.getName());
    	return props;
    }

    /**
     * Returns the entries whose keys start with prefix, with the prefix cut off. For prefix
     * "log.handler.", the key "log.handler.RootConsole.level" becomes "RootConsole.level", and a
     * key equal to the prefix becomes the empty key.
     */
    private static Properties getSubProperties(Properties prop, String prefix)
    {
        Properties newProp = new Properties();
        String name;
        String value;
        int len = prefix.length();

        Enumeration e = prop.propertyNames();
        while (e.hasMoreElements())
        {
            name = (String)e.nextElement();
            if (name.startsWith(prefix)) //begins with prefix
            {
                value = prop.getProperty(name);
                if (name.length() > len)
                    name = name.substring(len);
                else
                    name = "";
                newProp.setProperty(name, value);
            }
        }
        return newProp;
    }

    /**
     * Loads the named resource from the impl package through the class loader of the api Logger
     * class, which is looked up once and kept in loggerClass. Any failure, including a missing
     * resource, is logged, and the properties loaded so far are returned (empty if none).
     */
    private static Properties readInternalProperties(String name)
    {
        Properties props = new Properties();
        ClassLoader loader = (loggerClass != null) ? loggerClass.getClassLoader()
                                                   : (loggerClass = classForName("com.sap.aii.util.log.api.Logger")).getClassLoader();
        try
        {
            InputStream in = loader.getResourceAsStream("com/sap/aii/util/log/impl/"+name+".properties");
            props.load(in);
            in.close();
        }
        catch (Exception e)
        {
            SimpleLog.error("error reading internal file "+name+".properties ("+e.getClass().getName()+": "+e.getMessage()+")");
        }
        return props;
    }

    public static File getConfigurationFile()
    {
        if (configurationFile == null) configurationFile = initConfigurationFile();
        return configurationFile;
    }
    
    /**
     * Prefers log.properties in the working directory. When that file is not readable and the
     * system directory property is set, the file in that directory is used even if it is not
     * readable either.
     */
    private static File initConfigurationFile() 
    {
        File file = getLocalConfigurationFile();
        if (! IOUtil.isFileReadable(file))
        {
            File systemFile = getSystemConfigurationFile();
            if (systemFile != null) file =  systemFile;
        }
        return file;
    }
    
    public static File getLocalConfigurationFile()
    {
        return new File(CONFIG_FILE);		
    }
    
    /**
     * Returns null when neither "jnlp.com.sap.systemdir" nor "com.sap.systemdir" is set.
     */
    public static File getSystemConfigurationFile()
    {
		String systemDir = getSystemProperty(SYSTEM_DIR,null);
		if ( systemDir != null) 
		{
		    return new File(systemDir, CONFIG_FILE);
		}
		return null;
    }
    
    

    public static void configure(Properties props)
    {
        String name;
        String value;


        // internal settings

        value = props.getProperty(PROP_INTERNAL_DEBUG); //"log.internalDebug"
        // Parsed with Boolean.valueOf, so any value other than a case-insensitive "true" turns the
        // internal switch off.
        if (value != null) setInternalDebug(Boolean.valueOf(value).booleanValue());

        value = props.getProperty(PROP_INTERNAL_INFO); //"log.internalInfo"
        if (value != null) setInternalInfo(Boolean.valueOf(value).booleanValue());

        value = props.getProperty(PROP_STACKTRACE_MODE); //"log.stacktraceMode"
        // Only "always", "never" and "runtime" change the stack trace mode; any other value leaves
        // it unchanged.
        if (value != null)
        {
            if (value.equals("always")) LogUtil.setStacktraceMode(0);
            if (value.equals("never")) LogUtil.setStacktraceMode(2);
            if (value.equals("runtime")) LogUtil.setStacktraceMode(1);
        }


        // handler configuration

        Handler handler;
        Enumeration e;
        // Handler keys come in two forms: a bare name such as "RootConsole" defines a handler, and
        // a dotted key such as "RootConsole.level" sets one of its attributes. Only bare names are
        // processed in this loop; their attributes are read after the handler has been built.
        Properties handlerProp = getSubProperties(props, "log.handler.");
        for (e=handlerProp.propertyNames(); e.hasMoreElements();)
        {
            name = (String)e.nextElement();
            value = handlerProp.getProperty(name);
            SimpleLog.debug("configure Handler: "+name+"="+value);
            if (! (StringUtil.contains(name, '.')) )
            {
                handler = null;
                // Only the first token chooses the handler type. The branch for that type consumes
                // the following tokens as its arguments, and the break at the end of the loop
                // stops any later token from being treated as a type.
                for(StringTokenizer tok = new StringTokenizer(value, " ,"); tok.hasMoreTokens();)
                {
                    String handlerClass = tok.nextToken();
                    if (handlerClass.equals("ConsoleHandler"))
                    {
                        boolean async = false;
                        while (tok.hasMoreTokens())
                        {
                            String flag = tok.nextToken();
                            if (flag.equalsIgnoreCase("async")) async = true;
                        }
                        // With the async flag, the handler registered under the configured name is
                        // an AsyncHandler, and the real console handler is an unnamed child that
                        // it forwards to.
                        if (async)
                        {
                            handler = new AsyncHandler(name);
                            ((AsyncHandler)handler).addHandler(new ConsoleHandler());
                        }
                        else
                        {
                            handler = new ConsoleHandler(name);
                        }
                        SimpleLog.debug("   new ConsoleHandler \""+name+"\" async="+async);
                    }
                    else if (handlerClass.equals("MemoryHandler"))
                    {
                        int size;
                        // A missing size token gives 100, and 100 is also the fallback passed to
                        // Util.parseIntDefault for a token that is not an integer.
                        size = tok.hasMoreTokens() ? Util.parseIntDefault(tok.nextToken(), 100) : 100;
                        handler = new MemLogHandler(name, size);
                        SimpleLog.info(">>> MemoryHandler has been replaced by MemLogHandler! Please change your configuration properties. <<<");
                        SimpleLog.debug("   new MemLogHandler \""+name+"\" size="+size);
                    }
                    else if (handlerClass.equals("MemLogHandler"))
                    {
                        int size;
                        size = tok.hasMoreTokens() ? Util.parseIntDefault(tok.nextToken(), 100) : 100;
                        handler = new MemLogHandler(name, size);
                        SimpleLog.debug("   new MemLogHandler \""+name+"\" size="+size);
                    }
                    else if (handlerClass.equals("SocketHandler"))
                    {
                        // The host and port tokens follow the type, with 100 passed as the
                        // fallback port to Util.parseIntDefault. An IOException during creation is
                        // logged and leaves handler null, so no level or format is applied.
                        String host = tok.nextToken();
                        int port = Util.parseIntDefault(tok.nextToken(), 100);
                        try
                        {
                            handler = new SocketHandler(name, host, port);
                            SimpleLog.debug("   new SocketHandler \""+name+"\" host="+host+" port="+port);
                        }
                        catch (IOException ex)
                        {
                            SimpleLog.error("cannot create SocketHandler \""+name+"\" host="+host+" port="+port, ex);
                        }
                    }
                    else if (handlerClass.equals("FileHandler"))
                    {
                        // For example, "FileHandler trace.log append async" appends to trace.log
                        // through an AsyncHandler. With no arguments the file is log.txt and is
                        // overwritten; unknown flags are ignored.
                        String file = "log.txt";
                        boolean append = false;
                        boolean async = false;
                        // first token after the class is the file name, the rest are flags
                        if (tok.hasMoreTokens()) file = tok.nextToken();
                        while (tok.hasMoreTokens())
                        {
                            String flag;
                            flag = tok.nextToken();
                            if (flag.equalsIgnoreCase("append"))
                                append = true;
                            else if (flag.equalsIgnoreCase("async"))
                                async = true;
                        }
                        try
                        {
                            if (async)
                            {
                                handler = new AsyncHandler(name);
                                ((AsyncHandler)handler).addHandler(new FileHandler(null, file, append));
                            }
                            else
                            {
                                handler = new FileHandler(name, file, append);
                            }
                            SimpleLog.debug("   new FileHandler \""+name+"\" file="+file+" append="+append+" async="+async);
                        }
                        catch (IOException ex)
                        {
                            SimpleLog.error("cannot create FileHandler \""+name+"\" file="+file, ex);
                        }
                    }
                    else //handlerClass specified explicitly
                    {
                        try
                        {
                            // Any other type token is taken as a fully qualified class name, which
                            // needs a public constructor taking the handler name as its only
                            // String argument. Every failure is logged and leaves handler null.
                            Class c = Class.forName(handlerClass);
                            try
                            {
                                Constructor constr = c.getConstructor(new Class[]{stringClass != null ? stringClass : (stringClass = classForName(String.class.getName()))});
                                handler = (Handler)constr.newInstance(new Object[]{name});
                            }
                            catch (NoSuchMethodException ex)
                            {
                                SimpleLog.error("Handler class \""+handlerClass+"\" has no (String) constructor.");
                            }
                        }
                        catch (ClassNotFoundException ex)
                        {
                            SimpleLog.error("Handler \""+handlerClass+"\" not found.");
                        }
                        catch (Exception ex)
                        {
                            SimpleLog.error("Exception while creating Handler \""+handlerClass+"\".", ex);
                        }
                    }
                    break; //after first token ...
                }
                // Attributes are read from the keys under "<name>.". "level" is looked up with
                // Level.getLevel. "format" selects SimpleFormatter for "SIMPLE" and
                // DefaultFormatter for "DEFAULT"; any other value is used as a PatternFormatter
                // pattern.
                if ( handler != null && name != null)
                {
                    // add level and formatter ...
                    Properties subProp = getSubProperties(handlerProp, name+".");
                    for (Enumeration e2=subProp.propertyNames(); e2.hasMoreElements();)
                    {
                        String n = (String)e2.nextElement();
                        String v = subProp.getProperty(n);
                        if (n.equals("level"))
                            handler.setLevel(Level.getLevel(v));
                        else if (n.equals("format"))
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



        // logger configuration

        Properties logProp = getSubProperties(props, "log.logger.");
        // Loggers are processed only after every handler key has been handled, so handler lookups
        // by name happen once all handlers of this configuration have been built. For example,
        // "log.logger.com.foo=DEBUG, RootConsole" sets level DEBUG on logger "com.foo" and
        // attaches the handler named RootConsole.
        e = logProp.propertyNames();
        while (e.hasMoreElements())
        {
            name = (String)e.nextElement();
            value = logProp.getProperty(name);
            SimpleLog.debug("configure Logger: "+name+"="+value);
            LoggerImpl logger = (LoggerImpl)AIILogFactoryImpl.getInstance().getLogger(name);
            StringTokenizer tok = new StringTokenizer(value, " ,");
            // An unknown level is reported and the logger keeps its current level; the remaining
            // tokens are still processed as handler names.
            if (tok.hasMoreTokens()) // first token is the level
            {
                String levelName = tok.nextToken();
                Level level = Level.getLevel(levelName);
                if (level == null)
                {
                    SimpleLog.error("unknown Level \""+levelName+"\" in configuration");
                }
                else
                {
                    logger.setLevel(level);
                    SimpleLog.debug("   setLevel="+logger.getLevel());
                }
            }
            while(tok.hasMoreTokens())
            {
                String t = tok.nextToken();
                // Handler names that Handler.getHandler does not resolve are reported and skipped.
                Handler h = Handler.getHandler(t);
                if (h != null)
                {
                    logger.addHandler(h);
                    SimpleLog.debug("   addHandler="+t);
                }
                else
                {
                    SimpleLog.error("Handler \""+t+"\" not found");
                }
            }
        }
    }

    /**
     * A value under the "jnlp."-prefixed name takes precedence. Failing that, the plain name is
     * read; an exception from that read is logged and treated as an unset property.
     */
    private static String getSystemProperty(String name, String defaultValue)
    {
        String value = System.getProperty("jnlp."+name);
        if (value == null)
        {
            try
            {
                value = System.getProperty(name);
            }
            catch (Exception e)
            {
                SimpleLog.error("error during getting system property", e);
            }
        }
        return (value != null) ? value : defaultValue;
    }

    private static boolean getSystemPropertyBoolean(String name, boolean defaultValue)
    {
        String value = getSystemProperty(name, null);
        if (value != null) return Boolean.valueOf(value).booleanValue();
        return defaultValue;
    }

    /**
     * Walks the comma-separated mode list from the system property (default "file,default") and
     * stops at the first mode that supplies properties. "none" stops with nothing; "system",
     * "default" and "simple" load their source and stop; an unknown mode is reported and stops.
     * The file mode moves on to the next mode when the file is disabled, unreadable, or throws
     * while being read. configure runs on whatever was collected, even an empty set.
     */
    static void init()
    {
    	String token;
        boolean useDefaultFile = getSystemPropertyBoolean(PROP_USE_FILE, true);
        boolean createDefaultFile = getSystemPropertyBoolean(PROP_CREATE_FILE, false); 
        boolean fileNotFound = false;
        String mode = getSystemProperty(PROP_INITIAL_CONFIG, DEFAULT_CONFIGURATION);
        StringTokenizer tokenizer = new StringTokenizer(mode, ",");
        Properties props = new Properties();
        while (tokenizer.hasMoreTokens())
        {
            token = tokenizer.nextToken().trim();
            if (token.equalsIgnoreCase(CONFIG_MODE_NONE))
            {
            	break;
            }
            else if (token.equalsIgnoreCase(CONFIG_MODE_SYSTEM))
            {
                SimpleLog.info("using system properties for log configuration");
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
                	// With the default settings and no readable log.properties, this token falls
                	// through to "default", which loads the bundled default properties.
                	if (! useDefaultFile) continue;
                	File file = getConfigurationFile();
                    if(! IOUtil.isFileReadable(file))
                    {
                        SimpleLog.info("log configuration file \"" + 
                                       IOUtil.getFileName(file) +
                                       "\" could not be read");
                        fileNotFound = true;
                        continue;
                    }
                	InputStream in = new FileInputStream(file);
                    SimpleLog.info("reading log configuration from \"" +
                    		       IOUtil.getFileName(file) + "\"");
                	props.load(in);
                	in.close();
                	break;
                }
                catch (Exception ex)
                {
                    SimpleLog.error("error during log configuration", ex);
                }
            }
            else
            {
                SimpleLog.error("error during log configuration - unknown mode: " + token);
            	break;
            }
        }
        configure(props);
        // Runs only when the file was unreadable and file creation is enabled: the properties from
        // the mode that succeeded afterwards are written out as the new configuration file.
        if(fileNotFound && createDefaultFile) writeDefaultPropertiesFile(props);    
    }
    
    /**
     * Writes to the same cached file that init tried to read; an error is logged and reported as
     * false.
     */
    public static boolean writeDefaultPropertiesFile(Properties props)
    {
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
    		SimpleLog.error("failed writing default properties: " + IOUtil.getFileName(file));
    		return false;
    	}
    }


    public static void setInternalDebug(boolean x) { SimpleLog.setDebug(x); }
    public static void setInternalInfo(boolean x) { SimpleLog.setInfo(x); }

    // classes resolved lazily on first use
    static Class loggerClass;
    static Class stringClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so a missing class fails as an Error
     * rather than as a checked exception.
     */
    static Class classForName (String className) 
    {
       try {
           return Class.forName(className);
       } 
       catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
       }
    }


}
