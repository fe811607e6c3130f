/*
 * Adapts the logger API onto SAP logging: each instance wraps one SAP Location and is registered
 * by name in a shared table, so getLogger returns the same object for a name. Levels are turned
 * into SAP numeric severities for checking, tracing and setting, and read back through
 * severity2level. Messages go to every SAP category named by a Category; with no category, ERROR
 * and above go to the XI application category, and only the plain log overload also traces lower
 * levels on the location.
 */
package com.sap.aii.utilxi.log.sap;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.PropertiesConfigurator;
import com.sap.tc.logging.SimpleLogger;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

class SAPLoggerImpl extends Logger
{

  /**
   * Shared by all instances; every constructor call puts its instance here, replacing any earlier
   * one of the same name.
   */
  private static Map categoryMap = new Hashtable();
	static final String ROOT_NAME = "";
  /**
   * Registered under the empty name, so getLogger("") returns this root; categoryMap is declared
   * above it, so the table exists when the root registers itself.
   */
  static final SAPLoggerImpl ROOT = new SAPLoggerImpl( ROOT_NAME, Location.getRoot() );

  private String name;
	private Level level;
	private Location location;
	private boolean useParentHandlers = true;
	
  
  SAPLoggerImpl(String name, com.sap.tc.logging.Location location ) {
      this.name = name;
      this.location = location;
      categoryMap.put(name, this);
  }

    SAPLoggerImpl(String name ) {
        this( name, com.sap.tc.logging.Location.getLocation(name) );
    }

  public static Logger getLogger( String name )
  {
    Logger result;
    // An unseen name creates a logger over Location.getLocation(name), which registers itself for
    // later calls.
    if (categoryMap.containsKey(name)) {
      result = (Logger)categoryMap.get(name);
    } else {
      result = new SAPLoggerImpl(name);
    }
    return result;
  }

	/**
	 * Priorities are read once when the class loads.
	 */
	private static final int PRIO_ALL = Level.ALL.getPriority();
	private static final int PRIO_DEBUG = Level.DEBUG.getPriority();
	private static final int PRIO_PATH = Level.PATH.getPriority();
	private static final int PRIO_INFO = Level.INFO.getPriority();
	private static final int PRIO_WARNING = Level.WARNING.getPriority();
	private static final int PRIO_ERROR = Level.ERROR.getPriority();
	private static final int PRIO_FATAL = Level.FATAL.getPriority();
	
	// maps the level priority onto the numeric SAP logging severity
	private static int level2severity(Level level)
	{
			// The buckets are tested in this order, so the result is the severity of the first
			// level whose priority is not below the given one; anything above FATAL's priority
			// gives 701.
			int prio = level.getPriority();
			if (prio <= PRIO_ALL) return 0;
			if (prio <= PRIO_DEBUG) return 100;
			if (prio <= PRIO_PATH) return 200;
			if (prio <= PRIO_INFO) return 300;
		  if (prio <= PRIO_WARNING) return 400;
			if (prio <= PRIO_ERROR) return 500;
			if (prio <= PRIO_FATAL) return 600;
			return 701;
	}
  
	private static Level severity2level( int severity ) 
    {
        // Only the listed severities map back: 600 and 700 both give FATAL, 0 gives FINEST, and
        // any other value, e.g. 250, gives DEFAULT.
        if (severity == 701) return Level.OFF;
        if (severity == 700) return Level.FATAL;
        if (severity == 600) return Level.FATAL;
        if (severity == 500) return Level.ERROR;
        if (severity == 400) return Level.WARNING;
        if (severity == 200) return Level.PATH;
        if (severity == 300) return Level.INFO;
        if (severity == 100) return Level.DEBUG;
        if (severity == 0) return Level.FINEST;
        if (severity == 0) return Level.ALL;
        return Level.DEFAULT;
    }


  public boolean isLoggable( Level level ) 
  {
      // Asks the location whether this severity would be logged.
      return location.beLogged(level2severity(level));
  }
    
    
  public void log( Level level, Category category, 
                   String message, Throwable t, Object... args ) 
  {
      // The stack trace is folded into the message text, so SAP logging receives a single string.
      if ( t != null ) message = message + "\n" + ExceptionUtil.getStacktrace(t);
      if (category != null) {
        String[] names = category.getNames();
        int severity = level2severity(level);
        // Every name of the category gets the same record; a category with no names logs nothing.
        if (names.length > 0) {
          com.sap.tc.logging.Category.getCategory(names[0]).logT(severity, location, message, args);
        }
        for (int i=1; i<names.length; i++) {
          com.sap.tc.logging.Category.getCategory(names[i]).logT(severity, location, message, args);
        }
      } 
      else {
    	   // Level.ERROR.compareTo(level) <= 0 holds for ERROR and above; these go to the XI
    	   // application category, while lower levels are only traced on the location.
    	   if (Level.ERROR.compareTo(level) <= 0) {
    		   Category appCategory = Category.getXiApplicationCategory();
    		   com.sap.tc.logging.Category.getCategory(appCategory.getName()).logT(level2severity(level), location, message, args);
    	   }
    	   else {
    	   	location.logT( level2severity(level), message, args );
    	   }
      }
  }

  public void log( Level level, Category category, String messageID,
          String message, Throwable throwable, Object... args) {
      if (throwable != null) message = message + "\n" + ExceptionUtil.getStacktrace(throwable);
      int severity = level2severity(level);
      com.sap.tc.logging.Category cat = null;
      if (category != null) {
          String[] names = category.getNames();
          if (names.length > 0) {
              cat = com.sap.tc.logging.Category.getCategory(names[0]);
              SimpleLogger.log(severity, cat, location, messageID, message, args);
          }
          for (int i=1; i<names.length; i++) {
              cat = com.sap.tc.logging.Category.getCategory(names[i]);
              SimpleLogger.log(severity, cat, location, messageID, message, args);
          }
      }
      else {
    	   // Unlike the plain overload, a null category with a level below ERROR writes nothing
    	   // here.
    	   if (Level.ERROR.compareTo(level) <= 0) {
    		   Category appCategory = Category.getXiApplicationCategory();
    		   cat = com.sap.tc.logging.Category.getCategory(appCategory.getName());
               SimpleLogger.log(severity, cat, location, messageID, message, args);
    	   }
      }
  }

  public void log( Level level, Category category, String dcName, String csnComponentName,
          String messageID, String message, Throwable throwable, Object... args) {
      if (throwable != null) message = message + "\n" + ExceptionUtil.getStacktrace(throwable);
      // Routing matches the messageID overload; dcName and csnComponentName are passed through to
      // each SimpleLogger call.
      int severity = level2severity(level);
      com.sap.tc.logging.Category cat = null;
      if (category != null) {
          String[] names = category.getNames();
          if (names.length > 0) {
              cat = com.sap.tc.logging.Category.getCategory(names[0]);
              SimpleLogger.log(severity, cat, location, dcName, csnComponentName, messageID, message, args);
          }
          for (int i=1; i<names.length; i++) {
              cat = com.sap.tc.logging.Category.getCategory(names[i]);
              SimpleLogger.log(severity, cat, location, dcName, csnComponentName, messageID, message, args);
          }
      }
      else {
    	   if (Level.ERROR.compareTo(level) <= 0) {
    		   Category appCategory = Category.getXiApplicationCategory();
    		   cat = com.sap.tc.logging.Category.getCategory(appCategory.getName());
               SimpleLogger.log(severity, cat, location, dcName, csnComponentName, messageID, message, args);
    	   }
      }
  }

  public void setLevel( Level level ) {
  	// The stored value is what getLevel returns, null until set, while getActiveLevel reads the
  	// location's effective severity, so the two can differ.
  	this.level = level;
		// Null lets the location take its severity from its parent; a non-null level becomes the
		// location's severity.
		if (level == null) {
    	location.setEffectiveSeverity();
		} else {
    	location.setEffectiveSeverity(level2severity(level));
		}
	}

  public Level getLevel() { 
      return level; 
  }

  public Level getActiveLevel() { 
      // Severities that severity2level does not list come back as DEFAULT.
      return severity2level(location.getEffectiveSeverity());
  } 


    public String toString() {
        return getName() + '(' + level + ')';
    }

    public String getName() {
        return name;
    }

    public void setUseParentHandlers(boolean flag)
    {
        useParentHandlers = flag;
    }

    static void initConfiguration()
    {
		// Only a property value of "true", in any case, loads logging.properties, resolved against
		// the working directory, into the SAP configuration; otherwise nothing changes.
		String property = System.getProperty("com.sap.aii.util.log.init");
		if (property != null && 
		    Boolean.valueOf(property).booleanValue()) 
		{
			PropertiesConfigurator pc = new PropertiesConfigurator( new File("logging.properties") );
			pc.configure();
		}
    }
}
