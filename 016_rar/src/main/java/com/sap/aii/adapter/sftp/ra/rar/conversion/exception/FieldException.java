/*
 * Checked exception with the four usual constructors: none, a message, a wrapped exception, or a
 * message together with its cause.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class FieldException extends Exception
{

	private static final long serialVersionUID = 1L;

  public FieldException()
  {
    super();
  }

  public FieldException(String error)
  {
    super(error);
  }
  
  public FieldException(Exception error)
  {
    super(error);
  }
  
  public FieldException(String error, Exception e)
  {
    super(error, e);
  }

}
