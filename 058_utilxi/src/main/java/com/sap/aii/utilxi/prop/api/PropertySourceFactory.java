package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.IOUtil;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;

/**
 * <p>
 * Factory for initializing and getting the main instance of PropertySource <br>
 *
 * This factory must be initialized with one of these methods: <br>
 * <ul>
 * <li> setPropertySource(PropertySource) </li>
 * <li> initTestMode() </li>
 * <li> initServerMode() </li>
 * </ul>
 */
public class PropertySourceFactory{


	private static final Logger log = Logger.getLogger(PropertySourceFactory.class.getName());

	private static PropertySource defaultSource  = null;
	private static boolean initialized = false;

	private PropertySourceFactory(){}


	/**
	 * @return the main PropertySource instance for this VM
	 */
	public synchronized static PropertySource getPropertySource(){
		// Lazy fallback when nobody called an init method; the Throwable only supplies the
		// caller's stack trace in the log.
		if (defaultSource == null){
			Throwable t = new Throwable("dummy Throwable for stack trace");
			log.log(Level.WARNING, "PropertySourceFactory not initialized!", t);
			File defaultFile = new File("aii.properties");
			String path = defaultFile.getAbsolutePath();
			try{
				defaultSource = new FilePropertySource();
				log.warning("using default properties file \"" + path + "\"");
			}
			catch (IOException io){
				log.error("Could not read default XI properties file \"" + path+"\"", io);
			}
			// Still null means the file source failed, so an empty BasicPropertySource is used and
			// callers never get null.
			if (defaultSource == null){
				log.fatal("XI properties could not be initialized. Check ExchangeProfile (or aii.properties).", t);
				defaultSource = new BasicPropertySource(new Properties(), "");
			}
		}
		return defaultSource;
	}


	/**
	 * sets the main PropertySource instance for the complete VM
	 *
	 * @param source main PropertySource
	 */
	public synchronized static void setPropertySource(PropertySource source){
		// Null is rejected up front so defaultSource stays non-null once set.
		if (source == null){
			log.fatal("Internal Error: XI properties initialized with <null>");
			throw new PropertiesException();
		}
		if(null != defaultSource){
			// Re-setting the same source after initialization is a no-op; a different source
			// replaces the old one with a warning.
			if(defaultSource.equals(source)){
				log.warning("PropertySource already set! ("+defaultSource.getName()+")");
				if(initialized){
					return;
				}
			}
			else{
				log.warning("PropertySource already set! (old="+defaultSource.getName()+", new="+source.getName()+")");
			}
		}
		defaultSource = source;
		// Marks an explicit set, so a source built lazily by getPropertySource can still be
		// replaced by an equal one.
		initialized = true;
		log.info("main properties source: "+ source.getName());
		PropertySource ps = source;
		// Walks the fallback chain only to log it; the loop ends at the first source that is not a
		// BasicPropertySource, including null.
		while(ps instanceof BasicPropertySource){
			BasicPropertySource bps = (BasicPropertySource) ps;
			ps = bps.getFallbackSource();
			if(ps != null) log.info("...fallback source: "+ ps.getName());
		}
	}


	/**
	* To be used at server start-up, if no ExchangeProfile information is available. It simply uses a file for reference:
	* the file "aii.properties", which must be in the current java VM directory
	*/
	public synchronized static void initTestMode(){
		log.info("init properties for test mode...");
		String fileName;
		PropertySource source = null;

		// now try to get source from file
		fileName = IOUtil.getCanonicalFileName ("aii.properties");
		try{
			source = new FilePropertySource(fileName);
		}
		catch(FileNotFoundException e){
			log.fatal("Could not initialize XI properties for test-mode: unable to get FilePropertySource (file \""+fileName+"\" not found)");
		}
		catch (Exception e){
			log.fatal("Could not initialize XI properties for test-mode: unable to get FilePropertySource", e);
		}
		// source may be null here, in which case setPropertySource throws PropertiesException.
		setPropertySource(source);
		return;
	}


	/**
	* To be used at server start-up and whenever possible. If SAP exchangeProfile is available, it is used. If not, the file
	* "aii.properties" is used instead
	*
	* @param sections - list of strings defining subsections of the main properties to read from the exchange profile
	*/
	public synchronized static void initServerMode(String[] sections){
		log.info("init properties for server mode...");
		PropertySource source = null;

		// first try to get exchangeProfile
		try{
			// Loaded reflectively so this class works when the exchange profile class is absent;
			// every failure falls through to the file source.
			Class psClass = Class.forName("com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource");
			Constructor constr = psClass.getConstructor(new Class []{stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))});

			source = (PropertySource) constr.newInstance(new Object [] {sections});
		}
		catch (ClassNotFoundException e){
			log.warning("unable to get ExchangeProfile (could not load class ExchangeProfileR3PropertySource)");
		}
		catch (ExceptionInInitializerError e){
			Throwable originalException = e.getException();
			log.warning("unable to get ExchangeProfile (Exception in initializer)", originalException);
		}
		catch (NoSuchMethodException e){
			log.warning("unable to get ExchangeProfile (could not get constructor of ExchangeProfileR3PropertySource)", e);
		}
		catch (IllegalAccessException e){
			log.warning("unable to get ExchangeProfile (IllegalAccessException: "+e.getMessage()+")", e);
		}
		catch (InstantiationException e){
			log.warning("unable to get ExchangeProfile (InstantiationException: "+e.getMessage()+")", e);
		}
		catch (InvocationTargetException e){
			Throwable originalException = e.getTargetException();
			log.warning("unable to get ExchangeProfile", originalException);
		}
		catch (Exception e){
			// Matched by class name so the DB class need not be on the classpath; these are logged
			// without a stack trace.
			if (e.getClass().getName().equals("com.sap.rprof.dbprofiles.DBException"))
				log.warning("unable to get ExchangeProfile (DBException: "+e.getMessage()+")"); // so no exception stack trace!
			else log.error("Problem while initializing XI properties: unable to get ExchangeProfile", e);
		}

		// now try to get source from file
		if (source == null){
			String fileName = IOUtil.getCanonicalFileName("aii.properties");
			try{
				source = new FilePropertySource(fileName);
			}
			catch(FileNotFoundException e){
				log.fatal("Could not initialize XI properties: unable to get FilePropertySource (file \""+fileName+"\" not found)");
			}
			catch (Exception e){
				log.fatal("Could not initialize XI properties: unable to get FilePropertySource", e);
			}
		}
		// Unlike getPropertySource, server mode fails hard instead of using an empty set.
		if (source == null){
			throw new PropertiesException();
		}
		setPropertySource(source);
	}


	/**
	 * Cached String[] class, filled on first use in initServerMode.
	 */
	static Class stringArrayClass ; // delayed initialization


	static Class loadClass(String className){
		try{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e){
			// Rethrown as an Error since the array class is expected to always be loadable.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
