package com.sap.aii.af.lib.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.ResourceException;
import javax.resource.cci.ConnectionFactory;

/**
 * A connection factory is used to obtain a connection to the XI AFW. It
 * additionally gives access to its connection specification and to a factory
 * for XI message records.
 * 
 *  
 */
public interface XIConnectionFactory extends ConnectionFactory
{
  /**
   *<p>
   * Get a connection factory specification for the connection factory. From 
   * the connection spec you can query the user/password and channel id
   * of the connection factory. 
   * 
   * @return XIConnectionSpec   A connection spec which defines the connection factory 
   * @throws NotSupportedException
   */
  public XIConnectionSpec  getXIConnectionSpec() throws NotSupportedException;
 /** 
  * 
  * <p> Return a factory that can be called to create XI message records.
  *
  * 
  * @return XIRecordFactory   A factory to produce XIRecords 
  *
  */   
 
  public 	XIRecordFactory  getXIRecordFactory() throws NotSupportedException ,ResourceException ;
}
