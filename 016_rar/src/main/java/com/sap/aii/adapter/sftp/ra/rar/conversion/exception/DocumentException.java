/*
 * Checked exception that carries a message, a wrapped exception, or both, with a fixed
 * serialVersionUID for serialization.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion.exception;

public class DocumentException extends Exception
{
	
	private static final long serialVersionUID = 1L;

  public DocumentException()
  {
    super();
  }

  public DocumentException(String error)
  {
    super(error);
  }
  
  public DocumentException(Exception error)
  {
    super(error);
  }
  
  public DocumentException(String error, Exception e)
  {
    super(error, e);
  }

}
