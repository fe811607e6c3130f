package com.sap.aii.af.service.alerting;

/**
 * Implementations carry an alert out to its target. init() opens the connection, send() delivers
 * one ErrorInfo, and shutdown() closes it.
 */
public interface AlertConnection 
{  
  /**
  * sends the alert out using the connection
  * @throws AlertingException 
  */ 
  void send( ErrorInfo errorInfo ) throws AlertingException;
 
  /**
  * build up the connection
  * @throws AlertingException 
  */
  void init() throws AlertingException;
  
  /**
  * close existing connection 
  */
  void shutdown();
}
