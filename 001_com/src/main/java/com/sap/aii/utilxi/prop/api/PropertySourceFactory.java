package com.sap.aii.utilxi.prop.api;

import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.impl.BasicPropertySource;
import com.sap.aii.utilxi.prop.impl.FilePropertySource;

import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * The <code>PropertySourceFactory</code> instantiates the concrete
 * implementation of the {@link PropertySource} interface. The instance
 * returned by the {@link #getPropertySource} method is the system wide
 * singleton of XI properties. The first call will initialize the source.
 * <p>
 * In an XI server environment the configuration parameters are stored in the
 * database and retrieved by the r3rprof library. The access to the library is
 * performed by reflection, so the related classes have to be in the class path
 * in order to use the method {@link #initServerMode}. If initialized via this
 * method, <code>rprof-dbprofiles</code> and <code>um4r3-iface</code> are
 * eligible to use the descendants of the class <code>XIProperties</code>.
 * </p>
 * <p>
 * The class <code>FilePropertySource</code> provides an alternative
 * implementation for the interface <code>PropertySource</code>. It should be
 * used in test cases only. It is expected to be enabled by
 * {@link #initTestMode()}.
 * </p>
 *
 * @see PropertySource
 */
public class PropertySourceFactory {

	private static final Logger log = Logger.getLogger(PropertySourceFactory.class.getName());
	private static PropertySource instance = null;
	private static boolean initialized = false;

	private PropertySourceFactory() {
	}

	/**
	 * Returns the system wide singleton {@link PropertySource}. If no source has
	 * been set yet, the properties are initialized via
	 * {@link #initServerMode}. This is considered an implementation error.
	 *
	 * @return current PropertySource - no <code>null</code> value is returned.
	 */
	public synchronized static PropertySource getPropertySource() {
		final PropertySource defaultSource = instance;
		// Without prior initialization the server mode setup runs with no sections; this either
		// sets instance or throws InitFailed, so null is never returned.
		if (defaultSource == null) {
			log.log(
				Level.INFO,
				"getPropertySource() called without prior initialization - this could be an error");
			initServerMode(new String[0]);
			return instance;
		} else {
			return defaultSource;
		}

	}

	/**
	 * Initializes the PropertySourceFactory with an implementation of the
	 * PropertySource interface.
	 *
	 * @param source to return from property requests, never <code>null</code>
	 */
	public synchronized static void setPropertySource(final PropertySource source) {
		setPropertySource("unknown", source);
	}

	/**
	 * Initializes the PropertySourceFactory with an implementation of the
	 * PropertySource.
	 *
	 * @param contextKey used for identification in log messages, never
	 *            <code>null</code>
	 * @param source to return from property requests, never <code>null</code>
	 */
	public synchronized static void setPropertySource(final Object contextKey,
		final PropertySource source) {
		// A null source is logged and ignored, and the previous source stays in place.
		if (source == null) {
			log.fatalWithID("IBF.lib_cor.005104", "Internal Error: XI properties initialized with <null>"); // $NON-NLS-1$
			return;
		}
		log.info("setting PropertySource for \"" + contextKey + "\"");

		final PropertySource defaultSource = instance;
		if (defaultSource != null) { // $JL-NULL_COMPARE$
			// When the same source is set again after initialization, nothing changes; a different
			// source replaces the current one after a warning.
			if (defaultSource.equals(source)) {
				log.warning("PropertySource already set! (" + defaultSource.getName() + ")");
				if (initialized) {
					return;
				}
			} else {
				log.warning("PropertySource already set! (old=" + defaultSource.getName()
					+ ", new=" + source.getName() + ")");
			}
		}
		instance = source;
		initialized = true;

		log.info("main properties source: " + source.getName());
		PropertySource ps = source;
		// Each BasicPropertySource is followed to its fallback source and logged, until a source
		// that is not a BasicPropertySource or a null fallback ends the loop.
		while (ps instanceof BasicPropertySource) {
			final BasicPropertySource bps = (BasicPropertySource)ps;
			ps = bps.getFallbackSource();
			if (ps != null) {
				log.info("...fallback source: " + ps.getName());
			}
		}
	}

	/**
	 * Reset the PropertySourceFactory and initialize mandatory XI properties
	 * from the file "aii.properties" to be used in test mode.
	 *
	 * @throws PropertiesException.InitFailed XI properties could not be
	 *             initialized
	 */
	public synchronized static void initTestMode() {
		log.info("initializing properties for test mode...");
		PropertySource source = null;
		// The file name is resolved by IOUtil before it is passed to FilePropertySource.
		final String fileName = IOUtil.getCanonicalFileName("aii.properties");
		try {
			source = new FilePropertySource(fileName);
		} catch (final FileNotFoundException e) {
			log.info("Could not initialize XI properties for test-mode: unable to get FilePropertySource (file \""
				+ fileName + "\" not found)");
			throw new PropertiesException.InitFailed(e);
		} catch (final Exception e) {
			log.log(
				Level.INFO,
				"Could not initialize XI properties for test-mode: unable to get FilePropertySource",
				e);
			throw new PropertiesException.InitFailed(e);
		}
		setPropertySource(source);
	}

	/**
	 * Reset the PropertySourceFactory and initialize mandatory XI properties in
	 * server mode. First tries to initialize the ExchangeProfile property
	 * source, when <code>rprof-dbprofiles</code> and <code>um4r3-iface</code>
	 * are in the class path. Otherwise falls back to a FilePropertySource on
	 * "aii.properties".
	 *
	 * @param sections user specified sections of XProf, or empty array
	 * @throws PropertiesException.InitFailed XI properties could not be
	 *             initialized
	 */
	public synchronized static void initServerMode(final String[] sections) {
		log.info("initializing properties for server mode...");

		PropertySource source = null;
		Throwable exception = null;
		try {
			// The class is loaded by name, so this code has no compile-time dependency on it; when
			// it cannot be loaded, the file source is used instead.
			final Class psClass = Class
				.forName("com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource");
			final Constructor constr = psClass.getConstructor(new Class[]{String[].class});

			final String[] useSections = sections;
			source = (PropertySource)constr.newInstance(new Object[]{useSections});
		} catch (final ClassNotFoundException e) {
			log.info("unable to get ExchangeProfile (could not load class ExchangeProfileR3PropertySource)");
			exception = e;

		} catch (final ExceptionInInitializerError e) {
			// Only the cause is kept; it is reported if the file fallback also fails.
			final Throwable originalException = e.getException();
			log.log(Level.INFO, "unable to get ExchangeProfile (Exception in initializer)",
				originalException);
			exception = originalException;

		} catch (final NoSuchMethodException e) {
			log.log(Level.INFO,
				"unable to get ExchangeProfile (could not get constructor of ExchangeProfileR3PropertySource)",
				e);
			exception = e;

		} catch (final IllegalAccessException e) {
			log.log(Level.INFO, "unable to get ExchangeProfile (IllegalAccessException: "
				+ e.getMessage() + ")", e);
			exception = e;

		} catch (final InstantiationException e) {
			log.log(Level.INFO, "unable to get ExchangeProfile (InstantiationException: "
				+ e.getMessage() + ")", e);
			exception = e;

		} catch (final InvocationTargetException e) {
			// The exception thrown inside the constructor is kept instead of the reflection
			// wrapper.
			final Throwable originalException = e.getTargetException();
			log.log(Level.INFO, "unable to get ExchangeProfile (InvocationTargetException: "
				+ originalException + ")", originalException);
			exception = originalException;

		} catch (final Exception e) {
			// The class is compared by name because it may not be on the class path.
			if (e.getClass().getName().equals("com.sap.rprof.dbprofiles.DBException")) {
				log.info("unable to get ExchangeProfile (DBException: " + e.getMessage() + ")");
			} else {
				log.log(Level.INFO, "unable to get ExchangeProfile", e);
			}
			exception = e;
		}

		// The file source is tried only when the reflected source could not be created; if the
		// file also fails, its error is only logged.
		if (source == null) {
			final String fileName = IOUtil.getCanonicalFileName("aii.properties");
			try {
				source = new FilePropertySource(fileName);
			} catch (final FileNotFoundException e) {
				log.info("unable to get FilePropertySource (file \"" + fileName + "\" not found)");
			} catch (final Exception e) {
				log.log(Level.INFO, "unable to get FilePropertySource", e);
			}
		}

		if (source == null) {
			log.info("Could not initialize XI properties");
			// The cause of the reflection failure is attached, not the file error; it can be null
			// if the constructor itself returned nothing.
			throw new PropertiesException.InitFailed(exception);
		}
		setPropertySource(source);
	}
}
