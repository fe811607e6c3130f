/*
 * Checked exception for reporting failures by message, by wrapping another exception, or both,
 * passing each argument to Exception unchanged.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class ParserException extends Exception
{

	private static final long serialVersionUID = 1L;

  public ParserException()
  {
    super();
  }

  public ParserException(String error)
  {
    super(error);
  }
  
  public ParserException(Exception error)
  {
    super(error);
  }
  
  public ParserException(String error, Exception e)
  {
    super(error, e);
  }

}
