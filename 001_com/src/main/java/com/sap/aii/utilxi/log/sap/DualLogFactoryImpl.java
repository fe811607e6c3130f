/*
 * Builds loggers that forward each call to two back ends at once, the AII logger and the SAP
 * logger of the same name. Both factories are created once in a static block and shared by all
 * DualLoggerImpl instances; each getLogger call builds a new wrapper around the loggers those
 * factories hand out. Level queries either combine both sides or read one, as noted per method.
 */
package com.sap.aii.utilxi.log.sap;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.LogFactory;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.api.SimpleLog;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.LoggerImpl;

/** Dual logging, which does AII standard logging as well as SAP logging
 *  (requires sap logging libs being in the classpath)
 */
public class DualLogFactoryImpl implements LogFactory
{

	public static final String implName = "Dual SAP/AII Logging";
	public static final String implVersion = "1.0";
	
	private static AIILogFactoryImpl aiiFactory;
	private static SAPLogFactoryImpl sapFactory;
	
	
	static {
		// If a constructor throws ClassNotFoundException the error is only reported, and a factory
		// not yet assigned stays null for every wrapper built afterwards.
		try {
			aiiFactory = new AIILogFactoryImpl();
			sapFactory = new SAPLogFactoryImpl();
		}
		catch (ClassNotFoundException e) {
			SimpleLog.error("could not init SAPLogging", e);
		}
	}
	
	
	public String getImplementationName()
	{
		return implName;
	}


	public String getImplementationVersion()
	{
		return implVersion;
	}

	public void setActive (boolean active) {
		// do nothing
	}

	public Logger getRootLogger()
	{
		// Returns a fresh wrapper on every call; the empty name selects both root loggers.
		return new DualLoggerImpl("");
	}

	public Logger getLogger(String name)
	{
		return DualLoggerImpl.getLogger(name);
	}

	
	
	public Logger[] getAllLoggers()
	{
		return aiiFactory.getAllLoggers();	// only the AII loggers are returned
	}

	public void initConfiguration()
	{
	}

	public void clearConfiguration()
	{
	}

	
	
	private static class DualLoggerImpl extends Logger
	{
		
		private Level level;
		private SAPLoggerImpl sapLogger;
		private LoggerImpl aiiLogger;

		private DualLoggerImpl(String name)
		{
			// An empty name or "ROOT" maps to both roots; the casts require each factory to return
			// its own logger implementation.
			if (name.length() == 0 || name.equals("ROOT")) {
				aiiLogger = (LoggerImpl)DualLogFactoryImpl.aiiFactory.getRootLogger();
				sapLogger = (SAPLoggerImpl)DualLogFactoryImpl.sapFactory.getRootLogger();
			}
			else {
				aiiLogger = (LoggerImpl)DualLogFactoryImpl.aiiFactory.getLogger(name);
				sapLogger = (SAPLoggerImpl)DualLogFactoryImpl.sapFactory.getLogger(name);
			}
		}

		public static Logger getLogger( String name )
		{
			return new DualLoggerImpl(name);
		}
		
		
		public boolean isLoggable( Level level ) 
		{
			// True if either back end would record the level.
			return aiiLogger.isLoggable(level) || sapLogger.isLoggable(level);
		}
		
		public void log( Level level, Category category, String message,
				Throwable t, Object... args )
		{
			// AII is called first; an exception thrown there keeps the SAP side from logging.
			aiiLogger.log( level, category, message, t, args );
			sapLogger.log( level, category, message, t, args );
		}
		
		public void log( Level level, Category category, String messageID,
				String message, Throwable throwable, Object... args )
		{
			aiiLogger.log( level, category, messageID, message, throwable, args );
			sapLogger.log( level, category, messageID, message, throwable, args );
		}
		
		public void log( Level level, Category category, String dcName,
				String csnComponentName, String messageID, String message,
				Throwable throwable, Object... args)
		{
			aiiLogger.log( level, category, dcName,csnComponentName, messageID, message, throwable, args );
			sapLogger.log( level, category, dcName,csnComponentName, messageID, message, throwable, args );
		}
		
		
		public void setLevel( Level level )
		{
			aiiLogger.setLevel(level);
			sapLogger.setLevel(level);
		}
		
		
		public Level getLevel() {
			// Only the SAP side is read, though setLevel writes both.
			return sapLogger.getLevel();
		}

		public Level getActiveLevel() {
			Level aiiLevel =aiiLogger.getActiveLevel();
			Level sapLevel = sapLogger.getActiveLevel();
			// Returns whichever of the two active levels compares lower in Level ordering.
			return aiiLevel.compareTo(sapLevel) < 0 ? aiiLevel : sapLevel;
		}

		
		public String toString() {
			return getName() + '(' + level + ')';
		}

		public String getName() {
			return sapLogger.getName();
		}

		public void setUseParentHandlers(boolean flag)
		{
			// Only the AII logger takes this flag.
			aiiLogger.setUseParentHandlers(flag);
		}
		
	}





}
