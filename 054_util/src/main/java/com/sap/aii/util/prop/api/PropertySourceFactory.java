package com.sap.aii.util.prop.api;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.Util;
import com.sap.aii.util.prop.impl.BasicPropertySource;
import com.sap.aii.util.prop.impl.FilePropertySource;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Holds the single PropertySource of an application.
 * 
 */
public class PropertySourceFactory
{
	private static final Logger log = Logger.getLogger(PropertySourceFactory.class.getName());

	private static PropertySource defaultSource = null;

	// this class is not to be instantiated
	private PropertySourceFactory()
	{
	}

	/**
	 * Returns the single properties file of an application.
	 * If no such source exists, then a default aii.properties source is tried. If
	 * even this is impossible, an empty Property source is returned and a message is
	 * logged.
	 * @return The PropertySource assigned to this application.
	 */
	public static synchronized PropertySource getPropertySource()
	{
		// Lazily created on first access; the method is synchronized, so concurrent callers see
		// one source rather than building several.
		if (defaultSource == null)
		{
			// if no PropertySource was stored, use a default one
			final Throwable t = new Throwable("dummy Throwable for stack trace");
			// The Throwable is never thrown; it only carries the caller's stack trace into the
			// log, so the code that asked before any source was set can be found.
			log.log(Level.WARNING, "PropertySource not set!", t);

			File defaultFile = new File("aii.properties");
			String path = defaultFile.getAbsolutePath();
			try
			{
				defaultSource = new FilePropertySource();
				log.warning("using default properties file \"" + path + "\"");
			}
			catch (IOException io)
			{
				log.error("reading default properties file \"" + path
						+ "\" failed - " + Util.getClassName(io) + ": "
						+ io.getMessage());
			}

			// Still null here only when the file constructor threw, so an empty in-memory source
			// is used and callers never receive null.
			if (defaultSource == null)
			{
				log.fatal("no PropertySource available!", t);
				defaultSource =
					new BasicPropertySource(new Properties(), "");
			}
		}
		return defaultSource;
	}

	/**
	 * Stores the single properties file of an application. Any class
	 * wanting access to that property source can obtain it using the static
	 * PropertySourceFactory.getPropertySource method.
	 * If a source was already set, a warning is logged and it is replaced.
	 */
	public static synchronized void setPropertySource(PropertySource source)
	{
		// Replacing is allowed, but earlier callers keep the old instance; source.getName() is
		// called here, so a null argument fails only when a source was already set.
		if (defaultSource != null)
			log.warning("PropertySource already set! (old=" + defaultSource.getName()
					+ ", new=" + source.getName() + ")");
		defaultSource = source;
	}
}
