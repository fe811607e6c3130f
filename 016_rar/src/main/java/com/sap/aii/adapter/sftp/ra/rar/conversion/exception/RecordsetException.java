/*
 * Checked exception whose constructors forward a message and/or a wrapped exception to Exception,
 * so the cause chain and getMessage behave as usual.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class RecordsetException extends Exception
{

	private static final long serialVersionUID = 1L;

  public RecordsetException()
  {
    super();
  }

  public RecordsetException(String error)
  {
    super(error);
  }
  
  public RecordsetException(Exception error)
  {
    super(error);
  }
  
  public RecordsetException(String error, Exception e)
  {
    super(error, e);
  }

}
