package com.sap.aii.ib.core.applcomp;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * Here you can find XI startup logging constants and operations on XI logging configuration files.
 * 
 *
 */
public class StartupLogging {
	
	/**
	 * Package-private entry point; when no configuration file exists, the bundled default is both
	 * written out and applied so later runs find the file.
	 */
	private static final Logger  log = Logger.getLogger( StartupLogging.class.getName() );
	
	/**
	 * Initializes the logging configuration. If the logging configuration file exists, its content
	 * is used; otherwise the internal default configuration is written to that file and used.
	 * 
	 */
	static void initLoggingForServer()
	{
	    // configFile is dereferenced without a null check here, unlike in the public readers and
	    // writers below.
	    File configFile = PropertiesConfigurator.getConfigurationFile();

	    byte[] config = null;
	    if (configFile.exists())
        {
            // configuration file exists, use the file content
            config = readLoggingConfiguration();
        } else 
        {
            // no configuration file yet, write the default configuration
            config = readInternalProperties(LOG_CONFIG_DEFAULT);
            // If the default resource could not be read, config is null at this point and nothing
            // is written.
            if (config != null)
            {
                writeLoggingConfiguration(config);
            }
        }

        // Applied in both branches, but only if a configuration could be read.
        if (config != null)
        {
            setLoggingConfiguration(config);
        }
	}
	
	/**
	 * Called after the logging configuration file has been updated.
	 * @param config the contents of the logging configuration file
	 */
	public static void setLoggingConfiguration( byte[] config )
	{
		// Replaces the whole logging setup: all existing configuration is cleared before the new
		// properties are applied, so keys absent from config do not survive.
		Properties prop = new Properties();
		try {
			// Reading from a byte array cannot fail on I/O, hence the unchecked rethrow.
			prop.load( new ByteArrayInputStream( config ) );
		} catch ( IOException e ) {
			// should never occur
			throw new UnexpectedException( e );
		}
		PropertiesConfigurator.clearAll();
		PropertiesConfigurator.configure( prop );
	}

	/**
	 * Returns the logging configuration file content.
	 * @return the file content, or null if it cannot be read
	 */
	public static byte[] readLoggingConfiguration()
	{
	    File configFile = PropertiesConfigurator.getConfigurationFile();
	    // Returns null both when there is no configuration file and when reading fails; the
	    // failure is only logged.
	    if (configFile != null)
        {
            try
            {
                InputStream in = new FileInputStream(configFile);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IOUtil.copyStream(in, out);
                out.close();
                in.close();
                return out.toByteArray();
            } catch (IOException e)
            {
                log.log(Level.ERROR, (Category) null, "IBF.corelib.005107",
                        "Error while reading XI logging configuration file {0}", e, 
                        new Object[]{configFile.getAbsolutePath()});
            }
        }
		return null;
	}
	
	/**
	 * Writes the logging configuration file.
	 * @param config the contents of the new logging configuration file.
	 */
	public static void writeLoggingConfiguration( byte [] config )
	{
        File configFile = PropertiesConfigurator.getConfigurationFile();
        // With no configuration file nothing is written and nothing is logged; write errors are
        // logged and swallowed, so callers cannot detect them.
        if (configFile != null)
        {
            try
            {
                FileOutputStream out = new FileOutputStream(configFile);
                out.write(config);
                out.close();
                log.info("wrote logging configuration to file \"" + configFile.getAbsolutePath() + "\"");
            } catch (Exception e)
            {
                log.log(Level.ERROR, (Category) null, "IBF.corelib.005108",
                        "Error while writing XI logging configuration file {0}", e, 
                        new Object[]{configFile.getAbsolutePath()});
            }
        }
	}

	/**
	 * Reads one of the internal logging property files.
	 * @param name file name of internal logging property file
	 * @return content of internal logging property file
	 */
	public static byte[] readInternalProperties( String name )
	{
		ClassLoader loader = StartupLogging.class.getClassLoader();
		log.debug( "ClassLoader : " + loader.getClass().getName() );

		// The bare name is expanded to a classpath resource, e.g. "debug" becomes
		// "com/sap/aii/ib/core/applcomp/debug.properties".
		name = "com/sap/aii/ib/core/applcomp/" + name + ".properties";
		// A missing resource makes getResourceAsStream return null and copyStream fail; that is
		// caught here and null is returned.
		try {
			InputStream in = loader.getResourceAsStream( name );
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			IOUtil.copyStream( in, out );
			out.close();
			in.close();
			return out.toByteArray();
		} catch ( Exception e ) {
			log.log( Level.ERROR, (Category) null, "IBF.corelib.005109", "Internal error: Could not read internal XI logging configuration file {0}", e,
					new Object[] { name } );
			return null;
		}
	}
	
	/**
	 * Resets the logging configuration to the given internal configuration, writes it
	 * to the logging configuration file and applies it.
	 * @param configurationName name of the internal logging configuration
	 */
	public static void resetLoggingConfiguration(String configurationName)
	{
		byte [] config = readInternalProperties(configurationName);
        // Nothing is written or applied if the internal configuration could not be read, so the
        // current setup stays in place.
        if (config != null)
        {
            writeLoggingConfiguration(config);
            setLoggingConfiguration(config);
        }
	}
	
	/**
	 * Returns the absolute path of the logging configuration file.
	 * @return the absolute path, or "?" if there is no configuration file
	 */
	public static String getLoggingConfigurationFileName()
	{
	    File configFile = PropertiesConfigurator.getConfigurationFile();
	    return (configFile != null)? configFile.getAbsolutePath() : "?";
	}

	/**
	 * Names accepted by readInternalProperties and resetLoggingConfiguration.
	 */
	public static final String LOG_CONFIG_DEFAULT = "default";
	public static final String LOG_CONFIG_DEBUG = "debug";
	
}
