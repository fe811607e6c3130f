package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.util.ChainedRuntimeException;

import java.io.Serializable;

/**
Runtime exception for Java adapter administrative classes.
*/
public class AdminRuntimeException
	extends ChainedRuntimeException
	implements Serializable 
{
	/**
	Creates exception without source.
	*/
	public AdminRuntimeException()
	{
		// No source or cause is set; getMessage depends on the ChainedRuntimeException default.
		super();
	}
	
	/**
	Creates exception with source
	*/
	public AdminRuntimeException(String source)
	{
		// The source is passed on as the exception message.
		super(source);
	}
	
  /**
  @param source a source description
  @param cause a cause for the exception
   */
  public AdminRuntimeException(String source, Throwable cause) {
    // The cause is kept for chaining, so the original failure appears in stack traces.
    super(source, cause);
  }
  

}
