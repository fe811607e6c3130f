package com.sap.aii.af.service.trace;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.PropertiesConfigurator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;

/***********************************************************************
 * Utility class hides details for logging from calling clients.
 * Older version of com.sap.aii.af.lib.trace.Trace, for the callers under the
 * older package name.
 */

public class Trace 
{


    /**
     * Category under the root used for the one debug record each Trace writes with its version
     * string.
     */
    private static final Category VERSION = Category.getCategory(Category.getRoot(), "Version");

	private static final String PROPERTIES_FILE = "logging.properties";
	/**
	 * Null unless the static block read the properties file; only the static block uses it.
	 */
	private static PropertiesConfigurator propertiesConfigurator = null;
	protected String versionString = null;
	/**
	 * Stays null when the constructor fails; each trace method then does nothing and beLogged
	 * returns false.
	 */
	protected Location location = null;

	/**
	 * Stays true whether or not the properties file is read; the static block only ever sets it to
	 * true again.
	 */
	protected static boolean tracing = true;

	/**
	 * Reads the logging configuration from the properties file if the system property
	 * "readLoggingProperties" is set to "true"
	 */
	static
	{
		try
		{
			boolean readLoggingProperties = false;
			// Any missing or unparsable property leaves reading off; only the text "true", in any
			// case, turns it on.
			try
			{
				readLoggingProperties =
					new Boolean(System.getProperty("readLoggingProperties", "false")).booleanValue();

			}
			catch(Exception ex)
			{
				// do nothing
			}
			if(readLoggingProperties)
			{
				File propFile = new File(PROPERTIES_FILE);
				// The file name is relative, so it resolves against the working directory of the
				// JVM.
				propertiesConfigurator = new PropertiesConfigurator(propFile);
				// configure() runs before the file's existence is checked, so it is called even
				// when the file is missing.
				propertiesConfigurator.configure();
				// Makes the configurator re-check the file periodically, so edits take effect
				// without a restart.
				propertiesConfigurator.setPeriodicity(1);
				if(propFile.exists())
				{
					tracing = true;
				}
			}
		}	
		catch(Exception t)
		{
			// Configuration failures are printed and swallowed so that loading the class never
			// fails.
			t.printStackTrace();
		}
	}
	
	// JCA
	PrintWriter JCAPrintWriter = null;

	/**
	 * This constructor creates an instance of Trace
	 * @param versionString the version string to be sent to the location
	 */
	public Trace(String versionString)
	{
		if (tracing)
		{
			try
			{
				// Fallback location name used when versionString is null.
				String classname = "'<unknown class>'";
                // A null versionString keeps the placeholder name, stores no version string and
                // writes no version record.
                if (versionString != null) {
                    // Only "$Id" strings are parsed; any other non-null string is used directly as
                    // the location name.
                    if (versionString.startsWith("$Id")) {
    					this.versionString = versionString;
    					// Stays -1 when neither ".java" nor ".jsp" occurs, so the range check
    					// below keeps the placeholder name.
    					int start = -1;
    					// Example: "...api/com/x/Foo.java#1 $" gives start at "com/" and end at
    					// ".java", so the name becomes "com.x.Foo".
    					int end = versionString.lastIndexOf(".java");
    					// The ".java" marker wins; ".jsp" is looked for only when ".java" is
    					// absent.
    					if ( end != -1 )
    					{
    						// The first "com/" is taken while the end is the last ".java", so a
    						// "com/" earlier in the path widens the name.
    						start = versionString.indexOf("com/");
    					}
    					else
    					{
    						// JSP ids are cut from "webapp/" to ".jsp" instead.
    						end = versionString.lastIndexOf(".jsp");
    						if ( end != -1 )
    						{
    							// Example: ".../webapp/pages/x.jsp" gives the name
    							// "webapp.pages.x".
    							start = versionString.indexOf("webapp/");
    						}
    					}
    					// When the markers are missing or out of order, the placeholder name
    					// stays.
    					if ((start >= 0) && (end > start))
                        {
    						classname = versionString.substring(start,end).replace('/','.');
                        }
    				} else
                    classname = versionString;
                }
				// Every instance built with a null string, or with an "$Id" string lacking the
				// markers, asks for the same placeholder location name.
				location = Location.getLocation(classname);
                if (versionString != null) {
                    // The version string is logged only after the location exists, because debugT
                    // does nothing while it is null.
                    debugT("Trace(String)", VERSION, versionString);
                }

			}
			catch(Exception t)
			{
				// On failure location may stay null, and every trace method then quietly does
				// nothing.
				t.printStackTrace();
			}
		}
	}

	public String toString()
	{
		// Null unless the constructor was given a string starting with "$Id".
		return versionString;
	}

	/**
	 * Severity constant
	 */
	public static final int SEVERITY_ALL = 0;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_DEBUG = 100;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_ERROR = 500;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_FATAL = 600;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_GROUP = 800;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_INFO = 300;
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_MAX = 700;
	/**
	 * Severity constant
	 */
		public static final int SEVERITY_MIN = 0;
	
	/**
	 * Severity constant
	 */
		public static final int SEVERITY_NONE = 701;
	
	/**
	 * Severity constant
	 */
	public static final int SEVERITY_PATH = 200;
	/**
	 * Severity constant
	 */
		public static final int SEVERITY_WARNING = 400;
		
	/**
	 * Traces entering a method.
	 * @param SIGNATURE The SIGNATURE object must be identical for a pair of entering and exiting calls
	 */
	public void entering(String SIGNATURE)
	{
		if (location != null)
			location.entering(SIGNATURE);
	}
	
	/**
	 * Same as entering(String), with parameters
	 * @param SIGNATURE The SIGNATURE object must be identical for a pair of entering and exiting calls
	 * @param args Java objects (e.g. Strings) to be logged as arguments.
	 */
	public void entering(String SIGNATURE, Object... args)
	{
		// The args array is passed on as is; a call without arguments gives a zero-length array,
		// not null.
		if (location != null)
			location.entering(SIGNATURE, args);
	}

	/**
	 * Traces exiting a method.
	 * @param SIGNATURE The SIGNATURE object must be identical for a pair of entering and exiting calls
	 */
	public void exiting(String SIGNATURE)
	{
		if (location != null)
			location.exiting(SIGNATURE);
	}
	
	/**
	 * Same as exiting(String), with result value.
	 * @param SIGNATURE The SIGNATURE object must be identical for a pair of entering and exiting calls
	 * @param res The result object to be logged
	 */
	public <T> T exiting(String SIGNATURE, T res)
	{
		if (location != null)
        {
            // Held as Object so a placeholder text can stand in for null without changing the type
            // returned.
            Object result = res;
            if (result == null) {
                // A null result is logged as the text "<null>", while the caller still gets the
                // original null back.
                result = new String("<null>");
            }
			location.exiting(SIGNATURE, result);
        }
        // Returns its argument so callers can write "return TRACE.exiting(SIG, value);".
        return res;
	}

	/**
	 * Traces throwing the throwable.
	 * @param SIGNATURE the method signature
	 * @param e throwable to be traced
	 * @return the throwable object
	 */
	public <T extends Throwable> T throwing(String SIGNATURE, T e)
	{
		if (location != null)
			location.throwing(SIGNATURE, e);
		// Returns the throwable so it can be written inline as "throw TRACE.throwing(SIG, e);".
		return e;
	}

	/**
	 *	Traces the stack trace of the caught throwable as a warning, if this
	 *	Location is traced on SEVERITY_WARNING.
	 */
	public <T extends Throwable> T catching(String SIGNATURE, T e)
	{
		// The check comes first so the stack trace is rendered into a string only when a warning
		// would actually be written.
		if (location != null  && beLogged(SEVERITY_WARNING) )
		{
			// Initial buffer size only; the stream grows as needed.
			ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
			// The stream is closed before the buffer is read, so everything printed has been
			// flushed into it.
			PrintStream pStream = new PrintStream(oStream);
			e.printStackTrace(pStream);
			pStream.close();
			// Printing and toString both use the platform's default charset, so the text decodes
			// as it was written.
			String stackTrace = oStream.toString();
			// The stack trace is passed as the {0} argument, so the message pattern stays the
			// fixed text "Catching {0}".
			location.warningT(SIGNATURE, "Catching {0}", new Object[] {stackTrace});
		}
		// The throwable is returned even when nothing was logged, so "throw TRACE.catching(SIG,
		// e);" works either way.
		return e;
	}
	
	/**
	  *	Traces throwable with message 'msg'.
	  *	@param severity the severity to trace the throwable with, e.g. SEVERITY_WARNING
	  *	@param msg additional explanation to be logged along with that throwable. If none, pass a null String.
	  */
	public void traceThrowable(int severity, String msg, Throwable t)
	{
		// Unlike catching, no beLogged check is made here; the severity goes to the location
		// unchanged.
		if (location != null)
			location.traceThrowableT(severity, msg, t);
	}

	/**
	 *	Traces the stack trace of the caught throwable as fatal, if this
	 *	Location is traced on SEVERITY_FATAL.
	 */
	public <T extends Throwable> T catchingFatal(String SIGNATURE, T e)
	{
		// Same as catching, but logged with fatal severity.
		if (location != null && beLogged(SEVERITY_FATAL) )
		{
			ByteArrayOutputStream oStream = new ByteArrayOutputStream(1024);
			PrintStream pStream = new PrintStream(oStream);
			e.printStackTrace(pStream);
			pStream.close();
			String stackTrace = oStream.toString();
			location.fatalT(SIGNATURE, "Catching {0}", new Object[] {stackTrace});
		}
		return e;
	}

	/**
	 * Traces the message with debug severity, in the category if one is given.
	 */
	public void debugT(String SIGNATURE, Category category, String msg)
	{
		if (location != null)
		{
			// A null category is allowed and falls back to the overload without one; every method
			// taking a category behaves the same way.
			if (category != null)
			{
				location.debugT(category.getCategory(), SIGNATURE, msg);
			}
			else
			{
				location.debugT(SIGNATURE, msg);	
			}
		}
	}

	/**
	 * Traces the message with debug severity.
	 * Prints the message without the category.
	 */
	public void debugT(String SIGNATURE, String msg)
	{
		if (location != null)
		{
			location.debugT(SIGNATURE, msg);	
		}
	}

	/**
	 * Traces the message with debug severity, in the category if one is given.
	 */
	public void debugT(String SIGNATURE, Category category, String msg, Object... args)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.debugT(category.getCategory(), SIGNATURE, msg, args);
			}
			else
			{
				location.debugT(SIGNATURE, msg, args);	
			}
		}
	}
	
	/**
	 * Traces the message with debug severity.
	 * Prints the message without the category.
	 */
	public void debugT(String SIGNATURE, String msg, Object... args)
	{
		if (location != null)
		{
			location.debugT(SIGNATURE, msg, args);	
		}
	}
	
	/**
	 * Traces the message with info severity, in the category if one is given.
	 */
	public void infoT(String SIGNATURE, Category category, String msg)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.infoT(category.getCategory(), SIGNATURE, msg);
			}
			else
			{
				location.infoT(SIGNATURE, msg);	
			}
		}
	}

	/**
	 * Traces the message with info severity.
	 * Prints the message without the category.
	 */
	public void infoT(String SIGNATURE, String msg)
	{
		if (location != null)
		{
			location.infoT(SIGNATURE, msg);	
		}
	}

	/**
	 * Traces the message with info severity, in the category if one is given.
	 */
	public void infoT(String SIGNATURE, Category category, String msg, Object... args)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.infoT(category.getCategory(), SIGNATURE, msg, args);
			}
			else
			{
				location.infoT(SIGNATURE, msg, args);	
			}
		}
	}
	
	/**
	 * Traces the message with info severity.
	 * Prints the message without the category.
	 */
	public void infoT(String SIGNATURE, String msg, Object... args)
	{
		if (location != null)
		{
			location.infoT(SIGNATURE, msg, args);	
		}
	}

	/**
	 * Traces the message with warning severity, in the category if one is given.
	 */
	public void warningT(String SIGNATURE, Category category, String msg)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.warningT(category.getCategory(), SIGNATURE, msg);
			}
			else
			{
				location.warningT(SIGNATURE, msg);
			}
		}
	}

	/**
	 * Traces the message with warning severity.
	 * Prints the message without the category.
	 */
	public void warningT(String SIGNATURE, String msg)
	{
		if (location != null)
		{
			location.warningT(SIGNATURE, msg);
		}
	}

	/**
	 * Traces the message with warning severity, in the category if one is given.
	 */
	public void warningT(String SIGNATURE, Category category, String msg, Object... args)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.warningT(category.getCategory(), SIGNATURE, msg, args);
			}
			else
			{
				location.warningT(SIGNATURE, msg, args);
			}
		}
	}

	/**
	 * Traces the message with warning severity.
	 * Prints the message without the category.
	 */
	public void warningT(String SIGNATURE, String msg, Object... args)
	{
		if (location != null)
		{
			location.warningT(SIGNATURE, msg, args);
		}
	}

	/**
	 * Traces the message with error severity.
	 * Prints the message with the category, if one is given.
	 */
	public void errorT(String SIGNATURE, Category category, String msg)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.errorT(category.getCategory(), SIGNATURE, msg);
			}
			else
			{
				location.errorT(SIGNATURE, msg);	
			}
		}
	}
	
	/**
	 * Traces the message with error severity.
	 * Prints the message without the category.
	 */
	public void errorT(String SIGNATURE, String msg)
	{
		if (location != null)
		{
			location.errorT(SIGNATURE, msg);	
		}
	}	

	/**
	 * Traces the message and the throwable with error severity.
	 */
	public void errorT(String SIGNATURE, String msg, Throwable thr)
	{
		if (location != null)
		{
			// This overload is passed SIGNATURE as well as the message, unlike traceThrowable,
			// which passes only the message.
			location.traceThrowableT(SEVERITY_ERROR, SIGNATURE, msg, thr);
		}
	}
	
	/**
	 * Traces the message with error severity, in the category if one is given.
	 */
	public void errorT(String SIGNATURE, Category category, String msg, Object... args)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.errorT(category.getCategory(), SIGNATURE, msg, args);
			}
			else
			{
				location.errorT(SIGNATURE, msg, args);	
			}
		}
	}

	/**
	 * Traces the message with error severity.
	 * Prints the message without the category.
	 */
	public void errorT(String SIGNATURE, String msg, Object... args)
	{
		if (location != null)
		{
			location.errorT(SIGNATURE, msg, args);	
		}
	}
	

	
	/**
	 * Traces the message with fatal severity, in the category if one is given.
	 */
	public void fatalT(String SIGNATURE, Category category, String msg)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.fatalT(category.getCategory(), SIGNATURE, msg);
			}
			else
			{
				location.fatalT(SIGNATURE, msg);	
			}
		}
	}

	/**
	 * Traces the message with fatal severity.
	 * Prints the message without the category.
	 */
	public void fatalT(String SIGNATURE, String msg)
	{
		if (location != null)
		{
			location.fatalT(SIGNATURE, msg);	
		}
	}

	/**
	 * Traces the message with fatal severity, in the category if one is given.
	 */
	public void fatalT(String SIGNATURE, Category category, String msg, Object... args)
	{
		if (location != null)
		{
			if (category != null)
			{
				location.fatalT(category.getCategory(), SIGNATURE, msg, args);
			}
			else
			{
				location.fatalT(SIGNATURE, msg, args);	
			}
		}
	}
	
	/**
	 * Traces the message with fatal severity.
	 * Prints the message without the category.
	 */
	public void fatalT(String SIGNATURE, String msg, Object... args)
	{
		if (location != null)
		{
			location.fatalT(SIGNATURE, msg, args);	
		}
	}	
	
	/**
	  *  Passes an assertion with its message to the location, in the category
	  *  if one is given.
	  */
	public void assertion(String SIGNATURE, Category category, boolean assertion, String msg)
	{
		// The assertion value and message are only passed on; this class evaluates nothing itself.
		if (location != null)
		{
			if (category != null)
			{
				location.assertion(category.getCategory(), SIGNATURE, assertion, msg);
			}
			else
			{
				location.assertion(SIGNATURE, assertion, msg);	
			}
		}
	}
	
	
	/**
	 *	Returns true if the effective severity of this Location permits a record of 
	 *	severity 'severity' to be logged; returns false otherwise or if there is no Location.
	 *	This allows you to skip computationally expensive string
	 *	operations building the message String if this Location is not traced on severity
	 *	'severity' anyway.
	 */
	public boolean beLogged(int severity)
	{
		if (location != null)
		{
			// Without a location this returns false, so guarded message building is skipped.
			return location.beLogged(severity);	
		}
		return false;
	}

	
	/**
	 * Null when no location could be created; callers must check before using it.
	 */
	public Location getLocation()
	{
		return location;
		
	}
	
}
