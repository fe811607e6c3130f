/*
 * Sends logging to two back ends at once: a static block builds one AII factory and one SAP
 * factory, and every Logger handed out is a DualLoggerImpl that wraps the same-named logger from
 * each factory. Writes and level changes go to both wrapped loggers, but reads are split: level,
 * active level and name come from the SAP side, while handlers and the logger list come from the
 * AII side.
 */
package com.sap.aii.util.log.sap;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogFactory;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.api.SimpleLog;
import com.sap.aii.util.log.impl.AIILogFactoryImpl;
import com.sap.aii.util.log.impl.LoggerImpl;

import java.util.Enumeration;

/**
 * @see LogFactory
 * 
 * This LogFactoryImpl is useful during logging development for dual logging,
 * redundant, based on both, SAP and AII implementations.
 * 
 */

public class DualLogFactoryImpl implements LogFactory {
  public static final String implName = "Dual SAP/AII Logging";
  public static final String implVersion = "1.0";  
  
  /**
   * These are shared by all DualLoggerImpl instances, and both must be set before any wrapper is
   * built, because the constructor calls into each.
   */
  private static AIILogFactoryImpl aiiFactory;
  private static SAPLogFactoryImpl sapFactory;
  
  static {
  	// The AII factory is built first, so if the SAP factory throws ClassNotFoundException, the
  	// error is logged and sapFactory stays null.
  	try{
	  aiiFactory = new AIILogFactoryImpl();
      sapFactory = new SAPLogFactoryImpl();
  	}catch(ClassNotFoundException e){
  	  SimpleLog.error("could not init SAPLogging",e);	
  	}
  }

  public DualLogFactoryImpl() {}

  /** 
   * @see com.sap.aii.util.log.api.LogFactory#getImplementationName()
   */
  public String getImplementationName(){
	return implName;
  }
  /** 
   * @see com.sap.aii.util.log.api.LogFactory#getImplementationVersion()
   */
  public String getImplementationVersion(){
	return implVersion;
  }
  /** 
   * @see com.sap.aii.util.log.api.LogFactory#setActive(boolean)
   */
  public void setActive(boolean active){
  }

  /** 
   * @see com.sap.aii.util.log.api.LogFactory#getRootLogger()
   */
  public Logger getRootLogger() {
	// Builds a fresh wrapper on every call, and the empty name selects each factory's root logger.
	return new DualLogFactoryImpl.DualLoggerImpl("");
  }
  /** 
   * @see com.sap.aii.util.log.api.LogFactory#getLogger(String)
   */
  public Logger getLogger(String name) {
	// Each call builds a new wrapper, so two calls with the same name give distinct objects.
	return DualLogFactoryImpl.DualLoggerImpl.getLogger(name);
  }
  /**
   * @see com.sap.aii.util.log.api.LogFactory#getAllLoggers()
   */
  public Logger[] getAllLoggers() {
    // Only the AII side is reported.
    return aiiFactory.getAllLoggers();
  }
  /**
   * @see com.sap.aii.util.log.api.LogFactory#initConfiguration()
   */
  public void initConfiguration(){
  }  
  /**
   * @see com.sap.aii.util.log.api.LogFactory#clearConfiguration()
   */
  public void clearConfiguration(){
  }
  
   private static class DualLoggerImpl extends Logger {
	
	 private static boolean active = true;
	 private Level level;
	 private SAPLoggerImpl sapLogger;
	 private LoggerImpl    aiiLogger;


	 private DualLoggerImpl(String name){
	 	super();
        // Both the empty string and "ROOT" map to the root loggers, and any other name is looked
        // up in each factory. The casts assume those factories return LoggerImpl and
        // SAPLoggerImpl.
        if (name.length() == 0 || name.equals("ROOT")) {
          aiiLogger = (LoggerImpl) aiiFactory.getRootLogger();
          sapLogger = (SAPLoggerImpl) sapFactory.getRootLogger();
        } else {
        	aiiLogger = (LoggerImpl) aiiFactory.getLogger(name);
	        sapLogger = (SAPLoggerImpl) sapFactory.getLogger(name);
        }
	 }
	 
	 public static Logger getLogger(String name) {
	    return new DualLoggerImpl(name);
	  }
     
	 /** 
	  * @see com.sap.aii.util.log.api.Logger#log(Level, String,Throwable)
	  */
	 public void log(Level level,String message,Throwable t){
	 	// Writes the same message and throwable to both back ends, AII first and then SAP.
	 	aiiLogger.log(level,message,t);
        sapLogger.log(level,message,t);
	 }
	 
	   /** 
	    * @see com.sap.aii.util.log.api.Logger#setLevel(Level)
	    */
	   public void setLevel(Level level){
	     aiiLogger.setLevel(level);
	     sapLogger.setLevel(level);
	   }
	   /** 
	    * @see com.sap.aii.util.log.api.Logger#getLevel()
	    */
	   public Level getLevel(){
	   	 // Read from the SAP logger only, so it reflects the level that setLevel stored there.
	   	 return sapLogger.getLevel();
	   }
       /** 
         * @see com.sap.aii.util.log.api.Logger#getActiveLevel() 
         */
       public Level getActiveLevel(){
         return sapLogger.getActiveLevel();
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
	   	return sapLogger.getName();
	   }
	   /** 
	    * @see com.sap.aii.util.log.api.Logger#setUseParentHandlers(boolean)
	    */
	   public void setUseParentHandlers(boolean flag){
	   	// Only the AII logger is changed, and the SAP logger keeps its own flag.
	   	aiiLogger.setUseParentHandlers(flag);
	   }
	   /**
	    * @see com.sap.aii.util.log.api.Logger#listHandlers()
	    */
	   public Enumeration listHandlers() {
	     return aiiLogger.listHandlers();	   		
	   }	
  }   

}
