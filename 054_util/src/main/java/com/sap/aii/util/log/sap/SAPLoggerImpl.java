package com.sap.aii.util.log.sap;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
import com.sap.aii.util.log.api.Logger;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * Logger implementation that writes log messages to an SAP logging <code>Location</code>.
 * <p>
 * Each Logger instance belongs to a category represented by a String, typically the name of the class 
 * as result of <code>someObj.getClass().getName()</code> or <code>MyClass.class.getName()</code>.
 * Logger behaves as a singleton-class with respect to its category, i.e. getLogger(category) always returns 
 * the same Logger instance. 
 *
 * @see Level
 */
 
class SAPLoggerImpl extends Logger {
	/**
	 * Hashtable is synchronized per call, but the check-then-create in getLogger is not atomic, so
	 * two threads may each create a logger for the same name.
	 */
	private static Map categoryMap = new Hashtable();
	private Level level;
  private com.sap.tc.logging.Location location;
  private boolean useParentHandlers=true;

	SAPLoggerImpl(String name, com.sap.tc.logging.Location location){
        super();
  	    this.location = location;
	    // Registration happens in the constructor, so creating a logger always replaces any
	    // earlier entry for that name.
	    categoryMap.put(name,this);
  }

  SAPLoggerImpl(String name){
      this(name, com.sap.tc.logging.Location.getLocation(name));
  }
 /**
   * get a Logger for a specific category
   * 
   * @return logger for the category, created and registered on first request
   * 
   */
  public static Logger getLogger(String name) {
    Logger result;
    if ( categoryMap.containsKey(name)){
    	result = (Logger)categoryMap.get(name);
    }else{
    	result = new SAPLoggerImpl(name);
    }
    return result;
  }

  private final static int PRIO_ALL		= Level.ALL.getPriority();
  private final static int PRIO_DEBUG	= Level.DEBUG.getPriority();
  private final static int PRIO_PATH	= Level.PATH.getPriority();
  private final static int PRIO_INFO	= Level.INFO.getPriority();
  private final static int PRIO_WARNING	= Level.WARNING.getPriority();
  private final static int PRIO_ERROR	= Level.ERROR.getPriority();
  private final static int PRIO_FATAL	= Level.FATAL.getPriority();
  private final static int PRIO_OFF		= Level.OFF.getPriority();

  // maps a level priority onto an SAP logging severity
  private static int getSeverity(final Level level){
  	final int prio = level.getPriority();
  	if (prio <= PRIO_ALL){
  		return 0;
  	}else if (prio <= PRIO_DEBUG){
  		return 100;
  	}else if (prio <= PRIO_PATH){
  		return 200;
  	}else if (prio <= PRIO_INFO){
  		return 300;
  	}else if (prio <= PRIO_WARNING){
  		return 400;
  	}else if (prio <= PRIO_ERROR){
  		return 500;
  	}else if (prio <= PRIO_FATAL){
  		return 600;
  	} else {
  		return 701;
  	}
  }
  
  
    /**
     * @see com.sap.aii.util.log.api.Logger#log(Level, String,Throwable)
     */
    public void log(Level level,String message, Throwable t){
  		// The stack trace is folded into the message text because the location call takes only a
  		// string.
  		if (t!=null) message = message + "\n" + LogUtil.formatThrowable(t);
  		// The stored level is not checked here; filtering is left to the location's own severity.
  		location.logT(getSeverity(level), message);
    }
    
	/** 
	  * @see com.sap.aii.util.log.api.Logger#setLevel(Level)
	  */
	public void setLevel(Level level){
  	 this.level = level;
   	   // Clearing the level resets the location to its effective severity; a non-null level sets
   	   // the location's severity to match.
   	   if ( level == null ){
   	  	((LogController)location).setEffectiveSeverity();
   	  } else {
   	  	((LogController)location).setEffectiveSeverity(getSeverity(level));
   	  }
	}
	/** 
	  * @see com.sap.aii.util.log.api.Logger#getLevel()
	  */
	public Level getLevel(){
		return this.level;
	}

	/** 
	  * @see com.sap.aii.util.log.api.Logger#getActiveLevel()
	  */
	public Level getActiveLevel(){
		// Reports the location's effective severity, which can differ from the value stored by
		// setLevel.
		return Level.getLevel(((LogController)location).getEffectiveSeverity());
	}
	  
	/** 
	  * @see com.sap.aii.util.log.api.Logger#toString()
	  */
	public String toString(){
	  return getName() + '(' + level + ')';
	}
	
	/** 
	  * @see com.sap.aii.util.log.api.Logger#getName()
	  */
	public String getName(){
	  return ((LogController)location).getName();
	}
	
	/** 
	  * @see com.sap.aii.util.log.api.Logger#setUseParentHandlers(boolean)
	  */
	public void setUseParentHandlers(boolean flag){
		// Stored only; nothing in this class reads the flag.
		this.useParentHandlers = flag;
	}

	/** 
	  * @see com.sap.aii.util.log.api.Logger#listHandlers()
	  */
	public Enumeration listHandlers() {
  	// This logger holds no handlers, so the enumeration is always empty.
  	return new Enumeration(){
      public boolean hasMoreElements(){
      	return false;
      }
      public Object nextElement(){
      	return null;
      }
    };   		
  }	
}
