/*
 * Hands database cleanup to a background thread instead of doing it on the caller's thread.
 * cleanDatabase() gets the application service context held by MessageSecurityServiceFrame,
 * reaches the engine's ThreadSystem through it, and starts a new LoggingThread there. The instance
 * keeps no state, so any instance can be used and calls may repeat. Each failure along the way,
 * whether a missing context, a missing thread system or an exception while starting, reaches the
 * caller as a LoggingException.
 */
package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;
import com.sap.engine.frame.core.thread.ThreadSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * Description: The DataBaseManager does the chaining between the 
 *              Session-Security-Service and the manipulation of 
 *              the DataBase. 
 */
public class DataBaseManager 
{
  static final Location LOCATION 
    = Location.getLocation( DataBaseManager.class ); 
    
  static final Category CATEGORY 
    = Categories.SECURITY_ROOT; 

  /***************************************************************************
   * Constructors:
   * *************************************************************************
   */    

  public DataBaseManager()
  {
    super();
  }

  /***************************************************************************
   * Methods:
   * *************************************************************************
   */
   
  /**
   * cleanDatabase() starts a LoggingThread which deletes all the Outdated LoggingObjects 
   * in the DataBase.
   */     
  public void cleanDatabase()
    throws com.sap.aii.af.security.impl.exception.LoggingException    
  {
    final String METHOD  
      = "cleanDatabase()";
    
    ApplicationServiceContext aServiceContext 
      = MessageSecurityServiceFrame.getApplicationServiceContext();
    // Without this check the cast and the getCoreContext() chain below would fail with a
    // NullPointerException; this way the caller gets a LoggingException that names the missing
    // context.
    if( aServiceContext == null )
    {
      throw new com.sap.aii.af.security.impl.exception.LoggingException( 
               "DataBaseManager in Method: cleanDatabase(). " +   
               "Application-Service-Context == NULL." );  
    }

    // The cast requires the application context to also be a ServiceContext; it sits outside the
    // try block, so a ClassCastException here propagates unchanged rather than as a
    // LoggingException.
    ThreadSystem threadSystem 
      = ((ServiceContext)aServiceContext).getCoreContext().getThreadSystem(); 
    if( threadSystem == null )
    {
      throw new com.sap.aii.af.security.impl.exception.LoggingException( 
               "DataBaseManager in Method: cleanDatabase(). " +   
               "Thread-System == NULL." ); 
    }
     
    // The method returns as soon as the thread is started, not when the cleanup is finished, so
    // the caller learns nothing about how the cleanup went.
    try
    {
      LoggingThread loggingThread 
        = new LoggingThread();
        
      threadSystem.startThread( loggingThread, false );
    }
    catch( java.lang.IllegalMonitorStateException th )
    {  
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                              "DataBaseManager.cleanDatabase()", 
                              "IllegalMonitorStateException. " +						
                              "The current thread is not the owner of " +										
                              "the object's monitor.", 
                              new Object[0], 
                              th );  
    
      throw new com.sap.aii.af.security.impl.exception.LoggingException( 
                "IllegalMonitorStateException in Method: cleanDatabase(). " +
                "The current thread is not the owner of the object's monitor." );   
    }	
    catch( java.lang.Exception th )
    {	
      // The throwable is logged here because the LoggingException thrown next is built from a
      // message only and is not given the caught exception.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                              "DataBaseManager.cleanDatabase()", 
                              "Exception.", 
                              new Object[0], 
                              th );  
    
      throw new com.sap.aii.af.security.impl.exception.LoggingException( 
                "Exception in Method: cleanDatabase()." );   
    }	                           
  }

}
